/*
 * Keeps one process-wide set of player settings that starts from values saved in the default
 * shared preferences and is refreshed by two remote Mtop requests. checkOnlineConfig and
 * checkYogurtConfig each compare the clock with their own last-request timestamp and, when enough
 * time has passed, schedule a delayed fetch on their own Timer. Each fetch's callback copies its
 * group of fields into the shared result object, saves them and cancels that timer. The common
 * request fills the format, buffer, sleep, speed and hard-decoding fields, and the per-video
 * request fills only the decode and encode fields, so neither overwrites the other's values.
 */
package com.youku.player.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.player.PlayerConstants;
import com.youku.player.http.AppConfigRequest;
import com.youku.player2.request.PlayerConfigRequest;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class OnlineConfigManager {

    /**
     * Preference keys for the two last-request timestamps; each is written only after a successful
     * response whose payload parsed.
     */
    private static String lastRequestTimeKey = "config_last_request_time";
    private static String yogurtLastRequestTimeKey = "yogurt_config_last_request_time";

    /**
     * Keys under which each fetched setting is saved; the constructor reads the same keys back, so
     * values survive a restart.
     */
    private static String downFormatKey = "config_down_format";
    private static String bufferTimeKey = "config_buffer_time";
    private static String multiLinkageBufferKey = "config_multi_linkage_buffer";
    private static String sleepModeKey = "sleep_mode";
    private static String playbackSpeedKey = "playback_speed";
    private static String hardDecodingKey = "config_hard_decoding";

    /**
     * Keys for the decode and encode capability fields, which only the per-video request fills.
     */
    private static String decodeKey = "decode";
    private static String decodeModeKey = "decode_mode";
    private static String decodeResolutionKey = "decode_resultion";
    private static String decodeFpsKey = "decode_FPS";
    private static String encodeKey = "encode";
    private static String encodeModeKey = "encode_mode";
    private static String encodeResolutionKey = "encode_resultion";
    private static String encodeFpsKey = "encode_FPS";

    /**
     * Epoch milliseconds compared against the clock by the two check methods; a stored 0 means no
     * fetch was recorded, so the first check passes.
     */
    private long lastRequestTime;
    private long yogurtLastRequestTime;
    /**
     * Created in the constructor and never reassigned; the callbacks write into its result field
     * by field, so readers holding it see updates.
     */
    private OnlineConfiguration onlineConfiguration;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Video whose ids the per-video request sends; set by checkYogurtConfig and read later on the
     * timer thread.
     */
    private SdkVideoInfo videoInfo;

    private Timer yogurtTimer;
    private TimerTask yogurtTask;

    private OnlineConfigManager() {
        // AppContextHolder.mContext must already be set, because this runs when getInstance is
        // first called.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
        lastRequestTime = preferences.getLong(lastRequestTimeKey, 0);
        yogurtLastRequestTime = preferences.getLong(yogurtLastRequestTimeKey, 0);

        onlineConfiguration = new OnlineConfiguration();
        onlineConfiguration.result = new OnlineConfiguration.Result();
        onlineConfiguration.result.downFormat = preferences.getInt(downFormatKey, 0);
        // Defaults used until a fetch has succeeded: buffer time 5, playback speed 1, the other
        // ints 0 and the strings empty.
        onlineConfiguration.result.bufferTime = preferences.getInt(bufferTimeKey, 5);
        onlineConfiguration.result.multiLinkageBuffer = preferences.getString(multiLinkageBufferKey, "");
        onlineConfiguration.result.sleepMode = preferences.getString(sleepModeKey, "");
        onlineConfiguration.result.playbackSpeed = preferences.getInt(playbackSpeedKey, 1);
        onlineConfiguration.result.hardDecoding = preferences.getInt(hardDecodingKey, 0);

        onlineConfiguration.result.decode = preferences.getString(decodeKey, "");
        onlineConfiguration.result.decodeMode = preferences.getString(decodeModeKey, "");
        onlineConfiguration.result.decodeResolution = preferences.getString(decodeResolutionKey, "");
        onlineConfiguration.result.decodeFps = preferences.getString(decodeFpsKey, "");
        onlineConfiguration.result.encode = preferences.getString(encodeKey, "");
        onlineConfiguration.result.encodeMode = preferences.getString(encodeModeKey, "");
        onlineConfiguration.result.encodeResolution = preferences.getString(encodeResolutionKey, "");
        onlineConfiguration.result.encodeFps = preferences.getString(encodeFpsKey, "");
    }

    // Schedules a request one minute from now if the last one is at least an hour old.
    public synchronized void checkOnlineConfig() {
        long now = System.currentTimeMillis();
        // Worked example: after a fetch at time T, this first passes at T + 3,660,000 ms (61
        // minutes), and the fetch then runs 60 seconds after that call.
        if (now - lastRequestTime - 60000L >= 3600000L) {
            // Created lazily because cancelTimer cancels and drops it after each response, and a
            // cancelled Timer cannot accept new tasks.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            // Each passing call schedules another task on the same timer; mTask keeps only the
            // latest one, which is the one cancel() can stop.
            mTask = new TimerTask() {
                @Override
                public void run() {
                    requestConfig();
                }
            };
            mTimer.schedule(mTask, 60000L);
        }
    }

    public synchronized void checkYogurtConfig(SdkVideoInfo videoInfo) {
        // Stored before the time check, so a fetch that is already scheduled sends the most
        // recently passed video.
        this.videoInfo = videoInfo;
        long now = System.currentTimeMillis();
        // Same 61-minute gate as checkOnlineConfig, but against yogurtLastRequestTime, which the
        // callback sets on every finished response.
        if (now - yogurtLastRequestTime - 60000L >= 3600000L) {
            if (yogurtTimer == null) {
                yogurtTimer = new Timer();
            }
            yogurtTask = new TimerTask() {
                @Override
                public void run() {
                    requestConfigFromYogurt();
                }
            };
            yogurtTimer.schedule(yogurtTask, 60000L);
        }
    }

    /**
     * Clears both fields so the next passing check builds a new Timer instead of scheduling on the
     * cancelled one.
     */
    private synchronized void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mTask = null;
    }

    private synchronized void cancelYogurtTimer() {
        if (yogurtTimer != null) {
            yogurtTimer.cancel();
        }
        yogurtTimer = null;
        yogurtTask = null;
    }

    /**
     * Runs on the timer thread and asks for the config named player_common_config; all handling
     * happens in the callback.
     */
    private void requestConfig() {
        AppConfigRequest.loadConfig("player_common_config", new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                // Only success moves lastRequestTime, so after a failure the next
                // checkOnlineConfig call can schedule another fetch straight away.
                if (mtopResponse.isApiSuccess()) {
                    lastRequestTime = System.currentTimeMillis();
                    JSONObject resultObject = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                    // The payload is nested under the same name it was requested by, and it is
                    // used only if it parses with a non-null result.
                    JSONObject data = resultObject.getJSONObject("player_common_config");
                    // This local shadows the field; only the six listed values are copied into the
                    // field's result, so the shared instance stays the same.
                    OnlineConfiguration onlineConfiguration = JSON.parseObject(data.toString(), OnlineConfiguration.class);
                    if (onlineConfiguration != null && onlineConfiguration.result != null) {
                        OnlineConfigManager.this.onlineConfiguration.result.downFormat = onlineConfiguration.result.downFormat;
                        OnlineConfigManager.this.onlineConfiguration.result.bufferTime = onlineConfiguration.result.bufferTime;
                        OnlineConfigManager.this.onlineConfiguration.result.multiLinkageBuffer = onlineConfiguration.result.multiLinkageBuffer;
                        OnlineConfigManager.this.onlineConfiguration.result.sleepMode = onlineConfiguration.result.sleepMode;
                        OnlineConfigManager.this.onlineConfiguration.result.playbackSpeed = onlineConfiguration.result.playbackSpeed;
                        OnlineConfigManager.this.onlineConfiguration.result.hardDecoding = onlineConfiguration.result.hardDecoding;

                        // The timestamp is saved with the values, so after a restart inside the
                        // 61-minute window the saved values are used and no fetch is scheduled.
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext).edit().putLong(lastRequestTimeKey, lastRequestTime).apply();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
                        preferences.edit().putInt(downFormatKey, OnlineConfigManager.this.onlineConfiguration.result.downFormat).apply();
                        preferences.edit().putInt(bufferTimeKey, OnlineConfigManager.this.onlineConfiguration.result.bufferTime).apply();
                        preferences.edit().putString(multiLinkageBufferKey, OnlineConfigManager.this.onlineConfiguration.result.multiLinkageBuffer).apply();
                        preferences.edit().putString(sleepModeKey, OnlineConfigManager.this.onlineConfiguration.result.sleepMode).apply();
                        preferences.edit().putInt(playbackSpeedKey, OnlineConfigManager.this.onlineConfiguration.result.playbackSpeed).apply();
                        preferences.edit().putInt(hardDecodingKey, OnlineConfigManager.this.onlineConfiguration.result.hardDecoding).apply();
                    }
                } else if (mtopResponse.isSessionInvalid()) {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "session error");
                } else if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "mTop network error");
                } else {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "other error");
                }
                // Reached for every outcome, so the timer thread ends after one response whether
                // or not any value changed.
                cancelTimer();
            }
        });
    }

    private void requestConfigFromYogurt() {
        // With no video recorded there is nothing to send, so no request is made.
        if (videoInfo == null) {
            return;
        }

        // The client net IP is sent as an empty string when the video info or its ups part is
        // missing.
        String netIp = "";
        if (videoInfo.getVideoInfo() != null && videoInfo.getVideoInfo().getUps() != null) {
            netIp = videoInfo.getVideoInfo().getUps().ups_client_netip;
        }

        PlayerConfigRequest.fetchPlayerConfig(videoInfo.getVid(), videoInfo.getShowId(), netIp, videoInfo.getPsid(), new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // Set before the outcome is checked, so even a failed response holds off the next
                // per-video fetch for the full window in this process; it is saved only on
                // success.
                yogurtLastRequestTime = System.currentTimeMillis();

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                if (mtopResponse.isApiSuccess()) {
                    JSONObject resultObject = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                    // The capability block is parsed into the same Result type, and only its eight
                    // decode and encode fields are copied over.
                    JSONObject data = resultObject.getJSONObject("basicCapability");
                    OnlineConfiguration.Result basicCapability = JSON.parseObject(data.toString(), OnlineConfiguration.Result.class);
                    if (basicCapability != null) {
                        OnlineConfigManager.this.onlineConfiguration.result.decode = basicCapability.decode;
                        OnlineConfigManager.this.onlineConfiguration.result.decodeMode = basicCapability.decodeMode;
                        OnlineConfigManager.this.onlineConfiguration.result.decodeResolution = basicCapability.decodeResolution;
                        OnlineConfigManager.this.onlineConfiguration.result.decodeFps = basicCapability.decodeFps;
                        OnlineConfigManager.this.onlineConfiguration.result.encode = basicCapability.encode;
                        OnlineConfigManager.this.onlineConfiguration.result.encodeMode = basicCapability.encodeMode;
                        OnlineConfigManager.this.onlineConfiguration.result.encodeResolution = basicCapability.encodeResolution;
                        OnlineConfigManager.this.onlineConfiguration.result.encodeFps = basicCapability.encodeFps;

                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext).edit().putLong(yogurtLastRequestTimeKey, yogurtLastRequestTime).apply();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
                        preferences.edit().putString(decodeKey, OnlineConfigManager.this.onlineConfiguration.result.decode).apply();
                        preferences.edit().putString(decodeModeKey, OnlineConfigManager.this.onlineConfiguration.result.decodeMode).apply();
                        preferences.edit().putString(decodeResolutionKey, OnlineConfigManager.this.onlineConfiguration.result.decodeResolution).apply();
                        preferences.edit().putString(decodeFpsKey, OnlineConfigManager.this.onlineConfiguration.result.decodeFps).apply();
                        preferences.edit().putString(encodeKey, OnlineConfigManager.this.onlineConfiguration.result.encode).apply();
                        preferences.edit().putString(encodeModeKey, OnlineConfigManager.this.onlineConfiguration.result.encodeMode).apply();
                        preferences.edit().putString(encodeResolutionKey, OnlineConfigManager.this.onlineConfiguration.result.encodeResolution).apply();
                        preferences.edit().putString(encodeFpsKey, OnlineConfigManager.this.onlineConfiguration.result.encodeFps).apply();
                    }
                } else if (mtopResponse.isSessionInvalid()) {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "requestConfigFromYogurt session error");
                } else if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "requestConfigFromYogurt mTop network error");
                } else {
                    Logger2.e(PlayerConstants.TAG_PLAYER, "requestConfigFromYogurt other error");
                }
                // As in requestConfig, the timer is torn down after every response so
                // checkYogurtConfig creates a fresh one.
                cancelYogurtTimer();
            }
        });
    }

    /**
     * Cancels only the pending common-config task; its timer, the mTask reference and any
     * per-video task are left as they are.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel();
        }
    }

    /**
     * Loaded on the first getInstance call, so the singleton is built lazily, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class InstanceHolder {
        private static final OnlineConfigManager INSTANCE = new OnlineConfigManager();
    }

    public static OnlineConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the live shared object, not a copy; its fields change in place when a fetch
     * completes.
     */
    public OnlineConfiguration getOnlineConfiguration() {
        return onlineConfiguration;
    }
}
