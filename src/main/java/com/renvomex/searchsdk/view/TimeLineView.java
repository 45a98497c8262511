/*
 * Draws a horizontal timeline above a scrolled row of cells, each cellWidth wide. Each
 * PositionedText is placed at position*cellWidth + dp9 and shifted left by the scrollX accumulated
 * in onScroll. Each visible cell shows a round icon, its label (cut to fit the cell) and a line
 * through the vertical middle of the area below dp16. A cell partly off the left edge keeps its
 * label pinned at x = dp9 until the label would run into the next labelled cell, and then it
 * slides out with the cell. setCellWidth and addTimeLine must be called before drawing gives a
 * useful result.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.renvomex.searchsdk.data.PositionedText;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

/**
 * 专区模块中的时间轴控件，根据传入的页面数据和滑动的偏移量绘制
 */
public class TimeLineView extends View {
    /**
     * textHeight is 0 until the first layout.
     */
    private int cellWidth, screenWidth, textHeight, scrollX, dp9, dp11, dp16;// 时间块的宽度，屏幕宽度，view的高度，滑动偏移量,向左向右间距,圆点尺寸,顶部偏移
    private Paint paint;
    private SparseArray<PositionedText> timeLines;
    private Bitmap timeBitmap;// 圆点图片

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textHeight = getHeight() - getPaddingTop();
    }

    private void initPaint() {
        dp9 = getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        dp11 = getResources().getDimensionPixelSize(R.dimen.soku_size_11);
        dp16 = getResources().getDimensionPixelSize(R.dimen.soku_size_16);
        screenWidth = SearchSdkUtil.getScreenWidth(getContext());

        paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.soku_size_12));
        paint.setColor(getResources().getColor(R.color.color_9));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAll(canvas);
    }

    private void drawAll(Canvas canvas) {
        if (timeLines != null) {
            int length = timeLines.size();
            for (int i = 0; i < length; i++) {
                // The loop looks up keys 0 through size-1, so addTimeLine positions are expected
                // to be exactly those keys.
                PositionedText pt = timeLines.get(i);
                String text = pt.text;
                String extraInfo = pt.extraInfo;
                String nextText = getNextText(i, length);
                // With position 2, cellWidth 300, dp9 18 and scrollX 500, left = 600 + 18 - 500 =
                // 118 and right = 418.
                int left = pt.position * cellWidth + dp9 - scrollX;
                int right = left + cellWidth;
                if (right > 0 && left < screenWidth) {
                    if (left < 0 && right > 0) {
                        // 当前块左侧超出屏幕
                        drawScreenLeft(canvas, text, extraInfo, nextText, left, right);
                    } else if (left < screenWidth && right > screenWidth) {
                        // 当前块右侧超出屏幕
                        drawScreenRight(canvas, text, left, right);
                    } else {
                        // 当前块全部在屏幕内
                        drawScreenInside(canvas, text, extraInfo, nextText, left, right);
                    }
                }
            }
        }
    }

    /**
     * When text is empty, extraInfo is used as the label; if both are empty, nothing is drawn.
     * endX is where the line starts after the pinned block: icon at dp9, a dp11 icon, a dp9 gap,
     * the label, then another dp9 gap.
     */
    private void drawScreenLeft(Canvas canvas, String text, String extraInfo, String nextText, int left, int right) {
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(extraInfo)) {
                int textLen = meaureText(extraInfo);
                int endX = (dp9 << 1) + textLen + dp9 + dp11;
                if (TextUtils.isEmpty(nextText)) {
                    drawLineBitmap(canvas, dp9);
                    drawLineText(canvas, dp9, extraInfo, textLen);
                    if (right > endX) {
                        drawLine(canvas, endX, right);
                    }
                } else {
                    if (right - dp9 > endX) {
                        drawLineBitmap(canvas, dp9);
                        drawLineText(canvas, dp9, extraInfo, textLen);
                        drawLine(canvas, endX, right - dp9);
                    } else {
                        // The block no longer fits before the next label, so it is drawn at right
                        // - endX and moves off the screen with the cell. For example, with right
                        // 100 and endX 120 it starts at x = -20.
                        drawLineBitmap(canvas, cellWidth + left + dp9 - dp9 - endX);
                        drawLineText(canvas, cellWidth + left + dp9 - dp9 - endX, extraInfo, textLen);
                    }
                }
            }
        } else {
            int textLen = meaureText(text);
            int endX = (dp9 << 1) + textLen + dp9 + dp11;
            if (TextUtils.isEmpty(nextText)) {
                drawLineBitmap(canvas, dp9);
                drawLineText(canvas, dp9, text, textLen);
                if (right > endX) {
                    drawLine(canvas, endX, right);
                }
            } else {
                if (right - dp9 > endX) {
                    drawLineBitmap(canvas, dp9);
                    drawLineText(canvas, dp9, text, textLen);
                    drawLine(canvas, endX, right - dp9);
                } else {
                    drawLineBitmap(canvas, cellWidth + left + dp9 - dp9 - endX);
                    drawLineText(canvas, cellWidth + left + dp9 - dp9 - endX, text, textLen);
                }
            }
        }
    }

    /**
     * The cell runs past the right edge of the screen, so the label sits at the cell's start and
     * the line runs off the screen. No gap is left for a next label here.
     */
    private void drawScreenRight(Canvas canvas, String text, int left, int right) {
        if (TextUtils.isEmpty(text)) {
            drawLine(canvas, left, right);
        } else {
            drawLineBitmap(canvas, left);
            int textLen = meaureText(text);
            drawLineText(canvas, left, text, textLen);
            drawLine(canvas, left + dp9 + dp9 + textLen + dp11, right);
        }
    }

    private void drawScreenInside(Canvas canvas, String text, String extraInfo, String nextText, int left, int right) {
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(nextText)) {
                right = right - dp9;
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                // Same position as endX in drawScreenLeft, so the line starts no earlier than the
                // end of the extraInfo block laid out from dp9.
                int start = dp9 + meaureText(extraInfo) + dp9 + dp9 + dp11;
                if (left < start) {
                    drawLine(canvas, start, right);
                } else {
                    drawLine(canvas, left, right);
                }
            } else {
                drawLine(canvas, left, right);
            }
        } else {
            int textLen = meaureText(text);
            // A cell starting within the first dp9 pixels has its block pinned at dp9. Before a
            // labelled next cell, the line stops dp9 short of the cell end.
            if (left <= dp9) {
                drawLineBitmap(canvas, dp9);
                drawLineText(canvas, dp9, text, textLen);
                if (!TextUtils.isEmpty(nextText)) {
                    drawLine(canvas, textLen + dp9 + dp9 + dp9 + dp11, right - dp9);
                } else {
                    drawLine(canvas, textLen + dp9 + dp9 + dp9 + dp11, right);
                }
            } else {
                drawLineBitmap(canvas, left);
                drawLineText(canvas, left, text, textLen);
                if (!TextUtils.isEmpty(nextText)) {
                    drawLine(canvas, left + dp9 + dp9 + textLen + dp11, right - dp9);
                } else {
                    drawLine(canvas, left + dp9 + dp9 + textLen + dp11, right);
                }
            }
        }
    }

    /**
     * Returns the label of the cell at the next index, or null for the last cell.
     */
    private String getNextText(int position, int length) {
        String nextText = null;
        if (position + 1 < length) {
            PositionedText pt = timeLines.get(position + 1);
            nextText = pt.text;
        }
        return nextText;
    }

    private void drawLineBitmap(Canvas canvas, int left) {
        // Decoded once, scaled to a dp11 square and reused, unless the bitmap has been recycled.
        if (timeBitmap == null || timeBitmap.isRecycled()) {
            timeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.soku_timeline);
            timeBitmap = SearchSdkUtil.scaleBitmap(timeBitmap, dp11, dp11);
        }

        if (timeBitmap != null) {
            // The top is set so the icon is centred vertically in textHeight below the dp16
            // offset, on the same level as drawLine.
            canvas.drawBitmap(timeBitmap, left, dp16 + (textHeight - dp11) / 2, paint);
        }
    }

    /**
     * Measures the shortened label as it will be drawn, and returns 0 for empty text.
     */
    private int meaureText(String text) {
        int textLen = 0;
        if (!TextUtils.isEmpty(text)) {
            textLen = (int) paint.measureText(fitText(text));
        }
        return textLen;
    }

    private void drawLineText(Canvas canvas, int left, String text, int textLen) {
        if (!TextUtils.isEmpty(text)) {
            Rect rect = new Rect(0, 0, textLen, textHeight);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the font's top-to-bottom box within textHeight. The text starts dp9 after
            // the dp11 icon.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(fitText(text), left + dp9 + dp11, dp16 + baseline, paint);
        }
    }

    /**
     * The label as drawn: cut with "..." when wider than cellWidth - 2*dp9 - dp11.
     */
    private String fitText(String text) {
        // The limit leaves room for the icon and for a dp9 gap on each side. The loop below keeps
        // characters until their width plus "..." reaches that limit.
        float w = cellWidth - (dp9 << 1) - dp11;
        if ((int) paint.measureText(text) <= w) {
            return text;
        }
        float subWidth = paint.measureText("...");
        int i = 0;
        for (; i < text.length(); i++) {
            CharSequence c = text.subSequence(i, i + 1);
            subWidth += paint.measureText(c.toString());
            if (subWidth >= w) {
                break;
            }
        }
        return text.subSequence(0, i) + "...";
    }

    private void drawLine(Canvas canvas, int start, int end) {
        // Both ends sit at dp16 + textHeight/2, the icon's vertical centre.
        canvas.drawLine(start, dp16 + textHeight / 2, end, dp16 + textHeight / 2, paint);
    }

    /**
     * 实时更新页面滑动偏移量
     *
     * @param dx 偏移量
     */
    public void onScroll(int dx) {
        // The offsets add up, so a positive dx moves every cell to the left.
        scrollX += dx;
        invalidate();
    }

    public void reset() {
        scrollX = 0;
        invalidate();
    }

    public void setCellWidth(int cellWidth) {
        // Does not redraw by itself, so the new width shows up on the next invalidate.
        this.cellWidth = cellWidth;
    }

    public void addTimeLine(int position, PositionedText pt) {
        if (timeLines == null) {
            timeLines = new SparseArray<>();
        }
        // A second call with the same position replaces the earlier entry.
        timeLines.put(position, pt);
    }
}
