package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;

/**
 * The like mark that rises from a liked danmaku: just its icon, drawn where the danmaku is.
 */
public class DanmuLikeFlagStyle extends master.flame.danmaku.danmaku.model.c {

    private IDanmakuView mDanmakuView;
    private Drawable mDrawable;

    public DanmuLikeFlagStyle(Context context, DanmakuContext danmakuContext, IDanmakuView danmakuView) {
        super(context, danmakuContext);
        mDanmakuView = danmakuView;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void a(BaseDanmaku danmaku, a displayer, boolean fromWorkerThread) {
        danmaku.paintWidth = mDrawable == null ? 0 : mDrawable.getIntrinsicWidth();
        danmaku.paintHeight = mDrawable == null ? 0 : mDrawable.getIntrinsicHeight();
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        if (mDrawable != null) {
            mDrawable.setBounds((int) left, (int) top, (int) (left + danmaku.paintWidth), (int) (top + danmaku.paintHeight));
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        a(danmaku, canvas, left, top);
    }

    @Override
    public void d(BaseDanmaku danmaku) {
        mDrawable = null;
        mDanmakuView = null;
    }
}
