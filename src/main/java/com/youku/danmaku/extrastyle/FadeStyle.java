package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;

/**
 * A star's reply to a user's danmaku: "nickName" quoted before the star's own text, the quote
 * drawn faded.
 */
public class FadeStyle extends master.flame.danmaku.danmaku.model.c {

    private static final int FADED_ALPHA = 0x99;

    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String mNickName;
    private String mStarName;

    public FadeStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setStarName(String starName) {
        mStarName = starName;
    }

    private String quote() {
        return TextUtils.isEmpty(mNickName) ? "" : "@" + mNickName + " ";
    }

    private String content(BaseDanmaku danmaku) {
        return (TextUtils.isEmpty(mStarName) ? "" : mStarName + ": ") + danmaku.text;
    }

    @Override
    public void setDrawable(Drawable drawable) {
    }

    @Override
    public void a(BaseDanmaku danmaku, a displayer, boolean fromWorkerThread) {
        mTextPaint.setTextSize(danmaku.textSize);
        danmaku.paintWidth = mTextPaint.measureText(quote()) + mTextPaint.measureText(content(danmaku));
        danmaku.paintHeight = mTextPaint.descent() - mTextPaint.ascent();
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        float baseline = top - mTextPaint.ascent();
        String quote = quote();
        mTextPaint.setColor(danmaku.textColor | 0xff000000);
        mTextPaint.setAlpha(FADED_ALPHA);
        canvas.drawText(quote, left, baseline, mTextPaint);
        mTextPaint.setAlpha(0xff);
        canvas.drawText(content(danmaku), left + mTextPaint.measureText(quote), baseline, mTextPaint);
    }

    @Override
    public void d(BaseDanmaku danmaku) {
    }
}
