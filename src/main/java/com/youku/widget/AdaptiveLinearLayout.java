/*
 * LinearLayout whose height is computed from its width by HomeUtil.getHeight for a scale type,
 * taken from the XML "type" attribute (default 4) or set later through setScal. For types 5 and 6
 * the width is also fixed from HomeUtil.getWidth, and both dimensions are forced exact.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.pad.R;
import com.youku.util.HomeUtil;

public class AdaptiveLinearLayout extends LinearLayout {

    private int type = -1;

    public AdaptiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = attrs.getAttributeIntValue(context.getString(R.string.current_namespace), "type", 4);
    }

    public void setScal(int type) {
        this.type = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height comes from the incoming width before it may be replaced for types 5 and 6.
        int height = HomeUtil.getHeight(getContext(), width, type);
        if (type == 5 || type == 6) {
            width = HomeUtil.getWidth(type);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
