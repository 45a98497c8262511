/*
 * Draws a compact series chip: a rounded rectangle in mBgColor, then, chosen by state, centred
 * text with an optional top-right badge picked by tag_type, three white dots, or a small played
 * icon, and finally the normal TextView drawing on top. setSeriesText stores text, state and tag
 * and invalidates. width and height are cached in onLayout, so the dots and icon draw nothing
 * until the view has been laid out. Dimension sizes are read once at construction.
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
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class SeriesTextView extends AppCompatTextView {

    public static final int STATE_TEXT = 0;
    public static final int STATE_THREE_SPOT = 1;
    public static final int STATE_PLAYED = 2;

    private int dp1;
    private int dp2;
    private int dp4;
    private int dp10;
    private int dp14;
    private int dp12;
    /**
     * Default background colour; setBgColor replaces it without invalidating, so the change
     * appears on the next redraw.
     */
    private int mBgColor = 0xff2b2b2b;

    private Paint paint;
    private int width;
    private int height;
    private Bitmap bitmap;
    private String text;

    /**
     * One of the STATE_ constants; any other value draws only the background and the TextView's
     * own content.
     */
    private int state;
    /**
     * Badge kind: 1 and 2 each have their own text and colours, 3 and 4 share one, and any other
     * value shows no badge.
     */
    private int tag_type;
    private String top_right_text;

    public SeriesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SeriesTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for the draw methods, which see 0 until the first layout.
        width = getWidth();
        height = getHeight();
    }

    /**
     * @param tagType 1 最新   2 预告
     */
    public void setSeriesText(String text, int state, int tagType) {
        this.text = text;
        this.state = state;
        this.tag_type = tagType;
        this.invalidate();
    }

    private void initPaint() {
        dp1 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_1);
        dp2 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_2);
        dp4 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_4);
        dp12 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_12);
        dp10 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_10);
        dp14 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_14);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Overrides the corner radius drawBg uses and returns this for chaining; there is no
     * invalidate, so it applies on the next draw.
     */
    public SeriesTextView setDp2(int dp2) {
        this.dp2 = dp2;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawAll(canvas);
        // The custom background and content are drawn first, so anything TextView itself draws
        // lands on top of them.
        super.onDraw(canvas);
    }

    private void drawAll(Canvas canvas) {
        switch (state) {
            case STATE_TEXT:
                drawTopRightCorner(canvas);
                drawText(canvas);
                break;
            case STATE_THREE_SPOT:
                drawSpots(canvas);
                break;
            case STATE_PLAYED:
                drawPlayed(canvas);
                break;
        }
    }


    public void setBgColor(int color) {
        mBgColor = color;
    }

    private void drawBg(Canvas canvas) {
        GradientDrawable bottomBg = new GradientDrawable();
        bottomBg.setColor(mBgColor);
        bottomBg.setShape(GradientDrawable.RECTANGLE);
        bottomBg.setCornerRadius(dp2);
        bottomBg.setBounds(0, 0, width, height);
        bottomBg.draw(canvas);
    }

    //画三个点
    private void drawSpots(Canvas canvas) {
        if (paint == null || width <= 0) {
            return;
        }
        paint.setColor(Color.WHITE);
        // Circles sit 4*dp1 apart around the centre at height width/2, the vertical centre only
        // for a square view; width 40 and dp1 2 give centres x 12, 20, 28 at y 20 with radius 2.
        canvas.drawCircle(width / 2 - (dp1 << 2), width / 2, dp1, paint);
        canvas.drawCircle(width / 2 + dp1 * 0, width / 2, dp1, paint);
        canvas.drawCircle(width / 2 + (dp1 << 2), width / 2, dp1, paint);
    }

    //画小播放按钮
    private void drawPlayed(Canvas canvas) {
        if (paint == null || width <= 0) {
            return;
        }

        // The icon is decoded and scaled to dp12 square once and cached, and decoded again only
        // after it was recycled; if it still cannot be obtained nothing is drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.soku_played);
            bitmap = SearchSdkUtil.scaleBitmap(bitmap, dp12, dp12);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Both offsets use width, centring the icon in a width-by-width square: width 40 and dp12
        // 12 place it at (14, 14).
        canvas.drawBitmap(bitmap, (width - dp12) / 2, (width - dp12) / 2, paint);
    }

    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_14));

        Rect rect = new Rect(0, 0, 0, height);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline centres the glyph box in 0..height: FontMetrics.top is negative, so height
        // 40, top -15 and bottom 4 give (40 - 4 + 15) / 2 = 25.
        int baseTop = (int) (rect.top + rect.bottom - metrics.bottom - metrics.top) / 2;
        // Text is centred horizontally; text wider than the view gets a negative start.
        int textStartX = (int) (width - paint.measureText(text)) / 2;

        canvas.drawText(text, 0, text.length(), textStartX, baseTop, paint);

    }

    /**
     * 画右上角标的东西
     */
    private void drawTopRightCorner(Canvas canvas) {
        // 1最新 2预告 3、4 vip
        top_right_text = getTopRightText(tag_type);
        if (TextUtils.isEmpty(top_right_text)) {
            return;
        }
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_8));
        drawTopRightBg(canvas);
        drawTopRightInfo(canvas);
    }

    private void drawTopRightBg(Canvas canvas) {
        int color1 = getStartColor(tag_type);
        int color2 = getEndColor(tag_type);
        GradientDrawable tl2brGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                color1, color2
        });
        tl2brGrad.setShape(GradientDrawable.RECTANGLE);
        // The badge is a dp14 by dp10 rectangle in the top-right corner, shaded from the start
        // colour at its top-left to the end colour at its bottom-right.
        tl2brGrad.setBounds(width - dp14, 0, width, dp10);
        tl2brGrad.draw(canvas);
    }

    private void drawTopRightInfo(Canvas canvas) {
        if (tag_type == 3 || tag_type == 4) {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_8));
        } else {
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_8));
        }
        paint.setColor(Color.WHITE);
        int textWidth = (int) paint.measureText(top_right_text);
        // Half the spare width centres the text inside the dp14 badge; wider text makes this
        // negative and the text starts left of the badge.
        int textAdjust = (dp14 - textWidth) / 2;

        Rect rect = new Rect(0, 0, textWidth, dp10);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Same baseline centring as drawText, within the badge height dp10.
        int baseline = (rect.top + rect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(top_right_text, width - dp14 + textAdjust, baseline, paint);
    }

    private String getTopRightText(int tagType) {
        String text = null;
        if (tagType == 1) {
            text = getResources().getString(R.string.soku_new_txt);
        } else if (tagType == 2) {
            text = getResources().getString(R.string.soku_trailer_txt);
        } else if (tagType == 3 || tagType == 4) {
            text = getResources().getString(R.string.soku_vip_txt);
        }
        return text;
    }


    //右上角起始色
    private int getStartColor(int tagType) {
        // Unknown tags fall back to the tag-1 colours, although drawTopRightCorner returns before
        // this for any tag without badge text.
        int color = 0xdcff6666;
        if (tagType == 1) {
            color = 0xdcff6666;
        } else if (tagType == 2) {
            color = 0xdc2692ff;
        } else if (tagType == 3 || tagType == 4) {
            color = 0xdcffa63f;
        }
        return color;
    }

    //右上角结束色
    private int getEndColor(int tagType) {
        // Same fallback to the tag-1 colour as getStartColor.
        int color = 0xdcf82a19;
        if (tagType == 1) {
            color = 0xdcf82a19;
        } else if (tagType == 2) {
            color = 0xdc00beff;
        } else if (tagType == 3 || tagType == 4) {
            color = 0xdcff8430;
        }
        return color;
    }

}
