package com.youku.player;

import java.util.HashMap;

public class PlayTimeTracker implements PlayTimeTrackListener
{
    public static final String TAG = PlayTimeTracker.class.getSimpleName();
    private long navStartTime;
    private long playStartTime;
    private long upsReqStartTime;
    private long upsReqEndTime;
    private long videoGettedTime;
    private long urlHandleStartTime;
    private long urlHandleEndTime;
    private long m3u8StartTime;
    private long prepareStartTime;
    private long upsReqDuration;
    private long beforeVideoGettedDuration;
    private long uiDuration;
    private long chinaMobileFreeDuration;
    private long m3u8Duration;
    private long prepareDoneDuration;
    private long createPrepareDuration;
    private long playRequestTime;
    private long upsPreRequestDuration;
    private long advInfoStartTime;
    private long upsToMainThreadStartTime;
    private long upsPreAdDuration;
    private long videoParserStartTime;
    private long upsParseAdSegDuration;
    private long upsCallbackStartTime;
    private long upsToMainThreadDuration;
    private long activityCreateDuration;
    /**
     * Time the image ad was on screen; it is subtracted from the URL-handling and prepare-done
     * durations so ad display time is not counted in them.
     */
    private long imgAdDuration;
    private boolean imgAdShowed;
    private long imgAdStartTime;
    
    /**
     * Only the image-ad fields are set here; every other long starts at Java's default zero.
     * init() later zeros the ad timings again but leaves imgAdShowed as it is.
     */
    public PlayTimeTracker() {
        this.imgAdDuration = 0L;
        this.imgAdShowed = false;
        this.imgAdStartTime = 0L;
    }
    
    /**
     * Zeroing every duration re-arms the first-only guards below, so this must run before each
     * playback whose timings should be measured from scratch.
     */
    @Override
    public void init() {
        this.navStartTime = 0L;
        this.playStartTime = 0L;
        this.upsReqStartTime = 0L;
        this.upsReqEndTime = 0L;
        this.urlHandleStartTime = 0L;
        this.urlHandleEndTime = 0L;
        this.imgAdDuration = 0L;
        this.imgAdStartTime = 0L;
        this.m3u8StartTime = 0L;
        this.videoGettedTime = 0L;
        this.prepareStartTime = 0L;
        this.upsReqDuration = 0L;
        this.beforeVideoGettedDuration = 0L;
        this.chinaMobileFreeDuration = 0L;
        this.uiDuration = 0L;
        this.m3u8Duration = 0L;
        this.prepareDoneDuration = 0L;
        this.createPrepareDuration = 0L;
        this.videoParserStartTime = 0L;
        this.upsCallbackStartTime = 0L;
        this.upsToMainThreadStartTime = 0L;
        this.upsToMainThreadDuration = 0L;
        this.upsParseAdSegDuration = 0L;
        this.playRequestTime = 0L;
        this.upsPreRequestDuration = 0L;
        this.advInfoStartTime = 0L;
        this.upsPreAdDuration = 0L;
        this.activityCreateDuration = 0L;
    }
    
    @Override
    public void onStartNavPreProcess() {
        // Marks the navigation start that onStartDelegatePlayVideo measures activity creation
        // from.
        this.navStartTime = this.getCurrentTime();
        final String message = "onStartNavPreProcess --------->" + this.navStartTime;
    }
    
    @Override
    public void onStartDelegatePlayVideo() {
        this.playStartTime = this.getCurrentTime();
        final String message = "onStartDelegatePlayVideo ---------> " + this.playStartTime;
        // Only the first playback after init() sets this, and only once onStartNavPreProcess has
        // set navStartTime.
        if (this.activityCreateDuration == 0L && this.navStartTime != 0L) {
            // For example, navigation marked at 500 ms and playback at 1300 ms gives 800.
            this.activityCreateDuration = this.playStartTime - this.navStartTime;
            final String durationMessage = "ups_url_req_times ---------> " + this.activityCreateDuration;
        }
    }
    
    @Override
    public void onStartReqUps() {
        // The end mark is stamped too, so onBeforeVideoInfoGetted and onPreparePlayerDone, which
        // measure from upsReqEndTime, have a baseline even if onEndReqUps never fires.
        this.upsReqStartTime = this.getCurrentTime();
        this.upsReqEndTime = this.getCurrentTime();
        final String message = "startReqUpsTime --------->" + this.upsReqStartTime + " / endReqUpsTime :" + this.upsReqEndTime;
    }
    
    @Override
    public void onEndReqUps() {
        this.upsReqEndTime = this.getCurrentTime();
        final String message = "endReqUpsTime ---------> " + this.upsReqEndTime;
        // Only the first completed request after init() is measured: a start at 1000 ms and an end
        // at 1250 ms gives 250, and a retry ending later leaves it at 250.
        if (this.upsReqDuration == 0L) {
            this.upsReqDuration = this.upsReqEndTime - this.upsReqStartTime;
            final String durationMessage = "ups_url_req_times ---------> " + this.upsReqDuration;
        }
    }
    
    @Override
    public void onReCalculateEndReqUps() {
        // Moves only the end mark, leaving upsReqDuration alone, which shifts the baseline for
        // onBeforeVideoInfoGetted and onPreparePlayerDone.
        this.upsReqEndTime = this.getCurrentTime();
    }
    
    @Override
    public void onBeforeVideoInfoGetted() {
        this.videoGettedTime = this.getCurrentTime();
        final String message = "videoGettedTime ---------> " + this.videoGettedTime;
        if (this.beforeVideoGettedDuration == 0L) {
            // Measured from the latest UPS end mark, whichever of onEndReqUps,
            // onReCalculateEndReqUps or onStartReqUps set it last.
            this.beforeVideoGettedDuration = this.videoGettedTime - this.upsReqEndTime;
            final String durationMessage = "D_before_videogeted ---------> " + this.beforeVideoGettedDuration;
        }
    }
    
    @Override
    public void onVideoInfoGettedDone() {
        if (this.uiDuration == 0L) {
            // Needs onBeforeVideoInfoGetted to have run first, because videoGettedTime is zero
            // until it does.
            this.uiDuration = this.getCurrentTime() - this.videoGettedTime;
            final String message = "D_ui ---------> " + this.uiDuration;
        }
    }
    
    @Override
    public void onStartUrlHandle() {
        this.urlHandleStartTime = this.getCurrentTime();
        final String message = "startUrlHandleTime ----> " + this.urlHandleStartTime;
    }
    
    @Override
    public void onEndUrlHandle() {
        this.urlHandleEndTime = this.getCurrentTime();
        final String message = "endUrlHandleTime ----> " + this.urlHandleEndTime;
        if (this.chinaMobileFreeDuration == 0L) {
            // Image-ad time is subtracted: handling from 2000 to 2600 ms with a 400 ms ad gives
            // 200. The ad only counts if onImgAdEnd ran before this call.
            this.chinaMobileFreeDuration = this.urlHandleEndTime - this.urlHandleStartTime - this.imgAdDuration;
            final String durationMessage = "D_china_mobile_free ----> " + this.chinaMobileFreeDuration;
        }
    }
    
    @Override
    public void onMakeM3U8Start() {
        this.m3u8StartTime = this.getCurrentTime();
        final String message = "makeM3U8Start ----> " + this.m3u8StartTime;
    }
    
    @Override
    public void onMackeM3U8End() {
        if (this.m3u8Duration == 0L) {
            // Only the first M3U8 build after init() is kept, measured from onMakeM3U8Start.
            this.m3u8Duration = this.getCurrentTime() - this.m3u8StartTime;
            final String message = "D_makeM3u8 ----> " + this.m3u8Duration;
        }
    }
    
    @Override
    public void onPreparePlayerDone() {
        if (this.prepareDoneDuration == 0L) {
            // Measured from the UPS end mark minus ad time: end mark at 1000 ms, now at 3000 ms
            // and a 500 ms ad gives 1500.
            this.prepareDoneDuration = this.getCurrentTime() - this.upsReqEndTime - this.imgAdDuration;
            final String message = "D_prepareDone ----> " + this.prepareDoneDuration;
        }
        if (this.createPrepareDuration == 0L) {
            // Unlike the line above, this measures only the span since onPreparePlayerStart's
            // mark.
            this.createPrepareDuration = this.getCurrentTime() - this.prepareStartTime;
            final String message = "D_create_prepare ----> " + this.createPrepareDuration;
        }
    }
    
    @Override
    public void onPreparePlayerStart() {
        // With no UPS start recorded, onStartReqUps stamps both start and end marks now, so
        // prepare-done is measured from this point rather than from zero.
        if (this.upsReqStartTime == 0L) {
            this.onStartReqUps();
        }
        this.prepareStartTime = this.getCurrentTime();
        final String message = "preparePlayerStart ----> " + this.prepareStartTime;
    }
    
    @Override
    public void onImgAdStart() {
        this.imgAdStartTime = this.getCurrentTime();
        final String message = "mImgAdStart ----> " + this.imgAdStartTime;
    }
    
    @Override
    public void onImgAdEnd() {
        this.imgAdShowed = true;
        // Uses the latest onImgAdStart mark, so a second ad replaces the first duration instead of
        // adding to it.
        this.imgAdDuration = this.getCurrentTime() - this.imgAdStartTime;
        final String message = "mImgAdIsShowed ----> " + this.imgAdShowed + " / mImgAdTime : " + this.imgAdDuration;
    }
    
    @Override
    public void onPlayRequest() {
        this.playRequestTime = this.getCurrentTime();
        final String message = "startPlayRequest ----> " + this.playRequestTime;
    }
    
    @Override
    public void onRequestVideo() {
        // This and the later UPS spans have no zero guard and are overwritten on every call.
        this.upsPreRequestDuration = this.getCurrentTime() - this.playRequestTime;
    }
    
    @Override
    public void onVideoInfoParserStart() {
        this.videoParserStartTime = this.getCurrentTime();
    }
    
    @Override
    public void onUpsParseAdSeg() {
        this.upsParseAdSegDuration = this.getCurrentTime() - this.videoParserStartTime;
    }
    
    @Override
    public void onUpsCallbackStart() {
        this.upsCallbackStartTime = this.getCurrentTime();
    }
    
    @Override
    public void onUpsToMainThread() {
        this.upsToMainThreadDuration = this.getCurrentTime() - this.upsCallbackStartTime;
    }
    
    @Override
    public void onResetD_ups_toMainThread() {
        // Clearing both fields makes the main-thread hop report zero unless onUpsCallbackStart and
        // onUpsToMainThread run again.
        this.upsToMainThreadDuration = 0L;
        this.upsCallbackStartTime = 0L;
    }
    
    @Override
    public void onResetD_Ups_parseAd_Seg() {
        this.upsParseAdSegDuration = 0L;
    }
    
    @Override
    public void onSetAdvInfoStart() {
        this.advInfoStartTime = this.getCurrentTime();
    }
    
    @Override
    public void onUpsToMainThreadStart() {
        this.upsToMainThreadStartTime = this.getCurrentTime();
    }
    
    @Override
    public void onSetAdvInfoEnd(final boolean b) {
        // The flag picks the starting mark: advInfoStartTime when true, upsToMainThreadStartTime
        // otherwise.
        if (b) {
            this.upsPreAdDuration = this.getCurrentTime() - this.advInfoStartTime;
        }
        else {
            this.upsPreAdDuration = this.getCurrentTime() - this.upsToMainThreadStartTime;
        }
    }
    
    /**
     * Exports all twelve reported durations as doubles, still in milliseconds.
     */
    public HashMap<String, Double> toDoubleMap() {
        final HashMap<String, Double> map = new HashMap<String, Double>();
        map.put("ups_url_req_times", (double)this.upsReqDuration);
        map.put("D_before_videogeted", (double)this.beforeVideoGettedDuration);
        map.put("D_china_mobile_free", (double)this.chinaMobileFreeDuration);
        map.put("D_ui", (double)this.uiDuration);
        map.put("D_makeM3u8", (double)this.m3u8Duration);
        map.put("D_prepareDone", (double)this.prepareDoneDuration);
        map.put("D_create_prepare", (double)this.createPrepareDuration);
        map.put("D_UPS_Pre_Request", (double)this.upsPreRequestDuration);
        map.put("D_Ups_parseAd_Seg", (double)this.upsParseAdSegDuration);
        map.put("D_ups_toMainThread", (double)this.upsToMainThreadDuration);
        map.put("D_UPS_PreAd", (double)this.upsPreAdDuration);
        map.put("D_Activity_Create_time", (double)this.activityCreateDuration);
        final String message = "toMap ----> " + map.toString();
        return map;
    }
    
    /**
     * Exports only the six keys that restoreFromMap reads back.
     */
    public HashMap<String, Long> toLongMap() {
        final HashMap<String, Long> map = new HashMap<String, Long>();
        map.put("ups_url_req_times", this.upsReqDuration);
        map.put("D_UPS_Pre_Request", this.upsPreRequestDuration);
        map.put("D_Ups_parseAd_Seg", this.upsParseAdSegDuration);
        map.put("D_ups_toMainThread", this.upsToMainThreadDuration);
        map.put("D_UPS_PreAd", this.upsPreAdDuration);
        map.put("D_Activity_Create_time", this.activityCreateDuration);
        final String message = "toMap ----> " + map.toString();
        return map;
    }
    
    public void restoreFromMap(final HashMap<String, Long> hashMap) {
        // Every key must be present: get returns null for a missing one, and unboxing that null
        // into a long throws NullPointerException.
        this.upsReqDuration = hashMap.get("ups_url_req_times");
        this.upsPreRequestDuration = hashMap.get("D_UPS_Pre_Request");
        this.upsParseAdSegDuration = hashMap.get("D_Ups_parseAd_Seg");
        this.upsToMainThreadDuration = hashMap.get("D_ups_toMainThread");
        this.upsPreAdDuration = hashMap.get("D_UPS_PreAd");
        this.activityCreateDuration = hashMap.get("D_Activity_Create_time");
    }
    
    // Monotonic clock in milliseconds.
    private long getCurrentTime() {
        // Integer division truncates, so 1,999,999 ns becomes 1 ms.
        return System.nanoTime() / 1000000L;
    }
}
