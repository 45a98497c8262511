package com.youku.pad.player.module.cache.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

/**
 * Switches the progress drawable of one downloading row between its styles (index into the
 * drawables that the adapter sets: 0 downloading, 1 paused, 2 VIP accelerated), keeping the bar's
 * progress; a style already applied is not set again.
 */
public class DownloadProgressDrawer {

    private final ProgressBar progressBar;
    private int[] drawables;
    private int current = -1;

    public DownloadProgressDrawer(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setDrawables(int[] drawables) {
        this.drawables = drawables;
        current = -1;
    }

    public void applyStyle(Resources res, int style) {
        if (drawables == null || style < 0 || style >= drawables.length || style == current) {
            return;
        }
        current = style;
        Rect bounds = progressBar.getProgressDrawable() == null ? null : progressBar.getProgressDrawable().getBounds();
        int progress = progressBar.getProgress();
        Drawable drawable = res.getDrawable(drawables[style]);
        if (bounds != null) {
            drawable.setBounds(bounds);
        }
        progressBar.setProgressDrawable(drawable);
        progressBar.setProgress(0);
        progressBar.setProgress(progress);
    }
}
