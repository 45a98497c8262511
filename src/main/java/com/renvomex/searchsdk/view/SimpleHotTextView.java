/*
 * Draws one row of a ranked hot-word list in a view whose height is fixed at dp40: a rounded,
 * coloured badge holding the rank number, then the word, cut down with "..." when it is too wide.
 * setHotText stores the rank, word, tag and trend and asks for a redraw. onDraw then draws the
 * badge, the rank digit and the word, in that order. All steps share one Paint and the pixel sizes
 * that initPaint loads once at construction.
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

import com.renvomex.searchsdk.util.ScreenAdapter;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class SimpleHotTextView extends View {
    private Paint paint;

    private String text;
    /**
     * Keeps the word exactly as given to setHotText, while text holds the version drawn on the
     * current pass, which may be shortened.
     */
    private String fullText;
    private String tag;
    private int trend;
    /**
     * Rank shown in the badge; values 1, 2 and 3 each get their own badge colour and every other
     * value shares one colour.
     */
    private int left_pos;

    /**
     * Pixel sizes read from dimension resources in initPaint; the names are kept as they stand
     * even where the other resource set supplies a different size.
     */
    private int dp3;
    private int dp4;
    private int dp9;
    private int dp10;
    private int dp11;
    private int dp14;
    private int dp15;
    private int dp18;
    private int dp40;

    /**
     * Cached after layout; meaureText uses width to work out how much room the word has.
     */
    private int width, height;

    private int text_width;
    private int right_width;

    private Bitmap rightBitmap;

    public SimpleHotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always forced to exactly dp40 and width follows the parent's spec, so the
        // centring maths below can use dp40 as the full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp40, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    /**
     * Resets both text and fullText, so truncation from an earlier, narrower pass does not carry
     * over. Only invalidate is needed because the measured height never depends on the content.
     */
    public void setHotText(int left_pos, String text, String tag, int trend) {
        this.left_pos = left_pos;
        this.text = text;
        this.fullText = text;
        this.tag = tag;
        this.trend = trend;
        invalidate();
    }

    private void initPaint() {
        // The dimension set is chosen once, from the context at construction time, and is not
        // re-read later.
        if (ScreenAdapter.isNotMainActivity(getContext())) {
            dp3 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_3);
            dp4 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_4);
            dp9 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_9);
            dp10 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_10);
            dp11 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_11);
            dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_14);
            dp15 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_15);
            dp18 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_18);
            dp40 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_40);
        } else {
            dp3 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_4);
            dp4 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_5);
            dp9 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_13);
            dp10 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_14);
            dp11 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_115);
            dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_20);
            dp15 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_21);
            dp18 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_25);
            dp40 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_57);
        }
        // A single Paint is reused by every drawing step, so each step sets the text size and
        // colour it needs before it measures.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: meaureText sets the paint to size dp14 and white, which drawText then
        // measures and draws with, because drawLeftText has just left the paint at size dp10.
        drawLeftTextBg(canvas);
        drawLeftText(canvas);
        meaureText();
        drawText(canvas);
        super.onDraw(canvas);
    }

    private void drawLeftTextBg(Canvas canvas) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(dp9);
        int resId;
        if (left_pos == 1) {
            resId = R.color.hot_words_one;
        } else if (left_pos == 2) {
            resId = R.color.hot_words_two;
        } else if (left_pos == 3) {
            resId = R.color.hot_words_three;
        } else {
            resId = R.color.hot_words_other;
        }
        gradientDrawable.setColor(getResources().getColor(resId));
        // Square of side dp18, dp15 in from the left and centred vertically; for example, with
        // dp40 = 40 and dp18 = 18 it spans y 11 to 29.
        gradientDrawable.setBounds(dp15, (dp40 - dp18) / 2, dp15 + dp18,
                (dp40 + dp18) / 2);
        gradientDrawable.draw(canvas);
    }

    private void drawLeftText(Canvas canvas) {
        String str = String.valueOf(left_pos);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(dp10);
        int width = (int) paint.measureText(str);

        Rect bounds = new Rect(0, 0, 0, dp40);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline that centers the text vertically within the view height
        int baseline = (int) (bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        // Centres the digit horizontally in the badge; a digit 6 px wide with dp18 = 18 starts at
        // dp15 + 6.
        canvas.drawText(str, 0, str.length(), dp15 + (dp18 - width) / 2, baseline, paint);
    }

    private void meaureText() {
        text = fullText;
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(dp14);
            float textWidth = paint.measureText(text);
            // Room left after the left margin, the badge, the gap after it and a right margin
            // equal to the left one (dp15 << 1 counts both margins).
            float maxWidth = width - (dp15 << 1) - dp18 - dp10;
            if (textWidth > maxWidth) {
                // truncate so that the kept characters plus "..." fit
                float dotsWidth = paint.measureText("...");
                // The count starts at the width of "..." so that the kept characters plus the
                // ellipsis stay under maxWidth.
                float subCount = dotsWidth;

                int i = 0;
                for (; i < text.length(); ++i) {
                    CharSequence sub = text.subSequence(i, i + 1);
                    subCount += paint.measureText(sub.toString());
                    // i stops at the first character that would reach maxWidth, and that character
                    // is dropped. For example, with maxWidth 100, dots 12 and each character 20,
                    // the sums run 32, 52, 72, 92, 112, so the loop breaks at i = 4, four
                    // characters are kept, and the result is 92 wide.
                    if (subCount >= maxWidth) {
                        break;
                    }
                }
                // Only the drawn string is shortened; each pass starts again from the full text
                // given to setHotText.
                text = text.subSequence(0, i) + "...";
            }
        }
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            text_width = (int) paint.measureText(text);
            Rect bounds = new Rect(0, 0, 0, dp40);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Same vertical centring against the dp40 height that the rank digit uses, now with
            // the dp14 font metrics.
            int baseline = (int) (bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            // The word starts just after the badge (dp15 + dp18) plus a gap of dp10, which matches
            // the space subtracted in meaureText.
            canvas.drawText(text, 0, text.length(), dp15 + dp18 + dp10, baseline, paint);
        }
    }

    private void drawTagBg(Canvas canvas) {
        if (!TextUtils.isEmpty(tag)) {
            paint.setTextSize(dp10);
            int width = (int) paint.measureText(tag);

            int startColor = Color.parseColor("#dcff6666");
            int endColor = Color.parseColor("#dcf82a19");
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{startColor, endColor});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setBounds(dp15 + dp18 + dp10 + text_width + dp4, (dp40 - dp15) / 2,
                    dp15 + dp18 + dp10 + text_width + dp4 + (dp3 << 1) + width, (dp40 + dp15) / 2);
            gradientDrawable.draw(canvas);
        }
    }

    private void drawTag(Canvas canvas) {
        if (!TextUtils.isEmpty(tag)) {
            paint.setColor(getResources().getColor(R.color.color_ffffff));
            int width = (int) paint.measureText(tag);
            Rect bounds = new Rect(0, 0, width, dp40);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int baseline = (int) (bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(tag, 0, tag.length(), dp15 + dp18 + dp10 + text_width + dp4 + dp3, baseline, paint);
        }
    }

    private void drawRightBitmap(Canvas canvas) {
        Bitmap source;
        if (trend == 0) {
            source = BitmapFactory.decodeResource(getResources(), R.drawable.paihangbang_ping);
        } else if (trend > 0) {
            source = BitmapFactory.decodeResource(getResources(), R.drawable.paihangbang_sheng);
        } else {
            source = BitmapFactory.decodeResource(getResources(), R.drawable.paihangbang_jiang);
        }

        rightBitmap = SearchSdkUtil.scaleBitmap(source, dp11, dp11);
        if (rightBitmap != null) {
            right_width = rightBitmap.getWidth();
            canvas.drawBitmap(rightBitmap, width - dp15 - right_width,
                    (height - dp11) / 2, paint);
        }
    }
}
