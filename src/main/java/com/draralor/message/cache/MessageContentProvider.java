/*
 * Exposes the message_cache SQLite table through a content provider with one matched path. query,
 * insert, update and delete pass selection, arguments and values straight to SQLiteDatabase on the
 * helper's database. Unmatched URIs make query and insert return null, and make update and delete
 * return 0. Only a successful insert notifies observers of a change.
 */
package com.draralor.message.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class MessageContentProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        // Code 1 is the only match, and every method switches on it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.youku.android", "message_cache", 1);
    }

    MessageDBHelper dbHelper;

    public MessageContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // The database itself opens on the first getWritableDatabase call made by an operation.
        dbHelper = new MessageDBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // A null projection returns every column in declaration order, which
                // MessageCacheUtils relies on for its index reads.
                cursor = database.query("message_cache", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri ret = null;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a null
                // Uri, which saveMessage reports as false. A row whose _id already exists also
                // fails here as a primary-key conflict.
                long newId = database.insert("message_cache", null, values);
                if (newId != -1) {
                    ret = ContentUris.withAppendedId(uri, newId);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
            break;
            default: {
                Log.e("MessageCache","Unkwon Uri:" + uri.toString());
            }
            break;
        }
        return ret;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int deletedCount = 0;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                String where = selection;
                // A null selection deletes every row in the table.
                deletedCount = database.delete("message_cache", where, selectionArgs);
            }
            break;
            default: {
                Log.e("MessageCache","Unkwon Uri:" + uri.toString());
            }
            break;
        }
        return deletedCount;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int updatedCount = 0;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                String where = selection;
                // The returned count of affected rows is what saveMessage uses to decide success.
                updatedCount = database.update("message_cache", values, where, selectionArgs);
            }
            break;
            default: {
                Log.e("MessageCache","Unkwon Uri:" + uri.toString());
            }
            break;
        }
        return updatedCount;
    }
}
