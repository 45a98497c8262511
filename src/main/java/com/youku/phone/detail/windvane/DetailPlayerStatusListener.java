/*
 * Receives player lifecycle callbacks and forwards selected ones to the H5 page as WindVane JS
 * notifications, while also sending messages to the detail screen's handler on start and pause.
 * Each callback logs, checks a shared static on/off switch for its event, builds a small JSON
 * payload and hands it to postToJs, which wraps it under "param" and posts it under a
 * "DJH5PlayerListener.*" event name. Switches default to off, so until an entry is set to 1 only
 * the handler messages and the prepare event go out. onPrepared is the exception: it is unswitched
 * and parses the player's raw video info on a background AsyncTask before posting.
 */
package com.youku.phone.detail.windvane;

import android.os.AsyncTask;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.draralor.utils.Logger2;
import com.youku.detail.api.IDetail;
import com.youku.phone.detail.DetailInterface;
import com.youku.player.apiservice.IPlayerStatusListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPlayerStatusListener implements IPlayerStatusListener {

    private static final String TAG = "PlayerStatusListenerImpl";

    private SerializeConfig config = new SerializeConfig();
    private DetailInterface detailInterface;
    /**
     * Public and static, so all listener instances share one set of switches keyed by event name;
     * only a value of 1 enables posting.
     */
    public static HashMap<String, Integer> eventSwitches = new HashMap<String, Integer>();

    static {
        eventSwitches.put("play", 0);
        eventSwitches.put("pause", 0);
        eventSwitches.put("duration", 0);
        eventSwitches.put("hdchange", 0);
        eventSwitches.put("langchange", 0);
        eventSwitches.put("fullscreen", 0);
        eventSwitches.put("halfscreen", 0);
        eventSwitches.put("playend", 0);
        eventSwitches.put("playerror", 0);
        eventSwitches.put("start", 0);
    }

    /**
     * The detail interface may be null; the callbacks that use it check for null before touching
     * it.
     */
    public DetailPlayerStatusListener(DetailInterface detailInterface) {
        this.detailInterface = detailInterface;
        Logger2.e(TAG, "初始化成功");
    }

    @Override
    public void onCurrentPositionUpdate(final int second) {
        String method = "DJH5PlayerListener.duration";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("duration")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("second", second);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        // The handler message is sent whether or not the "play" switch is on; the cast requires
        // the detail interface to also implement IDetail.
        if (null != detailInterface && null != ((IDetail) detailInterface).getDetailHandler()) {
            ((IDetail) detailInterface).getDetailHandler().sendEmptyMessage(2522);
            Logger2.e("DETAILPLAYERSTATE", "onPlayStart");
        }
        String method = "DJH5PlayerListener.play";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("play")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", true);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Same pattern as onStart but with message 2521, again independent of the "pause" switch.
        if (null != detailInterface && null != ((IDetail) detailInterface).getDetailHandler()) {
            ((IDetail) detailInterface).getDetailHandler().sendEmptyMessage(2521);
            Logger2.e("DETAILPLAYERSTATE", "onPlayPause");
        }
        String method = "DJH5PlayerListener.pause";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("pause")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", true);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChangeConfiguration(boolean isFullScreen) {
        // This name is only logged; the event actually posted is fullscreen or halfscreen
        // depending on the flag, each with its own switch.
        String method = "DJH5PlayerListener.screen";
        Logger2.e(TAG, method + "调用成功");
        JSONObject jsonObj = new JSONObject();
        try {
            // If the switch matching the current state is off, nothing is posted even when the
            // other switch is on.
            if (isFullScreen && isEventEnabled("fullscreen")) {
                jsonObj.put("state", true);
                postToJs("DJH5PlayerListener.fullscreen", jsonObj);
            } else if (!isFullScreen && isEventEnabled("halfscreen")) {
                jsonObj.put("state", true);
                postToJs("DJH5PlayerListener.halfscreen", jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQualityChange(boolean isHDon, String quality) {
        String method = "DJH5PlayerListener.hdchange";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("hdchange")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Null or empty quality yields -1 without calling toQualityCode; "1080p" gives
                // hdcode 4 and hdname "1080p", and an unrecognised label also gives -1.
                int code = TextUtils.isEmpty(quality) ? -1 : toQualityCode(quality);
                jsonObj.put("hdcode", code);
                jsonObj.put("hdname", quality);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChangeVideoLanguage(String lang, String language) {
        String method = "DJH5PlayerListener.langchange";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("langchange")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Both values pass through unchanged; org.json's put drops a key whose value is
                // null, so a null lang leaves langcode out.
                jsonObj.put("langcode", lang);
                jsonObj.put("langname", language);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {
        String method = "DJH5PlayerListener.playend";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("playend")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", true);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        String method = "DJH5PlayerListener.playerror";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("playerror")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", true);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRealVideoStart() {
        String method = "DJH5PlayerListener.start";
        Logger2.e(TAG, method + "调用成功");
        if (isEventEnabled("start")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", true);
                postToJs(method, jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepared() {

        // Checked on the calling thread first so no task is started while there is no video info.
        if (detailInterface != null && detailInterface.getPlayerContext() != null
                && detailInterface.getPlayerContext().getPlayer() != null
                && detailInterface.getPlayerContext().getPlayer().getVideoInfo() != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Rechecked inside the task because the player state can change between
                    // scheduling and running in the background.
                    if (detailInterface != null && detailInterface.getPlayerContext() != null
                            && detailInterface.getPlayerContext().getPlayer() != null
                            && detailInterface.getPlayerContext().getPlayer().getVideoInfo() != null) {
                        String videoInfo = detailInterface.getPlayerContext().getPlayer().getVideoInfo().getRawJson();
                        if (videoInfo == null) {
                            return null;
                        }
                        try {
                            // Only the "data" object of the raw response is used; a missing or
                            // non-object "data" skips posting, and malformed JSON is caught below.
                            JSONObject videoinfo = new JSONObject(videoInfo).optJSONObject("data");
                            if (videoinfo != null) {
                                JSONObject jsonObj = new JSONObject();
                                JSONObject videoinfojo = new JSONObject();
                                // Copies eight sections; optJSONObject returns null for a missing
                                // or non-object section and put with null leaves that key out, so
                                // JS sees only the sections present. The source key video_like is
                                // renamed videolike.
                                videoinfojo.put("video", videoinfo.optJSONObject("video"));
                                videoinfojo.put("show", videoinfo.optJSONObject("show"));
                                videoinfojo.put("user", videoinfo.optJSONObject("user"));
                                videoinfojo.put("vip", videoinfo.optJSONObject("vip"));
                                videoinfojo.put("ticket", videoinfo.optJSONObject("ticket"));
                                videoinfojo.put("preview", videoinfo.optJSONObject("preview"));
                                videoinfojo.put("playlog", videoinfo.optJSONObject("playlog"));
                                videoinfojo.put("videolike", videoinfo.optJSONObject("video_like"));
                                jsonObj.put("videoinfo", videoinfojo);

                                // Not gated by eventSwitches, so prepare is posted whenever the
                                // video data parses, and it is posted from the background thread.
                                String method = "DJH5PlayerListener.prepare";
                                postToJs(method, jsonObj);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Wraps the payload as {"param": paramObj} and posts its string form, using the method as the
     * JS event name.
     */
    private void postToJs(String method, JSONObject paramObj) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("param", paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WVStandardEventCenter.postNotificationToJS(method, obj.toString());
        Logger2.e(TAG, "播放器监听"+method+"方法成功， 发送参数为："+paramObj);
    }

    /**
     * True only when the key exists and maps to exactly 1; 0 or any other value means the event is
     * not posted.
     */
    private boolean isEventEnabled(String event) {
        // 默认不监听，开关为1时才发送
        if (eventSwitches.containsKey(event) && eventSwitches.get(event) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Maps seven known quality labels to codes 0 through 5 and 9 by exact, case-sensitive string
     * match; any other label, such as "1080P", returns -1.
     */
    private int toQualityCode(String quality) {
        int code = -1;
        if (quality.equals("超清")) {
            code = 0;
        } else if (quality.equals("高清")) {
            code = 1;
        } else if (quality.equals("标清")) {
            code = 2;
        } else if (quality.equals("自动")) {
            code = 3;
        } else if (quality.equals("1080p")) {
            code = 4;
        } else if (quality.equals("省流")) {
            code = 5;
        } else if (quality.equals("音频")) {
            code = 9;
        }
        return code;
    }
}
