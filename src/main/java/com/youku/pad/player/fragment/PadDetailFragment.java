/*
 * Runs the tablet playback detail page. It reads the launch ids from the activity intent and sets
 * up the shared PlayerManager singleton, then asks DetailPresenter for detail data, whose
 * onSuccess and onError callbacks feed the bottom and right child fragments kept by
 * PlayerFragmentHolder. The player view moves between the small and full-screen containers
 * according to PlayerStateManager's play state, while orientation picks the display mode and the
 * container sizes. Two broadcast receivers, registered in init and unregistered in onDestroy,
 * reload the page on jump, refresh, pay, login and logout events, and pause playback behind a
 * confirmation dialog when the connection falls back to mobile data.
 */
package com.youku.pad.player.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.analytics.utils.Logger;
import com.youku.config.YoukuConfig;
import com.youku.detail.api.IDetailData;
import com.youku.detail.message.DetailDataHandler;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;
import com.youku.pad.framework.params.IntentParams;
import com.youku.pad.framework.params.Params;
import com.youku.pad.player.NavPreprocessorSetup;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.VipJsBridgePlugin;
import com.youku.pad.player.config.PlayerInitializer;
import com.youku.pad.player.detail.DetailDataImpl;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.module.half.HalfLayoutHelper;
import com.youku.pad.player.module.half.HalfOrientationHandler;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.pad.player.playermanager.IEventListener;
import com.youku.pad.player.playermanager.PlayerFragmentHolder;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.presenter.DetailPresenter;
import com.youku.pad.player.presenter.IDetailView;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;

import org.json.JSONArray;

public class PadDetailFragment extends BaseFragment implements IEventListener, IDetailView {

    /**
     * Local broadcast action whose KEY_ACTION_ID extra holds a video id; it is ignored when that
     * id is the video already set on the player.
     */
    public static final String ACTION_REFRESH_BY_VIDEO = "JUMP_TO_VIDEO";

    /**
     * Local broadcast action whose KEY_ACTION_ID extra holds a show id; the page reloads with an
     * empty vid so that onSuccess picks the video.
     */
    public static final String ACTION_REFRESH_BY_SHOW = "JUMP_TO_SHOW";

    public static final String KEY_ACTION_ID = "action_id";

    public static final String ACTION_REFRESH_DETAIL_PAGE = "REFRESH_DETAIL_PAGE";

    /**
     * System connectivity action, so it is registered on the context receiver, not the
     * LocalBroadcastManager one.
     */
    public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Holds the bottom and right child fragments; it is created in init before initView attaches
     * them, and cleared in onDestroy.
     */
    private PlayerFragmentHolder mPlayerFragmentManager;

    private DetailPresenter mDetailPresenter;

    private ImageView mBackBtn;

    private FrameLayout mFragmentLayout;

    /**
     * Receives every configuration change after this fragment has resized its own containers.
     */
    private HalfOrientationHandler mHalfConfigurationManager;

    private String mVideoId;

    private String mShowId;

    private String mPlayListId;

    private String mCId;

    private String mTitle;

    private String mLanguage;

    private boolean mIsFromCache;

    /**
     * Start position handed to playVideo2 or play; it comes from the "point" extra (default 0) and
     * is overwritten by each playVideoAndRefreshPage call.
     */
    private int mPoint;

    private View mContainerSmall;

    private FrameLayout mContainerFull;

    private View mRootView;

    /**
     * Stays null until preInitObj runs inside init; getHandler exposes it to other classes.
     */
    protected Handler mHandler = null;
    protected IDetailData mDetailData = null;

    /**
     * Written in initView only; resetLayoutParams reads the width again into its own locals.
     */
    private int screenWidth = 0;

    /**
     * Position saved in onPause when playback had really started; the next login or logout reload
     * uses it once and then sets it back to 0.
     */
    private int mCurrentPoint = 0;

    private FrameLayout mVideoContainer;

    private FrameLayout mRightFragmentContainer;

    String TAG = "DetailFragment";

    /**
     * Last network dialog shown by either dialog method; the Wi-Fi branch of the connectivity
     * receiver dismisses it.
     */
    private MaterialDialogBuilder mDialog;

    /**
     * True only while the mid-playback interrupt dialog is waiting; the launch dialog sets it
     * false, so regaining Wi-Fi never starts playback from that dialog.
     */
    private boolean mInterruptPaused;

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first creation inflates the layout and binds the player to the activity if it has no
        // context yet. initData must run before init, because init reads mVideoId and mShowId.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_youku_pad_player_landscape, container, false);
            if (!PlayerManager.getInstance().hasPlayerContext()) {
                PlayerManager.getInstance().bindActivity(getActivity());
            }
            PlayerManager.getInstance().setEventListener(this);
            initData();
            init(mRootView);
        } else {
            PlayerManager.getInstance().setEventListener(this);
            if (PlayerStateManager.getInstance().getPlayState() == PlayerStateManager.playStateDefault) {
                PlayerManager.getInstance().attachToContainer(mVideoContainer, new FrameLayout.LayoutParams(-1, -1));
            } else if (PlayerStateManager.getInstance().getPlayState() == PlayerStateManager.playStateSecondary) {
                PlayerManager.getInstance().attachToContainer(mContainerFull, new FrameLayout.LayoutParams(-1, -1));
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only when the intent carried a vid; otherwise playback begins in onSuccess once the
        // detail response supplies one.
        if (!TextUtils.isEmpty(mVideoId)) {
            // On mobile data without a usable local copy, playback waits for the user's answer in
            // the dialog.
            if (is3GInterrupt()) {
                showNetworkRequestDialog();
            } else {
                PlayerManager.getInstance().playVideo2(mPoint, mLanguage, mIsFromCache);
            }
        }
    }

    private void showNetworkRequestDialog() {
        final MaterialDialogBuilder materialDialog = new MaterialDialogBuilder(getActivity());
        mDialog = materialDialog;
        mInterruptPaused = false;
        // The button passed to setPositiveButton finishes the activity; the one passed to
        // setNegativeButton dismisses the dialog and starts playback with the cache flag forced to
        // false.
        materialDialog.setTitle2("提示").setMessage2("无线未连接，使用流量观看吗?").setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                getActivity().finish();
            }
        }).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                PlayerManager.getInstance().playVideo2(mPoint, mLanguage, false);
            }
        }).show();
    }

    /**
     * The order of steps matters. mPlayerFragmentManager must exist before initView attaches the
     * fragments, and the vid and show id are set on the player before initView attaches it. The
     * presenter load starts only after the views exist, and the receivers are registered last.
     */
    private void init(View view) {
        PlayerInitializer.init(getContext());
        DetailHolder.getInstance().bindActivity(getActivity());
        mPlayerFragmentManager = new PlayerFragmentHolder();
        NavPreprocessorSetup.init();
        ActivityTaskMgr.getInstance().pushToActivityStack(getActivity());
        // Clears the shared holder and the static series list, which otherwise still hold entries
        // from an earlier detail page.
        DetailHolder.getInstance().clearData();
        DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().clear();
        preInitObj();

        if (!TextUtils.isEmpty(mVideoId)) {
            PlayerManager.getInstance().setVid(mVideoId);
        }

        if (!TextUtils.isEmpty(mShowId)) {
            PlayerManager.getInstance().setShowid(mShowId);
        }

        initView(view);

        // The presenter reports back through this fragment's onSuccess and onError.
        mDetailPresenter = new DetailPresenter(this);
        mDetailPresenter.loadDetail(mVideoId, mShowId);

        WVPluginManager.registerPlugin("VIPJSBridge", VipJsBridgePlugin.class);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_BY_SHOW);
        filter.addAction(ACTION_REFRESH_BY_VIDEO);
        filter.addAction(ACTION_REFRESH_DETAIL_PAGE);
        filter.addAction("com.youku.action.H5_PAY");
        // The local receiver only sees broadcasts sent through LocalBroadcastManager inside the
        // app, so login, logout and connectivity go to the context receiver below.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver, filter);

        IntentFilter normalFilter = new IntentFilter();
        normalFilter.addAction("com.youku.action.LOGIN");
        normalFilter.addAction("com.youku.action.LOGOUT");
        normalFilter.addAction(ACTION_NETWORK_CHANGE);
        getContext().registerReceiver(mNormalBroadcastReceiver, normalFilter);

        mHalfConfigurationManager = new HalfOrientationHandler(getActivity());
    }

    /**
     * Every handled action reloads through playVideoAndRefreshPage. A show jump starts at 0. A pay
     * event reloads only when vip_type is 1, after setting the temporary VIP flag, and the refresh
     * action reloads at the current position.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "===action===" +  action);
            String id = intent.getStringExtra(KEY_ACTION_ID);
            if (ACTION_REFRESH_BY_SHOW.equals(action)) {
                playVideoAndRefreshPage("", id, 0);

            } else if (ACTION_REFRESH_BY_VIDEO.equals(action)) {
                // A jump to the video already playing is ignored, so it does not restart.
                if (id != null && !id.equals(PlayerManager.getInstance().getVid())) {
                    playVideoAndRefreshPage(id, "", 0);
                }
            } else if ("com.youku.action.H5_PAY".equals(action)) {
                int type = intent.getIntExtra("vip_type", -1);
                if (type == 1) {
                    YoukuConfig.isVipUserTemp = true;
                    playVideoAndRefreshPage(mVideoId, mShowId, PlayerManager.getInstance().getCurrentPosition());
                }
            } else if (ACTION_REFRESH_DETAIL_PAGE.equals(action)) {
                playVideoAndRefreshPage(mVideoId, mShowId, PlayerManager.getInstance().getCurrentPosition());
            }
        }
    };

    /**
     * Login and logout notify the player and reload at mCurrentPoint, then reset it, so a later
     * reload starts from 0 unless onPause saves a new position.
     */
    private BroadcastReceiver mNormalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youku.action.LOGIN".equals(action)) {
                PlayerManager.getInstance().notifyUserLogin();
                playVideoAndRefreshPage(mVideoId, mShowId, mCurrentPoint);
                mCurrentPoint = 0;
            } else if ("com.youku.action.LOGOUT".equals(action)) {
                PlayerManager.getInstance().notifyUserLogout();
                playVideoAndRefreshPage(mVideoId, mShowId, mCurrentPoint);
                mCurrentPoint = 0;
            } else if (action.equals(ACTION_NETWORK_CHANGE)) {
                // Without internet nothing happens. On mobile data, playback is paused and the
                // user is asked only if it is playing and is3GInterrupt holds.
                if (Player3gFlowUtil.hasInternet(context)) {
                    if (!Player3gFlowUtil.isWifi(context)) {
                        if (PlayerManager.getInstance().getPlayer() != null && PlayerManager.getInstance().getPlayer().isPlaying()) {
                            if (is3GInterrupt()) {
                                PlayerManager.getInstance().getPlayer().pause();
                                onShowInteruptDialog();
                            }
                        }
                    } else {
                        // On Wi-Fi, playback restarts only if the interrupt dialog paused it and is
                        // still waiting for an answer.
                        if (mDialog != null && mInterruptPaused && PlayerManager.getInstance().getPlayer() != null) {
                            mDialog.dismiss();
                            mInterruptPaused = false;
                            PlayerManager.getInstance().getPlayer().start();
                        }
                    }
                }
            }
        }
    };

    /**
     * Unlike showNetworkRequestDialog, this dialog marks mInterruptPaused. Regaining Wi-Fi
     * therefore resumes playback by itself, and confirming resumes the paused player instead of
     * starting a new play call.
     */
    private void onShowInteruptDialog() {
        final MaterialDialogBuilder materialDialog = new MaterialDialogBuilder(getActivity());
        mDialog = materialDialog;
        mInterruptPaused = true;
        materialDialog.setTitle2("提示").setMessage2("无线未连接，使用流量观看吗?").setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                getActivity().finish();
            }
        }).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                mInterruptPaused = false;
                PlayerManager.getInstance().getPlayer().start();
            }
        }).show();
    }

    /**
     * True when there is internet but no Wi-Fi and the video cannot be played from local data. The
     * first term fails only when the video is downloading and the position is still inside the
     * downloaded part, and the last term fails only when the video is cached and not downloading.
     * Example: if the video is cached and not downloading, the result is false and no dialog
     * appears.
     */
    private boolean is3GInterrupt() {
        PlayerData playerData = Player3gFlowUtil.getVideoInfoFrom(PlayerManager.getInstance().getPlayerContext());
        return (!playerData.getSdkVideoInfo().isDownloading() || !isPlayDownload()) && Player3gFlowUtil.hasInternet(getActivity()) && !Player3gFlowUtil.isWifi(getActivity())
                && (!playerData.getSdkVideoInfo().isCached() || playerData.getSdkVideoInfo().isDownloading());
    }

    /**
     * True when both player and context exist and the progress is more than 1000 below the
     * downloaded duration. Example: with 60000 downloaded, a progress of 58999 gives true, while
     * 59000 gives false because 59000 < 59000 fails.
     */
    private boolean isPlayDownload() {
        if (PlayerManager.getInstance().getPlayer() != null && PlayerManager.getInstance().getPlayerContext() != null
                && PlayerManager.getInstance().getPlayer().getVideoInfo().getProgress() < Player3gFlowUtil.getVideoInfoFrom(PlayerManager.getInstance().getPlayerContext()).getDownloadedDuration() - 1000)
            return true;
        else
            return false;
    }

    /**
     * The containers must be looked up before attachFragments and initScreenState, which use them.
     * The back button finishes the activity.
     */
    private void initView(View view) {
        mContainerSmall = view.findViewById(R.id.id_small_player_view_container);
        mContainerFull = (FrameLayout) view.findViewById(R.id.id_full_screen_player_view_container);
        mVideoContainer = (FrameLayout) view.findViewById(R.id.id_player_view_container_landscap);
        mRightFragmentContainer = (FrameLayout) view.findViewById(R.id.player_view_right);
        mBackBtn = (ImageView) view.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        mPlayerFragmentManager.attachFragments(this);
        initScreenState();
    }

    /**
     * Lays out the page for the orientation at start; any other orientation value leaves the
     * layout as inflated.
     */
    private void initScreenState() {
        int screenMode = getResources().getConfiguration().orientation;
        if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
            replaceFragment(true);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            replaceFragment(false);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations keep the window fullscreen; only the display mode, the right pane and
        // the sizes differ.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            replaceFragment(false);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            replaceFragment(true);
        }
        mHalfConfigurationManager.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape selects displayModeDefault and shows the right pane, while portrait selects
     * displayModeSecondary and hides it. After resizing, the player goes into the small container
     * for playStateDefault and into the full container for any other state, and the unused
     * container is hidden.
     */
    private void replaceFragment(boolean isLandscape) {
        PlayerStateManager.getInstance().setDisplayMode(isLandscape ? PlayerStateManager.displayModeDefault : PlayerStateManager.displayModeSecondary);
        mRootView.findViewById(R.id.player_view_right).setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        resetLayoutParams(isLandscape);
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            PlayerManager.getInstance().attachToContainer(mVideoContainer, new FrameLayout.LayoutParams(-1, -1));
            mContainerFull.setVisibility(View.GONE);
            mContainerSmall.setVisibility(View.VISIBLE);
        } else {
            PlayerManager.getInstance().attachToContainer(mContainerFull, new FrameLayout.LayoutParams(-1, -1));
            mContainerFull.setVisibility(View.VISIBLE);
            mContainerSmall.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape example with a width of 1280: the player is (int)(1280*0.61538464) = 787 wide and
     * 787*9/16 = 442 high, and the right pane is 492 wide. Portrait example with a width of 800:
     * the player is 800 by 450, and the right pane keeps its old width while it is hidden.
     */
    private void resetLayoutParams(boolean isLandscape) {
        if (isLandscape) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int playerWidth = (int) (screenWidth * 0.61538464f);
            int playerHeight = playerWidth * 9 / 16;
            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
            playerParams.width = playerWidth;
            playerParams.height = playerHeight;
            mVideoContainer.setLayoutParams(playerParams);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mRightFragmentContainer.getLayoutParams();
            rightParams.width = (int) (screenWidth * 0.38461536f);
            mRightFragmentContainer.setLayoutParams(rightParams);
        } else {
            int screenWidth = mVideoContainer.getResources().getDisplayMetrics().widthPixels;
            int playerHeight = screenWidth * 9 / 16;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
            params.width = screenWidth;
            params.height = playerHeight;
            mVideoContainer.setLayoutParams(params);
        }
    }

    /**
     * The handler wraps the holder and the new detail data, so both must exist before it is built
     * here.
     */
    private void preInitObj() {
        mDetailData = new DetailDataImpl(getActivity());
        mHandler = new DetailDataHandler(DetailHolder.getInstance(), mDetailData);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Installs a fresh DetailVideoInfo in the static store, then reads the launch parameters.
        // Missing ids become empty strings, and a missing point becomes 0.
        DetailDataStore.detailVideoInfo = new DetailVideoInfo();
        DetailDataStore.setVideoInfo(DetailDataStore.detailVideoInfo);
        DetailDataStore.detailVideoInfo.title = "test";
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        Params params = IntentParams.fromIntent(intent);
        mVideoId = params.getString("vid", "");
        mShowId = params.getString("sid", "");
        mPlayListId = params.getString("playlist_id", "");
        mCId = params.getString("cid", "");
        mTitle = params.getString("title", "");
        mPoint = params.getInt("point", 0);
        mLanguage = params.getString("language", "");
        mIsFromCache = params.getBoolean("isFromCache", false);
    }

    /**
     * Open dialog fragments are removed only when the vid changes. The detail always reloads, but
     * the player restarts only for a non-empty vid. For a show jump (vid ""), mVideoId becomes "",
     * so onSuccess later takes the video from the response and plays it.
     */
    private void playVideoAndRefreshPage(String vid, String showId, int prePoint) {
        if (mVideoId != null && !mVideoId.equals(vid)) {
            HalfLayoutHelper.removeDialogFragment(getActivity());
        }
        mVideoId = vid;
        mShowId = showId;
        mPoint = prePoint;

        mDetailPresenter.loadDetail(mVideoId, mShowId);
        if (!TextUtils.isEmpty(vid)) {
            PlayerManager.getInstance().clearData();
            PlayerManager.getInstance().setVid(vid);
            PlayerManager.getInstance().play(prePoint);
        }

        if (!TextUtils.isEmpty(showId)) {
            PlayerManager.getInstance().setShowid(showId);
        }
    }

    @Override
    public void onSuccess(ShowVideoInfo showVideoInfo, JSONArray bottomData, JSONArray rightData) {
        // Responses arriving after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An empty id means the page was opened or jumped by show only, so playback starts here
        // from mPoint. mLanguage is then cleared, so only this first play uses the launch
        // language.
        if (TextUtils.isEmpty(mVideoId)) {
            mVideoId = showVideoInfo.mVideoId;
            PlayerManager.getInstance().clearData();
            PlayerManager.getInstance().setVid(mVideoId);
            if (is3GInterrupt()) {
                showNetworkRequestDialog();
            } else {
                PlayerManager.getInstance().playVideo2(mPoint, mLanguage, false);
            }
            mLanguage = "";
        }

        if (TextUtils.isEmpty(mShowId)) {
            mShowId = showVideoInfo.mShowId;
            PlayerManager.getInstance()
                    .setShowid(mShowId);
        }

        // Each child fragment gets its own part of the response, and only if it is currently
        // attached.
        if (mPlayerFragmentManager.getBottomFragment() != null) {
            mPlayerFragmentManager.getBottomFragment().setDetailData(showVideoInfo);
            mPlayerFragmentManager.getBottomFragment().setData(bottomData);
        }

        if (mPlayerFragmentManager.getRightFragment() != null) {
            mPlayerFragmentManager.getRightFragment().setData(rightData);
        }

        updateCurrentVideo(showVideoInfo);
    }

    private void updateCurrentVideo(ShowVideoInfo showVideoInfo) {
        // Writes the title into the static current-video record shared through DetailDataStore.
        DetailDataStore.currentVideoInfo.title = showVideoInfo.mTitle;
    }

    @Override
    public void onError() {
        // Forwards the failure so each attached child fragment shows its own error state.
        if (mPlayerFragmentManager.getBottomFragment() != null) {
            mPlayerFragmentManager.getBottomFragment().onError();
        }

        if (mPlayerFragmentManager.getRightFragment() != null) {
            mPlayerFragmentManager.getRightFragment().onError();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when playback really started; otherwise mCurrentPoint keeps
        // its earlier value.
        if (PlayerManager.getInstance().getPlayer() != null && PlayerManager.getInstance().getPlayer().realStarted()) {
            PlayerManager.getInstance().pausePlayer();
            mCurrentPoint = PlayerManager.getInstance().getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PlayerManager.getInstance().getPlayer() != null && PlayerManager.getInstance().getPlayer().realStarted()) {
            PlayerManager.getInstance().resumePlayer();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers from init, then clears the singleton player and state, so the
        // next detail page starts fresh.
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        getContext().unregisterReceiver(mNormalBroadcastReceiver);
        PlayerManager.getInstance().clearData();
        PlayerManager.getInstance().onDestory();
        PlayerStateManager.getInstance().reset();
        mPlayerFragmentManager.clear();
    }

    @Override
    public void onScreenModeChange(boolean landscape) {
    }

    @Override
    public void onPlayerInit() {

    }

    @Override
    public void onGoFullscreenClick() {
        //全屏播放视频
        PlayerStateManager.getInstance().setPlayState(PlayerStateManager.playStateSecondary);
        PlayerManager.getInstance().attachToContainer(mContainerFull, new FrameLayout.LayoutParams(-1, -1));
        mContainerFull.setVisibility(View.VISIBLE);
        mContainerSmall.setVisibility(View.GONE);
    }

    @Override
    public void onFullscreenBackBtnClick() {
        //退出全屏
        PlayerStateManager.getInstance().setPlayState(PlayerStateManager.playStateDefault);
        PlayerManager.getInstance().attachToContainer(mVideoContainer, new FrameLayout.LayoutParams(-1, -1));
        mContainerFull.setVisibility(View.GONE);
        mContainerSmall.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean needAnalytics() {
        return false;
    }

    @Override
    public String getAliPage() {
        return "page_playpage";
    }

    @Override
    public String getPageSpm() {
        return "a2h08.8165823.0.0";
    }
}
