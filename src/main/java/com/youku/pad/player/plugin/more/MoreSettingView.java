/*
 * Builds and runs a player overlay panel with two groups of controls: a grid of icon buttons
 * (download, kanDan, danmaku settings, report) and a vertical list of switch rows (canvas, skip
 * head and tail, continue play, protect eyes, U+, subtitle, stereo). When the panel goes from
 * hidden to shown, show() calls refreshData, which runs updateFunc to rebuild the grid and then
 * updateFuncBtn to rebuild the list. Each rebuild stores row views and icon ImageViews in fields,
 * and later toggles and presenter callbacks update those fields in place. Clicks are routed by the
 * integer key stored as each view's tag, and most actions either delegate to the presenter or flip
 * a value in PreferenceUtil. Asynchronous favorite results post onto mHandler before they touch
 * any view.
 */
package com.youku.pad.player.plugin.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.analytics.utils.UTMCDevice;
import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.util.PermissionUtil;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.detail.view.WrapLinearLayout;
import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.pad.player.plugin.widget.PlayerIconTextView;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player.base.PermissionCompatActivity;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.NetworkUtil2;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.more.MoreFuncView;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;
import com.youku.usercenter.passport.PassportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MoreContract.View implementation: the presenter drives the stereo, lock play, canvas, protect
 * eyes and kanDan state through the overridden methods, and this class reads presenter state while
 * it builds rows. Nearly every method dereferences presenter, so bindPresenter must run before the
 * panel is shown or touched.
 */
@SuppressLint("ValidFragment")
public class MoreSettingView extends LazyInflatedView implements MoreContract.View {

    private static final String TAG = MoreFuncView.class.getSimpleName();

    /**
     * Items for the icon grid. The list is cleared and refilled on each updateFunc, and its order
     * sets the on-screen order: download, then kanDan, danmaku settings and report.
     */
    private List<MoreItem> mFuncList = new ArrayList<MoreItem>();
    private WrapLinearLayout mFunctionsView;
    private LinearLayout horizontal_recyclerview;
    private boolean mZanState = false;
    public final int MSG_SHOWSECONDPAGE = 1001;

    private MoreContract.Presenter presenter;

    /**
     * Items for the switch list, rebuilt by updateFuncBtn. A per-feature field keeps its old
     * object when the feature is not rebuilt, so show() uses contains() on this list to find which
     * rows exist right now.
     */
    private List<MoreItem> horizontalFuncList = new ArrayList<MoreItem>();
    /**
     * The img_id of these items is changed after construction to record each switch's on or off
     * drawable. isStereoBtnSelected reads that value back as state.
     */
    private MoreItem stereoFunc;
    private MoreItem subtitleFunc;
    private MoreItem lockPlayFunc;
    private MoreItem canvasFunc;
    private MoreItem skipHeadFunc;
    private MoreItem continuePlayFunc;
    private MoreItem protectEyesFunc;
    private MoreItem downloadFunc;
    private MoreItem kanDanFunc;
    private MoreItem uPlusFunc;
    /**
     * Views kept from the latest rebuild so that later calls can update one row without
     * rebuilding. Each one is null until its item has been inflated at least once.
     */
    private View stereoView;
    private View kanDanView;
    private View yinPinView;
    private View reportView;
    private LinearLayout mSecondPage;
    private View funcPageView;

    /**
     * Icon views of the switch rows, assigned in updateFuncBtn. The toggle methods set their image
     * directly, so they depend on the matching row having been built.
     */
    private ImageView skipHeadIcon;
    private ImageView continuePlayIcon;
    private ImageView protectEyesIcon;
    private ImageView uPlusIcon;
    private ImageView subtitleIcon;

    @Override
    public void setPresenter(MoreContract.Presenter presenter) {
        this.bindPresenter(presenter);
    }

    /**
     * Hands the layout id to LazyInflatedView. Nothing is inflated here, and onInflate receives
     * the inflated root later.
     */
    public MoreSettingView(Context context, ILMLayerManager<ViewGroup> layerManager, String id) {
        super(context, layerManager, id, R.layout.plugin_player_more_setting);
    }

    @Override
    protected void onInflate(View view) {
        this.initView(view);
    }

    private void initView(View view) {

        // A touch that reaches the root, outside any child that consumes it, closes the panel and
        // informs the presenter. Returning true claims the whole gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                presenter.onHide();
                return true;
            }
        });
        mFunctionsView = (WrapLinearLayout) view.findViewById(R.id.func_recyclerview);
        horizontal_recyclerview = (LinearLayout) view.findViewById(R.id.horizontal_recyclerview);
        funcPageView = view.findViewById(R.id.funcpage);
        mSecondPage = (LinearLayout) view.findViewById(R.id.secondPage);
    }

    //单独处理每个按钮的点击事件
    private void onClickFunc(int key) {
        // key comes from the tag set in updateFunc. Share and kanDan do nothing without a network.
        // Lock play also hides the panel after toggling.
        switch (key) {
            case 2: // share
                if (NetworkUtil2.isNetworkAvailable(mContext)) {
                    openShare2();
                    presenter.trackShareClick("a2h08.8165823.fullplayer.clickshare", "fullscreenshareclick");
                }
                break;
            case 3: // download
                onClickDownload();
                break;
            case 4: // kandan
                if (NetworkUtil2.isNetworkAvailable(mContext)) {
                    doClickKanDan();
                }
                break;
            case 12: // lock play (audio mode)
                doClickLockPlayBtn();
                hide();
                break;
            case 13: // danmaku settings
                doClickDanmuShezhi();
                break;
            case 15: // subtitle
                toggleSubtitle();
                break;
            case 16: // report
                clickReport();
                break;
        }
    }

    /**
     * 1 minus the stored value flips between 0 and 1. With nothing saved, the default 1 gives 0
     * (off) on the first click. The value is saved and the icon redrawn before the event is
     * posted.
     */
    private void toggleSubtitle() {
        int state = 1 - PreferenceUtil.getPreferenceInt("subtitle_switch", 1);
        PreferenceUtil.savePreference("subtitle_switch", state);
        updateSubtitleSwitchBtn(state);

        Event event = new Event("kubus://player/notification/on_subtitle_switch_changed");
        HashMap<String, Object> data = new HashMap<String, Object>(2);
        // Subscribers get the new state as a boolean under "value", true only when state is 1.
        data.put("value", state == 1);
        event.data = data;
        presenter.getPlayerContext().getEventBus().post(event);

        presenter.trackSubtitleSwitchClick("a2h08.8165823.fullplayer.subtitle_switch", "subtitle_switch");
    }

    private void clickReport() {
        // Without a network the click is ignored and gives no feedback.
        if (NetworkUtil2.isNetworkAvailable(getContext())) {
            presenter.doClickReportBtn();
        }
    }

    /**
     * Any value other than 1 shows the normal drawable. Needs subtitleFunc and subtitleIcon from a
     * rebuild in which the subtitle row was shown.
     */
    private void updateSubtitleSwitchBtn(int state) {
        if (state != 1){
            subtitleFunc.img_id = R.drawable.func_horizontal_normal;
        } else {
            subtitleFunc.img_id = R.drawable.func_horizontal_selected;
        }
        subtitleIcon.setImageResource(subtitleFunc.img_id);
    }

    @Override
    public void updateProtectEyesBtn(int state) {
        if (protectEyesIcon != null) {
            if (state != 1) {
                protectEyesFunc.img_id = R.drawable.func_horizontal_normal;
            } else {
                protectEyesFunc.img_id = R.drawable.func_horizontal_selected;
            }
            protectEyesIcon.setImageResource(protectEyesFunc.img_id);
        }
    }

    /**
     * The default here is 0, so the first click with nothing saved gives 1 (on). This method
     * neither saves the preference nor redraws the icon. It passes the new state to the presenter,
     * and the icon changes only when updateProtectEyesBtn is called.
     */
    private void toggleProtectEyes() {
        int state = 1 - PreferenceUtil.getPreferenceInt("protect_eyes_switch", 0);
        presenter.changeProtectEyes(state);

        presenter.trackSwitchClick("a2h08.8165823.fullplayer.huyan_switch", "huyan_switch", state == 1 ? "on" : "off");
    }

    /**
     * Canvas (key 8) never reaches this method, because its row has no row-level click listener,
     * only listeners on its toggle buttons. v is passed on but the called methods do not read it.
     */
    private void onClickHorizontalItem(View v, int key) {
        switch (key) {
            case 7: // stereo channel
                doClickStereoBtn();
                break;
            case 9: // skip head and tail
                skipHeadAndTail(v);
                break;
            case 10: // continue play
                continuePlay(v);
                break;
            case 11: // U+
                toggleUPlus();
                break;
            case 15: // subtitle
                toggleSubtitle();
                break;
            case 17: // protect eyes
                toggleProtectEyes();
                break;
        }
    }

    private void openShare2() {
        presenter.openShare();
    }

    public void refreshData() {
        updateFunc();
    }

    /**
     * Rebuilds the grid from scratch, then updates the lock play button and rebuilds the switch
     * list. The kanDan item starts with the normal icon, and its real state arrives later through
     * checkFavoriteListener.
     */
    protected void updateFunc() {
        mFuncList.clear();

        initCacheBtn();

        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            kanDanFunc = new MoreItem(4, R.string.player_kanDan_icon_normal, R.string.func_kandan, false);
            mFuncList.add(kanDanFunc);
            // The check result is posted through mHandler, which defers updateKanDanView to a
            // later message. By then the loop below has stored kanDanView.
            presenter.changeKanDan(checkFavoriteListener);
        }

        if (isDanmakuVisible(getVideoInfo2())) {
            mFuncList.add(new MoreItem(13, R.string.player_danmuset_icon, R.string.func_danmushezhi));
        }

        if (canShowReport()) {
            mFuncList.add(new MoreItem(16, R.string.player_report_icon, R.string.func_report));
        }

        // Old child views are dropped so repeated shows do not duplicate items.
        mFunctionsView.removeAllViews();
        if (mFuncList != null && mFuncList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (MoreItem item : mFuncList) {
                View v = inflater.inflate(R.layout.pad_full_func_grid_item, null);

                // Cell width is 80dp on pads and 63dp otherwise. The height wraps its content.
                if (UTMCDevice.isPad(getContext())) {
                    v.setLayoutParams(new LinearLayout.LayoutParams((int) dp2px(80),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    v.setLayoutParams(new LinearLayout.LayoutParams((int) dp2px(63),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                PlayerIconTextView iconTv = (PlayerIconTextView) v.findViewById(R.id.item_img);
                PlayerIconTextView flagTv = (PlayerIconTextView) v.findViewById(R.id.item_img_flag);
                // The flag glyph is hidden by default, and only the download item turns it back on
                // below.
                flagTv.setVisibility(View.GONE);

                // Grid icons are font glyphs: img_id here is a string resource shown as text. In
                // the switch list, img_id is a drawable instead.
                iconTv.setText(item.img_id);
                ((TextView) v.findViewById(R.id.item_title)).setText(item.title_id);
                ((TextView) v.findViewById(R.id.item_title)).setLines(1);
                if (UTMCDevice.isPad(getContext())) {
                    ((TextView) v.findViewById(R.id.item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(20));
                } else {
                    ((TextView) v.findViewById(R.id.item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(13));
                }

                // The tag carries the item key, and the click listener reads it back at click
                // time. A missing tag or one that is not an Integer is ignored.
                v.setTag(item.key);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof Integer) {
                            int key = (Integer) tag;
                            onClickFunc(key);
                        }
                    }
                });

                // Per-key styling of the icon glyph and of saved view references.
                switch (item.key) {
                    case 2: // share
                        iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_36px));
                        if(DetailDataStore.detailVideoInfo != null && !DetailDataStore.detailVideoInfo.allowShare) {
                            iconTv.setTextColor(getContext().getResources().getColor(R.color.player_icon_white_disable));
                            // setOnClickListener above makes the view clickable, so
                            // setClickable(false) has to come after it to disable the share cell.
                            v.setClickable(false);
                        }else{
                            iconTv.setTextColor(getContext().getResources().getColor(R.color.white));
                            v.setClickable(true);
                        }
                        break;
                    case 3: // download
                        if (UTMCDevice.isPad(getContext())) {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                        } else {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
                        }
                        // img_id is one of the three variants chosen in initCacheBtn, and each
                        // variant picks its own colors and flag glyph.
                        if (item.img_id == R.string.player_cache_icon_disable) {
                            iconTv.setTextColor(getContext().getResources().getColor(R.color.player_icon_white_disable));
                            flagTv.setText(R.string.player_cache_icon_disable_flag);
                            flagTv.setTextColor(getContext().getResources().getColor(R.color.player_icon_white_disable));
                            flagTv.setVisibility(View.VISIBLE);
                        } else if (item.img_id == R.string.player_cache_icon_has_downloaded) {
                            iconTv.setTextColor(getContext().getResources().getColor(R.color.white));
                            flagTv.setText(R.string.player_cache_icon_has_downloaded_flag_green);
                            flagTv.setTextColor(Color.parseColor("#8DDA35"));
                            flagTv.setVisibility(View.VISIBLE);
                        } else {
                            iconTv.setTextColor(getContext().getResources().getColor(R.color.white));
                        }
                        break;
                    case 4: // kandan
                        // Kept so that the asynchronous favorite callbacks can restyle this cell.
                        kanDanView = v;
                        if (UTMCDevice.isPad(getContext())) {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                        } else {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
                        }
                        break;
                    case 12: // lock play (audio mode)
                        yinPinView = v;
                        iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(20));
                        break;
                    case 16: // report
                        // Kept so that show() can check whether the report cell is on screen
                        // before tracking exposure.
                        reportView = v;
                        if (UTMCDevice.isPad(getContext())) {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                        } else {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
                        }
                        iconTv.setTextColor(getContext().getResources().getColor(R.color.white));
                        break;
                    case 13: // danmaku settings
                        if (UTMCDevice.isPad(getContext())) {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                        } else {
                            iconTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
                        }
                        iconTv.setTextColor(getContext().getResources().getColor(R.color.white));
                        break;
                    default:
                        break;
                }
                mFunctionsView.addView(v);
            }
        }
        // Runs after the grid exists so the presenter's lock play update finds the fresh views.
        initLockPlayBtn();
        updateFuncBtn();
    }

    /**
     * Converts dp to px using the screen density. For example, at density 2.0, 80dp gives 160px.
     * Callers truncate the result with an int cast.
     */
    private float dp2px(float dpValue) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue, dm);
    }

    /**
     * Synchronous request over the event dispatcher. The result can be null, and updateFuncBtn
     * asks again each time it needs it.
     */
    public PlayerData getVideoInfo2() {
        return (PlayerData) EventDispatcher.request(presenter.getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * Builds the switch items, inflates one row per item, and only then applies stored states,
     * because the state methods write to the icon views assigned during inflation.
     */
    private void updateFuncBtn() {
        horizontalFuncList.clear();
        if (getVideoInfo2() != null) {
            // The canvas row is left out only when the video is a World Cup one and danmaku can be
            // shown. Otherwise, including when info is null, only the outer null check decides.
            if (!getVideoInfo2().isWorldCup() || !PlayerSupport.canShowDanmaku(presenter.getDanmakuManager(),getVideoInfo2())) {
                canvasFunc = new MoreItem(8, R.drawable.func_canvas_btn_selector, R.string.func_canvas, !ModeManager.isDlna(presenter.getPlayerContext()));
                horizontalFuncList.add(canvasFunc);
            }
        }

        PlayerData info = getVideoInfo2();
        // Skip and continue rows need a non-DLNA mode and a video that is neither downloading nor
        // cached. A null info hides both.
        boolean needShowSkipEndBtn = !ModeManager.isDlna(presenter.getPlayerContext()) && info != null && !info.getSdkVideoInfo().isDownloading() && !info.getSdkVideoInfo().isCached();
        if (needShowSkipEndBtn) {
            skipHeadFunc = new MoreItem(9, R.drawable.func_head_tail_selector, R.string.func_tiaoguopiantoupianwei, PreferenceUtil.getPreferenceBoolean("skip_head", true));
            horizontalFuncList.add(skipHeadFunc);

            continuePlayFunc = new MoreItem(10, R.drawable.func_continue_play_selector, R.string.func_lianxubofang, PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", true));
            horizontalFuncList.add(continuePlayFunc);
        }

        // Protect eyes is shown outside DLNA whenever lock play is off. Its exposure is tracked on
        // every rebuild, while the other rows are tracked in show().
        boolean needShowProtectEyes = !ModeManager.isDlna(presenter.getPlayerContext()) && !presenter.isLockPlaying();
        if (needShowProtectEyes) {
            protectEyesFunc = new MoreItem(17, R.drawable.func_u_jia_selector, R.string.func_protect_eyes, !ModeManager.isDlna(presenter.getPlayerContext()));
            horizontalFuncList.add(protectEyesFunc);
            presenter.trackExposure("a2h08.8165823.fullplayer.huyan_switch", "ShowContent", null);
        }

        // The conditions are checked left to right, so the panorama, hardware decode and U+
        // disabled checks run only when U+ playback is usable and lock play is off.
        boolean needShowUPlus = PlayerSupport.canUseUplayerPlayback(presenter.getPlayerContext(),presenter.getPlayer().getVideoInfo()) && !presenter.isLockPlaying() && !presenter.getPlayer().getVideoInfo().isPanorama() && !presenter.getPlayer().getVideoInfo().isUsingHardwareDecode() && !presenter.getPlayer().getVideoInfo().isUPlusDisabled();
        if (needShowUPlus) {
            uPlusFunc = new MoreItem(11, R.drawable.func_u_jia_selector, R.string.func_ujia);
            horizontalFuncList.add(uPlusFunc);
        }

        boolean needShowSubtitleSwitch = PlayerSupport.isStreamable(presenter.getPlayer().getVideoInfo()) && !presenter.isLockPlaying();
        if (needShowSubtitleSwitch) {
            subtitleFunc = new MoreItem(15, R.drawable.func_u_jia_selector, R.string.func_subtitle);
            horizontalFuncList.add(subtitleFunc);
        }

        // Stereo is always added. Whether it is visible is decided afterwards by
        // presenter.initStereoBtn.
        stereoFunc = new MoreItem(7, R.drawable.func_voice_enhance_selector, R.string.func_stereo, !ModeManager.isDlna(presenter.getPlayerContext()));
        horizontalFuncList.add(stereoFunc);

        horizontal_recyclerview.removeAllViews();
        if (horizontalFuncList != null && horizontalFuncList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (MoreItem item : horizontalFuncList) {
                if (item != null) {
                    View v;
                    // The canvas row holds three ToggleButtons that act as one choice.
                    // canvasButtons is reset so it holds only this row's buttons, in the order fit
                    // center, center crop, fit xy, which is the order updateCanvasBtn uses for its
                    // index.
                    if (item.key == 8) { // canvas
                        v = inflater.inflate(R.layout.full_func_scale_item, null);
                        ToggleButton inTxt = (ToggleButton) v.findViewById(R.id.item_huabu_fit_center_txt);
                        ToggleButton outTxt = (ToggleButton) v.findViewById(R.id.item_huabu_center_crop_txt);
                        ToggleButton moreTxt = (ToggleButton) v.findViewById(R.id.item_huabu_fitxy_txt);

                        canvasButtons.clear();
                        canvasButtons.add(inTxt);
                        canvasButtons.add(outTxt);
                        canvasButtons.add(moreTxt);

                        inTxt.setOnClickListener(canvasClickListener);
                        outTxt.setOnClickListener(canvasClickListener);
                        moreTxt.setOnClickListener(canvasClickListener);

                        // Stored mode 0 checks the first button, 4 the second and 1 the third. Any
                        // other value leaves the checked states from the layout.
                        int checkIndex = PreferenceUtil.getPreferenceInt("screen_mode", 0);
                        if (checkIndex == 0) {
                            inTxt.setChecked(true);
                            outTxt.setChecked(false);
                            moreTxt.setChecked(false);
                        } else if (checkIndex == 4) {
                            outTxt.setChecked(true);
                            inTxt.setChecked(false);
                            moreTxt.setChecked(false);
                        } else if (checkIndex == 1) {
                            moreTxt.setChecked(true);
                            inTxt.setChecked(false);
                            outTxt.setChecked(false);
                        }
                    } else {
                        v = inflater.inflate(R.layout.full_func_switch_item, null);
                        ((TextView) v.findViewById(R.id.item_title)).setText(item.title_id);
                        if (UTMCDevice.isPad(getContext())) {
                            ((TextView) v.findViewById(R.id.item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(26));
                        } else {
                            ((TextView) v.findViewById(R.id.item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(13));
                        }

                        // The cast assumes the title's parent in full_func_switch_item is a
                        // RelativeLayout. The title gets a 30dp left margin.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.findViewById(R.id.item_title).getLayoutParams();
                        lp.setMargins((int) dp2px(30), 0, 0 , 0);
                        v.findViewById(R.id.item_title).setLayoutParams(lp);
                        // The icon is 48dp square on pads and 24dp otherwise.
                        ImageView imageView = (ImageView) v.findViewById(R.id.item_img);
                        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                        if (UTMCDevice.isPad(getContext())) {
                            imageViewParams.height = (int) dp2px(48);
                            imageViewParams.width = (int) dp2px(48);
                        } else {
                            imageViewParams.height = (int) dp2px(24);
                            imageViewParams.width = (int) dp2px(24);
                        }
                        imageView.setLayoutParams(imageViewParams);
                        imageView.setImageResource(item.img_id);

                        // Reads the tag that is set after this block, which is fine because the
                        // tag is read only at click time.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag != null && tag instanceof Integer) {
                                    int key = (Integer) tag;
                                    onClickHorizontalItem(v, key);
                                }
                            }
                        });

                        // Keeps the views for the rows that are later updated in place.
                        switch (item.key) {
                            case 7: // stereo channel
                                stereoView = v;
                                break;
                            case 9: // skip head and tail
                                skipHeadIcon = imageView;
                                break;
                            case 10: // continue play
                                continuePlayIcon = imageView;
                                break;
                            case 17: // protect eyes
                                protectEyesIcon = imageView;
                                break;
                            case 11: // U+
                                uPlusIcon = imageView;
                                break;
                            case 15: // subtitle
                                subtitleIcon = imageView;
                                break;
                        }
                    }
                    v.setTag(item.key);
                    // Every row, canvas included, fills the width at a fixed 43dp height.
                    v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) dp2px(43)));
                    horizontal_recyclerview.addView(v);
                }
            }
        }

        // These calls come after inflation because they write to skipHeadIcon, continuePlayIcon,
        // uPlusIcon and subtitleIcon, which are assigned only in the loop above.
        if (needShowSkipEndBtn) {
            updateSkipHeadState(skipHeadFunc);
            updateContinuePlayState(continuePlayFunc);
        }

        if (needShowUPlus) {
            updateUPlusState(uPlusFunc);
        }

        if (needShowSubtitleSwitch) {
            updateSubtitleSwitchBtn(PreferenceUtil.getPreferenceInt("subtitle_switch", 1));
        }

        // The presenter sets the stereo row's visibility and selection now that stereoView belongs
        // to this rebuild.
        presenter.initStereoBtn();
        if (needShowProtectEyes) {
            updateProtectEyesBtn(PreferenceUtil.getPreferenceInt("protect_eyes_switch", 0));
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view. It is used only to post
     * Runnables, so the favorite callbacks can run their view updates through it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A ToggleButton flips its own state before this listener runs, so clicking the checked button
     * would clear it. The loop forces the clicked button back to checked and every other button
     * off, and then applies the mode.
     */
    private View.OnClickListener canvasClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            for (ToggleButton button : canvasButtons) {
                button.setChecked(button.getId() == vId);
            }
            applyCanvasButton(vId);
        }
    };

    /**
     * Maps button id to screen mode (fit center 0, center crop 4, fit xy 1). This matches the
     * mapping used when reading screen_mode back. An unknown id does nothing.
     */
    private void applyCanvasButton(int btnId) {
        if (btnId == R.id.item_huabu_fit_center_txt) {
            applyScreenMode(0);
        } else if(btnId == R.id.item_huabu_center_crop_txt) {
            applyScreenMode(4);
        } else if (btnId == R.id.item_huabu_fitxy_txt) {
            applyScreenMode(1);
        }
    }

    /**
     * Declared after canvasClickListener. That works because the listener reads this field only
     * when clicked, long after construction.
     */
    private List<ToggleButton> canvasButtons = new ArrayList<ToggleButton>();

    /**
     * Looks up downloaded entries by show id, then playlist id, then vid. The icon is disable when
     * a downloader exists and refuses downloads, has_downloaded when at least one entry exists,
     * and normal otherwise.
     */
    private void initCacheBtn() {
        ArrayList<DownloadInfo> downInfoList = null;
        IDownloadManager downloader = getDownloader();
        if (presenter.getPlayer().getVideoInfo() != null) {
            IDownload download = ServiceLocator.getService(IDownload.class);
            if (download != null) {
                //剧集 获取对应已下载数量
                if (presenter.getPlayer().getVideoInfo().getShowId() != null){
                    downInfoList = download.getDownloadInfoListById(presenter.getPlayer().getVideoInfo().getShowId());
                //播单 获取对应已下载数量
                } else if (presenter.getPlayer().getVideoInfo().getPlaylistId() != null) {
                    downInfoList = download.getDownloadInfoListById(presenter.getPlayer().getVideoInfo().getPlaylistId());
                } else {
                    downInfoList = download.getDownloadInfoListById(presenter.getPlayer().getVideoInfo().getVid());
                }
            }
        }

        // A missing download manager counts as allowing download.
        if (downloader == null || downloader.isShowCanDownload()) {
            if (downInfoList != null && downInfoList.size() > 0){
                downloadFunc = new MoreItem(3, R.string.player_cache_icon_has_downloaded, R.string.func_download);
            } else {
                downloadFunc = new MoreItem(3, R.string.player_cache_icon_normal, R.string.func_download);
            }
        } else {
            downloadFunc = new MoreItem(3, R.string.player_cache_icon_disable, R.string.func_download);
        }
        // The item is always built but is added to the grid only outside DLNA mode.
        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            mFuncList.add(downloadFunc);
        }
    }

    /**
     * Shared between doClickKanDan and favoriteListener. The callback reads the value current when
     * it runs, not the value when the request was sent.
     */
    boolean addFavorite = false;

    /**
     * A user who is not logged in is sent to login and nothing else happens. The current icon
     * decides between add and remove. The disabled icon matches neither branch, so the click does
     * nothing.
     */
    private void doClickKanDan() {
        if (!PassportManager.getInstance().isLogin()) {
            PassportManager.getInstance().startLoginActivity(getContext());
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            return;
        }
        if (kanDanFunc.img_id == R.string.player_kanDan_icon_normal) {
            addFavorite = true;
            presenter.changeFavorite(addFavorite, favoriteListener);
        } else if (kanDanFunc.img_id == R.string.player_kanDan_icon_selected) {
            addFavorite = false;
            presenter.changeFavorite(addFavorite, favoriteListener);
        }
    }

    /**
     * Tells local receivers of the new favorite state through LocalBroadcastManager, so it stays
     * inside this app process.
     */
    private void sendFavoriteBroadcast(boolean addFavorite) {
        Intent intent = new Intent();
        intent.setAction("action_add_favorite_list");
        intent.putExtra("key_is_favorite", addFavorite);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Both outcomes are posted to mHandler before touching views. Success restyles the kanDan
     * cell, hides the panel, shows a tip and broadcasts the new state.
     */
    private FavoriteManager.IOnAddOrRemoveFavoriteListener favoriteListener = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {

        @Override
        public void onAddOrRemoveFavoriteSuccess(String showId, String playlistId, String extra, String data) {

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (addFavorite) {
                            updateKanDanView(R.string.player_kanDan_icon_selected, R.string.func_yijiarukandan, true);
                            hide();
                            // The add tip varies with the download manager's isHomePageFollow
                            // flag. Without a manager, the second tip is used.
                            if (getDownloader() != null && getDownloader().isHomePageFollow()) {
                                YoukuUtil.showTips(getContext(), "已加入\"你最近在追\"，刷新首页查看");
                            } else {
                                YoukuUtil.showTips(getContext(), "已加入看单，可在\"我的\"页面查看");
                            }

                            sendFavoriteBroadcast(addFavorite);
                        } else {
                            updateKanDanView(R.string.player_kanDan_icon_normal, R.string.func_kandan, true);
                            hide();
                            YoukuUtil.showTips(getContext(), "已移出看单");

                            sendFavoriteBroadcast(addFavorite);
                        }
                    }
                });
            }
        }

        // An EXCEED subCode shows the returned subMsg, or nothing if it is null or empty. Any
        // other failure shows a generic add or remove message chosen by addFavorite.
        @Override
        public void onAddOrRemoveFavoriteFail(String showId, String playlistId, String extra, final String subCode, final String subMsg, FavoriteManager.RequestError requestError) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        if (subCode != null && subCode.equals("EXCEED")) {
                            if (subMsg != null && !subMsg.equals("")) {
                                YoukuUtil.showTips(getContext(), subMsg);
                            }
                        } else {
                            if (addFavorite) {
                                YoukuUtil.showTips(getContext(), "加入看单失败，请稍后再试");
                            } else {
                                YoukuUtil.showTips(getContext(), "移出看单失败，请稍后再试");
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void updateKandanFavorite(){
        presenter.changeKanDan(checkFavoriteListener);
    }


    /**
     * Success selects the icon from isFavorite. Failure shows the disabled icon with enable false,
     * which makes doClickKanDan ignore clicks until a later check succeeds.
     */
    FavoriteManager.IOnCheckFavoriteListener checkFavoriteListener = new FavoriteManager.IOnCheckFavoriteListener() {

        @Override
        public void onCheckFavoriteSuccess(String showId, String playlistId, final boolean isFavorite, String data) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFavorite) {
                            updateKanDanView(R.string.player_kanDan_icon_selected, R.string.func_yijiarukandan, true);
                        } else {
                            updateKanDanView(R.string.player_kanDan_icon_normal, R.string.func_kandan, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onCheckFavoriteFail(String showId, String playlistId, FavoriteManager.RequestError requestError) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateKanDanView(R.string.player_kanDan_icon_disable, R.string.func_kandan, false);
                    }
                });
            }
        }
    };

    /**
     * When the user is not logged in, only the view is reset and kanDanFunc keeps its old values.
     * Otherwise the item and the cell are both updated. kanDanView must already exist.
     */
    private void updateKanDanView(int img_id, int title_id, boolean enable) {
        if (!PassportManager.getInstance().isLogin()) {
            resetKanDanView();
        } else {
            kanDanFunc.img_id = img_id;
            kanDanFunc.title_id = title_id;
            kanDanFunc.enable = enable;
            PlayerIconTextView iconTextView = (PlayerIconTextView) kanDanView.findViewById(R.id.item_img);
            iconTextView.setText(img_id);
            if (UTMCDevice.isPad(getContext())) {
                iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
            } else {
                iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
            }
            if (enable) {
                iconTextView.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                iconTextView.setTextColor(getContext().getResources().getColor(R.color.player_icon_white_disable));
            }


            ((TextView) kanDanView.findViewById(R.id.item_title)).setText(title_id);
            // The title color follows the title: normal for func_kandan and checked for
            // func_yijiarukandan.
            int color = 0;
            if (title_id == R.string.func_kandan) {
                color = R.color.player_more_view_kandan_normal;
            } else if (title_id == R.string.func_yijiarukandan) {
                color = R.color.player_more_view_kandan_checked;
            }

            ((TextView) kanDanView.findViewById(R.id.item_title)).setTextColor(getContext().getResources()
                    .getColor(color));
        }
    }

    /**
     * Restores the default kanDan look without changing kanDanFunc, so the item's img_id can
     * differ from what the cell shows.
     */
    private void resetKanDanView() {
        PlayerIconTextView iconTextView = (PlayerIconTextView) kanDanView.findViewById(R.id.item_img);
        iconTextView.setText(R.string.player_kanDan_icon_normal);

        if (UTMCDevice.isPad(getContext())) {
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
        } else {
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.player_52px));
        }
        iconTextView.setTextColor(getContext().getResources().getColor(R.color.white));

        ((TextView) kanDanView.findViewById(R.id.item_title)).setText(R.string.func_kandan);
        int color = R.color.player_more_view_kandan_normal;
        ((TextView) kanDanView.findViewById(R.id.item_title)).setTextColor(getContext().getResources()
                .getColor(color));
    }

    protected void initLockPlayBtn() {
        // The presenter decides the lock play state and reports it back through the View methods
        // below.
        presenter.updateLockPlayBtnState();
    }

    /**
     * True only when lockPlayFunc is in the current grid list. contains() compares with equals().
     */
    private boolean isLockPlayBtnVisible() {
        return mFuncList.contains(lockPlayFunc);
    }

    @Override
    public void setLockPlayBtnVisible() {
        // Calls that arrive before inflation are ignored.
        if (isInflated()) {
            if (!isLockPlayBtnVisible()) {
                if (yinPinView != null) {
                    yinPinView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setLockPlayBtnGone() {
        if (isInflated()) {
            if (isLockPlayBtnVisible()) {
                if (yinPinView != null) {
                    yinPinView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reached only from doClickLockPlayBtn, and only acts when isLockPlayBtnVisible holds.
     */
    private void setLockPlayBtnSelected() {
        if (isLockPlayBtnVisible()) {
            refreshYinPinView(true, true);
        }
    }

    private void setLockPlayBtnUnselected() {
        if (isLockPlayBtnVisible()) {
            refreshYinPinView(false, true);
        }
    }

    @Override
    public void updateLockPlayBtn(boolean selected, boolean enable) {
        // Like the other presenter-facing methods, this does nothing before inflation.
        if (isInflated()) {
            refreshYinPinView(selected, enable);
        }
    }

    /**
     * A disabled state overrides the icon color and clears selection, but the title color still
     * follows selected. For example, selected true with enable false gives the disabled icon
     * color, an unselected view and the checked title color.
     */
    private void refreshYinPinView(boolean selected, boolean enable) {
        if (yinPinView != null) {
            PlayerIconTextView imageView = (PlayerIconTextView) yinPinView.findViewById(R.id.item_img);
            int color;
            int titleColor;
            if (selected) {
                color = R.color.player_icon_blue;
                titleColor = R.color.player_more_view_yinpin_checked;
                yinPinView.setSelected(true);
            } else {
                color = R.color.white;
                titleColor = R.color.player_more_view_yinpin_normal;
                yinPinView.setSelected(false);
            }
            if (!enable) {
                color = R.color.player_icon_white_disable;
                yinPinView.setSelected(false);
            }
            imageView.setTextColor(getContext().getResources().getColor(color));
            ((TextView) yinPinView.findViewById(R.id.item_title)).setTextColor(getContext().getResources()
                    .getColor(titleColor));
        }
    }

    /**
     * Danmaku needs support for the data, no DLNA and no lock play.
     */
    public boolean isDanmakuAllowed(PlayerData data) {
        return PlayerSupport.isDanmakuSupported(data)
                && !ModeManager.isDlna(presenter.getPlayerContext())
                && !presenter.isLockPlaying();
    }

    /**
     * Also requires non-null data that is not a World Cup video.
     */
    public boolean isDanmakuVisible(PlayerData data){
        if (isDanmakuAllowed(data) && data!=null) {
            if (!data.isWorldCup()) {
                return true;
            }
        }
        return false;
    }

    public boolean canShowReport() {
        return presenter.shouldShowReport();
    }

    private void doClickDanmuShezhi() {
        presenter.showDanmakuSettingPanel();
        presenter.danmaSettingClickTrack();
    }

    /**
     * Lock play state is read before changeAudioMode, so the button is set to the state after the
     * toggle: playing locked leads to unselected.
     */
    private boolean doClickLockPlayBtn() {
        if (presenter.isLockPlaying()) {
            setLockPlayBtnUnselected();
        } else {
            setLockPlayBtnSelected();
        }
        presenter.changeAudioMode();
        return true;
    }

    /**
     * Unset counts as on (default true). Needs skipHeadIcon from the current rebuild.
     */
    private void updateSkipHeadState(MoreItem item) {
        if (PreferenceUtil.getPreferenceBoolean("skip_head", true) == true) {
            item.img_id = R.drawable.func_horizontal_selected;
        } else {
            item.img_id = R.drawable.func_horizontal_normal;
        }
        skipHeadIcon.setImageResource(item.img_id);
    }

    private void updateContinuePlayState(MoreItem item) {
        if (continuePlayIcon != null) {
            if (PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", true)) {
                item.img_id = R.drawable.func_horizontal_selected;
            } else {
                item.img_id = R.drawable.func_horizontal_normal;
            }
            continuePlayIcon.setImageResource(item.img_id);
        }
    }

    @Override
    public void updateCanvasBtn() {
        if (canvasButtons != null && canvasButtons.size() > 0) {
            // maps the saved screen mode to the button order: fit center, center crop, fit xy
            int checkIndex = 0;
            switch (PreferenceUtil.getPreferenceInt("screen_mode", 0)) {
                case 0:
                    checkIndex = 0;
                    break;
                case 1:
                    checkIndex = 2;
                    break;
                case 4:
                    checkIndex = 1;
                    break;
            }

            for (int i = 0; i < canvasButtons.size(); i++) {
                if (i == checkIndex) {
                    canvasButtons.get(i).setChecked(true);
                } else {
                    canvasButtons.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * Only a stored 1 selects the icon. An unset value reads as -1 and shows normal.
     */
    private void updateUPlusState(MoreItem item) {
        if (PreferenceUtil.getPreferenceInt("u_switch", -1) == 1) {
            item.img_id = R.drawable.func_horizontal_selected;
        } else {
            item.img_id = R.drawable.func_horizontal_normal;
        }
        uPlusIcon.setImageResource(item.img_id);
    }

    /**
     * The preference is read after changeUPlus, so the icon shows whatever that call stored. 0 or
     * unset shows normal, and any other value shows selected.
     */
    private void toggleUPlus() {
        presenter.changeUPlus();

        if (PreferenceUtil.getPreferenceInt("u_switch", 0) == 0) {
            uPlusFunc.img_id = R.drawable.func_horizontal_normal;
        } else {
            uPlusFunc.img_id = R.drawable.func_horizontal_selected;
        }
        uPlusIcon.setImageResource(uPlusFunc.img_id);
    }

    /**
     * Turns on only when false is explicitly stored. When the key is unset (shown as on elsewhere
     * because that default is true) or true, the click turns it off. For example, first click with
     * nothing saved goes to false, then the next click goes to true.
     */
    public void skipHeadAndTail(View v) {
        if (PreferenceUtil.getPreferenceBoolean("skip_head", false) == false && PreferenceUtil.contains("skip_head")) {
            skipHeadFunc.img_id = R.drawable.func_horizontal_selected;
            GoPlayConfig.setSkipHeadTail(true);
            PreferenceUtil.savePreference("skip_head", true);
            presenter.trackSettingClick("splayerskipadClick", "a2h08.8165823.fullplayer.skipad", "on");
        } else {
            skipHeadFunc.img_id = R.drawable.func_horizontal_normal;
            GoPlayConfig.setSkipHeadTail(false);
            PreferenceUtil.savePreference("skip_head", false);
            presenter.trackSettingClick("splayerskipadClick", "a2h08.8165823.fullplayer.skipad", "off");
        }
        skipHeadIcon.setImageResource(skipHeadFunc.img_id);
    }

    /**
     * Same rule as skipHeadAndTail: only an explicitly stored false turns continue play on, and
     * unset or true turns it off. GoPlayConfig is not touched here.
     */
    public void continuePlay(View v) {
        if (PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", false) == false && PreferenceUtil.contains("isAutoPlayNext")) {
            continuePlayFunc.img_id = R.drawable.func_horizontal_selected;
            PreferenceUtil.savePreference("isAutoPlayNext", true);
            presenter.trackSettingClick("continuity_play", "a2h08.8165823.fullplayer.continuity_play", "on");
        } else {
            continuePlayFunc.img_id = R.drawable.func_horizontal_normal;
            PreferenceUtil.savePreference("isAutoPlayNext", false);
            presenter.trackSettingClick("continuity_play", "a2h08.8165823.fullplayer.continuity_play", "off");
        }
        continuePlayIcon.setImageResource(continuePlayFunc.img_id);
    }

    /**
     * Tracks the chosen mode first, then asks the presenter to apply it.
     */
    private void applyScreenMode(int mode) {
        presenter.trackCanvasSetting(mode);
        presenter.changeCanvas(mode);
    }

    /**
     * Needs a network. The permission check runs only when the context is a
     * PermissionCompatActivity, and any other context skips it.
     */
    private void onClickDownload() {
        if (!NetworkUtil2.isNetworkAvailable(getContext())) {
            return;
        }
        if (getContext() instanceof PermissionCompatActivity &&
                !PermissionUtil.checkPermission((PermissionCompatActivity) getContext())) {
            return;
        }
        presenter.trackDownloadClick(1);
        presenter.openDownload();
    }

    /**
     * Returns null when the presenter or its player context is absent. Otherwise it casts the
     * "download_manager" service.
     */
    private IDownloadManager getDownloader() {
        return presenter != null && presenter.getPlayerContext() != null ? (IDownloadManager) presenter.getPlayerContext().getServices("download_manager") : null;
    }

    public void doClickStereoBtn() {
        presenter.doClickStereoChannelBtn();
    }

    /**
     * Null-safe, so it is false before any rebuild.
     */
    private boolean isStereoBtnVisible() {
        return stereoView != null && stereoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setStereoBtnVisible() {
        // When the row is not visible, stereoView is dereferenced, so a rebuild must have run
        // first.
        if (!isStereoBtnVisible()) {
            stereoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStereoBtnGone() {
        if (isStereoBtnVisible()) {
            stereoView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isStereoBtnSelected() {
        return isStereoBtnVisible() && stereoFunc.img_id == R.drawable.func_horizontal_selected;
    }

    @Override
    public void setStereoBtnSlected() {
        // Acts only while the row is visible. It stores the drawable on the item and then shows
        // it.
        if (isStereoBtnVisible()) {
            if (stereoFunc != null) {
                stereoFunc.img_id = R.drawable.func_horizontal_selected;
            }
            ImageView imageView = (ImageView) stereoView.findViewById(R.id.item_img);
            imageView.setImageResource(stereoFunc.img_id);
        }
    }

    @Override
    public void setStereoBtnUnslected() {
        if (isStereoBtnVisible()) {
            if (stereoFunc != null) {
                stereoFunc.img_id = R.drawable.func_horizontal_normal;
            }
            ImageView imageView = (ImageView) stereoView.findViewById(R.id.item_img);
            imageView.setImageResource(stereoFunc.img_id);
        }
    }

    /**
     * Only stores the reference, and it can be called again to swap presenters.
     */
    public void bindPresenter(MoreContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void show() {
        // isShow() is read before super.show(). Data refresh, the animation and exposure tracking
        // then run only on a change from hidden to shown, so repeated show() calls do not rebuild.
        boolean wasShow = isShow();
        super.show();
        if (!wasShow) {
            refreshData();
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
            // contains() is true only for items added in the rebuild just done. A null field or
            // one left over from an older rebuild is not in the list.
            if (horizontalFuncList.contains(skipHeadFunc)) {
                presenter.trackExposure("a2h08.8165823.fullplayer.skip_start_ending", "ShowContent", null);
            }
            if (horizontalFuncList.contains(continuePlayFunc)) {
                presenter.trackExposure("a2h08.8165823.fullplayer.continuity_play", "ShowContent", null);
            }
            if (horizontalFuncList.contains(subtitleFunc)) {
                presenter.trackExposure("a2h08.8165823.fullplayer.subtitle_switch", "ShowContent", null);
            }
            // isShown() also needs every ancestor to be visible, so exposure is tracked only for
            // cells that are on screen.
            if(reportView != null && reportView.isShown()){
                presenter.trackExposure("a2h08.8165823.fullplayer.report", "ShowContent", null);
            }
            if (yinPinView != null && yinPinView.isShown()) {
                HashMap<String, String> properties = new HashMap<>();
                // Reports the lock play cell's current selection as "on" or "off".
                properties.put("state", yinPinView.isSelected() ? "on" : "off");

                presenter.trackExposure("a2h08.8165823.fullplayer.playeraudio_mode", "ShowContent", properties);
            }
        }
    }

    @Override
    public void hide() {
        // Before inflation there is no view to hide.
        if (!isInflated) {
            return;
        }
        // Visibility is read before super.hide(), so the animation runs only when the panel was
        // visible at the moment hide was called.
        boolean needAnimation = false;
        if (mInflatedView.getVisibility() == View.VISIBLE) {
            needAnimation = true;
        }
        super.hide();
        if (needAnimation) {
            PluginAnimationUtils.playHideAnimation(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
        }
    }
}
