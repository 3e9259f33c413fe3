/*
 * SQLiteOpenHelper creates the file lazily: the first getWritableDatabase or getReadableDatabase
 * call runs onCreate, and later calls only open the existing file.
 */
package com.app.android.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens the app's local store and creates the two tables that databasemanager queries.
 */
public class databasehelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dualcamera.db";
    /**
     * When this number rises, existing installs get onUpgrade instead of onCreate, so any change
     * to the schema has to be handled there as well.
     */
    private static final int DATABASE_VERSION = 1;

    public databasehelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column becomes SQLite's rowid, so an insert that leaves id out is
        // given the next number automatically.
        db.execSQL("CREATE TABLE tbl_shayari_status (id INTEGER PRIMARY KEY, category_id INTEGER, subcategory_id INTEGER, title TEXT, body TEXT, type TEXT, favorites INTEGER)");
        db.execSQL("CREATE TABLE tbl_subcategory (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file and its tables on first use; later calls only open it.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public void openDataBase() {
        // The returned handle is dropped; the helper keeps the open database, so later calls reuse
        // it.
        getReadableDatabase();
    }
}
