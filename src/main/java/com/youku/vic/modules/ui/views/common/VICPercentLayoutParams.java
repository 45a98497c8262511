/*
 * Frame layout parameters that give a child's position as fractions of its container's measured
 * width and height. VICGestureThroughView reads these fractions and writes the resulting pixel
 * margins, width and height into the inherited fields.
 */
package com.youku.vic.modules.ui.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 带有百分数的布局
 */
public class VICPercentLayoutParams extends FrameLayout.LayoutParams {
    /**
     * Left and right are fractions of the container's width, top and bottom of its height. Right
     * and bottom mark edges, so the child's width is (rightPercent - leftPercent) times the
     * container width.
     */
    public float leftPercent;
    public float topPercent;
    public float rightPercent;
    public float bottomPercent;
    public int size; //如果rightPercent 和 bottomPercent全为0，则表示该控件为正方形，边长为size

    public VICPercentLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VICPercentLayoutParams(int width, int height) {
        super(width, height);
    }

    public VICPercentLayoutParams(VICPercentLayoutParams params) {
        // Pixel width and height start at 0 until the container computes them; this constructor
        // copies the four fractions only.
        super(0, 0);
        this.leftPercent = params.leftPercent;
        this.topPercent = params.topPercent;
        this.rightPercent = params.rightPercent;
        this.bottomPercent = params.bottomPercent;
    }

    public VICPercentLayoutParams(float leftPercent, float topPercent, float rightPercent, float bottomPercent) {
        super(0, 0);
        this.leftPercent = leftPercent;
        this.topPercent = topPercent;
        this.rightPercent = rightPercent;
        this.bottomPercent = bottomPercent;
    }

    /**
     * Square form: right and bottom stay 0, which makes the container use size in pixels for both
     * sides.
     */
    public VICPercentLayoutParams(float leftPercent, float topPercent, int size) {
        super(0, 0);
        this.leftPercent = leftPercent;
        this.topPercent = topPercent;
        this.size = size;
    }

    /**
     * Copies the four fractions but keeps this object's margins and pixel sizes, which the
     * container recomputes on its next layout.
     */
    public void clonePositionFrom(VICPercentLayoutParams params) {
        this.leftPercent = params.leftPercent;
        this.topPercent = params.topPercent;
        this.rightPercent = params.rightPercent;
        this.bottomPercent = params.bottomPercent;
    }

    public void setLayout(float leftPercent, float topPercent, float rightPercent, float bottomPercent) {
        this.leftPercent = leftPercent;
        this.topPercent = topPercent;
        this.rightPercent = rightPercent;
        this.bottomPercent = bottomPercent;
    }
}
