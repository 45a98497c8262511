/*
 * Builds and drives a lazily inflated overlay of extra player functions: a wrapping grid of action
 * buttons and a list of switch rows, both rebuilt from scratch each time the overlay is shown.
 * Which entries appear depends on state read through the presenter and on PlayerData fetched by a
 * synchronous event-bus request: DLNA mode, lock playing, cached or downloading video, danmaku
 * support. Each built view carries its integer key as a tag, and clicks are routed by that key to
 * handlers that mostly delegate to the presenter or flip a PreferenceUtil setting. After a flip,
 * the handler rewrites the item's img_id and the saved ImageView. Favourite-list callbacks are
 * posted through mHandler before they touch views, and the presenter calls back through the
 * MoreContract.View methods to update the lock-play, stereo and canvas controls.
 */
package com.youku.player2.plugin.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.data.FuncGridItem;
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
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player.base.PermissionCompatActivity;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.NetworkUtil2;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MoreFuncView extends LazyInflatedView implements MoreContract.View {

    private static final String TAG = MoreFuncView.class.getSimpleName();

    /**
     * Looked up in initView but not used by the methods here.
     */
    private View funcPageView;
    private LinearLayout mSecondPage;

    /**
     * Container for the grid buttons built in updateFunc; it is emptied and refilled on each
     * rebuild.
     */
    private WrapLinearLayout mFunctionsView;
    /**
     * Container for the switch rows built in updateFuncBtn; like the grid, it is emptied and
     * refilled on each rebuild.
     */
    private LinearLayout horizontal_recyclerview;
    /**
     * Model list for the grid. isLockPlayBtnVisible uses it to test whether the lock-play item was
     * built.
     */
    private List<FuncGridItem> mFuncList = new ArrayList<FuncGridItem>();
    /**
     * Model list for the switch rows. show() checks it to decide which exposure events to send.
     */
    private List<FuncGridItem> horizontalFuncList = new ArrayList<FuncGridItem>();

    /**
     * Download item. initCacheBtn replaces it on every rebuild and picks its icon from the
     * download state.
     */
    private FuncGridItem mCacheBtn;
    /**
     * Favourites item. Its img_id doubles as state: normal, selected or disabled decides what a
     * click does.
     */
    private FuncGridItem kanDan;
    /**
     * Grid view of the favourites item, saved during the build so that updateKanDanView can
     * restyle it later.
     */
    private View kanDanView;
    private FuncGridItem stereoBtn;
    private View stereoBtnView;
    /**
     * Lock-play item. Its img_id records selection even when a disabled icon is shown.
     */
    private FuncGridItem lockPlayBtn;
    /**
     * Grid view of the lock-play item, saved during the build.
     */
    private View yinPinView;
    private View reportBtnView;

    private boolean mZanState = false;
    private MoreContract.Presenter presenter;

    private FuncGridItem canvas;

    private FuncGridItem skipHeadAndTail;
    private ImageView skipHeadImg;
    private FuncGridItem continuePlay;
    private ImageView continuePlayImg;
    private FuncGridItem uBtn;
    private ImageView uBtnImg;

    private FuncGridItem subtitleBtn;
    private ImageView subtitleImg;

    public final int MSG_SHOWSECONDPAGE = 1001;
    private List<ToggleButton> screenModeButtons = new ArrayList<ToggleButton>();

    /**
     * Bound to the looper of the constructing thread. The favourite listeners post their view
     * updates here, so those updates run on that thread.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Makes the three screen-mode toggles act like radio buttons. Only the clicked toggle stays
     * checked, and the matching mode is then applied.
     */
    private View.OnClickListener screenModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();

            for (ToggleButton btn : screenModeButtons) {
                // Re-applying the checked state here also undoes the toggle a ToggleButton does on
                // its own when clicked, so clicking an already checked button leaves it checked.
                btn.setChecked(btn.getId() == btnId);
            }

            onScreenModeChecked(btnId);
        }
    };

    @Override
    public void setPresenter(MoreContract.Presenter presenter) {
        // It must be bound before inflation, because onInflate uses it.
        bindPresenter(presenter);
    }

    /**
     * The layout id is passed to the lazy base class, which inflates it later and then calls
     * onInflate.
     */
    public MoreFuncView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerTag) {
        super(context, layerManager, layerTag, R.layout.player2_overlay_full_func);
    }

    /**
     * Runs once, at the first inflation. It needs the presenter, because updateFunc queries player
     * state through it.
     */
    @Override
    protected void onInflate(View inflatedView) {
        initView(inflatedView);
        initData();
    }

    private void initView(View layoutView) {
        // A touch on the root layout that no child consumes closes the overlay and tells the
        // presenter. Returning true consumes the whole gesture.
        layoutView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                presenter.onHide();
                return true;
            }
        });

        mFunctionsView = (WrapLinearLayout) layoutView.findViewById(R.id.func_recyclerview);
        horizontal_recyclerview = (LinearLayout) layoutView.findViewById(R.id.horizontal_recyclerview);

        funcPageView = layoutView.findViewById(R.id.funcpage);
        mSecondPage = (LinearLayout) layoutView.findViewById(R.id.secondPage);
    }

    /**
     * Handles grid clicks. The key is the tag set in updateFunc: 2 share, 3 download, 4
     * favourites, 12 lock play, 13 danmaku settings, 15 subtitle, 16 report.
     */
    private void onClickFunc(int key) {
        String msg = "onClickFunc " + key;
        switch (key) {
            case 4:
                // The favourites and share actions are dropped silently when there is no network.
                if (NetworkUtil2.isNetworkAvailable(mContext)) {
                    doClickKanDan();
                }
                break;
            case 2:
                if (NetworkUtil2.isNetworkAvailable(mContext)) {
                    doShare();
                    presenter.trackShareClick("a2h08.8165823.fullplayer.clickshare", "fullscreenshareclick");
                }
                break;
            case 12:
                // doClickLockPlayBtn returns true in every case, so the overlay is always hidden
                // after a lock-play click.
                if (doClickLockPlayBtn()) {
                    hide();
                }
                break;
            case 3:
                onClickDownload();
                break;
            case 16:
                clickReport();
                break;
            case 13:
                doClickDanmuShezhi();
                break;
            case 15:
                toggleSubtitle();
                break;
        }
    }

    /**
     * Flips the stored subtitle switch with 1 - state. The switch defaults to 1, so 1 becomes 0
     * and 0 becomes 1.
     */
    private void toggleSubtitle() {
        int subtitleState = PreferenceUtil.getPreferenceInt("subtitle_switch", 1);
        int newState = 1 - subtitleState;
        PreferenceUtil.savePreference("subtitle_switch", newState);

        // The icon is refreshed and the bus event is posted with value true only when the new
        // state is exactly 1.
        updateSubtitleState(newState);

        Event notifySubtitleStateChanged = new Event("kubus://player/notification/on_subtitle_switch_changed");
        Map<String, Object> data = new HashMap<>(2);
        data.put("value", newState == 1);
        notifySubtitleStateChanged.data = data;

        // The event goes to the player context's bus, so other plugins learn of the change without
        // a direct call.
        presenter.getPlayerContext().getEventBus().post(notifySubtitleStateChanged);

        presenter.trackSubtitleSwitchClick("a2h08.8165823.fullplayer.subtitle_switch", "subtitle_switch");
    }

    private void clickReport() {
        if (NetworkUtil2.isNetworkAvailable(getContext())) {
            presenter.doClickReportBtn();
        }
    }

    /**
     * Any state other than 1 counts as off. It uses the icon field filled during the row build, so
     * it must run after updateFuncBtn has created the subtitle row.
     */
    private void updateSubtitleState(int newState) {
        if (newState != 1) {
            subtitleBtn.img_id = R.drawable.func_horizontal_normal;
        } else {
            subtitleBtn.img_id = R.drawable.func_horizontal_selected;
        }
        subtitleImg.setImageResource(subtitleBtn.img_id);
    }

    /**
     * Handles switch-row clicks, keyed by the tag set in updateFuncBtn: 7 stereo, 9 skip head and
     * tail, 10 continuous play, 11 U+, 15 subtitle. Key 8, the canvas row, has its own toggle
     * listeners instead.
     */
    private void onClickHorizontalItem(View view, int key) {
        String msg = "onClickHorizontalFunc " + key;
        switch (key) {
            case 7:
                doClickStereoBtn();
                break;
            case 9:
                skipHeadAndTail(view);
                break;
            case 10:
                continuePlay(view);
                break;
            case 11:
                clickUPlus();
                break;
            case 15:
                toggleSubtitle();
                break;
            default:
        }
    }

    private void initData() {
        updateFunc();
    }

    private void doShare() {
        presenter.openShare();
    }

    /**
     * 重新获取数据
     */
    public void refreshData() {
        updateFunc();
    }

    /**
     * Rebuilds the grid in a fixed order: share, download, favourites, lock play, danmaku
     * settings, report. Share, download and favourites are left out in DLNA mode. Lock play is
     * always added, but disabled in DLNA mode. After the grid, it syncs lock play and rebuilds the
     * switch rows.
     */
    protected void updateFunc() {
        mFuncList.clear();

        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            mFuncList.add(new FuncGridItem(2, R.drawable.func_share_btn_selector, R.string.func_share));
        }

        initCacheBtn();

        //添加看单按钮
        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            kanDan = new FuncGridItem(4, R.drawable.func_favorite_btn_selector, R.string.func_kandan, false);
            mFuncList.add(kanDan);
            // Starts a favourites check. The listener posts its result through mHandler, so when
            // updateFunc runs on that handler's thread the update runs after the loop below has
            // stored kanDanView.
            presenter.changeKanDan(checkFavoriteListener);
        }

        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            // The fourth argument is the item's enabled flag; only the DLNA branch passes false.
            lockPlayBtn = new FuncGridItem(12, R.drawable.func_voice_btn_selector, R.string.func_yinpin, true);
        } else {
            lockPlayBtn = new FuncGridItem(12, R.drawable.func_voice_btn_selector, R.string.func_yinpin, false);
        }

        mFuncList.add(lockPlayBtn);

        // Danmaku settings need danmaku support, no DLNA, no lock playing, non-null data and a
        // non-World Cup video.
        PlayerData data = getVideoInfo();
        boolean showDanmaku = shouldShowDanmakuSettings(data);
        if (showDanmaku) {
            mFuncList.add(new FuncGridItem(13, R.drawable.func_danmuset_btn_selector,
                    R.string.func_danmushezhi));
        }
        boolean showReport = shouldShowReport();
        if (showReport) {
            mFuncList.add(new FuncGridItem(16, R.drawable.func_report, R.string.func_report));
        }
        // Old views are removed first. Without this, each show would add duplicate buttons.
        mFunctionsView.removeAllViews();
        if (mFuncList != null && mFuncList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (FuncGridItem item : mFuncList) {
                View gridItemView = inflater.inflate(R.layout.full_func_grid_item, null);
                // Each button is a fixed 63dp wide. At a density of 2.0, for example, that is
                // 126px.
                gridItemView.setLayoutParams(new LinearLayout.LayoutParams((int) dp2px(63.0F),
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                ImageView itemIcon = (ImageView) gridItemView.findViewById(R.id.item_img);
                itemIcon.setImageResource(item.img_id);

                TextView itemTitle = (TextView) gridItemView.findViewById(R.id.item_title);
                itemTitle.setText(item.title_id);

                // The key stored as the tag is what the shared click listener reads back, so a
                // view with no Integer tag is ignored.
                gridItemView.setTag(item.key);
                gridItemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Object obj = view.getTag();
                        if (obj != null && obj instanceof Integer) {
                            onClickFunc((Integer) obj);
                        }
                    }
                });

                // Keeps the views that later state updates must restyle: favourites, lock play and
                // report.
                int key = item.key;
                switch (key) {
                    case 4:
                        kanDanView = gridItemView;
                        break;
                    case 12:
                        yinPinView = gridItemView;
                        break;
                    case 16:
                        reportBtnView = gridItemView;
                        break;
                    default:
                        break;
                }

                mFunctionsView.addView(gridItemView);
            }
        }

        // Runs after the loop, because the presenter's state update can call updateLockPlayBtn,
        // which needs yinPinView.
        initLockPlayBtn();
        updateFuncBtn();
    }

    /**
     * Converts with the system display metrics rather than the context's resources.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Synchronous bus request to the player for its current PlayerData. The result can be null,
     * and callers check for that.
     */
    public PlayerData getVideoInfo() {
        return (PlayerData) EventDispatcher.request(presenter.getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * Rebuilds the switch rows in this order: canvas, skip head and tail, continuous play, U+,
     * subtitle, stereo. Stereo is always added, and every other row has its own condition. Per-row
     * state is applied after the loop, because the update methods need the ImageViews saved during
     * it.
     */
    private void updateFuncBtn() {
        horizontalFuncList.clear();

        // The canvas row is skipped when video info is null, or when the video is a world cup one
        // on which danmaku can be shown. Each getVideoInfo call is a separate bus request.
        if (!(getVideoInfo() == null || (getVideoInfo().isWorldCup() && PlayerSupport.canShowDanmaku(presenter.getDanmakuManager(),
                getVideoInfo())))) {
            canvas = new FuncGridItem(8, R.drawable.func_canvas_btn_selector, R.string.func_canvas,
                    !ModeManager.isDlna(presenter.getPlayerContext()));
            horizontalFuncList.add(canvas);
        }

        //添加连续播放按钮
        boolean isAddContinuePlay = false;
        //添加跳过片头片尾按钮
        boolean isAddSkipHeadAndTail = false;

        // Skip head and tail and continuous play are added only outside DLNA mode, with non-null
        // data, for a video that is neither downloading nor cached.
        PlayerData playerData = getVideoInfo();
        if (!ModeManager.isDlna(presenter.getPlayerContext()) && playerData != null && !playerData.getSdkVideoInfo().isDownloading() && !playerData.getSdkVideoInfo().isCached()) {
            isAddContinuePlay = true;
            isAddSkipHeadAndTail = true;

            skipHeadAndTail = new FuncGridItem(9, R.drawable.func_head_tail_selector,
                    R.string.func_tiaoguopiantoupianwei, PreferenceUtil.getPreferenceBoolean("skip_head", true));
            horizontalFuncList.add(skipHeadAndTail);
            continuePlay = new FuncGridItem(10, R.drawable.func_continue_play_selector,
                    R.string.func_lianxubofang, PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", true));
            horizontalFuncList.add(continuePlay);
        }

        boolean showUBtnForNotUMode = false;
        // U+ needs uplayer playback support and no lock playing, and the video must not be
        // panoramic, hardware-decoded or U+-disabled.
        if (PlayerSupport.canUseUplayerPlayback(presenter.getPlayerContext(), presenter.getPlayer().getVideoInfo())
                && !presenter.isLockPlaying() && !(presenter.getPlayer().getVideoInfo().isPanorama())
                && !(presenter.getPlayer().getVideoInfo().isUsingHardwareDecode()) && !(presenter.getPlayer().getVideoInfo().isUPlusDisabled())) {
            showUBtnForNotUMode = true;
        }
        if (showUBtnForNotUMode) {
            uBtn = new FuncGridItem(11, R.drawable.func_u_jia_selector, R.string.func_ujia);
            horizontalFuncList.add(uBtn);
        }
        // The subtitle row starts with the U+ icon. updateSubtitleState replaces it after the
        // loop.
        boolean showSubtitle = PlayerSupport.isStreamable(presenter.getPlayer().getVideoInfo()) && !presenter.isLockPlaying();
        if (showSubtitle) {
            subtitleBtn = new FuncGridItem(15, R.drawable.func_u_jia_selector, R.string.func_subtitle);
            horizontalFuncList.add(subtitleBtn);
        }


        //添加立体声按钮
        stereoBtn = new FuncGridItem(7, R.drawable.func_voice_enhance_selector, R.string.func_stereo,
                !ModeManager.isDlna(presenter.getPlayerContext()));
        horizontalFuncList.add(stereoBtn);
        // Old rows are removed first for the same reason as in the grid: each rebuild would
        // otherwise duplicate them.
        horizontal_recyclerview.removeAllViews();
        if (horizontalFuncList != null && horizontalFuncList.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (FuncGridItem item : horizontalFuncList) {
                View switchItemView = null;
                // The canvas row uses its own layout of three toggles. The list is cleared before
                // adding them, so it only ever holds the current row's toggles.
                if (item.key == 8) {
                    switchItemView = inflater.inflate(R.layout.full_func_scale_item, null);
                    ToggleButton fitCenterBtn = (ToggleButton) switchItemView.findViewById(R.id.item_huabu_fit_center_txt);
                    ToggleButton centerCropBtn = (ToggleButton) switchItemView.findViewById(R.id.item_huabu_center_crop_txt);
                    ToggleButton fitXyBtn = (ToggleButton) switchItemView.findViewById(R.id.item_huabu_fitxy_txt);
                    screenModeButtons.clear();
                    screenModeButtons.add(fitCenterBtn);
                    screenModeButtons.add(centerCropBtn);
                    screenModeButtons.add(fitXyBtn);

                    fitCenterBtn.setOnClickListener(screenModeClickListener);
                    centerCropBtn.setOnClickListener(screenModeClickListener);
                    fitXyBtn.setOnClickListener(screenModeClickListener);

                    // Stored modes map to toggles as 0 fit-center, 4 center-crop and 1 fit-xy. Any
                    // other stored value leaves all three as the layout set them.
                    int screenMode = PreferenceUtil.getPreferenceInt("screen_mode", 0);
                    if (screenMode == 0) {
                        fitCenterBtn.setChecked(true);
                        centerCropBtn.setChecked(false);
                        fitXyBtn.setChecked(false);

                    } else if (screenMode == 4) {
                        fitCenterBtn.setChecked(false);
                        centerCropBtn.setChecked(true);
                        fitXyBtn.setChecked(false);

                    } else if (screenMode == 1) {
                        fitCenterBtn.setChecked(false);
                        centerCropBtn.setChecked(false);
                        fitXyBtn.setChecked(true);
                    }
                } else {
                    switchItemView = inflater.inflate(R.layout.full_func_switch_item, null);
                    TextView itemTitle = (TextView) switchItemView.findViewById(R.id.item_title);
                    itemTitle.setText(item.title_id);

                    ImageView itemIcon = (ImageView) switchItemView.findViewById(R.id.item_img);
                    itemIcon.setImageResource(item.img_id);

                    switchItemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Like the grid buttons, the key is read back from the tag that is set
                            // below for every row, canvas included.
                            Object obj = view.getTag();
                            if (obj != null && obj instanceof Integer) {
                                onClickHorizontalItem(view, (Integer) obj);
                            }
                        }
                    });

                    // Keeps the stereo row view and the icons of the rows whose images the state
                    // updaters rewrite.
                    switch (item.key) {
                        case 7:
                            stereoBtnView = switchItemView;
                            break;
                        case 9:
                            skipHeadImg = itemIcon;
                            break;
                        case 10:
                            continuePlayImg = itemIcon;
                            break;
                        case 11:
                            uBtnImg = itemIcon;
                            break;
                        case 15:
                            subtitleImg = itemIcon;
                            break;
                        default:
                            break;
                    }
                }
                switchItemView.setTag(item.key);
                // Every row fills the width and is 43dp high; at density 2.0 that is 86px.
                switchItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) dp2px(43.0F)));
                horizontal_recyclerview.addView(switchItemView);
            }
        }
        if (isAddSkipHeadAndTail) {
            updateSkipHeadAndTailBtn(skipHeadAndTail);
        }
        if (isAddContinuePlay) {
            updateContinuePlayBtn(continuePlay);
        }
        if (showUBtnForNotUMode) {
            updateUBtn(uBtn);
        }
        if (showSubtitle) {
            updateSubtitleState(PreferenceUtil.getPreferenceInt("subtitle_switch", 1));
        }

        // The presenter decides stereo visibility and selection and calls back into the stereo
        // methods below. By now stereoBtnView is set.
        presenter.initStereoBtn();
    }

    /**
     * Maps a toggle id to a screen mode: fit-center 0, center-crop 4, fit-xy 1. Unknown ids do
     * nothing.
     */
    private void onScreenModeChecked(int id) {
        if (id == R.id.item_huabu_fit_center_txt) {
            changeScreenMode(0);
        } else if (id == R.id.item_huabu_center_crop_txt) {
            changeScreenMode(4);
        } else if (id == R.id.item_huabu_fitxy_txt) {
            changeScreenMode(1);
        }
    }

    /**
     * Picks the download icon in this order. Missing download authority gives the no-download
     * icon. Otherwise, existing download records for this vid give the downloaded icon. Otherwise
     * the normal selector is used. A null video info or missing download service counts as no
     * records.
     */
    private void initCacheBtn() {
        IDownloadManager downloader = getDownloader();
        ArrayList<DownloadInfo> downloadList = null;
        if (presenter.getPlayer().getVideoInfo() != null) {
            IDownload downloadService = ServiceLocator.getService(IDownload.class);
            if (downloadService != null) {
                downloadList = downloadService.getDownloadInfoListById(presenter.getPlayer().getVideoInfo().getVid());
            }
        }

        if (downloader != null && !downloader.isShowCanDownload()) {
            mCacheBtn = new FuncGridItem(3, R.drawable.cache_btn_nodownload, R.string.func_download);
        } else if (downloadList != null && downloadList.size() > 0) {
            mCacheBtn = new FuncGridItem(3, R.drawable.show_has_downloaded, R.string.func_download);
        } else {
            mCacheBtn = new FuncGridItem(3, R.drawable.func_cache_btn_selector, R.string.func_download);
        }

        // The item is built in every mode but only shown outside DLNA mode.
        if (!ModeManager.isDlna(presenter.getPlayerContext())) {
            mFuncList.add(mCacheBtn);
        }
    }

    /**
     * Direction of the last favourites request, set in doClickKanDan. The listener below reads it
     * to pick its view update and toast.
     */
    boolean addFavorite = false;

    /**
     * Receives the result of a favourites add or remove. Both callbacks post their work through
     * mHandler, so views change only on that handler's thread.
     */
    private FavoriteManager.IOnAddOrRemoveFavoriteListener favoriteListener = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {

        @Override
        public void onAddOrRemoveFavoriteSuccess(String listType, String listId, String requestTag, String subCode) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On success after an add, the item switches to its selected look and the
                        // overlay closes. The toast wording depends on whether the download
                        // manager reports home-page follow.
                        if (addFavorite) {
                            updateKanDanView(R.drawable.kandan_selected, R.string.func_yijiarukandan, true);
                            hide();

                            if (getDownloader() != null && getDownloader().isHomePageFollow()) {
                                YoukuUtil.showToast(getContext(), "已加入\"你最近在追\"，刷新首页查看");
                            } else {
                                YoukuUtil.showToast(getContext(), "已加入看单，可在\"我的\"页面查看");
                            }

                        } else {
                            updateKanDanView(R.drawable.kandan_normal, R.string.func_kandan, true);
                            hide();
                            YoukuUtil.showToast(getContext(), "已移出看单");
                        }
                    }
                });
            }
        }

        @Override
        public void onAddOrRemoveFavoriteFail(String listType, String listId, String requestTag, final String subCode, final String displayMsg,
                FavoriteManager.RequestError error) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hide();
                        // When subCode is EXCEED, the server's displayMsg is shown, and only if it
                        // is non-empty. Any other failure gets a generic toast that depends on the
                        // request direction.
                        if (subCode != null && subCode.equals("EXCEED")) {
                            String tips = "FavoriteManager.SUBCODE_EXCEED displayMsg = " + displayMsg;

                            if (displayMsg != null && !displayMsg.equals("")) {
                                YoukuUtil.showToast(getContext(), displayMsg);
                            }
                        } else {
                            if (addFavorite) {
                                YoukuUtil.showToast(getContext(), "加入看单失败，请稍后再试");
                            } else {
                                YoukuUtil.showToast(getContext(), "移出看单失败，请稍后再试");
                            }
                        }
                    }
                });
            }
        }

    };

    /**
     * The current icon decides the request: normal adds and selected removes. The disabled icon,
     * set when the check failed, matches neither branch, so the click does nothing.
     */
    private void doClickKanDan() {
        if (NetworkUtil2.isNetworkAvailable(mContext)) {

            String tips = "doClickKanDan, kanDan.img_id = " + kanDan.img_id + ", R.drawable.kandan_normal = " + R.drawable.kandan_normal
                    + ", R.drawable.kandan_selected = " + R.drawable.kandan_selected;

            if (kanDan.img_id == R.drawable.kandan_normal) {
                addFavorite = true;

                presenter.changeFavorite(addFavorite, favoriteListener);
            } else if (kanDan.img_id == R.drawable.kandan_selected) {
                addFavorite = false;

                presenter.changeFavorite(addFavorite, favoriteListener);
            }
        }
    }

    /**
     * Keeps the kanDan item and its saved view in step. The callers pass only the two titles
     * tested below, which pick the normal or checked text colour.
     */
    private void updateKanDanView(int imgId, int titleId, boolean enabled) {

        kanDan.img_id = imgId;
        kanDan.title_id = titleId;
        kanDan.enable = enabled;

        ImageView kandanIcon = (ImageView) kanDanView.findViewById(R.id.item_img);
        kandanIcon.setImageResource(imgId);
        kandanIcon.setEnabled(enabled);

        TextView kandanTitle = (TextView) kanDanView.findViewById(R.id.item_title);
        kandanTitle.setText(titleId);

        int colorRes = 0;
        if (titleId == R.string.func_kandan) {
            colorRes = R.color.player_more_view_kandan_normal;
        } else if (titleId == R.string.func_yijiarukandan) {
            colorRes = R.color.player_more_view_kandan_checked;
        }

        kandanTitle.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * Asks the presenter to push the lock-play state back through updateLockPlayBtn or the
     * visibility methods.
     */
    protected void initLockPlayBtn() {
        presenter.updateLockPlayBtnState();
    }

    private boolean isLockPlayBtnVisible() {
        // True once updateFunc has added the current lock-play item to the grid list.
        return mFuncList.contains(lockPlayBtn);
    }

    /**
     * Called by the presenter. It does nothing before inflation or before the grid has saved
     * yinPinView.
     */
    @Override
    public void setLockPlayBtnVisible() {
        if (isInflated() && yinPinView != null && yinPinView.getVisibility() != View.VISIBLE) {
            yinPinView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLockPlayBtnGone() {
        if (isInflated() && isLockPlayBtnVisible() && yinPinView != null) {
            yinPinView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads selection from the item's img_id, which refreshYinPinView sets before any
     * disabled-icon swap. A disabled but selected button therefore still reports selected.
     */
    private boolean isLockPlayBtnSelected() {
        return isLockPlayBtnVisible() && (lockPlayBtn.img_id == R.drawable.audio_btn_selected);
    }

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

    /**
     * Presenter callback. It is ignored until the layout is inflated, because yinPinView does not
     * exist before that.
     */
    @Override
    public void updateLockPlayBtn(boolean isLock, boolean enabled) {
        if (!isInflated()) {
            return;
        }

        refreshYinPinView(isLock, enabled);
    }

    /**
     * The selected flag sets both the stored img_id and the title colour. A disabled state only
     * swaps the displayed icon. For example, selected with enable false stores audio_btn_selected
     * but shows audio_btn_disable with the checked colour.
     */
    private void refreshYinPinView(boolean isSelected, boolean isEnable) {
        int imgId = R.drawable.audio_btn_normal;
        int colorId = R.color.player_more_view_yinpin_normal;

        if (isSelected) {
            imgId = R.drawable.audio_btn_selected;
            colorId = R.color.player_more_view_yinpin_checked;
        }
        lockPlayBtn.img_id = imgId;

        if (!isEnable) {
            imgId = R.drawable.audio_btn_disable;
        }

        ImageView yinpinIcon = (ImageView) yinPinView.findViewById(R.id.item_img);
        yinpinIcon.setImageResource(imgId);

        TextView yinpinTitle = (TextView) yinPinView.findViewById(R.id.item_title);
        yinpinTitle.setTextColor(getContext().getResources().getColor(colorId));
    }

    /**
     * Danmaku support, no DLNA mode and no lock playing are required; World Cup and null handling
     * are added by shouldShowDanmakuSettings.
     */
    public boolean canShowDanmakuSettings(PlayerData data) {
        return PlayerSupport.isDanmakuSupported(data) && !ModeManager.isDlna(presenter.getPlayerContext()) && !presenter.isLockPlaying();
    }

    /**
     * 能否显示弹幕设置按钮
     * <p>可以显示弹幕就显示弹幕设置,世界杯不显示
     *
     * @param data 视频数据
     * @return true-显示
     */
    public boolean shouldShowDanmakuSettings(PlayerData data) {
        return canShowDanmakuSettings(data) && data != null && !data.isWorldCup();
    }

    /**
     * 能否显示举报按钮
     */
    public boolean shouldShowReport() {
        return presenter.shouldShowReport();
    }


    private void doClickDanmuShezhi() {
        presenter.showDanmakuSettingPanel();
        presenter.danmaSettingClickTrack();
    }

    /**
     * Flips the button's look first, then asks the presenter to change the audio mode. It always
     * returns true, which makes onClickFunc hide the overlay.
     */
    private boolean doClickLockPlayBtn() {
        String tips = "doClickLockPlayBtn isLockPlayBtnSelected = " + isLockPlayBtnSelected();
        if (isLockPlayBtnSelected()) {
            setLockPlayBtnUnselected();
        } else {
            setLockPlayBtnSelected();
        }
        presenter.changeAudioMode();
        return true;
    }

    /**
     * The preference defaults to true, matching skipHeadAndTail, which treats a missing key as on.
     */
    private void updateSkipHeadAndTailBtn(FuncGridItem btn) {
        if (PreferenceUtil.getPreferenceBoolean("skip_head", true)) {
            btn.img_id = R.drawable.func_horizontal_selected;
        } else {
            btn.img_id = R.drawable.func_horizontal_normal;
        }
        skipHeadImg.setImageResource(btn.img_id);
    }

    private void updateContinuePlayBtn(FuncGridItem btn) {
        if (PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", true)) {
            btn.img_id = R.drawable.func_horizontal_selected;
        } else {
            btn.img_id = R.drawable.func_horizontal_normal;
        }
        continuePlayImg.setImageResource(btn.img_id);
    }

    /**
     * Presenter callback that maps the stored mode to a toggle index: 0 to 0, 4 to 1, 1 to 2,
     * anything else to 0. It checks only that toggle. Before the canvas row exists the list is
     * empty and nothing happens.
     */
    @Override
    public void updateCanvasBtn() {
        if (screenModeButtons != null && screenModeButtons.size() > 0) {
            int index = 0;
            int screenMode = PreferenceUtil.getPreferenceInt("screen_mode", 0);
            switch (screenMode) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    index = 2;
                    break;
                case 4:
                    index = 1;
                    break;
                default:
                    index = 0;
                    break;
            }

            for (int i = 0; i < screenModeButtons.size(); i++) {
                if (i == index) {
                    screenModeButtons.get(i).setChecked(true);
                } else {
                    screenModeButtons.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * Only a stored value of exactly 1 shows as selected. The default of -1 shows as not selected.
     */
    private void updateUBtn(FuncGridItem btn) {
        if (PreferenceUtil.getPreferenceInt("u_switch", -1) == 1) {
            btn.img_id = R.drawable.func_horizontal_selected;
        } else {
            btn.img_id = R.drawable.func_horizontal_normal;
        }
        uBtnImg.setImageResource(btn.img_id);
    }

    /**
     * The presenter call comes first. The icon then reflects whatever u_switch value that call
     * leaves stored, with 0 or a missing key shown as off.
     */
    private void clickUPlus() {
        presenter.changeUPlus();
        if (PreferenceUtil.getPreferenceInt("u_switch", 0) == 0) {
            uBtn.img_id = R.drawable.func_horizontal_normal;
        } else {
            uBtn.img_id = R.drawable.func_horizontal_selected;
        }
        uBtnImg.setImageResource(uBtn.img_id);
    }

    /**
     * A stored true, or no stored key at all, counts as currently on, so the click turns it off.
     * Otherwise it turns on. The new value goes to GoPlayConfig and to the preference, and the
     * direction is tracked.
     */
    public void skipHeadAndTail(View view) {
        if (PreferenceUtil.getPreferenceBoolean("skip_head", false) || !PreferenceUtil.contains("skip_head")) {
            skipHeadAndTail.img_id = R.drawable.func_horizontal_normal;
            GoPlayConfig.setSkipHead(false);
            PreferenceUtil.savePreference("skip_head", false);
            presenter.trackSettingClick("skip_start_ending", "a2h08.8165823.fullplayer.skip_start_ending", "off");
        } else {
            skipHeadAndTail.img_id = R.drawable.func_horizontal_selected;
            GoPlayConfig.setSkipHead(true);
            PreferenceUtil.savePreference("skip_head", true);
            presenter.trackSettingClick("skip_start_ending", "a2h08.8165823.fullplayer.skip_start_ending", "on");
        }
        skipHeadImg.setImageResource(skipHeadAndTail.img_id);
    }

    /**
     * Same on/off rule as skipHeadAndTail, with a missing key treated as on. Only the preference
     * is written here.
     */
    public void continuePlay(View view) {
        if (PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", false) || !PreferenceUtil.contains("isAutoPlayNext")) {
            continuePlay.img_id = R.drawable.func_horizontal_normal;
            PreferenceUtil.savePreference("isAutoPlayNext", false);
            presenter.trackSettingClick("continuity_play", "a2h08.8165823.fullplayer.continuity_play", "off");
        } else {
            continuePlay.img_id = R.drawable.func_horizontal_selected;
            PreferenceUtil.savePreference("isAutoPlayNext", true);
            presenter.trackSettingClick("continuity_play", "a2h08.8165823.fullplayer.continuity_play", "on");
        }
        continuePlayImg.setImageResource(continuePlay.img_id);
    }

    /**
     * Tracks the chosen mode before handing it to the presenter to apply.
     */
    private void changeScreenMode(int screenMode) {
        String tips = "screen_mode doClickCanvas changeCanvas  change to screen_mode:" + screenMode;
        presenter.trackCanvasSetting(screenMode);
        presenter.changeCanvas(screenMode);
    }

    /**
     * Stops silently when there is no network, when a permission check fails (only when the
     * context is a PermissionCompatActivity) or when there is no download manager. Without
     * download authority it shows a toast instead of opening the download panel.
     */
    private void onClickDownload() {

        if (!NetworkUtil2.isNetworkAvailable(getContext())) {
            return;
        }
        if (getContext() instanceof PermissionCompatActivity) {
            if (!PermissionUtil.checkPermission((PermissionCompatActivity) getContext())) {
                return;
            }
        }

        IDownloadManager downloader = getDownloader();
        if (downloader == null) {
            return;
        }

        if (!downloader.isShowCanDownload()) {
            YoukuUtil.showToastRes(getContext(), R.string.no_download_authority);
        } else {
            presenter.trackDownloadClick(1);
            presenter.openDownload();
        }
    }

    /**
     * Returns null when the presenter or its player context is missing. Otherwise it fetches the
     * download_manager service from the context.
     */
    private IDownloadManager getDownloader() {
        return presenter == null || presenter.getPlayerContext() == null ? null : (IDownloadManager) presenter.getPlayerContext().getServices("download_manager");
    }

    public void doClickStereoBtn() {
        presenter.doClickStereoChannelBtn();
    }

    /**
     * The stereo row counts as visible only once it has been built and its view is VISIBLE. The
     * setters below change visibility only when it would differ.
     */
    private boolean isStereoBtnVisible() {
        return stereoBtnView != null && stereoBtnView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setStereoBtnVisible() {
        if (!isStereoBtnVisible()) {
            stereoBtnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStereoBtnGone() {
        if (isStereoBtnVisible()) {
            stereoBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Selection is read from the item's img_id, which the two setters below keep in step with the
     * icon.
     */
    @Override
    public boolean isStereoBtnSelected() {
        return isStereoBtnVisible() && stereoBtn.img_id == R.drawable.func_horizontal_selected;
    }

    /**
     * Has an effect only while the row is visible, so selection changes on a hidden row are
     * dropped.
     */
    @Override
    public void setStereoBtnSlected() {
        if (isStereoBtnVisible()) {
            if (stereoBtn != null) {
                stereoBtn.img_id = R.drawable.func_horizontal_selected;
            }
            ((ImageView) stereoBtnView.findViewById(R.id.item_img)).setImageResource(stereoBtn.img_id);
        }
    }

    @Override
    public void setStereoBtnUnslected() {
        if (isStereoBtnVisible()) {
            if (stereoBtn != null) {
                stereoBtn.img_id = R.drawable.func_horizontal_normal;
            }
            ((ImageView) stereoBtnView.findViewById(R.id.item_img)).setImageResource(stereoBtn.img_id);
        }
    }

    public void bindPresenter(MoreContract.Presenter preseter) {
        presenter = preseter;
    }

    /**
     * isShow is read before super.show so that a second show on an open overlay skips the rebuild,
     * the animation and the exposure tracking.
     */
    @Override
    public void show() {
        boolean isShowing = isShow();
        super.show();
        if (isShowing) {
            return;
        }
        // Rebuilds both lists each time the overlay opens, so the entries match the current
        // playback state.
        refreshData();
        PluginAnimationUtils.playShowAnimation(mInflatedView, null);

        // Each exposure is tracked only when the field's item is in the list that was just
        // rebuilt.
        if (horizontalFuncList.contains(skipHeadAndTail)) {
            presenter.trackExposure("a2h08.8165823.fullplayer.skip_start_ending", "ShowContent");
        }
        if (horizontalFuncList.contains(continuePlay)) {
            presenter.trackExposure("a2h08.8165823.fullplayer.continuity_play", "ShowContent");
        }
        if (horizontalFuncList.contains(subtitleBtn)) {
            presenter.trackExposure("a2h08.8165823.fullplayer.subtitle_switch", "ShowContent");
        }
    }

    /**
     * Does nothing before inflation. The hide animation plays only if the view was visible before
     * super.hide changed it.
     */
    @Override
    public void hide() {
        if (!isInflated) {
            return;
        }
        boolean isShowing = mInflatedView.getVisibility() == View.VISIBLE;
        super.hide();

        if (isShowing) {
            PluginAnimationUtils.playHideAnimation(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
        }
    }


    /**
     * Receives the result of the favourites check started in updateFunc. Success sets the selected
     * or normal look. Failure sets the disabled look with enable false, which doClickKanDan then
     * ignores.
     */
    FavoriteManager.IOnCheckFavoriteListener checkFavoriteListener = new FavoriteManager.IOnCheckFavoriteListener() {

        @Override
        public void onCheckFavoriteSuccess(String listType, String listId, final boolean result, String requestTag) {
            String tips = "onCheckFavoriteSuccess======= result = " + result;
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (result) {
                            updateKanDanView(R.drawable.kandan_selected, R.string.func_yijiarukandan, true);
                        } else {
                            updateKanDanView(R.drawable.kandan_normal, R.string.func_kandan, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onCheckFavoriteFail(String listType, String listId, FavoriteManager.RequestError error) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateKanDanView(R.drawable.kandan_disable, R.string.func_kandan, false);
                    }
                });
            }
        }

    };
}
