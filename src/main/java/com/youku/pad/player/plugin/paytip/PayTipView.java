/*
 * Shows a clickable pay tip, an icon plus a line of text, that slides in and out over the player
 * and moves up or down when the control bar or the quality tip appears. onInflate binds the lazily
 * inflated views, wires the click to the presenter and computes four vertical offsets through
 * refreshTransY. onShowUi, onHideUi and setQualityVisible record the two visibility flags and
 * animate the tip to the offset that matches the pair. show and hide report visibility to the
 * presenter, so a presenter must be set before the tip is shown, hidden or clicked.
 */
package com.youku.pad.player.plugin.paytip;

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
import com.youku.pad.player.PlayerStateManager;

public class PayTipView extends LazyInflatedView implements PayTipContract.View {
    /**
     * Receives clicks and visibility changes; it is set through setPresenter or setTipPresenter
     * and used without a null check.
     */
    private PayTipContract.Presenter presenter;
    private RelativeLayout paytip_shikan;
    // paytip纵向位置：1/2 控制栏显示/隐藏，3/4 同时显示画质提示
    private float mTransYPos2;
    /**
     * The four values are pixel offsets set by refreshTransY: 0, 73dp, -32dp and 41dp for
     * positions 1 to 4, so at a density of 2.0 they are 0, 146, -64 and 82 px.
     */
    private float mTransYPos1;
    private float mTransYPos3;
    private float mTransYPos4;
    private TextView mTipTextView;
    private RelativeLayout mPayTipLayout;
    private View mContainerView;
    private TUrlImageView paytipImage;
    /**
     * Created once per inflation in onInflate and public, so it is null until the layout has been
     * inflated.
     */
    public FullScreenTrySeeTicketDialog trySeeTicketDialog;
    /**
     * Both flags start false, so before any onShowUi call the tip sits at position 2, or 4 if the
     * quality tip shows.
     */
    private boolean isControlBarShowing;
    private boolean isQualityTipShowing;

    @Override
    public void setPresenter(PayTipContract.Presenter presenter) {
        setTipPresenter(presenter);
    }

    public void setTipPresenter(PayTipContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public PayTipView(Context context, ILMLayerManager<ViewGroup> pageContainer, String manufacturer) {
        super(context, pageContainer, manufacturer, R.layout.player_yp_plugin_paytip);
    }

    private void onOkClick() {
        presenter.onOkClick();
    }

    @Override
    public void setFull(CharSequence channelInfo) {
        if (mTipTextView != null) {
            mTipTextView.setText(channelInfo);
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(16));
        }
    }

    @Override
    public void setSimple(Spannable channelInfo) {
        if (mTipTextView != null) {
            mTipTextView.setText(channelInfo);
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(12));
        }
    }

    @Override
    public void setImageUrl(String url) {
        if (paytipImage == null) {
            return;
        }
        // A null or empty URL leaves the current image as it is; otherwise the placeholder is set
        // first so it shows while the image loads.
        if (!TextUtils.isEmpty(url)) {
            paytipImage.setPlaceHoldImageResId(R.drawable.player_youkumember_full);
            paytipImage.asyncSetImageUrl(url);
        }
    }

    @Override
    public void showTip() {
        // show() runs first so the presenter learns of the change before the slide-in animation
        // starts.
        show();
        Animation clockwise = AnimationUtils.loadAnimation(mContext, R.anim.paytip_left_in);
        mPayTipLayout.startAnimation(clockwise);
        mContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeTip(Animation.AnimationListener animationListener) {
        Animation clockwise = AnimationUtils.loadAnimation(mContext, R.anim.paytip_left_out);
        // The optional listener lets the caller act when the slide-out animation ends, since the
        // view is marked INVISIBLE straight away.
        if (animationListener != null) {
            clockwise.setAnimationListener(animationListener);
        }
        mContainerView.startAnimation(clockwise);
        mContainerView.setVisibility(View.INVISIBLE);
        hide();
    }

    @Override
    public void hide() {
        super.hide();
        presenter.onVisibleChanged(false);
    }

    @Override
    public void show() {
        super.show();
        presenter.onVisibleChanged(true);
    }

    @Override
    protected void onInflate(View inflateView) {
        // The root is kept as mContainerView and set GONE below, so isShowing stays false until
        // showTip makes it VISIBLE.
        mContainerView = inflateView;
        paytip_shikan = (RelativeLayout) mContainerView.findViewById(R.id.paytip_shikan);
        paytipImage = (TUrlImageView) mContainerView.findViewById(R.id.paytip_vip);
        mTipTextView = (TextView) mContainerView.findViewById(R.id.vip_paytip_bt);
        mPayTipLayout = (RelativeLayout) mContainerView.findViewById(R.id.vip_paytip_layout);
        trySeeTicketDialog = new FullScreenTrySeeTicketDialog(mContext);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        } ;
        mPayTipLayout.setOnClickListener(onClickListener);
        mContainerView.setVisibility(View.GONE);
        // The offsets need the bound layout and icon, so they are computed only after those fields
        // are set.
        refreshTransY(true);
    }

    @Override
    public void refreshTransY(boolean anim) {
        // Position 1 is the base, and the other three are measured from it: position 3 is 32dp
        // above 1, and position 4 is 32dp above 2.
        mTransYPos1 = 0;
        // Without a context or resources no pixel size can be computed, so offsets 2 to 4 and the
        // layout keep their earlier values.
        if(getContext()!=null&&getContext().getResources()!=null){
            if (anim) {
                mTransYPos2 = mTransYPos1 + dp2px(73f);
            } else {
                mTransYPos2 = mTransYPos1 + dp2px(73f);
            }

            mTransYPos3 = mTransYPos1 - dp2px(32f);
            mTransYPos4 = mTransYPos2 - dp2px(32f);
            // In the secondary play state the tip sits 120dp above the bottom, and in all other
            // states 80dp; the icon is 30dp square in both cases.
            if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPayTipLayout.getLayoutParams();
                layoutParams.setMargins((int) (getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left)),0,0, (int)dp2px(120f));
                RelativeLayout.LayoutParams layoutParamsIcon = (RelativeLayout.LayoutParams)paytipImage.getLayoutParams();
                layoutParamsIcon.width= (int) dp2px(30f);//修改图标宽度
                layoutParamsIcon.height= (int) dp2px(30f);//修改图标高度
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPayTipLayout.getLayoutParams();
                layoutParams.setMargins((int) (getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_margin_left)),0,0, (int)dp2px(80f));
                RelativeLayout.LayoutParams layoutParamsIcon = (RelativeLayout.LayoutParams)paytipImage.getLayoutParams();
                layoutParamsIcon.width= (int) dp2px(30f);//修改图标宽度
                layoutParamsIcon.height= (int) dp2px(30f);//修改图标高度
            }

            // Applied at once without animation, lifted above the quality tip while it shows.
            if(isControlBarShowing){
                mPayTipLayout.setTranslationY(isQualityTipShowing ? mTransYPos3 : mTransYPos1);
            }else{
                mPayTipLayout.setTranslationY(isQualityTipShowing ? mTransYPos4 : mTransYPos2);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // isInflated is checked first so mContainerView is never read before onInflate has set it.
        return isInflated && mContainerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setQualityVisible(boolean qualityVisible) {
        // The flag is stored before the inflation check so that a later refreshTransY or onShowUi
        // still uses it.
        isQualityTipShowing = qualityVisible;
        if (!isInflated)
            return;
        if (isQualityTipShowing) {//画质提示显示状态
            // Clearing the running slide animation first lets the translation animation start from
            // the tip's current place.
            mPayTipLayout.clearAnimation();
            if (isControlBarShowing) {
                PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos3);
            } else {
                PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos4);
            }
        } else {
            mPayTipLayout.clearAnimation();
            if (isControlBarShowing) {
                PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos1);
            } else {
                PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos2);
            }
        }
    }

    @Override
    public void onHideUi() {
        if (!isInflated)
            return;
        mPayTipLayout.clearAnimation();
        isControlBarShowing = false;
        // With the control bar hidden the tip sits at 73dp, or at 41dp when the quality tip also
        // shows.
        if (isQualityTipShowing) {
            PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos4);
        } else {
            PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos2);
        }
    }

    @Override
    public void onShowUi() {
        if (!isInflated)
            return;
        mPayTipLayout.clearAnimation();
        PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos1);
        // The flag is set before picking the target, so that later calls to setQualityVisible
        // choose between positions 1 and 3.
        isControlBarShowing = true;
        if (isQualityTipShowing) {
            PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos3);
        } else {
            PluginAnimationUtils.animateTranslationY(mPayTipLayout, mTransYPos1);
        }
    }

    /**
     * Returns dp multiplied by the screen density; for example 73dp at a density of 2.0 is 146px.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }
}
