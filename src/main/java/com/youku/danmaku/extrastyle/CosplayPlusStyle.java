/*
 * Lays out and paints a pill-shaped entry: an outer rounded rectangle in the danmaku's text color,
 * an inner one in a fixed resource color, and an avatar and bold text inside. All dimensions come
 * from resources in the constructor. The overload taking a displayer sets paintWidth from the
 * measured text plus fixed paddings, and sets paintHeight to the fixed height. The canvas-only
 * overload paints the two rectangles and the TextPaint overload paints the avatar and text on top,
 * both using danmaku.padding as a vertical offset.
 */
package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.youku.pad.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class CosplayPlusStyle extends master.flame.danmaku.danmaku.model.c {

    private TextPaint mTextPaint;
    private Paint bgPaint;
    private int mBgColor;
    private float height;
    private float bgPadding;
    private float imageSize;
    private float imagePaddingLeft;
    private float imagePaddingRight;
    private float bgPaddingRight;
    private Drawable defaultAvatar;
    private Drawable customDrawable;

    public CosplayPlusStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        Resources res = context.getResources();
        height = res.getDimension(R.dimen.danmaku_cosplay_plus_height);
        bgPadding = res.getDimension(R.dimen.danmaku_cosplay_plus_bg_padding);
        imageSize = res.getDimension(R.dimen.danmaku_cosplay_plus_image_size);
        imagePaddingLeft = res.getDimension(R.dimen.danmaku_cosplay_plus_image_padding_left);
        imagePaddingRight = res.getDimension(R.dimen.danmaku_cosplay_plus_image_padding_right);
        bgPaddingRight = res.getDimension(R.dimen.danmaku_cosplay_plus_bg_padding_right);
        defaultAvatar = res.getDrawable(R.drawable.danmu_cosplay_default_avatar);
        mBgColor = res.getColor(R.color.danmaku_cosplayer_plus_bg_default_color);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    public void setDrawable(Drawable d) {
        customDrawable = d;
    }

    @Override
    public void a(BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.b.a displayer, boolean fromWorkerThread) {

        mTextPaint.setTextSize(danmaku.textSize);
        // Width = text + 2 × bgPadding + image left padding + image + image right padding +
        // bgPaddingRight, e.g. 100 + 4 + 4 + 24 + 6 + 10 = 148.
        danmaku.paintWidth = mTextPaint.measureText(String.valueOf(danmaku.text)) + (bgPadding * 2 + imagePaddingLeft + imageSize + imagePaddingRight) + bgPaddingRight;
        danmaku.paintHeight = height;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint) {
        float l = left + bgPadding + imagePaddingLeft;
        // customDrawable first, else defaultAvatar; when neither exists the avatar is skipped and
        // the text keeps its place.
        Drawable drawable = (customDrawable != null) ? customDrawable : ((defaultAvatar != null) ? defaultAvatar : null);
        if (drawable != null) {
            // Centered vertically within height measured from danmaku.padding, not from top.
            drawable.setBounds((int) (l), (int) (danmaku.padding + (height - imageSize) / 2.0f), (int) (l + imageSize),
                    (int) (danmaku.padding + (height + imageSize) / 2.0f));
            drawable.draw(canvas);
        }


        l = l + imageSize + imagePaddingRight;
        mTextPaint.setTextSize(danmaku.textSize);
        mTextPaint.setColor(danmaku.textColor);
        // The baseline centers the font's ascent-to-descent box in height, e.g. height 40, ascent
        // -22 and descent 6 give (40 − 28) / 2 + padding + 22 = padding + 28.
        float f = (height - (mTextPaint.descent() - mTextPaint.ascent())) / 2.0f + danmaku.padding - mTextPaint.ascent();
        canvas.drawText(String.valueOf(danmaku.text), l, f, mTextPaint);

    }

    @Override
    public void d(BaseDanmaku danmaku) {

    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        bgPaint.setColor(danmaku.textColor);
        // The outer pill is drawn first and the inner one, inset by bgPadding on each side, covers
        // it, so the text color shows only as a ring bgPadding wide; both use half of height as
        // the corner radius.
        canvas.drawRoundRect(new RectF(left, danmaku.padding, left + danmaku.paintWidth, danmaku.padding + top + danmaku.paintHeight), height / 2.0f, height / 2.0f, bgPaint);
        bgPaint.setColor(mBgColor);
        canvas.drawRoundRect(new RectF(left + bgPadding, danmaku.padding + top + bgPadding, left + danmaku.paintWidth - bgPadding, danmaku.padding + top + danmaku.paintHeight - bgPadding), height / 2.0f, height / 2.0f, bgPaint);
    }
}
