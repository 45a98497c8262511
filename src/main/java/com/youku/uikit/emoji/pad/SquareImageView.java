/*
 * ImageView whose height follows its width by a ratio read from the RatioView attributes
 * ratio_width and ratio_height. Both default to 1, which makes the view square. The ratio is read
 * once at construction, and onMeasure turns the given width into an exact height.
 */
package com.youku.uikit.emoji.pad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.youku.pad.R;

public class SquareImageView extends ImageView {
    private static final String LOG_TAG = "SquareImageView";
    private int mRatioWidth = 1;
    private int mRatioHeight = 1;

    public SquareImageView(Context context) {
        super(context);
        initAttributeSet(context, null, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributeSet(context, attrs, defStyle);
    }

    private void initAttributeSet(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView, defStyle, 0);
        if (a != null) {
            // Walks only the attributes actually set, so any missing one keeps its default of 1.
            for (int i = a.getIndexCount() - 1; i >= 0; --i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.RatioView_ratio_height) {
                    mRatioHeight = a.getInteger(attr, mRatioHeight);
                } else if (attr == R.styleable.RatioView_ratio_width) {
                    mRatioWidth = a.getInteger(attr, mRatioWidth);
                }
            }
            // The TypedArray is returned to the system pool once both values are read.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // With width 300, ratio_width 4 and ratio_height 3, the height is exactly 3 × 300 / 4 =
        // 225, using integer division. An UNSPECIFIED width carries no usable size, so the
        // original height spec is passed on unchanged.
        final int measuredHeight = widthMode == View.MeasureSpec.UNSPECIFIED ? heightMeasureSpec : View.MeasureSpec.makeMeasureSpec(mRatioHeight * measuredWidth / mRatioWidth, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, measuredHeight);
    }
}
