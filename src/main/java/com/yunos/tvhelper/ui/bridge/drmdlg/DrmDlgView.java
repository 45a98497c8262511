/*
 * Lays out a dialog message area as a vertical, centered column whose children come from
 * inflation: first a TextView for the message, then a view that acts as the install-guide link.
 * setMsg and setNeedInstallGuide address these children by index, so they work only after
 * inflation and with that child order. Clicking the visible link opens the install guide through
 * the UI trunk, with the view's context used as the Activity.
 */
package com.yunos.tvhelper.ui.bridge.drmdlg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.ui.api.UiApiBu;

public class DrmDlgView extends LinearLayout {

    private String tag() {
        return LogEx.tag(this);
    }

    public DrmDlgView(Context context) {
        super(context);
        // All three constructors share this setup, so the view is arranged the same whether it is
        // created in code or inflated.
        constructor();
    }

    public DrmDlgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    public DrmDlgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    private void constructor() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!mOnFinishInflateCalled) {
            mOnFinishInflateCalled = true;

        }
    }

    public void setMsg(int resId) {
        // Assumes child 0 is a TextView; any other first child makes the cast throw.
        TextView msgView = TextView.class.cast(getChildAt(0));
        msgView.setText(resId);
    }

    public void setNeedInstallGuide(boolean need) {
        View guide = getChildAt(1);

        if (need) {
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(mClickListener);
        } else {
            // GONE rather than INVISIBLE, so no space is kept for the link and the message stays
            // centered alone.
            guide.setVisibility(View.GONE);

        }
    }

    private View.OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            LogEx.i(tag(), "hit");

            // The context is cast to Activity, so the view must be inflated with an Activity
            // context or the click throws ClassCastException.
            UiApiBu.trunk().openCibnInstallGuide(Activity.class.cast(getContext()));
        }

    };

    private boolean mOnFinishInflateCalled;

}
