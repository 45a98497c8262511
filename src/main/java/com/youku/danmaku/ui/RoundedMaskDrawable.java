package com.youku.danmaku.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A color button's picture: the wrapped drawable clipped to a rounded rect (a circle for the
 * "circle" button type), a border when checked, and the mask bitmap drawn over it when masked.
 */
public class RoundedMaskDrawable extends Drawable {

    private static final String TYPE_CIRCLE = "circle";

    private final Drawable mDrawable;
    private final Bitmap mMask;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
    private float mBorderWidth;
    private float mBorderGapWidth;
    private ColorStateList mBorderColor = ColorStateList.valueOf(0xFF000000);
    private float mCornerRadius;
    private String mButtonType;
    private boolean mChecked;
    private boolean mMasked;

    private RoundedMaskDrawable(Drawable drawable, Bitmap mask) {
        mDrawable = drawable;
        mMask = mask;
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /** The drawable wrapped, or null for a null drawable; a wrapped one is returned as it is. */
    public static Drawable wrap(Drawable drawable, Bitmap mask) {
        if (drawable == null || drawable instanceof RoundedMaskDrawable) {
            return drawable;
        }
        return new RoundedMaskDrawable(drawable, mask);
    }

    public RoundedMaskDrawable setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType == null ? ImageView.ScaleType.FIT_XY : scaleType;
        return this;
    }

    public RoundedMaskDrawable setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        return this;
    }

    public RoundedMaskDrawable setBorderGapWidth(float width) {
        mBorderGapWidth = width;
        return this;
    }

    public RoundedMaskDrawable setBorderColor(ColorStateList color) {
        mBorderColor = color == null ? ColorStateList.valueOf(0) : color;
        return this;
    }

    public RoundedMaskDrawable setCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    public RoundedMaskDrawable setButtonType(String type) {
        mButtonType = type;
        return this;
    }

    public RoundedMaskDrawable setChecked(boolean checked) {
        mChecked = checked;
        invalidateSelf();
        return this;
    }

    public RoundedMaskDrawable setMasked(boolean masked) {
        mMasked = masked;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = mBorderWidth + mBorderGapWidth;
        RectF inner = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        Path clip = shape(inner, Math.max(0, mCornerRadius - inset));
        canvas.save();
        canvas.clipPath(clip);
        mDrawable.setBounds(Math.round(inner.left), Math.round(inner.top), Math.round(inner.right), Math.round(inner.bottom));
        mDrawable.draw(canvas);
        if (mMasked && mMask != null) {
            canvas.drawBitmap(mMask, null, inner, mMaskPaint);
        }
        canvas.restore();
        if (mChecked && mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor.getColorForState(new int[]{android.R.attr.state_checked},
                    mBorderColor.getDefaultColor()));
            float half = mBorderWidth / 2;
            RectF border = new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
            canvas.drawPath(shape(border, mCornerRadius), mBorderPaint);
        }
    }

    private Path shape(RectF rect, float radius) {
        Path path = new Path();
        if (TYPE_CIRCLE.equals(mButtonType)) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        return path;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
