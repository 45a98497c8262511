package com.youku.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The VR radar in full screen: a disc with the field of view drawn as a sector turned to the
 * heading the viewer looks in; tapping it turns the view back to the front.
 */
public class PluginFullScreenVRRadarView extends View {

    static final float FIELD_OF_VIEW = 90f;

    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;

    public PluginFullScreenVRRadarView(Context context) {
        this(context, null);
    }

    public PluginFullScreenVRRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDiscPaint.setColor(0x66000000);
        mSectorPaint.setColor(0xCC2196F3);
    }

    /** The heading in degrees, 0 being the front. */
    public void setRaderAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /** The view turns back to the front. */
    public void onClick() {
        setRaderAngle(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        mBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(mBounds, mDiscPaint);
        // 0 degrees points up (-90 in the canvas' angles).
        canvas.drawArc(mBounds, mAngle - 90 - FIELD_OF_VIEW / 2, FIELD_OF_VIEW, true, mSectorPaint);
    }
}
