/*
 * Full-screen top control bar of the player. It inflates its layout lazily and wires the back, VR,
 * more, DLNA, danmu, Dolby and buy buttons to a FullPlayTopController, which in turn calls this
 * view's setters to update the title, clock, battery icon and button states. setPresenter must run
 * before the layout inflates, because onInflate and the click handlers use mPresenter directly.
 * Showing a hidden bar plays a slide-in animation and reports exposure for the visible buy, DLNA
 * and Dolby buttons. Hiding plays the reverse animation and dismisses the DLNA device tips and the
 * danmu tips popup.
 */
package com.youku.pad.player.plugin.fullplaytopcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.dlna.DlnaDevTipsView;
import com.youku.player2.plugin.fullscreentop.FullScreenPlayerTopContract;

public class FullScreenPlayerTopView extends LazyInflatedView implements View.OnClickListener, FullScreenPlayerTopContract.View<FullPlayTopController> {

    private static final String TAG = "FullScreenPlayerTopView";
    private ImageView mPluginTopVr = null;
    private View mPluginFullTopDlnaBtn;
    private TextView mPluginFullscreenTopViewTitle;/***标题**/
    private ImageView mPluginTopBatteryImg;/***电池**/
    private TextView mPluginTopTimeTxt;/***时间**/
    private ImageView mPluginFullscreenTopBtnMore;//顶部btn
    private ImageView mDolbyBtn;
    private ImageView mBuyBtn;
    private ImageView mDanmu;

    /**
     * Device tips popup anchored to the DLNA button; showDlnaNotify sets it, and hide() dismisses
     * it and clears it.
     */
    private DlnaDevTipsView mDevTipsView = null;
    /**
     * Receives every click and exposure report from this view; it is dereferenced inside
     * onInflate, so it must be set before the first inflation.
     */
    private FullPlayTopController mPresenter;
    public FullScreenPlayerTopView(Context mContext, ILMLayerManager<ViewGroup> mLayerManager, String mLayerId) {
        // Hands the top-bar layout resource to LazyInflatedView, which inflates it on demand and
        // then calls onInflate with the result.
        super(mContext, mLayerManager, mLayerId,R.layout.plugin_player_overlay_full_top_control);
    }

    @Override
    public void setPresenter(FullPlayTopController fullScreenTopPlayer) {
        mPresenter = fullScreenTopPlayer;

    }

    @Override
    protected void onInflate(View inflatedView) {
        final BackView mBackView = (BackView) inflatedView.findViewById(R.id.player_back );
        mBackView.setFullLayout();
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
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
        mBuyBtn = (ImageView) inflatedView.findViewById(R.id.plugin_small_top_buy_btn);
        // The buy button has its own listener and does not go through onClick below.
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.doClickBuy();
            }
        });
        mDanmu = (ImageView) inflatedView.findViewById(R.id.plugin_danmu_btn);
        // These five buttons share this class's onClick, which dispatches by comparing the clicked
        // view.
        mPluginTopVr.setOnClickListener(this);
        mPluginFullscreenTopBtnMore.setOnClickListener(this);
        mPluginFullTopDlnaBtn.setOnClickListener(this);
        mDanmu.setOnClickListener(this);
        mDolbyBtn.setOnClickListener(this);
        PlayerSupport.applyElevation(mPluginFullscreenTopViewTitle);
        PlayerSupport.applyElevation(mPluginTopTimeTxt);
        // handleDlna ignores calls made before inflation, so an already active DLNA mode is
        // applied to the button here, once the view exists.
        if (mPresenter.isDlna()){
            handleDlna(true);
        }
    }


    @Override
    public void onClick(View v) {
        // VR is matched by id and the others by view reference; VR and more also hide the control
        // bar after acting, while DLNA, danmu and Dolby leave it as is.
        if (v.getId() == R.id.plugin_fullscreen_top_btn_vr) {
            mPresenter.clickUserAction();
            mPresenter.doClickVrBtn();
            mPresenter.setControlBarHide();

        } else if (v == mPluginFullscreenTopBtnMore) {
            mPresenter.onMoreClick();
            mPresenter.setControlBarHide();

        }else if (v == mPluginFullTopDlnaBtn){
            mPresenter.onTpIconClick();
        }else if (v == mDanmu){
            mPresenter.onDanmuBtnClick();
        }else if (v == mDolbyBtn){
            mPresenter.onDolbyBtnClick();

        }
    }

    @Override
    public void show() {
        // Read before super.show() changes visibility, so the animation and exposure reports run
        // only on a hidden-to-shown transition and not on repeated show calls.
        boolean needShow = !isShow();
        super.show();
        if (needShow) {
            PluginAnimationUtils.topShowAnimation(mInflatedView, null);
            mPresenter.buyExposure(mBuyBtn!=null&&mBuyBtn.getVisibility()==View.VISIBLE);
            if (mPluginFullTopDlnaBtn != null && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE){
                mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click","ShowContent");
            }
            if (mDolbyBtn != null &&mDolbyBtn.getVisibility() == View.VISIBLE){
                mPresenter.trackPlayExposure("a2h08.8165823.fullplayer.dobly_switch","ShowContent",mDolbyBtn.isSelected());
            }
        }
    }


    /**
     * Unlike show(), this always reports DLNA and Dolby exposure even if the bar was already
     * showing, animates only when isAnim is true, and sends no buy exposure.
     */
    public void show(boolean isAnim) {
        super.show();
        if (isAnim) {
            PluginAnimationUtils.topShowAnimation(mInflatedView, null);
        }
        if (mPluginFullTopDlnaBtn != null && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE){
            mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click","ShowContent");
        }
        if (mDolbyBtn != null &&mDolbyBtn.getVisibility() == View.VISIBLE){
            mPresenter.trackPlayExposure("a2h08.8165823.fullplayer.dobly_switch","ShowContent",mDolbyBtn.isSelected());
        }
    }

    @Override
    public void hide() {
        // Visibility is read before super.hide(), so the hide animation plays only if the bar was
        // actually visible.
        boolean previousShowing = false;
        if (isInflated) {
            previousShowing = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if(previousShowing){
                PluginAnimationUtils.topHideAnimation(mInflatedView,null);
            }
        }
        // Both tips popups are dismissed and dropped even when the layout was never inflated.
        if (mDevTipsView != null) {
            mDevTipsView.hideTips();
            mDevTipsView = null;
        }
        hideWorldCupTips();
    }

    /**
     * Hides without dismissing either tips popup; whether it animates depends only on isAnim.
     */
    public void hide(boolean isAnim) {
        if (isInflated) {
            super.hide();
            if (isAnim) {
                PluginAnimationUtils.topHideAnimation(mInflatedView, null);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // When the download of the current vid is ready, the title gets a local-copy prefix;
        // otherwise an empty or null title is shown as an empty string.
        if (PlayerManager.isVideoDownloadReady(PlayerManager.getInstance().getVid()))
            title = "[本地]" + title;
        setText(mPluginFullscreenTopViewTitle, TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * value is a drawable resource id, not a battery level; the call is ignored before inflation.
     */
    public void updateBatteryValue(int value) {
        if (isInflated()) {
            mPluginTopBatteryImg.setImageResource(value);
        }
    }

    @Override
    public void updateTimeValue(String value) {
        if (isInflated()) {
            mPluginTopTimeTxt.setText(value );
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setVrBtnVisibility(boolean show) {
        if(mPluginTopVr != null) {
            mPluginTopVr.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Selection swaps the drawable instead of using the view's selected state.
     */
    @Override
    public void setVrBtnSelected(boolean isSelected) {
        if(mPluginTopVr != null) {
            if (isSelected) {
                mPluginTopVr.setImageResource(R.drawable.top_vr_btn_selected);
            }else{
                mPluginTopVr.setImageResource(R.drawable.vr);
            }
        }
    }
    /**
     * Danmu tips popup; showWorldCupTips creates it on first use and hideWorldCupTips sets it back
     * to null.
     */
    WorldCupDanmuTipsView cupDanmuTipsView;
    @Override
    public void showWorldCupTips() {
        if(mDanmu != null){
            if(cupDanmuTipsView == null){
                cupDanmuTipsView = new WorldCupDanmuTipsView(mPresenter.getPlayerContext().getActivity());
            }
            // The popup appears 100 ms later, anchored to the danmu button; the null check skips
            // it if hideWorldCupTips ran during the delay.
            mDanmu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(cupDanmuTipsView!= null)
                        cupDanmuTipsView.show(mDanmu);
                }
            },100);
        }

    }

    @Override
    public void hideWorldCupTips() {
        if(cupDanmuTipsView!= null){
            cupDanmuTipsView.hideTips();
        }
        cupDanmuTipsView = null;
    }

    /**
     * Maps true to VISIBLE and false to GONE on the buy button.
     */
    public void setBugVisibility(boolean show) {
        setVisibility(mBuyBtn, show ? View.VISIBLE : View.GONE);

    }

    public void setDanmuVisibility(int v) {
        setVisibility(mDanmu, v);
    }

    public void setDanmuSelected(boolean selected) {
        setSelected(mDanmu, selected);

    }

    public void setDlnaEnabled(boolean enable) {
        setEnabled(mPluginFullTopDlnaBtn, enable);
    }

    /**
     * A state of 0 or below hides the Dolby button, and any positive state shows it, selected only
     * when the state is 2. For example, 1 shows it unselected and 2 shows it selected; while
     * hidden, it keeps its previous selected state.
     */
    public void setDolbyBtnState(int state) {
        setVisibility(mDolbyBtn, state > 0 ? View.VISIBLE : View.GONE);

        if (state > 0) setSelected(mDolbyBtn, state == 2);
    }

    public boolean isDolbyBtnSelected() {
        return mDolbyBtn != null && mDolbyBtn.isSelected();
    }

    /**
     * Ignored before inflation; onInflate reapplies DLNA mode afterwards.
     */
    @Override
    public void handleDlna(boolean enter) {
        if(isInflated()){
            mPluginFullTopDlnaBtn.setSelected(enter);
        }
    }

    public void setDlnaSelected(boolean selected) {
        setSelected(mPluginFullTopDlnaBtn, selected);
    }

    public void setDlnaVisibility(boolean show) {
        setVisibility(mPluginFullTopDlnaBtn, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateBuyIcon(Boolean visibility, String imgUrl) {
        // When visibility is true and imgUrl is non-empty, the image is loaded into the buy
        // button, and the cast requires that button to be a TUrlImageView.
        if(mBuyBtn != null){
            if(visibility){
                mBuyBtn.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(imgUrl)){
                    YoukuUtil.loadImage(mContext, imgUrl, (TUrlImageView) mBuyBtn);
                }
            }else {
                mBuyBtn.setVisibility(View.GONE);
            }

        }
    }

    public void setMoreVisibility(boolean visible) {
        setVisibility(mPluginFullscreenTopBtnMore, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates on demand, then shows the device tips over the DLNA button only if the bar is
     * currently visible; the return value tells whether the tips were shown.
     */
    public boolean showDlnaNotify(Activity mActivity, boolean isHavingDevice) {
        if (!isInflated) {
            inflate();
        }
        boolean flag = false;
        if (mInflatedView.getVisibility() == View.VISIBLE) {
            mDevTipsView = new DlnaDevTipsView(mActivity, isHavingDevice);
            mDevTipsView.show(mInflatedView, mPluginFullTopDlnaBtn);
            flag = true;
        }
        return flag;
    }
    /**
     * Returns the Dolby button's x and y relative to its parent, including any translation, or
     * null before inflation.
     */
    public android.graphics.PointF getDolbyBtnPosition(){
        if(isInflated()){
            return new PointF(mDolbyBtn.getX(),mDolbyBtn.getY());
        }
        return null;
    }
}
