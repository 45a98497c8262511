package com.youku.planet.input.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Tool icon of the input panel with a small red point in its corner. "Enabled" here is a flag the
 * plugins read on click, so a disabled icon still gets clicks and shows dimmed.
 */
public class BadgeIconView extends FrameLayout {
    private final ImageView mIconView;
    private final View mRedPoint;
    private boolean mEnabledWrap = true;

    public BadgeIconView(Context context) {
        super(context);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mRedPoint = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRedPoint.setBackgroundDrawable(dot);
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        addView(mRedPoint, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBackgroundSrc(int resId) {
        mIconView.setImageResource(resId);
    }

    public void setImageColorFilter(int color) {
        mIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setRedPoint(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
    }

    public void setEnableWrap(boolean enabled) {
        mEnabledWrap = enabled;
        mIconView.setAlpha(enabled ? 1f : 0.4f);
    }

    public boolean isEnabledWrap() {
        return mEnabledWrap;
    }
}
