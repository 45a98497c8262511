package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A screenshot button that tells its listener when it comes on screen and when it goes.
 */
public class ScreenShotImageView extends ImageView {

    public interface IShowListener {
        void onShow();

        void hide();
    }

    private IShowListener mIShowListener;
    private boolean mShown;

    public ScreenShotImageView(Context context) {
        super(context);
    }

    public ScreenShotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIShowListener(IShowListener listener) {
        mIShowListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean shown = isShown();
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        if (mIShowListener != null) {
            if (shown) {
                mIShowListener.onShow();
            } else {
                mIShowListener.hide();
            }
        }
    }
}
