package com.youku.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * An on/off switch whose state the owner sets: on, off, or waiting for the change (not clickable).
 */
public class ToggleView extends TextView {

    private boolean mOn;
    private boolean mLoading;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setState(false, false);
    }

    public void setState(boolean on, boolean loading) {
        mOn = on;
        mLoading = loading;
        setEnabled(!loading);
        setText(loading ? R.string.toggle_view_loading : on ? R.string.toggle_view_on : R.string.toggle_view_off);
        setBackgroundResource(on ? R.color.toggle_view_on_bg : R.color.toggle_view_off_bg);
    }

    public boolean isOn() {
        return mOn;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
