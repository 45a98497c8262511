/*
 * A custom View that paints a one-line label straight onto the canvas in one of four modes chosen
 * by state: left-aligned text with an optional colored badge, centered text with or without a
 * rounded background, or an icon followed by text. setVarietyText and setAdText store the string
 * and mode and ask for a redraw. onDraw then dispatches through drawAll, which measures the string
 * and cuts it with "..." to fit the width cached in onLayout. fullText keeps the whole string and
 * text holds the drawn one, so each draw cuts it again from scratch.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class VarietyTextView extends View {

    /**
     * Values for state; any other value makes drawAll draw nothing.
     */
    public static final int STATE_LEFT = 1;
    public static final int STATE_CENTER = 2;
    public static final int STATE_CENTER_NOBG = 3;
    public static final int STATE_LEFT_AD = 4;

    private Paint paint;
    /**
     * Pixel sizes of the soku_size_* dimensions, read once in initPaint and used for every margin,
     * badge and icon size.
     */
    private int dp2, dp3, dp4, dp9, dp10, dp14, dp15, dp16, dp18;
    private String text;
    private String fullText;
    private String left_text;
    private int state;
    /**
     * Chooses the badge text and colors: values 1 to 4 get a badge, any other value gets none.
     */
    private int tag_type;
    private int width;
    private int height;
    private int paddingBottom;
    private Bitmap bitmap;

    private int ad_type;

    public VarietyTextView(Context context) {
        super(context);
        initPaint();
    }

    public VarietyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Until the first layout these stay 0, and text measured then is drawn as just "...".
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // Vertical centering everywhere uses height - paddingBottom, so the bottom padding is left
        // empty.
        paddingBottom = getPaddingBottom();
    }

    /**
     * varietyState is expected to be STATE_LEFT, STATE_CENTER or STATE_CENTER_NOBG. Only a redraw
     * is requested, so the view's size is unchanged.
     */
    public void setVarietyText(String content, int varietyState, int dipslaytype) {
        text = content;
        fullText = content;
        state = varietyState;
        tag_type = dipslaytype;
        invalidate();
    }

    /**
     * adType 6 selects one icon resource in drawLeftAdIcon and any other value selects the second.
     */
    public void setAdText(String content, int adType) {
        text = content;
        fullText = content;
        state = STATE_LEFT_AD;
        ad_type = adType;
        invalidate();
    }

    private void initPaint() {
        dp2 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_2);
        dp3 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        dp4 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_4);
        dp9 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        dp10 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_10);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_14);
        dp15 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_15);
        dp16 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_16);
        dp18 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_18);

        // One Paint is shared by all drawing steps, and each step resets size and color, so the
        // order of steps sets how text looks.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Content is drawn before super.onDraw, which draws nothing for a plain View.
        drawAll(canvas);
        super.onDraw(canvas);
    }

    private void drawAll(Canvas canvas) {
        switch (state) {
            case STATE_LEFT:
                // draw bg
                drawBg(canvas);

                // draw left
                drawLeft(canvas);
                break;

            case STATE_CENTER:
                // draw bg
                drawBg(canvas);

                // draw text
                drawCenterText(canvas);
                break;

            case STATE_CENTER_NOBG:
                // draw text
                drawCenterText(canvas);
                break;

            case STATE_LEFT_AD:
                // draw left ad icon
                drawLeftAdIcon(canvas);

                // mearue ad text
                meaureAdText();

                // draw ad text
                drawAdText(canvas);
                break;

            default:
                break;
        }
    }

    /**
     * A new rounded rectangle with dp4 corners on each draw, inset dp9 on the left and right and
     * ending at the bottom padding.
     */
    private void drawBg(Canvas canvas) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.color_2b2b2b));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(dp4);
        gradientDrawable.setBounds(dp9, 0, width - dp9, height - paddingBottom);
        gradientDrawable.draw(canvas);
    }

    /**
     * Without a badge the text is measured against width - 4 * dp9 and drawn from 2 * dp9. With a
     * badge, drawLeftText leaves the paint at the badge size, so meaureText must come after it to
     * reset the size to soku_size_10.
     */
    private void drawLeft(Canvas canvas) {
        left_text = getLeftText(tag_type);
        // draw bg if left text is not null
        if (TextUtils.isEmpty(left_text)) {
            meaureText(false);
            drawText(canvas, false);
        } else {
            drawLeftTextBg(canvas);

            // draw left text
            drawLeftText(canvas);

            // mearue text
            meaureText(true);
            drawText(canvas, true);
        }
    }

    private void drawLeftAdIcon(Canvas canvas) {
        if (ad_type == 6) {
            // The icon is decoded and scaled to dp18 square on each draw, then placed at x = dp15
            // and centered vertically.
            bitmap = SearchSdkUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_card_search_hotwords_game_soku), dp18, dp18);
        } else {
            bitmap = SearchSdkUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.searchdirect_push_soku), dp18, dp18);
        }
        canvas.drawBitmap(bitmap, dp15, (height - paddingBottom - dp18) / 2, paint);
    }

    /**
     * Leaves room for the icon and three dp15 gaps. Only the drawn string is cut; each pass
     * starts again from the full text.
     */
    private void meaureAdText() {
        text = fullText;
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_10));
        float textLength = paint.measureText(text);
        float maxLength = width - dp15 * 3 - dp18;
        if (textLength > maxLength) {
            float s = paint.measureText("...");
            // Adds up the width of "..." and of each character until the sum reaches maxLength;
            // the character that crosses is dropped. Example: maxLength 100, "..." 12, every
            // character 10: the sum is 102 at i = 8, so 8 characters plus "..." are kept, 92 wide.
            int i = 0;
            for (i = 0; i < text.length(); i++) {
                CharSequence charSequence = text.subSequence(i, i + 1);
                s = s + paint.measureText(charSequence.toString());
                if (s >= maxLength) {
                    break;
                }
            }
            text = text.subSequence(0, i) + "...";
        }
    }

    private void drawAdText(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Only the top and bottom of this Rect are used. Example: top 0, bottom 40, font top -20
        // and bottom 5 give (0 + 40 - 5 + 20) / 2 = 27 as the baseline.
        Rect bounds = new Rect(0, 0, 0, height - paddingBottom);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline that centers the text vertically
        float offY1 = bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top;
        int offY = (int) offY1 / 2;
        // Text starts after the dp15 margin, the dp18 icon and a dp10 gap.
        canvas.drawText(text, 0, text.length(), dp15 + dp18 + dp10, offY, paint);
    }

    /**
     * The badge is dp16 wide and dp14 tall, starts at 2 * dp9 and is centered vertically. Its
     * gradient runs diagonally between the two colors for tag_type.
     */
    private void drawLeftTextBg(Canvas canvas) {
        int startColor = getStartColor(tag_type);
        int endColor = getEndColor(tag_type);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {startColor, endColor});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setBounds(dp9 + dp9, (height - paddingBottom - dp14) / 2, dp9 + dp9 + dp16, (height - paddingBottom - dp14) / 2 + dp14);
        gradientDrawable.draw(canvas);
    }

    /**
     * Badge text uses soku_size_8 for types 3 and 4 and soku_size_10 otherwise.
     */
    private void drawLeftText(Canvas canvas) {
        // mearue left text
        if (tag_type == 3 || tag_type == 4) {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_8));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_10));
        }
        float textLength = paint.measureText(left_text);

        paint.setColor(Color.WHITE);
        Rect bounds = new Rect(0, 0, 0, height - paddingBottom);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline that centers the text vertically
        float offY1 = bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top;
        int offY = (int) offY1 / 2;
        // The x offset centers the badge text in the dp16 box using half of the spare width. Text
        // wider than dp16 gives a negative offset, so it extends past both sides.
        canvas.drawText(left_text, 0, left_text.length(), dp9 + dp9 + (dp16 - (int) textLength) / 2, offY, paint);
    }

    /**
     * 因为在绘制内容之前就要知道显示的文字以及测量文字的长度, 所以讲测量文字的长度放在这里
     * */
    private void meaureText(boolean isLeftText) {
        // Uses the same cutting loop as meaureAdText. Each budget matches where drawText starts
        // and leaves 2 * dp9 on the right: start 2 * dp9 with budget width - 4 * dp9, or start 3 *
        // dp9 + dp16 with budget width - dp16 - 5 * dp9.
        text = fullText;
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_10));

        float textLength = paint.measureText(text);
        float maxLength;
        if (isLeftText) {
            maxLength = width - dp16 - dp9 * 5;
        } else {
            maxLength = width - dp9 * 4;
        }
        if (textLength > maxLength) {
            float s = paint.measureText("...");
            int i = 0;
            for (i = 0; i < text.length(); i++) {
                CharSequence charSequence = text.subSequence(i, i + 1);
                s = s + paint.measureText(charSequence.toString());
                if (s >= maxLength) {
                    break;
                }
            }
            text = text.subSequence(0, i) + "...";
        }
    }

    /**
     * Relies on meaureText having just set the paint to white at soku_size_10.
     */
    private void drawText(Canvas canvas, Boolean isLeft) {
        Rect bounds = new Rect(0, 0, 0, height - paddingBottom);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline that centers the text vertically
        float offY1 = bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top;
        int offY = (int) offY1 / 2;

        if (isLeft) {
            canvas.drawText(text, 0, text.length(), dp9 * 3 + dp16, offY, paint);
        } else {
            canvas.drawText(text, 0, text.length(), dp9 * 2, offY, paint);
        }
    }

    /**
     * Centered text is never cut, so a string wider than the view is clipped. Example: width 300,
     * text 100 and dp9 9 place it at (300 - 100 - 18) / 2 = 91.
     */
    private void drawCenterText(Canvas canvas) {
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_10));
        int textLength = (int) paint.measureText(text);

        paint.setColor(Color.WHITE);

        Rect bounds = new Rect(0, 0, textLength, height - paddingBottom);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline that centers the text vertically
        float offY1 = bounds.top + bounds.bottom - fontMetrics.bottom - fontMetrics.top;
        int offY = (int) offY1 / 2;
        canvas.drawText(text, 0, text.length(), (width - textLength - dp9 - dp9) / 2, offY, paint);
    }

    private void drawCenterBitmap(Canvas canvas, int textLength) {
        if (bitmap == null) {
            bitmap = SearchSdkUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.soku_b_jump_more), dp9, dp9);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (width - textLength - dp9 - dp9) / 2 + dp9 + textLength, (height - paddingBottom - dp9) / 2, paint);
        }
    }

    /**
     * Types 1 and 2 each have a string, and types 3 and 4 share one. Other values return null,
     * which drawLeft treats as no badge.
     */
    private String getLeftText(int dipslaytype) {
        String leftText = null;
        if (dipslaytype == 1) {
            leftText = getResources().getString(R.string.soku_new_txt);
        } else if (dipslaytype == 2) {
            leftText = getResources().getString(R.string.soku_trailer_txt);
        } else if (dipslaytype == 3 || dipslaytype == 4) {
            leftText = getResources().getString(R.string.soku_vip_txt);
        }
        return leftText;
    }

    /**
     * Unlisted types fall back to the type-1 color; drawLeftTextBg is only reached for types 1 to
     * 4.
     */
    private int getStartColor(int dipslaytype) {
        int color = Color.parseColor("#dcff6666");
        if (dipslaytype == 1) {
            color = Color.parseColor("#dcff6666");
        } else if (dipslaytype == 2) {
            color = Color.parseColor("#dc2692ff");
        } else if (dipslaytype == 3 || dipslaytype == 4) {
            color = Color.parseColor("#dcffa63f");
        }

        return color;
    }

    private int getEndColor(int dipslaytype) {
        int color = Color.parseColor("#dcf82a19");
        if (dipslaytype == 1) {
            color = Color.parseColor("#dcf82a19");
        } else if (dipslaytype == 2) {
            color = Color.parseColor("#dc00beff");
        } else if (dipslaytype == 3 || dipslaytype == 4) {
            color = Color.parseColor("#dcff8430");
        }

        return color;
    }
}
