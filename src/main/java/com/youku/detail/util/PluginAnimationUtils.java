package com.youku.detail.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show, hide and move animations of the player plugin views. A show makes the view visible and
 * brings it in; a hide takes it out and leaves it GONE. The listener hears the end of either.
 */
public class PluginAnimationUtils {

    private static final long DURATION = 200L;
    private static final long TIP_DURATION = 3000L;

    public interface AnimationActionListener {
        void onAnimationEnd();
    }

    private static void show(final View view, float fromX, float fromY, final AnimationActionListener listener) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        end(view.animate().alpha(1f).translationX(0f).translationY(0f), view, false, listener);
    }

    private static void hide(final View view, float toX, float toY, final AnimationActionListener listener) {
        if (view == null) {
            return;
        }
        end(view.animate().alpha(0f).translationX(toX).translationY(toY), view, true, listener);
    }

    private static void end(ViewPropertyAnimator animator, final View view, final boolean gone,
            final AnimationActionListener listener) {
        animator.setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (gone) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                    view.setTranslationX(0f);
                    view.setTranslationY(0f);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }).start();
    }

    private static float width(View view) {
        return view == null ? 0f : view.getWidth();
    }

    private static float height(View view) {
        return view == null ? 0f : view.getHeight();
    }

    // fading in and out
    public static void animateShow(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }
    public static void animateHide(View view, AnimationActionListener listener) { hide(view, 0f, 0f, listener); }
    public static void animateIn(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }
    public static void animateOut(View view, AnimationActionListener listener) { hide(view, 0f, 0f, listener); }
    public static void showAnimation(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }
    public static void hideAnimation(View view, AnimationActionListener listener) { hide(view, 0f, 0f, listener); }
    public static void showWithAnimation(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }
    public static void hideWithAnimation(View view, AnimationActionListener listener) { hide(view, 0f, 0f, listener); }
    public static void showViewWithAnim(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }
    public static void fadeOut(View view, AnimationActionListener listener) { hide(view, 0f, 0f, listener); }
    public static void fadeIn(View view, AnimationActionListener listener) { show(view, 0f, 0f, listener); }

    // panels that slide in from the right side
    public static void playShowAnimation(View view, AnimationActionListener listener) { show(view, width(view), 0f, listener); }
    public static void playHideAnimation(View view, AnimationActionListener listener) { hide(view, width(view), 0f, listener); }
    public static void showPluginAnimation(View view, AnimationActionListener listener) { show(view, width(view), 0f, listener); }
    public static void hidePluginAnimation(View view, AnimationActionListener listener) { hide(view, width(view), 0f, listener); }
    public static void animateInFromRight(View view, AnimationActionListener listener) { show(view, width(view), 0f, listener); }
    public static void rightShowAnimation(View view, AnimationActionListener listener) { show(view, width(view), 0f, listener); }
    public static void hideToRight(View view, AnimationActionListener listener) { hide(view, width(view), 0f, listener); }
    public static void showFromRight(View view, AnimationActionListener listener) { show(view, width(view), 0f, listener); }

    // from the left side
    public static void animateInFromLeft(View view, AnimationActionListener listener) { show(view, -width(view), 0f, listener); }
    public static void leftShowAnimation(View view, AnimationActionListener listener) { show(view, -width(view), 0f, listener); }
    public static void sideHideAnimation(View view, AnimationActionListener listener) { hide(view, -width(view), 0f, listener); }
    public static void hideToLeft(View view, AnimationActionListener listener) { hide(view, -width(view), 0f, listener); }
    public static void showFromLeft(View view, AnimationActionListener listener) { show(view, -width(view), 0f, listener); }

    // from the top
    public static void showFromTop(View view, AnimationActionListener listener) { show(view, 0f, -height(view), listener); }
    public static void hideToTop(View view, AnimationActionListener listener) { hide(view, 0f, -height(view), listener); }
    public static void topShowAnimation(View view, AnimationActionListener listener) { show(view, 0f, -height(view), listener); }
    public static void topHideAnimation(View view, AnimationActionListener listener) { hide(view, 0f, -height(view), listener); }
    public static void showTopAnimation(View view, AnimationActionListener listener) { show(view, 0f, -height(view), listener); }
    public static void hideTopAnimation(View view, AnimationActionListener listener) { hide(view, 0f, -height(view), listener); }
    public static void animateViewIn(View view, AnimationActionListener listener) { show(view, 0f, -height(view), listener); }

    // from the bottom
    public static void animateShareLayoutIn(View view, AnimationActionListener listener) { show(view, 0f, height(view), listener); }
    public static void hideToBottom(View view, AnimationActionListener listener) { hide(view, 0f, height(view), listener); }
    public static void showFromBottom(View view, AnimationActionListener listener) { show(view, 0f, height(view), listener); }

    // moves
    public static void animateTranslationY(View view, float y) {
        if (view != null) {
            view.animate().translationY(y).setDuration(DURATION).start();
        }
    }

    public static void animateToY(View view, float y) { animateTranslationY(view, y); }
    public static void translateTo(View view, float y) { animateTranslationY(view, y); }

    public static void alphaAnimation(View view, long duration, float from, float to) {
        startAlphaAnimation(view, duration, from, to);
    }

    public static void startAlphaAnimation(View view, long duration, float from, float to) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void startTranslateAnimation(View view, long duration, int fromXType, float fromX, int toXType,
            float toX, int fromYType, float fromY, int toYType, float toY) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(fromXType, fromX, toXType, toX, fromYType, fromY, toYType, toY);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    // tips and bubbles: shown, then hidden after a while
    public static void animateTip(final View view, Handler handler) {
        if (view == null) {
            return;
        }
        show(view, 0f, 0f, null);
        Handler h = handler != null ? handler : view.getHandler();
        if (h != null) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide(view, 0f, 0f, null);
                }
            }, TIP_DURATION);
        }
    }

    public static void playTipAnimation(View view, Handler handler) { animateTip(view, handler); }
    public static void startTipAnimation(View view, Handler handler) { animateTip(view, handler); }
    public static void animateBubble(View view, Handler handler) { animateTip(view, handler); }
}
