/*
 * Plays enter, exit and rotation animations on Android views and reports completion through
 * VICAnimListener.onAnimEnd. enterAnimation and exitAnimation pass a name through
 * dispatchNamedAnimation to one of the fixed fade or directional methods. Those methods all funnel
 * into startFadeAnimation or startSlideAnimation with a 500 ms duration. rotate3dAnimation chains
 * two view animations, while the rotationX/Y methods use property animators. The class keeps no
 * fields, so one instance can serve any number of views.
 */
package com.youku.vic.modules.ui.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.youku.widget.Rotate3dAnimation;

/**
 * 默认动画的实现类
 */
public class VICDefaultAnim implements VICIAnim {

    /**
     * 淡入淡出的动画
     */
    private void startFadeAnimation(View view, long duration, float fromAlpha, float toAlpha,
            final VICAnimListener listener) {
        // The duration set on the set is applied to its children when the set runs, so calling
        // setDuration before addAnimation still times the alpha child.
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        animationSet.setDuration(duration);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener fires once when the set ends; a null listener is simply skipped.
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animationSet);
    }

    /**
     * 实现方向动画的显示
     */
    private void startSlideAnimation(View view, long duration, float fromXDelta, float toXDelta,
            float fromYDelta, float toYDelta, float fromAlpha, float toAlpha,
            final VICAnimListener listener) {
        // A null view is ignored without calling the listener, so a caller passing null gets no
        // onAnimEnd from this path.
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(false);

            // RELATIVE_TO_SELF makes each delta a fraction of the view's own size: for a 300 px
            // wide view, fromXDelta 1 starts it 300 px right of its laid-out position and toXDelta
            // 0 ends it in place.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                    TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                    TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                    TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
            // Alpha and translation run in the same set, so the view fades while it moves.
            animationSet.addAnimation(
                    new AlphaAnimation(fromAlpha, toAlpha));

            animationSet.addAnimation(translateAnimation);

            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The set's duration overrides each child's, keeping the fade and the movement in
            // step.
            animationSet.setDuration(duration);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                }
            });
            view.startAnimation(animationSet);
        }
    }

    /**
     * 实现淡入的动画的实现
     */
    @Override
    public void fadeInAnimation(View view, VICAnimListener listener) {
        startFadeAnimation(view, 500, 0f, 1f, listener);
    }

    /**
     * 实现淡出动画的实现
     */
    @Override
    public void fadeOutAnimation(View view, VICAnimListener listener) {
        startFadeAnimation(view, 500, 1f, 0f, listener);
    }

    @Override
    public void rightInAnimation(View view, VICAnimListener listener) {
        // Starts one full width to the right and fully transparent, then ends in place and opaque;
        // each out variant swaps both ranges.
        startSlideAnimation(view, 500, 1f, 0f, 0f, 0f, 0f, 1f, listener);
    }

    @Override
    public void rightOutAnimation(View view, VICAnimListener listener) {
        startSlideAnimation(view, 500, 0f, 1f, 0f, 0f, 1f, 0f, listener);
    }

    @Override
    public void leftInAnimation(View view, VICAnimListener listener) {
        // Negative deltas point left or up: -1 starts the view one full width to the left of its
        // position.
        startSlideAnimation(view, 500, -1f, 0f, 0f, 0f, 0f, 1f, listener);
    }

    @Override
    public void leftOutAnimation(View view, VICAnimListener listener) {
        startSlideAnimation(view, 500, 0f, -1f, 0f, 0f, 1f, 0f, listener);
    }

    @Override
    public void topInAnimation(View view, VICAnimListener listener) {
        // Y deltas work the same way: -1 is one full height above the view's position and 1 is one
        // full height below it.
        startSlideAnimation(view, 500, 0f, 0f, -1f, 0f, 0f, 1f, listener);
    }

    @Override
    public void topOutAnimation(View view, VICAnimListener listener) {
        startSlideAnimation(view, 500, 0f, 0f, 0f, -1f, 1f, 0f, listener);
    }

    @Override
    public void bottomInAnimation(View view, VICAnimListener listener) {
        startSlideAnimation(view, 500, 0f, 0f, 1f, 0f, 0f, 1f, listener);
    }

    @Override
    public void bottomOutAnimation(View view, VICAnimListener listener) {
        startSlideAnimation(view, 500, 0f, 0f, 0f, 1f, 1f, 0f, listener);
    }

    /**
     * 实现旋转的动画
     */
    @Override
    public void rotate3dAnimation(final View view, final VICAnimListener listener) {
        if (view != null) {
            // The pivot comes from the current size; a view that has not been laid out reports 0
            // width and height, which puts the pivot at its top-left corner.
            final float centerX = view.getWidth() / 2.0f;
            final float centerY = view.getHeight() / 2.0f;
            // First stage: built with 0 and 90 and the centre pivot, it runs 500 ms with an
            // accelerating interpolator, and fillAfter keeps its end state on the view until the
            // second stage starts.
            final Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
            rotate3dAnimation.setDuration(500);
            rotate3dAnimation.setFillAfter(true);
            rotate3dAnimation.setMove(false);
            rotate3dAnimation.setInterpolator(new AccelerateInterpolator());
            rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The second stage continues from the first one's end value of 90, built with
                    // 90 and -90. Its zero duration makes it complete at once, and it reuses the
                    // captured view and centre.
                    final Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(90, -90, centerX, centerY, 310.0f, false);
                    rotate3dAnimation.setDuration(0);
                    rotate3dAnimation.setFillAfter(true);
                    rotate3dAnimation.setMove(false);
                    rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the animation drops the state kept by fillAfter before the
                            // listener is told the sequence is over.
                            view.clearAnimation();
                            if (listener != null) {
                                listener.onAnimEnd();
                            }
                        }
                    });
                    view.startAnimation(rotate3dAnimation);

                }
            });
            // A null view skips both stages, and the listener is never called.
            view.startAnimation(rotate3dAnimation);
        }
    }

    /**
     * 入场动画显示的API
     */
    @Override
    public void enterAnimation(View view, String animation, VICAnimListener listener) {
        // Only a non-null, visible view with a non-empty name is animated. Every other case calls
        // the listener at once, so callers can rely on onAnimEnd to continue.
        if (view != null && !TextUtils.isEmpty(animation) && view.getVisibility() == View.VISIBLE) {
            dispatchNamedAnimation(view, animation, listener);
        } else {
            if (listener != null) {
                listener.onAnimEnd();
            }
        }
    }

    /**
     * 出场动画显示的API
     */
    @Override
    public void exitAnimation(View view, String animation, VICAnimListener listener) {
        // This uses the same checks and name table as enterAnimation; the name alone picks the
        // motion, so an in-name such as fade_in plays here too.
        if (view != null && !TextUtils.isEmpty(animation) && view.getVisibility() == View.VISIBLE) {
            dispatchNamedAnimation(view, animation, listener);
        } else {
            if (listener != null) {
                listener.onAnimEnd();
            }
        }
    }

    @Override
    public void rotationYAnimation(View view, final VICAnimListener listener, int repeatTimes) {
        // Unlike enterAnimation, a null or non-visible view returns without calling the listener.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ObjectAnimator rotaionAnim = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
            rotaionAnim.setDuration(1500);
            // The repeat count is extra runs after the first: repeatTimes 2 gives three 360-degree
            // turns, 4500 ms in total. A value of -1 (ValueAnimator.INFINITE) repeats forever, so
            // onAnimEnd comes only when the animator is ended or cancelled.
            rotaionAnim.setRepeatCount(repeatTimes);
            rotaionAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Animator also reports onAnimationEnd after a cancel, so the listener fires
                    // when the rotation is cancelled as well.
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotaionAnim.start();
        }
    }

    @Override
    public void rotationXAnimation(View view, final VICAnimListener listener, int repeatTimes) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Same as rotationYAnimation but about the X axis: 1500 ms per turn, plus repeatTimes
            // extra turns.
            ObjectAnimator rotaionAnim = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);
            rotaionAnim.setDuration(1500);
            rotaionAnim.setRepeatCount(repeatTimes);
            rotaionAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rotaionAnim.start();
        }
    }

    /**
     * Maps a name to one of the ten fade or directional methods. Both callers have already
     * rejected null and empty names, which a String switch could not take.
     */
    private void dispatchNamedAnimation(View view, String animation, VICAnimListener listener) {
        switch (animation) {
            // in out
            case "fade_in":
                fadeInAnimation(view, listener);
                break;
            case "fade_out":
                fadeOutAnimation(view, listener);
                break;
            case "right_in":
                rightInAnimation(view, listener);
                break;
            case "right_out":
                rightOutAnimation(view, listener);
                break;
            case "left_in":
                leftInAnimation(view, listener);
                break;
            case "left_out":
                leftOutAnimation(view, listener);
                break;
            case "bottom_in":
                bottomInAnimation(view, listener);
                break;
            case "bottom_out":
                bottomOutAnimation(view, listener);
                break;
            case "top_in":
                topInAnimation(view, listener);
                break;
            case "top_out":
                topOutAnimation(view, listener);
                break;
            default:
                // Unknown names such as "zoom_in" start no animation and end at once through the
                // listener.
                if (listener != null) {
                    listener.onAnimEnd();
                }
                break;
        }
    }
}
