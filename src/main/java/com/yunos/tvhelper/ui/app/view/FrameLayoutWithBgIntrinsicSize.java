/*
 * A FrameLayout that sizes any dimension left as 0 or wrap_content in its layout params to its
 * background drawable's intrinsic size. onMeasure writes that size back into the layout params and
 * measures with an EXACTLY spec, so later passes see a fixed size instead of 0 or wrap_content.
 */
package com.yunos.tvhelper.ui.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

public class FrameLayoutWithBgIntrinsicSize extends FrameLayout {

    private boolean mOnFinishInflateCalled;

    private String tag() {
        return LogEx.tag(this);
    }

    public FrameLayoutWithBgIntrinsicSize(Context context) {
        super(context);
        constructor();
    }

    public FrameLayoutWithBgIntrinsicSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    public FrameLayoutWithBgIntrinsicSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    // construct the view
    private void constructor() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (mOnFinishInflateCalled) {
            return;
        }

        mOnFinishInflateCalled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();

        if (null != lp) {
            // unspecified or wrap_content dimensions take the background's intrinsic size
            if ((0 == lp.width) || (ViewGroup.LayoutParams.WRAP_CONTENT == lp.width)) {
                // Writing into lp makes the size stick. A 120 by 80 background under wrap_content
                // gives lp.width 120 and an EXACTLY 120 spec, and the next pass no longer enters
                // this branch. A background must be set, because getBackground() is used without a
                // check.
                lp.width = getBackground().getIntrinsicWidth();
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            }

            if ((0 == lp.height) || (ViewGroup.LayoutParams.WRAP_CONTENT == lp.height)) {
                lp.height = getBackground().getIntrinsicHeight();
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
