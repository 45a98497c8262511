/*
 * Draws a progress bar as one filled rectangle in the paint colour, inside the view's padding. Its
 * width is a fixed base plus the share progress/mTotal of the remaining content width. Attribute
 * setters first let the base class handle an id, and act only on ids it did not claim. reset
 * zeroes the base, progress and total but keeps the type and colour.
 */
package com.tmall.wireless.vaf.virtualview.view.progress;

import android.graphics.Canvas;
import android.graphics.Color;

import com.libra.DisplayUtil;
import com.tmall.wireless.vaf.engine.EngineContext;
import com.tmall.wireless.vaf.virtualview.core.PaintViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class ProgressView extends PaintViewBase {
    private int mType = 1;
    private int progressBase = 0;
    private int mProgressColor = Color.BLUE;
    private int progress = 0;
    private int mTotal = 0;

    public ProgressView(EngineContext context, ViewCache viewCache) {
        super(context,viewCache);
    }

    @Override
    public void reset() {
        super.reset();
        progressBase = 0;
        progress = 0;
        mTotal = 0;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        // base width plus the progress share of the remaining content width
        int pogressW = progressBase;
        if(progress > 0) {
            // Multiplying before dividing keeps integer precision; width 300, base 20, paddings 10
            // and 10, progress 30 of 60 gives 20 + 260*30/60 = 150.
            pogressW += (mMeasuredWidth - progressBase - mPaddingLeft - mPaddingRight)* progress / mTotal;
        }

        // A width of zero draws nothing, so only the padding and background show.
        if(pogressW>0){
            // The rectangle starts at the left padding and spans the content height between the
            // top and bottom padding.
            canvas.drawRect(mPaddingLeft,mPaddingTop,pogressW+mPaddingLeft,mMeasuredHeight -mPaddingBottom,mPaint);
        }

    }

    @Override
    public void onParseFinished() {
        super.onParseFinished();

    }

    @Override
    protected boolean setFloatAttribute(int componentId, float value) {
        // ret stays true when the base class consumed the id; false from this method tells the
        // caller the id is unknown.
        boolean ret = super.setFloatAttribute(componentId, value);
        if (!ret) {
            ret = true;
            switch (componentId) {
                case -266541503:
                    // The float path converts to pixels just as the int path does, so the base
                    // width can be given either way.
                    progressBase = DisplayUtil.toPixels(value);
                break;
                default:{
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    protected boolean setIntAttribute(int componentId, int value) {
        boolean ret = super.setIntAttribute(componentId, value);
        if(!ret){
            ret = true;
            switch (componentId) {
                case -266541503:
                    progressBase = DisplayUtil.toPixels(value);
                break;
                case 3575610:
                    mType = value;
                break;
                case 94842723:
                    mProgressColor = value;
                    // The paint is updated at once so the next drawContent uses the new colour.
                    mPaint.setColor(mProgressColor);
                break;
                default:ret=false;
                    break;
            }
        }
        return ret;
    }

    /**
     * Each build call returns a new ProgressView bound to the given context and cache.
     */
    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(EngineContext context,ViewCache viewCache) {
            return new ProgressView(context,viewCache);
        }
    }
}
