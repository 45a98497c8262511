package com.youku.danmaku.realtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.ui.StarDanmuPanel;

/**
 * The live star activity of a video: loaded when the video starts and checked again every minute
 * while the player is in front, until the activity ends.
 */
public class RealTimeDanmakuService {

    /** Told when the star activity of the video has ended. */
    public interface IActivityStatusChanged {
        void onActivityFinished();
    }

    public static final int TYPE_STAR_ACTIVITY = 1;
    public static final int TYPE_NONE = 3;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    private static final long CHECK_INTERVAL = 60000L;

    private final IActivityStatusChanged mStatusListener;
    private final IDanmakuController mDanmakuController;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mVideoId;
    private ActivityInfo mActivityInfo;
    private int mState;
    private String mConfig;
    private StarDanmuPanel.IStarDanmakaInitSource mInitSource;
    private boolean mReleased;

    public RealTimeDanmakuService(Context context, IPlayerController playerController, IActivityStatusChanged statusListener,
            IDanmakuController danmakuController) {
        mStatusListener = statusListener;
        mDanmakuController = danmakuController;
    }

    public void loadRealTimeInfo(String videoId) {
        mVideoId = videoId;
        DanmakuRequest.getRealTimeInfo(videoId, new DanmakuRequest.IDanmakuCallback<DanmakuRequest.RealTimeInfo>() {
            @Override
            public void onSuccess(DanmakuRequest.RealTimeInfo info) {
                if (!mReleased) {
                    onInfo(info);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!mReleased && mActivityInfo != null && mState == STATE_RUNNING) {
                    scheduleCheck();
                }
            }
        });
    }

    private void onInfo(DanmakuRequest.RealTimeInfo info) {
        boolean hadActivity = mActivityInfo != null && mState == STATE_RUNNING;
        mActivityInfo = info.mActivity != null && info.mActivity.mData != null ? info.mActivity : null;
        mState = info.mState;
        mConfig = info.mConfig;
        if (mActivityInfo == null) {
            return;
        }
        if (mState == STATE_FINISHED) {
            if (hadActivity && mStatusListener != null) {
                mStatusListener.onActivityFinished();
            }
            return;
        }
        if (mDanmakuController != null) {
            mDanmakuController.prepareInstantStarInfo(mActivityInfo.mData.mMembers);
        }
        if (mInitSource != null) {
            mInitSource.onStarDanmakuInit(mActivityInfo);
        }
        scheduleCheck();
    }

    private void scheduleCheck() {
        mHandler.removeCallbacks(mCheckTask);
        mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
    }

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            loadRealTimeInfo(mVideoId);
        }
    };

    public ActivityInfo getStarActivityInfo() {
        return mActivityInfo;
    }

    public int getStarActivityState() {
        return mState;
    }

    public String getStarActivityConfig() {
        return mConfig;
    }

    public void setStarDanmakuInitSource(StarDanmuPanel.IStarDanmakaInitSource source) {
        mInitSource = source;
    }

    /** The activity as JSON for the web pages that ask for it, or null without one. */
    public String queryRealTimeInfo() {
        return mActivityInfo == null ? null : JSON.toJSONString(mActivityInfo);
    }

    public int getType() {
        return mActivityInfo != null ? TYPE_STAR_ACTIVITY : TYPE_NONE;
    }

    public void onActivityPause() {
        mHandler.removeCallbacks(mCheckTask);
    }

    public void onActivityResume() {
        if (mActivityInfo != null && mState == STATE_RUNNING && !mReleased) {
            scheduleCheck();
        }
    }

    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mInitSource = null;
    }
}
