/*
 * Lazily inflated overlay that draws the plugin's free-flow badge and the changshi tip panel with
 * its two actions. show() reapplies the small or full layout by asking the presenter for the
 * current mode. setSmall and setFull only act while the overlay is shown, and they resize the
 * badge and toggle the back view. Clicks are passed to the presenter, and the hide and visibility
 * checks test isInflated, so they do nothing before the layout exists.
 */
package com.youku.player2.plugin.chinaunicomtip;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class ChinaUnicomTipView extends LazyInflatedView implements View.OnClickListener, ChinaUnicomTipContract.View {

    private ImageView chinaunicom_free_flow_image;
    /**
     * Must be set before show() is first called, because show() asks it for the screen mode.
     */
    private ChinaUnicomTipContract.Presenter mPresenter;
    private RelativeLayout plugin_small_changshi_tip;
    private RelativeLayout small_changshi_tip_watch_layout;
    private TextView small_changshi_tip_bottom_right;
    private boolean isFullScreen = false;
    private View changshi_tip_back;

    public ChinaUnicomTipView(Context mContext, ILMLayerManager<ViewGroup> mLMLayerManager, String mLayerId) {
        super(mContext, mLMLayerManager, mLayerId, R.layout.player_overlay_china_unicom_tip);
    }

    @Override
    public void setPresenter(ChinaUnicomTipContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only the watch layout and the bottom-right text get this view as their click listener here.
     */
    @Override
    protected void onInflate(View root) {
        plugin_small_changshi_tip = (RelativeLayout) root.findViewById(R.id.plugin_small_changshi_tip);
        small_changshi_tip_watch_layout = (RelativeLayout) root.findViewById(R.id.small_changshi_tip_watch_layout);
        small_changshi_tip_bottom_right = (TextView) root.findViewById(R.id.small_changshi_tip_bottom_right);
        chinaunicom_free_flow_image = (ImageView) root.findViewById(R.id.chinaunicom_free_flow_image);
        small_changshi_tip_watch_layout.setOnClickListener(this);
        small_changshi_tip_bottom_right.setOnClickListener(this);
        changshi_tip_back = root.findViewById(R.id.changshi_tip_back);
    }

    /**
     * Both tip actions clear needShowChangshiTip first. The resume or the quality change then
     * passes through intercept again, and the cleared flag keeps the tip from reappearing. The
     * bottom-right text continues at the current quality, while the watch layout switches to
     * quality 2.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_changshi_tip_bottom_right:
                mPresenter.setNeedShowChangshiTip(false);
                mPresenter.continuePlay();
                break;
            case R.id.small_changshi_tip_watch_layout:
                mPresenter.setNeedShowChangshiTip(false);
                mPresenter.changeToQualitySD();
                break;
            case R.id.back_btn:
                mPresenter.onBackClick();
                break;
        }
    }

    /**
     * Keeps the badge anchored bottom-right and applies the fullscreen margins and size; the view
     * is null before inflation, so this is skipped then.
     */
    @Override
    public void setFullLayout() {
        isFullScreen = true;
        if (null != chinaunicom_free_flow_image) {
            RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) chinaunicom_free_flow_image.getLayoutParams();
            Resources res = chinaunicom_free_flow_image.getResources();
            btnLp.setMargins(0, 0, (int) res.getDimension(R.dimen.fullscreen_mobile_free_flow_img_right_margin), (int) res.getDimension(R.dimen.fullscreen_mobile_free_flow_img_bottom_margin));
            btnLp.width = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_width);
            btnLp.height = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_height);
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chinaunicom_free_flow_image.setLayoutParams(btnLp);
        }
    }

    private void setFullButtonLayout(Button button) {
        button.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.plugin_3g_tip_button_width_middle_fullscreen);
        button.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.plugin_3g_tip_button_height_full);
        button.setTextSize(mContext.getResources().getDimension(R.dimen.plugin_full_3g_button_text_size));
    }

    private void setSmallButtonLayout(Button button) {
        button.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.plugin_3g_tip_button_width_continue);
        button.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.plugin_3g_tip_button_height);
        button.setTextSize(mContext.getResources().getDimension(R.dimen.plugin_small_3g_text_size));
    }

    /**
     * Mirror of setFullLayout using the small-screen dimensions with the same bottom-right
     * anchoring.
     */
    @Override
    public void setSmallLayout() {
        isFullScreen = false;
        if (null != chinaunicom_free_flow_image) {
            RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) chinaunicom_free_flow_image.getLayoutParams();
            Resources res = chinaunicom_free_flow_image.getResources();
            btnLp.setMargins(0, 0, (int) res.getDimension(R.dimen.small_screen_mobile_free_flow_img_right_margin), (int) res.getDimension(R.dimen.small_screen_mobile_free_flow_img_bottom_margin));
            btnLp.width = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_width);
            btnLp.height = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_height);
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chinaunicom_free_flow_image.setLayoutParams(btnLp);
        }
    }

    @Override
    public void showFreeFlowTip() {
        show();
        if (null != chinaunicom_free_flow_image) {
            chinaunicom_free_flow_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFreeFlowTip() {
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (isInflated && null != chinaunicom_free_flow_image) {
            chinaunicom_free_flow_image.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showChangShiTip() {
        show();
        if (null != plugin_small_changshi_tip) {
            plugin_small_changshi_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideChangShiTip() {
        if (isInflated) {
            if (null != plugin_small_changshi_tip) {
                plugin_small_changshi_tip.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isChangShiTipVisible() {
        // False before inflation, so onConnectWifi does not resume playback for a tip that was
        // never built.
        return isInflated && null != plugin_small_changshi_tip && plugin_small_changshi_tip.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing while hidden. show() calls it again, so the mode is applied once the overlay
     * appears.
     */
    @Override
    public void setFull() {
        if (isShow()) {
            setFullLayout();
            setVisibility(changshi_tip_back, View.VISIBLE);
        }
    }

    @Override
    public void setSmall() {
        if (isShow()) {
            setSmallLayout();
            // The back view is only shown in full screen and is removed from the layout in small
            // mode.
            setVisibility(changshi_tip_back, View.GONE);
        }
    }

    @Override
    public void setFreeFlowTxtOnly(boolean show) {
        if (null != chinaunicom_free_flow_image) {
            // true selects the text-only badge and false the flag badge; the image is left
            // unchanged before inflation.
            if (show) {
                chinaunicom_free_flow_image.setImageResource(R.drawable.unicom_free_flow_txt);
            } else {
                chinaunicom_free_flow_image.setImageResource(R.drawable.unicom_free_flow_flag_new);
            }
        }
    }

    @Override
    public void show() {
        // The superclass show() runs first, and the mode is then reapplied each time, so a
        // screen-mode change made while the overlay was hidden, which setSmall and setFull
        // ignored, is picked up here.
        super.show();
        if (mPresenter.isSmallScreen()) {
            setSmall();
        } else {
            setFull();
        }
    }
}
