package com.youku.ui.search.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The search screen's word store: searched words, newest first, that suggestions are drawn from. */
public class SqliteManager extends SQLiteOpenHelper {
    private static final String TABLE = "search_words";

    public SqliteManager(Context context) {
        super(context, "search_words.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (word TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveWord(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Words that start with the prefix, newest first. */
    public List<String> getWords(String prefix) {
        List<String> words = new ArrayList<String>();
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"word"}, "word LIKE ?",
                new String[] {(prefix == null ? "" : prefix) + "%"}, null, null, "time DESC");
        while (c.moveToNext()) {
            words.add(c.getString(0));
        }
        c.close();
        return words;
    }
}
