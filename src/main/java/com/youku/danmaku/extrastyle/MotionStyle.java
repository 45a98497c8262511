package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;

/**
 * A danmaku whose text moves on its own path; it is measured and drawn as its plain text.
 */
public class MotionStyle extends master.flame.danmaku.danmaku.model.c {

    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public MotionStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
    }

    @Override
    public void setDrawable(Drawable drawable) {
    }

    @Override
    public void a(BaseDanmaku danmaku, a displayer, boolean fromWorkerThread) {
        mTextPaint.setTextSize(danmaku.textSize);
        danmaku.paintWidth = mTextPaint.measureText(String.valueOf(danmaku.text));
        danmaku.paintHeight = mTextPaint.descent() - mTextPaint.ascent();
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        mTextPaint.setColor(danmaku.textColor | 0xff000000);
        canvas.drawText(String.valueOf(danmaku.text), left, top - mTextPaint.ascent(), mTextPaint);
    }

    @Override
    public void d(BaseDanmaku danmaku) {
    }
}
