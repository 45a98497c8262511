package com.youku.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * Empty view of the episode and cache lists when loading failed: a message and a retry button.
 */
public class PluginSeriesRetryView extends LinearLayout {

    public TextView series_fragment_retry_text;
    public Button series_fragment_retry_button;

    public PluginSeriesRetryView(Context context) {
        this(context, null);
    }

    public PluginSeriesRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        series_fragment_retry_text = new TextView(context);
        series_fragment_retry_text.setText(R.string.plugin_series_load_failed);
        addView(series_fragment_retry_text);
        series_fragment_retry_button = new Button(context);
        series_fragment_retry_button.setText(R.string.plugin_series_retry);
        addView(series_fragment_retry_button);
    }

    /**
     * The listener gets the retry button's clicks.
     */
    public void setEmptyClickListener(View.OnClickListener listener) {
        series_fragment_retry_button.setOnClickListener(listener);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
