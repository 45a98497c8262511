/*
 * Lazily inflated overlay that shows an owner avatar next to a tip text with a colored subscribe
 * link. On inflation it wires taps to the presenter and computes four vertical offsets. onShowUi
 * and onHideUi animate the layout to one of these offsets depending on whether the control bar and
 * the quality tip are showing. postShowProperTip waits 500 ms, then loads the avatar and sets the
 * full text with the preview length. It then shows the overlay with a slide-in animation, and 5 s
 * later switches to the short text if the overlay is still visible. setLayout inflates on demand
 * and switches sizes, margins and background between full-screen and small mode, and hideforever
 * cancels a pending show before hiding.
 */
package com.youku.player2.plugin.subscribetip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player.module.ZPdSubscribeInfoWrapper;
import com.youku.player.plugin.PluginSubscribeTip;
import com.youku.player2.data.PlayerData;

public class SubscribeTipView extends LazyInflatedView implements SubscribeTipContract.View {
    private TUrlImageView mImageView;
    private TextView mTipTextView;
    private LinearLayout mWholeLayout;
    /**
     * Set true just before the delayed show runs and cleared by hideforever; show() checks it when
     * hosted by YoukuPlayerActivity.
     */
    protected boolean mShow = false;
    private boolean isLoading = false;
    /**
     * Kept so hideforever can remove the pending 500 ms show.
     */
    private Runnable mShowRunnable;
    /**
     * Starts at SHOW_FULL and becomes SHOW_SIMPLE once the 5-second collapse fires; showTipText
     * picks its text from it.
     */
    private PluginSubscribeTip.TipState mState = PluginSubscribeTip.TipState.SHOW_FULL;
    /**
     * Target Y offsets: 1 with the control bar shown, 2 with it hidden, 3 and 4 the same two cases
     * shifted up for a quality tip.
     */
    private float mTransYPos1;
    private float mTransYPos2;
    private float mTransYPos3;
    private float mTransYPos4;
    private boolean isControlBarShowing;
    private boolean isQualityTipShowing;
    private Resources mResources;


    private SubscribeTipPresenter presenter;

    @Override
    public void setPresenter(SubscribeTipContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public enum TipState {
        SHOW_FULL,
        SHOW_SIMPLE
    }

    public SubscribeTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String hostLayerId) {
        super(context, layerManager, hostLayerId, R.layout.plugin_zpd_subscribe_tip);
        mResources = context.getResources();
    }

    public void bindPresenter(SubscribeTipContract.Presenter presenter) {
        // The cast requires a SubscribeTipPresenter; any other Presenter implementation throws
        // ClassCastException.
        this.presenter = (SubscribeTipPresenter) presenter;
    }

    @Override
    protected void onInflate(View rootView) {
        mTipTextView = (TextView) rootView.findViewById(R.id.tip);
        mTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.onTipClick();
            }
        });
        mImageView = (TUrlImageView) rootView.findViewById(R.id.imageview);
        mWholeLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        // Stays hidden until show() makes it visible.
        mInflatedView.setVisibility(View.GONE);
        // The presenter must be bound before inflation, because it is used here and in the click
        // handler.
        refreshTransY(ModeManager.isFullScreen(presenter.getPlayerContext()));
    }

    public void refreshTransY(boolean isFullScreen) {
        //控制条显示Y坐标
        mTransYPos1 = 0;
        // Without a context or resources, offsets 2 to 4 keep their previous values (0 if never
        // computed).
        if (getContext() != null && getContext().getResources() != null) {
            if (isFullScreen) {
                //控制条隐藏Y坐标
                mTransYPos2 = mTransYPos1 + getContext().getResources().getDimension(R.dimen.plugin_fullscreen_functip_margin_bottom) - getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
            } else {
                mTransYPos2 = mTransYPos1 + getContext().getResources().getDimension(R.dimen.small_xianfeng_functip_margin_bottom) - getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
            }

            //清晰度提示显示Y坐标
            mTransYPos3 = mTransYPos1 - getContext().getResources().getDimension(R.dimen.play_soon_layout_height) -
                    getContext().getResources().getDimension(R.dimen.plugin_pay_tip_quality_tip_margin_between);

            //清晰度提示，控制条隐藏Y坐标
            mTransYPos4 = mTransYPos2 - getContext().getResources().getDimension(R.dimen.play_soon_layout_height) -
                    getContext().getResources().getDimension(R.dimen.plugin_pay_tip_quality_tip_margin_between);

        }


    }

    private void showTipText(ZPdSubscribeInfoWrapper.ZPdSubscribeInfo info) {
        StringBuilder tipText = new StringBuilder();
        String subscribeText = "<font color=#2fb3ff>" + getContext().getResources().getString(R.string.zpd_subscribe_tip) + "</font>";
        StringBuilder subscribeIssueText = new StringBuilder(subscribeText);
        // The full sentence needs both the SHOW_FULL state and non-null info; otherwise only the
        // colored subscribe text is shown.
        if (mState == PluginSubscribeTip.TipState.SHOW_FULL && info != null) {
            tipText.append("您可试看").append(getTrialTime(info.preview_time)).append("，");
            tipText.append(subscribeIssueText);
            tipText.append("看全部");
        } else {
            tipText.append(subscribeIssueText);
        }
        // Html.fromHtml turns the font tag into the blue color span.
        mTipTextView.setText(Html.fromHtml(tipText.toString()));
    }

    private String getTrialTime(int previewTime) {
        String textStr;
        // Example: 125 gives "2分" followed by the recursive call on 5, which gives "5秒", so the
        // result is "2分5秒"; 120 gives "2分" with no seconds part.
        if (previewTime < 60) {
            textStr = String.valueOf(previewTime) + "秒";
        } else {
            textStr = String.valueOf(previewTime / 60) + "分";
            if (previewTime % 60 != 0) {
                textStr += (getTrialTime(previewTime % 60));
            }
        }
        return textStr;
    }

    @Override
    public void setLayout(boolean isFullScreen) {
        // Can be called before any show, so it inflates first to make the views non-null.
        if (!isInflated()) {
            inflate();
        }

        Drawable bg = null;
        if (isFullScreen) {
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.zpd_subscribe_fullscreen_text_size));
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) mTipTextView.getLayoutParams();
            textParam.setMargins((int) mResources.getDimension(R.dimen.play_soon_close_margin_left), 0, (int) mResources.getDimension(R.dimen.zpd_subscribe_full_text_margin), 0);

            mImageView.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_fullscreen_image_width);
            mImageView.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_fullscreen_image_width);

            RelativeLayout.LayoutParams whole = (RelativeLayout.LayoutParams) mWholeLayout.getLayoutParams();
            whole.setMargins((int) mResources.getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left),
                    0, 0, (int) mResources.getDimension(R.dimen.plugin_fullscreen_functip_margin_bottom));
            mWholeLayout.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_fullscreen_layout_height);
            bg = getContext().getResources().getDrawable(R.drawable.zpd_subscribe_background_full);
        } else {
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.zpd_subscribe_small_text_size));
            LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) mTipTextView.getLayoutParams();
            textParam.setMargins((int) mResources.getDimension(R.dimen.play_soon_close_margin_left), 0, (int) mResources.getDimension(R.dimen.zpd_subscribe_small_text_margin), 0);


            mImageView.getLayoutParams().width = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_small_image_width);
            mImageView.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_small_image_width);

            RelativeLayout.LayoutParams whole = (RelativeLayout.LayoutParams) mWholeLayout.getLayoutParams();
            whole.setMargins((int) mResources.getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left),
                    0, 0, (int) mResources.getDimension(R.dimen.small_xianfeng_functip_margin_bottom));
            mWholeLayout.getLayoutParams().height = (int) getContext().getResources().getDimension(R.dimen.zpd_subscribe_small_layout_height);
            bg = getContext().getResources().getDrawable(R.drawable.zpd_subscribe_background);
        }

        if (bg != null) {
            mWholeLayout.setBackgroundDrawable(bg);
        }

        // Offsets are recomputed because the bottom margin just changed with the mode.
        refreshTransY(isFullScreen);
    }

    @Override
    public void onHideUi() {
        // Cancels any slide in progress so the new target animation starts from the current
        // position.
        mWholeLayout.clearAnimation();
        isControlBarShowing = false;
        // With a quality tip, the control-bar-hidden position is offset 4 instead of 2.
        if (isQualityTipShowing) {
            String log = "onHideUi YPos4=" + mTransYPos4;
            PluginAnimationUtils.animateToY(mWholeLayout, mTransYPos4);
        } else {
            String log = "onHideUi YPos2=" + mTransYPos2;
            PluginAnimationUtils.animateToY(mWholeLayout, mTransYPos2);
        }
    }

    @Override
    public void onShowUi() {
        mWholeLayout.clearAnimation();
        isControlBarShowing = true;
        if (isQualityTipShowing) {
            String log = "onShowUi YPos3=" + mTransYPos3;
            PluginAnimationUtils.animateToY(mWholeLayout, mTransYPos3);
        } else {
            String log = "onShowUi YPos1=" + mTransYPos1;
            PluginAnimationUtils.animateToY(mWholeLayout, mTransYPos1);
        }
    }

    @Override
    public void postShowProperTip(final PlayerData videoInfo) {
        // The runnable is stored before posting so hideforever can cancel it during the 500 ms
        // delay.
        mInflatedView.postDelayed(mShowRunnable = new Runnable() {
            @Override
            public void run() {
                mShow = true;
                showProperTip(videoInfo);
            }
        }, 500);
    }

    private void showProperTip(final PlayerData videoInfo) {
        String log = "showProperTip " + mState;
        // The avatar is only loaded when owner info was stored by the presenter.
        if (videoInfo.getOwnUserInfo() != null) {
            YoukuUtil.loadImage(getContext(), videoInfo.getOwnUserInfo().avater, mImageView);
        }
        showTipText(videoInfo.getZpdSubscribeInfo());
        show();

        if (mState == PluginSubscribeTip.TipState.SHOW_FULL) {
            //5秒后收起来
            mInflatedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The collapse only happens if the overlay is still visible after 5000 ms;
                    // otherwise the state stays SHOW_FULL.
                    if (mInflatedView.getVisibility() == android.view.View.VISIBLE) {
                        mState = PluginSubscribeTip.TipState.SHOW_SIMPLE;
                        showTipText(videoInfo.getZpdSubscribeInfo());
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void show() {
        try {
            Context context = getContext();
            // Because && binds tighter than ||, the tip shows when the context is missing or not a
            // YoukuPlayerActivity, or when mShow is true and that activity is not showing fragment
            // 1.
            if (context == null || !(context instanceof YoukuPlayerActivity)
                    || mShow && !((YoukuPlayerActivity) context).isFragmentShowing(1)) {
                isLoading = true;
                mInflatedView.setVisibility(android.view.View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.paytip_left_in);
                mWholeLayout.startAnimation(anim);
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void hideforever() {
        if (mInflatedView != null) {
            // Removes only the pending show runnable; the 5-second collapse runnable is not
            // removed here.
            mInflatedView.removeCallbacks(mShowRunnable);
        }
        hide();
        // Cleared after hiding, so a later show() in YoukuPlayerActivity is skipped until
        // postShowProperTip sets it again.
        mShow = false;
    }
}
