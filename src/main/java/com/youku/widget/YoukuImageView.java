package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/** The app's network image view: shows the picture at the address given to setImageUrl. */
public class YoukuImageView extends TUrlImageView {
    public YoukuImageView(Context context) {
        super(context);
    }

    public YoukuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
