/*
 * Shows a "next video will play" tip near the end of playback and asks the player, over its event
 * bus, to play the next video. Bus notifications for position, control, screen-lock and
 * quality-tip changes call refreshTipVisibility, which re-evaluates canTipShow. canTipShow
 * combines request/response queries to other components with local checks on remaining time and
 * auto-play eligibility. The tip view uses this plugin as its presenter for text, layout mode, the
 * play-next tap and the analytics sent when the tip first appears. On completion it posts an
 * automatic play-next request, and a tap posts a manual one.
 */
package com.youku.pad.player.plugin.playnext;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.pad.player.PlayerStateManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayNextPlugin extends AbsPlugin implements PlayNextTipContract.Presenter {

    /**
     * Created in the constructor and bound back to this plugin as its presenter, so view and
     * plugin call each other.
     */
    private PlayNextTipContract.View tipView;
    private Player mPlayer;
    /**
     * Set by a manual playNext and cleared on the next real video start; while true,
     * shouldAutoPlayNext returns false, so the tip cannot reappear during the switch.
     */
    private boolean isResumed = false;
    /**
     * isNearVideoEnd compares against this plus 2, so the tip is allowed once fewer than 20 whole
     * seconds remain.
     */
    private final int tipDurationSeconds = 18;
    /**
     * Holds the last value built by getTipText.
     */
    private CharSequence tipText;
    /**
     * Makes disposePlaysoonTip send its analytics event at most once until the next new-request
     * notification clears it.
     */
    private boolean disableDisposePlaysoonTip = false;

    public PlayNextPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mAttachToParent = true;
        mPlayerContext = playerContext;
        mPlayer = playerContext.getPlayer();
        tipView = new com.youku.pad.player.plugin.playnext.PlayNextTipView(mContext, playerContext.getLayerManager(), mLayerId,
                R.layout.plugin_func_playnext_tip,playerContext.getPluginManager().getViewPlaceholder(mName));
        tipView.setPresenter(this);
        // Subscriptions stay active until onDestroy unregisters this plugin.
        mPlayerContext.getEventBus().register(this);
    }

    @Override
    public boolean isFullScreen(){
        int state = PlayerStateManager.getInstance().getPlayState();
        // Full screen means the shared play state equals playStateSecondary, whatever this
        // plugin's own events say.
        return PlayerStateManager.playStateSecondary == state;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING, sticky = true)
    public void onNewRequest(Event event) {
        disableDisposePlaysoonTip=false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // 0 selects the horizontal layout and 1 or 2 the other one; null or any other value leaves
        // the layout unchanged.
        Integer status = (Integer) event.data;
        if(status != null){
            switch (status){
                case 0:
                    tipView.setLayout(true);
                    break;
                case 1:
                case 2:
                    tipView.setLayout(false);
                    break;
                default:
            }
        }
    }

    @Override
    public boolean canTipShow(){
        boolean bIsAdShowing = false;
        // Each query event is released in finally, whether the request returns or throws; a
        // non-200 code or an exception leaves the ad counted as not showing.
        Event event = new Event("kubus://advertisement/request/is_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if(response.code == 200) {
                bIsAdShowing = (boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayNextPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        PlayerData videoInfoData = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
        // Null video data makes isNearVideoEnd true, but shouldAutoPlayNext then returns false, so
        // the tip stays hidden. Because of short-circuiting, the has-next query inside
        // shouldAutoPlayNext runs only when every earlier check passes.
        return !bIsAdShowing && isNearVideoEnd(videoInfoData) && !isControlShowing() && !isCacheTipVisible() && !isQualityTipShowing() && !isAfterVideoShowing() && !isExtraTipShowing() && shouldAutoPlayNext(videoInfoData);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        isResumed = false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_completion"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCompletion(Event event) {
        // The auto-play preference counts as true when it has never been stored.
        if(canPlayNextVideo() && AppUtils.getPreferenceBoolean("isAutoPlayNext",true)) {
            // The tip is hidden before the request is posted so it does not stay over the next
            // video.
            if(tipView != null && tipView.isShowing()) {
                tipView.hide();
            }
            // false marks an automatic request; playNext passes true for a tap.
            postPlayNextRequest(false);
            trackAutoNextClick(isFullScreen());
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_after_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAfterVideo(Event event) {
        String message = "onStartPlayAfterVideo, next tip is showing = " + tipView.isShowing();
        if(tipView.isShowing()) {
            this.tipView.hide();
        }
    }

    private void postPlayNextRequest(Boolean value) {
        Event event = new Event("kubus://player/request/play_next");
        Map<String, Boolean> params = new HashMap<>();
        // The flag travels under the key "value" in the event's data map.
        params.put("value",value);
        event.data = params;
        mPlayerContext.getEventBus().post(event);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionChange(Event event) {
        // Each position update re-evaluates the whole tip condition, so the tip appears as soon as
        // the remaining time drops below the threshold. Each update sends several bus requests.
        refreshTipVisibility();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
        tipView.hide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // After unregistering, no further notifications reach this plugin.
        if(mPlayerContext !=null){
            mPlayerContext.getEventBus().unregister(this);
        }
    }

    /**
     * Screen-lock, control-visibility and quality-tip changes all re-check the tip. They are
     * handled at priority 2 instead of 1.
     */
    @Subscribe(eventType = {"kubus://player/notification/notify_screen_lock_show_change","kubus://player/notification/notify_control_show_change","kubus://quality/notification/quality_tip_visible_changed"}, priority = 2, threadMode = ThreadMode.POSTING)
    public void onScreenLockVisibility(Event event) {
        refreshTipVisibility();
    }

    public void refreshTipVisibility(){
        // tipView.show() checks canTipShow again itself, so showing the tip evaluates the
        // condition twice.
        if(canTipShow()){
            tipView.show();
        }else {
            tipView.hide();
        }
    }

    @Override
    public CharSequence getTipText() {
        String nextVideoTitle = getNextVideoTitle();
        if (!TextUtils.isEmpty(nextVideoTitle)) {
            // The translated prefix and the title are parsed as HTML. An empty or missing title
            // gives "", and show() then hides the container.
            tipText = Html.fromHtml(mContext.getString(R.string.next_will_play) + ": " + nextVideoTitle);
        }else{
            tipText = "";
        }
        return tipText;
    }

    private String getNextVideoTitle() {
        Event event = new Event("kubus://player/request/get_next_video_title");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            // A non-200 reply yields null, which getTipText treats like an empty title.
            return response.code == 200 ? (String) response.body : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    @Override
    public void playNext(){
        // Nothing happens unless DetailUtils.checkClickEvent() returns true.
        if(DetailUtils.checkClickEvent()) {
            // Keeps shouldAutoPlayNext false until onRealVideoStart, so the tip stays away until
            // the next video actually starts.
            isResumed = true;
            if(tipView.isShowing()){
                tipView.hide();
            }
            postPlayNextRequest(true);
            // 输入下一集事件
            trackNextBtnClick(isFullScreen());
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        }
    }

    private boolean canPlayNextVideo() {
        // When the current quality is 9, the method returns false without asking the bus.
        boolean isWifiPlayMode = mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getCurrentQuality() == 9;
        if(!isWifiPlayMode) {
            Event event = new Event("kubus://player/request/has_next_video");
            try {
                Response response = this.getPlayerContext().getEventBus().request(event);
                if(response.code == 200) {
                    // A null body throws while unboxing; the catch absorbs it and the method
                    // returns false.
                    return (Boolean)response.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.getPlayerContext().getEventBus().release(event);
            }
        }

        return false;
    }

    private boolean shouldAutoPlayNext(PlayerData videoInfoData) {
        // Any failed check returns false. The checks are: null data, quality 9, a manual play-next
        // still pending, auto-play disabled in GoPlayConfig, a cached video with no internet, a
        // duration under 60 s, an unlisted cid, or no next video.
        if(videoInfoData != null && videoInfoData.getSdkVideoInfo().getCurrentQuality() != 9 && !this.isResumed) {
            String autoPlayMessage = "Profile.getIsAutoPlayNext():" + GoPlayConfig.isAutoPlayNextEnabled();
            if(!GoPlayConfig.isAutoPlayNextEnabled()){
                return false;
            }
            if(videoInfoData.getSdkVideoInfo().isCached() && !Util.hasInternet()){
                return false;
            }
            // Integer division means 59,999 ms gives 59 and is rejected, while 60,000 ms gives 60
            // and passes.
            if(videoInfoData.getDurationMills() / 1000 < 60){
                return false;
            }
            String cidMessage = "videoUrlInfo.getCid():" + videoInfoData.getCid();
            if(!this.isSupportedCid(videoInfoData.getCid())){
                return false;
            }
            if(!this.hasNextVideo()){
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean hasNextVideo() {
        Event event = new Event("kubus://player/request/has_next_video");

        try {
            Response response = this.getPlayerContext().getEventBus().request(event);
            // Sends the same query as canPlayNextVideo; a non-200 code or an exception counts as
            // no next video.
            return response.code == 200 ? (Boolean)response.body : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.getPlayerContext().getEventBus().release(event);
        }

        return false;
    }

    private boolean isCacheTipVisible(){
        Event event = new Event("kubus//detail/notification/cache_tip_visibility");
        try {
            Response response = this.getPlayerContext().getEventBus().request(event);
            // Any failure or non-200 reply counts as the cache tip being hidden, which does not
            // block the tip.
            return response.code == 200 ? (Boolean) response.body : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    private boolean isAfterVideoShowing(){
        Event event = new Event("kubus://player/request/after_video_visibility");
        try {
            Response response = this.getPlayerContext().getEventBus().request(event);
            if(response.code == 200) {
                String message = "is after video showing = " + ((Boolean) response.body).booleanValue();
                return (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.getPlayerContext().getEventBus().release(event);
        }
        return false;
    }

    private boolean isNearVideoEnd(PlayerData videoInfoData){
        int videoDurationMills;
        if(GoPlayConfig.isEndPointEnabled() && videoInfoData != null && videoInfoData.getSdkVideoInfo() != null && videoInfoData.getSdkVideoInfo().hasTail()) {
            // When end-point support is on and the video has a tail, the time left is measured to
            // the tail instead of to the full duration.
            videoDurationMills = videoInfoData.getSdkVideoInfo().getTailSeconds() - videoInfoData.getSdkVideoInfo().getProgress();
        } else {
            // Null data gives 0 left, which counts as near the end. For example, 600,000 − 581,000
            // = 19,000, and 19,000/1000 = 19 < 20 gives true; 21,000 gives 21 and false.
            videoDurationMills = videoInfoData != null?videoInfoData.getDurationMills() - videoInfoData.getSdkVideoInfo().getProgress():0;
        }

        // Integer division truncates, so 19,999 becomes 19; a negative remainder, reached after
        // passing the tail, also counts as near the end.
        int videoRemainTimeSec = videoDurationMills / 1000;
        return videoRemainTimeSec < tipDurationSeconds + 2;
    }

    private boolean isControlShowing() {
        Event event = this.mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // If the control visibility has never been posted, or the sticky event has no data, the
        // controls count as showing and the tip stays blocked.
        return event != null && event.data != null ? (Boolean)event.data : true;
    }

    private boolean isSupportedCid(int cid) {
        // Accepts only the listed values and inclusive ranges; for example, 84 through 92 pass and
        // 93 fails.
        return cid >= 84 && cid <= 92 || cid == 94 || cid == 95 || cid >= 97 && cid <= 100 || cid >= 102 && cid <= 105 || cid == 656 || cid == 666 || cid == 777 || cid == 1001 || cid == 1002 || cid == 1004 || cid == 2001 || cid == 2002 || cid == 2003 || cid >= 2005 && cid <= 2031 || cid >= 3001 && cid <= 3007 || cid >= 4001 && cid <= 4004 || cid == 10814 || cid == 11341 || cid == 100000;
    }

    /**
     * Sends the manual play-next analytics event; only the spm value differs between full-screen
     * and small-player mode.
     */
    private void trackNextBtnClick(boolean isFullScreen){
        HashMap<String, String> props = new HashMap<String, String>();
        if(isFullScreen){
            props.put("spm", "a2h08.8165823.fullplayer.nextvideo");
        }else {
            props.put("spm", "a2h08.8165823.smallplayer.nextvideo");
        }
        AnalyticsApi.sendControlEvent("page_playpage", "nextvideo", props);
    }

    /**
     * In small-player mode, both the spm value and the control name change for the auto-next
     * analytics event.
     */
    private void trackAutoNextClick(boolean isFullScreen){
        HashMap<String, String> props = new HashMap<String, String>();
        String controlName = "splayerautoNext";
        if(isFullScreen){
            props.put("spm", "a2h08.8165823.fullplayer.autonext");
        }else {
            props.put("spm", "a2h08.8165823.smallplayer.autonext");
            controlName = "sdetailplayerautoNext";
        }
        AnalyticsApi.sendControlEvent("page_playpage", controlName, props);
    }

    public boolean isQualityTipShowing(){
        boolean result = false;
        Event event = new Event("kubus://quality/request/is_showing_change_quality_tip");

        try {
            Response response = this.mPlayerContext.getEventBus().request(event, null);
            if(response.code == 200) {
                // A non-200 reply or an exception leaves result false, so the quality tip does not
                // block this tip.
                result = (Boolean)response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mPlayerContext.getEventBus().release(event);
        }

        return result;
    }

    public boolean isExtraTipShowing(){
        // Always false, so this check never blocks the tip.
        return false;
    }

    @Subscribe(eventType = {"kubus://playNextTip/request/show_player_next_tip"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void isPlayNextTipShowing(Event event) {
        // Answers the request with true only when the tip view has been inflated and its
        // visibility is VISIBLE.
        mPlayerContext.getEventBus().response(event, tipView.getView() != null && tipView.getView().getVisibility() == View.VISIBLE);
    }

    @Override
    public void disposePlaysoonTip(){
        // Returns at once after the first call of each request, so show() cannot send duplicate
        // events.
        if(disableDisposePlaysoonTip){
            return;
        }
        disableDisposePlaysoonTip=true;

        String vid="";
        if(mPlayer.getVideoInfo()!=null){
            vid="disposePlaysoonTip ------> vid :"+mPlayer.getVideoInfo().getVid();
        }

        HashMap<String,String> props = new HashMap<String, String>();
        props.put("spm_item","a2h08.8165823.fullplayer.toastclose");
        // Uses an empty vid when the player has no video info.
        String videoId = mPlayer.getVideoInfo()!=null ?mPlayer.getVideoInfo().getVid():"";
        props.put("vid",videoId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", props);
    }
}
