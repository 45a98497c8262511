package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.youku.pad.R;

/**
 * 加载中的转圈：startAnimation开始旋转，stopAnimation停止。
 */
public class Loading extends ImageView {
    private RotateAnimation rotate;

    public Loading(Context context) {
        this(context, null);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.loading_ring);
        }
    }

    public void startAnimation() {
        if (rotate == null) {
            rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
        }
        setVisibility(VISIBLE);
        startAnimation(rotate);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
