package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;

/**
 * A star's danmaku: the star's avatar (once loaded) before its outlined text in mContentColor.
 */
public class StrokeStyle extends master.flame.danmaku.danmaku.model.c {

    public String mContent;
    public int mContentColor;

    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint mStrokePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private IDanmakuView mDanmakuView;
    private Drawable mAvatar;

    public StrokeStyle(Context context, DanmakuContext danmakuContext, IDanmakuView danmakuView) {
        super(context, danmakuContext);
        mDanmakuView = danmakuView;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2f);
        mStrokePaint.setColor(0xff000000);
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        mAvatar = drawable;
    }

    private String text(BaseDanmaku danmaku) {
        return mContent != null ? mContent : String.valueOf(danmaku.text);
    }

    @Override
    public void a(BaseDanmaku danmaku, a displayer, boolean fromWorkerThread) {
        mTextPaint.setTextSize(danmaku.textSize);
        mStrokePaint.setTextSize(danmaku.textSize);
        float height = mTextPaint.descent() - mTextPaint.ascent();
        danmaku.paintWidth = (mAvatar != null ? height : 0) + mTextPaint.measureText(text(danmaku));
        danmaku.paintHeight = height;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        float height = mTextPaint.descent() - mTextPaint.ascent();
        if (mAvatar != null) {
            mAvatar.setBounds((int) left, (int) top, (int) (left + height), (int) (top + height));
            mAvatar.draw(canvas);
            left += height;
        }
        float baseline = top - mTextPaint.ascent();
        canvas.drawText(text(danmaku), left, baseline, mStrokePaint);
        mTextPaint.setColor(mContentColor != 0 ? mContentColor : danmaku.textColor | 0xff000000);
        canvas.drawText(text(danmaku), left, baseline, mTextPaint);
    }

    @Override
    public void d(BaseDanmaku danmaku) {
        mAvatar = null;
    }
}
