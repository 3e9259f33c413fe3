/*
 * Runs databasemanager against a real SQLite database under Robolectric. Statuses inserted under
 * two subcategory ids come back filtered by that id, and favouriting one by its id makes it the
 * only favourite. Subcategories written straight through databasehelper are listed by their
 * category.
 */
package com.app.android.databases;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Reads the current row without moving the cursor, so the fetch methods must already have
     * moved their cursors to the first row.
     */
    private static String body(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("body"));
    }

    @Test
    public void storesFetchesAndFavouritesStatuses() {
        databasemanager db = new databasemanager(RuntimeEnvironment.getApplication()).createDatabase().open();
        db.insertintotblshayaristatus(1, 5, "first");
        db.insertintotblshayaristatus(1, 6, "second");

        // Only the row inserted with 6 as its second argument matches, so that argument is the
        // subcategory the fetch filters on.
        Cursor bysubcategory = db.fetchshayaristatusdata("6");
        assertEquals(1, bysubcategory.getCount());
        assertEquals("second", body(bysubcategory));
        assertEquals(0, db.fetchfavoritesshayaristatusdata().getCount());

        db.makefavorites(bysubcategory.getString(bysubcategory.getColumnIndexOrThrow("id")));
        Cursor favourites = db.fetchfavoritesshayaristatusdata();
        assertEquals(1, favourites.getCount());
        assertEquals("second", body(favourites));

        ContentValues subcategory = new ContentValues();
        subcategory.put("category_id", 1);
        subcategory.put("title", "Love");
        // The manager's fetch must see a row that was written through a separate databasehelper
        // connection.
        new databasehelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tbl_subcategory", null, subcategory);
        Cursor subcategories = db.fetchsubcategorydata("1");
        assertEquals(1, subcategories.getCount());
        assertEquals("Love", subcategories.getString(subcategories.getColumnIndexOrThrow("title")));
        assertEquals(0, db.fetchsubcategorydata("2").getCount());
        db.close();
    }
}
