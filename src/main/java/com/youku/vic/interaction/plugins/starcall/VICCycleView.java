/*
 * Draws one stroked circle in translucent white, with center, radius and stroke width fixed by the
 * four-argument constructor.
 */
package com.youku.vic.interaction.plugins.starcall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class VICCycleView extends View {
    private final Paint mPaint;
    private final Context mContext;
    private float mStrokeWidth;
    private Point mCycleCenter;
    private int mCycleRadius;


    public VICCycleView(Context context) {
        this(context, null);
    }

    public VICCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public VICCycleView(Context context, int radius, float strokeWidth, Point start) {
        this(context);
        mCycleRadius = radius;
        mStrokeWidth = strokeWidth;
        mCycleCenter = start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 155 of 255 gives white at about 61 percent opacity, set again on each draw.
        mPaint.setARGB(155, 255, 255, 255);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The stroke is centered on the radius, so half its width falls inside the circle and half
        // outside; the center comes only from the four-argument constructor.
        canvas.drawCircle(mCycleCenter.x, mCycleCenter.y, mCycleRadius, mPaint);
        super.onDraw(canvas);
    }
}
