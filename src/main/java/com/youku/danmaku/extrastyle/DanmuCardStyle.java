/*
 * Measures and paints a pill-shaped card danmaku: a rounded background, then an icon and one line
 * of text laid out left to right. The constructor reads every size, colour and the icon from
 * resources once. The measuring overload of a turns those sizes plus the text width into the
 * danmaku's paintWidth and paintHeight. The two drawing overloads then read that paint size for
 * the background and centre the icon and text inside it. The literal "bitmap" is removed from the
 * text both when measuring and when drawing, so the measured width matches the drawn string.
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
import master.flame.danmaku.danmaku.model.android.b.a;
import master.flame.danmaku.danmaku.model.c;

/**
 * a style for displaying cards
 */

public class DanmuCardStyle extends c {
    private Drawable cardIcon;
    private Paint bgPaint;
    private Paint textPaint;

    private int cardHeight;
    private float bgPadding;
    private float flopPaddingRight;
    private float imagePaddingRight;
    private float imagePaddingLeft;
    /**
     * Rewritten on every measure from the text paint; the drawing overloads place the text without
     * reading it.
     */
    private float textWidth;

    public DanmuCardStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        Resources res = context.getResources();
        cardIcon = res.getDrawable(R.drawable.icon_danmu_card_clicked);
        cardHeight = res.getDimensionPixelSize(R.dimen.danmu_card_height);
        bgPadding = res.getDimensionPixelSize(R.dimen.danmu_card_bg_padding);
        flopPaddingRight = res.getDimensionPixelSize(R.dimen.danmu_star_flop_bg_padding_right);
        imagePaddingRight = res.getDimensionPixelSize(R.dimen.danmu_card_image_padding_right);
        imagePaddingLeft = res.getDimensionPixelSize(R.dimen.danmu_card_image_padding_left);

        int bgColor = res.getColor(R.color.danmu_card_bg);
        int textColor = res.getColor(R.color.white);
        float textSize = res.getDimensionPixelSize(R.dimen.danmu_card_text_size);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        // Text size and colour are fixed here and never changed later, so every card draws its
        // text at the same size regardless of the danmaku's own settings.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    /**
     * Ignores the given drawable, so the icon is always the one loaded from resources in the
     * constructor.
     */
    @Override
    public void setDrawable(Drawable drawable) {
    }

    @Override
    public void a(final BaseDanmaku danmaku, a dispDisplayer, final boolean fromWorkerThread) {
        String content = String.valueOf(danmaku.text);
        // Strips every occurrence of "bitmap" before measuring; the text-drawing overload strips
        // it the same way, keeping measured and drawn widths equal.
        content = content.replace("bitmap", "");
        textWidth = textPaint.measureText(content);

        // The width sums both background paddings, the icon, the paddings on either side of it,
        // the text and a right padding; e.g. 4+4+20+6+4+50+8 gives 96.
        danmaku.paintWidth = bgPadding + bgPadding + cardIcon.getIntrinsicWidth()
                + imagePaddingRight + imagePaddingLeft + textWidth + flopPaddingRight;
        danmaku.paintHeight = cardHeight;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        RectF tmpRect = new RectF(left, top, danmaku.paintWidth + left, danmaku.paintHeight + top);
        // A corner radius of half the card height makes both ends semicircular; cardHeight 30
        // gives radius 15 (integer division, so an odd height rounds down).
        canvas.drawRoundRect(tmpRect, cardHeight / 2, cardHeight / 2, bgPaint);
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        float posLeft = left + bgPadding + imagePaddingLeft;
        // Centres the icon vertically in the card: with cardHeight 30 and an icon 20 high, it
        // spans top+5 to top+25.
        cardIcon.setBounds((int) posLeft,
                (int) (top + (cardHeight - cardIcon.getIntrinsicHeight()) / 2),
                (int) (posLeft + cardIcon.getIntrinsicWidth()),
                (int) (top + (cardHeight + cardIcon.getIntrinsicHeight()) / 2));
        cardIcon.draw(canvas);

        float textleft = posLeft + cardIcon.getIntrinsicWidth() + imagePaddingRight;
        float textHeight = textPaint.descent() - textPaint.ascent();

        String content = String.valueOf(danmaku.text);
        content = content.replace("bitmap", "");
        // Since ascent is negative, subtracting it turns the top of the centred text box into a
        // baseline; with cardHeight 30, textHeight 18 and ascent -14, the baseline sits at top+20.
        canvas.drawText(content, textleft, top + (cardHeight - textHeight) / 2 - textPaint.ascent(), textPaint);
    }

    @Override
    public void d(BaseDanmaku danmaku) {
    }
}
