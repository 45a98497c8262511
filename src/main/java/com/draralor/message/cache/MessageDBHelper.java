/*
 * Creates and migrates the message_cache database at schema version 2. New installs get the table
 * directly. Upgrading from version 1 rebuilds the table to add the channel column, and any
 * downgrade discards all cached messages and recreates an empty table.
 */
package com.draralor.message.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDBHelper extends SQLiteOpenHelper {

    public MessageDBHelper(Context context) {
        super(context, "message_cache.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 is migrated; upgrades from any other version leave the schema
        // untouched.
        switch (oldVersion) {
            case 1:
                if (newVersion > 1) {
                    db.beginTransaction();
                    try {
                        upgradeTable(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        Log.e("MessageDBHelper",throwable.getMessage(),throwable);
                    } finally {
                        db.endTransaction();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists message_cache"
                + "(_id integer primary key,"
                + "type varchar,"
                + "content varchar,"
                + "timestamp integer,"
                + "expire integer,"
                + "channel integer)");
    }

    /**
     * Renames the old table and recreates message_cache with the current columns. It then copies
     * the rows, reading the old table's id column into _id and setting channel to 0, and drops the
     * renamed copy.
     */
    private void upgradeTable(SQLiteDatabase db) {
        String TempTable = "tmp_message_cache";
        db.execSQL("ALTER TABLE message_cache RENAME TO " + TempTable);
        createTable(db);

        db.execSQL("INSERT INTO message_cache"
                + "(_id, "
                + "type, "
                + "content, "
                + "timestamp, "
                + "expire, "
                + "channel) SELECT id, type, content, timestamp, expire, 0 from " + TempTable);
        db.execSQL("DROP TABLE IF EXISTS " + TempTable);
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS message_cache");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before creating makes the rebuilt table have the current columns, whatever the
        // other schema held.
        db.beginTransaction();
        try {
            dropTable(db);
            createTable(db);
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Log.e("MessageDBHelper",throwable.getMessage(),throwable);
        } finally {
            db.endTransaction();
        }
    }
}
