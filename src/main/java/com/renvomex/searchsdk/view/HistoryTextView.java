/*
 * Draws one search-history chip as single-line text with an end ellipsis. onDraw paints a rounded
 * dark rectangle, lets the text view draw its text over it, and, while the delete flag is set,
 * draws a close icon in the top-right corner. The view size cached in onLayout sets both the
 * background bounds and the icon position. The flag is set through setHistoryText or
 * setDeleteState, and only setDeleteState calls invalidate explicitly.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renvomex.searchsdk.util.ScreenAdapter;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

/**
 * 带删除操作
 */
public class HistoryTextView extends AppCompatTextView {

    private int dp13;
    private int dp20;
    private int width;
    private int height;
    private Paint paint;
    private Bitmap bitmap;
    private boolean deleteState = false;

    public HistoryTextView(Context context) {
        this(context,null);
    }

    public HistoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Caches the laid-out size for onDraw. Before the first layout both values are zero, so the
     * background gets empty bounds.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    public void setHistoryText(String text,boolean state){
        deleteState = state;
        setText(text, BufferType.NORMAL);
    }

    private void initPaint() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        dp13 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_13);
        dp20 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_200);
        // When ScreenAdapter.isNotMainActivity returns false, the icon size here and the text size
        // below switch to the larger dimensions.
        if(!ScreenAdapter.isNotMainActivity(getContext())){
            dp13 = getContext().getResources().getDimensionPixelSize(R.dimen.soku_size_20);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        setTextColor(getResources().getColor(R.color.color_ffffff));
        int textsize = R.dimen.soku_size_14;
        if(!ScreenAdapter.isNotMainActivity(getContext())){
            textsize = R.dimen.soku_size_20;
        }
        // The size is passed in pixels because getDimensionPixelSize has already converted the
        // dimension to pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(textsize));

    }

    /**
     * The order matters: the background goes first so the text stays visible, and the icon goes
     * last so it sits over the text.
     */
    @Override protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        super.onDraw(canvas);
        drawRightTopBitmap(canvas);
    }

    private void drawBg(Canvas canvas) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp20);
        drawable.setColor(getResources().getColor(R.color.color_2b2b2b));
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);
    }

    private void drawRightTopBitmap(Canvas canvas) {
        if(deleteState){
            // The icon is decoded and scaled to a dp13 square once, then the cached bitmap is
            // reused on every later draw.
            if(bitmap==null){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.soku_close);
                bitmap = SearchSdkUtil.scaleBitmap(bitmap, dp13, dp13);
            }
            if(bitmap!=null){
                // x is width - dp13, which aligns the icon's right edge with the view's right
                // edge. For example, width 120 and dp13 20 give x = 100, at y = 0.
                canvas.drawBitmap(bitmap, width - dp13, 0, paint);
            }
        }
    }

    public boolean getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(boolean select) {
        deleteState = select;
        invalidate();
    }
}
