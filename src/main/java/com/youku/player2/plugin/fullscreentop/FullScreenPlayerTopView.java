/*
 * Lazily inflated top bar of the full-screen player that routes its button taps to a
 * FullScreenTopPlugin presenter and shows state the presenter pushes back: title, clock, battery,
 * VR, danmu, casting, Dolby and buy buttons. The presenter must be set before inflation, because
 * onInflate asks it for the casting state and every listener calls it. Each show or hide animates
 * and reports exposure events for the buttons that are visible at that moment. The casting device
 * tips and the danmu tips are owned here as fields, so that hide() can dismiss both.
 */
package com.youku.player2.plugin.fullscreentop;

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

public class FullScreenPlayerTopView extends LazyInflatedView implements View.OnClickListener,FullScreenPlayerTopContract.View<FullScreenTopPlugin> {

    private static final String TAG = "FullScreenPlayerTopView";
    /**
     * Receives every click and exposure report; it is dereferenced without null checks.
     */
    private FullScreenTopPlugin mPresenter;
    private TextView mPluginFullscreenTopViewTitle;//标题
    private ImageView mPluginTopBatteryImg;//电池
    private TextView mPluginTopTimeTxt;//时间
    private ImageView mPluginTopVr = null;
    private DlnaDevTipsView mDevTipsView = null;
    private ImageView mDanmu;
    /**
     * Created on demand by showWorldCupTips and cleared by hideWorldCupTips; while null, the
     * delayed show does nothing.
     */
    WorldCupDanmuTipsView cupDanmuTipsView;
    private ImageView mPluginFullscreenTopBtnMore;//"更多"按钮
    private View mPluginFullTopDlnaBtn;
    private ImageView mBuyBtn;
    private ImageView mDolbyBtn;

    public FullScreenPlayerTopView(Context context, ILMLayerManager layerManager, String playerLayerName) {
        super(context, layerManager, playerLayerName, R.layout.player_overlay_full_top);
    }

    @Override
    public void setPresenter(FullScreenTopPlugin presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        BackView mPluginFullscreenTopBtnBack = (BackView) view.findViewById(R.id.player_back);
        mPluginFullscreenTopBtnBack.setFullLayout();
        mPluginFullscreenTopBtnBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });
        mPluginFullscreenTopViewTitle = (TextView) view.findViewById(R.id.plugin_fullscreen_top_view_title);//标题
        mPluginTopBatteryImg = (ImageView) view.findViewById(R.id.plugin_top_battery_img);//电池
        mPluginTopTimeTxt = (TextView) view.findViewById(R.id.plugin_top_time_txt);//时间
        mPluginTopVr = (ImageView) view.findViewById(R.id.plugin_fullscreen_top_btn_vr);
        mPluginFullscreenTopBtnMore = (ImageView) view.findViewById(R.id.plugin_fullscreen_top_btn_more);
        mPluginFullTopDlnaBtn = view.findViewById(R.id.plugin_full_top_dlna_btn);
        mDolbyBtn = (ImageView) view.findViewById(R.id.plugin_full_top_dolby_btn);
        mBuyBtn = (ImageView) view.findViewById(R.id.plugin_small_top_buy_btn);
        mBuyBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.doClickBuy();
            }
        });
        mDanmu = (ImageView) view.findViewById(R.id.plugin_danmu_btn);
        mPluginTopVr.setOnClickListener(this);
        mPluginFullscreenTopBtnMore.setOnClickListener(this);
        mPluginFullTopDlnaBtn.setOnClickListener(this);
        mDanmu.setOnClickListener(this);
        mDolbyBtn.setOnClickListener(this);
        PlayerSupport.applyElevation(mPluginFullscreenTopViewTitle);//标题
        PlayerSupport.applyElevation(mPluginTopTimeTxt);//时间
        // Setters that ran before inflation skipped the casting button, so its selected state is
        // restored here from the presenter.
        if(mPresenter.isDlna()){
            handleDlna(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The VR button is matched by id and the others by reference; the VR and more actions also
        // hide the control bar.
        if (view.getId() == R.id.plugin_fullscreen_top_btn_vr) {
            //VR
            mPresenter.clickUserAction();
            mPresenter.doClickVrBtn();
            mPresenter.setControlBarHide();
        } else if (view == mPluginFullscreenTopBtnMore) {
            //更多
            mPresenter.onClickMore();
            mPresenter.setControlBarHide();
        } else if (view == mPluginFullTopDlnaBtn) {
            //投屏
            mPresenter.onClickTp();
        }else if (view == mDanmu) {
            //弹幕
            mPresenter.onClickDanmuBtn();
        }else if (view == mDolbyBtn) {
            //杜比
            mPresenter.onClickDolby();
        }
    }

    @Override
    public void show() {
        // The state is read before super.show(), so the animation and exposure reports only happen
        // when the bar goes from hidden to shown; repeated calls while it is visible are silent.
        boolean rst = isShow();
        super.show();
        if (!rst) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
            mPresenter.buyExposure(mBuyBtn !=null && mBuyBtn.getVisibility() == View.VISIBLE);
            if(mPluginFullTopDlnaBtn != null && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE){
                mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click","ShowContent");
            }
            if(mDolbyBtn !=null && mDolbyBtn.getVisibility() == View.VISIBLE){
                mPresenter.trackShowContent("a2h08.8165823.fullplayer.dobly_switch","ShowContent",mDolbyBtn.isSelected());
            }
        }
    }

    /**
     * Unlike show(), this always reports casting and Dolby exposure, even if the bar was already
     * visible, and never reports buy exposure.
     */
    public void show(boolean isAnim) {
        super.show();
        if (isAnim) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
        }
        if(mPluginFullTopDlnaBtn != null && mPluginFullTopDlnaBtn.getVisibility() == View.VISIBLE){
            mPresenter.trackExposure("a2h08.8165823.fullplayer.tp_icon_click","ShowContent");
        }
        if(mDolbyBtn !=null && mDolbyBtn.getVisibility() == View.VISIBLE){
            mPresenter.trackShowContent("a2h08.8165823.fullplayer.dobly_switch","ShowContent",mDolbyBtn.isSelected());
        }
    }

    @Override
    public void hide() {
        boolean anim = false;
        if (isInflated) {
            // Animates only if the root was actually visible, so hiding an already hidden bar
            // plays no animation.
            anim = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (anim) {
                PluginAnimationUtils.animateHide(mInflatedView, null);
            }
        }
        // Dropping the reference means a later hide does not dismiss the same tips twice, and
        // showDlnaNotify can create fresh tips.
        if (mDevTipsView != null) {
            mDevTipsView.hideTips();
            mDevTipsView = null;
        }
        hideWorldCupTips();
    }

    /**
     * Only hides the bar itself; casting and danmu tips stay as they are.
     */
    public void hide(boolean isAnim) {
        if (isInflated) {
            super.hide();
            if (isAnim) {
                PluginAnimationUtils.animateHide(mInflatedView, null);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title becomes "", which clears any previous title.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setText(mPluginFullscreenTopViewTitle, title);
    }

    /**
     * level is passed to setImageResource as a drawable resource id, not as a percentage; the call
     * is ignored until the bar is inflated.
     */
    public void updateBatteryValue(int level) {
        if (isInflated()) {
            mPluginTopBatteryImg.setImageResource(level);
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
        if (mPluginTopVr != null) {
            mPluginTopVr.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVrBtnSelected(boolean visibility) {
        if (mPluginTopVr != null) {
            if (visibility) {
                mPluginTopVr.setImageResource(R.drawable.top_vr_btn_selected);
            } else {
                mPluginTopVr.setImageResource(R.drawable.vr);
            }
        }
    }

    @Override
    public void showWorldCupTips() {
        if(mDanmu == null){
            return;
        }
        if(cupDanmuTipsView == null){
            cupDanmuTipsView = new WorldCupDanmuTipsView(mPresenter.getPlayerContext().getActivity());
        }

        // Shows the tips 100 ms later, after a 100 ms delay on the danmu button. If
        // hideWorldCupTips runs within those 100 ms, the field is null and nothing is shown.
        mDanmu.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(cupDanmuTipsView != null){
                    cupDanmuTipsView.show(mDanmu);
                }
            }
        },100);
    }

    @Override
    public void hideWorldCupTips() {
        if(cupDanmuTipsView != null)
            cupDanmuTipsView.hideTips();
        cupDanmuTipsView = null;
    }

    public void setBugVisibility(boolean isVisible) {
       setVisibility(mBuyBtn,isVisible?View.VISIBLE:View.GONE);
    }

    public void setDanmuVisibility(int visibility) {
        setVisibility(mDanmu,visibility);
    }

    public void setDanmuSelected(boolean result) {
        setSelected(mDanmu,result);
    }

    public void setDlnaEnabled(boolean enabled) {
        setEnabled(mPluginFullTopDlnaBtn,enabled);
    }

    public void setDolbyBtnState(int state) {
        // state 0 (or negative) hides the button and leaves its selection unchanged; 1 shows it
        // unselected; 2 shows it selected.
        setVisibility(mDolbyBtn,state > 0?View.VISIBLE:View.GONE);
        if (state > 0) {
            setSelected(mDolbyBtn,state==2);
        }
    }

    /**
     * Reports false when the button does not exist yet.
     */
    public boolean isDolbyBtnSelected() {
        return mDolbyBtn !=null && mDolbyBtn.isSelected();
    }

    @Override
    public void handleDlna(boolean isDlna) {
        // Before inflation this does nothing; onInflate repeats it by asking the presenter.
        if (isInflated()) {
            mPluginFullTopDlnaBtn.setSelected(isDlna);
        }
    }

    public void setDlnaSelected(boolean selected){
        setSelected(mPluginFullTopDlnaBtn,selected);
    }

    public void setDlnaVisibility(boolean visibility){
        setVisibility(mPluginFullTopDlnaBtn,visibility?View.VISIBLE:View.GONE);
    }

    @Override
    public void updateBuyIcon(Boolean useImage,String buyIcon) {
        if (mBuyBtn != null) {
            if(useImage){
                mBuyBtn.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(buyIcon)){
                    YoukuUtil.loadImage(mContext,buyIcon,(TUrlImageView) mBuyBtn);
                }
            }else {
                mBuyBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setMoreVisibility(boolean isVisible) {
        setVisibility(mPluginFullscreenTopBtnMore,isVisible?View.VISIBLE:View.GONE);
    }

    public boolean showDlnaNotify(Activity activity, boolean hasDlna) {
        // Forces inflation so that the casting button exists as an anchor for the tips.
        if (!isInflated) {
            inflate();
        }
        // Tips are only shown while the bar is visible, and the return value tells the caller
        // whether they were shown. They are kept in mDevTipsView so that hide() can dismiss them.
        if (this.mInflatedView.getVisibility() == View.VISIBLE) {
            mDevTipsView = new DlnaDevTipsView(activity, hasDlna);
            mDevTipsView.show(this.mInflatedView, this.mPluginFullTopDlnaBtn);
            return true;
        }
        return false;
    }

    public PointF getDolbyBtnPosition() {
        // Gives the Dolby button's position within its parent, or null before inflation.
        return isInflated()?new PointF(mDolbyBtn.getX(),mDolbyBtn.getY()):null;
    }
}
