/*
 * Lays out and paints a system notice: an icon with a small mark in its corner, the text title +
 * ':' + content, and, when showGuide is set, a click-guide drawable at the right end. All of it
 * sits on a rounded background whose color depends on showGuide. Callers set the public fields on
 * the style before use, so one instance holds one notice. When mTitle is null or mContent is
 * empty, each of the three overloads returns without drawing or sizing. The sizing overload also
 * overwrites the height field, which both drawing overloads read.
 */
package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.pad.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class SystemStyle extends master.flame.danmaku.danmaku.model.c {

    public int mContentColor;
    public String mTitle;
    public String mContent;
    public boolean showGuide;
    public Drawable customDrawable;

    private TextPaint mTextPaint;
    private Paint bgPaint;
    private float titleSize;
    private float contentSize;
    private float imagePaddingLeft;
    private float imagePaddingRight;
    private float guidePaddingLeft;
    private float guidePaddingRight;
    private float imageSize;
    private float height;
    private float padding;
    private Drawable defaultIcon;
    private float titleWidth;
    private Drawable clickGuideDrawable;
    private Drawable youkuMarkDrawable;
    private float markWidth;
    private float guideWidth;
    private float markPadding;
    private int bgClickableColor;
    private int bgUnclickableColor;

    public SystemStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        Resources res = context.getResources();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        // Both sizes read the same dimension, so title and content share one text size.
        titleSize = res.getDimension(R.dimen.danmaku_sys_content);
        contentSize = res.getDimension(R.dimen.danmaku_sys_content);
        imagePaddingLeft = res.getDimension(R.dimen.danmaku_sys_image_padding_left);
        imagePaddingRight = res.getDimension(R.dimen.danmaku_sys_image_padding_right);
        guidePaddingLeft = res.getDimension(R.dimen.danmaku_sys_guide_padding_left);
        guidePaddingRight = res.getDimension(R.dimen.danmaku_sys_guide_padding_right);
        imageSize = res.getDimension(R.dimen.danmaku_sys_image_size);
        // Initial value only; sizing replaces it with imageSize plus two density units.
        height = res.getDimension(R.dimen.danmaku_sys_height);
        padding = res.getDimension(R.dimen.danmaku_sys_padding);
        markPadding = res.getDimension(R.dimen.danmaku_sys_mark_padding);
        bgClickableColor = res.getColor(R.color.danmaku_sys_bg_clickable);
        bgUnclickableColor = res.getColor(R.color.danmaku_sys_bg_unclickable);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgClickableColor);
        defaultIcon = res.getDrawable(R.drawable.danmaku_system_default);

        youkuMarkDrawable = res.getDrawable(R.drawable.danmaku_system_youku_mark);
        // Used as both width and height when the mark is placed, and likewise guideWidth for the
        // guide.
        markWidth = youkuMarkDrawable.getIntrinsicWidth();

        clickGuideDrawable = res.getDrawable(R.drawable.danmaku_system_click_guide);
        guideWidth = clickGuideDrawable.getIntrinsicWidth();
    }

    @Override
    public void setDrawable(Drawable d) {
        customDrawable = d;
    }

    @Override
    public void a(BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.b.a displayer, boolean fromWorkerThread) {

        if (mTitle == null || TextUtils.isEmpty(mContent)) {

            if (DanmakuLog.isDebug()) {
                DanmakuLog.logError("Danmaku_SYSDANMU", "SysDanmuStyle(onMeasure): mTitle or mContent is null!");
            }

            // Returns before paintWidth and paintHeight are set, leaving the danmaku's existing
            // values.
            return;
        }

        mTextPaint.setTextSize(titleSize);
        // Because titleSize equals contentSize, the sum of the two widths matches the single
        // string drawn later.
        titleWidth = mTextPaint.measureText(mTitle + ":");
        mTextPaint.setTextSize(contentSize);
        float textWidth = mTextPaint.measureText(mContent);
        // With the guide, its width and both of its paddings follow the text; without it only
        // guidePaddingRight does. e.g. text 150, image paddings 4 and 6, image 24, title 40, guide
        // 16 with paddings 8 and 8 give 256.
        if (showGuide) {
            danmaku.paintWidth = textWidth + (imagePaddingLeft + imageSize + imagePaddingRight + titleWidth) + guideWidth + guidePaddingLeft + guidePaddingRight;
        } else {
            danmaku.paintWidth = textWidth + (imagePaddingLeft + imageSize + imagePaddingRight + titleWidth) + guidePaddingRight;
        }
        // e.g. imageSize 24 at density 2 gives 28, so the icon drawn one unit down has one unit
        // free above and below.
        height = imageSize + 2 * DanmakuSettings.getInstance().mDensity;
        danmaku.paintHeight = height;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {

        if (mTitle == null || TextUtils.isEmpty(mContent)) {
            return;
        }

        // The guide decides the background: the clickable color when it is shown, the unclickable
        // one otherwise.
        if (!showGuide) {
            bgPaint.setColor(bgUnclickableColor);
        } else {
            bgPaint.setColor(bgClickableColor);
        }
        // Uses the height set in sizing, with a corner radius of half of it, so the ends are fully
        // rounded.
        canvas.drawRoundRect(new RectF(left, top, left + danmaku.paintWidth, top + height), height / 2, height / 2, bgPaint);
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint) {

        if (mTitle == null || TextUtils.isEmpty(mContent)) {
            return;
        }

        float l = left;
        l += imagePaddingLeft;

        Drawable drawable = (customDrawable != null) ? customDrawable : ((defaultIcon != null) ? defaultIcon : null);
        if (drawable != null) {
            drawable.setBounds((int) (l), (int) (top + 1 * DanmakuSettings.getInstance().mDensity), (int) (l + imageSize),
                    (int) (top + imageSize + 1 * DanmakuSettings.getInstance().mDensity));
            drawable.draw(canvas);

            // The mark is a markWidth square at the icon's right edge and the entry's bottom,
            // drawn only when an icon exists.
            youkuMarkDrawable.setBounds((int) (l + imageSize - markWidth), (int) (top + height - markWidth), (int) (l + imageSize), (int) (top + height));
            youkuMarkDrawable.draw(canvas);
        }


        l = l + imageSize + imagePaddingRight;
        mTextPaint.setTextSize(contentSize);
        mTextPaint.setColor(mContentColor);
        // This adds ascent and descent rather than taking their difference: baseline = top +
        // (height − ascent − descent) / 2, e.g. height 28, ascent -20, descent 5 give top + 21.5.
        float f = (height - (mTextPaint.descent() + mTextPaint.ascent())) / 2 + top;
        canvas.drawText(mTitle + ":" + mContent, l, f, mTextPaint);

        if (showGuide) {
            // Right-aligned inside paintWidth with guidePaddingRight after it, and centered
            // vertically as a guideWidth square.
            int offset = (int) (left + danmaku.paintWidth - guidePaddingRight - guideWidth);
            int guideTop = (int) ((height - guideWidth) / 2 + top);
            clickGuideDrawable.setBounds(offset, guideTop, (int) (offset + guideWidth), (int) ((height + guideWidth) / 2 + top));
            clickGuideDrawable.draw(canvas);
        }
    }

    @Override
    public void d(BaseDanmaku danmaku) {

    }
}
