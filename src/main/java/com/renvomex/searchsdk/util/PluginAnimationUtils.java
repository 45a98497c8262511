package com.renvomex.searchsdk.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a view vertically with the animator's int values (its translationY), then starts it.
 */
public class PluginAnimationUtils {

    public static void animateTranslation(final View view, ValueAnimator animator) {
        if (view == null || animator == null) {
            return;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY(((Number) animation.getAnimatedValue()).floatValue());
            }
        });
        if (!animator.isStarted()) {
            animator.start();
        }
    }
}
