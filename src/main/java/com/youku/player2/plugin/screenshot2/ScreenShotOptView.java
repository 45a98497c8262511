/*
 * Builds the screenshot overlay, which is lazily inflated into the player's layer container and
 * has two screenshot buttons, a tooltip guide, a panel for recommendation views and a
 * click-feedback animation view. Button clicks go to an OptListener. The cut button's show and
 * hide callbacks set mScreenShotBtnShow, and checkShowGuide waits on that flag and on the button's
 * layout before it places the guide. The static sGuideIsShow caches the stored "guide already
 * shown" flag across instances. Every view field is null until onInflate runs, so the public
 * methods that touch views depend on inflation having happened first.
 */
package com.youku.player2.plugin.screenshot2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.DetailUtils;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;

public class ScreenShotOptView extends LazyInflatedView implements View.OnClickListener {

    /**
     * Guide types pick the tip text, and only the cut-video type marks the first-time guide as
     * shown.
     */
    private static final int GUIDE_TYPE_CUT_VIDEO = 1;
    private static final int GUIDE_TYPE_LONG_CLICK = 2;

    private PlayerContext mPlayerContext;
    private Handler mMainHandler;
    /**
     * Used only to run exposure reporting off the UI thread, while mMainHandler times the release
     * of the touch hold.
     */
    private Handler mWorkHandler;

    private FrameLayout mRootView;
    private LinearLayout mFirstLayerView;
    private ScreenShotImageView mImageScreenShotBtn;
    private ScreenShotImageView mScreenShotBtn;

    /**
     * True between the cut button's onShow and hide callbacks; checkShowGuide will not place the
     * guide while it is false.
     */
    private boolean mScreenShotBtnShow;

    private View mScreenShotAnimView;
    private TextView mGuideView;

    private FrameLayout mRecPanel;

    private OptListener mListener;
    /**
     * Set once, on the first call to showDanmuEdit that moves the view here; after that, later
     * calls only relayout this same view.
     */
    private View mDanmuEditView;

    private View.OnTouchListener mOnTouchListener;
    private Runnable mSafeRunnable;
    /**
     * While true, the touch listener on the rec panel returns true, so the panel swallows every
     * touch.
     */
    private boolean mHoldScreenClick;

    public ScreenShotOptView(PlayerContext playerContext, ILMLayerManager<ViewGroup> layerContainer,
                             String layerName,
                             Handler mainHandler,
                             Handler workHandler) {
        super(playerContext.getContext(), layerContainer, layerName, R.layout.zzz_player_screenshot_hotseat);
        mPlayerContext = playerContext;
        mMainHandler = mainHandler;
        mWorkHandler = workHandler;
    }

    /**
     * Only the first call in the process reads GuideStorage; later calls, from any instance,
     * answer from the static cache.
     */
    private boolean isAllowGuideShow() {
        if (sGuideIsShow == null) {
            sGuideIsShow = new GuideFlag();
            sGuideIsShow.allowShow = !GuideStorage.isGuideShown(getContext());
        }
        return sGuideIsShow.allowShow;
    }

    /**
     * Updates the cache together with storage, so isAllowGuideShow turns false at once without
     * reading storage again.
     */
    private void saveFirstGuideIsShown() {
        GuideStorage.saveGuideShown(mContext);
        if (sGuideIsShow == null)
            sGuideIsShow = new GuideFlag();
        sGuideIsShow.allowShow = false;//关闭首次引导显示
    }

    @Override
    protected void onInflate(View rootView) {
        mRootView = (FrameLayout) rootView.findViewById(R.id.plugin_ss_root_view);
        mFirstLayerView = (LinearLayout) rootView.findViewById(R.id.zzz_first_layer_id);
        mImageScreenShotBtn = (ScreenShotImageView) rootView.findViewById(R.id.zzz_image_screenshot_btn);
        mImageScreenShotBtn.setOnClickListener(this);
        mImageScreenShotBtn.setIShowListener(new ScreenShotImageView.IShowListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void hide() {
            }
        });
        mScreenShotBtn = (ScreenShotImageView) rootView.findViewById(R.id.zzz_screenshot_btn);
        mScreenShotBtn.setOnClickListener(this);
        // Returning true consumes the long press, so onClick does not also fire for the same
        // gesture.
        mScreenShotBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isGuideShow()) {
                    mGuideView.setVisibility(View.GONE);
                }

                checkShowGuide(GUIDE_TYPE_LONG_CLICK);

                return true;
            }
        });
        mScreenShotBtn.setIShowListener(new ScreenShotImageView.IShowListener() {
            @Override
            public void onShow() {
                // Exposure is reported every time the button is shown, but the guide appears only
                // while isAllowGuideShow still allows it.
                ScreenShotStats.reportCutBtnExposure(mPlayerContext.getPlayer().getVideoInfo().getVid(), mPlayerContext.getPlayer().getVideoInfo().getShowId(), mWorkHandler);
                mScreenShotBtnShow = true;
                if (isAllowGuideShow()) {
                    checkShowGuide(GUIDE_TYPE_CUT_VIDEO);
                }
            }

            @Override
            public void hide() {
                mScreenShotBtnShow = false;
                if (isGuideShow()) {
                    mGuideView.setVisibility(View.GONE);
                }
            }
        });
        mScreenShotAnimView = rootView.findViewById(R.id.plugin_fullscreen_screenshot_anim_view);
        mRecPanel = (FrameLayout) rootView.findViewById(R.id.plugin_ss_rec_panel);
    }

    /**
     * Re-posts itself every 5 ms on the button's queue until the button has a non-zero laid-out
     * size and has been marked shown, because the guide's position comes from the button's
     * measured bounds.
     */
    private void checkShowGuide(final int showTips) {
        if (mScreenShotBtn.getWidth() > 0 && mScreenShotBtn.getHeight() > 0 && mScreenShotBtnShow) {
            showScreenShotGuide(showTips);
        } else {
            mScreenShotBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkShowGuide(showTips);
                }
            }, 5);
        }
    }

    public boolean isGuideShow() {
        return mGuideView != null && mGuideView.getVisibility() == View.VISIBLE;
    }

    private void showScreenShotGuide(final int showTips) {
        // The TextView is built once and reused; later shows change only its text and layout
        // params.
        if (mGuideView == null) {
            mGuideView = new TextView(mScreenShotBtn.getContext());
            mGuideView.setTextColor(0xffffffff);
            mGuideView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mGuideView.setMaxLines(1);
            mGuideView.setBackgroundResource(R.drawable.ic_ss_guide_bg);
        }

        // Offsets of the button inside mRootView, found by summing the offsets of the button and
        // its ancestors.
        float x = getX(mScreenShotBtn, mRootView);
        float y = getY(mScreenShotBtn, mRootView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With right gravity, the guide's right edge sits at the button's left edge, starting at
        // the button's vertical middle: a button at x=900, y=100, height 40 in a 1000-wide root
        // gives topMargin 120 and rightMargin 100.
        lp.topMargin = (int) (y + mScreenShotBtn.getHeight() / 2);
        lp.rightMargin = (int) (mRootView.getWidth() - x);
        lp.gravity = Gravity.RIGHT;
        if (showTips == GUIDE_TYPE_CUT_VIDEO) {
            mGuideView.setText(R.string.plugin_ss_guide_show_tip);
        } else {
            mGuideView.setText(R.string.plugin_ss_guide_long_click_tip);
        }

        // The guide is added only once, because adding a view that already has a parent throws; on
        // later shows only its params are updated.
        if (mRootView.indexOfChild(mGuideView) < 0) {
            mRootView.addView(mGuideView, lp);
        } else {
            mGuideView.setLayoutParams(lp);
        }

        mGuideView.setVisibility(View.VISIBLE);

        mScreenShotBtn.postDelayed(new Runnable() {
            // 引导3秒后自动消失
            @Override
            public void run() {
                if (isGuideShow()) {
                    mGuideView.setVisibility(View.GONE);
                }
            }
        }, 3000);

        // Only the cut-video guide is persisted, so the long-click tip can appear on every long
        // press.
        if (showTips == GUIDE_TYPE_CUT_VIDEO) {
            saveFirstGuideIsShown();
        }
    }

    /**
     * Adds the view's left to the lefts of its ancestors, up to but not including container; a
     * view at left 10 inside a layout at left 200 inside the root gives 210. A null view gives 0.
     */
    private float getX(View v, View container) {
        return v != null ? v.getLeft() + getParentX(v.getParent(), container) : 0f;
    }

    private float getParentX(ViewParent parent, View container) {
        // Recursion stops at the container, at a non-ViewGroup parent, or at the top of the
        // hierarchy.
        if (parent != null && parent != container && parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            return vp.getLeft() + getParentX(parent.getParent(), container);
        }

        return 0f;
    }

    private float getY(View v, View container) {
        return v != null ? v.getTop() + getParentY(v.getParent(), container) : 0f;
    }

    private float getParentY(ViewParent parent, View container) {
        if (parent != null && parent != container && parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            return vp.getTop() + getParentY(parent.getParent(), container);
        }

        return 0f;
    }

    /**
     * mRecPanel exists only after onInflate.
     */
    public void addRecView(View v) {
        mRecPanel.addView(v);
    }

    public void removeAllRecView() {
        mRecPanel.removeAllViews();
    }

    public void setOptListener(OptListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zzz_screenshot_btn:
                // The guide is hidden on every click, even when the click check below drops the
                // click.
                if (isGuideShow()) {
                    mGuideView.setVisibility(View.GONE);
                }
                // The listener is called only when DetailUtils.checkClickEvent returns true.
                if (DetailUtils.checkClickEvent()) {
                    onClickScreenShotBtn();
                }
                break;
            case R.id.zzz_image_screenshot_btn:
                if (DetailUtils.checkClickEvent()) {
                    onClickImageScreenShotBtn();
                }
                break;
        }
    }

    public View getFirstLayerView() {
        return mFirstLayerView;
    }

    public View getImageSceeenShotBtn() {
        return mImageScreenShotBtn;
    }

    public View getSceenShotBtn() {
        return mScreenShotBtn;
    }

    private void onClickImageScreenShotBtn() {
        if (mListener != null) {
            mListener.onClickImageScreenShotBtn();
        }
    }

    private void onClickScreenShotBtn() {
        if (mListener != null) {
            mListener.onClickScreenShotBtn();
        }
    }

    /**
     * animRes must inflate to an ObjectAnimator because of the cast. The feedback view is visible
     * while the animation runs, and action is called from onAnimationEnd before that view is
     * hidden again.
     */
    public void animateClickFeedback(final Runnable action, int animRes) {
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), animRes);
        animator.setTarget(mScreenShotAnimView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                mScreenShotAnimView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (action != null) {
                    action.run();
                }

                mScreenShotAnimView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public void showDanmuEdit(View danmuEditView) {
        // In full screen, or when the video info asks to hide cut video, the edit view is hidden
        // without animation instead of being shown.
        boolean isFullScreen = ModeManager.isFullScreen(mPlayerContext);
        boolean isShouldHideCutVideoView = isFullScreen ||
                PlayerSupport.getVideoInfoFromBus(mPlayerContext).shouldHideCutVideo();

        if (!isShouldHideCutVideoView) {
            // Only the first usable danmuEditView is taken over; arguments passed after that are
            // ignored.
            if (mDanmuEditView == null && danmuEditView != null && mFirstLayerView != null) {
                mDanmuEditView = danmuEditView;

                // The view is detached from its current parent first, because a view can have only
                // one parent.
                ViewGroup danmuEditParent = (ViewGroup) danmuEditView.getParent();

                if (danmuEditParent != null)
                    danmuEditParent.removeView(danmuEditView);

                LinearLayout.LayoutParams lp;
                if (isFullScreen) {
                    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.ss_cut_icon_size);
                    lp = new LinearLayout.LayoutParams(size, size);
                    lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ss_cut_icon_top_margin);
                } else {
                    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.plugin_fullscreen_play_next_btn_width);
                    lp = new LinearLayout.LayoutParams(size, size);
                    lp.topMargin = 0;
                }
                mFirstLayerView.addView(mDanmuEditView, lp);
                // The show animation plays only on a change from hidden to visible, so repeated
                // calls do not replay it.
                if (mDanmuEditView.getVisibility() != View.VISIBLE) {
                    mDanmuEditView.setVisibility(View.VISIBLE);
                    PluginAnimationUtils.animateShow(mDanmuEditView, null);
                }
            } else if (mDanmuEditView != null) {
                LinearLayout.LayoutParams lp;
                if (isFullScreen) {
                    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.ss_cut_icon_size);
                    lp = new LinearLayout.LayoutParams(size, size);
                    lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.ss_cut_icon_top_margin);
                } else {
                    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.plugin_fullscreen_play_next_btn_width);
                    lp = new LinearLayout.LayoutParams(size, size);
                    lp.topMargin = 0;
                }
                mDanmuEditView.setLayoutParams(lp);
                if (mDanmuEditView.getVisibility() != View.VISIBLE) {
                    mDanmuEditView.setVisibility(View.VISIBLE);
                    PluginAnimationUtils.animateShow(mDanmuEditView, null);
                }
            }
        } else if (mDanmuEditView != null && mDanmuEditView.getVisibility() != View.GONE) {
            mDanmuEditView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the view to GONE and then runs the hide animation; nothing happens if there is no view
     * or it is already gone.
     */
    public void hideDanmuEdit() {
        if (mDanmuEditView != null && mDanmuEditView.getVisibility() != View.GONE) {
            mDanmuEditView.setVisibility(View.GONE);
            PluginAnimationUtils.animateHide(mDanmuEditView, (PluginAnimationUtils.AnimationActionListener) null);
        }
    }

    /**
     * The first call creates the touch listener and the reset task and attaches the listener to
     * the rec panel. Each call then restarts a 3-second timer, so the hold ends 3 s after the
     * latest call unless recycleScreenClick clears it sooner.
     */
    public void holdScreenClick() {
        if (mOnTouchListener == null) {
            mOnTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mHoldScreenClick;
                }
            };

            mSafeRunnable = new Runnable() {
                @Override
                public void run() {
                    mHoldScreenClick = false;
                }
            };
            mRecPanel.setOnTouchListener(mOnTouchListener);
        }

        // Removing the earlier reset first stops an older timer from ending a newer hold too soon.
        mMainHandler.removeCallbacks(mSafeRunnable);
        mMainHandler.postDelayed(mSafeRunnable, 3000);

        mHoldScreenClick = true;
    }

    /**
     * Releases the hold at once; any pending reset task stays posted and later just sets false
     * again.
     */
    public void recycleScreenClick() {
        mHoldScreenClick = false;
    }

    public interface OptListener {
        public void onClickImageScreenShotBtn();

        public void onClickScreenShotBtn();
    }

    /**
     * Static, so it is shared by all instances; it stays null until the guide is first checked or
     * saved.
     */
    private static GuideFlag sGuideIsShow;

    private class GuideFlag {
        boolean allowShow;
    }
}
