/*
 * An image view that wraps each image it is given in a RoundedMaskDrawable and pushes corner
 * radius, border width, gap, colour, shape type, and checked and masked flags to that wrapper. The
 * attribute constructors read these from the RoundedImageView styleable, replacing missing values
 * with defaults. setChecked, setMasked and setBorderColr only store values; they reach the wrapper
 * at the next updateDrawableAttrs, which runs when an image is set or the scale type changes. A
 * disabled or covered state is shown with a SRC_ATOP colour filter.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.youku.pad.R;

public class DanmakuColorButton extends AppCompatImageView {

    private static final float DEFAULT_RADIUS = 0f;
    private static final float DEFAULT_BORDER_WIDTH = 0f;

    private float mCornerRadius = DEFAULT_RADIUS;
    private float mBorderWidth = DEFAULT_BORDER_WIDTH;
    private float mBorderGapWidth = 0;
    /**
     * Opaque black, used when no border colour attribute is given.
     */
    private ColorStateList mBorderColor = ColorStateList.valueOf(0xFF000000);

    private Drawable mDrawable;
    private Bitmap mMask;
    private ColorFilter mFilter;
    private String mButtonType;
    /**
     * The scale type as requested, handed to the wrapper; the ImageView itself may be given FIT_XY
     * instead.
     */
    private ScaleType mScaleType;
    private boolean mIsChecked;
    private boolean mIsMasked;

    /**
     * Skips attribute reading and filter creation, so all fields keep their declared defaults.
     */
    public DanmakuColorButton(Context context) {
        super(context);
    }

    public DanmakuColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // SRC_ATOP paints the mask colour over the opaque pixels of the image only, keeping its
        // shape.
        int filterColor = getResources().getColor(R.color.danmaku_cosplay_disable_mask);
        mFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView,
                defStyle, 0);

        if (array != null) {
            // -1 marks a missing attribute; any negative result falls back to the default radius.
            mCornerRadius = array.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius,
                    -1);

            if (mCornerRadius < 0) {
                mCornerRadius = DEFAULT_RADIUS;
            }

            mBorderWidth = array.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);

            if (mBorderWidth < 0) {
                mBorderWidth = DEFAULT_BORDER_WIDTH;
            }

            mBorderGapWidth = array.getDimensionPixelOffset(R.styleable.RoundedImageView_riv_border_gap_width, -1);
            if (mBorderGapWidth < 0) {
                mBorderGapWidth = 0;
            }

            mBorderColor = array.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
            if (mBorderColor == null) {
                mBorderColor = ColorStateList.valueOf(0xFF000000);
            }

            // Shape type string passed on to the wrapper; "rect" when the attribute is absent.
            mButtonType = array.getString(R.styleable.RoundedImageView_riv_border_type);
            if (mButtonType == null) {
                mButtonType = "rect";
            }
            array.recycle();
            // Applies the attributes just read to any wrapper that is already the current
            // drawable.
            updateDrawableAttrs();
        }
    }

    /**
     * Stores only; applied at the next image set or scale type change.
     */
    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setMasked(boolean isMasked) {
        mIsMasked = isMasked;
    }

    /**
     * Despite the parameter name, takes an ARGB colour and shows it as a solid wrapped
     * ColorDrawable.
     */
    public void setImageColor(@ColorInt int resId) {
        mDrawable = resolveResourceColor(resId);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        mDrawable = resolveResource(resId);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Every drawable is wrapped, so a plain drawable from any caller also gets the rounded
        // border treatment.
        mDrawable = RoundedMaskDrawable.wrap(drawable, mMask);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Checked only when assertions are enabled.
        assert scaleType != null;
        if (mScaleType != scaleType) {
            mScaleType = scaleType;

            // Centre and fit types become FIT_XY on the view so the wrapper fills the bounds,
            // while the requested type reaches the wrapper through updateDrawableAttrs; other
            // types such as MATRIX pass through unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateDrawableAttrs();
            invalidate();
        }
    }

    /**
     * Disabling applies the cover filter and enabling clears it; showCoverColor does the same
     * without changing the enabled state.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.clearColorFilter();
        } else {
            setColorFilter(mFilter);
        }
    }

    public void setBorderColr(ColorStateList borderColor) {
        mBorderColor = borderColor;
    }

    public void showCoverColor(boolean show) {
        if (show) {
            setColorFilter(mFilter);
        } else {
            this.clearColorFilter();
        }
    }

    private Drawable resolveResourceColor(@ColorInt int color) {
        Drawable d = new ColorDrawable(color);
        return RoundedMaskDrawable.wrap(d, mMask);
    }

    /**
     * Resource id 0 or a failed lookup leaves d null, which is still passed to wrap; the exception
     * is not rethrown. Null resources return null without wrapping.
     */
    private Drawable resolveResource(@DrawableRes int resId) {
        Resources rsrc = getResources();
        Drawable d = null;

        if (rsrc != null) {
            if (resId != 0) {
                try {
                    d = rsrc.getDrawable(resId);
                } catch (Exception e) {
                    String err = "Unable to find resource: " + resId + "\t\t" + e;
                }
            }
            d = RoundedMaskDrawable.wrap(d, mMask);
        }

        return d;
    }

    private void updateDrawableAttrs() {
        // Only a RoundedMaskDrawable receives the values; each setter returns the wrapper, so they
        // chain.
        if (mDrawable != null && mDrawable instanceof RoundedMaskDrawable) {
            ((RoundedMaskDrawable) mDrawable)
                    .setScaleType(mScaleType)
                    .setBorderWidth(mBorderWidth)
                    .setBorderGapWidth(mBorderGapWidth)
                    .setBorderColor(mBorderColor)
                    .setCornerRadius(mCornerRadius)
                    .setButtonType(mButtonType)
                    .setChecked(mIsChecked)
                    .setMasked(mIsMasked);
        }
    }
}
