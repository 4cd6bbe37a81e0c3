/*
 * Opens the local SQLite database at version 1, creates the notifications table on first use, and
 * can empty that table.
 */
package com.syrivel.syrivel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's store of received notifications.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public MyDatabaseHelper(Context context) {
        super(context, "syrivel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE notifications (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Body TEXT, ImageUrl TEXT, Time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes every stored notification. */
    public void reset() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes all rows; with AUTOINCREMENT, new IDs keep counting up from
        // the old ones instead of restarting.
        db.delete("notifications", null, null);
        db.close();
    }
}
