package com.youku.ui.search.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Search suggestions from the searched words. A chosen suggestion opens the search screen with
 * ACTION_VIEW and the data content://AUTHORITY/word/WORD; get_Word reads the word back.
 */
public class SearchSuggestionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.youku.pad.search.suggestion";

    /** Whether the word that was chosen last came from the hot words rather than the typed ones. */
    public static boolean isHotKey = false;

    private SqliteManager words;

    public static String get_Word(Uri uri) {
        String word = uri.getLastPathSegment();
        return word == null ? "" : word;
    }

    @Override
    public boolean onCreate() {
        words = new SqliteManager(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String prefix = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        int id = 0;
        for (String word : words.getWords(prefix)) {
            cursor.addRow(new Object[] {id++, word, "content://" + AUTHORITY + "/word/" + Uri.encode(word)});
        }
        isHotKey = false;
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        words.saveWord(values.getAsString("word"));
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
