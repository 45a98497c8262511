/*
 * Reads and writes the message_cache table through the content provider URI. saveMessage inserts a
 * type's first message and afterwards only updates that type's row when a newer timestamp arrives,
 * so as written here each type keeps one row. Both channels share these helpers, and saveMessage's
 * boolean result decides whether a message is dispatched.
 */
package com.draralor.message.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.draralor.message.Message2;

public class MessageCacheUtils {
    public static String getCachedMessage(Context context,String messageType) {
        String result = null;
        Message2 message = queryMessage(context,messageType);
        if (message != null) {
            // expire is an absolute epoch-millisecond time. A row with expire 5000 is returned
            // only while the clock reads below 5000, and a row with expire 0 never is.
            if (message.expire > System.currentTimeMillis()) {
                result = message.content;
            }
        }
        return result;
    }

    public static Message2 queryMessage(Context context, String messageType) {
        Cursor cursor = null;
        Message2 message = null;
        Uri uri = Uri.parse("content://com.youku.android/message_cache");
        try {
            cursor = context.getContentResolver().query(uri,null,
                    "type=?",new String[]{messageType},
                    "timestamp desc");
            // Column indexes follow the table's declaration order (_id, type, content, timestamp,
            // expire, channel) because the projection is null. The timestamp-desc sort makes the
            // first row the newest.
            if (cursor != null && cursor.moveToFirst()) {
                message = new Message2();
                if (cursor.getCount() > 0) {
                    message.id = cursor.getLong(0);
                    message.type = cursor.getString(1);
                    message.content = cursor.getString(2);
                    message.time = cursor.getLong(3);
                    message.expire = cursor.getLong(4);
                }
            }
        } catch (Exception e) {
            // Query failures are logged rather than thrown.
            Log.e("MessageCacheUtils",e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    public static boolean saveMessage(Context context, Message2 message, int channel) {
        boolean result = false;

        Uri uri = Uri.parse("content://com.youku.android/message_cache");
        Cursor cursor = null;
        // Stays true when no row exists for the type and also when the query itself fails, so a
        // failed lookup leads to an insert attempt.
        boolean needInsert = true;
        int updated = 0;
        try {
            cursor = context.getContentResolver().query(uri,null,
                    "type=?",new String[]{message.type},
                    "timestamp desc");
            if (cursor != null && cursor.moveToFirst()) {
                needInsert = false;
                Long ts = cursor.getLong(3);
                // only a newer message replaces the cached one
                if (message.time > ts) {
                    ContentValues values = new ContentValues();
                    values.put("content",message.content);
                    values.put("timestamp",message.time);
                    values.put("expire",message.expire);
                    values.put("channel", channel);

                    // The update rewrites content, timestamp, expire and channel but keeps _id and
                    // type, so the row id stays that of the first message saved for the type.
                    updated = context.getContentResolver().update(uri,values,
                            "type=?",new String[]{message.type});
                }
            }

        } catch (Exception e) {
            Log.e("MessageCacheUtils",e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (needInsert) {
            ContentValues values = new ContentValues();
            values.put("_id",message.id);
            values.put("type",message.type);
            values.put("content",message.content);
            values.put("timestamp",message.time);
            values.put("expire",message.expire);
            values.put("channel", channel);
            Uri ret = context.getContentResolver().insert(uri,values);
            result = ret != null;
        } else if (updated > 0){
            result = true;
        }
        return result;
    }
}
