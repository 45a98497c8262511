package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.renvomex.searchsdk.util.UiResources;

/**
 * A round picture (avatars, logos): clipped to a circle unless setCircle(false); may carry a rank
 * badge (setRank, 0: none) and a star badge (setStar) at its bottom right.
 */
public class SokuCircleImageView extends SokuImageView {
    private final Path mClip = new Path();
    private boolean mCircle = true;
    private int mRank;
    private boolean mStar;

    public SokuCircleImageView(Context context) {
        super(context);
    }

    public SokuCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SokuCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCircle(boolean circle) {
        mCircle = circle;
        invalidate();
    }

    public void setRank(int rank) {
        mRank = rank;
        invalidate();
    }

    public void setStar(boolean star) {
        mStar = star;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircle && getWidth() > 0 && getHeight() > 0) {
            mClip.reset();
            mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        Bitmap badge = null;
        if (mRank > 0) {
            badge = UiResources.getInstance().getRankBitmap(mRank);
        } else if (mStar) {
            badge = UiResources.getInstance().getStarBitmap();
        }
        if (badge != null && !badge.isRecycled()) {
            canvas.drawBitmap(badge, getWidth() - badge.getWidth(), getHeight() - badge.getHeight(), null);
        }
    }
}
