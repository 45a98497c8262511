/*
 * Shows a lazily inflated pay tip, an image and text panel that slides in and out and moves up or
 * down to stay clear of the control bar and a quality tip. onInflate finds the child views and
 * sends clicks on the tip to the presenter. It then computes four vertical offsets through
 * refreshTransY. The isControlBarShowing and isQualityTipShowing flags pick which offset applies,
 * and setQualityVisible, onShowUi and onHideUi animate between offsets as those flags change. show
 * and hide report every visibility change to the presenter, so setPresenter must be called before
 * either runs.
 */
package com.youku.player2.plugin.paytip;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.pad.player.plugin.pay.FullScreenTrySeeTicketDialog;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class PayTipView extends LazyInflatedView implements PayTipContract.View {
    private RelativeLayout paytip_shikan;
    private TUrlImageView vipImage;
    private TextView mTipTextView;
    private RelativeLayout mPayTipLayout;

    public FullScreenTrySeeTicketDialog ticketDialog;

    /**
     * Vertical offsets for the tip layout, all set by refreshTransY: 1 with the control bar shown,
     * 2 with it hidden, and 3 and 4 the same two cases raised further to clear the quality tip.
     */
    private float mTransYPos2;
    private float mTransYPos1;
    private float mTransYPos3;
    private float mTransYPos4;

    /**
     * With isQualityTipShowing this picks the offset: a shown bar uses 1 or 3, a hidden bar uses 2
     * or 4, and the second of each pair applies when the quality tip is up.
     */
    private boolean isControlBarShowing;
    private boolean isQualityTipShowing;

    private View mContainerView;

    @Override
    public void setPresenter(PayTipContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    private PayTipContract.Presenter presenter;

    public void bindPresenter(PayTipContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public PayTipView(Context context, ILMLayerManager<ViewGroup> mLayerManager, final String layerId) {
        super(context, mLayerManager, layerId, R.layout.yp_plugin_paytip);
    }

    private void onOkClick() {
        presenter.onOkClick();
    }

    @Override
    public void setFull(CharSequence sequence) {
        // mTipTextView is null until onInflate runs, so text set before that is dropped.
        if (null != mTipTextView){
            mTipTextView.setText(sequence);
            // The dimension is already in pixels, hence COMPLEX_UNIT_PX rather than the default
            // scaled unit.
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.paytip_full_textsize));
        }
    }

    @Override
    public void setSimple(Spannable cs) {
        if (null != mTipTextView){
            mTipTextView.setText(cs);
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.paytip_small_textsize));
        }
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // 设置url
        if (null != vipImage && !TextUtils.isEmpty(imageUrl)){
            // The placeholder is set before the async load so something is shown while the image
            // loads.
            vipImage.setPlaceHoldImageResId(R.drawable.player_youkumember_full);
            vipImage.asyncSetImageUrl(imageUrl);
        }
    }

    @Override
    public void showTip() {
        // show() also notifies the presenter; the layout and container used below are assigned
        // only in onInflate, so this assumes inflation has already happened.
        show();
        Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.paytip_left_in);
        mPayTipLayout.startAnimation(slideIn);
        mContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeTip(Animation.AnimationListener listener) {
        Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.paytip_left_out);
        if (null != listener) {
            slideOut.setAnimationListener(listener);
        }
        // The container is made invisible right after the slide-out starts; a view animation still
        // draws while it runs, and a listener passed in is told when it ends.
        mContainerView.startAnimation(slideOut);
        mContainerView.setVisibility(View.INVISIBLE);
        hide();
    }

    @Override
    public void hide() {
        super.hide();
        // Runs after the base hide, so the presenter hears of every hide, including the one from
        // closeTip.
        presenter.onVisibleChanged(false);
    }

    @Override
    public void show() {
        super.show();
        presenter.onVisibleChanged(true);
    }

    @Override
    protected void onInflate(View parentView) {
        mContainerView = parentView;
        paytip_shikan = (RelativeLayout) mContainerView.findViewById(R.id.paytip_shikan);
        vipImage = (TUrlImageView) mContainerView.findViewById(R.id.paytip_vip);
        mTipTextView = (TextView) mContainerView.findViewById(R.id.vip_paytip_bt);
        mPayTipLayout = (RelativeLayout) mContainerView.findViewById(R.id.vip_paytip_layout);
        // ticketDialog stays null until this point.
        ticketDialog = new FullScreenTrySeeTicketDialog(mContext);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkClick();
            }
        };
        mPayTipLayout.setOnClickListener(clickListener);
        // Starts GONE, so isShowing reads false until showTip sets VISIBLE.
        mContainerView.setVisibility(View.GONE);
        // Uses the non-fullscreen offsets by default and places the tip with the current flags,
        // which setQualityVisible may already have set before inflation.
        refreshTransY(false);
    }

    @Override
    public void refreshTransY(boolean isFullScreen) {
        // If the method returns early below, only offset 1 is reset, and offsets 2 to 4 keep their
        // earlier values.
        mTransYPos1 = 0;
        if(null==getContext() || null==getContext().getResources()){
            return;
        }
        // Offset 2 moves the tip down by the gap between this mode's function-tip margin and the
        // play-soon margin; a 60px margin and a 20px play-soon margin give offset 2 = 40.
        if (isFullScreen)
            mTransYPos2 = mTransYPos1
            + getContext().getResources().getDimension(R.dimen.plugin_fullscreen_functip_margin_bottom)
                    - getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
        else {
            mTransYPos2 = mTransYPos1
                    + getContext().getResources().getDimension(R.dimen.small_xianfeng_functip_margin_bottom)
                    - getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_bottom);
        }
        // Offsets 3 and 4 lift offsets 1 and 2 by the play-soon height plus the gap between; with
        // a 40px height and a 10px gap, offset 3 = -50 and offset 4 = 40 - 50 = -10.
        mTransYPos3 = mTransYPos1
                - getContext().getResources().getDimension(R.dimen.play_soon_layout_height)
                - getContext().getResources().getDimension(R.dimen.plugin_pay_tip_quality_tip_margin_between);

        mTransYPos4 = mTransYPos2
                - getContext().getResources().getDimension(R.dimen.play_soon_layout_height)
                - getContext().getResources().getDimension(R.dimen.plugin_pay_tip_quality_tip_margin_between);

        // Also sets the layout margins and the square VIP image size for the mode; mPayTipLayout
        // and vipImage are read without null checks, so this must run after onInflate.
        if (isFullScreen) {
            RelativeLayout.LayoutParams tmpPara = (RelativeLayout.LayoutParams) mPayTipLayout.getLayoutParams();
            tmpPara.setMargins(
                    (int) (getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left)),
                    0, 0, (int) (getContext().getResources().getDimension(R.dimen.plugin_fullscreen_functip_margin_bottom)));
            RelativeLayout.LayoutParams tmpIv = (RelativeLayout.LayoutParams) vipImage.getLayoutParams();
            tmpIv.width = (int) (getContext().getResources().getDimension(R.dimen.paytip_vip_width_full));
            tmpIv.height = (int) (getContext().getResources().getDimension(R.dimen.paytip_vip_width_full));
        } else {
            RelativeLayout.LayoutParams tmpPara = (RelativeLayout.LayoutParams) mPayTipLayout.getLayoutParams();
            tmpPara.setMargins(
                    (int) (getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left)),
                    0, 0, (int) (getContext().getResources().getDimension(R.dimen.small_xianfeng_functip_margin_bottom)));
            RelativeLayout.LayoutParams tmpIv = (RelativeLayout.LayoutParams) vipImage.getLayoutParams();
            tmpIv.width = (int) (getContext().getResources().getDimension(R.dimen.paytip_vip_width_small));
            tmpIv.height = (int) (getContext().getResources().getDimension(R.dimen.paytip_vip_width_small));
        }
        // Jumps to the offset without animation, unlike the handlers below.
        if (isControlBarShowing)
            mPayTipLayout.setTranslationY(isQualityTipShowing ? mTransYPos3 : mTransYPos1);
        else
            mPayTipLayout.setTranslationY(isQualityTipShowing ? mTransYPos4 : mTransYPos2);
    }

    @Override
    public boolean isShowing() {
        // isInflated is checked first because mContainerView is null before inflation.
        return isInflated && mContainerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setQualityVisible(boolean visible) {
        // The flag is stored even before inflation so that the first refreshTransY uses it.
        isQualityTipShowing = visible;
        if (isInflated) {
            if (isQualityTipShowing) {
                // clearAnimation cancels any slide-in or slide-out still running on the layout
                // before the offset animation starts.
                mPayTipLayout.clearAnimation();
                if (isControlBarShowing) {
                    PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos3);
                } else {
                    PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos4);
                }
            } else {
                mPayTipLayout.clearAnimation();
                if (isControlBarShowing) {
                    PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos1);
                } else {
                    PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos2);
                }
            }
        }
    }

    @Override
    public void onHideUi() {
        if (isInflated) {
            mPayTipLayout.clearAnimation();
            // The bar flag is updated only when inflated, so a hide that comes before inflation is
            // ignored entirely.
            isControlBarShowing = false;
            if (isQualityTipShowing) {
                PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos4);
            } else {
                PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos2);
            }
        }
    }

    @Override
    public void onShowUi() {
        if (isInflated) {
            mPayTipLayout.clearAnimation();
            // Starts toward offset 1, then the branch below starts the animation to the final
            // offset, 1 or 3.
            PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos1);
            isControlBarShowing = true;
            if (isQualityTipShowing) {
                PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos3);
            } else {
                PluginAnimationUtils.animateTranslationY(PayTipView.this.mPayTipLayout, mTransYPos1);
            }
        }
    }

}
