/*
 * Sends play-page analytics events through AnalyticsApi under the page name "page_playpage". Each
 * method builds a string map with an spm key plus video, show or user attributes. Click-style
 * methods use sendControlEvent with their own event name. Exposure methods use sendCustomEvent
 * with identical fixed arguments, so only spm and the attributes tell them apart. Two methods fill
 * a map the caller passes in rather than a new one. No state is shared, and calls need no order.
 */
package com.youku.pad.player.config;

import com.youku.analytics.AnalyticsApi;
import com.youku.player.apiservice.UserHelper;

import java.util.HashMap;

public class PlayerAnalytics {

    /**
     * Sends the same spm, event name and attributes as reportPlayOpenCopy; object_id and vid both
     * carry videoId.
     */
    public static void reportPlayOpen(String videoId) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", "a2h08.8165823.1069_1.open");
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "1069_1_open", attributes);
    }
    
    public static void reportPlayOpenCopy(String videoId) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", "a2h08.8165823.1069_1.open");
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "1069_1_open", attributes);
    }
    
    public static void reportFavorite(String videoId, boolean faved) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", "a2h08.8165823.page.headerfavor");
        // Sent as text: "1" when faved is true, "0" otherwise.
        attributes.put("object_type", String.valueOf(faved ? 1 : 0));
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "sdetailfavor", attributes);
    }

    public static void reportDownload(String videoId) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", "a2h08.8165823.fullplayer.download");
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "splayerdownload", attributes);
    }

    /**
     * Writes into the caller's map, overwriting any spm or uid already there. The index is
     * appended unchanged, so index 3 gives suffix zj1_3.
     */
    public static void reportRecommend(HashMap<String, String> attributes, int index) {
        attributes.put("spm", "a2h08.8165823.recommend_undefined_9.zj1_" + index);
        // A null user id is sent as an empty string; getUserID is called twice to get the value.
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        AnalyticsApi.sendControlEvent("page_playpage", "recommend_undefined_9", attributes);
    }

    public static void reportAnthology(String videoId, boolean isVideo, String thumb, int index) {
        HashMap<String, String> attributes = new HashMap<String, String>();
		if (isVideo) {
			attributes.put("spm", "a2h08.8165823.anthology_undefined_3.zj1_" + index);
		} else {
			attributes.put("spm", "a2h08.8165823.anthology_undefined_3.zj1_" + index);
		}
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("video_id", videoId);
        // thumb is sent under the key "type".
        attributes.put("type", thumb);
        AnalyticsApi.sendControlEvent("page_playpage", "anthology_undefined_3", attributes);
    }

    /**
     * Like reportRecommend, this fills the caller's map and appends index unchanged.
     */
    public static void reportAuthorVideos(HashMap<String, String> attributes, int index) {
        attributes.put("spm", "a2h08.8165823.authorvideos_undefined_3.zj1_" + index);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        AnalyticsApi.sendControlEvent("page_playpage", "authorvideos_undefined_3", attributes);
    }
    
    /**
     * Same shape as reportPlayOpen, with a different spm and event name.
     */
    public static void reportPlayOpen1051(String videoId) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", "a2h08.8165823.1051_1.open");
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "1051_1_open", attributes);
    }
    
    public static void reportAuthorVideoClick(String videoId, int index) {
        // Adds 1 to index, so index 0 produces suffix zj1_1.
        String spm = "a2h08.8165823.authorvideos_undefined_3.zj1_" + (index + 1);
    	HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("spm", spm);
        attributes.put("object_id", videoId);
        attributes.put("vid", videoId);
        AnalyticsApi.sendControlEvent("page_playpage", "authorvideos_undefined_3", attributes);
    }
    
    /**
     * Exposure event sent with sendCustomEvent and the fixed arguments 2201 and "ShowContent". The
     * five methods below share these arguments and differ only in spm.
     */
    public static void reportShowContent(String videoId, String showId){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	attributes.put("spm", "a2h08.8165823.1069_1.content1");
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
    
    public static void reportAnthologyShow(String videoId, String showId, int index){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	// Adds 1 like reportAuthorVideoClick, so index 0 gives zj1_1.
    	String spm = "a2h08.8165823.anthology_undefined_3.zj1_" + (index+1);
    	attributes.put("spm", spm);
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
    
    public static void reportAuthorVideosShow(String videoId, String showId, int index){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	String spm = "a2h08.8165823.authorvideos_undefined_4.zj1_" + (index+1);
    	attributes.put("spm", spm);
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
    
    public static void reportSubShow(String videoId, String showId){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	String spm = "a2h08.8165823.1069_2.sub";
    	attributes.put("spm", spm);
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
    
    public static void reportStarsShow(String videoId, String showId){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	// The position suffix is fixed; there is no index parameter.
    	String spm = "a2h08.8165823.stars_undefined_12.zj1_1";
    	attributes.put("spm", spm);
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
    
    public static void reportRecommendShow(String videoId, String showId, int index){
    	HashMap<String, String> attributes = new HashMap<String, String>();
    	// index is appended unchanged, unlike reportAnthologyShow and reportAuthorVideosShow,
    	// which add 1.
    	String spm = "a2h08.8165823.recommend_undefined_10.zj1_" + index;
    	attributes.put("spm", spm);
        attributes.put("vid", videoId);
        attributes.put("uid", (UserHelper.getUserID() != null ? UserHelper.getUserID() : ""));
        attributes.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", attributes);
    }
}
