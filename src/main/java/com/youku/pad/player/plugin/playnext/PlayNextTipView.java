/*
 * Renders the play-next tip, inflating its layout lazily on the first successful show. show() asks
 * the presenter whether the tip may appear and what text it has, applies the layout for the
 * current screen mode, and reports the invisible-to-visible change through disposePlaysoonTip.
 * Tapping the text collapses the tip; tapping the play-next label calls presenter.playNext.
 * disableTip and enableTip set a flag that decides whether hide() restores the content layout.
 */
package com.youku.pad.player.plugin.playnext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.plugin.PluginFuncTip;

public class PlayNextTipView extends LazyInflatedView implements PlayNextTipContract.View {

    private static final String TAG = com.youku.player2.plugin.playnext.PlayNextTipView.class.getSimpleName();
    private PlayNextTipContract.Presenter presenter;
    private TextView mTipPlaysoonText, mTipPlaysoonPlayNext;
    private LinearLayout mTipPlaysoonLayout;
    private float mTransYPos1, mTransYPos2 = 0;
    /**
     * Set by onShowUi and onHideUi.
     */
    private boolean isHideUi;
    /**
     * if display disabled quality tip
     */
    private boolean isDisplayDisabledQualityTip = false;
    /**
     * The inflated root. isShowing stays false while it is null, that is, before the first
     * inflation.
     */
    private View mContainerView;

    @Override
    public void setPresenter(PlayNextTipContract.Presenter presenter) {
        // A presenter must be bound before show() or a tap, because both call it without a null
        // check.
        this.bindPresenter(presenter);
    }

    public PlayNextTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        // Uses the default tip layout without a placeholder.
        super(context, layerManager, layerId, R.layout.plugin_func_playnext_tip);
    }

    public PlayNextTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId,ViewPlaceholder placeholder) {
        super(context, layerManager, layerId, layoutId, placeholder);
    }

    public void bindPresenter(PlayNextTipContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The child views are looked up once here; setLayout and show depend on this running
        // first.
        mContainerView = inflatedView;
        mTransYPos1 = inflatedView.getContext().getResources().getDimension(R.dimen.yp_player_weibo_top_more_wrapper_width);
        mTipPlaysoonText = (TextView) mContainerView.findViewById(R.id.functip_playsoon_text);
        mTipPlaysoonPlayNext = (TextView) mContainerView.findViewById(R.id.functip_playsoon_play_next);
        mTipPlaysoonLayout = (LinearLayout) mContainerView.findViewById(R.id.content_layout_playsoon);

        mTipPlaysoonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text tap closes the tip with no follow-up action.
                closePlaysoonTip(null);
            }
        });

        mTipPlaysoonPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playNext();
            }
        });
    }

    @Override
    public void disableTip() {
        // INVISIBLE keeps the layout's space. The flag stops hide() from making it visible again;
        // enableTip only clears the flag, so the content reappears at the next hide().
        isDisplayDisabledQualityTip = true;
        if (mTipPlaysoonLayout != null) {
            mTipPlaysoonLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void enableTip() {
        isDisplayDisabledQualityTip = false;
    }

    @Override
    public void setLayout(boolean isHorizontal) {
        // Does nothing before inflation; show() calls it again after inflating, so the current
        // mode still gets applied.
        if (isInflated()) {
            if (isHorizontal) {
                ((ViewGroup.MarginLayoutParams) mTipPlaysoonLayout.getLayoutParams()).topMargin = 0;
                mTipPlaysoonText.setMaxEms(12);
                ((ViewGroup.MarginLayoutParams) mTipPlaysoonText.getLayoutParams()).rightMargin = (int) getContext().getResources().getDimension(R.dimen.fullscreen_youku_pause_ad_image_margin);
            } else {
                ((ViewGroup.MarginLayoutParams) mTipPlaysoonLayout.getLayoutParams()).topMargin = (int) getContext().getResources().getDimension(R.dimen.player_28px);
                mTipPlaysoonText.setMaxEms(30);
                ((ViewGroup.MarginLayoutParams) mTipPlaysoonText.getLayoutParams()).rightMargin = (int) getContext().getResources().getDimension(R.dimen.fullscreen_xianfeng_play_soon_text_margin_right);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // isShown also requires every ancestor to be visible, so a hidden parent makes this false.
        return mContainerView != null && mContainerView.isShown();
    }

    @Override
    public void closeTipTask() {
        // Closes the tip once the view has been inflated.
        if (isInflated()) {
            closePlaysoonTip(null);
        }
    }

    private void closePlaysoonTip(PluginFuncTip.IDoAfterCloseAnim listener) {
        String message = "closeQualityTip listener=" + listener;
        // Both the content and the container become GONE. hide() restores the content, while the
        // container stays GONE until show() sets it VISIBLE.
        mTipPlaysoonLayout.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
        if (listener != null) {
            listener.doAfterCloseAnim();
        }
    }

    @Override
    public void show() {
        // Re-checks the condition even when the caller already did, so direct calls cannot show
        // the tip against the presenter's rules.
        if(presenter.canTipShow()) {
            if (!isInflated) {
                // Inflation must come first because the lines below use the child views.
                inflate();
            }

            if (!TextUtils.isEmpty(presenter.getTipText())) {
                mTipPlaysoonText.setText(presenter.getTipText());
                // Outside full screen the horizontal layout is used.
                setLayout(!presenter.isFullScreen());

                // disposePlaysoonTip runs only on the change from hidden to visible, so repeated
                // position updates do not call it again.
                if (!mInflatedView.isShown()) {
                    mInflatedView.setVisibility(View.VISIBLE);
                    presenter.disposePlaysoonTip();
                }
            } else {
                // An empty text hides the container instead of showing an empty tip.
                mInflatedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Brings back the content that a tap on the text closed, so the next show displays it.
        if (mTipPlaysoonLayout != null && !isDisplayDisabledQualityTip) {
            mTipPlaysoonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowUi() {
        if (mTipPlaysoonLayout != null) {
            // Stops any animation running on the content layout before the controls show.
            mTipPlaysoonLayout.clearAnimation();
        }
        isHideUi = false;
    }

    @Override
    public void onHideUi() {
        if (mTipPlaysoonLayout != null) {
            // Does the same on hide, so no animation from the previous state keeps running.
            mTipPlaysoonLayout.clearAnimation();
        }
        isHideUi = true;
    }
}
