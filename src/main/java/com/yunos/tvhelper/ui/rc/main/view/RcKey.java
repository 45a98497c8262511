/*
 * Builds a remote-control key view whose image comes from the rckey_img XML attribute and is drawn
 * centred over the key's own background. The constructors only read and keep the drawable. The
 * child ImageView is added in onFinishInflate, which the layout inflater calls after inflating the
 * view. So only keys inflated from XML get the image child, and they get it once.
 */
package com.yunos.tvhelper.ui.rc.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;

public class RcKey extends RcKeyContainer {
    /**
     * Set on the first onFinishInflate so that any later call does not add a second ImageView.
     */
    private boolean mOnFinishInflateCalled;

    private String tag() {
        return LogEx.tag(this);
    }

    // special attr data
    private Drawable mDrawable;

    public RcKey(final Context context) {
        super(context);

        constructor(null);
    }

    public RcKey(final Context context, final AttributeSet ats) {
        super(context, ats);

        constructor(ats);
    }

    public RcKey(final Context context, final AttributeSet ats, final int styleId) {
        super(context, ats, styleId);

        constructor(ats);
    }

    /**
     * Shared by all three constructors. With no AttributeSet it returns before touching mDrawable.
     * Otherwise it reads the drawable, checks it with AssertEx.logic and recycles the TypedArray,
     * so the array must not be used after this.
     */
    private void constructor(final AttributeSet ats) {
        if (null == ats)
            return;

        final TypedArray ta = getContext().obtainStyledAttributes(ats, R.styleable.RcKey);

        mDrawable = ta.getDrawable(R.styleable.RcKey_rckey_img);
        AssertEx.logic("img must be specified", null != mDrawable);

        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (mOnFinishInflateCalled)
            return;

        mOnFinishInflateCalled = true;

        // The ImageView is created here, not in a constructor, so it is added after the inflated
        // XML children.
        final ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(mDrawable);
        iv.setScaleType(ImageView.ScaleType.CENTER);

        // Sizes the image view to the background's intrinsic size, so the CENTER-scaled image sits
        // in the middle of the background art. A background with no intrinsic size reports -1,
        // which equals MATCH_PARENT. Without a background the view wraps the image.
        if (null != getBackground()) {
            addView(
                    iv,
                    new FrameLayout.LayoutParams(getBackground().getIntrinsicWidth(), getBackground().getIntrinsicHeight()));
        } else {
            addView(
                    iv,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
