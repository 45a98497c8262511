/*
 * Shares one writable SQLite database through static state; setOpenHelper must run before
 * openDatabase. All three methods lock on the class.
 */
package com.jalsavan.analytics.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    private static SQLiteOpenHelper openHelper;

    private static SQLiteDatabase mDatabase;

    public static synchronized void setOpenHelper(SQLiteOpenHelper openHelper) {
        DatabaseManager.openHelper = openHelper;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        // Reopens through the helper when never opened or after closeDatabase, since closing
        // affects the single handle every caller shares.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = openHelper.getWritableDatabase();
        }

        return mDatabase;
    }

    public static synchronized void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
    }
}
