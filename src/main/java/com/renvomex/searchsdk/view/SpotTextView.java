/*
 * Draws its own content instead of the TextView text: either three dots centred in a square cell,
 * or a row of labels joined by dots with an optional trailing arrow icon. setSpotCenter and
 * setSpotText pick the mode through the state field, and onDraw dispatches on that field. Both
 * entry points clear the real text and rebuild the paint through initPaint. setSpotText also
 * shortens the labels and fixes the view width before the labels are drawn left to right from x =
 * 0.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.util.BitmapCache;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.pad.R;

import java.util.ArrayList;

public class SpotTextView extends AppCompatTextView {
    public static final int STATE_TEXT = 0, STATE_THREE_SPOT = 1, STATE_SPOT_TEXT = 2;// 三种状态 正常文字、"..."和•连接文字
    private int state;
    private boolean hasBitmap;// 是否需要右侧的箭头
    private Paint paint;// 画点和文字的画笔，在更改配色时使用
    /**
     * Side length of the square cell used in the three-dot mode; the dots are drawn only while it
     * is positive.
     */
    private int cellWidth;
    private int space;// 模式2中文字间距
    private int spot;// 点的尺寸
    private int maxWidth;// 模式2中文字最大宽度
    private int maxTextWidth;// 模式2中单个文字最大宽度
    private int dp12;// 箭头尺寸
    private Bitmap drawRightBitmap;// 箭头图片
    /**
     * This is the caller's own list, and setWidth replaces its contents in place with the
     * shortened labels.
     */
    private ArrayList<String> texts;
    /**
     * Set only in setSpotCenter and read only by drawSpots, which runs only after
     * setSpotCenter(true) has set it.
     */
    private StyleUtil.StyleSet style;
    /**
     * Zero means no override, so initPaint keeps the view's current text colour and adds no
     * filter.
     */
    @ColorInt
    int color;
    @NonNull
    PorterDuff.Mode mode;

    public SpotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 专区模块的混合点
     *
     * @param needSpot  是否需要点
     * @param cellWidth 点所在区域的宽度，点绘制在其中心
     */
    public void setSpotCenter(boolean needSpot, int cellWidth) {
        // The text is cleared so the superclass draws no text over the dots. The style depends on
        // whether the view sits in a SearchResultActivity.
        if (needSpot) {
            state = STATE_THREE_SPOT;
            this.cellWidth = cellWidth;
            setText("");
            if (getContext() instanceof SearchResultActivity) {
                style = StyleUtil.getInstance().getCurrentStyle();
            } else {
                style = StyleUtil.getInstance().getDefaultStyle();
            }
            initPaint();
        } else {
            state = STATE_TEXT;
        }
        invalidate();
    }

    /**
     * Builds a new Paint on each call from the view's current text size and colour. A colour
     * stored earlier by setPaintFilter is then applied on top.
     */
    private void initPaint() {
        spot = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_1);
        dp12 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_12);

        paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        paint.setAntiAlias(true);

        if (color != 0) {
            paint.setColor(color);
            paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        }
    }

    /**
     * The values are kept so later calls to initPaint apply them again, and any existing paint is
     * updated at once. In the dot mode drawSpots still replaces the paint colour, but the filter
     * stays.
     */
    public void setPaintFilter(@ColorInt int color, @NonNull PorterDuff.Mode mode) {
        this.color = color;
        this.mode = mode;
        if (paint != null) {
            paint.setColor(color);
            paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        }
    }

    public void setSpotText(ArrayList<String> spotTexts) {
        setSpotText(spotTexts, true);
    }

    /**
     * 综搜模块的混合点混合字
     *
     * @param spotTexts 文字列表
     * @param hasBitmap 是否需要末尾箭头
     */
    public void setSpotText(ArrayList<String> spotTexts, Boolean hasBitmap) {
        // The text is cleared even when the list is null or empty; in that case the state and the
        // labels stay unchanged.
        setText("");
        if (spotTexts != null && spotTexts.size() > 0) {
            state = STATE_SPOT_TEXT;
            texts = spotTexts;
            this.hasBitmap = hasBitmap;

            initPaint();
            setWidth();
            invalidate();
        }
    }

    private void getRightBitmap() {
        // The cache key comes from the drawable's resource id. On a miss, or if the cached bitmap
        // was recycled, the image is decoded again, scaled to a dp12 square and cached.
        String key = "imgicon:" + R.drawable.search_result_drop_down_soku;
        drawRightBitmap = BitmapCache.getInstance().get(key);
        if (drawRightBitmap == null || drawRightBitmap.isRecycled()) {
            drawRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search_result_drop_down_soku);
            drawRightBitmap = SearchSdkUtil.scaleBitmap(drawRightBitmap, dp12, dp12);
            BitmapCache.getInstance().put(key, drawRightBitmap);
        }
    }

    private void setWidth() {
        space = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_5);
        int length = texts.size();
        if (maxWidth == 0) {
            // Computed only once, as half the screen width, and reused on later calls.
            maxWidth = SearchSdkUtil.getScreenWidth(getContext()) / 2;
        }
        // The separators are removed first and the rest is shared evenly. For example, maxWidth
        // 500, spot 2, space 5 and 3 texts give (500 - 14*2) / 3 = 157.
        maxTextWidth = (maxWidth - ((spot + space) << 1) * (length - 1)) / length;
        int width = 0;
        ArrayList<String> newTexts = new ArrayList<>();
        for (String str : texts) {
            if (!TextUtils.isEmpty(str)) {
                float w = paint.measureText(str);
                if (w > maxTextWidth) {
                    String sub = "";
                    float subWidth = paint.measureText("...");
                    int i = 0;
                    // Adds up the width of "..." plus one character at a time. The loop stops at
                    // the first character that reaches the limit, and that character is left out.
                    // With limit 157, "..." at 12 and characters at 20 each, the sum reaches 172
                    // at i = 7, so seven characters plus "..." are kept.
                    for (; i < str.length(); i++) {
                        CharSequence c = str.subSequence(i, i + 1);
                        subWidth += paint.measureText(c.toString());
                        if (subWidth >= maxTextWidth) {
                            break;
                        }
                    }
                    sub = str.subSequence(0, i) + "...";
                    width += (int) subWidth;
                    str = sub;
                } else {
                    width += (int) w;
                }
                newTexts.add(str);
            }
        }
        texts.clear();
        texts.addAll(newTexts);

        // Each gap between labels takes 2*(spot + space), the same step drawSpotText advances by.
        width += ((spot + space) << 1) * (length - 1);
        if (hasBitmap) {
            getRightBitmap();
            if (drawRightBitmap != null) {
                // The arrow reserves 4*space of width, and only if the bitmap could be loaded.
                width += space << 2;
            }
        }
        // Calls TextView's setWidth(int) overload, which fixes the view width in pixels.
        setWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_TEXT:
                break;
            case STATE_THREE_SPOT:
                drawSpots(canvas);
                break;
            case STATE_SPOT_TEXT:
                drawSpotText(canvas);
                break;
        }
        // The custom drawing is done first. The text is empty, so the superclass draws no text
        // over it.
        super.onDraw(canvas);
    }

    /**
     * 画专区模块的点
     */
    private void drawSpots(Canvas canvas) {
        if (paint != null && cellWidth > 0) {
            paint.setColor(style.videoStyle.accentColor);
            // The dots sit 4*spot apart at height cellWidth/2. With cellWidth 100 and spot 2 they
            // are at x = 42, 50 and 58, all at y = 50.
            canvas.drawCircle(cellWidth / 2 - (spot << 2), cellWidth / 2, spot, paint);
            canvas.drawCircle(cellWidth / 2 + 0, cellWidth / 2, spot, paint);
            canvas.drawCircle(cellWidth / 2 + (spot << 2), cellWidth / 2, spot, paint);
        }
    }

    /**
     * 画综搜模块的混合点混合字
     */
    private void drawSpotText(Canvas canvas) {
        if (paint != null && texts != null) {
            int length = texts.size();
            float left = 0;
            int y = 0;
            Rect rect = new Rect();
            for (int i = 0; i < length; i++) {
                String str = texts.get(i);
                float width = paint.measureText(str);
                paint.getTextBounds(str, 0, str.length(), rect);

                // Using -rect.top as the baseline makes the top of the tallest glyph touch y = 0.
                canvas.drawText(str, left, -rect.top, paint);
                left += width;
                if (i < length - 1) {
                    y = rect.bottom + (-rect.top);
                    // The dot is centred half the glyph-bounds height down and one space after the
                    // label. The advance below leaves one space on each side of the dot's 2*spot
                    // diameter.
                    canvas.drawCircle(left + space, y / 2, spot, paint);
                    left += (spot + space) << 1;
                }
            }

            if (hasBitmap && drawRightBitmap != null && !drawRightBitmap.isRecycled()) {
                // drawRightBitmap is loaded only in setWidth, and only when hasBitmap is true.
                canvas.drawBitmap(drawRightBitmap, left + space, 0, paint);
            }
        }
    }
}
