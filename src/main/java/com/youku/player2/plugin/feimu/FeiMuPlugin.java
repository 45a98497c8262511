/*
 * Overlays timed promotional views (corner cards, flying text banners and pictures) on the
 * landscape full-screen player. When real video starts it requests the "player_screen_content"
 * config, turns each parsed item into a view plus a DisplayEntry, and stores the entries in
 * mStartList. Position events drive checkPos, which posts MSG_CHECK_POS messages so the handler
 * asks the view layer to show or hide one entry by its list index. Ad, screen-mode, control-bar
 * and error events change visibility, and player release or destroy calls clear to drop every
 * entry and view. The created views call back into close and subscribe through the presenter and
 * subscribe interfaces.
 */
package com.youku.player2.plugin.feimu;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralor.utils.Logger2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.YoukuUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.network.IHttpRequest;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.manager.SubscribeManager;
import com.youku.player.Track;
import com.youku.player.apiservice.IFeimuSubscribe;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.http.AppConfigRequest;
import com.youku.player.module.FeimuInfo;
import com.youku.player.module.FeimuParser;
import com.youku.player.util.UrlUtils;
import com.youku.player.view.CornerView;
import com.youku.player.view.FeimuView;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class FeiMuPlugin extends AbsPlugin implements IFeimuSubscribe, FeiMuContract.Presenter {
    /**
     * Earliest entry start in milliseconds, updated by addDisplayEntry and reset by clear; 0 also
     * means no entry has been added yet. It is only read for log text.
     */
    private int minStartTime = 0;
    private int maxEndTime = 0;
    private boolean mReset = true;
    private Player mPlayer;
    private IHttpRequest request = null;
    private RelativeLayout mParentLayout;
    /**
     * True between ad start and ad end; while set, show and onHideUi do nothing.
     */
    private boolean mAdStart = false;
    /**
     * Entries are addressed by position in MSG_CHECK_POS messages, so the index sent must still
     * refer to the same entry when the handler runs; clear drops pending messages before emptying
     * the list.
     */
    List<DisplayEntry> mStartList = new ArrayList<DisplayEntry>();
    private FeiMuContract.View feimuView;

    private final static int MSG_CHECK_POS = 10001;
    private final static int MSG_ON_ORIENTATION_CHANGE = 10002;
    private final static int MSG_ON_DATA_ARRIVED = 10003;

    public static boolean isFeimuSubscribe = false;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the plugin, so every
     * view change routed through these messages runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_DATA_ARRIVED: {
                    if (msg.obj != null) {
                        createView((FeimuInfo) msg.obj);
                    }
                    break;
                }
                case MSG_ON_ORIENTATION_CHANGE: {
                    show();
                    break;
                }
                case MSG_CHECK_POS:
                    String msgLog = "handleMessage msg.arg1 " + msg.arg1 + " mStartList.size() " + mStartList.size() + " msg.arg2 " + msg.arg2;
                    // The index was captured when the message was posted; the bounds check drops
                    // messages whose entry is gone, for example after clear emptied the list. arg2
                    // equal to 1 means show, any other value means hide.
                    if (msg.arg1 >= 0 && msg.arg1 < mStartList.size()) {
                        boolean isShow = true;
                        if (msg.arg2 != 1) {
                            isShow = false;
                        }
                        DisplayEntry displayEntry = mStartList.get(msg.arg1);
                        feimuView.setDisplay(displayEntry, isShow);
                    }
                    break;
            }
        }
    };

    // sample config in the format returned for "player_screen_content"
    String testData = "{\n    \"player_screen_content\": {\n      \"config\": [\n        {\n          \"backgroundColor\": \"#ef9743\",\n          \"borderColor\": \"#ffae54\",\n          \"buttonColor\": \"#ffcea7\",\n          \"closable\": true,\n          \"closeColor\": \"#ac551f\",\n          \"content\": \"\u5267\u7248\\\"\u72fc\u4eba\u6740\\\"\",\n          \"dateDesc\": \"8\u670830\u65e5\",\n          \"end\": \"00:20\",\n          \"image\": \"http://images.example/develop/image/2017-08-31/d281e676225ae199680ebfcb0fa9dd18.png\",\n          \"jumpTarget\": {\n            \"id\": \"efbfbd2ec49c46efbfbd\",\n            \"title\": \"\u767d\u591c\u8ffd\u51f6\"\n          },\n          \"jumpType\": \"JUMP_TO_SHOW\",\n          \"posX\": 50,\n          \"posY\": 10,\n          \"showName\": \"\u767d\u591c\u8ffd\u51f6\",\n          \"start\": \"0:10\",\n          \"textColor\": \"#6f4c31\",\n          \"timeDesc\": \"20:00\",\n          \"title\": \"\u767d\u591c\u8ffd\u51f6\uff088.25-9.5 16:00-16:15\uff09\",\n          \"type\": \"corner\"\n        },\n        {\n          \"end\": \"00:45\",\n          \"image\": \"http://images.example/develop/image/2017-08-31/9570de7ca2d48a69eb6cbf20d54c50d6.png\",\n          \"jumpTarget\": {\n            \"id\": \"efbfbd2ec49c46efbfbd\",\n            \"title\": \"\u767d\u591c\u8ffd\u51f6\"\n          },\n          \"pixelX\": 600,\n          \"pixelY\": 300,\n          \"posX\": 6,\n          \"posY\": 69,\n          \"start\": \"00:25\",\n          \"title\": \"\u6d4b\u8bd5\u4e13\u7528\",\n          \"type\": \"picture\"\n        },\n        {\n          \"closable\": true,\n          \"contents\": [\n            \"\u98de\u7c731\",\n            \"\u98de\u7c732\",\n            \"\u98de\u7c733\",\n            \"\u98de\u7c734\",\n            \"\u98de\u7c735\"\n          ],\n          \"end\": \"01:20\",\n          \"image\": \"http://images.example/develop/image/2017-09-01/f55d4c0351b53fd4915faac2af73f68f.png\",\n          \"jumpTarget\": {\n            \"id\": \"c275562c474811e6a080\",\n            \"title\": \"\u706b\u661f\u60c5\u62a5\u5c40 \u7b2c\u4e8c\u5b63\\t\"\n          },\n          \"jumpType\": \"JUMP_TO_SHOW\",\n          \"posX\": 40,\n          \"posY\": 10,\n          \"start\": \"00:50\",\n          \"style\": 1,\n          \"subscribeShow\": false,\n          \"title\": \"feimu\",\n          \"type\": \"fly\"\n        }\n      ],\n      \"configType\": \"player_screen_content\",\n      \"device\": \"ANDROID\",\n      \"version\": 100000\n    }\n  }";

    /**
     * The view layer is built first because the container layout and the presenter link both come
     * from it; event-bus registration comes last so no event arrives before the fields are set.
     */
    public FeiMuPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        feimuView = new FeiMuPluginView(playerContext.getLayerManager(), mLayerId, playerContext.getActivity());
        // get container
        mParentLayout = (RelativeLayout) feimuView.getContainerView();

        mAttachToParent = true;
        // attach presenter
        feimuView.setPresenter(this);
        // player context
        feimuView.setPlayerContext(mPlayerContext);

        mContext = playerContext.getContext();
        mPlayer = playerContext.getPlayer();
        playerContext.getEventBus().register(this);
    }

    /**
     * The event map must carry Integer values under "currentPosition" and "buffer"; both are
     * unboxed before the check that decides whether positions are used.
     */
    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map map = (Map) event.data;
        if (map != null) {
            int currentPosition = (int) map.get("currentPosition");
            int buffer = (int) map.get("buffer");
            onCurrentPositionUpdate(currentPosition, buffer);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
    }

    /**
     * Two subscribers listen to this same destroy event: this one unregisters from the bus and
     * onPlayerDestroy clears entries and views.
     */
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map map = (Map) event.data;
        // The error map must carry Integer "what" and "extra" values; they are only forwarded to
        // hideOnError.
        Integer what = (Integer) map.get("what");
        Integer extra = (Integer) map.get("extra");
        hideOnError(null, what.intValue(), extra.intValue());
    }

    /**
     * A new config request goes out on every real video start; its entries arrive later in the
     * asynchronous callback. The container is shown at once only in landscape full screen with
     * video info present and, when the context is an Activity, only while it is not finishing.
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        requestConfig(GoPlayConfig.pid, UrlUtils.configParam, PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        if ((!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) &&
                mPlayer != null && ModeManager.isFullScreen(mPlayerContext) && mPlayer.getVideoInfo() != null && !ModeManager.isVerticalFullScreen(mPlayerContext)) {
            show();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerDestroy(Event event) {
        clear();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVideoChange(Event event) {
        clear();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdPlayStart(Event event) {
        // Hiding on ad start and showing again on ad end keeps overlays off the screen during ads,
        // because show checks mAdStart.
        mAdStart = true;
        hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerSeekComplete(Event event) {
        mReset = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onAdPlayEnd(Event event) {
        mAdStart = false;
        show();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        String msg = "onScreenModeChange eventType: " + event.type + " data: " + event.data;
        // Mode 0 hides the overlays, modes 1 and 2 schedule a show, and any other value is
        // ignored.
        switch ((int) event.data) {
            case 0:
                onOrientationChange(false);
                break;
            case 1:
            case 2:
                onOrientationChange(true);
                break;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlVisibilityChange(Event event) {
        String msg = "onControlVisibilityChange event: " + event + "(boolean) event.data) " + (boolean) event.data;

        // Visible controls hide the displayed corner view and hidden controls bring it back, so
        // the corner card and the control bar don't overlap.
        if (event != null && ((boolean) event.data)) {
            if (event != null && ((boolean) event.data)) {
                onShowUi();
            }
        } else {
            onHideUi();
        }
    }

    /**
     * Positions are only checked in landscape full screen, so no entry is switched on or off in
     * other modes.
     */
    public void onCurrentPositionUpdate(int currentPosition, int buffer) {
        if (!ModeManager.isVerticalFullScreen(mPlayerContext) && ModeManager.isFullScreen(mPlayerContext)) {
            checkPos(currentPosition);
        }
    }

    public void onOrientationChange(boolean newIsLand) {
        boolean isVerticalFullScreen = ModeManager.isVerticalFullScreen(mPlayerContext);
        String msg = "onChangeOrientation=" + newIsLand + ", vertical fullscreen=" + isVerticalFullScreen;
        // Showing waits 200 ms through MSG_ON_ORIENTATION_CHANGE and runs show on the handler
        // thread; clear removes this pending message.
        if (newIsLand && !isVerticalFullScreen) {
            // show after a short delay
            mHandler.sendEmptyMessageDelayed(MSG_ON_ORIENTATION_CHANGE, 200);
        } else {
            feimuView.hide();
        }
    }

    /**
     * The hide is posted to the UI thread only when the context is an Activity; with any other
     * context nothing happens.
     */
    public void hideOnError(MediaPlayer player, int frameworkErr, int implErr) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feimuView.hide();
                }
            });
        }
    }

    void hide() {
        feimuView.hide();
    }

    /**
     * Holds one overlay's timing and placement. startTime and endTime are milliseconds, while
     * start and end keep the config's raw text. posXRatio and posYRatio are fractions derived from
     * percent values, pixelX and pixelY are set only for pictures, and closed, once set, keeps
     * checkPos from showing the entry again.
     */
    public static class DisplayEntry {
        public String end;
        public String start;
        public int startTime;
        public int endTime;
        public View view;
        public boolean displayed = false;
        public double posXRatio = 0;
        public double posYRatio = 0;
        public int pixelX = 0;
        public int pixelY = 0;
        public boolean closed = false;
        public int type = 0; //1-corner,2-fly,3-picture
        public String show_id;
    }

    /**
     * Builds a description naming the view kind and the range in both raw text and milliseconds,
     * such as "CornerView 0:10(10000) to 00:20(20000)".
     */
    @Override
    public void printTime(DisplayEntry displayEntry) {
        if (displayEntry != null) {
            String viewString = "";
            if (displayEntry.view instanceof ImageView) {
                viewString = "ImageView";
            } else if (displayEntry.view instanceof FeimuView) {
                viewString = "FeimuView";
            } else if (displayEntry.view instanceof CornerView) {
                viewString = "CornerView";
            }

            String logmsg = viewString + " " + displayEntry.start + "(" + displayEntry.startTime + ") to "
                    + displayEntry.end + "(" + displayEntry.endTime + ")";
        }
    }

    /**
     * Walks the list and adds the new entry right after the first entry whose start is not earlier
     * than its own, since ListIterator.add inserts after the element that next just returned; if
     * no entry qualifies, the new one is appended. For example, with [10000] and a new entry at
     * 20000, nothing qualifies and the list becomes [10000, 20000]. The bounds are then widened:
     * minStartTime takes the new start when it is smaller or still 0, and maxEndTime takes the new
     * end when it is larger.
     */
    protected void addDisplayEntry(DisplayEntry displayEntry) {
        boolean inserted = false;
        for (ListIterator<DisplayEntry> iterator = mStartList.listIterator(); iterator.hasNext(); ) {
            DisplayEntry de = iterator.next();

            if (de.startTime >= displayEntry.startTime) {
                iterator.add(displayEntry);
                inserted = true;
                printTime(displayEntry);
                break;
            }
        }

        if (!inserted) {
            mStartList.add(displayEntry);
            printTime(displayEntry);
        }

        if (minStartTime == 0 || displayEntry.startTime < minStartTime) {
            minStartTime = displayEntry.startTime;
        }

        if (displayEntry.endTime > maxEndTime) {
            maxEndTime = displayEntry.endTime;
        }
    }

    /**
     * Turns milliseconds into minutes and zero-padded seconds without wrapping into hours. 125000
     * becomes 125 s, which is 2:05, and 3725000 becomes 62:05. Sub-second remainders are dropped.
     */
    protected String posToTime(int pos) {
        StringBuilder sb = new StringBuilder();
        pos = pos / 1000;
        int min = pos / 60;
        int sec = pos % 60;
        sb.append(min);
        sb.append(":");
        if (sec >= 10) {
            sb.append(sec);
        } else {
            sb.append("0" + sec);
        }

        return sb.toString();
    }

    /**
     * Runs each entry through three checks. While an embedded stream ad plays at the raw position,
     * an entry that is displayed and whose start is at least 5000 ms behind that raw position gets
     * a hide message, and the entry is skipped. Otherwise the position is converted to the real
     * content position (0 when there is no player). The entry is then shown if it lies in its
     * window and is neither displayed nor closed, or hidden if it is outside the window while
     * displayed.
     */
    protected void checkPos(int pos) {
        DisplayEntry displayEntry;
        final int rawPos = pos;
        for (int i = 0; i < mStartList.size(); i++) {
            // The position is restored on each pass because the conversion below overwrites it for
            // the previous entry.
            pos = rawPos;
            displayEntry = mStartList.get(i);
            Player player = mPlayerContext.getPlayer();
            if (player != null) {
                if (EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), pos)) {
                    if (displayEntry != null) {
                        if (displayEntry.displayed && (pos - displayEntry.startTime) >= 5000) {
                            String log = "isPlayingCutAdv checkPos " + posToTime(pos) + "(" + pos + ")";
                            Message msg = new Message();
                            msg.what = MSG_CHECK_POS;
                            msg.arg1 = i;
                            msg.arg2 = 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                    continue;
                }
            }
            if (player != null) {
                // convert to the real video position
                pos = EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), pos, false);
            } else {
                pos = 0;
            }

            // The window is half-open: with start 10000 and end 20000, position 19999 shows the
            // entry, while position 20000 fails this test and falls into the hide branch below.
            if (displayEntry != null && pos >= displayEntry.startTime && pos < displayEntry.endTime
                    && !displayEntry.displayed && !displayEntry.closed) {
                //show
                String log = "checkPos " + posToTime(pos) + "(" + pos + ")";
                Message msg = new Message();
                msg.what = MSG_CHECK_POS;
                msg.arg1 = i;
                msg.arg2 = 1;
                mHandler.sendMessage(msg);
            }

            if (pos >= displayEntry.endTime || pos < displayEntry.startTime) {
                if (displayEntry.displayed) {
                    //hide
                    String log = "checkPos " + posToTime(pos) + "(" + pos + ")";
                    Message msg = new Message();
                    msg.what = MSG_CHECK_POS;
                    msg.arg1 = i;
                    msg.arg2 = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Shows overlays only in landscape full screen with no ad playing and no DLNA casting. Each
     * displayed entry is first placed and has its corner visibility restored, and then the
     * container itself is made visible.
     */
    public void show() {
        if (!mAdStart && ModeManager.isFullScreen(mPlayerContext)
                && !ModeManager.isVerticalFullScreen(mPlayerContext)
                && !ModeManager.isDlna(mPlayerContext)) {
            DisplayEntry displayEntry;
            for (int i = 0; i < mStartList.size(); i++) {
                displayEntry = mStartList.get(i);
                if (displayEntry.displayed) {
                    //show
                    feimuView.setPos(displayEntry);
                    feimuView.setCornerViewVisibility(displayEntry);
                }
            }
            feimuView.show();
        }
    }

    /**
     * Nothing is requested without player data. The query sends the vid, show id and category id
     * from the SDK video info.
     */
    private void requestConfig(String pid, String configParam, PlayerData playerData) {
        if (playerData == null) {
            return;
        }

        final Map<String, String> paramters = new HashMap();
        paramters.put("vid", playerData.getSdkVideoInfo().getVid());
        paramters.put("showid", playerData.getSdkVideoInfo().getShowId());
        paramters.put("cid", String.valueOf(playerData.getSdkVideoInfo().getCid()));
        AppConfigRequest.loadConfigWithExtra("player_screen_content", new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                MtopResponse response = mtopFinishEvent.getMtopResponse();
                // Only an API success is parsed; every other outcome is just logged by category,
                // and no entries are added.
                if (response.isApiSuccess()) {
                    String successLog = "requestConfig success:" + response.getDataJsonObject();
                    String resultTxt = response.getDataJsonObject().toString();

                    // Each parsed item goes through createView, which skips invalid items and
                    // hands the layout work to the UI thread.
                    if (resultTxt != null) {
                        List<FeimuInfo> list = FeimuParser.parseJson(resultTxt);
                        String sizeLog = "requestConfig success: list.size(): " + list.size();
                        for (int i = 0; i < list.size(); i++) {
                            String itemLog = "requestConfig success: at " + i;
                            createView(list.get(i));
                        }
                        String log = "min=" + posToTime(minStartTime) + "(" + minStartTime + ") max="
                                + posToTime(maxEndTime) + "(" + maxEndTime + ")";
                    }
                } else if (response.isSessionInvalid()) {
                    Logger2.e("FeimuPlugin", "session error");
                } else if (response.isSystemError() || response.isNetworkError()
                        || response.isExpiredRequest() || response.is41XResult()
                        || response.isApiLockedResult() || response.isMtopSdkError()) {
                    Logger2.e("FeimuPlugin", "mTop network error");
                } else {
                    Logger2.e("FeimuPlugin", "other error");
                }
            }
        }, paramters);
    }


    /**
     * Attaches one created view to the overlay container on the UI thread. The view is first
     * detached from any earlier parent, because a View can't be added while it still has one. The
     * container is inflated on demand if the constructor got none. The view starts GONE, and only
     * a show message makes it visible.
     */
    class UpdateRunnable implements Runnable {
        private View currentView = null;

        public UpdateRunnable(View view) {
            currentView = view;
        }

        @Override
        public void run() {
            String msg = "currentView: " + currentView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup parent = (ViewGroup) currentView.getParent();

            if (parent != null) {
                Logger2.e("FeimuPlugin", "updateThread() error! parent != null");
                parent.removeView(currentView);
            }

            if (mParentLayout == null) {
                feimuView.inflate();
                mParentLayout = (RelativeLayout) feimuView.getContainerView();
                String assignLog = "updateThread() assign mParentLayout to: " + String.valueOf(mParentLayout);
            }
            mParentLayout.addView(currentView, params);

            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips items that are null, have no positive end, or don't end after they start. Type 1
     * builds a corner card, type 2 a flying banner, and type 3 a picture that loads its image from
     * the item's URL; this class is passed as the callback target for the first two.
     */
    protected void createView(FeimuInfo feimuInfo) {

        if (feimuInfo == null || feimuInfo.startTime >= feimuInfo.endTime || feimuInfo.endTime <= 0) {
            return;
        }

        String msg = "-----> creatView type : " + feimuInfo.type + " / info.start :" + feimuInfo.start + " / info.end :" + feimuInfo.end;
        msg = "-----> creatView type : " + feimuInfo.type + " / info.startTime :" + feimuInfo.startTime + " / info.endTime :" + feimuInfo.endTime;

        Activity context = mPlayerContext.getActivity();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        DisplayEntry displayEntry = new DisplayEntry();
        View view = null;
        displayEntry.type = feimuInfo.type;
        if (feimuInfo.type == 1) {
            view = new CornerView(context);
            ((CornerView) view).setData(this, feimuInfo.date_desc, feimuInfo.timeDesc, feimuInfo.showname, feimuInfo.content, feimuInfo.image,
                    feimuInfo.title, feimuInfo.jumpType, feimuInfo.show_id, feimuInfo.subscribeShow, feimuInfo.showZhuiJu, feimuInfo.backgroundColor,
                    feimuInfo.borderColor, feimuInfo.buttonColor, feimuInfo.closeColor, feimuInfo.textColor, feimuInfo.closable);
        } else if (feimuInfo.type == 2) {
            view = new FeimuView(context);
            ((FeimuView) view).setData(this, feimuInfo.style, feimuInfo.title, feimuInfo.content_array, feimuInfo.image, feimuInfo.jumpType, feimuInfo.show_id, feimuInfo.subscribeShow, feimuInfo.showZhuiJu);
        } else if (feimuInfo.type == 3) {
            FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            TUrlImageView imageView = new TUrlImageView(context);
            imageView.setAdjustViewBounds(true);
            view = imageView;
            // Only picture entries record a pixel size; the other types keep the 0 defaults.
            displayEntry.pixelX = feimuInfo.pixelX;
            displayEntry.pixelY = feimuInfo.pixelY;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            YoukuUtil.loadImage(mContext, feimuInfo.image, imageView);
        }

        // The view is attached later on the UI thread, while the entry is recorded right away, so
        // an entry can sit in the list before its view has a parent.
        UpdateRunnable runnable = new UpdateRunnable(view);
        context.runOnUiThread(runnable);

        // Config times are in seconds and entries use milliseconds: start 10 and end 20 become
        // 10000 and 20000. Positions are percentages, so posX 50 becomes a ratio of 0.5.
        displayEntry.startTime = feimuInfo.startTime * 1000;
        displayEntry.endTime = feimuInfo.endTime * 1000;
        displayEntry.view = view;
        displayEntry.start = feimuInfo.start;
        displayEntry.end = feimuInfo.end;
        displayEntry.show_id = feimuInfo.show_id;
        displayEntry.posXRatio = ((double) feimuInfo.posX) / 100;
        displayEntry.posYRatio = ((double) feimuInfo.posY) / 100;
        addDisplayEntry(displayEntry);
    }

    /**
     * Pending position and orientation messages are removed first so stale indexes and delayed
     * shows don't act on the emptied list. Flying banners get their own clear call, then the
     * entries, the attached views, the bounds and the ad and reset flags are all reset.
     */
    protected void clear() {
        mHandler.removeMessages(MSG_CHECK_POS);
        mHandler.removeMessages(MSG_ON_ORIENTATION_CHANGE);
        for (int i = 0; i < mStartList.size(); i++) {
            if (mStartList.get(i).view instanceof FeimuView) {
                ((FeimuView) mStartList.get(i).view).clear();
            }
        }
        mStartList.clear();
        if (mParentLayout != null) {
            mParentLayout.removeAllViews();
        }
        minStartTime = 0;
        maxEndTime = 0;
        mAdStart = false;
        mReset = true;
    }

    /**
     * Entries are matched by view identity. Every match is tracked with the current video id,
     * marked closed so checkPos never shows it again, and sent a hide message. The player and its
     * video info must be present when a match is found.
     */
    @Override
    public void close(View view) {
        if (mStartList == null) {
            return;
        }
        if (view == null) {
            return;
        }
        for (int i = 0; i < mStartList.size(); i++) {
            DisplayEntry displayEntry = mStartList.get(i);
            if (displayEntry != null) {
                if (displayEntry.view == view) {
                    Track.trackFeimuClose(mPlayer.getVideoInfo().getVid(), displayEntry.show_id);
                    String msg = "close " + view;
                    displayEntry.closed = true;
                    Message message = new Message();
                    message.what = MSG_CHECK_POS;
                    message.arg1 = i;
                    message.arg2 = 0;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Requests are ignored without a show id or view. Tracking is sent as soon as the request
     * starts and does not wait for the result. On success the view is marked subscribed with state
     * 1, and for corner cards every other corner card with the same show id is marked as well.
     * Failure and error only build log text.
     */
    @Override
    public void subscribe(View view, final String showid) {
        if (showid == null || showid.isEmpty()) {
            return;
        }
        if (view == null) {
            return;
        }
        String msg = "subscribe " + showid;
        subscribeCreate("", showid, new ISubscribe.Callback() {
            @Override
            public void onSuccess() {
                String msg = "subscribe_callback onSuccess , showid : " + showid;
                if (view != null) {
                    if (view instanceof FeimuView) {
                        ((FeimuView) view).setSubscribe("", showid, 1);
                    } else if (view instanceof CornerView) {
                        ((CornerView) view).setSubscribe("", showid, 1);
                        unifyCornerViewByShowId(showid);
                    }

                }
            }

            @Override
            public void onFailed() {
                String msg = "subscribe_callback onFailed , showid : " + showid;
            }

            @Override
            public void onError(int errorCode) {
                String msg = "subscribe_callback onError , showid : " + showid;
            }
        });
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            Track.trackFeimuSubscribe(mPlayer.getVideoInfo().getVid(), showid);
        }
    }

    /**
     * Sets the subscribed flag on every corner card for this show, so that other cards promoting
     * the same show reflect the same state.
     */
    private void unifyCornerViewByShowId(String showid) {
        for (int i = 0; i < mStartList.size(); i++) {
            DisplayEntry displayTime = mStartList.get(i);
            if (displayTime != null && displayTime.view != null) {
                if (displayTime.view instanceof CornerView) {
                    if (((CornerView) displayTime.view).getShowId().equals(showid)) {
                        String msg = "unifyCornerViewByShowId showid:" + showid + ",displayTime.start" + displayTime.start;
                        ((CornerView) displayTime.view).mIsSubscribe = 1;
                    }
                }
            }
        }
    }

    /**
     * Sets the static flag shared across instances before the request starts; the flag is not
     * reset in this class.
     */
    private void subscribeCreate(String title, String showid, ISubscribe.Callback callback) {
        isFeimuSubscribe = true;
        SubscribeManager.getInstance(mContext).requestCreateRelate(title, "app-other", true,
                showid, callback, true);
    }

    /**
     * When the control bar hides, only the first displayed corner entry becomes visible again, and
     * only if the user has not closed corner cards (CornerView.sUserClosed). The same mode checks
     * as show apply: no ad, landscape full screen, no DLNA.
     */
    public void onHideUi() {
        if (!mAdStart && ModeManager.isFullScreen(mPlayerContext) && !ModeManager.isDlna(mPlayerContext)) {
            if (!ModeManager.isVerticalFullScreen(mPlayerContext)) {
                if (mStartList == null || mStartList.isEmpty()) {
                    return;
                }
                DisplayEntry displayEntry;
                for (Iterator<DisplayEntry> iterator = mStartList.iterator(); iterator.hasNext(); ) {
                    displayEntry = iterator.next();
                    if (displayEntry.displayed && displayEntry.type == 1 && !CornerView.sUserClosed) {
                        //show
                        displayEntry.view.clearAnimation();
                        displayEntry.view.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * When the control bar appears, the first displayed corner entry is hidden with no mode check;
     * any animation is cleared first so it can't change the visibility afterwards.
     */
    public void onShowUi() {
        if (mStartList == null || mStartList.isEmpty()) {
            return;
        }
        DisplayEntry displayEntry;
        for (Iterator<DisplayEntry> iterator = mStartList.iterator(); iterator.hasNext(); ) {
            displayEntry = iterator.next();
            if ((displayEntry.displayed && displayEntry.type == 1)) {
                displayEntry.view.clearAnimation();
                displayEntry.view.setVisibility(View.GONE);
                break;
            }
        }
    }
}
