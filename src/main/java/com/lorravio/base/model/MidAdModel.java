package com.lorravio.base.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorravio.AdManager;
import com.lorravio.PlayerAdManager;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.lorravio.IGetAdCallback;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.param.AdRequestParams;
import com.youku.lorravio.base.ut.AdUtUtils;
import com.youku.lorravio.base.util.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mid-roll ads of a feature: its ad points (ms) with their types. COUNTDOWN_TIME before a
 * point the mid ad (position 8) is requested and handed to the player; at the point the player
 * is told to play it. active is true from then until the ad ends. The count-down runs only while
 * the feature plays (timerStart, timerPause).
 */
public class MidAdModel {
    private static final String TAG = "MidAdModel";
    private static final int POSITION_MID = 8;

    /** How long before an ad point the mid ad is requested, in ms. */
    public static int COUNTDOWN_TIME = 5 * 60 * 1000;

    public boolean active;

    private final Context mContext;
    private final IMediaPlayerDListener mPlayerListener;
    private final PlayerAdManager mAdManager;
    private final String mAdInfo;
    private final List<Integer> mPoints = new ArrayList<>();
    private final Map<Integer, String> mPointTypes = new HashMap<>();
    private int mNextPoint = -1;
    private int mRequestedPoint = -1;
    private VideoAdvInfo mVideoAdvInfo;
    private boolean mTimerRunning;
    private long mTimerStartedAt;
    private long mTimerElapsed;
    private boolean mFinished;

    public MidAdModel(Context context, IMediaPlayerDListener playerListener, PlayerAdManager adManager, String adInfo) {
        mContext = context;
        mPlayerListener = playerListener;
        mAdManager = adManager;
        mAdInfo = adInfo;
    }

    public void addPoint(int position) {
        if (!mPoints.contains(position)) {
            mPoints.add(position);
            Collections.sort(mPoints);
        }
    }

    public void addPointType(int position, String type) {
        mPointTypes.put(position, type);
    }

    /** The feature reached position (ms): request the next mid ad early, play it at its point. */
    public void onPositionUpdate(int position) {
        if (active) {
            return;
        }
        mNextPoint = -1;
        for (int point : mPoints) {
            if (point > position - 1000) {
                mNextPoint = point;
                break;
            }
        }
        if (mNextPoint < 0) {
            return;
        }
        if (mRequestedPoint != mNextPoint && mNextPoint - position <= COUNTDOWN_TIME) {
            request(mNextPoint);
        } else if (mVideoAdvInfo != null && mRequestedPoint == mNextPoint && position >= mNextPoint) {
            active = true;
            mFinished = false;
            mPlayerListener.playMidADConfirm(0, mNextPoint);
        }
    }

    private void request(final int point) {
        mRequestedPoint = point;
        mVideoAdvInfo = null;
        AdRequestParams base = mAdManager.getVideoUrlInfo().getAdRequestParams();
        if (base == null) {
            mRequestedPoint = -1;
            return;
        }
        AdRequestParams params = new AdRequestParams();
        params.vid = base.vid;
        params.sessionid = base.sessionid;
        params.isVip = base.isVip;
        params.playType = base.playType;
        params.position = POSITION_MID;
        params.playTime = point / 1000;
        params.isFullscreen = mPlayerListener.isFullScreen();
        params.extraParams = mAdInfo;
        AdManager.getInstance().requestAd(params, new IGetAdCallback<VideoAdvInfo>() {
            @Override
            public void onSuccess(VideoAdvInfo videoAdvInfo, Boolean isCache) {
                if (point != mRequestedPoint || videoAdvInfo == null || videoAdvInfo.VAL == null
                        || videoAdvInfo.VAL.isEmpty()) {
                    return;
                }
                for (int i = 0; i < videoAdvInfo.VAL.size(); i++) {
                    videoAdvInfo.VAL.get(i).POSITION = videoAdvInfo.P;
                    videoAdvInfo.VAL.get(i).INDEX = i + 1;
                }
                mVideoAdvInfo = videoAdvInfo;
                mPlayerListener.setMidADDataSource(getCurrentMidAdUrl());
                mPlayerListener.prepareMidAD();
            }

            @Override
            public void onFailed(HttpRequestConfig config) {
                AdLog.debug(TAG, "mid ad request failed at " + point);
            }
        });
    }

    /** The mid ad answer of the coming point, or null. */
    public VideoAdvInfo getVideoAdvInfo() {
        return mVideoAdvInfo;
    }

    public AdvInfo getCurrentAdvInfo() {
        return mVideoAdvInfo != null && mVideoAdvInfo.VAL != null && !mVideoAdvInfo.VAL.isEmpty()
                ? mVideoAdvInfo.VAL.get(0) : null;
    }

    public String getCurrentMidAdUrl() {
        AdvInfo advInfo = getCurrentAdvInfo();
        return advInfo != null ? advInfo.RS : null;
    }

    /** The type of the coming ad point (e.g. "contentad"). */
    public String getContentType() {
        return mPointTypes.get(mNextPoint);
    }

    public boolean isFinished() {
        return mFinished;
    }

    /** The mid ad ended: its point is done. */
    public void stop() {
        mFinished = true;
        mPoints.remove(Integer.valueOf(mRequestedPoint));
        mVideoAdvInfo = null;
    }

    /** The player restarts the mid ad at the position where it was paused. */
    public void resumeAt(int position) {
        if (!TextUtils.isEmpty(getCurrentMidAdUrl())) {
            mPlayerListener.setAdPausedPosition(position);
            mPlayerListener.playMidADConfirm(0, mRequestedPoint);
        }
    }

    public void startTimer() {
        mTimerElapsed = 0;
        timerStart();
    }

    public void timerStart() {
        if (!mTimerRunning) {
            mTimerRunning = true;
            mTimerStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public void timerPause() {
        if (mTimerRunning) {
            mTimerRunning = false;
            mTimerElapsed += SystemClock.elapsedRealtime() - mTimerStartedAt;
        }
    }

    public void onRealVideoStart() {
        active = false;
        mFinished = false;
    }

    public void onReleasePlayer() {
        timerPause();
        active = false;
    }

    public void clear() {
        mPoints.clear();
        mPointTypes.clear();
        mVideoAdvInfo = null;
        mRequestedPoint = -1;
        active = false;
    }

    public void sendUtEvent(String extra, Map<String, String> params, int position) {
        AdUtUtils.reportVideoLoss(mVideoAdvInfo, POSITION_MID, extra, params, position);
    }
}
