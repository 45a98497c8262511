/*
 * Base for horizontally scrolling tab strips, requiring subclasses to expose indicator color and
 * to accept a text color state list.
 */
package com.youku.pad.framework.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public abstract class AbsSlidingTabHost extends HorizontalScrollView{

    public AbsSlidingTabHost(Context context) {
        // Both short constructors chain into the three-argument form, passing null attributes and
        // style 0.
        this(context, null);
    }

    public AbsSlidingTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsSlidingTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public abstract int getIndicatorColor();
    public abstract void setIndicatorColor(int color); 
    public abstract void setTextColor(ColorStateList color);
}
