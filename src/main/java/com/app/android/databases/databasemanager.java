/*
 * Wraps one SQLite database reached through databasehelper, offering an insert, favourite marking
 * and queries on the shayari status and subcategory tables. open() sets mDb, and each data method
 * also fetches a database from the helper if mDb is still null. Every data method takes the same
 * lock, so calls from different threads run one at a time within this object. Queries return a
 * Cursor already moved to its first row, and the caller must close it.
 */
package com.app.android.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class databasemanager {
    protected static final String TAG = "databasemanager";

    private final Context mContext;

    private databasehelper mDbHelper;

    private SQLiteDatabase mDb;

    private ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    /**
     * Only the write side of the read-write lock is used, so reads exclude one another as well as
     * writes.
     */
    private Lock lock = rwl.writeLock();


    public databasemanager(Context context) {
        this.mContext = context;
        mDbHelper = new databasehelper(mContext);
    }

    public databasemanager createDatabase() throws SQLException {
        try {
            mDbHelper.createDataBase();
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            // The IOException becomes an Error, which callers that catch only exceptions will not
            // catch.
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public databasemanager open() throws SQLException {
        try {
            // The helper opens and closes its database first, and then a readable handle is taken
            // and kept in mDb for later calls.
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e(TAG, "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    // ************************************************************
    //                  database all insert table                 //
    // ************************************************************

    public void insertintotblshayaristatus(int categoryid, int subcategoryid, String body) {
        try {
            lock.lock();
            // New rows start with favorites "0", and title and type are stored as empty strings.
            ContentValues values = new ContentValues();
            values.put("category_id", categoryid);
            values.put("subcategory_id", subcategoryid);
            values.put("title", "");
            values.put("body", body);
            values.put("type", "");
            values.put("favorites", "0");

            if (mDb == null)
                mDb = mDbHelper.getReadableDatabase();

            // insert() returns the new row id, or -1 if the row was not inserted. A SQLException
            // is logged and rethrown.
            long id = mDb.insert("tbl_shayari_status", null, values);
            Log.e("tblmediasyncqueue ", id + "");
        } catch (SQLException mSQLException) {
            Log.e(TAG, "gettestdata >>" + mSQLException.toString());
            throw mSQLException;
        } finally {
            lock.unlock();
        }
    }

    public Cursor fetchshayaristatusdata(String subcategoryid) {
        Cursor cursor = null;
        try {
            lock.lock();
            String sql = "SELECT * FROM tbl_shayari_status where subcategory_id = ?";

            if (mDb == null)
                mDb = mDbHelper.getReadableDatabase();

            // The id is bound as a ? argument, so it is never spliced into the SQL text.
            cursor = mDb.rawQuery(sql, new String[]{String.valueOf(subcategoryid)});

            if (cursor != null) {
                // The false returned by moveToFirst() on an empty result is ignored, so callers
                // get a cursor with zero rows. Any exception leaves the result null.
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return cursor;
    }

    public Cursor fetchfavoritesshayaristatusdata() {
        Cursor cursor = null;
        try {
            lock.lock();
            if (mDb == null)
                mDb = mDbHelper.getReadableDatabase();

            // Returns the rows marked by makefavorites(), or null if any exception occurs.
            cursor = mDb.rawQuery("SELECT * FROM tbl_shayari_status where favorites = 1", null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return cursor;
    }

    public void makefavorites(String id) {
        try {
            lock.lock();
            String sql = "update tbl_shayari_status set favorites = 1 where id=?";
            Log.e("Sql tbl_shayari_status ", sql);
            if (mDb == null)
                mDb = mDbHelper.getReadableDatabase();

            // Errors are printed and swallowed, so a failed update is silent to the caller. An
            // unknown id changes no rows.
            mDb.execSQL(sql, new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public Cursor fetchsubcategorydata(String categoryid) {
        Cursor cursor = null;
        try {
            lock.lock();
            String sql = "SELECT * FROM tbl_subcategory where category_id = ?";

            if (mDb == null)
                mDb = mDbHelper.getReadableDatabase();

            // Same pattern as fetchshayaristatusdata, but filtering tbl_subcategory by category.
            cursor = mDb.rawQuery(sql, new String[]{String.valueOf(categoryid)});

            if (cursor != null) {
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return cursor;
    }
}
