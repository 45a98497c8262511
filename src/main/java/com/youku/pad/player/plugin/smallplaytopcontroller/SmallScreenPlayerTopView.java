/*
 * Lazily inflated top bar for the small-screen player, holding the back button, title, battery and
 * time, and the VR, more, screen-cast (DLNA), danmu, Dolby and buy icons. Widget references are
 * looked up only in onInflate, so setters either null-check their widget or check inflation first.
 * Clicks and back presses are forwarded to SmallScreenPlayerTopPresenter, which must be set
 * through setPresenter before inflation. Showing the bar reports exposure events for the visible
 * cast and Dolby icons. Hiding it also dismisses the screen-cast device tip and the World Cup
 * danmu tip that this view creates and owns.
 */
package com.youku.pad.player.plugin.smallplaytopcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.detail.view.WorldCupDanmuTipsView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.dlna.DlnaDevTipsView;
import com.youku.player2.plugin.fullscreentop.FullScreenPlayerTopContract;

public class SmallScreenPlayerTopView extends LazyInflatedView implements View.OnClickListener,
        FullScreenPlayerTopContract.View<SmallScreenPlayerTopPresenter> {

    private static final String TAG = "FullScreenPlayerTopView";
    private TextView mPluginFullscreenTopViewTitle;
    private ImageView mPluginTopBatteryImg;
    private TextView mPluginTopTimeTxt;
    private ImageView mPluginFullscreenTopBtnMore;
    private View mPluginFullTopDlnaBtn;

    private DlnaDevTipsView mDevTipsView = null;
    private ImageView mBuyBtn;
    private SmallScreenPlayerTopPresenter mPresenter;
    private ImageView mDanmu;
    WorldCupDanmuTipsView cupDanmuTipsView;
    private ImageView mDolbyBtn;
    private ImageView mPluginTopVr = null;

    public SmallScreenPlayerTopView(Context context, ILMLayerManager layerManager, String pluginName) {
        // The layout is handed to the base class and is inflated later, so every widget field
        // below stays null until onInflate runs.
        super(context, layerManager, pluginName, R.layout.plugin_player_overlay_small_top_control);
    }

    @Override
    public void setPresenter(SmallScreenPlayerTopPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The back arrow is switched to its full-layout style, and its press is routed to the
        // presenter, not handled here.
        BackView backView = (BackView) inflatedView.findViewById(R.id.player_back);
        backView.setFullLayout();
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });
        mPluginFullscreenTopViewTitle = (TextView) inflatedView.findViewById(R.id.plugin_fullscreen_top_view_title);
        mPluginTopBatteryImg = (ImageView) inflatedView.findViewById(R.id.plugin_top_battery_img);
        mPluginTopTimeTxt = (TextView) inflatedView.findViewById(R.id.plugin_top_time_txt);
        mPluginTopVr = (ImageView) inflatedView.findViewById(R.id.plugin_fullscreen_top_btn_vr);
        mPluginFullscreenTopBtnMore = (ImageView) inflatedView.findViewById(R.id.plugin_fullscreen_top_btn_more);
        mPluginFullTopDlnaBtn = inflatedView.findViewById(R.id.plugin_full_top_dlna_btn);
        mDolbyBtn = (ImageView) inflatedView.findViewById(R.id.plugin_full_top_dolby_btn);
        // The buy button has its own listener instead of the shared onClick below, so it does not
        // appear in that dispatch.
        mBuyBtn = (ImageView) inflatedView.findViewById(R.id.plugin_small_top_buy_btn);
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doClickBuy();
            }
        });
        mDanmu = (ImageView) inflatedView.findViewById(R.id.plugin_danmu_btn);

        mPluginTopVr.setOnClickListener(this);
        mPluginFullscreenTopBtnMore.setOnClickListener(this);
        mPluginFullTopDlnaBtn.setOnClickListener(this);
        mDanmu.setOnClickListener(this);
        mDolbyBtn.setOnClickListener(this);

        // Elevation is applied to the title and clock texts only.
        PlayerSupport.applyElevation(mPluginFullscreenTopViewTitle);
        PlayerSupport.applyElevation(mPluginTopTimeTxt);
        // The inflated cast icon always starts unselected, so an ongoing cast session is restored
        // here; handleDlna calls made before inflation were ignored.
        if (mPresenter.isDlna()) {
            handleDlna(true);
        }
    }

    /**
     * The VR button is matched by view id and the others by reference; both VR and More also hide
     * the control bar after forwarding the click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_fullscreen_top_btn_vr) {
            mPresenter.clickUserAction();
            mPresenter.doClickVrBtn();
            mPresenter.setControlBarHide();
        } else if (v == mPluginFullscreenTopBtnMore) {
            mPresenter.onClickMore();
            mPresenter.setControlBarHide();
        } else if (v == mPluginFullTopDlnaBtn) {
            mPresenter.onClickTpIcon();
        } else if (v == mDanmu) {
            mPresenter.doClickDanmuBtn();
        } else if (v == mDolbyBtn) {
            mPresenter.doClickDolbyBtn();
        }
    }

    @Override
    public void show() {
        // Visibility is read before super.show() changes it, so the animation and exposure reports
        // run only on a hidden-to-shown transition, not on repeated show calls.
        boolean isHide = !isShow();
        super.show();
        if (isHide) {
            PluginAnimationUtils.showTopAnimation(mInflatedView, null);
            // The buy exposure is reported with whether the button is actually visible, which may
            // be false.
            mPresenter.buyExposure(mBuyBtn != null && mBuyBtn.getVisibility() == View.VISIBLE);
            //投屏曝光的显示
            if (null != mPluginFullTopDlnaBtn && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE) {
                mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click", "ShowContent");
            }
            //Dolby的曝光
            if (null != mDolbyBtn && mDolbyBtn.getVisibility() == View.VISIBLE) {
                // The Dolby exposure carries the button's selected state, meaning whether Dolby is
                // currently on.
                mPresenter.trackExposureEvent("a2h08.8165823.fullplayer.dobly_switch", "ShowContent", mDolbyBtn.isSelected());
            }
        }
    }

    /**
     * Unlike show(), this runs whatever the previous visibility was and makes no buy exposure
     * call. Cast and Dolby exposures are therefore reported on every call, and the animation runs
     * only when hasAnim is true.
     */
    public void show(boolean hasAnim) {
        super.show();
        if (hasAnim) {
            PluginAnimationUtils.showTopAnimation(mInflatedView, null);
        }

        //投屏曝光的显示
        if (null != mPluginFullTopDlnaBtn && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE) {
            mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click", "ShowContent");
        }

        //Dolby的曝光
        if (null != mDolbyBtn && mDolbyBtn.getVisibility() == View.VISIBLE) {
            mPresenter.trackExposureEvent("a2h08.8165823.fullplayer.dobly_switch", "ShowContent", mDolbyBtn.isSelected());
        }
    }

    @Override
    public void hide() {
        // The hide animation needs mInflatedView, so it runs only if the bar was inflated and
        // visible just before hiding.
        if (isInflated) {
            boolean isShow = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (isShow) {
                PluginAnimationUtils.hideTopAnimation(mInflatedView, null);
            }
        }

        // Tips are dismissed and dropped even when the bar was never inflated, so a later hide()
        // finds nothing left to close.
        if (mDevTipsView != null) {
            mDevTipsView.hideTips();
            mDevTipsView = null;
        }
        hideWorldCupTips();
    }

    /**
     * Unlike hide(), this leaves the cast-device tip and the World Cup tip on screen, and animates
     * on request instead of by prior visibility.
     */
    public void hide(boolean hasAnim) {
        if (isInflated) {
            super.hide();
            if (hasAnim) {
                PluginAnimationUtils.hideTopAnimation(mInflatedView, null);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        setText(mPluginFullscreenTopViewTitle, title);
    }

    /**
     * The value is used as a drawable resource id, not as a battery percentage.
     */
    public void updateBatteryValue(int value) {
        if (isInflated()) {
            mPluginTopBatteryImg.setImageResource(value);
        }
    }

    @Override
    public void updateTimeValue(String value) {
        if (isInflated()) {
            mPluginTopTimeTxt.setText(value);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setVrBtnVisibility(boolean visibility) {
        if (null != mPluginTopVr) {
            mPluginTopVr.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVrBtnSelected(boolean isSelected) {
        if (null != mPluginTopVr) {
            if (isSelected) {
                mPluginTopVr.setImageResource(R.drawable.top_vr_btn_selected);
            } else {
                mPluginTopVr.setImageResource(R.drawable.vr);
            }
        }
    }

    @Override
    public void showWorldCupTips() {
        if (mDanmu != null) {
            // The tip view is created once and reused until hideWorldCupTips clears it; it needs
            // the player's Activity.
            if (cupDanmuTipsView == null)
                cupDanmuTipsView = new WorldCupDanmuTipsView(mPresenter.getPlayerContext().getActivity());
            // The show is deferred by 100 ms, and the null check inside covers a hideWorldCupTips
            // call made during that delay.
            mDanmu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cupDanmuTipsView != null) {
                        cupDanmuTipsView.show(mDanmu);
                    }
                }
            }, 100);

        }
    }

    @Override
    public void hideWorldCupTips() {
        if (cupDanmuTipsView != null) {
            cupDanmuTipsView.hideTips();
        }
        cupDanmuTipsView = null;
    }

    /**
     * 设置显隐购买icon
     */
    public void setBugVisibility(boolean bool) {
        setVisibility(mBuyBtn, bool ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置显隐弹幕icon
     */
    public void setDanmuVisibility(int i) {
        setVisibility(mDanmu, i);
    }

    /**
     * 设置弹幕icon选中状态
     */
    public void setDanmuSelected(boolean bool) {
        setSelected(mDanmu, bool);
    }

    /**
     * 设置tp icon开关
     */
    public void setDlnaEnabled(boolean bool) {
        setEnabled(mPluginFullTopDlnaBtn, bool);
    }

    /**
     * 设置杜比开关的ui状态和显隐
     */
    public void setDolbyBtnState(int i) {
        // The state code maps as follows: 0 or below hides the button; 2 shows it selected (on);
        // any other positive value, such as 1, shows it unselected.
        setVisibility(mDolbyBtn, i > 0 ? View.VISIBLE:View.GONE);
        if (i > 0) {
            setSelected(mDolbyBtn, i == 2);
        }
    }

    /**
     * 获取杜比按钮是否开启状态
     * @return 是否开启
     */
    public boolean isDolbyBtnSelected() {
        // Reports false before inflation, when the button does not exist yet.
        return mDolbyBtn != null ? mDolbyBtn.isSelected():false;
    }

    @Override
    public void handleDlna(boolean isDlna) {
        if (isInflated()) {
            mPluginFullTopDlnaBtn.setSelected(isDlna);
        }
    }

    /**
     * 设置Dlna icon选中状态
     */
    public void setDlnaSelected(boolean bool) {
        setSelected(mPluginFullTopDlnaBtn, bool);
    }

    /**
     * 设置显隐dlna icon
     */
    public void setDlnaVisibility(boolean bool) {
        setVisibility(mPluginFullTopDlnaBtn, bool ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateBuyIcon(Boolean visibility, String remote) {
        if (mBuyBtn == null) return;
        if (visibility) {
            mBuyBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(remote)) {
                YoukuUtil.loadImage(mContext, remote, (TUrlImageView) mBuyBtn);
            }
        } else {
            mBuyBtn.setVisibility(View.GONE);
        }
    }

    public void setMoreVisibility(boolean bool) {
        setVisibility(mPluginFullscreenTopBtnMore, bool ? View.VISIBLE : View.GONE);
    }


    /**
     * 在投屏按钮处显示投屏设备提示
     *
     * @return 是否已显示
     */
    public boolean showDlnaNotify(Activity context, boolean isDlnaing) {
        // Inflation is forced because the tip is anchored to the cast button, which only exists
        // after inflating.
        if (!isInflated) {
            inflate();
        }
        boolean isShow = false;
        // The tip is shown only when the bar is visible; the instance is kept so that hide() can
        // dismiss it.
        if (mInflatedView.getVisibility() == View.VISIBLE) {
            mDevTipsView = new DlnaDevTipsView(context, isDlnaing);
            mDevTipsView.show(mInflatedView, mPluginFullTopDlnaBtn);
            isShow = true;
        }
        return isShow;
    }

    public PointF getDolbyBtnPosition() {
        // Returns null before inflation; otherwise the button's x/y within its parent, not screen
        // coordinates.
        PointF pointF = null;

        if (isInflated()) {
            pointF = new PointF(mDolbyBtn.getX(), mDolbyBtn.getY());
        }

        return pointF;
    }
}
