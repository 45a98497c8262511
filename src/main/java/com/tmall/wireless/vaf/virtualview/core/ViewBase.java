package com.tmall.wireless.vaf.virtualview.core;

import android.graphics.Canvas;

import com.tmall.wireless.vaf.engine.EngineContext;

/**
 * A virtual view: measured and drawn on its host's canvas, set up by attribute ids from a
 * template.
 */
public abstract class ViewBase {
    protected final EngineContext mContext;
    protected final ViewCache mViewCache;

    protected int mMeasuredWidth;
    protected int mMeasuredHeight;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    public interface IBuilder {
        ViewBase build(EngineContext context, ViewCache viewCache);
    }

    public ViewBase(EngineContext context, ViewCache viewCache) {
        mContext = context;
        mViewCache = viewCache;
    }

    /** Back to the state of a new view, before it is bound again. */
    public void reset() {
        mMeasuredWidth = 0;
        mMeasuredHeight = 0;
    }

    public void onParseFinished() {
    }

    protected void drawContent(Canvas canvas) {
    }

    /** True when the id is one this view knows; the subclasses add their own ids. */
    protected boolean setIntAttribute(int componentId, int value) {
        return false;
    }

    protected boolean setFloatAttribute(int componentId, float value) {
        return false;
    }
}
