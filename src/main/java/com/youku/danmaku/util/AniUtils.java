package com.youku.danmaku.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades danmaku panels in and out.
 */
public class AniUtils {

    private static final int DEFAULT_DURATION = 300;

    /** Told when a view's animation has ended. */
    public interface AnimationActionListener {
        void onAnimationEnd(View view);
    }

    public static void showWithAnimation(View view, int duration) {
        showWithAnimation(view, duration, null);
    }

    public static void showWithAnimation(View view, AnimationActionListener listener) {
        showWithAnimation(view, DEFAULT_DURATION, listener);
    }

    public static void hideWithAnimation(View view, AnimationActionListener listener) {
        hideWithAnimation(view, DEFAULT_DURATION, listener);
    }

    private static void showWithAnimation(View view, int duration, AnimationActionListener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        animateAlpha(view, 1f, duration, listener);
    }

    public static void hideWithAnimation(View view, int duration, final AnimationActionListener listener) {
        animateAlpha(view, 0f, duration, new AnimationActionListener() {
            @Override
            public void onAnimationEnd(View v) {
                v.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(v);
                }
            }
        });
    }

    private static void animateAlpha(final View view, float alpha, int duration, final AnimationActionListener listener) {
        view.animate().cancel();
        view.animate().alpha(alpha).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
            }
        });
    }
}
