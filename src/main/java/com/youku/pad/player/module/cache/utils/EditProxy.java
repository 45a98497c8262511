package com.youku.pad.player.module.cache.utils;

import android.content.res.Configuration;
import android.view.View;

/**
 * The edit bar of the cache pages (select all / delete). It keeps the bar's side margins to the
 * orientation: wider in landscape, where the grid has more columns.
 */
public class EditProxy {

    private final View editLayout;

    public EditProxy(View editLayout) {
        this.editLayout = editLayout;
    }

    public void init() {
        if (editLayout != null) {
            onConfigurationChanged(editLayout.getResources().getConfiguration());
        }
    }

    public void setup() {
        init();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (editLayout == null || newConfig == null) {
            return;
        }
        int side = (int) (editLayout.getResources().getDisplayMetrics().density
                * (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 48 : 16));
        editLayout.setPadding(side, editLayout.getPaddingTop(), side, editLayout.getPaddingBottom());
    }
}
