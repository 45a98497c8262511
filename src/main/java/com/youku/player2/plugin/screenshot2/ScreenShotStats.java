package com.youku.player2.plugin.screenshot2;

import android.os.Handler;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;

/**
 * Click and exposure statistics of the screenshot, video record and GIF panels. Each event goes
 * to the analytics sender on the given worker handler (or at once when there is none), with the
 * video id, the show id and the event's value.
 */
public class ScreenShotStats {

    private static final String PAGE = "page_playpage";

    private static void send(Handler handler, final String event, String vid, String showId, String value) {
        final HashMap<String, String> args = new HashMap<>();
        args.put("vid", vid == null ? "" : vid);
        args.put("showid", showId == null ? "" : showId);
        if (value != null) {
            args.put("value", value);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AnalyticsApi.sendControlEvent(PAGE, "screenshot_" + event, args);
            }
        };
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public static void reportCutBtnExposure(String vid, String showId, Handler handler) {
        send(handler, "reportCutBtnExposure", vid, showId, null);
    }

    public static void trackBackButtonShow(String vid, String showId, Handler handler) {
        send(handler, "trackBackButtonShow", vid, showId, null);
    }

    public static void trackCancelButtonShow(String vid, String showId, Handler handler) {
        send(handler, "trackCancelButtonShow", vid, showId, null);
    }

    public static void trackCurrentTabShow(String vid, String showId, String value, Handler handler) {
        send(handler, "trackCurrentTabShow", vid, showId, value);
    }

    public static void trackCutRectTouchFinish(String vid, String showId, String value, Handler handler) {
        send(handler, "trackCutRectTouchFinish", vid, showId, value);
    }

    public static void trackCutViewShow(String vid, String showId, Handler handler) {
        send(handler, "trackCutViewShow", vid, showId, null);
    }

    public static void trackFinishButtonShow(String vid, String showId, Handler handler) {
        send(handler, "trackFinishButtonShow", vid, showId, null);
    }

    public static void trackFrameModeChange(String vid, String showId, String value, Handler handler) {
        send(handler, "trackFrameModeChange", vid, showId, value);
    }

    public static void trackFrameModeClick(String vid, String showId, String value, Handler handler) {
        send(handler, "trackFrameModeClick", vid, showId, value);
    }

    public static void trackFramePanelShow(String vid, String showId, Handler handler) {
        send(handler, "trackFramePanelShow", vid, showId, null);
    }

    public static void trackFrameTouchFinish(String vid, String showId, String value, Handler handler) {
        send(handler, "trackFrameTouchFinish", vid, showId, value);
    }

    public static void trackGifMorePanelShow(String vid, String showId, Handler handler) {
        send(handler, "trackGifMorePanelShow", vid, showId, null);
    }

    public static void trackGifMoreShareClick(String vid, String showId, Handler handler) {
        send(handler, "trackGifMoreShareClick", vid, showId, null);
    }

    public static void trackGifMoreShareShow(String vid, String showId, Handler handler) {
        send(handler, "trackGifMoreShareShow", vid, showId, null);
    }

    public static void trackGifPlanetCheckClick(String vid, String showId, Handler handler) {
        send(handler, "trackGifPlanetCheckClick", vid, showId, null);
    }

    public static void trackGifPlanetShareClick(String vid, String showId, Handler handler) {
        send(handler, "trackGifPlanetShareClick", vid, showId, null);
    }

    public static void trackGifPlanetShareShow(String vid, String showId, Handler handler) {
        send(handler, "trackGifPlanetShareShow", vid, showId, null);
    }

    public static void trackGifSaveLocalShow(String vid, String showId, Handler handler) {
        send(handler, "trackGifSaveLocalShow", vid, showId, null);
    }

    public static void trackGifShareItemClick(String vid, String showId, String value, Handler handler) {
        send(handler, "trackGifShareItemClick", vid, showId, value);
    }

    public static void trackGifSharePlatformsShow(String vid, String showId, String value, Handler handler) {
        send(handler, "trackGifSharePlatformsShow", vid, showId, value);
    }

    public static void trackGifTabClick(String vid, String showId, Handler handler) {
        send(handler, "trackGifTabClick", vid, showId, null);
    }

    public static void trackPostSuccessWithVideo(String vid, String showId, Handler handler) {
        send(handler, "trackPostSuccessWithVideo", vid, showId, null);
    }

    public static void trackPostSuccessWithoutVideo(String vid, String showId, Handler handler) {
        send(handler, "trackPostSuccessWithoutVideo", vid, showId, null);
    }

    public static void trackQuit(String vid, String showId, Handler handler) {
        send(handler, "trackQuit", vid, showId, null);
    }

    public static void trackQuitButtonShow(String vid, String showId, Handler handler) {
        send(handler, "trackQuitButtonShow", vid, showId, null);
    }

    public static void trackRecCancel(String vid, String showId, Handler handler) {
        send(handler, "trackRecCancel", vid, showId, null);
    }

    public static void trackRecFinish(String vid, String showId, Handler handler) {
        send(handler, "trackRecFinish", vid, showId, null);
    }

    public static void trackSaveGif(String vid, String showId, Handler handler) {
        send(handler, "trackSaveGif", vid, showId, null);
    }

    public static void trackSaveVideo(String vid, String showId, Handler handler) {
        send(handler, "trackSaveVideo", vid, showId, null);
    }

    public static void trackScreenShotClick(String vid, String showId, Handler handler) {
        send(handler, "trackScreenShotClick", vid, showId, null);
    }

    public static void trackShareBack(String vid, String showId, Handler handler) {
        send(handler, "trackShareBack", vid, showId, null);
    }

    public static void trackShotResult(String vid, String showId, String value, Handler handler) {
        send(handler, "trackShotResult", vid, showId, value);
    }

    public static void trackTabPanelShow(String vid, String showId, Handler handler) {
        send(handler, "trackTabPanelShow", vid, showId, null);
    }

    public static void trackUploadResult(String vid, String showId, String value, Handler handler) {
        send(handler, "trackUploadResult", vid, showId, value);
    }

    public static void trackVideoMorePanelShow(String vid, String showId, Handler handler) {
        send(handler, "trackVideoMorePanelShow", vid, showId, null);
    }

    public static void trackVideoMoreShareClick(String vid, String showId, Handler handler) {
        send(handler, "trackVideoMoreShareClick", vid, showId, null);
    }

    public static void trackVideoMoreShareShow(String vid, String showId, Handler handler) {
        send(handler, "trackVideoMoreShareShow", vid, showId, null);
    }

    public static void trackVideoPlanetCheckClick(String vid, String showId, Handler handler) {
        send(handler, "trackVideoPlanetCheckClick", vid, showId, null);
    }

    public static void trackVideoPlanetShareClick(String vid, String showId, Handler handler) {
        send(handler, "trackVideoPlanetShareClick", vid, showId, null);
    }

    public static void trackVideoPlanetShareShow(String vid, String showId, Handler handler) {
        send(handler, "trackVideoPlanetShareShow", vid, showId, null);
    }

    public static void trackVideoSaveLocalShow(String vid, String showId, Handler handler) {
        send(handler, "trackVideoSaveLocalShow", vid, showId, null);
    }

    public static void trackVideoShareItemClick(String vid, String showId, String value, Handler handler) {
        send(handler, "trackVideoShareItemClick", vid, showId, value);
    }

    public static void trackVideoSharePlatformsShow(String vid, String showId, String value, Handler handler) {
        send(handler, "trackVideoSharePlatformsShow", vid, showId, value);
    }

    public static void trackVideoTabClick(String vid, String showId, Handler handler) {
        send(handler, "trackVideoTabClick", vid, showId, null);
    }
}
