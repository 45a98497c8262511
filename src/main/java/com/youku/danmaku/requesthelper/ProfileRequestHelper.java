/*
 * Loads the danmaku profile for a video from the "profile.json" entry of an offline download or
 * from the network. It then updates the danmaku button state on the InitDanmakuModel and informs a
 * weakly held listener. requestProfile chooses the source, both paths end in handleSuccess or
 * handleFailure, and both of those route through notifyDanmuBtnState. Successful loads in a live
 * context are also tracked.
 */
package com.youku.danmaku.requesthelper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.danmaku.base.HYTask;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.download.DownloadInfo;
import com.youku.danmaku.download.DownloadManager;
import com.youku.danmaku.model.InitDanmakuModel;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.stats.DanmakuMonitor;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProfileRequestHelper extends BaseRequestHelper {
    private Context mContext;
    /**
     * The model receives every button-state update, which notifyDanmuBtnState gates.
     */
    private InitDanmakuModel danmakuModel;
    private WeakReference<IGetProfileLsn> profileListenerRef;

    public ProfileRequestHelper(Context context, InitDanmakuModel aDanmakuModel, IGetProfileLsn listener) {
        this.mContext = context;
        this.danmakuModel = aDanmakuModel;
        profileListenerRef = new WeakReference<>(listener);
    }

    /**
     * 获取profile, 获取弹幕五描控制状态
     */
    public void requestProfile(final int aStartMinute) {
        // Same source rule as the list helper: offline only when live and not on Wi-Fi.
        // mBaseContext must already be set.
        boolean aIsOffline = false;
        if (mBaseContext.live && !DanmakuUtils2.isWifi(mContext)) {
            aIsOffline = true;
        }

        if(aIsOffline){
            requestOfflineProfile(aStartMinute);
        }else{
            requestOnlineProfile(aStartMinute);
        }

        DanmakuMonitor.reportNetRequest("profile", "request", aIsOffline, mBaseContext.live, 0, "");
    }

    private void requestOfflineProfile(final int aStartMinute) {
        new HYTask<String, Void, String>(null) {
            @Override
            protected String doInBackground(String... aParams) {
                DownloadInfo danmakuDownloadInfo = DownloadManager.getInstance().getDownloadInfo(mBaseContext.mVideoId);

                if ((danmakuDownloadInfo != null) && !TextUtils.isEmpty(danmakuDownloadInfo.localPath)) {
                    // The profile is a single fixed entry in the archive, so aStartMinute is not
                    // used to pick the data and is only passed through to callbacks.
                    String profileStr = StorageUtils.readZipEntry(danmakuDownloadInfo.localPath, "profile.json");

                    DanmakuStatus danmakuStatus = parseProfile(profileStr);
                    // A parse failure is reported as error -51001 to the listener and both
                    // monitors. A missing download gives -51000 through handleFailure only,
                    // without the monitor reports.
                    if ((danmakuStatus == null) || (danmakuStatus.mData == null)) {
                        handleFailure(-51001, null, true, aStartMinute);
                        DanmakuMonitor.reportNetRequest("profile", "fail", true, mBaseContext.live, -51001, "");
                        com.youku.danmaku.monitor.DanmakuMonitor.ErrorReporter.commitError(2, String.valueOf(-51001), mBaseContext != null && mBaseContext.live);
                    } else {
                        handleSuccess(danmakuStatus, true, aStartMinute);
                    }
                } else {
                    // 未缓存
                    handleFailure(-51000, null, true, aStartMinute);
                }

                return null;
            }
        }.start();

    }

    /**
     * 转换弹幕设置的json格式
     */
    private DanmakuStatus parseProfile(String aJsonDesc) {
        // Returns null for empty input. If parsing throws, result is reset to null, so a
        // half-built status with code 1 is never returned.
        DanmakuStatus result = null;

        try {
            if (!TextUtils.isEmpty(aJsonDesc)) {
                result = new DanmakuStatus();
                result.mCode = 1;

                result.mData = JSON.parseObject(aJsonDesc, DanmakuStatus.Data.class);
            }
        } catch (Exception e) {
            DanmakuLog.printStackTrace(e);
            result = null;
        }

        return result;
    }

    private void requestOnlineProfile(final int aStartMinute) {

        DanmakuRequest.getProfile(mBaseContext.mVideoId, mBaseContext.mShowId, mBaseContext.source, String.valueOf(mBaseContext.playIndex), mBaseContext.mPlayListId, mBaseContext.mPid, mBaseContext.mGuid, new DanmakuRequest.IDanmakuCallback() {
            @Override
            public void onSuccess(Object aMessageObj) {

                // The raw payload is cast without a null check; handleSuccess accepts a null
                // status and then shows the button.
                handleStatus((DanmakuStatus) aMessageObj);
            }

            private void handleStatus(DanmakuStatus aDanmakuStatus) {
                handleSuccess(aDanmakuStatus, false, aStartMinute);
            }

            @Override
            public void onFailure(int aErrCode, String aErrMsg) {

                DanmakuLog.logError(":Danmaku:", aErrMsg);
                ProfileRequestHelper.this.handleFailure(aErrCode, aErrMsg, false, aStartMinute);
                DanmakuMonitor.reportNetRequest("profile", "fail", false, mBaseContext.live, aErrCode, aErrMsg);
                com.youku.danmaku.monitor.DanmakuMonitor.ErrorReporter.commitError(2, String.valueOf(aErrMsg), mBaseContext != null && mBaseContext.live);
            }
        });
    }

    private void handleSuccess(DanmakuStatus aDanmakuStatus, boolean aIsOffline, int aStartMinute) {
        // Only an online status with data applies the server's hidden flag. Offline results, even
        // valid ones, and null statuses leave the button shown, though forceenable is still passed
        // whenever data exists. For example, an offline profile with hidden set still shows the
        // button.
        if (!aIsOffline && (aDanmakuStatus != null) && (aDanmakuStatus.mData != null)) {
            String displayStatusLog = "ProfileRequestHelper: handleSuccess(aDanmakuStatus): mDanmakuHidden=" + aDanmakuStatus.mData.mDanmakuHidden + ", aIsOffline=" + aIsOffline + ", aStartMinute=" + aStartMinute;

            // Passing true as the success flag makes notifyDanmuBtnState update the model
            // unconditionally.
            notifyDanmuBtnState(true, aDanmakuStatus.mData.mDanmakuHidden, aDanmakuStatus.mData.mDanmakuForceenable);
        } else {
            String displayStatusLog = "ProfileRequestHelper: handleSuccess(aDanmakuStatus null): aIsOffline=" + aIsOffline + ", aStartMinute=" + aStartMinute;

            notifyDanmuBtnState(true, false,
                    (aDanmakuStatus != null && aDanmakuStatus.mData != null) ? aDanmakuStatus.mData.mDanmakuForceenable : null);
        }

        // The listener gets the status even when it or its data is null, so receivers must check
        // for that themselves.
        if ((profileListenerRef != null) && (profileListenerRef.get() != null)) {
            profileListenerRef.get().onSuccess(aDanmakuStatus, aIsOffline, aStartMinute);

            // 上报弹幕加载profile成功,包括在线和下线缓存
            if (mBaseContext.live) {
                // Tracking runs only when a listener is still present and the context is live,
                // with file "2" for offline and "1" for online.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("spm", "a2h08.8165823.fullplayer.danmuplaycacheload");
                param.put("vid", mBaseContext.mVideoId);
                param.put("file", aIsOffline ? "2" : "1");
                DanmakuTracker.trackDefault(param);
            }
        }
    }

    /**
     * 回调请求profile失败信息
     */
    private void handleFailure(int aErrCode, String aErrMsg, boolean aIsOffline, int aMinuteSt) {
        if ((profileListenerRef != null) && (profileListenerRef.get() != null)) {
            profileListenerRef.get().onFail(aErrCode, aErrMsg, aIsOffline, aMinuteSt);
        }

        String displayStatusLog = "ProfileRequestHelper: handleFailure: aIsOffline=" + aIsOffline + ", aStartMinute=" + aMinuteSt;
        // Passing false means the button is touched only when the model reports danmaku disabled,
        // and then it is set visible with no forceenable value.
        notifyDanmuBtnState(false, false, null);

        com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", " load profile fail: "
                + "aErrCode=" + aErrCode + ", aErrMsg=" + aErrMsg + ", aMinuteStart=" + aMinuteSt + ", aIsOffline=" + aIsOffline);
    }

    /**
     * 更新弹幕按钮显示或者隐藏状态
     */
    private void notifyDanmuBtnState(boolean aIsProfileRequestSuccess, boolean aDanmakuHiddenStatus, Integer danmakuForceenable) {
        String displayStatusLog = "ProfileRequestHelper: notifyDanmuBtnState: isSuccess=" + aIsProfileRequestSuccess + ", isProfileRequestFailed=" + danmakuModel.isDanmakuDisabled() + ", hidden=" + aDanmakuHiddenStatus;

        // A successful request always updates the model. A failed one does so only when
        // isDanmakuDisabled() is true. Visibility is the inverse of the hidden flag, so
        // hidden=true hides the button.
        if(aIsProfileRequestSuccess || danmakuModel.isDanmakuDisabled()){
            danmakuModel.updateDanmuBtnState(!aDanmakuHiddenStatus, danmakuForceenable);
        }
    }

    /**
     * aStartMinute is echoed back unchanged from requestProfile, so callers can tell which request
     * a result answers.
     */
    public interface IGetProfileLsn {
        void onSuccess(DanmakuStatus aDanmakuStatus, boolean aIsOffline, int aStartMinute);

        void onFail(int errCode, String errMsg, boolean aIsOffline, int aMinuteSt);
    }
}
