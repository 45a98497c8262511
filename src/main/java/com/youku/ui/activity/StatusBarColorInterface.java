package com.youku.ui.activity;

/** A page host whose status bar colour the page can set. */
public interface StatusBarColorInterface {
    void setStatusBarColor(int color, boolean isDark);
}
