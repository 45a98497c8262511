/*
 * Renders a danmaku as an icon followed by one line of text, with an optional stroke shadow and a
 * text colour chosen from a like state. The measuring overload reads the text size and line height
 * from the DanmakuSettings singleton and stores itemHeight, iconSize and textWidth in fields. The
 * text-drawing overload reuses those fields, so it depends on a measure having run with the same
 * settings. setDrawable installs an icon that takes precedence over the resource icon, and cI
 * stores the like state that applyTextColor reads on every text draw. The background-drawing
 * overload draws nothing.
 */
package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.pad.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;
import master.flame.danmaku.danmaku.model.c;

/**
 * 认知点的Style.
 *
 */
public class DanmuQaStyle extends c {

    private Drawable qMarkDrawable;
    private Drawable customDrawable;

    private float itemHeight;
    private float iconSize;
    private float textWidth;

    private float qaHeight;
    private float qaImageSize;
    private float qaTextSize;
    private float imagePaddingRight;
    private float textPaddingRight;
    private TextPaint mTextPaint;
    /**
     * Fallback text colour from resources, used when the danmaku's own textColor is 0.
     */
    private int mTextColor;
    /**
     * 1 and 2 select fixed resource colours; 0 and any other value keep the danmaku's own colour.
     */
    private int likeState;

    public DanmuQaStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        qMarkDrawable = mRes.getDrawable(R.drawable.icon_danmu_qmark);
        qaHeight = mRes.getDimension(R.dimen.danmu_qa_height);
        qaImageSize = mRes.getDimension(R.dimen.danmu_qa_image_size);
        qaTextSize = mRes.getDimensionPixelSize(R.dimen.danmu_qa_text_size);
        imagePaddingRight = mRes.getDimension(R.dimen.danmu_qa_image_padding_right);
        textPaddingRight = mRes.getDimension(R.dimen.danmu_qa_text_padding_right);
        mTextColor = mRes.getColor(R.color.danmu_qa_text_color);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        // This size only lasts until the first measure, which replaces it with the DanmakuSettings
        // text size.
        mTextPaint.setTextSize(qaTextSize);
        mTextPaint.setColor(mTextColor);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Stored for the text-drawing overload, where a non-null value wins over the resource
        // icon; setting null falls back to the resource icon.
        customDrawable = drawable;
    }

    @Override
    public void a(BaseDanmaku danmaku, a dispDisplayer, boolean fromWorkerThread) {
        mTextPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
        itemHeight = DanmakuSettings.getInstance().getTextLineHeight();
        // The icon is the line height minus two density-scaled pixels, leaving one on each side;
        // e.g. line height 40 at density 2 gives an icon of 36.
        iconSize = itemHeight - 2 * DanmakuSettings.getInstance().mDensity;
        String content = String.valueOf(danmaku.text);
        textWidth = mTextPaint.measureText(content);
        // No left padding is added, so the icon starts exactly at the left edge passed to the
        // drawing overload.
        danmaku.paintWidth = iconSize + imagePaddingRight + textWidth + textPaddingRight;
        danmaku.paintHeight = itemHeight;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {

    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint) {
        Drawable icon = null;
        if (customDrawable != null) {
            icon = customDrawable;
        } else if (qMarkDrawable != null) {
            icon = qMarkDrawable;
        }

        if (icon != null) {
            // Centres the icon in the line: itemHeight 40 and iconSize 36 give bounds from top+2
            // to top+38.
            icon.setBounds((int) left, (int) (top + (itemHeight - iconSize) / 2),
                    (int) (left + iconSize), (int) (top + (itemHeight + iconSize) / 2));
            icon.draw(canvas);
        }

        // draw text
        left = left + iconSize + imagePaddingRight;
        // Measured with the size set during the last measure, so it matches the line height used
        // for centring.
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();

        // draw shadow (text with stroke)
        if (DanmakuUtils.hasTextShadow(danmaku)) {
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStrokeWidth(mDanmakuContext.abM());
            //the shadow color has no alpha value
            mTextPaint.setColor(danmaku.textShadowColor & 0x00FFFFFF);
            // Applied after setColor so the stroke takes the alpha of the paint passed in rather
            // than the colour's own alpha.
            mTextPaint.setAlpha(textPaint.getAlpha());
            // The stroke pass is drawn first so the filled text that follows covers its inner
            // part, leaving only an outline around the glyphs.
            canvas.drawText(String.valueOf(danmaku.text), left,
                    top + (itemHeight - textHeight) / 2 - mTextPaint.ascent(), mTextPaint);
        }

        // draw text
        if (danmaku.boldText) {
            // Set explicitly in both branches because the same paint object is reused for every
            // danmaku this style draws.
            mTextPaint.setFakeBoldText(true);
        } else {
            mTextPaint.setFakeBoldText(false);
        }
        // Resets style and alpha that the shadow pass may have changed, so the fill pass is not
        // drawn as an outline.
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAlpha(master.flame.danmaku.danmaku.model.b.MAX);
        applyTextColor(danmaku);
        canvas.drawText(String.valueOf(danmaku.text), left, top + (itemHeight - textHeight) / 2 - mTextPaint.ascent(), mTextPaint);
    }

    @Override public void d(BaseDanmaku danmaku) {

    }

    @Override
    public void cI(int likeState) {
        // Only stored; it takes effect on the next text draw through applyTextColor, and no redraw
        // is requested here.
        this.likeState = likeState;
    }

    private void applyTextColor(final BaseDanmaku danmku) {
        // Cases 0 and default behave alike: a danmaku textColor of 0 is treated as "unset" and the
        // resource colour is used. Cases 1 and 2 look up their colour from resources on every
        // call.
        switch (likeState) {
        case 0:
            if (danmku.textColor != 0) {
                mTextPaint.setColor(danmku.textColor);
            } else {
                mTextPaint.setColor(mTextColor);
            }
            break;
        case 1:
            mTextPaint.setColor(mContext.getResources().getColor(R.color.danmu_like_icon_text_color));
            break;
        case 2:
            mTextPaint.setColor(mContext.getResources().getColor(R.color.danmu_lh_dialog_hate_text_checked));
            break;
        default:
            if (danmku.textColor != 0) {
                mTextPaint.setColor(danmku.textColor);
            } else {
                mTextPaint.setColor(mTextColor);
            }
            break;
        }
    }
}
