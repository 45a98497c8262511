/*
 * Draws one fixed-height row: a line of text cut to fit with "...", followed by a small rounded
 * badge whose label and colors come from an IconCorner. setText only stores the values and
 * onLayout caches the width. Each onDraw then redoes the work in order: measureIcon sets
 * icon_width, meaureText uses it to shorten the text and records realTextWidth, drawText draws
 * with the paint state meaureText left, and drawIcon places the badge right after realTextWidth.
 * All steps share one Paint, so reordering them changes sizes, colors and positions.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvomex.searchsdk.data.IconCorner;
import com.renvomex.searchsdk.util.UiResources;
import com.youku.pad.R;

public class HotSpotTextView extends View {
    private Paint paint;
    private int icon_text_color, icon_bg_color;
    private int icon_width;
    private String icon_text, text, fullText;
    private int dp18, dp40;
    private int height, width;
    private int realTextWidth;

    public HotSpotTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {// 测量view
        // Only the height spec is replaced, so the view is always exactly dp40 tall whatever the
        // parent asks; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp40, MeasureSpec.EXACTLY));// 设置实际宽高，高已经指定40

    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cached width feeds maxW in meaureText and stays 0 until the first layout.
        this.width = this.getWidth();
        this.height = this.getHeight();
    }

    public void setText(final IconCorner icon, final String text) {
        if (null != icon) {
            try {
                if (!TextUtils.isEmpty(icon.font_color)) {
                    // Color.parseColor throws on a malformed string; the catch then keeps the
                    // previous color, which is 0 (fully transparent) if none was ever parsed. The
                    // background color below is handled the same way.
                    this.icon_text_color = Color.parseColor(icon.font_color);
                }
            } catch (final Exception e) {
                e.getLocalizedMessage();
            }
            try {
                if (!TextUtils.isEmpty(icon.background_color)) {
                    this.icon_bg_color = Color.parseColor(icon.background_color);
                }
            } catch (final Exception e) {
                e.getLocalizedMessage();
            }
            // A null or empty display_name makes drawIcon skip the badge; a null icon leaves the
            // badge fields from the previous call untouched.
            this.icon_text = icon.display_name;
        }
        this.text = text;
        // fullText keeps the untruncated value because meaureText overwrites text on every draw.
        // No invalidate is issued here, so the new value appears on the next redraw.
        this.fullText = text;
    }

    private void initPaint() {
        this.dp18 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_18);
        this.dp40 = this.getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_40);
        this.paint = new Paint(); // 实例化画笔
        this.paint.setAntiAlias(true); // 设置抗锯齿
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // measureIcon has to run first because meaureText subtracts icon_width from the space left
        // for the text.
        this.measureIcon();
        this.meaureText();
        this.drawText(canvas);
        this.drawIcon(canvas);

        super.onDraw(canvas);
    }

    private void drawIcon(final Canvas canvas) {
        if (!TextUtils.isEmpty(this.icon_text)) {
            this.drawIconTextBg(canvas);
            this.drawIconText(canvas);
        }
    }

    private void measureIcon() {
        if (!TextUtils.isEmpty(this.icon_text)) {
            // The badge text size is set before measuring so icon_width matches the size
            // drawIconText draws with.
            this.paint.setTextSize(UiResources.getInstance().dp10);
            this.icon_width = (int) this.paint.measureText(this.icon_text);
        } else {
            this.icon_width = 0;
        }
    }

    private void drawIconTextBg(final Canvas canvas) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(UiResources.getInstance().dp1);
        drawable.setColor(this.icon_bg_color);
        // The badge starts dp2 after the end of the drawn text and is icon_width plus dp3 on each
        // side wide, centred vertically with height dp16; e.g. with dp40 = 80 and dp16 = 32 it
        // spans y 24 to 56.
        drawable.setBounds(UiResources.getInstance().dp15 + this.realTextWidth + UiResources.getInstance().dp2, (this.dp40 - UiResources.getInstance().dp16) / 2,
                UiResources.getInstance().dp15 + this.realTextWidth + UiResources.getInstance().dp2 + this.icon_width + (UiResources.getInstance().dp3 << 1),
                (this.dp40 + UiResources.getInstance().dp16) / 2);
        drawable.draw(canvas);
    }

    private void drawIconText(final Canvas canvas) {
        this.paint.setColor(this.icon_text_color);
        this.paint.setFakeBoldText(true);
        this.paint.setTextSize(UiResources.getInstance().dp10);
        final Rect rect = new Rect(0, 0, 0, this.dp40);
        final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Centres the text vertically in 0..dp40. fontMetrics.top is negative, so with dp40 = 80,
        // top = -30 and bottom = 8 the baseline is (80 - 8 + 30) / 2 = 51.
        final int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // The label starts dp3 inside the badge's left edge, matching the padding added to the
        // badge width.
        canvas.drawText(this.icon_text, 0, this.icon_text.length(), UiResources.getInstance().dp15 + this.realTextWidth + UiResources.getInstance().dp2
                + UiResources.getInstance().dp3, baseline, this.paint);
    }

    private void meaureText() {
        this.text = this.fullText;
        if (!TextUtils.isEmpty(this.text)) {
            this.paint.setFakeBoldText(false);
            this.paint.setColor(this.getResources().getColor(R.color.color_black));// 设置画笔颜色
            this.paint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.soku_size_14));// 设置字体大小
            final float itemW = this.paint.measureText(this.text);
            // Space left for the text is the view width minus dp15 margins on both sides, the
            // badge with its 2×dp3 padding, and dp6 more; e.g. width 600, dp15 30, icon_width 40,
            // dp3 6, dp6 12 gives 600 - 60 - 40 - 12 - 12 = 476.
            final float maxW = this.width - (UiResources.getInstance().dp15 << 1) - this.icon_width - (UiResources.getInstance().dp3 << 1) - UiResources.getInstance().dp6;
            if (itemW > maxW) {
                float ellipsisWidth = this.paint.measureText("...");
                int index;
                // Sums the width of "..." and then each character in turn; index stops at the
                // first character that brings the sum to maxW, and that character and all after it
                // are dropped.
                for (index = 0; index < this.text.length(); index++) {
                    final CharSequence c = this.text.subSequence(index, index + 1);
                    ellipsisWidth += this.paint.measureText(c.toString());
                    if (ellipsisWidth >= maxW) {
                        break;
                    }
                }
                // Only the drawn string is shortened; each pass starts again from the full text.
                this.text = this.text.subSequence(0, index) + "...";
            }
            // Measured from the shortened string, so the badge follows the visible text rather
            // than the full one.
            this.realTextWidth = (int) this.paint.measureText(this.text);
        }
    }

    private void drawText(final Canvas canvas) {
        if (!TextUtils.isEmpty(this.text)) {
            final Rect rect = new Rect(0, 0, 0, this.dp40);
            final Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            final int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(this.text, 0, this.text.length(), UiResources.getInstance().dp15, baseline, this.paint);
        }
    }



}
