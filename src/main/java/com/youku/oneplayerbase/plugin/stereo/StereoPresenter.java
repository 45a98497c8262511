/*
 * Implements the same presenter contract as StereoPlugin, but as a plain object built over a
 * PlayerContext rather than as a plugin. It registers on the event bus at construction, listens
 * for headset plug broadcasts from video start until destroy, and persists the user's switch in
 * preferences cached in its own static field. Headset and effect state are kept in the shared
 * Track. It posts no button-state events, and its headset receiver clears timing flags without
 * adding elapsed time to the Track; only a mid ad start adds durations.
 */
package com.youku.oneplayerbase.plugin.stereo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.LogUtil;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;

import java.util.Map;

public class StereoPresenter implements StereoContract.Presenter{

    private final String TAG = "StereoPresenter";

    /**
     * 用户选择是否打开音效的开关
     */
    private static boolean stereoSwitch = false;

    /**
     * 为true时从缓存文件读取音效开关,读取后置为false,
     * 此后用内存中的数据,避免IO时间损耗
     */
    private boolean switchCached = true;

    private PlayerContext mPlayerContext;
    /**
     * Holds the shared Track whose flags and millisecond timestamps record headset and effect
     * state. It is null until the player track exists or setTrack is called.
     */
    private Track track;

    private Player mPlayer;
    private Activity mActivity;
    private boolean isHeadSetOnBroadcastRegistered = false;

    public StereoPresenter(PlayerContext playerContext) {
        mPlayerContext = playerContext;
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
        // Once the preferences have been read, the static value shared by all StereoPresenter
        // instances is returned without IO.
        if (!switchCached) {
            String msg = "读取内存中的isStereoEnabled:" + stereoSwitch;
            return stereoSwitch;
        } else {
            // Reads key stereo_switch from the private file stereo_switch, which gives false when
            // the key was never saved.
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
        // Writes memory and preferences and then forces a reread, which sees the new value because
        // apply() updates the in-memory preferences at once.
        stereoSwitch = isStereoEnabled;
        String msg = "保存用户当前设置的音频特效功能saveStereoSwitch:" + stereoSwitch;
        SharedPreferences mPrefs = context.getSharedPreferences("stereo_switch", Context.MODE_PRIVATE);
        mPrefs.edit().putBoolean("stereo_switch", isStereoEnabled).apply();
        switchCached = true;
    }

    @Override
    public void setAudioEnhance(boolean enable){
        if(mPlayer != null){
            mPlayer.setAudioEnhance(enable);
        }
    }

    /**
     * Reads the static field directly rather than calling isStereoEnabled, so a switch that no
     * instance has loaded or saved counts as off. track must be set.
     */
    public void onRealVideoStart() {
        registerHeadSetBroadcast();
        if (track.isHdr && stereoSwitch) {
            setAudioEnhance(true);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onPlayerDestroy() {
        // The flag guard lets destroy run safely when video start never registered the receiver.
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
     * The flag prevents a second registration on a repeated video start.
     */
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
     * 耳机插拔广播,更新音效状态
     */
    private BroadcastReceiver fullScreenScreenHeadSetBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                // Without a state extra nothing changes. Unlike StereoPlugin, no button update
                // follows.
                if (intent.hasExtra("state")) {
                    // Unplugged (state 0): disables enhancement and clears isHdr, isAutoPlay and
                    // both timing flags. The elapsed times only go into message strings and are
                    // not added to the Track.
                    if (intent.getIntExtra("state", 0) == 0) {
                        setAudioEnhance(false);
                        track.isHdr = false;
                        track.isAutoPlay = false;
                        if(track.isMuted){
                            track.isMuted = false;
                            String msg = "拔耳机,音频增强按钮由开切换为关,当次音频增强开启时间:" + (System.nanoTime() / 1000 / 1000 - track.firstFrameTime);
                        }
                        if(track.isHttps){
                            track.isHttps = false;
                            String msg = "拔耳机,当次耳机使用时间:" + (System.nanoTime() / 1000 / 1000 - track.openDuration);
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
            }
        }
    };


    /**
     * Re-enables enhancement after a quality switch if the saved switch is on, whatever the
     * headset state.
     */
    public void onQualityChangeSuccess() {
        if (isStereoEnabled(mActivity)) {
            setAudioEnhance(true);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event){
        onQualityChangeSuccess();
    }

    private boolean contentAdFlag = false;
    /**
     * Posts the request and returns contentAdFlag as it stands after post returns. Only the result
     * handler below changes it.
     */
    private boolean isContentAd(){
        mPlayerContext.getEventBus().post(new Event("kubus://advertisement/request/is_content_ad"));
        return contentAdFlag;
    }

    @Subscribe(eventType = "kubus://advertisement/request/is_content_ad_result", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void isContentAd(Event event){
        // Expects a Map holding a Boolean under result. A null leaves the previous answer in
        // place.
        Boolean result = (Boolean)((Map)event.data).get("result");
        if(result != null){
            contentAdFlag = result;
        }
    }


    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event){
        // Expects a Map with an Integer under index, which the called method does not use.
        onStartPlayMidAD(((Integer)((Map)event.data).get("index")).intValue());
    }

    public boolean onStartPlayMidAD(int index) {
        // A VIP on a non-content mid ad gets error 61000 committed and the log uploaded; otherwise
        // an empty record is committed. The message string calls isContentAd again, which posts
        // another request.
        if (UserHelper.isVip() && !isContentAd()) {
            String msg = "isContentAd():" + isContentAd();
            LogUtil.uploadTlogFile("会员播中插");
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "61000", "ERRCODE_VIP_MIDDLE_SHOW_AD_ERR", false, true);
        } else {
            track.commitVipErrInfo(mPlayer.getVideoInfo(), "", "", true, false);
        }
        // Adds the effect and earphone time up to the ad start and clears both flags, so the same
        // span cannot be added again later.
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
}
