/*
 * Draws only the four corners of a rectangle as translucent L-shaped brackets, each made of a
 * horizontal and a vertical stroke of length mVisibleSize. Geometry and stroke width come from the
 * seven-argument constructor; the other constructors leave them at zero. The color is applied to
 * the shared paint on every draw.
 */
package com.youku.vic.interaction.plugins.character;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VICCharacterRectView extends View {

    private final Paint mPaint;
    private final Context mContext;
    private int mColor = Color.parseColor("#8bffffff");

    private float mStrokeWidth;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    /**
     * Length of each bracket arm, measured from its corner along the edge.
     */
    private int mVisibleSize;


    public VICCharacterRectView(Context context) {
        this(context, null);
    }

    public VICCharacterRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public VICCharacterRectView(Context context, int left, int top, int right, int bottom, int visibleSize, float strokeWidth) {
        this(context);
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mStrokeWidth = strokeWidth;
        mVisibleSize = visibleSize;
    }

    public void setColor(int color) {
        // Any color is stored but 0, which keeps the current color.
        if (color != 0) {
            mColor = color;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mStrokeWidth);

        // Half the stroke width, truncated: width 4 gives 2, width 3 gives 1. Each vertical arm
        // reaches this far past its corner and each horizontal arm starts this far inside, so with
        // mLeft 10, mTop 20 and width 4 the top arm starts at x 12 and the left arm covers x 8 to
        // 12, meeting without an overlap that would look denser under the translucent color.
        int correct = (int) (mStrokeWidth / 2);

        // left-top
        canvas.drawLine(mLeft + correct, mTop, mLeft + mVisibleSize + correct   , mTop, mPaint);
        canvas.drawLine(mLeft, mTop - correct, mLeft, mTop + mVisibleSize - correct, mPaint);

        // top-right
        canvas.drawLine(mRight - correct, mTop, mRight - mVisibleSize - correct, mTop, mPaint);
        canvas.drawLine(mRight, mTop - correct, mRight, mTop + mVisibleSize - correct, mPaint);

        //left-bottom
        canvas.drawLine(mLeft + correct, mBottom, mLeft + mVisibleSize + correct, mBottom, mPaint);
        canvas.drawLine(mLeft, mBottom + correct, mLeft, mBottom - mVisibleSize  + correct, mPaint);

        //bottom-right
        canvas.drawLine(mRight - correct, mBottom, mRight - mVisibleSize - correct, mBottom, mPaint);
        canvas.drawLine(mRight, mBottom + correct, mRight, mBottom - mVisibleSize + correct, mPaint);

        super.onDraw(canvas);
    }

}
