package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvomex.searchsdk.widget.SokuCircleImageView;

/**
 * A round picture (user avatars): the search module's circle-clipped image view under the name
 * that the user center and the danmaku lists use.
 */
public class CircleImageView extends SokuCircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
