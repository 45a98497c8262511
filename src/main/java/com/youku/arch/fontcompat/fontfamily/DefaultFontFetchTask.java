/*
 * Fetch task that hands its parsed font families to the manager's replaceFontFamilies. The
 * one-argument constructor means the results arrive on the main looper.
 */
package com.youku.arch.fontcompat.fontfamily;

import android.content.Context;

class DefaultFontFetchTask extends FontFamilyManager.FontFetchAsyncTask {
    private final FontFamilyManager manager;

    DefaultFontFetchTask(FontFamilyManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onPostExecute(FontFamily[] result) {
        manager.replaceFontFamilies(result);
    }
}
