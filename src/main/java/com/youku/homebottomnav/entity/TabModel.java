/*
 * Holds one bottom-navigation tab's index, icon drawables, text colours and its ImageView and
 * TextView, and drives the visual switch when the selected position changes. updateState compares
 * the new position with the tab id. When the state flips, it either restarts an animated icon
 * through startTabIconAnimation or plays a two-stage fade and scale swap between the unselected
 * and selected drawables. Each animation start calls countUp and each finished animation calls
 * countDown, and when the running count drops back to zero the latch given to setCountDownLatch is
 * counted down once and cleared. setImageView and setTextView must be called before updateState,
 * which dereferences both views without a null test.
 */
package com.youku.homebottomnav.entity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieDrawable;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.youku.homebottomnav.TabStateController;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

public class TabModel implements Serializable {


    /**
     * Tab position this model stands for; updateState treats the tab as selected when the incoming
     * position equals this value.
     */
    private int id;//索引

    private boolean isSelected = false;//是否被选中

    /**
     * True while mRunningTime is non-zero, kept in step by countUp and countDown.
     */
    private boolean isRunning = false;

    /**
     * Position constants; only HOME_TAB_ID is consulted here, to choose between a refresh on
     * reselect and a controller reset on leaving.
     */
    public final static int HOME_TAB_ID = 0;

    public final static int HOTSPOT_TAB_ID = 1;

    public final static int VIP_TAB_ID = 2;

    public final static int PLANET_TAB_ID = 3;

    public final static int USER_TAB_ID = 4;

    /**
     * Number of animations started by countUp whose end has not yet reached countDown.
     */
    private int mRunningTime = 0;

    private boolean isDefault = true;

    /**
     * ============== 数据字段 ==============
     */
    private String iconName;//tab对应Icon的名称
    private String selectedUrl;//选中态的icon资源地址
    private String unselectedUrl;//未选中态的icon资源地址
    private ColorStateList tabTextColors;//未选中/选中 文字颜色的selector

    /**
     * ============== icon资源  ==============
     */
    private Drawable selectedDrawable;//选中的icon
    private Drawable unSelectedDrawable;//未选中的icon

    /**
     * ==============控件相关  ==============
     */

    private ImageView mImageView;//每个tab中的ImageView
    private TextView mTextView;//每个tab中的TextView
    /**
     * Released and set to null by countDown when the last running animation ends, so each wait
     * needs a fresh latch set through setCountDownLatch.
     */
    private CountDownLatch mCountDownLatch;

    public TabModel(int id) {
        this.id = id;
    }

    /**
     * Example for tab 0 (home): position 0 while already selected calls switchToRefreshState("6");
     * position 2 while selected resets the controller, clears the selected view state and plays
     * the unselect animation; position 2 while unselected does nothing.
     */
    public void updateState(int position) {
        boolean select = position == id;
        // No state change: only a repeated selection of the home tab has an effect, and a repeated
        // selection of any other tab is ignored.
        if (isSelected == select) {
            if (isSelected) {
                if (position == HOME_TAB_ID) {//首页tab，刷新流程
                    TabStateController.getInstance().switchToRefreshState("6");
                }
            }
        } else {
            // Runs whenever this tab's state changes and the new position is not home, whether
            // this tab is gaining or losing selection.
            if (position != HOME_TAB_ID)
                TabStateController.getInstance().reset();
            String message = "updateState pos is " + position;

            mImageView.setSelected(select);
            mTextView.setSelected(select);


            // Animated drawables carry their own transition. The view's selected and activated
            // states pick the frame set, and the fade and scale path below is skipped entirely.
            if (selectedDrawable instanceof LottieDrawable || selectedDrawable instanceof AnimatedImageDrawable || unSelectedDrawable instanceof LottieDrawable || unSelectedDrawable instanceof AnimatedImageDrawable) {
                startTabIconAnimation();
                // isSelected must be updated before returning here, because the later assignment
                // is never reached on this path.
                isSelected = select;
                mImageView.setActivated(select);
                return;
            }

            // Deselect: fade and shrink the selected icon out, then fade the unselected icon in.
            if (isSelected && !select) {//被选中的需要取消后可以播放动画
                playUnSelectAnimation(mImageView, selectedDrawable,
                        unSelectedDrawable);
            }

            // Select: fade the unselected icon out, then grow and fade the selected icon in.
            if (!isSelected && select) {
                playSelectAnimation(mImageView, unSelectedDrawable,
                        selectedDrawable);
            }

            isSelected = select;
        }
    }

    public int getId() {
        return id;
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.mCountDownLatch = countDownLatch;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }

    public String getUnselectedUrl() {
        return unselectedUrl;
    }

    public void setUnselectedUrl(String unselectedUrl) {
        this.unselectedUrl = unselectedUrl;
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setTabTextColors(ColorStateList tabTextColors) {
        this.tabTextColors = tabTextColors;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public Drawable getUnSelectedDrawable() {
        return unSelectedDrawable;
    }

    public void setUnSelectedDrawable(Drawable unSelectedDrawable) {
        this.unSelectedDrawable = unSelectedDrawable;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        this.mImageView = imageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the flag and view states immediately, with no animation and no TabStateController call;
     * either view may still be null here.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        if (null != mImageView) {
            mImageView.setSelected(selected);
        }
        if (null != mTextView) {
            mTextView.setSelected(selected);
        }
    }

    /**
     * Two chained 132 ms stages, 264 ms in total. The first stage shrinks the old icon to 0.7 and
     * fades it to 0. The second restores the scale, swaps in afterDrawable and fades it back to 1.
     * One countUp is paired with the countDown at the end of the second stage.
     */
    private void playUnSelectAnimation(ImageView iv, Drawable preDrawable,
                                       final Drawable afterDrawable) {
        mImageView.setImageDrawable(preDrawable);
        AnimatorSet as1 = new AnimatorSet();
        ObjectAnimator scaleXAnima1 = ObjectAnimator
                .ofFloat(mImageView, "scaleX",
                        new float[]{1.0F, 0.7F});
        scaleXAnima1.setDuration(132);
        ObjectAnimator scaleYAnima1 = ObjectAnimator
                .ofFloat(mImageView, "scaleY",
                        new float[]{1.0F, 0.7F});
        scaleYAnima1.setDuration(132);

        ObjectAnimator alphaAnima2 = ObjectAnimator
                .ofFloat(mImageView, "alpha",
                        new float[]{1.0F, 0.0F});
        alphaAnima2.setDuration(132);
        // Pivot at the bottom edge, so the icon shrinks toward its baseline instead of its centre.
        mImageView.setPivotY((float) mImageView
                .getHeight());
        as1.playTogether(scaleXAnima1, scaleYAnima1,
                alphaAnima2);
        as1.start();
        countUp();

        as1.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Scale is reset before the swap so the new drawable fades in at full size rather
                // than at 0.7.
                mImageView.setScaleX(
                        1.0F);
                mImageView.setScaleY(
                        1.0F);
                mImageView.setImageDrawable(afterDrawable);
                AnimatorSet as2 = new AnimatorSet();
                ObjectAnimator alphaAnima1 = ObjectAnimator
                        .ofFloat(mImageView, "alpha",
                                new float[]{0.0F, 1.0F});
                alphaAnima1.setDuration(132);
                as2.playTogether(new Animator[]{alphaAnima1});
                as2.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        countDown();
                    }

                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                as2.start();
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Mirror of playUnSelectAnimation: fade the old icon out over 132 ms, then swap and grow from
     * 0.7 to 1 while fading in. With a null drawable it returns before countUp, so the counter and
     * the latch are left untouched.
     */
    private void playSelectAnimation(final ImageView iv,
                                     Drawable preDrawable, final Drawable afterDrawable) {
        if (preDrawable == null || afterDrawable == null)
            return;
        mImageView.setImageDrawable(preDrawable);
        ObjectAnimator alphaAnima2 = ObjectAnimator.ofFloat(mImageView, "alpha", new float[]{1.0F, 0.0F});
        alphaAnima2.setDuration(132);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(alphaAnima2);
        as1.start();
        countUp();
        as1.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                mImageView.setImageDrawable(afterDrawable);
                ObjectAnimator scaleXAnima1 = ObjectAnimator.ofFloat(mImageView, "scaleX", new float[]{0.7F, 1.0F});
                scaleXAnima1.setDuration(132);
                ObjectAnimator scaleYAnima1 = ObjectAnimator.ofFloat(mImageView, "scaleY", new float[]{0.7F, 1.0F});
                scaleYAnima1.setDuration(132);
                ObjectAnimator alphaAnima1 = ObjectAnimator.ofFloat(mImageView, "alpha", new float[]{0.0F, 1.0F});
                alphaAnima1.setDuration(132);
                // Same bottom pivot as the unselect path, so the icon grows up from its baseline.
                mImageView.setPivotY((float) mImageView.getHeight());
                AnimatorSet as2 = new AnimatorSet();
                as2.playTogether(new Animator[]{scaleXAnima1, scaleYAnima1, alphaAnima1});
                as2.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        countDown();
                    }

                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                as2.start();
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Posted to the view's queue so it runs after the selected and activated states set in
     * updateState have reached the StateListDrawable, whose getCurrent then returns the frame set
     * for the new state.
     */
    void startTabIconAnimation() {
        mImageView.post(new Runnable() {
            public void run() {
                StateListDrawable stateListDrawable = null;
                if (mImageView.getDrawable() != null && mImageView.getDrawable() instanceof StateListDrawable) {
                    stateListDrawable = (StateListDrawable) mImageView.getDrawable();
                }
                if (stateListDrawable != null) {
                    // A frame animation is restarted with stop then start, so it replays from its
                    // first frame; this branch does not touch the running counter.
                    if (stateListDrawable.getCurrent() instanceof AnimationDrawable) {
                        try {
                            AnimationDrawable animationDrawable = (AnimationDrawable) stateListDrawable.getCurrent();
                            animationDrawable.stop();
                            animationDrawable.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (stateListDrawable.getCurrent() instanceof LottieDrawable) {
                        final LottieDrawable lottieDrawable = (LottieDrawable) stateListDrawable.getCurrent();
                        // The Lottie branch rewinds to the start, counts up once, and counts down
                        // when playback ends.
                        lottieDrawable.setProgress(0.0f);
                        lottieDrawable.addAnimatorListener(new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animation) {
                            }

                            public void onAnimationEnd(Animator animation) {
                                // The listener removes itself, so a later replay of the same
                                // drawable does not count down twice.
                                lottieDrawable.removeAnimatorListener(this);
                                countDown();
                            }

                            public void onAnimationCancel(Animator animation) {
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        lottieDrawable.playAnimation();
                        countUp();
                    }
                }
            }
        });
    }

    private void countUp() {
        isRunning = true;
        mRunningTime++;
    }

    // releases the latch once every started animation has finished
    private void countDown() {
        // Example: two overlapping animations raise the count to 2. The first end brings it to 1
        // and isRunning stays true. The second brings it to 0, which releases the latch and nulls
        // it, so any later end does not count it again.
        mRunningTime--;
        isRunning = mRunningTime != 0;
        if (mRunningTime == 0 && null != mCountDownLatch) {
            mCountDownLatch.countDown();
            mCountDownLatch = null;
        }
    }
}
