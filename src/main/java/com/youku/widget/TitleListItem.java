/*
 * Draws a progress border clockwise around the item, starting at the top-left corner, for a
 * percent read from the first hisPercent styled attribute or set with setPercent. onMeasure forces
 * the height to a tenth of the width and splits 100 into integer shares for a top edge and a side
 * edge. onDraw fills the top edge up to widthPercent, the right edge up to 50, the bottom edge
 * from right to left up to widthPercent + 50, and the left edge upward up to 100.
 */
package com.youku.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.pad.R;

public class TitleListItem extends LinearLayout {
    Paint mPaint = new Paint();
    float percent;
    int width;
    int height;

    int widthPercent;
    int heightPercent;

    public TitleListItem(Context context, AttributeSet set) {
        super(context, set);
        TypedArray mTypedArray = context.obtainStyledAttributes(set, R.styleable.hisPercent);
        percent = mTypedArray.getFloat(0, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both shares are 0 until the first measure, so nothing is drawn before then.
        if (widthPercent == 0 || heightPercent == 0) return;
        mPaint.setColor(0xff33ccff);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        if (percent != 0) {
            // Worked example at width 200 and height 20: widthPercent is 20000 / 440 = 45 and
            // heightPercent 2000 / 440 = 4, so percent 30 draws the top line out to 30 * 200 / 45,
            // about 133.
            if ((percent <= widthPercent) && percent > 0) {
                canvas.drawLine(0, 0, percent * width / widthPercent, 0, mPaint);
            } else if (percent > widthPercent && percent <= 50) {
                canvas.drawLine(0, 0, width, 0, mPaint);
                // With the same sizes, percent 48 draws the right edge down by (48 - 45) * 20 / 4
                // = 15.
                canvas.drawLine(width, 0, width, (percent - widthPercent) * height / heightPercent, mPaint);
            } else if ((percent > 50) && (percent <= (widthPercent + 50))) {
                canvas.drawLine(0, 0, width, 0, mPaint);
                canvas.drawLine(width, 0, width, height, mPaint);
                canvas.drawLine(width - ((percent - 50) * width / widthPercent), height, width, height, mPaint);
            } else if ((percent > (widthPercent + 50)) && percent <= 100) {
                canvas.drawLine(0, 0, width, 0, mPaint);
                canvas.drawLine(width, 0, width, height, mPaint);
                canvas.drawLine(0, height, width, height, mPaint);
                // With the same sizes, percent 97 runs the left edge from the bottom up to 20 -
                // (97 - 95) * 20 / 4 = 10.
                canvas.drawLine(0, height, 0, height - ((percent - 50 - widthPercent) * height / heightPercent), mPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is truncated to an int and setMeasuredDimension replaces whatever super
        // measured.
        height = (int) (width * 0.1);
        setMeasuredDimension(width, height);
        if ((width + height) > 0) {
            widthPercent = width * 100 / ((width + height) * 2);
            heightPercent = height * 100 / ((width + height) * 2);
        }
    }

    public void setPercent(float per) {
        // Does not call invalidate, so the new value shows only on the next draw.
        percent = per;
    }
}
