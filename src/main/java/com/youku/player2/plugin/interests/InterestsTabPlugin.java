/*
 * Shows an in-player prize-box overlay and timed live-event bubbles during fullscreen playback.
 * Player event-bus notifications (video info fetched, real start, 60-second heartbeats,
 * control-bar and lock changes, screen-mode changes, destroy) all lead to checkPrizeBubble. It
 * either shows a live bubble, when the access config's activity type is the live-show value, or
 * requests the prize box list over mtop and shows InterestsTabView. The access config comes from
 * refreshData, and the live schedule comes from the last message-center message, which a Timer
 * rechecks every minute. Counters kept in PreferenceUtil outlast a single video and decide when
 * requests and bubbles fire.
 */
package com.youku.player2.plugin.interests;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.draralor.message.MessageCenter;
import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.http.AppConfigRequest;
import com.youku.player.module.PlayerPrizeAccessInfo;
import com.youku.player.module.PlayerPrizeListInfo;
import com.youku.player.module.PlayerTmallNightInfo;
import com.youku.player.module.PrizeBox;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.screenshot.ScreenShotModeUtils;
import com.youku.playerservice.Player;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestsTabPlugin extends AbsPlugin implements InterestsTabContract.Presenter {
    private Player mPlayer;
    /**
     * Set only by showPrizeBubble when a show is requested, and read back by the view through
     * getIsGoFullscreenRequest.
     */
    public boolean goFullscreenRequest = false;
    /**
     * Pending-show flag. A call with isNeedShow true raises it, and it is cleared right after a
     * box-list request is sent, so later calls with false fire a request only while a show is
     * still pending.
     */
    public boolean needShowPrize = false;
    /**
     * Set by the view through setType. It becomes the page-view report type on non-live clicks,
     * and value 3 also resets the stored noticeBubbleAllNum on click.
     */
    public int mType;
    private Track track;
    /**
     * These three start non-null, but the parse methods return null for empty input, so every
     * reader null-checks them.
     */
    public PlayerPrizeAccessInfo playerPrizeAccessInfo = new PlayerPrizeAccessInfo();
    public PlayerPrizeListInfo playerPrizeListInfo = new PlayerPrizeListInfo();
    public PlayerTmallNightInfo playerTmallNightInfo = new PlayerTmallNightInfo();
    String tmallNightData;
    /**
     * Rebuilt by parseTmallNightData and scanned on the timer thread by checkTmallNightTime; both
     * methods are synchronized on this plugin, so a scan never sees a half-cleared list.
     */
    private List<PlayerTmallNightInfo> tmallNightInfoList = new ArrayList<PlayerTmallNightInfo>();
    private Timer tmallNightTimer;
    /**
     * Raised by checkTmallNightTime when the current time falls inside a schedule window. From
     * then on each heartbeat calls checkPrizeBubble while the activity type is the live-show
     * value.
     */
    public boolean hasLiveBubble = false;
    /**
     * Links upsSuccess to playStart, so the daily reset and the first prize check run once per
     * fetched video info and not on every real-start notification.
     */
    public boolean videoStartPending = false;

    InterestsTabView interestsTabView;

    /**
     * The view is created on this plugin's layer and given this presenter before the plugin
     * registers on the event bus, so subscribed handlers that touch the view never see it missing.
     */
    public InterestsTabPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.interestsTabView = new InterestsTabView(this.mContext, playerContext.getLayerManager(), this.mLayerId);
        this.mAttachToParent = true;
        this.interestsTabView.setPresenter(this);
        this.mPlayer = playerContext.getPlayer();
        mPlayerContext.getEventBus().register(InterestsTabPlugin.this);
        track = (Track)mPlayerContext.getPlayerTrack().getTrack();

    }

    @Override
    public PlayerPrizeAccessInfo getPlayerPrizeAccessInfo(){
        return playerPrizeAccessInfo;
    }
    @Override
    public PlayerPrizeListInfo getPlayerPrizeListInfo(){
        return playerPrizeListInfo;
    }
    @Override
    public PlayerTmallNightInfo getPlayerTmallNightInfo(){
        return playerTmallNightInfo;
    }
    /**
     * Answers bus requests synchronously with whatever object is current, which may be a schedule
     * item stored by showTmallNightBubble.
     */
    @Subscribe(eventType = "get_player_tmall_night_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void getPlayerTmallNightInfo(Event event){
        mPlayerContext.getEventBus().response(event, playerTmallNightInfo);
    }
    @Subscribe(eventType = "get_player_prize_list_info", priority = 1, threadMode = ThreadMode.POSTING)
    public void getPlayerPrizeListInfo(Event event){
        mPlayerContext.getEventBus().response(event, playerPrizeListInfo);
    }
    @Override
    public Player getPlayer() {
        return mPlayer;
    }

    /**
     * Each heartbeat reports play tracking, then increments the stored prizeTime. A request fires
     * when prizeTime reaches the nextCallTime saved from the last box-list response; for example,
     * with nextCallTime 5 the fifth heartbeat after a response matches, and that response resets
     * prizeTime to 0. With the default nextCallTime of 0 and a non-negative stored count, only the
     * live-bubble branch can trigger.
     */
    @Subscribe(eventType = "kubus://player/notification/on_play_heart_sixty_interval", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayHeartSixtyInterval(Event event) {
        if (mPlayer == null || mPlayer.getVideoInfo() == null) {
            return;
        }
        track.trackUserPlay(mPlayerContext.getActivity().getApplicationContext(), mPlayer.getVideoInfo(), ModeManager.isFullScreen(mPlayerContext));
        PreferenceUtil.savePreference("prizeTime", PreferenceUtil.getPreferenceInt("prizeTime", 0) + 1);
        if(PreferenceUtil.getPreferenceInt("prizeTime", 0) == PreferenceUtil.getPreferenceInt("nextCallTime", 0) || (hasLiveBubble && isNotPrizeCmsConfig())){
            //播放心跳每隔60s触发时，是否需要调用接口获取数据
            checkPrizeBubble(true , false);

        }
    }
    //获取ups列表成功
    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void upsSuccess(Event event){
        videoStartPending = true;
    }
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void playStart(Event event){
        if(videoStartPending){
            initPrizeActivityData();
            //视频开始播放了，是否需要调用接口获取数据
            checkPrizeBubble(true , true);
            videoStartPending = false;
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        tmallNightData = MessageCenter.getInstance(mContext).getLastMessage("youku_tmall_night");
        parseTmallNightData(tmallNightData);

    }

    /**
     * When isNotPrizeCmsConfig holds, the live branch shows the current schedule item only if it
     * has an id whose stored show count is 0 or less, plus short text and a jump URL. Every other
     * case, including a missing player, goes to showPrizeBubble, which repeats its own checks.
     * Passing false there only sends a show that an earlier true call left pending.
     */
    public  void checkPrizeBubble(boolean atTimeToShowOrGoPlay  , boolean goPlay){
        if(mPlayer != null && mPlayer.getVideoInfo() != null && playerPrizeAccessInfo != null && isNotPrizeCmsConfig()){
            if(playerTmallNightInfo != null && !TextUtils.isEmpty(playerTmallNightInfo.id) && PreferenceUtil.getPreferenceInt(playerTmallNightInfo.id, 0) <= 0){
                if (!TextUtils.isEmpty(playerTmallNightInfo.shorttext) && !TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl)) {
                    showLiveBubble(playerTmallNightInfo.shorttext, playerPrizeAccessInfo.jumpUrl);
                }
            }
        }else {
            if(atTimeToShowOrGoPlay){
                //显示宝箱
                showPrizeBubble(true , goPlay);
            }else {
                showPrizeBubble(false , false);
            }
        }
    }
    //刷新宝箱入口数据
    @Subscribe(eventType = "kubus://interests/request/request_interests_tab_refresh", priority = 1, threadMode = ThreadMode.POSTING)
    public void refrehDataFromDetailBase(Event event) {
        refreshData();
    }

    /**
     * True only for the live-show activity type. Null access info or an empty type gives false,
     * which routes checkPrizeBubble to the prize-box path.
     */
    public boolean isNotPrizeCmsConfig(){
        if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.activityType) && playerPrizeAccessInfo.activityType.equals("TMALL_SHOW_LIVE")){
            return true;
        }else {
            return false;
        }

    }
    /**
     * 满足条件时请求宝箱数据并展示
     *
     * @param isNeedShow 是否需要展示
     * @param isGoFullscreenRequest  是否为进入全屏的请求
     */
    public void showPrizeBubble(boolean isNeedShow , boolean isGoFullscreenRequest) {
        // Only a true request updates the flags, so a false call never cancels a pending show.
        if(isNeedShow){
            needShowPrize = isNeedShow;
            goFullscreenRequest = isGoFullscreenRequest;
        }
        // The request goes out only when every condition holds: a non-live activity type, a
        // pending show, video info, no DLNA casting, no ad, real playback started, fullscreen,
        // screen unlocked, control bar hidden and screenshot mode off. After sending, the pending
        // flag is cleared so one request serves one show.
        if (playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.activityType) &&
                !playerPrizeAccessInfo.activityType.equals("TMALL_SHOW_LIVE")
                && needShowPrize && mPlayer != null && mPlayer.getVideoInfo() != null &&
                !ModeManager.isDlna(getPlayerContext()) && (mPlayer == null || !isAdShowing()) &&
                mPlayer.realStarted() && ModeManager.isFullScreen(mPlayerContext) &&
                !ModeManager.isLockScreen(mPlayerContext) && !isControlBarShowing() && !ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext)) {
            //播放配置
            HashMap<String, String> params = new HashMap<String, String>();
            // The uid from the current video info is the only request parameter for the box list.
            params.put("uid", mPlayer.getVideoInfo().getUid());//视频uid
            // Calls the box-list mtop API, version 1.0; the outcome arrives asynchronously in the
            // listener below.
            AppConfigRequest.loadConfigWithApi("", new MtopCallback.MtopFinishListener() {

                @Override
                public void onFinished(MtopFinishEvent event, Object object) {
                    MtopResponse response = event.getMtopResponse();
                    if (response.isApiSuccess()) {
                        String jsonString = response.getDataJsonObject().toString();
                        if (jsonString != null) {
                            // The response holds a JSON object, so its string is non-empty and the
                            // parse returns a non-null info.
                            playerPrizeListInfo = parsePrizeListJson(jsonString);
                            // View changes are posted to the UI thread, so they run on the main
                            // thread whichever thread the callback uses.
                            mPlayerContext.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    interestsTabView.show();
                                    interestsTabView.showTitle();
                                }
                            });
                            // Resets the heartbeat counter and stores the server's nextCallTime,
                            // which the heartbeat handler compares against to time the next
                            // request.
                            PreferenceUtil.savePreference("prizeTime", 0);
                            PreferenceUtil.savePreference("nextCallTime", playerPrizeListInfo.nextCallTime);

                        }

                    } else if (response.isSessionInvalid()) {
                        Logger2.e("InterestsTabPlugin", "session error");
                    } else if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult() || response.isMtopSdkError()) {
                        Logger2.e("InterestsTabPlugin", "mTop network error");
                    } else {
                        Logger2.e("InterestsTabPlugin", "other error");
                    }
                }
            }, "mtop.youku.feed.service.promotion.getGoldBoxList", "1.0",
                    false, params);
            //请求后将needShowPrize改为false，防止多次展示
            needShowPrize = false;
        }
    }

    //判断是否显示控制栏
    public boolean isControlBarShowing(){
        // The sticky event holds the last posted visibility; if none was ever posted, the bar
        // counts as hidden.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        return event != null && (boolean)event.data;
    }

    //被控制条//锁定屏相关的事件注册
    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/on_screen_lock_state_changed"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        // Because the subscription is sticky, the last control-bar or lock state is delivered at
        // registration. True (bar shown or screen locked) hides the overlay; false re-runs the
        // check without asking for a new show.
        if ((Boolean) event.data) {
            interestsTabView.hide();
        } else {
            checkPrizeBubble(false, false);	}
    }
    //小屏和大屏切换
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // Mode 0 hides the overlay. Modes 1 and 2 re-check after 1000 ms through the inflated
        // view's handler, so nothing happens before the view is inflated. Null or other modes are
        // ignored.
        Integer mode = (Integer) event.data;
        if(mode !=null){
            switch (mode){
                case 0:
                {
                    interestsTabView.hide();
                    break;
                }
                case 1:
                case 2:
                {
                    if(interestsTabView.getInflatedView() != null){
                        interestsTabView.getInflatedView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPrizeBubble(false, false);
                            }
                        }, 1000);
                    }
                }
                    break;
            }
        }
    }
    /**
     * Null or empty input returns null. Any other input returns an info with a non-null boxList
     * even if parsing fails, and absent numbers read as 0 through optInt; for example,
     * {"nextCallTime":5} gives nextCallTime 5 and an empty box list.
     */
    public static PlayerPrizeListInfo parsePrizeListJson(final String jsonData) {
        PlayerPrizeListInfo info = new PlayerPrizeListInfo();
        info.boxList = new ArrayList<PrizeBox>();
        if(jsonData != null && !jsonData.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonData);
                if (json != null) {
                    if (json.has("boxList")) {
                        parsePrizeBoxes(info.boxList, json.optJSONArray("boxList"));
                    }
                    info.configNum = json.optInt("configNum");
                    info.nextCallTime = json.optInt("nextCallTime");
                    info.openNum = json.optInt("openNum");
                    info.pickedNum = json.optInt("pickedNum");
                    info.watchedTime = json.optInt("watchedTime");
                }
            } catch (JSONException e2) {
                Logger2.e("InterestsTabPlugin", e2.toString());
                e2.printStackTrace();
            } catch (Exception e) {
                Logger2.e("InterestsTabPlugin", e.toString());
                e.printStackTrace();
            }

        }else {
            info = null;
        }

        return info;
    }
    /**
     * Appends to the caller's list in array order and skips entries that are not JSON objects; a
     * null array adds nothing.
     */
    protected static void parsePrizeBoxes(List<PrizeBox> boxList, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    PrizeBox box = new PrizeBox();
                    box.boxIdx = item.optInt("boxIdx");
                    box.pickTime = item.optInt("pickTime");
                    box.state = item.optInt("state");
                    boxList.add(box);
                }
            }
        }
    }

    @Override
    public boolean getIsGoFullscreenRequest(){
        return goFullscreenRequest;
    }

    @Override
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void refreshData() {
        if (mPlayer != null) {
            playerPrizeAccessInfo = parsePrizeAccessJson(((IUserOperationListener)mPlayerContext.getServices("user_operation_manager")).getPlayerShotTaoAndPlayerPrize());
        }

        //投屏时和没有取到数据都隐藏按钮; 取到数据显示按钮
        if(ModeManager.isDlna(getPlayerContext()) || playerPrizeAccessInfo == null || TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl)){
            interestsTabView.hideBtn();
        }else {
            interestsTabView.showBtn();
        }
    }
    /**
     * Null or empty input returns null. Input without a PLAYER_PRIZE object returns an info whose
     * fields stay unset, so its activityType blocks both the live and prize paths. Inside the
     * object, optString turns absent keys into empty strings, and four count fields fall back to
     * the defaults noted below.
     */
    public static PlayerPrizeAccessInfo parsePrizeAccessJson(final String jsonData) {
        PlayerPrizeAccessInfo info = new PlayerPrizeAccessInfo();
        if(jsonData != null && !jsonData.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonData);
                if (json != null && json.has("PLAYER_PRIZE")) {
                    JSONObject item = json.optJSONObject("PLAYER_PRIZE");
                    if (item != null) {
                        // 引导文案
                        info.guideText = item.optString("guideText");
                        info.configId = item.optString("configId");
                        // 图片地址
                        info.img = item.optString("img");
                        // 跳转地址
                        info.jumpUrl = item.optString("jumpUrl");
                        // 消息提醒文案
                        info.noticeText = item.optString("noticeText");
                        // 每天弹出次数，默认5
                        info.popCountPerDay = TextUtils.isEmpty(item.optString("popCountPerDay")) ? "5" : item.optString("popCountPerDay");
                        // 每个视频弹出次数
                        info.popCountPerVideo = item.optString("popCountPerVideo");
                        // 总弹出次数，默认50
                        info.popCountTotal = TextUtils.isEmpty(item.optString("popCountTotal")) ? "50" : item.optString("popCountTotal");
                        info.type = item.optString("type");
                        // 有效观看时长
                        info.validVideoDuration = item.optString("validVideoDuration");
                        // 轻量化气泡显示的文本
                        info.trivialPopText = item.optString("trivialPopText");
                        // 轻量化气泡显示的时长
                        info.trivialPopDuration = item.optString("trivialPopDuration");
                        // 消息提醒文案显示的时长
                        info.noticeDuration = item.optString("noticeDuration");
                        // 每天显示轻量化气泡的次数，默认3
                        info.trivialPopCountPerDay = TextUtils.isEmpty(item.optString("trivialPopCountPerDay")) ? "3" : item.optString("trivialPopCountPerDay");
                        // 每天显示预测气泡的次数，默认5
                        info.predictPopCountPerDay = TextUtils.isEmpty(item.optString("predictPopCountPerDay")) ? "5" : item.optString("predictPopCountPerDay");
                        info.winPredictText = item.optString("winPredictText");
                        // 活动类型
                        info.activityType = item.optString("activityType");
                        // 跳转方式
                        info.urlRedirectType = item.optString("urlRedirectType");
                        // 跳转地址
                        info.urlLocation = item.optString("urlLocation");
                    }
                }
            } catch (JSONException e2) {
                Logger2.e("InterestsTabPlugin", e2.toString());
                e2.printStackTrace();
            } catch (Exception e) {
                Logger2.e("InterestsTabPlugin", e.toString());
                e.printStackTrace();
            }
        }else {
            info = null;
        }
        return info;
    }

    //气泡点击，打开宝箱页
    @Override
    public void setBubbleClick(){
        if(mPlayer != null){
            interestsTabView.fadeOutTitle(0L);
            openPrizeUrl(true);
            if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.activityType) &&
                    playerPrizeAccessInfo.activityType.equals("TMALL_SHOW_LIVE")){
                PrizeStatistics.reportPageView(5, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), playerPrizeAccessInfo, playerTmallNightInfo, playerPrizeListInfo);
            }else {
                PrizeStatistics.reportPageView(mType, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), playerPrizeAccessInfo, playerTmallNightInfo, playerPrizeListInfo);
            }

        }
    }

    /**
     * setBubbleClick passes true, which opens jumpUrl: through Nav with request code 1110 for the
     * live-show type or a live-play URL, and otherwise in the interactive web-view fragment. The
     * false path opens urlLocation, using the web view only when urlRedirectType is
     * JUMP_TO_EXPAND_URL.
     */
    private void openPrizeUrl(boolean isClick) {
        if (mPlayer != null) {
            if (isClick) {
                if (mType == 3) {
                    PreferenceUtil.savePreference("noticeBubbleAllNum", 0);
                }
                if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl) && mPlayerContext.getActivity() != null){
                    if(!TextUtils.isEmpty(playerPrizeAccessInfo.activityType) && playerPrizeAccessInfo.activityType.equals("TMALL_SHOW_LIVE")){
                        Nav.from(mPlayerContext.getActivity()).forResult(1110).toUri(playerPrizeAccessInfo.jumpUrl);
                    }else {
                        if(isLiveJumpUrl()){
                            Nav.from(mPlayerContext.getActivity()).forResult(1110).toUri(playerPrizeAccessInfo.jumpUrl);
                        }else {
                            InteractWebView.getInteractWebViewFragment(playerPrizeAccessInfo.jumpUrl, true , "#252525");
                        }
                    }
                }
            }else {
                if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.urlLocation) && mPlayerContext.getActivity() != null){
                    if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.urlRedirectType) && playerPrizeAccessInfo.urlRedirectType.equals("JUMP_TO_EXPAND_URL")){
                        InteractWebView.getInteractWebViewFragment(playerPrizeAccessInfo.urlLocation, true , "#252525");
                    }else {
                        Nav.from(mPlayerContext.getActivity()).forResult(1110).toUri(playerPrizeAccessInfo.urlLocation);
                    }
                }
            }
        }
    }
    /**
     * A plain substring test on jumpUrl against two live-play paths; a null config or an empty URL
     * gives false.
     */
    public  boolean isLiveJumpUrl(){
        if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl) && (playerPrizeAccessInfo.jumpUrl.contains("live.host.example/live/newplay")
                ||playerPrizeAccessInfo.jumpUrl.contains("live.host.example/live/play"))){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Empty input keeps the old list and timer. Otherwise the list is cleared first; if an entry
     * fails partway, the items read before it stay and the timer is not restarted. The timer
     * restarts whenever an items array exists, even an empty one.
     */
    public synchronized void parseTmallNightData(String tmallNightDataTemp){
        if(!TextUtils.isEmpty(tmallNightDataTemp)){
            tmallNightInfoList.clear();
            try {
                JSONObject json = new JSONObject(tmallNightDataTemp);
                if (json != null) {
                    JSONArray array = json.optJSONArray("items");
                    if(array != null){
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = array.getJSONObject(i);
                            PlayerTmallNightInfo playerTemp = new PlayerTmallNightInfo();
                            playerTemp.id = jobj.optString("id");
                            playerTemp.img = jobj.optString("img");
                            playerTemp.shorttext = jobj.optString("shorttext");
                            playerTemp.longtext = jobj.optString("longtext");
                            playerTemp.begintime = jobj.optString("begintime");
                            playerTemp.endtime = jobj.optString("endtime");
                            tmallNightInfoList.add(playerTemp);
                        }
                        startTmallNightTimer();
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any earlier timer so only one runs, then checks at once and every 60000 ms against
     * the SDK's corrected clock, on the Timer's own thread.
     */
    private void startTmallNightTimer(){
        if (tmallNightTimer != null) {
            tmallNightTimer.cancel();
        }
        tmallNightTimer = new Timer();
        tmallNightTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTmallNightTime(SDKUtils.getCorrectionTimeMillis());
            }
        }, 0, 1*60*1000);
    }
    /**
     * Nulling the field after cancel lets a later start create a fresh Timer, since a cancelled
     * Timer cannot schedule again.
     */
    private void stopTmallNightTimer(){
        if(tmallNightTimer != null) {
            tmallNightTimer.cancel();
            tmallNightTimer = null;
        }
    }

    /**
     * Items are tried in list order, and the first whose window contains nowTime wins. Times are
     * read as yyyy-MM-dd HH:mm:ss in GMT+08 with both ends inclusive; for example, with begin
     * 20:00:00 and end 22:00:00 on the same day, 21:30 that day matches. Items with missing or
     * unparseable times are skipped.
     */
    private synchronized boolean checkTmallNightTime(long nowTime){
        if(tmallNightInfoList != null && tmallNightInfoList.size() > 0){
            for (int i = 0; i < tmallNightInfoList.size(); i++) {
                if(!TextUtils.isEmpty(tmallNightInfoList.get(i).begintime) && !TextUtils.isEmpty(tmallNightInfoList.get(i).endtime)){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    try {
                        Date beginDate = sdf.parse(tmallNightInfoList.get(i).begintime);
                        Date endDate = sdf.parse(tmallNightInfoList.get(i).endtime);
                        if(nowTime >= beginDate.getTime() && nowTime <= endDate.getTime()){
                            hasLiveBubble = true;
                            showTmallNightBubble(tmallNightInfoList.get(i));
                            return true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The matched item becomes current even when no bubble shows, so later heartbeat and
     * control-bar checks reuse it.
     */
    public void showTmallNightBubble(PlayerTmallNightInfo info){
        playerTmallNightInfo = info;
        if(!TextUtils.isEmpty(info.shorttext) && (playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.jumpUrl)) && !TextUtils.isEmpty(info.id)
                && PreferenceUtil.getPreferenceInt(info.id, 0) <= 0 && isNotPrizeCmsConfig()){
            showLiveBubble(info.shorttext, playerPrizeAccessInfo.jumpUrl);
        }
    }

    /**
     * Beyond the playback-state checks, the bubble needs a current item with id and image and a
     * view whose getBubbleState is true. Once shown, the item id's stored count is incremented, so
     * the count-is-zero checks in checkPrizeBubble and showTmallNightBubble skip that item from
     * then on.
     */
    public void showLiveBubble(final String shorttext, String liveUrl){
        if(mPlayer != null && mContext != null && !isAdShowing() && !ModeManager.isDlna(getPlayerContext()) && mPlayer.realStarted() &&
                ModeManager.isFullScreen(mPlayerContext) && !ModeManager.isLockScreen(mPlayerContext) && !ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext)
                && (playerPrizeAccessInfo != null && !TextUtils.isEmpty(shorttext) && !TextUtils.isEmpty(liveUrl) && playerTmallNightInfo != null
                && !TextUtils.isEmpty(playerTmallNightInfo.id) && !TextUtils.isEmpty(playerTmallNightInfo.img))&& interestsTabView.getBubbleState()){
            mPlayerContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerTmallNightInfo != null && !TextUtils.isEmpty(playerTmallNightInfo.img)) {
                        interestsTabView.loadActivityBubbleIconImage(playerTmallNightInfo.img);
                    }else if(playerPrizeAccessInfo != null && !TextUtils.isEmpty(playerPrizeAccessInfo.img)){
                        interestsTabView.loadActivityBubbleIconImage(playerPrizeAccessInfo.img);
                    }
                    interestsTabView.setBubble(shorttext);
                    PrizeStatistics.reportShowContent(5, PlayerSupport.getVideoInfoFromBus(getPlayerContext()), playerPrizeAccessInfo, playerTmallNightInfo, playerPrizeListInfo);
                    PreferenceUtil.savePreference(playerTmallNightInfo.id, PreferenceUtil.getPreferenceInt(playerTmallNightInfo.id, 0) + 1);
                    //默认显示10s
                    try {
                        if(!TextUtils.isEmpty(playerPrizeAccessInfo.noticeDuration)){
                            // noticeDuration is in seconds. "3" gives 3000 ms, while "0", a
                            // negative or a non-numeric value falls back to 10000 ms.
                            interestsTabView.fadeOutTitle(Long.parseLong(playerPrizeAccessInfo.noticeDuration)>0?Long.parseLong(playerPrizeAccessInfo.noticeDuration)*1000:10000);
                        }else {
                            interestsTabView.fadeOutTitle(10000);
                        }
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        interestsTabView.fadeOutTitle(10000);
                    }
                }
            });
        }
    }
    //是否有广告正在播放
    private boolean isAdShowing() {
        // Asks the advertisement plugin synchronously. Only code 200 uses the boolean body; any
        // other code or an exception counts as no ad, and the finally block releases the event on
        // every path.
        Event event = new Event("kubus://advertisement/request/is_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (Boolean)response.body;
            }
        } catch (Exception e) {
            Log.e("InterestsTabPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return false;
    }

    /**
     * Compares today's date, formatted as yyyy_MM_dd in the device's default time zone, with the
     * stored saveDate. On a new day, or when no date was stored yet, it saves the date and zeroes
     * the four daily bubble counters.
     */
    public void initPrizeActivityData(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy_MM_dd");
        Date d=new Date();
        //当前日期格式
        String nowTime=sdf.format(d);
        //初始化每天出现的次数
        if(!nowTime.equals(PreferenceUtil.getPreference("saveDate"))){
            PreferenceUtil.savePreference("saveDate", nowTime);
            PreferenceUtil.savePreference("guideBubbleDayNum", 0);
            PreferenceUtil.savePreference("noticeBubbleNoLoginDayNum", 0);
            PreferenceUtil.savePreference("noticeBubbleLoginDayNum", 0);
            PreferenceUtil.savePreference("noticeBubbleDayNum", 0);
        }
    }

    //播放器销毁时停止定时器
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        stopTmallNightTimer();
    }
}
