/*
 * Image view whose height is fixed at 66/355 of its width, using integer division. A width of 355
 * gives 66 and 710 gives 132, while 100 gives 18 (6600/355 truncated). The height spec is ignored
 * and the parent's onMeasure is not called.
 */
package com.youku.phone.detail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ScoreImageView extends TUrlImageView {
    public ScoreImageView(Context context) {
        super(context);
    }

    public ScoreImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * 66 / 355;
        setMeasuredDimension(width, height);
    }
}
