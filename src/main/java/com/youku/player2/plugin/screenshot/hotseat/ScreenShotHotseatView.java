/*
 * Hosts the screenshot and GIF buttons, an image list and a feedback animation view in a lazily
 * inflated player layer. A 150 ms timer splits raw touches on either button into a click or a long
 * press, and the result goes to the bound presenter. The presenter must be bound before show or
 * the danmu edit methods run, because they ask it whether the player is fullscreen. A danmu edit
 * view passed in from elsewhere is moved into the image list and shown or hidden with animations.
 * On each show, the image list's right margin follows the fullscreen mode.
 */
package com.youku.player2.plugin.screenshot.hotseat;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;

public class ScreenShotHotseatView extends LazyInflatedView implements ScreenShotHotseatContract.View{
    private static final String TAG = ScreenShotHotseatView.class.getSimpleName();
    private ScreenShotHotseatContract.Presenter presenter;
    /**
     * Set on DOWN and cleared on UP or CANCEL; the timer reads it to tell a long press (still set
     * after 150 ms) from a tap.
     */
    private boolean mIsWaitUpEvent = false;
    /**
     * True from the timer's long-press branch until the matching UP or CANCEL, which then forwards
     * the release to the presenter.
     */
    private boolean mIsLongClick = false;
    private ScreentShotHotseatItem btnGif;
    private ScreentShotHotseatItem btnScreenShot;
    private View mDanmuEditView; // 输入弹幕
    private LinearLayout imageListLayout;

    public ScreenShotHotseatView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.player_screenshot_hotseat);
    }

    @Override
    public void setPresenter(ScreenShotHotseatContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onInflate(View view) {
        // The layout must contain both items, the image list, the inner container and the
        // animation view; the touch listener and animateClickFeedback use the inner container and
        // the animation view without null checks.
        btnScreenShot = (ScreentShotHotseatItem) view.findViewById(R.id.player_plugin_fullscreen_hotseat_btn_screenshot);
        btnScreenShot.setType(ScreentShotHotseatItem.Type.SCREENSHOT);
        btnScreenShot.setOnClickListener(mItemClickLis);
        btnScreenShot.setOnTouchListener(mItemTouchLis);

        btnGif = (ScreentShotHotseatItem) view.findViewById(R.id.player_plugin_fullscreen_hotseat_btn_gif);
        btnGif.setType(ScreentShotHotseatItem.Type.GIF);
        btnGif.setOnClickListener(mItemClickLis);
        btnGif.setOnTouchListener(mItemTouchLis);

        imageListLayout = (LinearLayout) view.findViewById(R.id.imagelist_layout);

        mInnerView = (RelativeLayout) view.findViewById(R.id.player_plugin_fullscreen_hotseat_inner);
        mScreenShotAnimView = view.findViewById(R.id.plugin_fullscreen_screenshot_anim_view);
    }

    @Override
    public void hide() {
        // Without this, a GIF tip left visible would still show the next time the layer is shown.
        super.hide();
        if (btnGif != null) {
            btnGif.hideTip();
        }
    }

    private RelativeLayout mInnerView;

    private View mTouchView = null;
    /**
     * On DOWN this holds a copy from MotionEvent.obtain, because the framework may reuse the
     * original object after dispatch; the timer later hands that copy to the presenter.
     */
    private MotionEvent mTouchEnvent = null;
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Null until the layout is inflated, so callers must handle a null result.
        if(mInnerView != null) {
            return mInnerView.getLayoutParams();
        }
        return null;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if(mInnerView != null) {
            mInnerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Last value the presenter returned for a touch; it carries over between gestures and stays
     * false until the presenter has been asked once.
     */
    private boolean mTouchEventReturn = false;
    private View.OnTouchListener mItemTouchLis = new View.OnTouchListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public boolean onTouch(View v, MotionEvent env) {
            switch (env.getAction()) {
                // Example tap: DOWN at 0 ms arms the timer, UP at 80 ms clears the wait flag, and
                // at 150 ms the timer reports a click. Example press: the timer at 150 ms finds
                // the flag still set and reports the long press with the stored DOWN; the later UP
                // reports the release.
                case MotionEvent.ACTION_DOWN:
                    mTouchView = v;
                    mTouchEnvent = MotionEvent.obtain(env);
                    mIsWaitUpEvent = true;
                    mInnerView.postDelayed(mTimerForUpEvent, 150);
                    break;

                case MotionEvent.ACTION_UP:
                    mTouchView = v;
                    mTouchEnvent = env;

                    mIsWaitUpEvent = false;
                    // After a quick UP the timer stays armed, because its firing is what delivers
                    // the click.
                    if (mIsLongClick) {
                        mInnerView.removeCallbacks(mTimerForUpEvent);
                        mIsLongClick = false;
                        if (presenter != null){
                            mTouchEventReturn = presenter.onHotseatItemTouch((ScreentShotHotseatItem) v,env);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mIsWaitUpEvent = false;
                    // Removing the timer here means a cancelled tap produces no click at all.
                    mInnerView.removeCallbacks(mTimerForUpEvent);
                    if (mIsLongClick) {
                        mIsLongClick = false;
                        if (presenter != null){
                            // The presenter ends a long press only on UP, so a cancel reaches it as one.
                            MotionEvent up = MotionEvent.obtain(env);
                            up.setAction(MotionEvent.ACTION_UP);
                            mTouchEventReturn = presenter.onHotseatItemTouch((ScreentShotHotseatItem) v,up);
                            up.recycle();
                        }
                    }
                    break;
            }
            // Every action returns this stored value rather than a fresh one, including a DOWN
            // that the presenter has not yet answered.
            return mTouchEventReturn;
        }
    };

    private View.OnClickListener mItemClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
        }
    };

    private Runnable mTimerForUpEvent = new Runnable() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            // Runs 150 ms after DOWN; a flag that is still set means the finger has not lifted.
            if (mIsWaitUpEvent) {
                mIsWaitUpEvent = false;
                mIsLongClick = true;
                // 触发长按事件
                if (presenter != null && mTouchView != null && mTouchEnvent != null) {
                    String logMessage = "mTimerForUpEvent ---> mTouchEnvent :" + MotionEvent.actionToString(mTouchEnvent.getAction());
                    mTouchEventReturn = presenter.onHotseatItemTouch((ScreentShotHotseatItem) mTouchView,mTouchEnvent);
                }
            } else {
                mIsLongClick = false;
                // 触发单击事件
                if (presenter != null) {
                    presenter.onHotseatItemClick((ScreentShotHotseatItem) mTouchView);
                }
            }
        }
    };

    public void bindPresenter(ScreenShotHotseatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getImageListView() {
        return imageListLayout;
    }

    @Override
    public ScreentShotHotseatItem getBtnGIF() {
        return btnGif;
    }

    @Override
    public ScreentShotHotseatItem getBtnScreenShot() {
        return btnScreenShot;
    }

    @Override
    public boolean isShowing() {
        return mInflatedView != null && mInflatedView.getVisibility() == View.VISIBLE;
    }

    private View mScreenShotAnimView;

    @Override
    public void animateClickFeedback(final Runnable startAction, final Runnable repeatAction, final Runnable endAction, int animId) {
        // The animator resource must define an ObjectAnimator or this cast fails; it is retargeted
        // to the animation view from the layout.
        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(mScreenShotAnimView.getContext(), animId);
        anim.setTarget(mScreenShotAnimView);
        anim.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The animation view is shown only when a start action is given and hidden
                        // only when an end action is given, so a null start leaves the view as it
                        // was.
                        if (startAction != null) {
                            startAction.run();
                            mScreenShotAnimView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (repeatAction != null) {
                            repeatAction.run();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (endAction != null) {
                            endAction.run();
                            mScreenShotAnimView.setVisibility(View.GONE);
                        }
                    }
                }
        );
        anim.start();
    }

    @Override
    public void showDanmuEdit(View view) {
        // In fullscreen the edit view is never placed; one that was placed earlier is hidden
        // instead.
        if (ModeManager.isFullScreen(presenter.getPlayContext())) {
            if (mDanmuEditView != null && mDanmuEditView.getVisibility() != View.GONE) {
                mDanmuEditView.setVisibility(View.GONE);
            }
            return;
        }
        // On the first call the passed view is detached from its current parent, which must be a
        // ViewGroup, and appended to the image list. Later calls ignore the argument, reuse the
        // stored view and only refresh its size.
        if (mDanmuEditView == null && view != null && imageListLayout != null) {
            mDanmuEditView = view;
            ((ViewGroup) mDanmuEditView.getParent()).removeView(view);
            LinearLayout.LayoutParams params = createDanmuEditParams();
            imageListLayout.addView(mDanmuEditView, params);
            showDanmuEditWithAnimation();
        } else if (mDanmuEditView != null) {
            LinearLayout.LayoutParams params = createDanmuEditParams();
            mDanmuEditView.setLayoutParams(params);
            showDanmuEditWithAnimation();
        }
    }

    private void showDanmuEditWithAnimation() {
        // Checking visibility first keeps a repeated show from replaying the entry animation.
        if (mDanmuEditView.getVisibility() != View.VISIBLE) {
            mDanmuEditView.setVisibility(View.VISIBLE);
            PlayerSupport.applyElevation(mDanmuEditView);
            PluginAnimationUtils.playShowAnimation(mDanmuEditView, null);
        }
    }

    private LinearLayout.LayoutParams createDanmuEditParams() {
        LinearLayout.LayoutParams params;
        // Both cases give a square the size of the fullscreen control icon, and only fullscreen
        // adds a top margin. showDanmuEdit reaches this only outside fullscreen, so its views get
        // a zero margin.
        if (ModeManager.isFullScreen(presenter.getPlayContext())) {
            int discussEditDia = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            params = new LinearLayout.LayoutParams(discussEditDia, discussEditDia);
            int discussEditTopMargin = (int) mContext.getResources().getDimension(R
                    .dimen.plugin_fullscreen_hotseat_item_btn_margin_top);
            params.topMargin = discussEditTopMargin;
        } else {
            int discussEditDia = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            params = new LinearLayout.LayoutParams(discussEditDia, discussEditDia);
            params.topMargin = 0;
        }
        return params;
    }

    @Override
    public void hideDanmuEdit() {
        // Because of the GONE check, a second hide plays no animation.
        if (mDanmuEditView != null && mDanmuEditView.getVisibility() != View.GONE) {
            mDanmuEditView.setVisibility(View.GONE);
            PluginAnimationUtils.playHideAnimation(mDanmuEditView, (PluginAnimationUtils.AnimationActionListener) null);
        }
    }

    public void updateImageListMargin(boolean isLandscape) {
        if (imageListLayout != null) {
            // The cast assumes the image list sits directly in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageListLayout.getLayoutParams();
            int rightMargin = (int) mContext.getResources().getDimension(R.dimen.plugin_small_bottom_margin);
            // Landscape swaps the small bottom margin for the fullscreen text margin; show passes
            // the fullscreen flag here.
            if (isLandscape) {
                rightMargin = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_bottom_control_text_margin);
            }
            params.rightMargin = rightMargin;
            imageListLayout.setLayoutParams(params);
        }

    }

    @Override
    public void show() {
        // Inflation runs before the margin update so that the image list exists.
        if (!isInflated){
            inflate();
        }
        boolean isFull = ModeManager.isFullScreen(presenter.getPlayContext());
        updateImageListMargin(isFull);
        if (mInflatedView.getVisibility() != View.VISIBLE){
            mInflatedView.setVisibility(View.VISIBLE);
        }
    }
}
