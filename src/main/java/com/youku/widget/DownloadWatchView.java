package com.youku.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The tip bubble that points at the cache list ("watch while caching"): a text on the given
 * background drawable, shown as a popup next to an anchor.
 */
public class DownloadWatchView extends PopupWindow {

    private final TextView tipView;

    public DownloadWatchView(Activity activity, String tips, int backgroundRes, int lines) {
        super(activity);
        tipView = new TextView(activity);
        tipView.setText(tips);
        tipView.setMaxLines(Math.max(1, lines));
        tipView.setBackgroundResource(backgroundRes);
        setContentView(tipView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** The measured width of the tip, for placing it against its anchor. */
    public int getWidthMeasure() {
        tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return tipView.getMeasuredWidth();
    }
}
