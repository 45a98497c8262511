/*
 * Image view that, besides the loaded picture, paints a placeholder background and bitmap, a
 * top-right text badge, a top-right tag, a bottom-right caption or split score, and a right-side
 * playlist count, and can stretch the picture to fill a cropped frame. Setters store their text
 * and call an init method that precomputes text positions from the current size; onMeasure reruns
 * all of them with the new measured size, and the draw methods read those cached coordinates. The
 * placeholder goes under the picture in onDraw and the background is set before super.draw, while
 * every overlay is drawn after super.draw so it sits on top. Most overlays share one Paint, so
 * each draw step sets its own size and color first.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.UiResources;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

public class SokuImageView extends TUrlImageView {

    /**
     * Measured size cached by onMeasure; every layout calculation reads these, so before the first
     * measure they are 0 and positions computed by the setters are provisional.
     */
    private int width, height;
    private Paint paint;
    private Drawable background;
    private Bitmap defaultBitmap;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SCORE = 1;

    private int textSize;

    private GradientDrawable bottomBg;
    /**
     * Pixel sizes read once in init from dimension resources and used as offsets and text sizes
     * throughout the drawing code.
     */
    private int dp50, dp30, dp20, dp18, dp16, dp14, dp12, dp10, dp8, dp6, dp5, dp3, dp2, dp34;

    float numWidth;
    float playListWidth, txWidth;
    int txHeight, numHeight;
    private String playlist_tx, playlist_text_num;
    float playlist_num_x, playlist_num_y, playlist_x;
    /**
     * paint1 draws the playlist count at dp16 and paint2 the fixed playlist label at dp10; both
     * are white and kept apart from paint, so other overlays do not change their sizes.
     */
    private Paint paint1, paint2;
    int textColor;
    boolean isPlaytlistBottom;

    /**
     * Scale computed by getImageMatrixScale and applied by setImageMatrix.
     */
    float scale;

    private int conerPadding, conerHeight;//右上角padding，height
    private String top_right_text;//右上角文字

    private int bottom_right_type;//底部文字所属类型

    private int tag_type;//标签类型
    private String tag_text;//标签文字
    private int top_right_type;//头部文字所属类型

    float top_right_x, top_right_y;
    float bottom_right_x, bottom_right_y;

    private String bottom_right_text;//底部文字

    boolean isCut;//是否要裁剪框体

    public SokuImageView(Context context) {
        super(context);
        init();
    }

    public SokuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SokuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The playlist label is measured here, once, because its text never changes, so txWidth and
     * txHeight stay valid for the view's lifetime.
     */
    private void init() {
        enableLoadOnFling(false);
        setFadeIn(true);

        paint = new Paint();
        paint.setAntiAlias(true);
        Resources resources = getResources();
        paint.setColor(resources.getColor(R.color.soku_default_video_bg));
        dp2 = resources.getDimensionPixelSize(R.dimen.soku_size_2);
        dp3 = resources.getDimensionPixelSize(R.dimen.soku_size_3);
        dp6 = resources.getDimensionPixelSize(R.dimen.soku_size_6);
        dp8 = resources.getDimensionPixelSize(R.dimen.soku_size_8);
        dp30 = resources.getDimensionPixelSize(R.dimen.soku_size_30);
        dp10 = resources.getDimensionPixelSize(R.dimen.soku_size_10);
        dp5 = resources.getDimensionPixelSize(R.dimen.soku_size_5);
        dp12 = resources.getDimensionPixelSize(R.dimen.soku_size_12);
        dp14 = resources.getDimensionPixelSize(R.dimen.soku_size_14);
        dp16 = resources.getDimensionPixelSize(R.dimen.soku_size_16);
        dp18 = resources.getDimensionPixelSize(R.dimen.soku_size_18);
        dp20 = resources.getDimensionPixelSize(R.dimen.soku_size_20);
        dp34 = resources.getDimensionPixelSize(R.dimen.soku_size_34);
        dp50 = resources.getDimensionPixelSize(R.dimen.soku_size_50);

        conerPadding = resources.getDimensionPixelOffset(R.dimen.corner_mask_padding);
        conerHeight = resources.getDimensionPixelOffset(R.dimen.corner_mask_height);

        textSize = resources.getDimensionPixelSize(R.dimen.soku_size_12);

        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        playlist_tx = getResources().getString(R.string.soku_playlist_txt);
        paint2.setTextSize(dp10);

        Rect rect = new Rect();
        paint2.getTextBounds(playlist_tx, 0, playlist_tx.length(), rect);
        txWidth = paint2.measureText(playlist_tx);

        txHeight = rect.height();

        textColor = getResources().getColor(R.color.white);
        paint1.setColor(textColor);
        paint2.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size just measured is used, so the positions below match the coming layout.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // These coordinates depend on width and height, so they are all recomputed after each
        // measure; the scale is recomputed last for the same reason.
        initTopRight();
        initBottomRight();
        initPlayList();
        getImageMatrixScale();
    }

    /**
     * Width of the top-right badge, the text width plus conerPadding on each side, set by
     * initTopRight and read by drawTopRightBg.
     */
    int needWidth;

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the background must be set before super.draw paints it, and the overlays
        // follow super.draw so they cover the picture; the tag comes last and so lies over the
        // top-right badge where they overlap.
        drawBackgroud();
        super.draw(canvas);
        drawTopRightCorner(canvas);
        drawPlayListHint(canvas);
        drawBottomRight(canvas);
        drawTagTopRightCorner(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The placeholder is drawn first so that a picture drawn by super.onDraw covers it.
        drawDefaultImage(canvas);
        super.onDraw(canvas);
    }

    private void drawPlayListHint(Canvas canvas) {
        // Skipped when there is no count or while isDrawableSameWith(null) holds; every overlay
        // uses that same check.
        if (TextUtils.isEmpty(playlist_text_num) || isDrawableSameWith(null)) {
            return;
        } else {
            drawPlayListHintInfo(canvas);
        }
    }

    private void drawPlayListHintInfo(Canvas canvas) {
        GradientDrawable gradientDrawable = UiResources.getInstance().getBackgroundGradient();
        if (gradientDrawable != null) {
            // The shade starts four dp20 widths from the right edge (dp20 << 2 equals dp20 * 4)
            // and covers the full height.
            int right = width - (dp20 << 2);
            gradientDrawable.setBounds(right, 0, width, height);
            gradientDrawable.draw(canvas);
        }
        canvas.drawText(playlist_text_num, playlist_num_x, playlist_num_y, paint1);
        // The label sits under the count: its baseline is numHeight plus dp3 below the count's
        // baseline.
        canvas.drawText(playlist_tx, playlist_x, playlist_num_y + numHeight + dp3, paint2);
    }

    /**
     * 设置背景
     */
    private void drawBackgroud() {
        // While isDrawableSameWith(null) holds, the default video background from UiResources
        // becomes the view background, sized to the full view; otherwise the background is
        // removed.
        if (isDrawableSameWith(null)) {
            background = UiResources.getInstance().getDefaultVideoBg();
            if (background != null) {
                background.setBounds(0, 0, width, height);
                setBackgroundDrawable(background);
            }
        } else {
            setBackgroundDrawable(null);
        }
    }

    /**
     * 绘制默认占位图
     *
     * @param canvas
     */
    private void drawDefaultImage(Canvas canvas) {
        if (isDrawableSameWith(null)) {
            defaultBitmap = UiResources.getInstance().getDefaultBitmap();
            if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
                // The bitmap is offset by dp50 across and dp10 down; e.g. a 300x200 view with
                // dp50=100 and dp10=20 puts its top-left at (100, 90).
                int left = (width - dp50) / 2;
                int top = (height - dp10) / 2;
                canvas.drawBitmap(defaultBitmap, left, top, paint);
            }
        }
    }

    /**
     * 绘制右上角的角标
     *
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        //文字为空的时候不进行绘制角标
        if (TextUtils.isEmpty(top_right_text) || isDrawableSameWith(null)) {
            return;
        } else {
            drawTopRightBg(canvas);
            drawTopRightInfo(canvas);
        }
    }

    /**
     * 绘制右上角角标的背景图
     *
     * @param canvas
     */
    private void drawTopRightBg(Canvas canvas) {
        // The gradient is looked up by top_right_type, so the badge background follows the type
        // passed to setTopRight.
        GradientDrawable gradientDrawable = UiResources.getInstance().getRankGradient(top_right_type);
        if (gradientDrawable != null) {
            // Bounds span needWidth from the right edge and conerHeight down, the same rectangle
            // initTopRight centers the text in.
            gradientDrawable.setBounds(width - needWidth, 0, width, conerHeight);
            gradientDrawable.draw(canvas);
        }
    }

    /**
     * 绘制右上角角标文字
     *
     * @param canvas
     */
    private void drawTopRightInfo(Canvas canvas) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        canvas.drawText(top_right_text, top_right_x, top_right_y, paint);
    }

    private void drawBottomRight(Canvas canvas) {
        // The bottom caption is suppressed whenever a playlist count is set, so the two never
        // appear together.
        if (TextUtils.isEmpty(bottom_right_text) || !TextUtils.isEmpty(playlist_text_num) || isDrawableSameWith(null)) {
            return;
        } else {

            drawBottomBg(canvas);
            /**
             * 根据type进行底部文字的绘制
             */
            if (bottom_right_type == TYPE_INFO) {
                drawBottomRightInfo(canvas);
            } else if (bottom_right_type == TYPE_SCORE) {
                // The score color is set before drawBottomScore; type values other than TYPE_INFO
                // and TYPE_SCORE draw only the bar with no text.
                paint.setColor(getResources().getColor(R.color.color_ff6600));
                drawBottomScore(canvas);
            }
        }
    }

    /**
     * 绘制底部bar 背景
     *
     * @param canvas
     */
    private void drawBottomBg(Canvas canvas) {
        bottomBg = UiResources.getInstance().getBottomBg();
        if (bottomBg != null) {
            bottomBg.setBounds(0, height - dp30, width, height);
            bottomBg.draw(canvas);
        }
    }

    /**
     * 绘制底部角标文字
     *
     * @param canvas
     */
    private void drawBottomRightInfo(Canvas canvas) {
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawText(bottom_right_text, bottom_right_x, bottom_right_y, paint);
    }

    /**
     * 绘制评分，按"."拆分，整数部分与小数部分分开绘制
     *
     * @param canvas
     */
    private void drawBottomScore(Canvas canvas) {

        // Score text is right-aligned dp6 inside the right edge.
        int right = width - dp6;
        paint.setTextSize(dp18);

        // Java's split drops trailing empty strings, so "8." yields one part and is drawn whole,
        // while "8.5" yields "8" and "5".
        String[] score1 = bottom_right_text.split("\\.");
        if (score1.length > 0) {
            int x1, x2;
            // Single part: drawn at dp18 with its right edge at right.
            if (score1.length == 1) {
                x1 = (int) paint.measureText(score1[0]);
                x2 = right - x1;
                canvas.drawText(score1[0], 0, score1[0].length(), x2, height - dp5 - dp2, paint);
            } else {
                // The "." is restored on the integer part; e.g. "8.5" draws "8." at dp18 ending at
                // right - x2, then "5" at dp12 starting at that same point.
                score1[0] = score1[0] + ".";
                x1 = (int) paint.measureText(score1[0]);
                x2 = (int) paint.measureText(score1[1]);
                //绘制主数字
                canvas.drawText(score1[0], 0, score1[0].length(), right - x1 - x2, height - dp5 - dp2, paint);

                //设置坐标
                paint.setTextSize(dp12);
                Rect rect = new Rect();
                // Bounds are taken for the whole score string at dp12; half their height is
                // subtracted from the view height to get bottom2.
                paint.getTextBounds(bottom_right_text, 0, bottom_right_text.length(), rect);

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // dy2 is the distance from a text's vertical center to its baseline, so baseLine2
                // centers the small digits on bottom2 before both parts are lifted by dp5 + dp2.
                float dy2 = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                float bottom2 = height - rect.height() / 2;

                float baseLine2 = bottom2 + dy2;
                //绘制小数点后面的小数字
                canvas.drawText(score1[1], 0, score1[1].length(), right - x2, baseLine2 - dp5 - dp2, paint);
            }
        }
    }

    /**
     * 绘制右上角标签
     *
     * @param canvas
     */
    private void drawTagTopRightCorner(Canvas canvas) {


        // tag_type 0 means no tag; types other than 1 to 4 get null text below and are skipped as
        // well.
        if (tag_type == 0 || isDrawableSameWith(null)) {
            return;
        }

        tag_text = getTagTopRightText(tag_type);
        if (TextUtils.isEmpty(tag_text)) {
            return;
        }

        paint.setTextSize(dp10);
        //绘制背景
        drawTagTopRightBg(canvas);
        //绘制标签文字
        drawTagTopRightInfo(canvas);

    }

    /**
     * 绘制标签 背景
     *
     * @param canvas
     */
    private void drawTagTopRightBg(Canvas canvas) {
        int startColor = getTagStartColor(tag_type);
        int endColor = getTagEndColor(tag_type);
        // A new gradient is built on each draw from the type's two colors, running top-left to
        // bottom-right over a dp16 by dp14 box in the top-right corner.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setBounds(width - dp16, 0, width, dp14);
        gradientDrawable.draw(canvas);

    }

    /**
     * 绘制标签文字
     *
     * @param canvas
     */
    private void drawTagTopRightInfo(Canvas canvas) {
        // VIP types 3 and 4 use dp8 text, all other types dp10.
        if (tag_type == 3 || tag_type == 4) {
            //vip标签
            paint.setTextSize(dp8);
        } else {
            paint.setTextSize(dp10);
        }
        paint.setColor(Color.parseColor("#ffffff"));
        int textWidth = (int) paint.measureText(tag_text);
        int left = width - dp16;
        Rect rect = new Rect(0, 0, textWidth, dp14);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers text vertically in 0..dp14: baseline = (dp14 - bottom - top) / 2, e.g. dp14=28,
        // top=-20, bottom=5 gives (28 - 5 + 20) / 2 = 21.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Centers the text across the dp16 box; text wider than dp16 gives a negative offset and
        // extends left of the box.
        canvas.drawText(tag_text, left + (dp16 - textWidth) / 2, baseline, paint);
    }

    /**
     * 标签文字
     *
     * @param type
     * @return
     */
    private String getTagTopRightText(int type) {
        String tag_text = null;
        // Mapping: 1 new, 2 trailer, 3 or 4 VIP; any other type returns null.
        if (type == 1) {
            tag_text = getResources().getString(R.string.soku_new_txt);
        } else if (type == 2) {
            tag_text = getResources().getString(R.string.soku_trailer_txt);
        } else if (type == 3 || type == 4) {
            tag_text = getResources().getString(R.string.soku_vip_txt);
        }
        return tag_text;
    }

    /**
     * 标签起始色
     *
     * @param type
     * @return
     */
    private int getTagStartColor(int type) {
        // Type 1 and unlisted types share the default start color.
        int color = Color.parseColor("#dcff6666");
        if (type == 1) {
            color = Color.parseColor("#dcff6666");
        } else if (type == 2) {
            color = Color.parseColor("#dc2692ff");
        } else if (type == 3 || type == 4) {
            color = Color.parseColor("#dcffa63f");
        }
        return color;
    }

    /**
     * 标签结束色
     *
     * @param type
     * @return
     */
    private int getTagEndColor(int type) {
        // Type 1 and unlisted types share the default end color.
        int color = Color.parseColor("#dcf82a19");
        if (type == 1) {
            color = Color.parseColor("#dcf82a19");
        } else if (type == 2) {
            color = Color.parseColor("#dc00beff");
        } else if (type == 3 || type == 4) {
            color = Color.parseColor("#dcff8430");
        }
        return color;
    }

    /**
     * 设置右上角的文字和类型
     *
     * @param top_right_text
     * @param top_right_type
     */
    public void setTopRight(String top_right_text, int top_right_type) {
        this.top_right_text = top_right_text;
        this.top_right_type = top_right_type;
        // Position is computed at once from the current width; onMeasure computes it again after
        // the next measure.
        initTopRight();
    }

    private void initTopRight() {
        if (!TextUtils.isEmpty(top_right_text)) {
            paint.setTextSize(textSize);
            int textWidth = (int) paint.measureText(top_right_text);
            // E.g. text 40 px wide with conerPadding 6 gives needWidth 52, and the text starts at
            // width - 52 + 6.
            needWidth = textWidth + (conerPadding << 1);
            Rect r = new Rect(0, 0, needWidth, conerHeight);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            top_right_x = width - needWidth + conerPadding;
            // Centers the baseline in 0..conerHeight with the same formula the tag uses.
            top_right_y = (r.bottom + r.top - fontMetrics.bottom - fontMetrics.top) / 2;
        }
    }

    public void clearTopRight() {
        // Only the text is cleared; null text makes drawTopRightCorner skip, and the type stays as
        // set.
        this.top_right_text = null;
    }

    /**
     * 设置底部bar文字
     *
     * @param bottom_right_text
     * @param bottom_right_type
     */
    public void setBottomRight(String bottom_right_text, int bottom_right_type) {
        this.bottom_right_text = bottom_right_text;
        this.bottom_right_type = bottom_right_type;
        initBottomRight();
    }

    private void initBottomRight() {
        if (!TextUtils.isEmpty(bottom_right_text)) {
            paint.setTextSize(textSize);
            Rect rect = new Rect();
            paint.getTextBounds(bottom_right_text, 0, bottom_right_text.length(), rect);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // bottom lies half the text height above the view's bottom edge; the baseline centers
            // the text on it and lifts it by dp5 + dp2, with the text's right edge dp6 from the
            // view's right edge.
            int bottom = height - rect.height() / 2;
            bottom_right_x = width - rect.width() - dp6;
            bottom_right_y = bottom + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom - dp5 - dp2;
        }
    }

    /**
     * 设置标签type
     *
     * @param type
     */
    public void setTagType(int type) {
        // No redraw is requested here; the tag appears on the next draw.
        this.tag_type = type;
    }

    public void displayVideoImg(String screenLoc) {
        // The current URL is reset to null before ImageLoader.load2 takes the new address.
        setImageUrl(null);
        ImageLoader.load2(screenLoc, this);
    }

    public void setPlayListNum(String playListNum) {
        this.playlist_text_num = playListNum;
        // As with the other setters, positions use the current size and are recomputed in
        // onMeasure.
        initPlayList();
    }

    private void initPlayList() {
        if (!TextUtils.isEmpty(playlist_text_num)) {
            paint1.setTextSize(dp16);
            Rect rect = new Rect();
            paint1.getTextBounds(playlist_text_num, 0, playlist_text_num.length(), rect);
            numWidth = paint1.measureText(playlist_text_num);

            numHeight = rect.height();

            playListWidth = numWidth > txWidth ? numWidth : txWidth;
            // Count and label are each centered in a dp30-wide column starting dp34 from the right
            // edge; e.g. width 300, dp34 68, dp30 60, numWidth 20 gives x = 300 - 68 + 20 = 252.
            playlist_num_x = (float) (width - dp34 + (dp30 - numWidth) / 2.0);
            playlist_x = (float) (width - dp34 + (dp30 - txWidth) / 2.0);
            // Count baseline at half the height (integer division), with the label below it.
            playlist_num_y = height / 2;
        }
    }

    /**
     * 设置播放列表提示是否在底部
     *
     * @param isPlaytlistBottom
     */
    public void setPlayListBottom(boolean isPlaytlistBottom) {
        this.isPlaytlistBottom = isPlaytlistBottom;
    }




    public void setCut(boolean isCut) {
        // With this on, the scale is computed on the next setImageDrawable or onMeasure and
        // applied on the next invalidate, invalidateDrawable or frame change.
        this.isCut = isCut;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The scale depends on the drawable's intrinsic size, so it is recomputed for each new
        // drawable.
        getImageMatrixScale();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        super.invalidateDrawable(dr);
        // The custom matrix is reapplied here, in invalidate and in setFrame, so it is set again
        // whenever the view redraws or changes frame.
        setImageMatrix();
    }

    @Override
    public void invalidate() {
        setImageMatrix();
        super.invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        setImageMatrix();
        return changed;
    }

    private void getImageMatrixScale() {
        // Runs only with cropping on, isDrawableSameWith(null) false and a measured size.
        if (isCut && !isDrawableSameWith(null)
                && width > 0 && height > 0) {
            Drawable d = getDrawable();
            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();

            // 画板坐标系宽高，不包含padding
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            int availableHeight = height - getPaddingTop() - getPaddingBottom();
            float scale;
            // Compares aspect ratios by cross-multiplying instead of dividing; e.g. a 400x200
            // drawable in a 300x200 area gives 80000 > 60000, so scale = 200 / 200 = 1, the height
            // fits and 100 px of width lie outside the frame.
            if (intrinsicWidth * availableHeight > availableWidth * intrinsicHeight) {
                // 横向拉升
                scale = (float) availableHeight / intrinsicHeight;
            } else {
                // 纵向拉升
                scale = (float) availableWidth / intrinsicWidth;
            }
            // Kept in the field for setImageMatrix, which runs far more often than this.
            this.scale = scale;
        }
    }

    public void setImageMatrix() {
        if (isCut && !isDrawableSameWith(null)
                && width > 0 && height > 0) {
            Matrix imageMatrix = getImageMatrix();
            if (imageMatrix != null) {
                // Applies the stored scale across and 95% of it down, then moves the picture up by
                // dp5; the guard matches getImageMatrixScale.
                imageMatrix.setScale(scale, scale * 0.95f);
                imageMatrix.postTranslate(0, -dp5);
            }
        }
    }

}
