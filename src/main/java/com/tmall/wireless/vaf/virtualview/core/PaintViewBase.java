package com.tmall.wireless.vaf.virtualview.core;

import android.graphics.Paint;

import com.tmall.wireless.vaf.engine.EngineContext;

/**
 * A virtual view that draws with its own paint.
 */
public abstract class PaintViewBase extends ViewBase {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintViewBase(EngineContext context, ViewCache viewCache) {
        super(context, viewCache);
    }
}
