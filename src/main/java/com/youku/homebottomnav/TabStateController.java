/*
 * Drives the home tab's refresh animation as a state machine where mState -1 is idle, 0 is refresh
 * start and 1 is refreshing. loadAnimations fills a static map of three Lottie drawables keyed by
 * state folder through LottieLoadTask, and switchToRefreshState acts only when all three exist, a
 * tab model is set and no skin path is active. Each transition swaps the tab icon to the matching
 * animation and cross-fades its title. reset and restoreState suspend and resume this, with
 * isReset blocking transitions until a '0' state returns to idle.
 */
package com.youku.homebottomnav;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.youku.homebottomnav.entity.TabModel;
import com.youku.skinmanager.SkinManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TabStateController {

    /**
     * Asset folders, each with a data.json: index 0 plays on entering state 0, 1 loops in state 1,
     * 2 plays on returning to -1.
     */
    private static String[] stateDirs = new String[]{"refreshStart/", "refreshing/", "refreshEnd/"};

    /**
     * Double-checked lazy singleton; volatile makes the built instance visible to other threads.
     */
    private static volatile TabStateController instance;
    private TabModel tabModel;

    //动画
    private static Map<String, LottieDrawable> stateDrawables = new HashMap<String, LottieDrawable>(3);

    /**
     * -1 idle, 0 refresh started, 1 refreshing; restoreState replays the animation for 0 and 1.
     */
    private int mState = -1;
    private boolean refreshPending = false;
    /**
     * Icon shown before any refresh animation; put back by reset and by a '0' state after reset.
     */
    private Drawable defaultIcon;

    /**
     * Set by reset, cleared by restoreState; while set only '0' has an effect and the fade-in
     * keeps the home title.
     */
    private boolean isReset = false;

    private TabStateController() {
    }

    public static TabStateController getInstance() {
        if (instance == null) {
            synchronized (TabStateController.class) {
                if (instance == null) {
                    instance = new TabStateController();
                }
            }
        }
        return instance;
    }


    public void setTabModel(TabModel tabModel) {
        this.tabModel = tabModel;
        // Captures whatever icon is on the view now, so call after the real icon is applied.
        defaultIcon = this.tabModel.getImageView().getDrawable();
    }


    public void loadAnimations() {
        if (tabModel == null) {
            return;
        }
        if (TextUtils.isEmpty(SkinManager.getInstance().getSkinPath())) {
            // Loads only when any of the three drawables is missing; the map fills later in
            // onPostExecute, so calls before then each start another task.
            if (stateDrawables.isEmpty() ||
                    stateDrawables.size() != 3) {
                stateDrawables.clear();
                new LottieLoadTask(this).execute();
            }
        }
    }

    public void reset() {
        refreshPending = false;
        isReset = true;
        // The flags are set before this check, so reset blocks transitions even when animations
        // are not loaded; the icon and title change only once they are.
        if (tabModel == null
                || stateDrawables.isEmpty()
                || stateDrawables.size() < 3) {
            return;
        }
        tabModel.getImageView().setImageDrawable(defaultIcon);
        tabModel.getTextView().setText("首页");
    }

    public void restoreState() {
        isReset = false;
        // mState stays unchanged; state 0 replays the start animation with the fade, state 1 sets
        // the refresh title directly and loops the refreshing animation.
        switch (mState) {
            case 0:
                fadeTextToRefresh();
                playStateAnimation(stateDirs[0]);
                break;
            case 1:
                if (tabModel != null && tabModel.getTextView() != null) {
                    tabModel.getTextView().setText("刷新");
                }
                playStateAnimation(stateDirs[1]);
                break;
            default:
                break;
        }
    }

    public void switchToRefreshState(String state) {
        if (tabModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(SkinManager.getInstance().getSkinPath())) {
            return;
        }
        if (stateDrawables.isEmpty() || stateDrawables.size() < 3) {
            return;
        }
        // After reset only '0' acts, going back to idle without the end animation; isReset stays
        // set until restoreState.
        if (isReset) {
            if ("0".equalsIgnoreCase(state)) {
                mState = -1;
                tabModel.getImageView().setImageDrawable(defaultIcon);
                tabModel.getTextView().setText("首页");
            }
            return;
        }
        String msg = "switchToRefreshState state is " + mState;
        // Transitions are -1 to 0 on '1', 0 to 1 on '5' or '6', and 1 to -1 on '0'; other pairs
        // are ignored, e.g. '0' in state 0 keeps the start animation.
        switch (mState) {
            case -1:
                if ("1".equalsIgnoreCase(state)) {
                    mState = 0;
                    fadeTextToRefresh();
                    playStateAnimation(stateDirs[0]);
                }
                break;
            case 0:
                if ("6".equalsIgnoreCase(state) || "5".equalsIgnoreCase(state)) {
                    mState = 1;
                    playStateAnimation(stateDirs[1]);
                }
                break;
            case 1:
                if ("0".equalsIgnoreCase(state)) {
                    mState = -1;
                    fadeTextToHome();
                    playStateAnimation(stateDirs[2]);
                }
                break;
            default:
                break;
        }
    }

    private void playStateAnimation(String dir) {
        LottieDrawable drawable = stateDrawables.get(dir);
        tabModel.getImageView().setImageDrawable(drawable);
        this.tabModel.getImageView().setImageDrawable(drawable);
        // Rewinding to 0 makes a reused drawable play from its first frame.
        drawable.setProgress(0.0f);
        drawable.playAnimation();
    }

    private void fadeTextToRefresh() {
        // Fades out after 200 ms over 266 ms, swaps the text at zero alpha, then fades in over 266
        // ms; the swap is skipped if reset happened meanwhile.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tabModel.getTextView(), "alpha", 1f, 0f);
        fadeOut.setStartDelay(200);
        fadeOut.setDuration(266);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tabModel.getTextView(), "alpha", 0f, 1f);
                if (!isReset) {
                    tabModel.getTextView().setText("刷新");
                }
                fadeIn.setDuration(266);
                fadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }

    private void fadeTextToHome() {
        // No start delay and a 200 ms fade out; the home title is set without checking isReset.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tabModel.getTextView(), "alpha", 1f, 0f);
        fadeOut.setDuration(200);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tabModel.getTextView(), "alpha", 0f, 1f);
                tabModel.getTextView().setText("首页");
                fadeIn.setDuration(266);
                fadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.start();
    }


    /**
     * Fills its own map so the shared static map changes only on the main thread in onPostExecute.
     */
    private static class LottieLoadTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<TabStateController> tabControllerRef;
        private Map<String, LottieDrawable> stateDrawables = new HashMap<String, LottieDrawable>(3);

        LottieLoadTask(TabStateController controller) {
            tabControllerRef = new WeakReference<>(controller);
        }

        @Override
        protected Void doInBackground(Void... params) {
            TabStateController controller = tabControllerRef.get();
            if (controller == null) {
                return null;
            }
            // One count per folder; the await returns after every composition callback has run.
            final CountDownLatch countDownLatch = new CountDownLatch(stateDirs.length);
            for (int i = 0; i < stateDirs.length; i++) {
                final String str = stateDirs[i];
                LottieComposition.Factory.fromAssetFileName(RuntimeVariables.androidApplication, str + "data.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition preComposition) {
                        LottieDrawable drawable = new LottieDrawable();
                        drawable.setComposition(preComposition);
                        // Only the refreshing animation repeats without end; start and end play
                        // once.
                        if ("refreshing/".equalsIgnoreCase(str)) {
                            drawable.setRepeatCount(LottieDrawable.INFINITE);
                        } else {
                            drawable.setRepeatCount(0);
                        }
                        drawable.setScale(0.5f);
                        stateDrawables.put(str, drawable);
                        countDownLatch.countDown();
                    }
                });
            }
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TabStateController controller = tabControllerRef.get();
            if (controller == null) {
                return;
            }
            // controller.stateDrawables is the static map; this completes the set of three that
            // switchToRefreshState needs.
            controller.stateDrawables.putAll(stateDrawables);
        }
    }
}
