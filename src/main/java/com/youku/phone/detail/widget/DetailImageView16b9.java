/*
 * Image view whose height always follows its width at 16:9; the height spec is ignored and the
 * parent's onMeasure is not called. For example, a width of 320 px gives a height of 180 px.
 */
package com.youku.phone.detail.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.widget.BaseFilletImageView;

public class DetailImageView16b9 extends BaseFilletImageView {
    public DetailImageView16b9(Context context) {
        super(context);
    }

    public DetailImageView16b9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * 9 / 16;
        setMeasuredDimension(width, height);
    }
}
