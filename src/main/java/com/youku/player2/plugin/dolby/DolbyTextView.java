/*
 * Draws its text with a horizontal gradient, half alpha to full to half, that sweeps across the
 * view. The gradient is built once the width is known. Each draw shifts it and schedules another
 * draw 100 ms later.
 */
package com.youku.player2.plugin.dolby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 杜比textview的效果
 */
public class DolbyTextView extends TextView {
    private int mViewWidth;
    private int mTranslate;
    private Matrix mGrandientMatrix;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    public DolbyTextView(Context context) {
        super(context);
    }

    public DolbyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero width is used, so later size changes keep the original gradient.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                mPaint = getPaint();
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                        new int[]{0x7FC1A161, 0xFFC1A161, 0x7FC1A161}, null, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGrandientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGrandientMatrix != null) {
            // The gradient moves a fifth of the width per frame and wraps. For width 500 it steps
            // 100, 200 up to 1000; at 1100, which is over 1000, it jumps back to -500.
            int deltaX = mViewWidth/5;
            mTranslate += deltaX;
            if (mTranslate > 2 * mViewWidth) {
                mTranslate = -mViewWidth;
            }
            mGrandientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGrandientMatrix);
            postInvalidateDelayed(100);
        }
    }
}
