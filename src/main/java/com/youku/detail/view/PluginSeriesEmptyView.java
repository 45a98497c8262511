package com.youku.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * Empty view of the collection and related lists: a message; a click on it reloads.
 */
public class PluginSeriesEmptyView extends LinearLayout {

    private final TextView mText;

    public PluginSeriesEmptyView(Context context) {
        this(context, null);
    }

    public PluginSeriesEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        mText.setText(R.string.plugin_series_empty);
        addView(mText);
    }

    /**
     * The listener gets clicks on the whole view (its id is the one the layout gives it).
     */
    public void setEmptyClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
