package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页卡片的图片：高度按类型随宽度缩放（7、10 为横图 16:9，8、9 为竖图 3:4），其他类型按布局。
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
        if (type == 7 || type == 10) {
            setMeasuredDimension(width, width * 9 / 16);
        } else if (type == 8 || type == 9) {
            setMeasuredDimension(width, width * 4 / 3);
        }
    }
}
