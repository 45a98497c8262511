package com.youku.weex;

/**
 * The app's handler of the navigation bar that a Weex page sets, for the given page style (the
 * pay page uses style 2).
 */
public class YKNavigatorAdapter {
    private final int mStyle;

    public YKNavigatorAdapter(int style) {
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }
}
