package com.youku.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.alibaba.fastjson.JSONObject;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.DisposableHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailLayout;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.DetailVideoSeriesList;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.phone.download.IDownload;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.NewSurfaceView;
import com.youku.player.SoftPlayer;
import com.youku.player.Track;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.player.goplay.Profile;
import com.lorravio.base.model.ad.Stat;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.InteractPlugin;
import com.youku.player.plugin.InteractPluginLand;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginManager;
import com.youku.player.plugin.UpDown;
import com.youku.player.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.DetailContentFragment;
import com.youku.uplayer.EGLUtil;
import com.youku.uplayer.OriginalMediaPlayer;
import com.youku.oneplayerbase.plugin.orientation.DeviceOrientationHelper;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.widget.DetailFrameLayout;
import com.youku.widget.Loading;
import com.youku.widget.YoukuDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/***
 * 详情页＋专辑页
 */
public class NewDetailActivity extends BaseActivity implements DetailMessage,
        DeviceOrientationHelper.OrientationChangeCallback {
    /**
     * END_PLAY and END_REQUEST equal the literals 202 and 201 that onActivityResult tests. A
     * result of 202 for request 201 switches to the returned video, and any other result code for
     * that request closes this page.
     */
    public static final int END_PLAY = 202;
    public static final int END_REQUEST = 201;
    public static final int LOGIN_REQUEST = 301;
    public static final int REQUEST_FORCUS = 201308;
    /**
     * Static, so it is shared by every instance of the page. onResume posts the delayed player
     * restart on it, and onPause and onDestroy drop everything queued, so a pending restart never
     * runs once the page has paused.
     */
    public static Handler handler = new Handler() {};
    String from;
    RelativeLayout leftSpace, topSpace, rightSpace, bottomSpace;
    /**
     * fullWidth and fullHeight hold the display's long and short side once initPlayerPart's layout
     * listener has run, and serve as the full-screen box in resizeVideoView and as spacer extents
     * in resizeVideo. On a landscape change onConfigurationChanged refreshes only fullWidth.
     */
    private int fullWidth;
    private int fullHeight;
    protected static final String TAG = "NewDetailActivity";
    /**
     * Height divided by width of the video. resizeVideoVertical recomputes it on every call, while
     * resizeVideoLand only fills it while it is still 0.
     */
    private double realRatio = 0;
    private final float HEIGHT_WIDTH_RATIO = 0.5625F;
    private final float WIDTH_RATIO = 0.45F;

    /**
     * Guards initPlayerPart, so the plugins and the player listeners are created only once per
     * activity.
     */
    public boolean playerInited = false;
    /**
     * Video id used for the detail request and for playback. It comes from the intent extras,
     * falls back to videoInfo's id, and is overwritten with the player's vid on load and by
     * series, related and returned-video switches.
     */
    public String id;
    /**
     * When non-empty, the detail request uses the playlist endpoint and the detail gets the
     * special tag and type 406. goRelatedVideo sets it back to null.
     */
    private String playListId;

    SurfaceHolder surfaceHolder;
    boolean isFromFav = false;// 是否是从收藏界面播放单视频的

    /**
     * Read from the ifautoplay preference in getIntentData. False leaves the player paused with
     * its play button showing after the first layout; switching to another video forces it back to
     * true.
     */
    public boolean autoPaly = true;
    /***
     * MediaPlayer & SurfaceView
     */
    NewSurfaceView surfaceView;
    private FrameLayout detailFrameLayout;
    MediaPlayerDelegate mediaPlayerDelegate;
    public ImageView surfaceViewAbove;

    /***
     * PlayView
     */
    InteractPlugin interactPlugin;
    InteractPluginLand interactPluginLand;// 平板横向横向播放
    PluginManager pluginManager;
    PluginFullScreenPlay fullPlugin;

    DeviceOrientationHelper orientationHelper;
    protected DetailLayout videoDetailLayout = new DetailLayout();

    /***
     * Layout
     */
    FrameLayout smallStub, fullStub;
    private LinearLayout contentLayout, bottomInteract, landLeftLayout, shareView2, indexView2, upView2, downView2,
            favView2, cacheView2, bottomInteractView;
    private RelativeLayout layout_loadingLayout;
    private Loading mLoading;

    private DetailFrameLayout mContainerLayout;

    /***
     * ActionButton
     */
    private ImageButton share, index, up, down, fav, cache, share2, index2, up2, down2, fav2, cache2;

    /**
     * Set by networkReceiver when mobile data stops playback because 3G play is not allowed. The
     * next Wi-Fi broadcast restarts the player and clears it.
     */
    public boolean is3GPause = false;
    /***
     * Volume
     */
    private AudioManager am;
    /**
     * Music volume captured once in initSound. While isMute is set, the volume keys step from this
     * value instead of the live stream volume.
     */
    private int currentSound;
    private boolean isMute = false;
    /**
     * True from onPause until the next onResume; a video returned from request 201 also clears it.
     */
    public boolean onPause = false;
    /**
     * Set in onPause when the full-screen plugin had not loaded its first frame and had not
     * reached the end; onResume clears it again.
     */
    public boolean pauseBeforeLoaded = false;
    /**
     * what codes handled by layoutHandler: the docked landscape layout for tablets and the docked
     * portrait layout.
     */
    private final int GET_LAND_PARAMS = 800;
    private final int GET_PORT_PARAMS = 801;
    private TextView upTextView2, downTextView2, favTextView2;

    /**
     * Vid used by the vote, favourite and cache actions. getCurrentVid refreshes it from the
     * playing video before each click handler acts, and keeps the old value when no info exists.
     */
    private String video_id;

    private YoukuDialog myDialog;
    /**
     * Download format picked in showDialog and saved as the cached format; it starts at 5.
     */
    protected int selectedFormat = 5;

    /**
     * Receives results posted by network callbacks: 10 and 11 for an up vote that succeeded or
     * failed, 20 and 21 for a down vote, 202 and 203 for a favourite, 205 and 206 for detail data
     * that was parsed or is missing, and 6130 after a video change. onDestroy nulls this handler,
     * which is why every sender checks it first.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // After a successful up vote, updown_Toast stores status 1 when nothing was
                    // recorded yet (status 0) and otherwise only shows the matching tip; the
                    // buttons are then redrawn from the stored status.
                    updown_Toast(UpDown.getStatus(NewDetailActivity.this, video_id), 1);
                    updown_setButtonStatus();
                    break;
                case 11:
                    // The up button took its voted look before the request was sent. On failure, a
                    // status that was already recorded still shows its tip, and the button goes
                    // back to its default look.
                    int upStatus = UpDown.getStatus(NewDetailActivity.this, video_id);
                    if (upStatus != 0)
                        updown_Toast(upStatus, 1);
                    clearUp();
                    break;
                case 20:
                    updown_Toast(UpDown.getStatus(NewDetailActivity.this, video_id), -1);
                    updown_setButtonStatus();
                    break;
                case 21:
                    int downStatus = UpDown.getStatus(NewDetailActivity.this, video_id);
                    if (downStatus != 0)
                        updown_Toast(downStatus, -1);
                    clearDown();
                    break;
                case 202:
                    notifyFav();
                    break;
                case 203:
                    Util.showTips(R.string.info_toast_fav_5);
                    clearFav();
                    break;
                case 205:
                    dismissLayoutLoading();
                    clearEmptyTab();
                    // Pushes the play, comment, favourite and search counts from the freshly
                    // parsed detail into both interact plugins before the tab fragment is added.
                    if (interactPlugin != null && videoDetailLayout != null) {
                        interactPlugin.setIndex(videoDetailLayout.getPlayTimes(), videoDetailLayout.getCommentTimes(),
                                videoDetailLayout.getFavTimes(), videoDetailLayout.getSearchTimes());
                    }
                    if (interactPluginLand != null && videoDetailLayout != null) {
                        interactPluginLand.setIndex(videoDetailLayout.getPlayTimes(),
                                videoDetailLayout.getCommentTimes(), videoDetailLayout.getFavTimes(),
                                videoDetailLayout.getSearchTimes());
                    }
                    inflateTabContent();
                    break;
                case 206:
                    setEmptyTab();
                    dismissLayoutLoading();
                    break;
                case 6130:
                    // After the first call initPlayerPart returns at once because playerInited is
                    // set, so from then on this case only tells the plugins the video changed and
                    // resets the vote buttons.
                    if (mediaPlayerDelegate.videoInfo != null) {
                        initPlayerPart();
                    }
                    pluginManager.onChangeVideo();
                    clearUpDown();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getPageName() {
        return "详情页";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Honeycomb and later inflate the main-page menu, older versions the low-version menu;
        // both then get the search item and an up arrow in place of the logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
        else
            getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);

        setupSearchMenuItem(menu);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginFullScreenPlay.isNotNeedChangeSize = false;
        // Keeps the screen on during playback. The keyboard starts hidden, and when it shows the
        // window pans instead of resizing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setTitle("");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!DetailUtil.haveLandScreen()) {
            // The screen is kept the first time the page opens; the docked player's sizes come from it.
            Display display = getWindowManager().getDefaultDisplay();
            // Example: a 1080x1920 portrait screen gives longSide 1920 and shortSide 1080, so the
            // landscape record gets (1080, 1920) and the portrait record (1920, 1080) in its last
            // two slots, whatever the current rotation is.
            int longSide = Math.max(display.getWidth(), display.getHeight());
            int shortSide = Math.min(display.getWidth(), display.getHeight());
            DetailUtil.writeLandScreen(0, 0, 0, 0, shortSide, longSide);
            DetailUtil.writePortScreen(0, 0, 0, 0, longSide, shortSide);
        }
        // Both records are read back on every start, including the first, before initLayout and
        // the resize methods use DetailUtil's stored sizes.
        DetailUtil.readLandScreen();
        DetailUtil.readPortScreen();

        setContentView(R.layout.new_activity_detail);

        // The delegate needs the plugin manager, and initLayout needs the delegate because
        // initPlayAndSurface hangs the SoftPlayer on it, so these three steps must stay in this
        // order.
        pluginManager = new PluginManager();
        mediaPlayerDelegate = new MediaPlayerDelegate(pluginManager, NewDetailActivity.this);
        initLayout(); // initialize mediaplayer and layout

        // A videoInfo extra lets the page play without a lookup; the same object is set on the
        // SoftPlayer.
        mediaPlayerDelegate.videoInfo = this.getIntent().getParcelableExtra("videoInfo");
        mediaPlayerDelegate.mediaPlayer.videoInfo = mediaPlayerDelegate.videoInfo;

        playNoRightVideo();// there is no permission to play online
        initPlayerBlank();

        // With no connection and nothing cached to play, the page shows the no-network tip and
        // skips player setup and the detail request entirely; the orientation and layout steps
        // below still run.
        if (!Util.hasInternet() && (mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo.isCached())) {
            Util.showTips(R.string.download_no_network);
        } else {
            // Online play over a connection that is not Wi-Fi only shows a warning here; startPlay
            // is where the 3G setting can block playback.
            if ((mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo.isCached()) && Util.hasInternet()
                    && !Util.isWifi()) {
                Util.showTips(R.string.detail_no_wifi);
            }

            getIntentData();

            // Without a videoInfo the player part is built first and playVideo(id) fetches the
            // info; with one, the plugins are told it is already there. In both cases
            // initPlayerPart's layout listener starts playback once a videoInfo exists.
            if (mediaPlayerDelegate.videoInfo == null) {
                initPlayerPart();
                getPlayVideoInfo();
            } else {
                initPlayerPart();
                pluginManager.onVideoInfoGetted();
            }

            // Local playback has no server detail, so the detail tabs are requested only for
            // videos that are not local.
            if (mediaPlayerDelegate.videoInfo == null || !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType()))
                getDetailLayoutData(); // get video related info
        }

        orientationHelper = new DeviceOrientationHelper(this, this);

        // Tablets dock the player and turn off the orientation listener, unless the video is local
        // or from a link, which opens full screen. Phones go full screen when already in landscape
        // or when the video is local, and otherwise lock portrait with the docked player.
        if (UIUtils.isTablet(this)) {
            if (!isFromLocal()) {
                initPadLandLayout();
                goSmall();
                orientationHelper.disableListener();
            } else {
                initPadLandLayout();
                goFullScreen();
            }

        } else {
            if (isLand()) {
                goFullScreen();
            } else if (!isLand() && !isFromLocal()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                goSmall();
            } else if (isFromLocal()) {
                goFullScreen();
            }
        }
        // Caches the audio service and the starting music volume for the volume-key handlers.
        initSound();
    }

    /**
     * Caches the four spacer views that resizeVideo sizes around the surface; resizeVideoView
     * looks them up again on its own.
     */
    private void initPlayerBlank() {
        leftSpace = (RelativeLayout) findViewById(R.id.space_left);
        rightSpace = (RelativeLayout) findViewById(R.id.space_right);
        topSpace = (RelativeLayout) findViewById(R.id.space_top);
        bottomSpace = (RelativeLayout) findViewById(R.id.space_bottom);
    }

    private void playNoRightVideo() {
        String mUri = this.getIntent().getDataString();
        if (mUri != null && !mUri.trim().equals("")) {
            if (mUri.startsWith("youku://")) {
                mUri = mUri.replaceFirst("youku://", "http://");
                initPlayAndSurface();
                // The link is read once: a return to the page keeps the video info it plays, with
                // its position, and only marks the play source again.
                if (mediaPlayerDelegate.videoInfo != null) {
                    Profile.from = 2;
                    return;
                }
                mediaPlayerDelegate.videoInfo = new VideoUrlInfo();

                // Without a '?' the new VideoUrlInfo stays empty and none of the steps below run,
                // so Profile.from is not set on that path.
                int queryPosition = mUri.indexOf("?");

                if (queryPosition != -1) {
                    // The URL is the part before '?', percent-decoded.
                    mediaPlayerDelegate.videoInfo.setUrl(new String(URLUtil.decode(mUri.substring(0, queryPosition).getBytes())));
                    String[] params = mUri.substring(queryPosition + 1).split("&");
                    for (int i = 0; i < params.length; i++) {
                        String[] param = params[i].split("=");
                        if (param.length > 1 && param[0].trim().equals("vid")) {
                            mediaPlayerDelegate.videoInfo.setVid(param[1].trim());
                        }
                        if (param.length > 1 && param[0].trim().equals("title")) {
                            try {
                                mediaPlayerDelegate.videoInfo.setTitle(URLDecoder.decode(param[1].trim(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // High-end devices get video and player type 5, all others 4. Link playback
                    // then opens straight into full screen.
                    if (Youku.isHighEnd) {
                        Profile.setVideoType_and_PlayerType(5, this);
                    } else {
                        Profile.setVideoType_and_PlayerType(4, this);
                    }
                    Profile.from = 2; // set playfrom
                    pluginManager.onVideoInfoGetted();
                    goFullScreen();
                }
            } else
                Profile.from = 1;
        } else
            Profile.from = 1;
    }

    /**
     * Only phones are forced into an orientation; on tablets both setters do nothing.
     */
    private void setScreenLand() {
        if (!UIUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Logger.d("lelouch", "setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);");
        }
    }

    private void setScreenPortrait() {
        if (!UIUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Compares the live display size, so the answer follows the current rotation.
     */
    private boolean isLand() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        return getOrient.getWidth() > getOrient.getHeight();
    }

    /**
     * Tells the detail fragment which episode is playing, using show_videoseq from the current
     * info, or 0 when there is no info.
     */
    public void setCurrenPlayItem() {
        int pos = 0;
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null)
            pos = mediaPlayerDelegate.videoInfo.getShow_videoseq();
        if (mDetailContentFragment != null)
            mDetailContentFragment.setCurrentPlayPos(pos);
    }

    /**
     * Asks the detail fragment, 300 ms later, to refresh its cache state; each prepared cache item
     * triggers this through mStartCacheOnProcessorPrepared.
     */
    public void upDateCache() {
        if (null != mDetailContentFragment) {
            mDetailContentFragment.mHandler.sendEmptyMessageDelayed(201304, 300);
        }
    }

    /**
     * Starts a lookup and playback of id through the delegate. onResume calls it again after a
     * trip to the 3G settings.
     */
    private void getPlayVideoInfo() {
        mediaPlayerDelegate.playVideo(id);
    }

    /**
     * Looks up the layout views. In landscape the detail column starts hidden; the docked layouts
     * make it visible again.
     */
    private void initLayout() {
        detailFrameLayout = (FrameLayout) findViewById(R.id.fl_detail);
        mContainerLayout = (DetailFrameLayout) findViewById(R.id.ll_detail_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_detail_show);
        if (isLand()) {
            contentLayout.setVisibility(View.GONE);
        }

        smallStub = (FrameLayout) findViewById(R.id.player_stub);
        fullStub = (FrameLayout) findViewById(R.id.full_holder);
        surfaceView = (NewSurfaceView) findViewById(R.id.surface_view);
        surfaceViewAbove = (ImageView) findViewById(R.id.imagevie_above_surface_view);

        initPlayAndSurface();
        bottomInteract = (LinearLayout) findViewById(R.id.ll_detail_play_bottom);

        landLeftLayout = (LinearLayout) findViewById(R.id.ll_leftcontainer);

        layout_loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        mLoading = (Loading) findViewById(R.id.newLoading);

    }

    private void initPlayAndSurface() {
        mediaPlayerDelegate.mediaPlayer = SoftPlayer.getInstance();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(mediaPlayerDelegate.mediaPlayer);
        if (!Youku.isHighEnd) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Replaces whatever the detail column shows with the loading view and starts its animation;
     * dismissLayoutLoading removes the view and stops the animation.
     */
    private void showLayoutLoading() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            if (null != layout_loadingLayout) {
                contentLayout.addView(layout_loadingLayout);
                layout_loadingLayout.setVisibility(View.VISIBLE);
                if (mLoading != null)
                    mLoading.startAnimation();
            }
        }
    }

    private void dismissLayoutLoading() {
        if (null != contentLayout)
            contentLayout.removeView(layout_loadingLayout);

        if (null != layout_loadingLayout)
            layout_loadingLayout.setVisibility(View.GONE);
        if (mLoading != null)
            mLoading.stopAnimation();
    }

    /**
     * Creates the full-screen and interact plugins, with the landscape interact plugin only on
     * tablets, registers them, and installs the player listeners. Playback itself waits for the
     * layout listener added at the end of this method.
     */
    public void initPlayerPart() {
        if (!playerInited) {

            playerInited = true;
            fullPlugin = new PluginFullScreenPlay(this, mediaPlayerDelegate);
            interactPlugin = new InteractPlugin(this, mediaPlayerDelegate);
            if (UIUtils.isTablet(Youku.context)) {
                interactPluginLand = new InteractPluginLand(this, mediaPlayerDelegate);
            }

            // Both interact plugins get the same autoplay flag, so the docked and tablet-landscape
            // controls agree.
            if (!autoPaly) {
                if (interactPlugin != null) {
                    interactPlugin.setAutoPlay(false);
                }
                if (interactPluginLand != null) {
                    interactPluginLand.setAutoPlay(false);
                }
            } else {
                if (interactPlugin != null) {
                    interactPlugin.setAutoPlay(true);
                }
                if (interactPluginLand != null) {
                    interactPluginLand.setAutoPlay(true);
                }
            }

            // The full-screen plugin is registered on fullStub first; the interact plugins go on
            // smallStub at the stored docked sizes.
            pluginManager.addPlugin(fullPlugin, fullStub);
            addInteractPlugin();
            addInteractPluginLand();

            initMediaPlayer();
            mediaPlayerDelegate.mediaPlayer.videoInfo = mediaPlayerDelegate.videoInfo;
            mediaPlayerDelegate.mediaPlayer.setOnSwitchListener(new BaseMediaPlayer.OnSwitchListener() {

                @Override
                public void onSwitch(SurfaceHolder sh, SurfaceHolder lastHolder, int videoWidth, int videoHeight) {

                }

                @Override
                public void onSmall(SurfaceHolder sh) {

                }

                // Only size changes are acted on; switch, small and large events are ignored by
                // this page.
                @Override
                public void onResizeCurrent(int width, int height) {
                    if (mediaPlayerDelegate.mediaPlayer != null && mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
                        SoftPlayer player = (SoftPlayer) mediaPlayerDelegate.mediaPlayer;
                        player.changeVideoSize(width, height);
                    }
                }

                @Override
                public void onLarge(SurfaceHolder sh, int videoWidth, int videoHeight) {

                }
            });
            // The listener waits for a layout pass in which the docked stub has a width and a
            // videoInfo exists, then sizes the player, starts it or shows the paused state, and
            // removes itself so this runs only once.
            ViewTreeObserver vto = smallStub.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (smallStub.getWidth() > 0) {

                        if (mediaPlayerDelegate.videoInfo != null) {
                            // The long side always becomes fullWidth: a 1080x1920 portrait display
                            // gives fullWidth 1920 and fullHeight 1080, the same as a 1920x1080
                            // landscape display.
                            Display display = getWindowManager().getDefaultDisplay();
                            fullWidth = display.getHeight();
                            fullHeight = display.getWidth();
                            if (display.getHeight() > display.getWidth()) {
                                fullWidth = display.getHeight();
                                fullHeight = display.getWidth();
                            } else {
                                fullWidth = display.getWidth();
                                fullHeight = display.getHeight();
                            }

                            // Online play that is not from a link docks the player, except on a
                            // landscape phone, which goes full screen without locking the sensor.
                            // Local play and link play lock landscape full screen.
                            if (!"local".equals(mediaPlayerDelegate.videoInfo.getPlayType()) && Profile.from != 2) {
                                if (!UIUtils.isTablet(NewDetailActivity.this) && isLand()) {
                                    setPlayerFullScreen(false);
                                } else
                                    setPlayerSmall(false);
                            } else {
                                setScreenLand();
                                setPlayerFullScreen(true);
                            }
                            // Removed only after a successful pass, so passes that happen before
                            // the videoInfo arrives leave the listener waiting.
                            ViewTreeObserver obs = smallStub.getViewTreeObserver();
                            obs.removeGlobalOnLayoutListener(this);
                            // With autoplay off, the spinner is hidden and the play/pause control
                            // is shown so the user can start playback.
                            if (autoPaly) {
                                startPlay();
                            } else {
                                if (interactPlugin != null) {
                                    interactPlugin.setAutoPlay(autoPaly);
                                }
                                if (interactPluginLand != null) {
                                    interactPluginLand.setAutoPlay(autoPaly);
                                }
                                fullPlugin.hideLoading();
                                fullPlugin.playPause.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies the mobile-data rule before starting. When not on Wi-Fi, the video is not cached and
     * the default-preferences allowONline3G flag is false, nothing starts: online play that is not
     * local gets a tip, and if Youku's own copy of that flag is also false, the plugins show the
     * 3G tip and a -999 play event is tracked. Otherwise a paused delegate without an ad only has
     * its pause flag cleared, and the player is started or stopped as below.
     */
    public void startPlay() {
        if (!Util.isWifi() && (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo.isCached())
                && !PreferenceManager.getDefaultSharedPreferences(NewDetailActivity.this).getBoolean("allowONline3G", true)) {
            if (Util.hasInternet() && !Util.isWifi() && !isLocalPlay()) {
                if (Youku.getPreferenceBoolean("allowONline3G", true)) {
                    Util.showTips(R.string.detail_no_wifi);
                } else {
                    Util.showTips(R.string.detail_3g_play_toast);

                    set3GTips();
                    Track.onVVBegin(NewDetailActivity.this, id, Youku.GUID, "net", "-999");
                    mediaPlayerDelegate.isSend999 = true;

                }
            }
        } else {

            if (mediaPlayerDelegate != null) {
                if (mediaPlayerDelegate.isPause && !mediaPlayerDelegate.isADShowing) {
                    mediaPlayerDelegate.isPause = false;
                } else {
                    // Without a manual autoplay change, playback starts when autoplay is on, for
                    // links and for local files; otherwise a docked player is stopped and a
                    // full-screen one is left as it is. A manual change always starts.
                    if (!mediaPlayerDelegate.changeAutoPlay) {
                        if (autoPaly || Profile.from == 2 || (mediaPlayerDelegate.videoInfo != null && "local".equals(mediaPlayerDelegate.videoInfo.getPlayType()))) {
                            mediaPlayerDelegate.start();
                        } else {
                            if (!mediaPlayerDelegate.isFullScreen) {
                                mediaPlayerDelegate.stop();
                            }
                        }
                    } else {
                        mediaPlayerDelegate.start();
                    }
                    // An ad that was interrupted resumes at the position saved in onPause.
                    if (mediaPlayerDelegate.isADShowing) {
                        mediaPlayerDelegate.seekTo(position);
                    }
                }
            }

        }
    }

    /**
     * Stretches the docked stub to fill its parent in both directions.
     */
    private void setPadVerticalLayout(){
        if (null != smallStub ) {
            smallStub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Docks the player through a layoutHandler message sent with no delay, so the layout runs
     * after the current message finishes. Tablet landscape sends GET_LAND_PARAMS; everything else
     * switches the container to vertical and sends GET_PORT_PARAMS, whose obj says whether to also
     * request portrait orientation.
     */
    private void setPlayerSmall(boolean setRequsetOreitation) {

        mediaPlayerDelegate.isFullScreen = false;
        if (UIUtils.isTablet(this) && isLand()) {
            layoutHandler.sendEmptyMessageDelayed(GET_LAND_PARAMS, 0);
        } else {
            setVerticalLayout();
            Message message = layoutHandler.obtainMessage();
            message.what = GET_PORT_PARAMS;
            message.obj = setRequsetOreitation;
            layoutHandler.sendMessageDelayed(message, 0);
        }

    }

    /**
     * Used on tablets and on configuration changes. It first drops any queued layout message so
     * only the newest applies, brings back the system UI, and never requests an orientation,
     * because its port message has no obj and is read as false.
     */
    private void setPlayerSmall() {
        layoutHandler.removeCallbacksAndMessages(null);
        mediaPlayerDelegate.isFullScreen = false;
        if (fullPlugin != null)
            fullPlugin.showSystemUI();
        if (UIUtils.isTablet(this) && isLand()) {
            setHorizontalLayout();
            layoutHandler.sendEmptyMessageDelayed(GET_LAND_PARAMS, 0);
        } else {
            setVerticalLayout();
            layoutHandler.sendEmptyMessageDelayed(GET_PORT_PARAMS, 0);
        }
    }

    /**
     * Because super is not called, the bundle gets no view or fragment state, and a recreated page
     * rebuilds everything from its intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }

    /**
     * Pulls video_id, isFromFav and playlist_id from the extras; an empty video_id leaves id as it
     * was. The autoplay preference is read here too, so this must run before initPlayerPart copies
     * autoPaly into the plugins.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            if (null != intent.getExtras()) {
                String tidString = intent.getExtras().getString("video_id");

                isFromFav = intent.getExtras().getBoolean("isFromFav", false);
                if (!DetailUtil.isEmpty(tidString)) {
                    id = tidString;
                    videoDetailLayout.setFetch_id(id);
                }
                playListId = intent.getExtras().getString("playlist_id");
            }

        }

        // When the extras gave no id, the id of the videoInfo passed in is used instead.
        autoPaly = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ifautoplay", true);
        if (DetailUtil.isEmpty(id) && mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            id = mediaPlayerDelegate.videoInfo.getId();
        }
    }

    /**
     * Installs every player callback. Many arrive on player threads, so UI work is moved through
     * runOnUiThread, and the plugin manager and delegate are checked for null because onDestroy
     * clears them.
     */
    private void initMediaPlayer() {
        mediaPlayerDelegate.mediaPlayer = SoftPlayer.getInstance();
        mediaPlayerDelegate.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // A buffering callback that arrives after the activity began finishing releases
                // the raw MediaPlayer directly.
                if (NewDetailActivity.this.isFinishing()) {
                    Logger.e("yuan", "activity is finish but mediaplayer is not release");
                    mp.release();
                } else if (pluginManager != null) {
                    pluginManager.onBufferingUpdateListener(percent);
                }
            }
        });
        mediaPlayerDelegate.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (pluginManager != null) {
                    pluginManager.onCompletionListener();
                    // Covers the last frame with the black overlay when playback completes.
                    setSurfaceBlack();
                }
            }
        });
        mediaPlayerDelegate.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Error 2005 goes to loadingADOverTime and 2004 to the retry alert, both reported
                // as handled. Any other code tracks a -996 load failure, at most once per delegate
                // state, and lets the plugins decide the return value.
                boolean handled = false;
                if (what == 2005) {
                    handled = loadingADOverTime();
                } else if (what == 2004) {
                    alertRetry();
                    handled = true;
                } else {
                    onLoadingFailError();
                    handled = pluginManager == null ? false : pluginManager.onError(what, extra);
                }
                return handled;
            }
        });
        mediaPlayerDelegate.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (pluginManager != null) {
                    pluginManager.onPrepared();
                }
            }
        });
        mediaPlayerDelegate.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mp) {
                if (pluginManager != null) {
                    pluginManager.onSeekComplete();
                }
            }
        });

        mediaPlayerDelegate.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (pluginManager != null) {
                    pluginManager.onVideoSizeChanged(width, height);
                    // The new size is stored on the player first, so the resize below reads it
                    // through getVideoWidth and getVideoHeight.
                    mediaPlayerDelegate.mediaPlayer.updateWidthAndHeight(width, height);

                    // 换线程了
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVideoSize();
                        }
                    });

                }
            }
        });

        mediaPlayerDelegate.mediaPlayer.setOnTimeOutListener(new BaseMediaPlayer.OnTimeOutListener() {

            @Override
            public void onTimeOut() {
                // A timeout releases the player at once. The tracking and failure steps move to
                // the UI thread, while the plugins are told from this thread.
                if (mediaPlayerDelegate != null) {
                    mediaPlayerDelegate.release();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Track.pause();
                            onLoadingFailError();
                        }
                    });

                    if (pluginManager != null) {
                        pluginManager.onTimeout();
                    }
                }

            }

        });

        mediaPlayerDelegate.mediaPlayer.setOnCurrentPositionUpdateListener(new BaseMediaPlayer.OnCurrentPositionUpdateListener() {

            @Override
            public void onCurrentPositionUpdate(final int currentPosition) {
                // 注意：这个线程是非主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.videoAdvInfo != null
                                && mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL != null) {
                            // Every SU stat of every ad is checked on each update. A null or
                            // non-numeric T makes Integer.valueOf throw NumberFormatException,
                            // which is caught so that stat is skipped.
                            for (AdvInfo advInfo : mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL) {
                                if (advInfo.SU != null) {
                                    for (Stat stat : advInfo.SU) {
                                        // Positions are in milliseconds and stat.T in whole
                                        // seconds, so 12999 ms matches time "12". Several updates
                                        // inside the same second can each match.
                                        try {
                                            if (currentPosition / 1000 == Integer.valueOf(stat.T)) {
                                                new DisposableHttpTask(stat.U).start();
                                            }
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }

                            }
                        }
                        // Every update, with or without ads, moves the plugins' progress.
                        if (pluginManager != null) {
                            pluginManager.onCurrentPositionChange(currentPosition);
                            if (mediaPlayerDelegate.videoInfo != null && !mediaPlayerDelegate.videoInfo.isCached()) {
                                if (Util.isWifi()) {
                                }
                            }
                        }
                    }
                });

            }
        });

        mediaPlayerDelegate.mediaPlayer.setOnLoadingListener(new BaseMediaPlayer.OnLoadingListener() {
            @Override
            public void onLoading() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pluginManager != null) {
                            // The loading start is tracked with the current position before the
                            // plugins show the spinner.
                            Track.onPlayLoadingStart(mediaPlayerDelegate.mediaPlayer.getCurrentPosition());
                            pluginManager.onLoading();
                        }
                    }
                });
            }

            @Override
            public void onLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While an ad plays the plugins keep the ad view, so onLoaded is not
                        // forwarded to them.
                        if (pluginManager != null && !mediaPlayerDelegate.isADShowing) {
                            pluginManager.onLoaded();
                        }
                    }
                });
                // From here the code runs on the listener's own thread, not inside the posted
                // runnable.
                Track.onChangVideoQualityEnd(NewDetailActivity.this);
                Track.onPlayLoadingEnd();
                if (mediaPlayerDelegate != null) {
                    mediaPlayerDelegate.isStartPlay = true;
                    // Only the first load of each video seeks to the saved history position and
                    // reports the play start if it was not already sent. isFirstLoaded is reset by
                    // onPause and by series clicks, so those cases seek again.
                    if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isFirstLoaded == false) {
                        id = mediaPlayerDelegate.videoInfo.getVid();
                        mediaPlayerDelegate.seekToHistory();
                        mediaPlayerDelegate.videoInfo.isFirstLoaded = true;

                        if (!mediaPlayerDelegate.videoInfo.IsSendVV) {
                            mediaPlayerDelegate.onVVBegin();
                        }
                    }
                }

                // Runs once per activity, for playback that is not local and when video_lock is
                // off. Since isFromLocal() is false here, the local-play clause cannot hold, so
                // only phones switch to sensor orientation; firstLoaded is set either way.
                if (firstLoaded == false && !isFromLocal() && !Youku.getPreferenceBoolean("video_lock", false)) {
                    if ((mediaPlayerDelegate != null && !mediaPlayerDelegate.isFullScreen && mediaPlayerDelegate.videoInfo != null && "local"
                            .equals(mediaPlayerDelegate.videoInfo.getPlayType())) || !UIUtils.isTablet(NewDetailActivity.this)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    Logger.d("lelouch",
                            "onLoaded setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);");
                    firstLoaded = true;
                }
            }

            @Override
            public void notifyChangeVideoQuality() {
                if (pluginManager != null) {
                    pluginManager.notifyChangeQuality();
                }
            }
        });

        // The ad, countdown, real-start, loading-status and second position callbacks exist only
        // on SoftPlayer.
        if (mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
            ((SoftPlayer) mediaPlayerDelegate.mediaPlayer).setOnADPlayListener(new OriginalMediaPlayer.OnADPlayListener() {
                // Ad start sets isADShowing, reveals the surface, shows the ad overlays without a
                // play button, hides the spinner, and sends the SUS start beacons of every ad. It
                // returns false.
                public boolean onStartPlayAD() {
                    Logger.d("NewDetailActivity.initMediaPlayer().new OnADPlayListener() {...}#onStartPlayAD()",
                            "onstartPlayAD");
                    if (mediaPlayerDelegate != null) {
                        mediaPlayerDelegate.isADShowing = true;
                    }
                    setSurfaceVisibale();
                    updatepluginOnAdStart(false);
                    if (pluginManager != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onLoaded();
                            }
                        });
                    }
                    if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null &&
                            mediaPlayerDelegate.videoInfo.videoAdvInfo != null && mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL != null) {
                        for (AdvInfo advInfo : mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL) {
                            if (advInfo.SUS != null) {
                                for (Stat stat : advInfo.SUS) {
                                    Logger.d("DisposableHttpTask", "前贴广告播放开始播放SUS:" + stat.U);
                                    new DisposableHttpTask(stat.U).start();
                                }
                            }
                        }
                    }
                    return false;
                }

                // Ad end clears isADShowing, hides the overlays and blackens the surface, then
                // sends every ad's SUE beacons followed by every SU beacon whatever its time. A
                // null video info or ad list throws inside the try and skips both loops, and the
                // plugins still switch to loading for the main video.
                public boolean onEndPlayAD() {
                    Logger.d("NewDetailActivity.initMediaPlayer().new OnADPlayListener() {...}#onStartPlayAD()",
                            "onendPlayAD");
                    try {
                        if (mediaPlayerDelegate != null) {
                            mediaPlayerDelegate.isADShowing = false;
                        }
                        updatepluginOnAdEnd();
                        setSurfaceBlack();
                        for (AdvInfo advInfo : mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL) {
                            if (advInfo.SUE != null) {
                                for (Stat stat : advInfo.SUE) {
                                    new DisposableHttpTask(stat.U).start();
                                }
                            }
                        }
                        for (AdvInfo advInfo : mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL) {
                            if (advInfo.SU != null) {
                                for (Stat stat : advInfo.SU) {
                                    new DisposableHttpTask(stat.U).start();
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (pluginManager != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onLoading();
                            }
                        });
                    }
                    return false;
                }
            });

            ((SoftPlayer) mediaPlayerDelegate.mediaPlayer).setOnADCountListener(new OriginalMediaPlayer.OnADCountListener() {
                // Each tick hides the spinner and passes the remaining count to updateADcount,
                // which ignores values of 0 or less.
                public void onCountUpdate(int count) {
                    if (pluginManager != null) {
                        NewDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onLoaded();
                            }
                        });
                    }
                    updateADcount(count);
                }
            });
            ((SoftPlayer) mediaPlayerDelegate.mediaPlayer).setOnRealVideoStartListener(new OriginalMediaPlayer.OnRealVideoStartListener() {

                // When the main video starts after any ads, this uncovers the surface, clears
                // isADShowing, seeks to the stored progress only when it is above 1000 ms (800 ms
                // causes no seek), and reports the play start unless it was already sent.
                @Override
                public void onRealVideoStart() {
                    setSurfaceVisibale();
                    if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
                        mediaPlayerDelegate.isADShowing = false;
                        Logger.e("NewDetailActivity", "onRealVideoStart" + mediaPlayerDelegate.videoInfo.IsSendVV);
                    } else {
                        Logger.e("NewDetailActivity", "onRealVideoStart mediaPlayerDelegate空指针");
                    }
                    if (mediaPlayerDelegate != null) {
                        if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.getProgress() > 1000) {
                            mediaPlayerDelegate.seekTo(mediaPlayerDelegate.videoInfo.getProgress());
                            Logger.e("", "SEEK TO" + mediaPlayerDelegate.videoInfo.getProgress());
                        }
                        if (mediaPlayerDelegate.videoInfo != null && !mediaPlayerDelegate.videoInfo.IsSendVV) {
                            mediaPlayerDelegate.onVVBegin();
                        }
                    }
                    if (pluginManager != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onLoaded();
                                pluginManager.onRealVideoStart();
                            }
                        });
                    }
                }
            });

            ((SoftPlayer) mediaPlayerDelegate.mediaPlayer).setOnLodingStatusListener(new OriginalMediaPlayer.OnLodingStatusListener() {
                // A loading start from the native player is tracked and then shown as the spinner.
                @Override
                public void onStartLoading() {
                    Logger.e("NewDetailActivity", "onStartLoading");
                    if (pluginManager != null) {
                        Track.onPlayLoadingStart(mediaPlayerDelegate.mediaPlayer.getCurrentPosition());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pluginManager != null) {
                                    pluginManager.onLoading();
                                }
                            }
                        });
                    }
                }

                // Mirrors onLoaded, but without seekToHistory or the play-start report, and it
                // marks isFirstLoaded on every call.
                @Override
                public void onEndLoading() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pluginManager != null) {
                                pluginManager.onLoaded();
                            }
                        }
                    });

                    Track.onChangVideoQualityEnd(NewDetailActivity.this);
                    Track.onPlayLoadingEnd();
                    if (mediaPlayerDelegate != null) {
                        mediaPlayerDelegate.isStartPlay = true;
                        if (mediaPlayerDelegate.videoInfo != null) {
                            id = mediaPlayerDelegate.videoInfo.getVid();
                            mediaPlayerDelegate.videoInfo.isFirstLoaded = true;
                        }
                    }
                    if (firstLoaded == false && !isFromLocal() && !Youku.getPreferenceBoolean("video_lock", false)) {
                        if ((mediaPlayerDelegate != null && !mediaPlayerDelegate.isFullScreen && mediaPlayerDelegate.videoInfo != null && "local"
                                .equals(mediaPlayerDelegate.videoInfo.getPlayType())) || !UIUtils.isTablet(NewDetailActivity.this)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                        Logger.d("lelouch",
                                "onLoaded setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);");
                        firstLoaded = true;
                    }
                }
            });

            ((SoftPlayer) mediaPlayerDelegate.mediaPlayer)
                    .setUplayerOnCurrentPositionUpdateListener(new OriginalMediaPlayer.OnCurrentPositionUpdateListener() {
                        @Override
                        public void onCurrentPositionUpdate(final int currentPosition) {
                            Logger.e("NewDetailActivity", "onCurrentPositionUpdate-->" + currentPosition);
                            // Repeats of the last position, and updates that come after release,
                            // are dropped before any work is queued for the UI thread.
                            if (currentPosition == mediaPlayerDelegate.lastPosition || mediaPlayerDelegate.isReleased) {
                                return;
                            }
                            mediaPlayerDelegate.lastPosition = currentPosition;
                            // 注意：这个线程是非主线程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or non-numeric stat.T cannot stop the position
                                    // update: it is skipped or swallowed here, and the plugins
                                    // below still get the position.
                                    try {
                                        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null
                                                && mediaPlayerDelegate.videoInfo.videoAdvInfo != null
                                                && mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL != null) {
                                            for (AdvInfo advInfo : mediaPlayerDelegate.videoInfo.videoAdvInfo.VAL) {
                                                if (advInfo != null && advInfo.SU != null) {
                                                    for (Stat stat : advInfo.SU) {
                                                        if (stat.T != null) {
                                                            if (currentPosition / 1000 == Integer.valueOf(stat.T)) {
                                                                new DisposableHttpTask(stat.U).start();
                                                            }
                                                            Logger.d("DisposableHttpTask NewDetailActivity.initMediaPlayer().new OnCurrentPositionUpdateListener() {...}.onCurrentPositionUpdate(...).new Runnable() {...}#run()", "SU:" + stat.U);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    if (pluginManager != null) {
                                        pluginManager.onCurrentPositionChange(currentPosition);
                                        if (mediaPlayerDelegate.videoInfo != null && !mediaPlayerDelegate.videoInfo.isCached()) {
                                            if (Util.isWifi()) {
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    });
        }
    }

    /**
     * Request 201 with result 202 and a current video reads the chosen video_id and turns autoplay
     * on. A replay restarts through playVideo with the previous play type and -1; otherwise the
     * video is loaded as online through goRelatedVideo. Any other result for request 201 finishes
     * this page. After a login started by share(), the share is run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            if (resultCode == 202 && mediaPlayerDelegate.videoInfo != null) {
                id = data.getStringExtra("video_id");
                boolean replay = data.getBooleanExtra("replay", false);
                // The play type is saved before clear() is called on the info.
                String playType = mediaPlayerDelegate.videoInfo.playType;
                mediaPlayerDelegate.videoInfo.clear();
                onPause = false;
                autoPaly = true;
                if (replay) {
                    mediaPlayerDelegate.playVideo(id, "local".equals(playType), -1);
                } else {
                    mediaPlayerDelegate.videoInfo.playType = "net";
                    goRelatedVideo(id);
                }
            } else
                finish();
        } else if (LOGIN_REQUEST == requestCode && RESULT_OK == resultCode) {
            shareVideo();
        }
    }

    /**
     * Shares only when a vid exists; the last argument is true on phones and false on tablets.
     */
    private void shareVideo() {
        if (null != mediaPlayerDelegate && null != mediaPlayerDelegate.videoInfo
                && null != mediaPlayerDelegate.videoInfo.getVid()) {
            Youku.shareVideo(NewDetailActivity.this, mediaPlayerDelegate.videoInfo.getVid(),
                    mediaPlayerDelegate.videoInfo.getTitle(), !UIUtils.isTablet(NewDetailActivity.this));
        }
    }

    /**
     * Fetches the detail for id. An empty id goes straight to message 206, the empty view.
     * Otherwise the column shows the loading view while the request runs; the reply is parsed into
     * videoDetailLayout and answered with 205, while a failure, an empty result or any parse
     * exception answers with 206.
     */
    public void getDetailLayoutData() {
        if (DetailUtil.isEmpty(id)) {
            if (detailHandler != null)
                detailHandler.sendEmptyMessage(206);
        } else {
            showLayoutLoading();
            // A new DetailLayout is made for each request, so the previous video's fields are gone
            // before the reply arrives.
            videoDetailLayout = new DetailLayout();
            String urlString;
            // A non-empty playListId selects the playlist URL; null and empty both mean a single
            // video.
            if (playListId != null && playListId.length() != 0) {
                urlString = URLContainer.getDetailSpecialLayout(id, playListId);
            } else {
                urlString = URLContainer.getDetailLayout(id);
            }
            Logger.e("detailurlstring", urlString);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(urlString);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager manager) {
                    // Replies that arrive while the page is finishing are dropped.
                    if (!isFinishing()) {
                        String str = manager.getDataString();
                        try {
                            // All fields live under the detail key. A missing key posts 206 and a
                            // failure tip.
                            JSONObject jsonObject = JSONObject.parseObject(str).getJSONObject("detail");
                            if (jsonObject == null) {
                                if (detailHandler != null)
                                    detailHandler.sendEmptyMessage(206);
                                DetailUtil.showFailedMsg("数据为空");
                            } else {

                                videoDetailLayout.setFetch_id(id);
                                videoDetailLayout.setEpisode_total(DetailUtil.getJsonInt(jsonObject, "episode_total"));
                                videoDetailLayout.setTitle(DetailUtil.getJsonValue(jsonObject, "title"));
                                // Single videos take their tag type and a type code from initType;
                                // playlists get the special tag, type 406 and the playlist id.
                                if (playListId == null || playListId.length() <= 0) {
                                    videoDetailLayout.setTag_type(DetailUtil.getJsonValue(jsonObject, "tag_type"));
                                    videoDetailLayout.setType(initType());
                                    videoDetailLayout.setDesc(DetailUtil.getJsonValue(jsonObject, "desc"));
                                } else {
                                    videoDetailLayout.setTag_type(getResources().getString(R.string.detail_special));
                                    videoDetailLayout.setType(406);
                                    videoDetailLayout.setDesc(DetailUtil.getJsonValue(jsonObject, "desc"));
                                    videoDetailLayout.playList_id = playListId;
                                }

                                videoDetailLayout.setId(DetailUtil.getJsonValue(jsonObject, "videoid"));
                                videoDetailLayout.setPlayIdString(DetailUtil.getJsonValue(jsonObject, "videoid"));
                                videoDetailLayout.setShowid(DetailUtil.getJsonValue(jsonObject, "showid"));
                                videoDetailLayout.setCommentTimes(DetailUtil.getJsonInt(jsonObject, "total_comment"));
                                videoDetailLayout.setFavTimes(DetailUtil.getJsonInt(jsonObject, "total_fav"));
                                videoDetailLayout.setSearchTimes(DetailUtil.getJsonInt(jsonObject, "showtotal_search"));
                                videoDetailLayout.setPlayTimes(DetailUtil.getJsonValue(jsonObject, "total_vv"));
                                videoDetailLayout.setImageString(DetailUtil.getJsonValue(jsonObject, "img_default"));
                                videoDetailLayout.setRate(DetailUtil.formatFloat(DetailUtil.getJsonDouble(jsonObject, "reputation")));
                                videoDetailLayout.setDouban_rate(DetailUtil.formatFloat(DetailUtil.getJsonDouble(jsonObject, "douban_rating")));
                                videoDetailLayout.setLimit(DetailUtil.getLimit(DetailUtil.getJsonInt(jsonObject, "limit")));
                                if (jsonObject.containsKey("completed"))
                                    videoDetailLayout.setComplete(DetailUtil.getJsonInt(jsonObject, "completed"));

                                // Array fields are joined with '/': a director array of two names
                                // becomes name1/name2. Absent keys leave the field unset.
                                if (jsonObject.containsKey("director")) {
                                    ArrayList<String> directors = DetailUtil.getJsonStrings(jsonObject.getJSONArray("director"));
                                    videoDetailLayout.setDirectors(DetailUtil.listToString(directors, "/"));
                                }
                                if (jsonObject.containsKey("performer")) {
                                    ArrayList<String> actors = DetailUtil.getJsonStrings(jsonObject.getJSONArray("performer"));
                                    videoDetailLayout.setActors(DetailUtil.listToString(actors, "/"));
                                }
                                if (jsonObject.containsKey("host")) {
                                    ArrayList<String> hosts = DetailUtil.getJsonStrings(jsonObject.getJSONArray("host"));
                                    videoDetailLayout.setHost(DetailUtil.listToString(hosts, "/"));
                                }
                                if (jsonObject.containsKey("area")) {
                                    ArrayList<String> areas = DetailUtil.getJsonStrings(jsonObject.getJSONArray("area"));
                                    videoDetailLayout.setArea(DetailUtil.listToString(areas, "/"));
                                }

                                if (jsonObject.containsKey("original")) {
                                    ArrayList<String> original = DetailUtil.getJsonStrings(jsonObject.getJSONArray("original"));
                                    videoDetailLayout.setOriginal(DetailUtil.listToString(original, "/"));
                                }

                                if (jsonObject.containsKey("voice")) {
                                    ArrayList<String> voice = DetailUtil.getJsonStrings(jsonObject.getJSONArray("voice"));
                                    videoDetailLayout.setVoice(DetailUtil.listToString(voice, "/"));
                                }

                                if (jsonObject.containsKey("singer")) {
                                    ArrayList<String> singer = DetailUtil.getJsonStrings(jsonObject.getJSONArray("singer"));
                                    videoDetailLayout.setSingers(DetailUtil.listToString(singer, "/"));
                                }
                                if (jsonObject.containsKey("showlength")) {
                                    videoDetailLayout.setDuation(DetailUtil.getJsonInt(jsonObject, "showlength"));
                                }
                                if (jsonObject.containsKey("username")) {
                                    videoDetailLayout.setUsername(DetailUtil.getJsonValue(jsonObject, "username"));
                                }
                                if (jsonObject.containsKey("genre")) {
                                    ArrayList<String> genres = DetailUtil.getJsonStrings(jsonObject.getJSONArray("genre"));
                                    videoDetailLayout.setGenre(DetailUtil.listToString(genres, "/"));
                                }
                                if (jsonObject.containsKey("production")) {
                                    ArrayList<String> production = DetailUtil.getJsonStrings(jsonObject.getJSONArray("production"));
                                    videoDetailLayout.setPublisher(DetailUtil.listToString(production, "/"));
                                }
                                if (jsonObject.containsKey("teacher")) {
                                    ArrayList<String> production = DetailUtil.getJsonStrings(jsonObject.getJSONArray("teacher"));
                                    videoDetailLayout.setTeacher(DetailUtil.listToString(production, "/"));
                                }
                                // Posting 205 moves the fragment inflation onto the main thread.
                                if (detailHandler != null) {
                                    detailHandler.sendEmptyMessage(205);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("-----------------TAGAGAGAGA", e.toString());
                            if (detailHandler != null)
                                detailHandler.sendEmptyMessage(206);
                        }
                    }
                }

                @Override
                public void onFailed(String errorCode) {
                    // A failure shows the error message, and 206 puts up the empty view, whose
                    // image retries the request when tapped.
                    DetailUtil.showFailedMsg(errorCode);
                    if (detailHandler != null)
                        detailHandler.sendEmptyMessage(206);
                }
            });
        }
    }

    /**
     * Switches the page to another video. The player is released and marked unloaded, the detail
     * column is emptied and the old fragment is removed, so inflateTabContent can add a new one.
     */
    private void goRelatedVideo(final String id) {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.release();
            mediaPlayerDelegate.setFirstUnloaded();
        }
        if (contentLayout != null)
            contentLayout.removeAllViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mDetailContentFragment != null) {
            transaction.remove(mDetailContentFragment);
        }

        // Any exception from the commit is swallowed so the switch goes on.
        try {
            transaction.commit();
        } catch (Exception e) {
        }

        // Clearing detailHandler drops queued results, such as a pending 205 for the previous
        // video. The new video starts 200 ms later with playListId cleared, so it is fetched as a
        // single video.
        if (detailHandler != null) {
            detailHandler.removeCallbacksAndMessages(null);
            detailHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewDetailActivity.this.id = id;
                    playListId = null;
                    mediaPlayerDelegate.playVideo(id);
                    getDetailLayoutData();
                    clearUpDown();
                }
            }, 200);
        }
    }

    /**
     * Forwards a comment refresh tag to the fragment; nothing happens until the fragment exists.
     */
    public void goUpdateComments(String tag) {
        if (mDetailContentFragment != null)
            mDetailContentFragment.upDateVideoComment(tag);
    }

    private com.youku.ui.fragment.DetailContentFragment mDetailContentFragment = null;

    /**
     * Builds a DetailContentFragment from the parsed detail and adds it to the detail column. Any
     * failure is swallowed and leaves the column empty.
     */
    private void inflateTabContent() {
        if (null != videoDetailLayout) {
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable("video", videoDetailLayout);
                bundle.putString("fetch_id", videoDetailLayout.getFetch_id());
                bundle.putString("show_id", videoDetailLayout.getShowid());
                bundle.putString("video_id", videoDetailLayout.getId());
                bundle.putInt("video_type", videoDetailLayout.getType());
                bundle.putString("imagestring", videoDetailLayout.getImageString());
                bundle.putString("playlist_id", playListId);
                bundle.putInt("limit", videoDetailLayout.getLimit());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                mDetailContentFragment = new DetailContentFragment(bundle, this, mSeriesItemClickListener);
                transaction.add(R.id.ll_detail_show, mDetailContentFragment);
                transaction.commit();
            } catch (Exception e) {
            }
        }

    }

    /***
     * 切换视频回调接口
     */
    SeriesItemClickListener mSeriesItemClickListener = new SeriesItemClickListener() {
        // Ends the current play report before anything else, even when the click is ignored for a
        // null entry or for the episode already playing. Otherwise both plugins' play state and
        // the vote buttons are reset and the new id plays with autoplay on.
        @Override
        public void onSeriesItemClick(final DetailVideoSeriesList video) {
            if (mediaPlayerDelegate != null) {
                mediaPlayerDelegate.onVVEnd();
                mediaPlayerDelegate.isADShowing = false;
            }
            if (null == video || video.getId() == null) {

                return;
            }

            if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
                String tmpidString = mediaPlayerDelegate.videoInfo.getVid();
                // A click on the episode already playing stops here, after onVVEnd has run.
                if (video.getId().equals(tmpidString)) {

                    return;
                }

            }
            if (interactPlugin != null)

            {
                interactPlugin.clearUpDown();
                interactPlugin.clearPlayState();
            }

            if (interactPluginLand != null) {
                interactPluginLand.clearPlayState();
            }
            clearUpDown();
            if (mediaPlayerDelegate != null) {
                NewDetailActivity.this.id = video.getId();
                autoPaly = true;
                Track.setplayCompleted(false);
                mediaPlayerDelegate.isStartPlay = false;
                if (mediaPlayerDelegate.videoInfo != null){
                    // The info is cleared and marked not loaded, so the next onLoaded seeks to
                    // that episode's history and reports a new play.
                    mediaPlayerDelegate.videoInfo.clear();
                    mediaPlayerDelegate.videoInfo.isFirstLoaded = false;
                }

                mediaPlayerDelegate.playVideo(NewDetailActivity.this.id);
            }
            if (mDetailContentFragment != null)
                mDetailContentFragment.setCurrentPlayPos(video.getShow_videoseq());
            YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("剧集列表选集","详情页");

        }

        // Releases only the raw player, not the delegate, and opens the cache page 1001 ms later.
        @Override
        public void onGoCachedList() {
            if (null != mediaPlayerDelegate.mediaPlayer)
                mediaPlayerDelegate.mediaPlayer.release();
            if (detailHandler != null) {
                detailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent qIntent = new Intent();
                        qIntent.setClass(NewDetailActivity.this, CachePageActivity.class);
                        startActivity(qIntent);
                    }

                }, 1001);
            }

        }

        // Ends the current play report and clears the ad flag before goRelatedVideo releases the
        // player.
        @Override
        public void onGoRelatedVideo(String id) {

            if (null != mediaPlayerDelegate) {
                mediaPlayerDelegate.isADShowing = false;
                mediaPlayerDelegate.onVVEnd();
            }
            goRelatedVideo(id);
        }

        // Releases through the delegate and marks it unloaded, then opens the cache page for a
        // result with request 2041 after 500 ms.
        @Override
        public void onGoLocalCache() {
            if (null != mediaPlayerDelegate) {
                mediaPlayerDelegate.release();
                mediaPlayerDelegate.setFirstUnloaded();
            }
            if (detailHandler != null) {
                detailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent qIntent = new Intent();
                        qIntent.setClass(NewDetailActivity.this, CachePageActivity.class);
                        startActivityForResult(qIntent, 2041);
                    }

                }, 500);
            }
        }

        // time is in seconds, so 90 seeks to 90000 ms. Values of 0 or less are ignored, and so is
        // any click while an ad plays.
        @Override
        public void onSeriesPointsItemClick(int time) {

            if (mediaPlayerDelegate != null && mediaPlayerDelegate.mediaPlayer != null && time > 0
                    && mediaPlayerDelegate.isADShowing == false) {
                mediaPlayerDelegate.mediaPlayer.seekTo(time * 1000);
            }

        }
    };

    private void clearEmptyTab() {
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.detail_layout_no_results, null);
        if (contentLayout != null) {
            contentLayout.removeView(emptyView);
        }
    }

    /**
     * Shows the no-results view across the detail column; tapping its image requests the detail
     * again and removes the view.
     */
    private void setEmptyTab() {
        clearEmptyTab();
        final View emptyView = LayoutInflater.from(this).inflate(R.layout.detail_layout_no_results, null);
        if (contentLayout != null) {
            contentLayout.removeView(emptyView);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            contentLayout.addView(emptyView, mParams);

        }
        if (emptyView != null) {
            ImageView emtyImageView = (ImageView) emptyView.findViewById(R.id.iv_no_result);
            if (emtyImageView != null) {
                emtyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetailLayoutData();
                        contentLayout.removeView(emptyView);
                    }
                });
            }
        }
    }

    /**
     * Maps the tag type to a code by comparing it with the string resources, and uses
     * episode_total to pick between paired codes. Example: the TV tag with 40 episodes gives 304,
     * and with 1 episode 303. Music always gives 309 and UGC 404, and a tag that matches nothing
     * gives 0.
     */
    private int initType() {
        int type = 0;
        if (videoDetailLayout == null) {
            return type;
        }
        String videoTypeString = videoDetailLayout.getTag_type();
        int episode_total = videoDetailLayout.getEpisode_total();
        if (this.getResources().getString(R.string.detail_tv).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 304;
            } else {
                type = 303;
            }
        } else if (this.getResources().getString(R.string.detail_movie).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 302;
            } else {
                type = 301;
            }
        } else if (this.getResources().getString(R.string.detail_variety).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 306;
            } else {
                type = 305;
            }
        } else if (this.getResources().getString(R.string.detail_cartoon).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 308;
            } else {
                type = 307;
            }
        }
        else if (this.getResources().getString(R.string.detail_music).equals(videoTypeString)) {
            type = 309;
        }
        else if (this.getResources().getString(R.string.detail_memory).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 400;
            } else {
                type = 401;
            }
        }else if (this.getResources().getString(R.string.detail_education).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 403;
            } else {
                type = 402;
            }
        }else if (this.getResources().getString(R.string.detail_ugc).equals(videoTypeString)) {
            type = 404;
        }else if (this.getResources().getString(R.string.detail_special).equals(videoTypeString)) {
            if (episode_total > 1) {
                type = 406;
            } else {
                type = 405;
            }
        }
        return type;
    }

    /**
     * One-shot flag for switching to sensor orientation after the first load.
     */
    private boolean firstLoaded = false;
    /**
     * Each action answers to three ids: its icon, its label and its tablet-landscape row. Up and
     * down first refresh video_id and check the stored vote, so a repeated vote only shows a tip;
     * otherwise the request is sent and the button takes its voted look before the reply arrives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_detail_up:
                case R.id.tv_detail_up:
                case R.id.ll_interact_up_land:
                    getCurrentVid();
                    if (!isUpdown(1)) {
                        upVideo();
                        setUp();
                    }
                    break;
                case R.id.iv_detail_down:
                case R.id.tv_detail_down:
                case R.id.ll_interact_down_land:
                    getCurrentVid();
                    if (!isUpdown(-1)) {
                        downVideo();
                        setDown();
                    }
                    break;
                case R.id.iv_detail_favorite:
                case R.id.tv_detail_favorite:
                case R.id.ll_interact_fav_land:
                    getCurrentVid();
                    favoriteVideo();
                    break;

                case R.id.ll_interact_cache:
                case R.id.iv_detail_cache:
                case R.id.ll_interact_cache_land:
                    getCurrentVid();
                    startCache();
                    break;

                case R.id.iv_detail_share:
                case R.id.tv_detail_share:
                case R.id.ll_interact_share_land:
                    share();
                    break;
                case R.id.ll_interact_index:
                case R.id.iv_detail_index:
                case R.id.ll_interact_index_land:
                    if (interactPluginLand != null)

                        interactPluginLand.showIndex();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Each prepared cache item makes the fragment refresh its cache display through upDateCache.
     */
    private IDownload.OnPreparedCallback mStartCacheOnProcessorPrepared = new IDownload.OnPreparedCallback() {
        @Override
        public void onOnePrepared() {
            upDateCache();
        }

        @Override
        public void onAllPrepared() {
        }
    };

    /**
     * Releases the player and records what resume needs. Anything queued on the static handler is
     * dropped, and the network receiver is unregistered.
     */
    @Override
    protected void onPause() {
        Logger.d("NewDetailActivity#onPause()", "onpause");
        onPause = true;
        super.onPause();

        // Marks a pause that came before the first frame.
        if (fullPlugin != null && !fullPlugin.firstLoaded && !fullPlugin.hasGotoEnd) {
            pauseBeforeLoaded = true;
        }
        
        if (mediaPlayerDelegate.isADShowing) {
            updatepluginOnAdEnd();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mediaPlayerDelegate != null && mediaPlayerDelegate.hasRight) {
            // The position saved here feeds onResume's seek and startPlay's seek back into an
            // interrupted ad.
            position = mediaPlayerDelegate.getCurrentPosition();
            mediaPlayerDelegate.isPause = true;
            mediaPlayerDelegate.release();
            if (null != mediaPlayerDelegate.videoInfo) {
                // Resetting isFirstLoaded makes the next onLoaded run seekToHistory again.
                mediaPlayerDelegate.videoInfo.isFirstLoaded = false;
            }
            mediaPlayerDelegate.onChangeOrient = true;
            // Unless an ad was showing, the ad info is dropped from the video.
            if (!mediaPlayerDelegate.isADShowing && mediaPlayerDelegate.videoInfo != null) {
                mediaPlayerDelegate.videoInfo.videoAdvInfo = null;
            }

        }
        // Without playback rights the player is not released here; its surface callback is
        // detached instead.
        if (surfaceHolder != null && mediaPlayerDelegate.mediaPlayer != null && !mediaPlayerDelegate.hasRight)
            surfaceHolder.removeCallback(mediaPlayerDelegate.mediaPlayer);
        Track.pause();
        // The receiver is registered only in onResume. Unregistering one that is not registered
        // throws, and that is ignored here.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * A new intent for the running page switches to its video_id through goRelatedVideo; the
     * intent must carry extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.e("NewDetailActivity", "onNewIntent" + this.id);
        super.onNewIntent(intent);
        String id = intent.getExtras().getString("video_id");
        Logger.e("NewDetailActivity", "onNewIntent after" + id);
        goRelatedVideo(id);
    }

    /**
     * -1 means no saved position; onResume seeks only to positive values.
     */
    int position = -1;

    /**
     * Restores playback and re-registers the network receiver. Without playback rights it returns
     * early, right after re-reading the link.
     */
    @Override
    protected void onResume() {
        onPause = false;
        setTitle("");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        super.onResume();
        playNoRightVideo();
        // Without rights nothing below runs: no restart, no plugin reset and no network receiver.
        if (mediaPlayerDelegate != null && !mediaPlayerDelegate.hasRight) {
            return;
        }
        if (Track.isTrackChangeVideoQualtiy())
            Track.setChangeVideoQualityStartTime(System.nanoTime() / 1000000);

        if (handler != null) {
            // The restart waits 100 ms on the static handler. An interrupted ad only gets its
            // overlays back with a play button; otherwise playback restarts and seeks to the saved
            // position when it is positive and at least 2000 ms before the end. Example: with a
            // 600000 ms duration, a position of 599000 ms gives no seek.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceHolder = surfaceView.getHolder();
                    if (mediaPlayerDelegate != null && surfaceHolder != null) {
                        if (mediaPlayerDelegate.isADShowing) {
                            updatepluginOnAdStart(true);
                        } else if (mediaPlayerDelegate.videoInfo != null && !mediaPlayerDelegate.isPause) {
                            startPlay();
                            if (position > 0 && position <= mediaPlayerDelegate.videoInfo.getDurationMills() - 2000) {
                                mediaPlayerDelegate.seekTo(position);
                            }
                        }

                    }
                }
            }, 100);
        }

        // Coming back from the 3G settings fetches the video info again.
        if (mediaPlayerDelegate.goFor3gSetting) {
            getPlayVideoInfo();
        }
        if (interactPlugin != null) {
            interactPlugin.back();
        }

        if (interactPluginLand != null) {
            interactPluginLand.back();
        }

        if (fullPlugin != null) {
            fullPlugin.back();
        }

        pauseBeforeLoaded = false;
        mediaPlayerDelegate.dialogShowing = false;

        mediaPlayerDelegate.goFor3gSetting = false;
        // Connectivity changes are handled only between this resume and the next pause.
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, mFilter);
    }

    /**
     * Tears down the page after super.onDestroy. The player listeners and surface callback are
     * detached, both handlers are emptied, and every view, plugin and delegate field is nulled, so
     * callbacks that arrive later find nulls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Track.clear();
        
        // Any exception in this block is swallowed, so the field clearing below still runs.
        try {
            if (surfaceHolder != null && mediaPlayerDelegate.mediaPlayer != null) {
                mediaPlayerDelegate.mediaPlayer.clearListener();
                surfaceHolder.removeCallback(mediaPlayerDelegate.mediaPlayer);
            }

            mediaPlayerDelegate.mediaPlayer = null;
            if (mediaPlayerDelegate != null) {
                mediaPlayerDelegate.release();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (detailHandler != null) {
                detailHandler.removeCallbacksAndMessages(null);
                detailHandler = null;
            }
        } catch (Exception e) {
        }
        orientationHelper.disableListener();

        position = -1;
        videoDetailLayout = null;
        mDetailContentFragment = null;
        if (interactPlugin != null)
            interactPlugin.clear();

        interactPlugin = null;
        interactPluginLand = null;
        pluginManager = null;
        fullPlugin = null;

        mediaPlayerDelegate = null;

        orientationHelper = null;
        surfaceView = null;
        surfaceHolder = null;
        fullStub = null;
        smallStub = null;

        mContainerLayout = null;
        contentLayout = null;
        bottomInteract = null;
        landLeftLayout = null;
        detailFrameLayout = null;

        leftSpace = null;
        rightSpace = null;
        topSpace = null;
        bottomInteract = null;
        networkReceiver = null;
        mStartCacheOnProcessorPrepared = null;
        EGLUtil.setSurfaceHolder(null);

    }

    /**
     * Re-lays out the page after rotation, since the activity handles the change itself and is not
     * recreated.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The full-screen stub is stretched back to fill its parent, and an open pop-up held by
        // the full-screen plugin is dismissed.
        if (fullStub != null) {
            fullStub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (fullPlugin != null && fullPlugin.ph != null)
            fullPlugin.ph.dismiss();
        Logger.e("testwyx", "onConfigurationChanged");

        // Link playback, local playback, and full screen on a tablet keep their layout through
        // rotation.
        if (2 == Profile.from || (mediaPlayerDelegate.videoInfo != null && "local".equals(mediaPlayerDelegate.videoInfo.getPlayType()))
                || (mediaPlayerDelegate.isFullScreen && UIUtils.isTablet(Youku.context))) {

        } else {
            // A phone that turns to landscape goes full screen without locking the sensor and
            // stops here; a tablet switches to the horizontal container and drops queued layout
            // messages before docking again.
            if (isLand()) {
                fullWidth = getWindowManager().getDefaultDisplay().getWidth();
                Logger.d("lelouch", "isLand");
                if (!UIUtils.isTablet(this)) {
                    setPlayerFullScreen(false);
                    return;
                } else {
                    setHorizontalLayout();
                    Logger.d("lelouch", "wrong!!!!");
                    layoutHandler.removeCallbacksAndMessages(null);
                }
            } else {
                // Portrait switches to the vertical container and tells SoftPlayer the docked
                // portrait size before docking.
                setVerticalLayout();
                if (mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
                    SoftPlayer player = (SoftPlayer) mediaPlayerDelegate.mediaPlayer;
                    player.changeVideoSize(DetailUtil.port_play_width, DetailUtil.port_play_height);
                }
                Logger.d("lelouch", "isPort");
            }
            setPlayerSmall();
        }

    }

    /**
     * Registers the portrait interact plugin on the docked stub at the stored portrait play size.
     */
    private void addInteractPlugin() {
        if (interactPlugin != null)
            interactPlugin.setIndexHeight(DetailUtil.port_play_height, 0);
        if (pluginManager != null && interactPlugin != null) {
            pluginManager.addPlugin(interactPlugin, smallStub, DetailUtil.port_play_width, DetailUtil.port_play_height);
        }
    }

    /**
     * Lays out the docked portrait player: the detail column is shown, the surface and both stubs
     * are sized from the stored portrait values, and the interact plugin is re-registered. A true
     * argument also requests portrait orientation, and that happens only on phones.
     */
    private void setVerticalPlayerSmall(boolean setRequestOreitation) {
        if (setRequestOreitation)
            setScreenPortrait();
        if (mediaPlayerDelegate != null)
            mediaPlayerDelegate.currentOriention = MediaPlayerDelegate.Orientation.VERTICAL;
        if (contentLayout != null)
            contentLayout.setVisibility(View.VISIBLE);
        int port_height = 0;
        int top = 0;
        int bottom = 0;
        int portLeft = 0;
        if (DetailUtil.port_size != null && DetailUtil.port_size.length != 0) {
            port_height = DetailUtil.port_size[4];
            top = DetailUtil.port_size[1];
            bottom = DetailUtil.port_size[3];
            portLeft = DetailUtil.port_size[2];
        }
        // whole_height is port_size[4] minus port_size[1] and port_size[3]; the full-screen stub
        // gets port_size[5] by that height less the action bar.
        int whole_width = port_height;
        int whole_height = whole_width - top - bottom;

        // A missing portrait action-bar height falls back to the landscape one, and is replaced
        // and saved when the bar's live height is larger.
        int action_bar_height_port = DetailUtil.readPortActionBarHeight();
        if (action_bar_height_port == 0) {
            action_bar_height_port = DetailUtil.readLandActionBarHeight();
            int current_height = getSupportActionBar().getHeight();
            if (current_height > action_bar_height_port) {
                action_bar_height_port = current_height;
                DetailUtil.writePortActionBarHeight(action_bar_height_port);
            }
        }
        if (interactPlugin != null)
            interactPlugin.setIndexHeight(DetailUtil.port_play_height, 0);
        surfaceView.setDimensions(DetailUtil.port_play_width, DetailUtil.port_play_height);
        int bottomBlankHeight = whole_height - DetailUtil.port_play_height - action_bar_height_port;
        resizeVideoVertical();
        if (fullStub != null)
            fullStub.setLayoutParams(new FrameLayout.LayoutParams(DetailUtil.port_size[5], whole_height - action_bar_height_port));
        if (smallStub != null) {
            smallStub.setLayoutParams(new LinearLayout.LayoutParams(DetailUtil.port_play_width, DetailUtil.port_play_height));
        }
        if (pluginManager != null && interactPlugin != null) {
            pluginManager.addPlugin(interactPlugin, smallStub, DetailUtil.port_play_width, DetailUtil.port_play_height);
        }
    }

    /**
     * Letterboxes the video inside the docked portrait box, using the video's height/width ratio
     * against 0.5625. Taller video gets side bars, wider video gets top and bottom bars, and the
     * bottom spacer also takes the blank space under the box.
     */
    public void resizeVideoVertical() {
        Logger.e("testwyx", "resizeVideoVertical");
        int port_height = 0;
        int top = 0;
        int bottom = 0;
        int portLeft = 0;
        int port_play_width = DetailUtil.port_play_width;
        int port_play_height = DetailUtil.port_play_height;
        if (DetailUtil.port_size != null && DetailUtil.port_size.length != 0) {
            port_height = DetailUtil.port_size[4];
            top = DetailUtil.port_size[1];
            bottom = DetailUtil.port_size[3];
            portLeft = DetailUtil.port_size[2];
        }
        int whole_width = port_height;
        int whole_height = whole_width - top - bottom;

        int action_bar_height = DetailUtil.readPortActionBarHeight();
        if (action_bar_height == 0) {
            action_bar_height = DetailUtil.readLandActionBarHeight();
            int current_height = getSupportActionBar().getHeight();
            if (current_height > action_bar_height) {
                action_bar_height = current_height;
                DetailUtil.writePortActionBarHeight(action_bar_height);
            }
        }
        // Example: port_size[4] 1920, [1] and [3] 0, play height 405 and a 96 action bar give 1920
        // - 405 - 96 = 1419 for the bottom blank.
        int bottomBlankHeight = whole_height - DetailUtil.port_play_height - action_bar_height;
        double videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
        double videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();
        Logger.e("testwyx", "videoHeight" + videoHeight + "videoWidth" + videoWidth);
        // A video width of 0, when the size is not yet known, fills the whole docked box with no
        // bars.
        if (videoWidth == 0) {
            resizeVideo(0, 0, 0, bottomBlankHeight, DetailUtil.port_play_width, DetailUtil.port_play_height);
            Logger.e("testwyx", "videoHeight" + videoHeight + "videoWidth" + videoWidth);
        } else {
            realRatio = videoHeight / videoWidth;
            // Example with a 720x405 box: a 640x480 video (ratio 0.75) leaves 720 - 405*640/480 =
            // 180, so 90 on each side and a 540 wide picture. A 1280x536 video (ratio about 0.42)
            // leaves (int)(405 - 301.5) = 103, so 51 at the top, 51 added to the bottom, and a
            // height of 302.
            if (realRatio > 0.5625) {
                int playEmptyWidth = (int) (port_play_width - port_play_height * videoWidth / videoHeight);
                resizeVideo(playEmptyWidth / 2, 0, playEmptyWidth / 2, bottomBlankHeight,
                        port_play_width - playEmptyWidth, port_play_height);
                Logger.e("testwyx", "playEmptyWidth" + playEmptyWidth);
            } else if (realRatio < 0.5625) {
                int playEmptyHeight = (int) (port_play_height - port_play_width * videoHeight / videoWidth);
                resizeVideo(0, playEmptyHeight / 2, 0, bottomBlankHeight + playEmptyHeight / 2, port_play_width,
                        port_play_height - playEmptyHeight);
                Logger.e("testwyx", "playEmptyHeight" + playEmptyHeight);
            } else {
                resizeVideo(0, 0, 0, bottomBlankHeight, port_play_width, port_play_height);
            }
            Logger.e("testwyx", "videoHeight" + videoHeight + "videoWidth" + videoWidth + "ratio" + (videoHeight / videoWidth));
        }

    }

    /**
     * Registers the landscape interact plugin, present only on tablets, at the stored landscape
     * play size.
     */
    private void addInteractPluginLand() {
        if (interactPluginLand != null) {
            interactPluginLand.setIndexHeight(DetailUtil.land_play_height, 0);
            if (pluginManager != null)
                pluginManager.addPlugin(interactPluginLand, smallStub, DetailUtil.land_play_width, DetailUtil.land_play_height);
        }
    }

    private void addADPlayPlugind() {
    }

    /**
     * Applies the docked layouts posted by the setPlayerSmall variants: each restores the window
     * from full screen and shows the action bar, and the landscape case also tells SoftPlayer the
     * landscape play size.
     */
    private Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LAND_PARAMS:
                    setHorizontalPlayerSmall();

                    if (mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
                        SoftPlayer player = (SoftPlayer) mediaPlayerDelegate.mediaPlayer;
                        player.changeVideoSize(DetailUtil.land_play_width, DetailUtil.land_play_height);
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().show();
                    break;
                case GET_PORT_PARAMS:
                    Logger.d("lelouch", "tablet port");
                    if (msg.obj != null) {
                        setVerticalPlayerSmall((Boolean) msg.obj);
                    } else {
                        setVerticalPlayerSmall(false);
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getSupportActionBar().show();
                    break;
            }
            // If the player is in full screen by the time this runs, the full-screen stub keeps
            // its black background.
            if (mediaPlayerDelegate.isFullScreen) {
                fullStub.setBackgroundResource(R.color.black);
            }
        }
    };

    /**
     * Lays out the docked tablet-landscape player: the orientation is unlocked, the detail column
     * and bottom bar are shown, the surface and stub take the stored landscape size, and the
     * landscape interact plugin is re-registered.
     */
    private void setHorizontalPlayerSmall() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (mediaPlayerDelegate != null)
            mediaPlayerDelegate.currentOriention = MediaPlayerDelegate.Orientation.LAND;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (bottomInteractView != null)
            bottomInteractView.setVisibility(View.VISIBLE);
        if (bottomInteract != null)
            bottomInteract.setLayoutParams(new LinearLayout.LayoutParams(DetailUtil.land_play_width, LayoutParams.MATCH_PARENT));

        if (interactPluginLand != null)

            interactPluginLand.setIndexHeight(DetailUtil.land_play_height, 0);
        surfaceView.setDimensions(DetailUtil.land_play_width, DetailUtil.land_play_height);
        // A missing landscape action-bar height falls back to the portrait one, and is replaced
        // and saved when the live height is positive and smaller.
        int action_bar_height = DetailUtil.readLandActionBarHeight();
        if (action_bar_height == 0) {
            action_bar_height = DetailUtil.readPortActionBarHeight();
            int current_height = getSupportActionBar().getHeight();
            if (action_bar_height > current_height && current_height > 0) {

                action_bar_height = current_height;
                DetailUtil.writeLandActionBarHeight(action_bar_height);
            }
        }
        resizeVideoLand();
        if (fullStub != null)
            fullStub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (smallStub != null) {
            smallStub.setLayoutParams(new LinearLayout.LayoutParams(DetailUtil.land_play_width, DetailUtil.land_play_height));
            smallStub.setPadding(0, 0, 0, 0);
        }
        if (pluginManager != null && interactPluginLand != null)
            pluginManager.addPlugin(interactPluginLand, smallStub, DetailUtil.land_play_width, DetailUtil.land_play_height);

    }

    /**
     * Letterboxes the video inside the docked landscape box. The right spacer also holds the width
     * beyond the box: whole_width minus land_play_width minus the action-bar height.
     */
    public void resizeVideoLand() {
        Logger.e("testwyx", "resizeVideoLand");
        int land_width = 0;
        int land_height = 0;
        if (DetailUtil.land_size != null && DetailUtil.land_size.length != 0) {
            land_width = DetailUtil.land_size[5] - DetailUtil.land_size[2];
            land_height = DetailUtil.land_size[4] - DetailUtil.land_size[1] - DetailUtil.land_size[3];
        }
        int whole_width = land_width;
        int whole_height = land_height;
        int action_bar_height = DetailUtil.readLandActionBarHeight();
        if (action_bar_height == 0) {
            action_bar_height = DetailUtil.readPortActionBarHeight();
            int current_height = getSupportActionBar().getHeight();
            if (action_bar_height > current_height && current_height > 0) {
                action_bar_height = current_height;
                DetailUtil.writeLandActionBarHeight(action_bar_height);
            }
        }
        // The bottom blank is the box's land_size height minus the play height and the action bar,
        // computed the same way as in the portrait method.
        int bottomBlankHeight = whole_height - DetailUtil.land_play_height - action_bar_height;
        double videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
        double videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();
        if (videoWidth == 0) {

            resizeVideo(0, 0, whole_width - DetailUtil.land_play_width - action_bar_height, bottomBlankHeight,
                    DetailUtil.land_play_width, DetailUtil.land_play_height);
        } else {
            if (realRatio == 0)
                realRatio = videoHeight / videoWidth;
            // Example with whole_width 1920, a 1152x648 box and a 96 action bar: the right base is
            // 672. A 640x480 video leaves 1152 - 864 = 288, so the left spacer is 144, the right
            // 144 + 672 = 816, and the picture 864 wide.
            if (videoHeight / videoWidth > 0.5625) {
                int playEmptyWidth = (int) (DetailUtil.land_play_width - DetailUtil.land_play_height * videoWidth / videoHeight);
                resizeVideo(playEmptyWidth / 2, 0, playEmptyWidth / 2 + whole_width - DetailUtil.land_play_width - action_bar_height, bottomBlankHeight,
                        DetailUtil.land_play_width - playEmptyWidth, DetailUtil.land_play_height);
            } else if (videoHeight / videoWidth < 0.5625) {
                int playEmptyHeight = (int) (DetailUtil.land_play_height - DetailUtil.land_play_width * videoHeight / videoWidth);
                resizeVideo(0, playEmptyHeight / 2, whole_width - DetailUtil.land_play_width - action_bar_height, bottomBlankHeight + playEmptyHeight / 2,
                        DetailUtil.land_play_width, DetailUtil.land_play_height - playEmptyHeight);
            } else {
                resizeVideo(0, 0, whole_width - DetailUtil.land_play_width - action_bar_height, bottomBlankHeight,
                        DetailUtil.land_play_width, DetailUtil.land_play_height);
            }

        }
    }

    /**
     * Puts the player and the detail column side by side; the left column wraps its content.
     */
    private void setHorizontalLayout() {
        if (mContainerLayout != null) {
            mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (landLeftLayout != null)
                landLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Stacks the player above the detail column, hides the bottom action bar, and lets the left
     * column span the full width.
     */
    private void setVerticalLayout() {
        if (mContainerLayout != null) {
            mContainerLayout.setOrientation(LinearLayout.VERTICAL);
            if (bottomInteract != null)
                bottomInteract.setVisibility(View.GONE);
            if (landLeftLayout != null)
                landLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Switches to full screen: the full-screen plugin is re-registered on a black stub, the window
     * goes full screen, the action bar, bottom bar and detail column are hidden, and the player is
     * resized. lockSensor requests sensor landscape on Gingerbread and later, or fixed landscape
     * before that. A NullPointerException along the way is logged and ends the switch.
     */
    public void setPlayerFullScreen(boolean lockSensor) {
        try {
            if (fullPlugin != null && mediaPlayerDelegate != null) {
                mediaPlayerDelegate.onChangeOrient = true;
                mediaPlayerDelegate.isFullScreen = true;
                pluginManager.addPlugin(fullPlugin, fullStub);
                fullStub.setBackgroundResource(R.color.black);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (lockSensor)
                    if (UIUtils.hasGingerbread())
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // The resize is repeated 100 ms later, so it also applies to the layout that
                // follows the flag and visibility changes made here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(fullPlugin != null) {
                            fullPlugin.resizeMediaPlayer();
                        }
                    }
                }, 100);

                getSupportActionBar().hide();
                closeOptionsMenu();

                if (bottomInteractView != null) {
                    bottomInteractView.setVisibility(View.GONE);
                }

                contentLayout.setVisibility(View.GONE);

                fullPlugin.audio.initSettingRight();
                fullPlugin.resizeMediaPlayer();
            }
        } catch (NullPointerException e) {
            Logger.e("NewDetailActivity", "setPlayerFullScreen() NullPointerException:" + e.toString());
        }
    }

    /**
     * Returns to the docked player. Tablets use the variant that drops queued layout messages;
     * phones also request portrait and turn the orientation listener back on.
     */
    public void goSmall() {
        if (fullPlugin != null)
            fullPlugin.showSystemUI();
        if (UIUtils.isTablet(this)) {
            setPlayerSmall();
        } else {
            setPlayerSmall(true);
            Logger.d("lelouch", "goSmall isLand :" + isLand());
            orientationHelper.enableListener();
            orientationHelper.isFromUser();
        }
    }

    /**
     * Marks the delegate as full screen first. Tablets only call setPlayerFullScreen; phones hide
     * the action bar, set full-screen flags and request landscape, and then
     * setPlayerFullScreen(true) widens that request to sensor landscape on Gingerbread and later.
     */
    public void goFullScreen() {

        if (mediaPlayerDelegate != null)
            mediaPlayerDelegate.isFullScreen = true;
        if (UIUtils.isTablet(this)) {
            setPlayerFullScreen(true);
        } else {
            getSupportActionBar().hide();
            closeOptionsMenu();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The orientation listener is turned on only for online playback that is not from a
            // link.
            if (2 != Profile.from && (mediaPlayerDelegate.videoInfo == null || !"local".equals(mediaPlayerDelegate.videoInfo.getPlayType()))) {
                orientationHelper.enableListener();
                orientationHelper.isFromUser();
            }
            setPlayerFullScreen(true);

        }
    }

    /**
     * Finds the tablet bottom-bar buttons and routes their clicks to clickListener; views that are
     * missing are skipped by setClickListener.
     */
    private void initPadLandLayout() {
        bottomInteractView = (LinearLayout) findViewById(R.id.ll_detail_play_bottom);
        if (bottomInteractView != null) {
            upView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_up_land);
            up2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_up);
            setClickListener(up2);
            setClickListener(upView2);
            downView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_down_land);
            setClickListener(downView2);
            down2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_down);
            setClickListener(down2);
            favView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_fav_land);
            setClickListener(favView2);
            fav2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_favorite);
            setClickListener(fav2);
            cacheView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_cache_land);
            cache2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_cache);
            setClickListener(cache2);
            setClickListener(cacheView2);
            shareView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_share_land);
            share2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_share);
            setClickListener(share2);
            setClickListener(shareView2);
            indexView2 = (LinearLayout) bottomInteractView.findViewById(R.id.ll_interact_index_land);
            index2 = (ImageButton) bottomInteractView.findViewById(R.id.iv_detail_index);
            setClickListener(index2);
            setClickListener(indexView2);
            upTextView2 = (TextView) bottomInteractView.findViewById(R.id.tv_detail_up);
            downTextView2 = (TextView) bottomInteractView.findViewById(R.id.tv_detail_down);
            favTextView2 = (TextView) bottomInteract.findViewById(R.id.tv_detail_favorite);
            // A video already marked as favourite shows the favourite look at once.
            if (mediaPlayerDelegate.videoInfo != null && mediaPlayerDelegate.videoInfo.isFaved) {
                notifyFav();
            }
        }
    }

    private void setClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    private void getCurrentVid() {
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            video_id = mediaPlayerDelegate.videoInfo.getVid();
        }
    }

    /**
     * 顶一个
     */
    public void upVideo() {
        // Sends an up vote for the current vid; an empty vid does nothing, and with no connection
        // only the network tip shows.
        getCurrentVid();
        if (!DetailUtil.isEmpty(video_id)) {
            if (!Util.hasInternet())
                DetailUtil.showFailedMsg("网络没有连接上哦");
            else
                upVideoNew();
        }
    }

    /**
     * 踩一个
     */
    public void downVideo() {
        // Checks the connection before the vid, so the network tip shows even when there is no
        // vid.
        getCurrentVid();
        if (!Util.hasInternet())
            DetailUtil.showFailedMsg("网络没有连接上哦");
        else if (DetailUtil.isEmpty(video_id))
            return;
        else {
            downVideoNew();
        }
    }

    /**
     * Posts the down vote. The reply comes back through detailHandler as 20 or 21, so the button
     * changes happen on the main thread.
     */
    public void downVideoNew() {
        getCurrentVid();
        if (!DetailUtil.isEmpty(video_id)) {
            String urlString = URLContainer.getDownVideoURL(video_id);
            IHttpRequest  httpRequest = YoukuService.getService(IHttpRequest.class,true);
            HttpIntent httpIntent = new HttpIntent(urlString, "POST", false);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager manager) {
                    if (detailHandler != null)
                        detailHandler.sendEmptyMessage(20);
                }

                @Override
                public void onFailed(String errorCode) {
                    if (detailHandler != null)
                        detailHandler.sendEmptyMessage(21);
                    DetailUtil.showFailedMsg(errorCode);
                }
            });
        }
    }

    /**
     * Posts the up vote. Success posts 10; failure shows the error and posts 11, which resets the
     * button.
     */
    public void upVideoNew() {
        getCurrentVid();
        if (!DetailUtil.isEmpty(video_id)) {
            String urlString = URLContainer.getUpVideoURL(video_id);
            IHttpRequest req = YoukuService.getService(IHttpRequest.class,true);
            HttpIntent httpIntent = new HttpIntent(urlString, "POST", false);
            req.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager manager) {
                    if (detailHandler != null)
                        detailHandler.sendEmptyMessage(10);
                }

                @Override
                public void onFailed(String errorCode) {
                    DetailUtil.showFailedMsg(errorCode);
                    if (detailHandler != null && detailHandler != null)
                        detailHandler.sendEmptyMessage(11);
                }
            });
        }
    }

    /**
     * Redraws the tablet vote buttons from the stored status: -1 shows down as voted, 0 resets
     * both labels, 1 shows up as voted. When the tablet labels were never found, the exception is
     * swallowed after the plugins have already been updated.
     */
    public void updown_setButtonStatus() {
        try {
            switch (UpDown.getStatus(this, video_id)) {
                case -1:
                    notifyDown();
                    downTextView2.setText("已踩");
                    break;
                case 0:
                    upTextView2.setText("顶");
                    downTextView2.setText("踩");
                    break;

                case 1:
                    notifyUp();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when a vote is already stored, after showing the matching tip and button state,
     * so the click sends nothing. Status 0, and any value other than -1 or 1, returns false.
     */
    private boolean isUpdown(int newstatus) {
        boolean updated = false;
        int status = UpDown.getStatus(this, video_id);
        switch (status) {
            case -1:
                setDown();
                if (newstatus == -1) {
                    Util.showTips(R.string.info_toast_down1);
                } else if (newstatus == 1) {
                    Util.showTips(R.string.info_toast_down1_up);
                    clearUp();
                }
                updated = true;
                break;
            case 0:
                break;
            case 1:
                if (newstatus == 1) {
                    Util.showTips(R.string.info_toast_up1);
                } else if (newstatus == -1) {
                    Util.showTips(R.string.info_toast_up1_down);
                    clearDown();
                }
                notifyUp();
                updated = true;
                break;
        }
        return updated;
    }

    /**
     * setUp and setDown only change the tablet buttons and do nothing when they were never found.
     */
    private void setUp() {
        if ((up2 == null) | (upTextView2 == null)) {
            return;
        }
        up2.setImageResource(R.drawable.detail_btn_top_selected);
        upTextView2.setText("已顶");

    }

    private void setDown() {
        if ((down2 == null) | (downTextView2 == null)) {
            return;
        }

        down2.setImageResource(R.drawable.detail_btn_tread_selected);
        downTextView2.setText("已踩");

    }

    /**
     * Also records isFaved on the info, so initPadLandLayout can restore the look.
     */
    private void setFav() {
        if (fav2 == null || favTextView2 == null) {
            return;
        }

        fav2.setImageResource(R.drawable.detail_btn_favorite_selected);
        favTextView2.setText("已收藏");
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null)
            mediaPlayerDelegate.videoInfo.isFaved = true;

    }

    /**
     * Shows the tip that matches the stored vote and the new one. With no stored vote, it stores 1
     * for an up vote and -1 for anything else.
     */
    public void updown_Toast(int nowstatus, int newstatus) {
        switch (nowstatus) {
            case -1:
                if (newstatus == -1) {
                    Util.showTips(R.string.info_toast_down1);
                } else if (newstatus == 1) {
                    Util.showTips(R.string.info_toast_down1_up);
                    clearUp();
                }

                break;
            case 0:
                if (newstatus == 1)
                    UpDown.setStatus(this, video_id, 1, detailHandler);
                else
                    UpDown.setStatus(this, video_id, -1, detailHandler);
                break;

            case 1:
                if (newstatus == 1) {
                    Util.showTips(R.string.info_toast_up1);
                } else if (newstatus == -1) {
                    Util.showTips(R.string.info_toast_up1_down);
                    clearDown();
                }

                break;
        }
    }

    /**
     * 收藏视频
     */

    public void favoriteVideo() {
        // Logged-out users are sent to login through the delegate instead of sending the
        // favourite.
        if (Youku.isLogined) {
            commmitFav();
        } else {
            mediaPlayerDelegate.login(false);
        }
    }

    /**
     * Sends the favourite for video_id. The button takes the favourite look before the request,
     * success confirms it through message 202, and a failure code decides whether it stays.
     */
    private void commmitFav() {

        if (!DetailUtil.isEmpty(video_id)) {
            if (!Util.hasInternet())
                DetailUtil.showFailedMsg("网络没有连接上哦");
            else {
                // An empty video_id or a missing connection stops before setFav, so the button
                // keeps its state.
                setFav();
                final String urlString = URLContainer.getAddFavURL(video_id);

                final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
                HttpIntent httpIntent = new HttpIntent(urlString, "POST", true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager manager) {
                        if (detailHandler != null)
                            detailHandler.sendEmptyMessage(202);
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        // The failure text is parsed as a server reply. Code -4 keeps the
                        // favourite look; -1, -2, -3, -5 and -6 post 203, which shows a tip and
                        // clears it; any other code leaves the look as set.
                        ParseJson favaddJson = new ParseJson(errorCode);
                        int code = favaddJson.parseResponseFailCode();
                        if (-4 == code) {
                            notifyFav();
                        } else if (detailHandler != null) {
                            switch (code) {
                                case -6:
                                    detailHandler.sendEmptyMessage(203);
                                    break;
                                case -5:
                                    detailHandler.sendEmptyMessage(203);
                                    break;
                                case -4:
                                    notifyFav();
                                    break;
                                case -3:
                                    detailHandler.sendEmptyMessage(203);
                                    break;
                                case -2:
                                    detailHandler.sendEmptyMessage(203);
                                    break;
                                case -1:
                                    if (detailHandler != null)
                                        detailHandler.sendEmptyMessage(203);
                                    break;
                            }
                        }
                    }
                });

            }
        }

    }

    /**
     * 缓存当前视频
     */

    protected void startCache() {
        // Starts caching the current video unless a download record exists, in which case a tip
        // says whether it is finished. A missing connection shows the network tip.
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null &&
                !DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getVid())) {
            IDownload download = YoukuService.getService(IDownload.class);
            if (download.ifDownloadInfoExists(mediaPlayerDelegate.videoInfo.getVid()))
                if (download.isDownloadFinished(mediaPlayerDelegate.videoInfo.getVid()))
                    Util.showTips(R.string.download_exist_finished);
                else
                    Util.showTips(R.string.download_exist_not_finished);
            else if (!Util.hasInternet())
                DetailUtil.showFailedMsg("网络没有连接上哦");
            else {
                // The cached language setting indexes MyCenterSettingsActivity.ALL_LANGAUGE, and
                // that entry's code goes with the cache request.
                int lang_id = DetailUtil.readCachedLanguage(this);
                String selectedLanguage = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].code;
                if (!DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getVid())
                        && !DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getTitle())) {
                    if (!Youku.isHighEnd) {
                        Youku.startCache(mediaPlayerDelegate.videoInfo.getVid(), mediaPlayerDelegate
                                        .videoInfo.getTitle(), selectedLanguage, 4, mStartCacheOnProcessorPrepared
                        );
                    } else {
                        // High-end devices use the cached format, and a stored 0 becomes 5; other
                        // devices always pass 4.
                        int selectedFormat = DetailUtil.readCachedFormat(this);
                        if (selectedFormat == 0)
                            selectedFormat = 5;
                        Youku.startCache(mediaPlayerDelegate.videoInfo.getVid(),
                                mediaPlayerDelegate.videoInfo.getTitle(), selectedLanguage, selectedFormat, mStartCacheOnProcessorPrepared
                        );
                    }
                }
            }
        }
    }

    /**
     * Shows a picker for the download format and starts caching with the chosen one when the
     * positive button is pressed. Nothing shows while video_id is null.
     */
    private void showDialog() {
        if (video_id != null) {
            myDialog = new YoukuDialog(NewDetailActivity.this, YoukuDialog.TYPE.picker);

            myDialog.setItemClickListener(new YoukuDialog.OnClickListener() {

                @Override
                public void onClick(int which) {
                    // Item 0 picks 5, item 2 picks 7, and item 1 picks 1 only for logged-in users;
                    // otherwise the previous choice stays.
                    switch (which) {
                        case 0:
                            selectedFormat = 5;
                            break;
                        case 1:
                            if (Youku.isLogined)
                                selectedFormat = 1;
                            break;
                        case 2:
                            selectedFormat = 7;
                            break;
                    }

                }
            });
            myDialog.setPositiveBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DetailUtil.writeCachedFormat(NewDetailActivity.this, selectedFormat);
                    if (!DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getVid())
                            && !DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getTitle())) {
                        Youku.startCache(mediaPlayerDelegate.videoInfo.getVid(), mediaPlayerDelegate
                                        .videoInfo.getTitle(), null, selectedFormat, null
                        );
                    }

                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }

    }

    /**
     * Logged-out users are sent to login with LOGIN_REQUEST, and onActivityResult runs the share
     * after an OK result.
     */
    public void share() {
        if (!Youku.isLogined)
            Youku.Login(NewDetailActivity.this, 0, LOGIN_REQUEST, false);
        else {
            if (null != mediaPlayerDelegate && null != mediaPlayerDelegate.videoInfo) {
                shareVideo();
            }
            Logger.e("-----------------TAGAGAGAGA", "share video " + mediaPlayerDelegate.videoInfo.getVid());
        }
    }

    /**
     * Resets all three tablet buttons to their default look and labels, and relies on
     * initPadLandLayout having found them.
     */
    public void clearUpDown() {
        if (UIUtils.isTablet(NewDetailActivity.this)) {
            down2.setImageResource(R.drawable.ic_menu_down_selector);
            downTextView2.setText("踩");
            up2.setImageResource(R.drawable.ic_menu_up_selector);
            upTextView2.setText("顶");
            fav2.setImageResource(R.drawable.ic_menu_favorite_selector);
            favTextView2.setText("收藏");
        }
    }

    public void clearUp() {
        if (up2 == null || upTextView2 == null) {
            return;
        } else {
            up2.setImageResource(R.drawable.ic_menu_up_selector);
            upTextView2.setText("顶");
        }
    }

    public void clearDown() {
        if (down2 == null || downTextView2 == null) {
            return;
        }

        down2.setImageResource(R.drawable.ic_menu_down_selector);
        downTextView2.setText("踩");
    }

    public void clearFav() {
        if (fav2 == null || favTextView2 == null) {
            return;

        }

        fav2.setImageResource(R.drawable.ic_menu_favorite_selector);
        favTextView2.setText("收藏");
    }

    /**
     * Each notify method updates the tablet button and then every registered plugin through the
     * plugin manager.
     */
    public void notifyUp() {
        setUp();
        pluginManager.setUp();
    }

    public void notifyDown() {
        setDown();
        pluginManager.setDown();
    }

    public void notifyFav() {
        setFav();
        pluginManager.setFav();
    }

    /**
     * Consumes the search request while in full screen.
     */
    @Override
    public boolean onSearchRequested() {
        if (mediaPlayerDelegate.isFullScreen) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Key handling: the volume keys and forward are always consumed, and menu and search only in
     * full screen. Back first leaves full screen; otherwise it reports the play end and finishes.
     * Any exception falls back to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (event.getRepeatCount() <= 0) {
                        return mediaPlayerDelegate.isFullScreen;
                    } else {
                        return true;
                    }
                case KeyEvent.KEYCODE_VOLUME_UP:
                    return volumeUp();
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return volumeDown();
                case KeyEvent.KEYCODE_BACK:
                    // Only the first press of back acts; repeats are consumed with no effect.
                    if (event.getRepeatCount() <= 0) {
                        if (mediaPlayerDelegate.isFullScreen && !isFromLocal()) {
                            goSmall();
                            return true;
                        }
                        try {
                            // When playback never started and none of the -996, -997 or -999
                            // events were sent, a -997 event is tracked with the vid, or -998 with
                            // the page id when there is no vid. The page finishes in finally even
                            // if tracking throws.
                            if (!mediaPlayerDelegate.isStartPlay && !mediaPlayerDelegate.isSend996 &&
                                    !mediaPlayerDelegate.isSend997 && !mediaPlayerDelegate.isSend999 ) {
                                if (null != mediaPlayerDelegate.videoInfo &&
                                        !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.getVid())) {
                                    Track.onVVBegin(this, mediaPlayerDelegate.videoInfo.getVid(), Youku.GUID,
                                            mediaPlayerDelegate.videoInfo.playType, "-997");
                                    mediaPlayerDelegate.isSend997 = true;
                                } else {
                                    Track.onVVBegin(this, id, Youku.GUID,
                                            "net", "-998");
                                }
                            }
                            mediaPlayerDelegate.isStartPlay = false;
                            Track.onPlayEnd(this, mediaPlayerDelegate.videoInfo);
                        } catch (Exception e) {
                        } finally {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                    return mediaPlayerDelegate.isFullScreen;
                case KeyEvent.KEYCODE_FORWARD:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The audio service comes from the application context.
     */
    private void initSound() {
        am = (AudioManager) Youku.context.getSystemService(Context.AUDIO_SERVICE);
        currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Raises the music volume one step and caps it at the maximum: at the maximum, 15 on a 15-step
     * stream, it stays 15. The key is always reported as handled.
     */
    private boolean volumeUp() {
        if (!isMute)
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.min(am.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
                            am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        else if (currentSound >= 0)
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.min(currentSound + 1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                    0);
        pluginManager.onVolumnUp();
        return true;
    }

    /**
     * Lowers the music volume one step, from 7 to 6 for example. While isMute is set the step
     * starts from currentSound and stops at 0.
     */
    private boolean volumeDown() {
        if (!isMute) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
        } else if (currentSound >= 0)
            am.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    currentSound - 1 < 0 ? 0 : currentSound - 1,
                    0);
        pluginManager.onVolumnDown();
        return true;
    }

    /**
     * Box sent by the previous resizeVideoView call. Both start at 0, so a first box of 0 by 0
     * sends no size change.
     */
    int lastShowHeight;
    int lastShowWidth;

    /**
     * Sizes the surface for a zoom percent. -1 uses the full box when in full screen and otherwise
     * the stored docked size for the current orientation. 50 and 75 scale the full box, and any
     * other value uses the whole box; the video is then fitted by width and clamped by height.
     */
    public void resizeVideoView(int percent) {
        int showWidth, showHeight;
        if (percent == -1) {
            if (mediaPlayerDelegate.isFullScreen) {
                showWidth = fullWidth;
                showHeight = fullHeight;
            } else {
                if (Util.isLandscape(this)) {
                    showWidth = DetailUtil.land_play_width;
                    showHeight = DetailUtil.land_play_height;
                } else {
                    showWidth = DetailUtil.port_play_width;
                    showHeight = DetailUtil.port_play_height;
                }
            }
        } else {
            int resizeScreenWidth, resizeScreenHeight;
            if (percent == 50) {
                resizeScreenWidth = fullWidth / 2;
                resizeScreenHeight = fullHeight / 2;
            } else if (percent == 75) {
                resizeScreenWidth = fullWidth * 3 / 4;
                resizeScreenHeight = fullHeight * 3 / 4;
            } else {
                resizeScreenWidth = fullWidth;
                resizeScreenHeight = fullHeight;
            }
            showWidth = resizeScreenWidth;
            int videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
            int videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();
            if (videoWidth == 0) {
                return;
            }

            // Example: fullWidth 1920, fullHeight 1080 at 50 gives a 960x540 box; a 640x480 video
            // needs 960*480/640 = 720 > 540, so it becomes 720x540. When the video width is 0 the
            // method returns before touching any view.
            showHeight = showWidth * videoHeight / videoWidth;
            if (showHeight > resizeScreenHeight) {
                showHeight = resizeScreenHeight;
                showWidth = resizeScreenHeight * videoWidth / videoHeight;
            }

        }
        // Side spacers take half the leftover width and top and bottom half the leftover height:
        // in the example above (1920 - 720) / 2 = 600 and (1080 - 540) / 2 = 270.
        int leftWidth = (fullWidth - showWidth) / 2;
        int topWidth = (fullHeight - showHeight) / 2;
        surfaceView.setDimensions(showWidth, showHeight);

        RelativeLayout leftSpace = (RelativeLayout) findViewById(R.id.space_left);
        RelativeLayout rightSpace = (RelativeLayout) findViewById(R.id.space_right);
        RelativeLayout topSpace = (RelativeLayout) findViewById(R.id.space_top);
        RelativeLayout bottomSpace = (RelativeLayout) findViewById(R.id.space_bottom);
        leftSpace.setVisibility(View.INVISIBLE);
        rightSpace.setVisibility(View.INVISIBLE);
        topSpace.setVisibility(View.INVISIBLE);
        bottomSpace.setVisibility(View.INVISIBLE);

        LayoutParams leftPara = (LayoutParams) leftSpace.getLayoutParams();
        leftPara.height = fullHeight;
        leftPara.width = leftWidth;
        leftSpace.setLayoutParams(leftPara);
        leftSpace.requestLayout();

        LayoutParams rightPara = (LayoutParams) rightSpace.getLayoutParams();
        rightPara.height = fullHeight;
        rightPara.width = leftWidth;
        rightSpace.setLayoutParams(rightPara);
        rightSpace.requestLayout();

        LayoutParams topPara = (LayoutParams) topSpace.getLayoutParams();
        topPara.height = topWidth;
        topPara.width = fullWidth;
        topSpace.setLayoutParams(topPara);
        topSpace.requestLayout();

        LayoutParams bottomPara = (LayoutParams) bottomSpace.getLayoutParams();
        bottomPara.height = topWidth;
        bottomPara.width = fullWidth;
        bottomSpace.setLayoutParams(bottomPara);
        bottomSpace.requestLayout();
        // The native size change is sent only when the box differs from the previous call.
        if (lastShowHeight != showHeight || lastShowWidth != showWidth) {
            if (mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
                ((SoftPlayer)mediaPlayerDelegate.mediaPlayer).changeVideoSize(showWidth, showHeight);
            }
        }

        lastShowHeight = showHeight;
        lastShowWidth = showWidth;
    }

    /**
     * Sets the four invisible spacers to the given widths and heights, using fullWidth and
     * fullHeight for their other side, then tells SoftPlayer and the surface the play size.
     * Callers pass the letterbox bars and the play box worked out in the resize methods.
     */
    public void resizeVideo(int left, int top, int right, int bottom, int playWidth, int playHeight) {
        Logger.e("testwyx", "left" + left + "top" + top + "right" + right + "bottom" + bottom + "playWidth" + playWidth + "playHeight" + playHeight);
        leftSpace.setVisibility(View.INVISIBLE);
        rightSpace.setVisibility(View.INVISIBLE);
        topSpace.setVisibility(View.INVISIBLE);
        bottomSpace.setVisibility(View.INVISIBLE);

        LayoutParams leftPara = (LayoutParams) leftSpace.getLayoutParams();
        leftPara.height = fullWidth;
        leftPara.width = left;
        leftSpace.setLayoutParams(leftPara);
        leftSpace.requestLayout();

        LayoutParams rightPara = (LayoutParams) rightSpace.getLayoutParams();
        rightPara.height = fullWidth;
        rightPara.width = right;
        rightSpace.setLayoutParams(rightPara);
        rightSpace.requestLayout();

        LayoutParams topPara = (LayoutParams) topSpace.getLayoutParams();
        topPara.height = top;
        topPara.width = fullHeight;
        topSpace.setLayoutParams(topPara);
        topSpace.requestLayout();

        LayoutParams bottomPara = (LayoutParams) bottomSpace.getLayoutParams();
        bottomPara.height = bottom;
        bottomPara.width = fullHeight;
        bottomSpace.setLayoutParams(bottomPara);
        bottomSpace.requestLayout();
        if (mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
            ((SoftPlayer)mediaPlayerDelegate.mediaPlayer).changeVideoSize(playWidth, playHeight);
        }
        surfaceView.setDimensions(playWidth, playHeight);
    }

    /**
     * True when a video info exists and either the page came from a link (Profile.from 2) or the
     * video plays locally.
     */
    private boolean isFromLocal() {
        return mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && (Profile.from == 2 || mediaPlayerDelegate.videoInfo != null && "local"
                .equals(mediaPlayerDelegate.videoInfo.getPlayType()));
    }

    /**
     * Tracks a -996 load failure once, and only for a video with a vid that never started playing
     * and has no -996 or -997 report yet.
     */
    private void onLoadingFailError() {

        if (mediaPlayerDelegate != null &&
                !mediaPlayerDelegate.isStartPlay && !mediaPlayerDelegate.isSend996 &&
                !mediaPlayerDelegate.isSend997 && null != mediaPlayerDelegate.videoInfo &&
                !TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.getVid())) {
            Track.onVVBegin(this, mediaPlayerDelegate.videoInfo.getVid(), Youku.GUID,
                    mediaPlayerDelegate.videoInfo.playType, "-996");
            mediaPlayerDelegate.isSend996 = true;
        }

    }

    /**
     * Orientation-helper callbacks: turning to portrait allows sensor portrait, turning to
     * landscape or reverse landscape turns the listener off and hands control to the sensor, and
     * reverse portrait locks plain portrait.
     */
    @Override
    public void land2Port() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        Logger.d("lelouch", "land2Port");
    }

    @Override
    public void port2Land() {
        if (orientationHelper != null)
            orientationHelper.disableListener();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void reverseLand() {
        if (orientationHelper != null)
            orientationHelper.disableListener();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void reversePort() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Public switches that turn the orientation listener off or on; both do nothing after
     * onDestroy nulls the helper.
     */
    public void setOrientionDisable() {
        if (orientationHelper != null)
            orientationHelper.disableListener();
    }

    public void setOrientionEnable() {
        if (orientationHelper != null)
            orientationHelper.enableListener();
    }

    /**
     * Unlike isFromLocal, this ignores Profile.from and reads the playType field directly.
     */
    private boolean isLocalPlay() {
        return mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && "local".equals(mediaPlayerDelegate.videoInfo.playType);
    }

    /**
     * Shows the 3G tip on every plugin that exists.
     */
    public void set3GTips() {
        if (interactPlugin != null)
            interactPlugin.set3GTips();
        if (interactPluginLand != null)
            interactPluginLand.set3GTips();
        if (fullPlugin != null)
            fullPlugin.set3GTips();
    }

    /**
     * Reacts to connectivity broadcasts while the page is resumed, except during local play. Wi-Fi
     * re-arms the mobile tip and restarts playback stopped by 3G; mobile data shows the tip once
     * per switch and stops playback when 3G play is not allowed; no connection shows the
     * no-network tip.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.e("yuan", "net:" + Util.hasInternet() + ";wifi:" + Util.isWifi());
                if (mediaPlayerDelegate != null && !isLocalPlay()) {
                    if (Util.hasInternet()) {
                        if (Util.isWifi()) {
                            // Setting 3g_play_notify back to true means the next switch to mobile
                            // data shows the tip again.
                            if (!Youku.getPreferenceBoolean("3g_play_notify", true)) {
                                Youku.savePreference("3g_play_notify", true);
                            }
                            if (is3GPause) {
                                mediaPlayerDelegate.start();
                                is3GPause = false;
                            }
                        } else if (!isLocalPlay()) {
                            // The tip sets the flag to false, so repeated mobile broadcasts stay
                            // quiet until Wi-Fi re-arms it. When 3G play is not allowed, the tip
                            // and the stop repeat on every broadcast.
                            if (Youku.getPreferenceBoolean("3g_play_notify", true)) {

                                Util.showTips(R.string.detail_no_wifi);
                                Youku.savePreference("3g_play_notify", false);
                            }
                            if (!Youku.getPreferenceBoolean("allowONline3G", true)) {
                                is3GPause = true;
                                Util.showTips(R.string.detail_no_wifi);
                                mediaPlayerDelegate.stop();
                            }
                        }
                    } else {
                        Util.showTips(R.string.download_no_network);
                    }
                }
            }
        }
    };

    /**
     * Shows the ad overlay on every plugin on the UI thread, because ad callbacks arrive from the
     * player. showPlay adds a play button, which onResume uses after a pause.
     */
    public void updatepluginOnAdStart(final boolean showPlay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullPlugin != null)
                    fullPlugin.showAD(showPlay);
                if (interactPlugin != null)
                    interactPlugin.showAD(showPlay);
                if (interactPluginLand != null)
                    interactPluginLand.showAD(showPlay);
            }
        });

    }

    /**
     * Removes the ad overlay from every plugin on the UI thread; onPause also calls it when an ad
     * was on screen.
     */
    public void updatepluginOnAdEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullPlugin != null)
                    fullPlugin.dismissAD();
                if (interactPlugin != null)
                    interactPlugin.dismissAD();
                if (interactPluginLand != null)
                    interactPluginLand.dismissAD();
            }
        });

    }

    /**
     * Counts of 0 or less update nothing, and negative counts are also logged; positive counts go
     * to every plugin.
     */
    protected void updateADcount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    if (count < 0) {
                        Logger.e("NewDetailActivity", "UPLAYER 广告倒计时错误-->" + count);
                    }
                } else {
                    if (fullPlugin != null)
                        fullPlugin.updateCount(count);
                    if (interactPlugin != null)
                        interactPlugin.updateCount(count);
                    if (interactPluginLand != null)
                        interactPluginLand.updateCount(count);
                }
            }
        });

    }

    /**
     * Re-fits the video after a size change: the full-screen plugin resizes itself, and the docked
     * player uses the landscape or portrait letterbox for the current display.
     */
    private void updateVideoSize() {

        if (mediaPlayerDelegate.isFullScreen) {
            if (fullPlugin != null)
                fullPlugin.resizeMediaPlayer();
        } else {
            if (isLand()) {
                resizeVideoLand();
            } else {
                resizeVideoVertical();
            }
        }

    }

    /**
     * The image above the surface hides stale frames: black after completion and at ad end,
     * transparent again when an ad or the main video starts.
     */
    public void setSurfaceBlack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (surfaceViewAbove != null) {
                    surfaceViewAbove.setBackgroundColor(Color.BLACK);
                }
            }
        });
    }

    /**
     * The overlay clears 100 ms after the request.
     */
    public void setSurfaceVisibale() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (surfaceViewAbove != null) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            surfaceViewAbove.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 100);
                }
            }
        });

    }

    /**
     * Handles the ad-timeout error: the delegate plays the video without the ad, the ad overlays
     * go away, and the plugins run the video-info and loading steps again on the UI thread. It
     * always returns true, so the error counts as handled.
     */
    private boolean loadingADOverTime() {
        mediaPlayerDelegate.playVideoWhenADOverTime();
        updatepluginOnAdEnd();
        if (pluginManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSurfaceBlack();
                    pluginManager.onVideoInfoGetting();
                    pluginManager.onVideoInfoGetted();
                    pluginManager.onLoading();
                }
            });
        }
        return true;
    }

    /**
     * Shows the retry alert on every plugin, on the UI thread, for error 2004.
     */
    public void alertRetry() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullPlugin != null)
                    fullPlugin.showAlert();
                if (interactPlugin != null)
                    interactPlugin.showAlert();
                if (interactPluginLand != null)
                    interactPluginLand.showAlert();
            }
        });
    }
}
