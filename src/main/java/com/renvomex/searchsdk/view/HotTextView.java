/*
 * Draws one ranked hot-word row: a rounded rank square with the rank number, the word cut to fit
 * with "...", an optional gradient tag right after the word, and a trend icon at the right edge
 * chosen by the sign of trend. setHotText stores the values and schedules a redraw; all measuring
 * happens inside onDraw. The draw steps pass state to each other through shared fields and the
 * single Paint, so their order in onDraw must be kept.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class HotTextView extends View {
    private Paint paint;
    private int left_pos, trend;
    private int dp15, dp18, dp40;
    private String tag;
    private int dp3, dp4, dp9, dp10, dp11;
    private int right_width;
    private String text;
    private String fullText;
    private Bitmap rightBitmap;
    private int height, width, text_width;

    public HotTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {// 测量view
        // Height is forced to exactly dp40; the width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.dp40, MeasureSpec.EXACTLY));// 设置实际宽高，高已经指定40

    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // width is used both for maxW and to right-align the trend icon; height centres the icon
        // vertically.
        this.width = this.getWidth();
        this.height = this.getHeight();
    }

    public void setHotText(final int left_pos, final String text, final String tag, final int trend) {
        this.left_pos = left_pos;
        this.text = text;
        this.fullText = text;
        this.tag = tag;
        this.trend = trend;
        // Unlike HotSpotTextView.setText, this schedules a redraw itself.
        this.invalidate();
    }

    private void initPaint() {
        this.dp3 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        this.dp4 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_4);
        this.dp9 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        this.dp10 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_10);
        this.dp11 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_11);
        this.dp15 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_15);
        this.dp18 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_18);
        this.dp40 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_40);
        this.paint = new Paint(); // 实例化画笔
        this.paint.setAntiAlias(true); // 设置抗锯齿
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Order carries state between the steps: drawLeftTextBg sets the rank color that
        // drawLeftText draws with, drawRightBitmap sets right_width before meaureText reserves
        // room for it, drawText records text_width for the two tag steps, and drawTagBg sets the
        // tag text size that drawTag reuses.
        this.drawLeftTextBg(canvas);
        this.drawLeftText(canvas);
        this.drawRightBitmap(canvas);
        this.meaureText();
        this.drawText(canvas);
        this.drawTagBg(canvas);
        this.drawTag(canvas);
        super.onDraw(canvas);
    }

    private void drawLeftTextBg(final Canvas canvas) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(this.dp9);
        int colorId;
        // Ranks 1, 2 and 3 get their own color; any other value, including 0 or a negative one,
        // uses the shared other color.
        if (this.left_pos == 1) {
            colorId = R.color.hot_words_one;
        } else if (this.left_pos == 2) {
            colorId = R.color.hot_words_two;
        } else if (this.left_pos == 3) {
            colorId = R.color.hot_words_three;
        } else {
            colorId = R.color.hot_words_other;
        }
        // This paint color is not used by the drawable; it is left on the paint for the rank
        // number drawn next.
        this.paint.setColor(this.getResources().getColor(colorId));
        drawable.setColor(this.getResources().getColor(R.color.white));
        // White fill with a 2-pixel outline in the rank color.
        drawable.setStroke(2, this.getResources().getColor(colorId));
        // A dp18 square at x = dp15, centred vertically in the dp40 row.
        drawable.setBounds(this.dp15, (this.dp40 - this.dp18) / 2, this.dp15 + this.dp18, (this.dp40 + this.dp18) / 2);
        drawable.draw(canvas);
    }

    private void drawLeftText(final Canvas canvas) {
        final String lofString = String.valueOf(this.left_pos);
        this.paint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.soku_size_10));
        final int width = (int) this.paint.measureText(lofString);
        final Rect rect = new Rect(0, 0, 0, this.dp40);
        final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        final int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Centres the number in the square: with dp18 = 36 and a measured width of 12, x = dp15 +
        // 12.
        canvas.drawText(lofString, 0, lofString.length(), this.dp15 + (this.dp18 - width) / 2, baseline, this.paint);
    }

    private void meaureText() {
        this.text = this.fullText;
        if (!TextUtils.isEmpty(this.text)) {
            this.paint.setColor(this.getResources().getColor(R.color.color_black));// 设置画笔颜色
            this.paint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.soku_size_14));// 设置字体大小
            final float itemW = this.paint.measureText(this.text);
            // Text space is the width minus three dp15 margins, the rank square, the dp10 gap, a
            // further dp40 and the trend icon; e.g. width 800, dp15 30, dp18 36, dp10 20, dp40 80,
            // right_width 22 gives 800 - 90 - 36 - 20 - 80 - 22 = 552.
            final float maxW = this.width - this.dp15 * 3 - this.dp18 - this.dp10 - this.dp40 - this.right_width;
            if (itemW > maxW) {
                float ellipsisWidth = this.paint.measureText("...");
                int index;
                // Adds characters to the "..." width until one reaches maxW and drops that one.
                // Only the drawn string is shortened; each pass starts again from the full text.
                for (index = 0; index < this.text.length(); index++) {
                    final CharSequence c = this.text.subSequence(index, index + 1);
                    ellipsisWidth += this.paint.measureText(c.toString());
                    if (ellipsisWidth >= maxW) {
                        break;
                    }
                }
                this.text = this.text.subSequence(0, index) + "...";
            }
        }
    }

    private void drawText(final Canvas canvas) {
        if (!TextUtils.isEmpty(this.text)) {
            // Measured from the possibly shortened string; drawTagBg and drawTag place the tag
            // right after it.
            this.text_width = (int) this.paint.measureText(this.text);
            final Rect rect = new Rect(0, 0, 0, this.dp40);
            final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            final int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // The word begins after the rank square plus a dp10 gap.
            canvas.drawText(this.text, 0, this.text.length(), this.dp15 + this.dp18 + this.dp10, baseline, this.paint);
        }
    }

    private void drawTagBg(final Canvas canvas) {
        if (!TextUtils.isEmpty(this.tag)) {
            // This size stays on the paint for drawTag, which measures and draws without setting
            // it again.
            this.paint.setTextSize(this.dp10);
            final int width = (int) this.paint.measureText(this.tag);
            final int color1 = Color.parseColor("#dcff6666");
            final int color2 = Color.parseColor("#dcf82a19");
            // Two fixed colors blended from top-left to bottom-right form the tag background.
            final GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {color1, color2});
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Left edge is dp4 past the end of the word; the width is the tag text plus dp3 on
            // each side; the height is dp15, centred in the row.
            drawable.setBounds(this.dp15 + this.dp18 + this.dp10 + this.text_width + this.dp4, (this.dp40 - this.dp15) / 2, width + this.dp15 + this.dp18 + this.dp10 + this.text_width + this.dp4 + (this.dp3 << 1), (this.dp40 + this.dp15) / 2);
            drawable.draw(canvas);
        }
    }

    private void drawTag(final Canvas canvas) {
        if (!TextUtils.isEmpty(this.tag)) {
            this.paint.setColor(this.getResources().getColor(R.color.color_ffffff));
            final int width = (int) this.paint.measureText(this.tag);
            // Only this rect's top and bottom enter the baseline formula, so its width does not
            // matter.
            final Rect rect = new Rect(0, 0, width, this.dp40);
            final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            final int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // Tag text starts dp3 inside its background, matching the padding in drawTagBg.
            canvas.drawText(this.tag, 0, this.tag.length(), this.dp15 + this.dp18 + this.dp10 + this.text_width + this.dp4 + this.dp3, baseline, this.paint);
        }
    }

    private void drawRightBitmap(final Canvas canvas) {
        Bitmap bitmap;
        // The sign of trend picks one of three drawables: zero, positive or negative.
        if (this.trend == 0) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.paihangbang_ping);
        } else if (this.trend > 0) {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.paihangbang_sheng);
        } else {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.paihangbang_jiang);
        }
        // Scaled to a dp11 square; if scaleBitmap returns null nothing is drawn and right_width
        // keeps its earlier value.
        this.rightBitmap = SearchSdkUtil.scaleBitmap(bitmap, this.dp11, this.dp11);
        if (null != this.rightBitmap) {
            this.right_width = this.rightBitmap.getWidth();
            // Right-aligned with a dp15 margin and centred vertically using the laid-out height.
            canvas.drawBitmap(this.rightBitmap, this.width - this.dp15 - this.right_width, (this.height - this.dp11) / 2, this.paint);
        }
    }


}
