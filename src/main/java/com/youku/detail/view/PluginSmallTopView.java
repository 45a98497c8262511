/*
 * Builds the top bar of the small-screen player: a title, a back area and a right-hand group with
 * lock-play, VR and DLNA buttons, where the back and right groups come from ViewStubs that are
 * inflated only when first needed. The host wires in a PluginSmall with setPluginSmall and then
 * calls initData or refreshData, which read the plugin's media player delegate to set the title
 * and decide which buttons show. Clicks are routed by view id to the plugin, to the VR
 * preferences, or to the DLNA flow, which either shows a DRM notice or opens a device picker whose
 * choice starts projection. A DLNA device listener, registered and removed by the host, pops a
 * device tip anchored on the DLNA button, and hide or hideNow dismiss that tip.
 */
package com.youku.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.detail.dao.PluginFullScreenDlnaOpreate;
import com.youku.detail.dao.PluginUserAction;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.youku.player2.plugin.dlna.DlnaDevTipsView;
import com.youku.player.util.PreferenceUtil;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.projtip.ProjTipUtil;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class PluginSmallTopView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = PluginSmallTopView.class.getSimpleName();
    /**
     * Root returned by inflating with attachToRoot true, which is this view itself, so lookups on
     * it search the whole bar, including stub content already inflated.
     */
    public View view;
    public PluginSmall mPluginSmall = null;
    private PluginFullScreenPlay mPluginFullScreenPlay = null;
    public TextView plugin_small_top_view_title = null;
    private View player_back_btn_layout = null;
    private View mTopRightLayout = null;
    private View small_top_title_margin_left_threadapp = null;
    public PluginUserAction mPluginUserAction = null;
    public ImageView lock_play_btn = null;
    public ImageView plugin_small_vr_btn = null;
    public ImageView dlna_btn = null;
    /**
     * Optional animations supplied by the host; when null, show and hide fall back to the
     * PluginAnimationUtils slide animations.
     */
    private TranslateAnimation mShowSmallTopViewAnimation = null;
    private TranslateAnimation mHideSmallTopViewAnimation = null;
    /**
     * Tip popup created by the device listener, kept so hide and hideNow can dismiss it.
     */
    private DlnaDevTipsView mDevTipsView = null;
    /**
     * Runs when the DLNA device list changes and builds a tip only when ProjTipUtil asks for one,
     * anchored on dlna_btn inside this bar.
     */
    private DlnaPublic.IDlnaDevsListener mDlnaDevTipsLisener = new DlnaPublic.IDlnaDevsListener() {
        @Override
        public void onDevsChanged() {
            String mDlnaKidShowKindString = PluginSmallTopView.this.getContext().getString(R.string.dlna_kid);
            // True only when every link from plugin to show kind is non-null and the show kind
            // contains the localized dlna_kid string; any null link gives false.
            boolean mIsShowKidsTip = mPluginSmall != null
                && mPluginSmall.mMediaPlayerDelegate != null
                && mPluginSmall.mMediaPlayerDelegate.videoInfo != null
                && mPluginSmall.mMediaPlayerDelegate.videoInfo.getShowKind() != null
                && mPluginSmall.mMediaPlayerDelegate.videoInfo.getShowKind().contains(
                mDlnaKidShowKindString);
            if (ProjTipUtil.isNeedNotifyTips()) {
                // A new tip view is made on each change and replaces the one that hide and hideNow
                // would dismiss.
                mDevTipsView = new DlnaDevTipsView(mPluginSmall.getActivity(), mIsShowKidsTip);
                mDevTipsView.show(view, dlna_btn);
            }
        }
    };
    /**
     * One dialog object is reused for every DRM notice; doClickDLNABtn prepares it only while it
     * is idle.
     */
    private AppDlg mDlnaDrmDlg = new AppDlg();

    public PluginSmallTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PluginSmallTopView(Context context) {
        super(context);
        this.init(context);
    }


    public void init(Context context) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.plugin_small_top_view, this, true);
        view.setOnClickListener(this);
    }

    /**
     * Inflates the back-area stub once. After inflation the stub leaves the tree, so its lookup
     * returns null on later calls. The field check stops a second attempt, and the title and
     * margin views can only be found once the stub content exists.
     */
    private void checkTopBackView() {
        if (player_back_btn_layout == null) {
            ViewStub view_stub = (ViewStub) this.findViewById(R.id.player_back_btn_layout_viewstub);
            if (view_stub != null) {
                player_back_btn_layout = view_stub.inflate();
                small_top_title_margin_left_threadapp = view
                    .findViewById(R.id.small_top_title_margin_left_threadapp);
                plugin_small_top_view_title = (TextView) view.findViewById(R.id.plugin_small_top_view_title);
            }
        }
    }

    /**
     * Same lazy pattern for the right group. The buttons exist and get this as their click
     * listener only after the first call, so the hide and update methods test them for null before
     * use.
     */
    private void checkTopRightView() {
        if (mTopRightLayout == null) {
            ViewStub view_stub = (ViewStub) this.findViewById(R.id.plugin_small_top_right_viewstub);
            if (view_stub != null) {
                mTopRightLayout = view_stub.inflate();
                lock_play_btn = (ImageView) view.findViewById(R.id.plugin_lock_play_btn);
                dlna_btn = (ImageView) view.findViewById(R.id.plugin_small_top_dlna_btn);
                plugin_small_vr_btn = (ImageView) view.findViewById(R.id.plugin_small_vr_btn);
                plugin_small_vr_btn.setOnClickListener(this);
                lock_play_btn.setOnClickListener(this);
                dlna_btn.setOnClickListener(this);
            }
        }
    }

    public void hideDlnaButton() {
        if (dlna_btn != null) {
            dlna_btn.setVisibility(View.GONE);
        }
    }

    public void hideLockPlayButton() {
        if (lock_play_btn != null) {
            lock_play_btn.setVisibility(View.GONE);
        }
    }

    public void setBackLayoutMargins(int left, int top, int right, int bottom) {
        // the back layout is inflated lazily, so make sure it exists first
        checkTopBackView();
        if (player_back_btn_layout != null) {
            RelativeLayout.LayoutParams params = (LayoutParams) player_back_btn_layout.getLayoutParams();
            params.setMargins(left, top, right, bottom);
        }
    }

    /**
     * Only stores the animation that show will start in place of the default slide-in; nothing
     * runs here.
     */
    public void showSmallTopViewAnimation(TranslateAnimation showAnimation) {
        this.mShowSmallTopViewAnimation = showAnimation;
    }

    /**
     * Only stores the animation that hide will start in place of the default slide-out.
     */
    public void showHideTopViewAnimation(TranslateAnimation hideAnimation) {
        this.mHideSmallTopViewAnimation = hideAnimation;
    }

    /**
     * Runs the same steps as refreshData plus initPlayerBackBtn, in a different order. The title
     * is set only when the plugin reports valid video info, so a missing plugin leaves the
     * previous title.
     */
    public void initData() {
        this.initPlayerBackBtn();
        updateLockPlayState();
        updateBackBtnState();
        if ((mPluginSmall != null) && (mPluginSmall.isVideoInfoDataValid())) {
            setTitle(mPluginSmall.mMediaPlayerDelegate.videoInfo.getTitle());
        }
        updateVRState();
        updateDLNAState();
    }

    public void refreshData() {
        if ((mPluginSmall != null) && (mPluginSmall.isVideoInfoDataValid())) {
            setTitle(mPluginSmall.mMediaPlayerDelegate.videoInfo.getTitle());
        }
        updateBackBtnState();
        updateLockPlayState();
        updateVRState();
        updateDLNAState();
    }

    /**
     * Only ever makes the margin visible: with a third-party app name and a small screen it is
     * shown, and no branch hides it again, so a later full screen or empty name leaves it as it
     * was.
     */
    private void updateBackBtnState() {
        checkTopBackView();
        // show the left title margin when launched from a third-party app in small screen
        if (small_top_title_margin_left_threadapp != null) {
            String mThirdAppNameTemp = mPluginSmall != null ? mPluginSmall.getThirdAppName() : null;
            if (mPluginSmall != null && !TextUtils.isEmpty(mThirdAppNameTemp)
                && !mPluginSmall.mMediaPlayerDelegate.isFullScreen) {
                small_top_title_margin_left_threadapp.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setVRPopupWindow(VRPopupView popupWindow) {
    }

    ;

    public void initPlayerBackBtn() {
    }

    ;

    /**
     * Does nothing unless the plugin supports DLNA and has an operation object. It removes this
     * same listener object before adding it again, so a second call re-registers it rather than
     * stacking a copy.
     */
    public void registerDlnaDevListener() {
        if (mPluginSmall != null && mPluginSmall.isSupportDlna()
            && mPluginSmall.asDlna().dlnaOpreate() != null) {
            mPluginSmall.asDlna().dlnaOpreate().registerProjListener();
            DlnaApiBu.api().devs().unregisterListenerIf(mDlnaDevTipsLisener);
            DlnaApiBu.api().devs().registerListener(mDlnaDevTipsLisener);
        }
    }

    /**
     * Guarded by the same checks as registration, and removes the device tip listener.
     */
    public void unregisterDlnaDevListener() {
        if (mPluginSmall != null && mPluginSmall.isSupportDlna()
            && mPluginSmall.asDlna().dlnaOpreate() != null) {
            mPluginSmall.asDlna().dlnaOpreate().registerProjListener();
            DlnaApiBu.api().devs().unregisterListenerIf(mDlnaDevTipsLisener);
        }
    }

    /**
     * Inflates the back area first because the title lives in that stub; a null or empty title
     * becomes an empty string.
     */
    public void setTitle(String title) {
        checkTopBackView();
        if (plugin_small_top_view_title != null) {
            plugin_small_top_view_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public void setPluginSmall(PluginSmall player) {
        this.mPluginSmall = player;
    }

    public void setPluginUserAction(PluginUserAction pluginUserUpload) {
        this.mPluginUserAction = pluginUserUpload;
    }

    public void clickUserAction() {
        if (mPluginUserAction != null) {
            mPluginUserAction.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by id. Anything that is not one of the three right-hand buttons, such as the
        // bar itself, falls to the user-action view.
        int id = v.getId();
        if (id == R.id.plugin_lock_play_btn) {
            doClickLockPlayBtn();
        } else if (id == R.id.plugin_small_vr_btn) {
            doClickVRBtn();
        } else if (id == R.id.plugin_small_top_dlna_btn) {
            // Counts the DLNA tap on the tracking object before the flow starts, whichever branch
            // it then takes.
            if (mPluginSmall != null && mPluginSmall.mMediaPlayerDelegate != null
                && mPluginSmall.mMediaPlayerDelegate.getTrack() != null) {
                mPluginSmall.mMediaPlayerDelegate.getTrack().dlnaClickCount++;
            }
            doClickDLNABtn();
        } else {
            clickUserAction();
        }
    }

    /**
     * Self-DRM videos get a notice dialog with a single OK button instead of the device picker.
     * All other videos, including when any link of the chain is null, open the picker.
     */
    private void doClickDLNABtn() {
        if (mPluginSmall != null && mPluginSmall.mMediaPlayerDelegate != null
            && mPluginSmall.mMediaPlayerDelegate.videoInfo != null
            && mPluginSmall.mMediaPlayerDelegate.videoInfo.isSelfDrm()) {
            // The dialog is bound to the activity and prepared only while idle and once the
            // multiscreen manager is initialised, so a tap while it is already up does not prepare
            // it again; it is then shown only when canShow allows.
            if (mDlnaDrmDlg != null && mDlnaDrmDlg.getPopupStat() == PopupDef.PopupStat.IDLE &&
                com.yunos.youku.multiscreen.MultiScreenManager.isInited()) {
                mDlnaDrmDlg.setCaller(mPluginSmall.getActivity());
                mDlnaDrmDlg.prepare();
            }
            if (mDlnaDrmDlg != null && mDlnaDrmDlg.canShow()) {
                mDlnaDrmDlg.dlgView().setTitle(getContext().getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)
                    .btns().reset()
                    .setBtn(DlgDef.DlgBtnId.POSITIVE, getContext().getString(R.string.dlna_ok), null);
                mDlnaDrmDlg.showAsPopup();
            }
        } else {
            // The view's context is cast to Activity, so this bar must be hosted directly in an
            // Activity; the chosen device goes to mDevsListener.
            DevpickerActivity.open((Activity) getContext(), mDevsListener);
        }
    }

    /**
     * Expects mPluginSmall, its delegate and its media player to be set. Turns on binocular
     * rendering, stores true under both vr_check and vr_small_check, then reports the click.
     */
    private void doClickVRBtn() {
        mPluginSmall.doClickVRBtn();
        mPluginSmall.mMediaPlayerDelegate.mediaPlayer.setBinocularMode(true);
        PreferenceUtil.savePreference("vr_check", true);
        PreferenceUtil.savePreference("vr_small_check", true);
        mPluginSmall.trackOnVRClickEvent(true);
    }

    public void setBackBtnShow(boolean show) {
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only from GONE, so an INVISIBLE bar is left as it is. Visibility is set before
     * animating so the slide-in can be seen; with a host animation, that animation is started
     * instead of the default.
     */
    public void show() {

        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            if (mShowSmallTopViewAnimation == null) {
                PluginAnimationUtils.showFromTop(this, new PluginAnimationUtils.AnimationActionListener() {
                    @Override
                    public void onAnimationEnd() {
                    }

                    ;
                });
            } else {
                mShowSmallTopViewAnimation.start();
            }
        }
    }

    /**
     * With the default slide-out, GONE is set in the end callback, so the view stays visible while
     * it animates; with a host animation, visibility is not changed here. The device tip is
     * dismissed even if the bar was already hidden.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            if (mHideSmallTopViewAnimation == null) {
                PluginAnimationUtils.hideToTop(this, new PluginAnimationUtils.AnimationActionListener() {
                    @Override
                    public void onAnimationEnd() {
                        setVisibility(View.GONE);
                    }
                });
            } else {
                mHideSmallTopViewAnimation.start();
            }
        }
        if(mDevTipsView != null){
            mDevTipsView.hideTips();
        }
    }

    /**
     * Hides at once without animation and also dismisses the device tip.
     */
    public void hideNow() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        if(mDevTipsView != null){
            mDevTipsView.hideTips();
        }
    }

    public void hideBackButton() {
    }

    /**
     * The lock button shows only when lock play applies to this delegate, the video is not RTMP
     * and no DLNA projection is active. In every other case an already inflated button is hidden
     * and the stub is not inflated.
     */
    public void updateLockPlayState() {
        if (mPluginSmall != null && mPluginSmall.mMediaPlayerDelegate != null
            && mPluginSmall.mMediaPlayerDelegate.videoInfo != null
            && DetailUtils.isShowLockPlay(mPluginSmall.mMediaPlayerDelegate)
            && !mPluginSmall.mMediaPlayerDelegate.videoInfo.isRTMP()
            && !PluginFullScreenDlnaOpreate.dlnaActive) {
            // The current lock state becomes the button's selected state.
            boolean lockPlay = DetailUtils.isLockPlay(mPluginSmall.mMediaPlayerDelegate);
            String message = "plugin small updateLockPlayState:" + lockPlay;
            updateLockPlayBtn(lockPlay);
        } else {
            if (lock_play_btn != null) {
                lock_play_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The argument sets the selected state, not visibility: the button is always made visible
     * here, so false gives a visible, unselected button.
     */
    private void updateLockPlayBtn(boolean show) {
        checkTopRightView();
        if (lock_play_btn != null) {
            lock_play_btn.setVisibility(View.VISIBLE);
            if (show) {
                lock_play_btn.setSelected(true);
            } else {
                lock_play_btn.setSelected(false);
            }
        }
    }

    private void doClickLockPlayBtn() {
        if (mPluginSmall != null) {
            mPluginSmall.doClickLockPlayBtn();
        }
    }

    public void setLockPlayPopupWindow(LockPlayPopupView popupWindow) {
    }

    /**
     * The VR button shows only when VR is supported and lock play is off. With lock play on or no
     * VR support, it is hidden if it already exists, and only the show branch inflates the right
     * group.
     */
    public void updateVRState() {
        if (DetailUtils.isSupportVR(mPluginSmall, getContext())) {
            if (!DetailUtils.isLockPlay(mPluginSmall.mMediaPlayerDelegate)) {
                checkTopRightView();
                plugin_small_vr_btn.setVisibility(View.VISIBLE);
            } else {
                if (plugin_small_vr_btn != null) {
                    plugin_small_vr_btn.setVisibility(View.GONE);
                }
            }
        } else {
            if (plugin_small_vr_btn != null) {
                plugin_small_vr_btn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Expects mPluginSmall to be set. The DLNA operation object decides the button's look, and the
     * right group is inflated first so dlna_btn is non-null when passed; with no DLNA object the
     * button is left unchanged.
     */
    public void updateDLNAState() {
        PluginFullScreenDlnaOpreate mTempDlna = mPluginSmall.getDLNA();
        if (mTempDlna != null) {
            checkTopRightView();
            mTempDlna.updateDlnaButton(dlna_btn, null);
        }
    }

    /**
     * Called with the device chosen in the picker, which may be null, and hands it to the plugin's
     * DLNA object to start projection.
     */
    private UiBridgeDef.IDevpickerListener mDevsListener = new UiBridgeDef.IDevpickerListener() {
        @Override
        public void onDevSelected(@Nullable Client smc) {
            mPluginSmall.getDLNA().startProjection(smc);
        }
    };

    /**
     * Returning false leaves touches on the bar's own background unconsumed, so they pass on to
     * the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
