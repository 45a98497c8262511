package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Bar along the bottom of a series cell that shows how much of the episode was watched (0-100). */
public class GridItem extends View {
    private final Paint paint = new Paint();
    private int percent;

    public GridItem(Context context) {
        this(context, null);
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2BB5FC);
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percent > 0) {
            int h = Math.max(2, getHeight() / 10);
            canvas.drawRect(0, getHeight() - h, getWidth() * percent / 100f, getHeight(), paint);
        }
    }
}
