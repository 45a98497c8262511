/*
 * Lays out and paints a danmaku entry made of an avatar image, its text, and optionally a vote
 * badge or a like count, with an optional underline and rounded border. The overload taking a
 * displayer sizes the entry. It sets text sizes from the shared DanmakuSettings singleton, stores
 * imageSize and textWidth in fields, and writes paintWidth, paintHeight and the badge metrics onto
 * the danmaku. The overload taking a Canvas and TextPaint then draws from those stored values, so
 * it relies on the sizing call having run for the same danmaku first. textPaint and likeIconPaint
 * are reused and resized on every call, so their state on entry to a method carries no meaning.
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

import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class AvatarLikeStyle extends master.flame.danmaku.danmaku.model.c {

    /**
     * Avatar edge length in pixels, recomputed on each sizing call from the settings line height;
     * the draw call reads it to place the avatar and the text after it.
     */
    public float imageSize;
    private float imagePaddingRight;
    /**
     * Fallback avatar, used whenever setDrawable has not supplied a drawable or was given null.
     */
    private Drawable defaultAvatar;
    private Drawable customDrawable;
    private Paint underlinePaint;
    private Paint textPaint;
    private Paint mBorderPaint;
    private Paint likeBgPaint;
    /**
     * Starts at 1 and is multiplied by the display density in the constructor, so it ends up in
     * pixels; the draw call shifts the avatar right by it when a border is shown.
     */
    private float borderWidth = 1;
    private float mBorderRadius;
    /**
     * Width of the full text at the regular size, set during sizing and reused in draw to place
     * the like count after the text.
     */
    private float textWidth;
    private TextPaint likeIconPaint;
    /**
     * Set through cI. 1 and 2 pick resource colors for the main text in applyTextColor; any other
     * value keeps the danmaku's own textColor.
     */
    private int colorMode;

    public AvatarLikeStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        Resources res = context.getResources();
        defaultAvatar = res.getDrawable(R.drawable.danmu_cosplay_default_avatar);
        imagePaddingRight = res.getDimension(R.dimen.danmaku_cosplay_image_padding_right);
        // 4 dp in pixels; when a border color is set it is added twice to the width and once to
        // the height.
        mBorderRadius = DanmakuUtils2.dpToPx(context, 4);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);

        underlinePaint = new Paint();
        underlinePaint.setStrokeWidth(4);
        underlinePaint.setStyle(Paint.Style.STROKE);

        float density = danmakuContext.abN().getDensity();
        // e.g. density 3 makes the border stroke 3 px wide.
        borderWidth = borderWidth * density;
        mBorderPaint = new Paint();
        mBorderPaint.setStrokeWidth(borderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);

        // Not created here; its text size and color are set again before each use.
        likeIconPaint = danmakuContext.abN().aby();
        likeBgPaint = new Paint();
        likeBgPaint.setAntiAlias(true);
    }

    @Override
    public void setDrawable(Drawable d) {
        customDrawable = d;
    }

    /**
     * Width is the badge or like-count width, plus avatar, gap and text, plus border room when
     * borderColor is non-zero. Example without badge or border: imageSize 40, imagePaddingRight 8
     * and text width 120 give paintWidth 168.
     */
    @Override
    public void a(BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.b.a displayer, boolean fromWorkerThread) {
        textPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
        // Leaves two density units of the line height free, e.g. line height 48 at density 2 gives
        // 44; the draw call offsets the avatar by one of those units.
        imageSize = DanmakuSettings.getInstance().getTextLineHeight() - DanmakuSettings.getInstance().mDensity * 2;

        // Measured at the regular size before the badge branch shrinks textPaint, so textWidth
        // reflects the main text only.
        textWidth = textPaint.measureText(String.valueOf(danmaku.text));
        float iconWidth = 0;
        // Status 1 needs allowOverlap and status 2 needs simpleMode. A non-zero status without its
        // matching flag enters this branch but leaves iconWidth at 0 and skips the debug
        // like-count branch.
        if (danmaku.votedStatus != 0 && (DanmakuSettings.getInstance().allowOverlap || DanmakuSettings.getInstance().simpleMode)) {
            likeIconPaint.setTextSize(DanmakuSettings.getInstance().getSubTextSize());
            danmaku.likeIconBgLeftMargin = 6 * DanmakuSettings.getInstance().mDensity;
            // Radius is half the regular text size, read before textPaint is switched to the sub
            // size on the next step.
            danmaku.likeIconBgRadius = textPaint.getTextSize() / 2;
            danmaku.likeIconTextPadding = 3 * DanmakuSettings.getInstance().mDensity;

            // The count is measured at the sub size, the same size the draw call uses to paint it.
            textPaint.setTextSize(DanmakuSettings.getInstance().getSubTextSize());
            if (danmaku.votedStatus == 1 && DanmakuSettings.getInstance().allowOverlap) {
                danmaku.likeIconWidth = likeIconPaint.measureText(danmaku.likeIcon);
                danmaku.likeTextWidth = textPaint.measureText(danmaku.likeCountStr);
                // Badge width = margin + two radii + padding + icon + count, e.g. 12 + 16 + 6 + 20
                // + 24 = 78.
                iconWidth = danmaku.likeIconBgLeftMargin + danmaku.likeIconBgRadius * 2 + danmaku.likeIconTextPadding + danmaku.likeIconWidth + danmaku.likeTextWidth;
            } else if (danmaku.votedStatus == 2 && DanmakuSettings.getInstance().simpleMode) {
                danmaku.likeIconWidth = likeIconPaint.measureText(danmaku.unlikeIcon);
                danmaku.likeTextWidth = textPaint.measureText(danmaku.unlikeCountStr);
                iconWidth = danmaku.likeIconBgLeftMargin + danmaku.likeIconBgRadius * 2 + danmaku.likeIconTextPadding + danmaku.likeIconWidth + danmaku.likeTextWidth;
            }

        } else if (danmaku.showLikeCount && DanmakuSettings.getInstance().debugMode) {
            // The debug like count uses the regular size for both icon and count and puts
            // iconMargin on each side of the icon, hence the 2 × margin in the width.
            likeIconPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
            danmaku.iconMargin = 6 * DanmakuSettings.getInstance().mDensity;
            danmaku.likeIconWidth = likeIconPaint.measureText(danmaku.highLikeIcon);
            danmaku.likeTextWidth = textPaint.measureText(danmaku.likeCountStr);
            iconWidth = danmaku.iconMargin * 2 + danmaku.likeIconWidth + danmaku.likeTextWidth;
        }

        // With a border, the width grows by two radii and the height by one radius.
        if (danmaku.borderColor != 0) {
            danmaku.paintWidth = iconWidth + (imageSize + imagePaddingRight + textWidth) + mBorderRadius * 2;
            danmaku.paintHeight = Math.max(imageSize, DanmakuSettings.getInstance().getTextLineHeight()) + mBorderRadius;
        } else {
            danmaku.paintWidth = iconWidth + (imageSize + imagePaddingRight + textWidth);
            danmaku.paintHeight = Math.max(imageSize, DanmakuSettings.getInstance().getTextLineHeight());
        }
    }

    /**
     * Paints the avatar, then the text, then the badge or like count, then the underline, then the
     * border, using the metrics stored by the sizing overload; left and top are the entry's
     * origin.
     */
    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        // Reset because sizing or an earlier draw may have left textPaint at the sub size.
        textPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
        float l = left;
        // Moves the content right by the stroke width so the avatar does not sit under the border.
        if (danmaku.borderColor != 0) {
            l += borderWidth;
        }
        Drawable drawable = (customDrawable != null) ? customDrawable : defaultAvatar;
        // The avatar square starts one density unit below top, inside the two units that sizing
        // removed from the line height.
        drawable.setBounds((int) (l), (int) (top + 1 * DanmakuSettings.getInstance().mDensity), (int) (l + imageSize),
                (int) (top + imageSize + 1 * DanmakuSettings.getInstance().mDensity));
        // Uses the passed paint's alpha so the avatar fades together with the text.
        drawable.setAlpha(paint.getAlpha());
        drawable.draw(canvas);

        float textX = l + (imageSize + imagePaddingRight);
        // Pre-split lines, when present, replace text; a single line uses the same baseline as
        // unsplit text.
        if (danmaku.lines != null) {
            String[] lines = danmaku.lines;
            if (lines.length == 1) {
                drawLineText(danmaku, lines[0], textX, DanmakuUtils.getTextBaseline(paint, top), canvas, paint);
            } else {

                // Each line gets an equal slice of paintHeight. Because ascent is negative,
                // subtracting it moves the baseline below the top of the slice. e.g. paintHeight
                // 96 with 2 lines gives h 48, and with ascent -28 the second baseline is top + 76.
                // Null or empty lines are skipped but keep their slice.
                float h = (danmaku.paintHeight / lines.length);

                float fontHeight = textPaint.ascent();
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i] == null || lines[i].length() == 0) {
                        continue;
                    }
                    float t = top + h * i - fontHeight;
                    drawLineText(danmaku, lines[i], textX, t, canvas, paint);
                }
            }
        } else {
            drawLineText(danmaku, danmaku.text.toString(), textX, DanmakuUtils.getTextBaseline(paint, top), canvas, paint);
            master.flame.danmaku.danmaku.a.b.a(danmaku, canvas, textX, top, paint, DanmakuUtils.getTextBaseline(paint, top), textWidth);

        }
        String icon = null;
        String likeCount = null;
        // Same conditions as in sizing, so the badge metrics read below were set by the sizing
        // call for this danmaku.
        if (danmaku.votedStatus != 0 && (DanmakuSettings.getInstance().allowOverlap || DanmakuSettings.getInstance().simpleMode)) {
            if (danmaku.votedStatus == 1 && DanmakuSettings.getInstance().allowOverlap) {
                likeBgPaint.setColor(0xCCFF4A4A);
                icon = danmaku.likeIcon;
                likeCount = danmaku.likeCountStr;
            } else if (danmaku.votedStatus == 2 && DanmakuSettings.getInstance().simpleMode) {
                likeBgPaint.setColor(0xCC2692FF);
                icon = danmaku.unlikeIcon;
                likeCount = danmaku.unlikeCountStr;
            }
            // Both stay null when the status lacks its matching flag, and then no badge is drawn.
            if (icon != null && likeCount != null) {
                float textHeight = DanmakuSettings.getInstance().getTextLineHeight();
                float textSize = paint.getTextSize();
                // This local holds the vertical inset that centers a text-size-tall band in the
                // line, e.g. line height 48 and size 32 give 8, so the badge spans top + 8 to top
                // + 40.
                float textWidth = (textHeight - textSize) / 2;
                float iconMargin = danmaku.likeIconBgLeftMargin;
                float textW = paint.measureText(danmaku.text.toString());
                // The badge starts one margin after the text, measured again here with the passed
                // paint.
                float bgLeft = textX + (textW + iconMargin);
                // The badge width is the sizing width without the left margin: two radii, icon,
                // count and padding.
                RectF rectF = new RectF(bgLeft, top + textWidth, bgLeft + danmaku.likeIconBgRadius * 2 + danmaku.likeIconWidth + danmaku.likeTextWidth + danmaku.likeIconTextPadding, top + (textHeight + textSize) / 2);
                canvas.drawRoundRect(rectF, danmaku.likeIconBgRadius, danmaku.likeIconBgRadius, likeBgPaint);

                if (DanmakuLog.isDebug()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("danmaku.text: ");
                    builder.append(danmaku.text);
                    builder.append(", textWidth: ");
                    builder.append(textW);
                    builder.append(", likeIconBgLeftMargin: ");
                    builder.append(iconMargin);
                    builder.append(", likeIconBgRadius: ");
                    builder.append(danmaku.likeIconBgRadius);
                    builder.append(", likeIconTextPadding: ");
                    builder.append(danmaku.likeIconWidth);
                    builder.append(", likeTextWidth: ");
                    builder.append(danmaku.likeTextWidth);
                }

                likeIconPaint.setTextSize(DanmakuSettings.getInstance().getSubTextSize());
                likeIconPaint.setColor(Color.WHITE);
                float iconBaseline = DanmakuUtils.getTextBaseline(likeIconPaint, top);
                // Icon and count start one radius inside the badge, clear of its rounded left end.
                float currentTextLeft = bgLeft + danmaku.likeIconBgRadius;
                canvas.drawText(icon, currentTextLeft + (((int) danmaku.likeIconWidth) >> 1), iconBaseline, likeIconPaint);

                textPaint.setTextSize(DanmakuSettings.getInstance().getSubTextSize());
                textPaint.setColor(Color.WHITE);
                float textBaseline = DanmakuUtils.getTextBaseline(textPaint, top);
                // The count follows the icon's width plus the padding, at the sub size used when
                // it was measured.
                canvas.drawText(likeCount, danmaku.likeIconWidth + danmaku.likeIconTextPadding + currentTextLeft, textBaseline, textPaint);
            }
        } else if (danmaku.showLikeCount && DanmakuSettings.getInstance().debugMode) {
            textPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
            likeIconPaint.setTextSize(DanmakuSettings.getInstance().getTextSize());
            // A non-zero textColor2 switches the icon, and below the count, to a fixed color;
            // otherwise textColor is used with its alpha cleared, and the passed paint's alpha is
            // then applied.
            if (danmaku.textColor2 == 0) {
                likeIconPaint.setColor(danmaku.textColor & 0xffffff);
            } else {
                likeIconPaint.setColor(0xFFE3CB99);
            }
            likeIconPaint.setAlpha(paint.getAlpha());
            float iconBaseline = DanmakuUtils.getTextBaseline(likeIconPaint, top);
            // Starts one margin after the main text; after the icon one more margin is added,
            // matching the 2 × margin in sizing.
            float currentTextLeft = textWidth + danmaku.iconMargin + textX;
            canvas.drawText(danmaku.highLikeIcon, currentTextLeft + (((int) danmaku.likeIconWidth) >> 1), iconBaseline, likeIconPaint);
            currentTextLeft += danmaku.likeIconWidth + danmaku.iconMargin;
            //draw text shadow
            if (DanmakuUtils.hasTextShadow(danmaku)) {
                // The shadow is a stroke pass that must come before the fill pass so the fill lies
                // on top of it.
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(mDanmakuContext.abM());
                textPaint.setColor(danmaku.textShadowColor & 0x00ffffff);
                textPaint.setAlpha(paint.getAlpha());
                canvas.drawText(danmaku.likeCountStr, currentTextLeft, iconBaseline, textPaint);
            }

            // Reset on every call because textPaint is shared by all entries drawn with this
            // style.
            if (danmaku.boldText) {
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setFakeBoldText(false);
            }
            textPaint.setStyle(Paint.Style.FILL);
            if (danmaku.textColor2 == 0) {
                textPaint.setColor(danmaku.textColor & 0xffffff);
            } else {
                textPaint.setColor(0xFFE3CB99);
            }
            textPaint.setAlpha(paint.getAlpha());
            canvas.drawText(danmaku.likeCountStr, currentTextLeft, iconBaseline, textPaint);
        }
        if (danmaku.underlineColor != 0) {
            underlinePaint.setColor(danmaku.underlineColor);
            // A 4 px stroke whose line sits 4 px above the bottom, spanning the full paintWidth
            // from left, not from the border-shifted origin.
            float bottom = top + danmaku.paintHeight - 4;
            float right = left + danmaku.paintWidth;
            canvas.drawLine(left, bottom, right, bottom, underlinePaint);
        }
        if (danmaku.borderColor != 0) {
            mBorderPaint.setColor(danmaku.borderColor);
            // Uses the line height rather than paintHeight, with a corner radius of half the line
            // height, so the ends are fully rounded.
            RectF rectF = new RectF(left, top, left + danmaku.paintWidth, top + DanmakuSettings.getInstance().getTextLineHeight());
            canvas.drawRoundRect(rectF, DanmakuSettings.getInstance().getTextLineHeight() / 2, DanmakuSettings.getInstance().getTextLineHeight() / 2, mBorderPaint);
        }
    }

    @Override
    public void d(BaseDanmaku danmaku) {

    }

    /**
     * Empty: nothing is drawn by the overload that takes only a canvas and a position.
     */
    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {

    }

    @Override
    public void cI(int mode) {
        colorMode = mode;
    }

    /**
     * Draws one line at baseline top in two passes, an optional shadow stroke and then the fill in
     * the color picked by colorMode. Both passes take the passed paint's alpha. Style and fake
     * bold are set every time because textPaint is shared.
     */
    private void drawLineText(BaseDanmaku danmaku, String lineText, float left, float top, Canvas canvas, Paint paint) {
        if (DanmakuUtils.hasTextShadow(danmaku)) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(mDanmakuContext.abM());
            // The mask clears the color's alpha so the following setAlpha alone decides opacity.
            textPaint.setColor(danmaku.textShadowColor & 0x00ffffff);
            textPaint.setAlpha(paint.getAlpha());
            canvas.drawText(lineText, left, top, textPaint);
        }

        if (danmaku.boldText) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        textPaint.setStyle(Paint.Style.FILL);
        applyTextColor(danmaku);
        textPaint.setAlpha(paint.getAlpha());
        canvas.drawText(lineText, left, top, textPaint);
    }

    private void applyTextColor(BaseDanmaku danmaku) {
        // Resource colors are looked up on every call and have their alpha cleared, like the
        // default color.
        switch (colorMode) {
            case 1:
                int mode1Color = mContext.getResources().getColor(R.color.danmu_like_icon_text_color);
                textPaint.setColor(mode1Color & 0xffffff);
                break;
            case 2:
                int mode2Color = mContext.getResources().getColor(R.color.danmu_lh_dialog_hate_text_checked);
                textPaint.setColor(mode2Color & 0xffffff);
                break;
            default:
                textPaint.setColor(danmaku.textColor & 0xffffff);
                break;
        }
    }
}
