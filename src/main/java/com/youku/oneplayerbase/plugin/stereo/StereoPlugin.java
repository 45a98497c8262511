/*
 * Runs the stereo presenter as a player plugin. It reacts to event bus notifications for real
 * video start, quality change, mid ad start, destroy and stereo button clicks, and to a headset
 * plug broadcast that is registered at video start. The user's switch is persisted in
 * SharedPreferences and cached in a static field. Headset state, effect state and their start
 * times in milliseconds are kept in fields of the shared Track, and usage durations are added when
 * the headset is unplugged, the switch is turned off or a mid ad starts. Button visibility and
 * switch state go out as sticky bus events.
 */
package com.youku.oneplayerbase.plugin.stereo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.LogUtil;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效插件
 *
 */
public class StereoPlugin extends AbsPlugin implements StereoContract.Presenter{

    /**
     * 用户选择是否打开音效的开关
     */
    private static boolean stereoSwitch = false;

    /**
     * 为true时从缓存文件读取音效开关,读取后置为false,
     * 此后用内存中的数据,避免IO时间损耗
     */
    private boolean switchCached = true;

    /**
     * Holds the shared Track whose isHdr, isAutoPlay, isMuted and isHttps fields and timestamps
     * record headset and effect state. It is null until the player track exists or setTrack is
     * called, and the handlers below expect it to be set.
     */
    private Track track;

    private Player mPlayer;
    private Activity mActivity;
    /**
     * Guards the receiver so it is registered and unregistered at most once per pairing, because
     * Android throws when unregistering a receiver that is not registered.
     */
    private boolean isHeadSetOnBroadcastRegistered = false;

    public StereoPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        mPlayer = mPlayerContext.getPlayer();
        mActivity = mPlayerContext.getActivity();
        mPlayerContext.getEventBus().register(this);
        if(mPlayerContext.getPlayerTrack() != null){
            track = (Track) mPlayerContext.getPlayerTrack().getTrack();
        }
    }

    @Override
    public void setTrack( Track track) {
        this.track = track;
    }

    @Override
    public Track getTrack(){
        return this.track;
    }

    /**
     * 返回当前是否打开音效功能的开关状态
     */
    @Override
    public boolean isStereoEnabled(Context context) {
        // After the first read, the in-memory value is returned without touching preferences.
        // stereoSwitch is static and so is shared by every StereoPlugin instance, while
        // switchCached is per instance.
        if (!switchCached) {
            String msg = "读取内存中的isStereoEnabled:" + stereoSwitch;
            return stereoSwitch;
        } else {
            // On the first read, or the first after a save, this loads key stereo_switch from the
            // private preferences file of the same name, which gives false if the key was never
            // saved.
            SharedPreferences mPrefs = context.getSharedPreferences("stereo_switch", Context.MODE_PRIVATE);
            stereoSwitch = mPrefs.getBoolean("stereo_switch", false);
            String msg = "读取缓存文件中保存用户当前设置的音频特效功能getStereoSwitch:" + stereoSwitch;
            switchCached = false;
            return stereoSwitch;
        }
    }

    /**
     * 保存当前音效功能的开关状态，下次读取时重新从缓存文件读取
     */
    @Override
    public void saveStereoSwitch(Context context, boolean isStereoEnabled) {
        // Updates memory and preferences together. apply() writes to disk asynchronously but
        // updates the in-memory preferences at once, so the reread forced by switchCached returns
        // the new value.
        stereoSwitch = isStereoEnabled;
        String msg = "保存用户当前设置的音频特效功能saveStereoSwitch:" + stereoSwitch;
        SharedPreferences mPrefs = context.getSharedPreferences("stereo_switch", Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean("stereo_switch", isStereoEnabled).apply();
        switchCached = true;
    }

    /**
     * 开启或关闭声音增强效果
     */
    @Override
    public void setAudioEnhance(boolean enable){
        // Does nothing when the context had no player at construction.
        if(mPlayer != null){
            mPlayer.setAudioEnhance(enable);
        }
    }

    /**
     *  onRealVideoStart---
     *  注册接收耳机插拔的通知 并根据耳机状态刷新音效
     */
    public void onRealVideoStart() {
        // Registers first so later plug changes are seen, then brings enhancement and the button
        // in line with the state already recorded in the track.
        registerHeadSetBroadcast();
        refreshStereoState();
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    /**
     * onPlayerDestroy--
     * 解除广播
     * 并且注销事件订阅
     */
    public void onPlayerDestroy() {
        unregisterHeadSetBroadcast();
        if(mPlayerContext != null){
            mPlayerContext.getEventBus().unregister(this);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onPlayerDestroy(Event event){
        onPlayerDestroy();
    }


    /**
     * Replays the headset state recorded in track.isHdr, which the plug receiver sets from the
     * broadcast.
     */
    public void refreshStereoState() {
        // When the headset is off, enhancement is turned off and each open timer is settled. The
        // timer adds now minus its start in ms: for example, start 5000 and now 8200 adds 3200.
        // Its flag is then cleared so the time is not counted twice.
        if (!track.isHdr) {
            setAudioEnhance(false);
            track.isHdr = false;
            track.isAutoPlay = false;
            if(track.isMuted){
                track.isMuted = false;
                String msg = "拔耳机,音频增强按钮由开切换为关,当次音频增强开启时间:" + (System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
                track.addAudioEffectTime(System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
            }
            if(track.isHttps){
                track.isHttps = false;
                String msg = "拔耳机,当次耳机使用时间:" + (System.nanoTime() / 1000 / 1000 - track.openDuration);
                track.addEarphoneTime(System.nanoTime() / 1000 / 1000 - track.openDuration);
            }
        } else if (track.isHdr) {
            track.isHdr = true;
            //开耳机时,开始统计耳机打开时长
            track.openDuration = System.nanoTime() / 1000 / 1000;
            track.isHttps = true;
            if (isStereoEnabled(mActivity)) {
                setAudioEnhance(true);//开启音效
                track.isAutoPlay = true;
                track.firstFrameTime = System.nanoTime() / 1000 / 1000;//记录音效开启时间
                track.isMuted = true;
            }
        }
        // isHdr is mapped to 1 or 0, the same values the plug broadcast delivers.
        applyHeadsetState(track.isHdr ? 1 : 0);
    }

    /**
     * DLNA mode hides the button and leaves enhancement as it is. State 1 shows the button, and
     * the button is on and enhanced only if the saved switch is on. State 0 disables enhancement
     * and hides the button. Any other state does nothing.
     */
    public void applyHeadsetState(int state){
        if(ModeManager.isDlna(getPlayerContext())){
            postStereoButtonState(false,false);
        }else{
            if (state == 1) {
                if (isStereoEnabled(mContext)) {
                    postStereoButtonState(true,true);
                    setAudioEnhance(true);
                } else {
                    postStereoButtonState(true,false);
                }
            } else if (state == 0) {
                setAudioEnhance(false);
                postStereoButtonState(false,false);
            }
        }
    }

    /**
     * 发送音效按钮状态更新的粘性事件
     * @param buttonShowState 按钮是否显示
     * @param buttonSwitchState 按钮是否为开启状态
     */
    public void postStereoButtonState(boolean buttonShowState, boolean buttonSwitchState){
        // The event data carries two booleans, view_visibility and view_enable, and is posted with
        // postSticky.
        Event event = new Event("kubus://stereo/notification/stereo_channel_btn_state_update");
        HashMap data = new HashMap();
        data.put("view_visibility", buttonShowState);
        data.put("view_enable", buttonSwitchState);
        event.data = data;
        mPlayerContext.getEventBus().postSticky(event);
    }

    private void registerHeadSetBroadcast(){
        if(!isHeadSetOnBroadcastRegistered){
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.intent.action.HEADSET_PLUG");
            mActivity.registerReceiver(fullScreenScreenHeadSetBroadcast, intentfilter);
            isHeadSetOnBroadcastRegistered = true;
        }
    }

    private void unregisterHeadSetBroadcast(){
        if(isHeadSetOnBroadcastRegistered){
            mActivity.unregisterReceiver(fullScreenScreenHeadSetBroadcast);
            isHeadSetOnBroadcastRegistered = false;
        }
    }

    /**
     * 耳机插拔广播按钮更新
     */
    private BroadcastReceiver fullScreenScreenHeadSetBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                // Without a state extra the track is left as it is, but applyHeadsetState below
                // still runs with the default 0, which hides the button and turns enhancement off.
                if (intent.hasExtra("state")) {
                    // Unplugged: this mirrors the off branch of refreshStereoState and ends any
                    // open effect and earphone timing.
                    if (intent.getIntExtra("state", 0) == 0) {
                        setAudioEnhance(false);
                        track.isHdr = false;
                        track.isAutoPlay = false;
                        if(track.isMuted){
                            track.isMuted = false;
                            String msg = "拔耳机,音频增强按钮由开切换为关,当次音频增强开启时间:" + (System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
                            track.addAudioEffectTime(System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
                        }
                        if(track.isHttps){
                            track.isHttps = false;
                            String msg = "拔耳机,当次耳机使用时间:" + (System.nanoTime() / 1000 / 1000 - track.openDuration);
                            track.addEarphoneTime(System.nanoTime() / 1000 / 1000 - track.openDuration);
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        track.isHdr = true;
                        //开耳机时,开始统计耳机打开时长
                        track.openDuration = System.nanoTime() / 1000 / 1000;
                        track.isHttps = true;
                        if (isStereoEnabled(mActivity)) {
                            setAudioEnhance(true);//开启音效
                            track.isAutoPlay = true;
                            track.firstFrameTime = System.nanoTime() / 1000 / 1000;//记录音效开启时间
                            track.isMuted = true;
                        }
                    }
                }
                //统一更新状态
                applyHeadsetState(intent.getIntExtra("state", 0));
            }
        }
    };

    /**
     * onQualityChangeSuccess---
     * 更改画质成功后,如音效开关打开则重新开启音效
     */
    public void onQualityChangeSuccess() {
        // Checks only the saved switch, not whether a headset is plugged in.
        if (isStereoEnabled(mActivity)) {
            setAudioEnhance(true);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event){
        onQualityChangeSuccess();
    }

    /**
     * Holds the last answer to an is_content_ad request. Only the result handler writes it, and it
     * stays false until an answer arrives.
     */
    private boolean contentAdFlag = false;
    /**
     * Posts the request and returns the flag as it stands once post returns, so the answer is
     * current only if the result handler ran during the post.
     */
    private boolean isContentAd(){
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/is_content_ad"));
        return contentAdFlag;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_content_ad_result", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void isContentAd(Event event){
        // Expects a Map with a Boolean under result. A missing value leaves the flag unchanged.
        Boolean result = (Boolean)((Map)event.data).get("result");
        if(result != null){
            contentAdFlag = result;
        }
    }

    /**
     * onStartPlayMidAD --
     * 中插广告开始播放时上报统计,并结算音效和耳机的使用时长
     */
    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event){
        // Expects a Map with an Integer under index, which the called method receives but does not
        // use.
        onStartPlayMidAD(((Integer)((Map) event.data).get("index")).intValue());
    }

    public boolean onStartPlayMidAD(int index) {
        // A VIP on a non-content mid ad uploads the log and commits error 61000; in every other
        // case an empty record is committed. Each isContentAd call posts a fresh request,
        // including the one in the message string.
        if (UserHelper.isVip() && !isContentAd()) {
            String msg = "isContentAd():" + isContentAd();
            LogUtil.uploadTlogFile("会员播中插");
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "61000", "ERRCODE_VIP_MIDDLE_SHOW_AD_ERR", false, true);
        } else {
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "", "", true, false);
        }
        // Settles the effect and earphone periods up to the ad start and clears their flags, so a
        // later unplug or switch-off adds nothing for the same span.
        if(track.isMuted){
            String startTimeMsg = "Track.mStereoChannelOnStartTime:" + track.firstFrameTime;
            String durationMsg = "中插广告前的音频特效使用时长:" + (System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
            track.addAudioEffectTime(System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
            track.isMuted = false;
        }
        if(track.isHttps){
            String startTimeMsg = "mTrack.mEarphoneOnStartTime:" + track.openDuration;
            String durationMsg = "中插广告前的耳机使用时长:" + (System.nanoTime() / 1000 / 1000 - track.openDuration);
            track.addEarphoneTime(System.nanoTime() / 1000 / 1000 - track.openDuration);
            track.isHttps = false;
        }
        // Always returns false.
        return false;
    }
    /**
     * 点击了音效按钮:
     * 1.处理音效
     * 2.刷新按钮状态
     * 3.保存开关状态
     * 4.埋点
     * @param event 事件数据为开关是否打开
     */
    @Subscribe(eventType = "kubus://stereo/notification/on_click_stereo_channel_btn_state", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void doClickStereoChannelBtn(Event event){
        // Event data must be a Boolean. Null or any other type fails on the cast.
        boolean isSwitchOn = (boolean)event.data;
        if(isSwitchOn){
            // 1.处理音频
            setAudioEnhance(true);
            // 2.设置按钮状态
            postStereoButtonState(true,true);
            // 3.保存按钮状态
            saveStereoSwitch(mContext, true);
            // 4.记录音效开关状态
            track.isAutoPlay = true;
            // 5.埋点
            trackStereoChannel(true, mPlayer.getVideoInfo());
        }else{
            // 1.处理音频
            setAudioEnhance(false);
            // 2.设置按钮状态
            postStereoButtonState(true,false);
            // 3.保存按钮状态
            saveStereoSwitch(mContext, false);
            // 4.记录音效开关状态
            track.isAutoPlay = false;
            // Switching off settles an open effect period: started at 12000 ms with now at 15500
            // ms adds 3500.
            if(track.isMuted){
                track.isMuted = false;
                String msg = "音频增强按钮由开切换为关,当次音频增强开启时间:" + (System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
                track.addAudioEffectTime(System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
            }
            // 5.埋点
            trackStereoChannel(false, mPlayer.getVideoInfo());

        }

    }

    /**
     * 音效特效开启 / 关闭 埋点
     * @param on 音效是否开启
     */
    public static void trackStereoChannel(boolean on,SdkVideoInfo sdkVideoInfo) {
        // Sends a control event on page_playpage with the fixed spm, state on or off, and vid and
        // sid when they are present.
        String msg = "trackStereo " + on;
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("spm", "a2h08.8165823.fullplayer.playerstereo_voice");
        maps.put("state", on ? "on" : "off");
        fillVideoParams(maps,sdkVideoInfo);
        AnalyticsApi.sendControlEvent("page_playpage", "playerstereo_voice", maps);
    }

    /**
     * Adds vid and sid only when they are non-empty. A null map or null video info leaves
     * everything unchanged.
     */
    public static void fillVideoParams(HashMap<String, String> map, SdkVideoInfo params) {
        if(map == null || params == null)
            return;
        String vid = params.getVid();
        String sid = params.getShowId();
        if (!TextUtils.isEmpty(vid)) {
            map.put("vid", vid);
        }
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
    }
}
