package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.util.HomeUtil;

/**
 * 首页卡片的图片：类型 7 至 10 的高度取 HomeUtil 按首页宽度量出的图片高度（7 竖长、8 横宽、9 整块、10 半块），其他类型按布局。
 */
public class HomeImageView extends ImageView {
    private int type;

    public HomeImageView(Context context) {
        super(context);
    }

    public HomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(int type) {
        this.type = type;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (type >= HomeUtil.IMAGE7 && type <= HomeUtil.IMAGE10) {
            setMeasuredDimension(width, HomeUtil.getHeight(getContext(), width, type));
        }
    }
}
