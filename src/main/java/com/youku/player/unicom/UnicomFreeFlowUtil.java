/*
 * Helpers that send the close and update intents, scoped to the app's own package, that free-flow
 * receivers listen for, check whether the unlimited plan is available and decide when a playback
 * notice is needed. Once its guards pass, handleVideoStart sends the close broadcast first. It
 * follows with an update only after the player view reports that the real video has started, so
 * receivers hide the indicator before it may be shown again.
 */
package com.youku.player.unicom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.youku.detail.util.DetailUtils;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * @describe 联通免流工具类
 */

public class UnicomFreeFlowUtil {

    /**
     * setPackage limits delivery to receivers in that package.
     */
    public static void sendUpdateFreeFlowBroadcast(Context context) {
        Intent intent = new Intent("action_update_china_unicom_free_flow");
        intent.setPackage("com.youku.phone");
        context.sendBroadcast(intent);
    }

    public static void sendCloseFreeFlowBroadcast(Context context) {
        Intent intent = new Intent("action_close_china_unicom_free_flow");
        intent.setPackage("com.youku.phone");
        context.sendBroadcast(intent);
    }

    /**
     * Available when the cached result shows a subscribed plan with productId "40001", or, failing
     * that, when FreeFlowManager.isUnicomProduct1161() returns true.
     */
    public static boolean isUnicomFreeFlowAvailable() {
        boolean available = false;
        YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
        if (result != null && "中国联通".equals(result.carrier)
                && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status && "40001".equals(result.productId)) {
            available = true;
        } else {
            String message = "是否支持联通无限畅视 YoukuFreeFlowApi.getInstance().isRelateShipChangInf()"
                    + FreeFlowManager.getInstance().isUnicomProduct1161();
            if (FreeFlowManager.getInstance().isUnicomProduct1161()) {
                available = true;
            }
        }
        return available;
    }

    public static void handleVideoStart(final Activity activity, final MediaPlayerDelegate mMediaPlayerDelegate) {
        // This is the same one-shot bypass as in checkFreeFlowOnPlay; clearing it here means that
        // method will not also skip for this start.
        if (UnicomFreeFlowState.skipFreeFlowGate) {
            UnicomFreeFlowState.skipFreeFlowGate = false;
            return;
        }
        if (activity == null || mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
            return;
        }
        sendCloseFreeFlowBroadcast(activity);
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.getPlayerUiControl() != null
                && mMediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView() != null
                && mMediaPlayerDelegate.getPlayerUiControl().getYoukuPlayerView().isRealVideoStart()) {
            // The update broadcast is posted to the UI thread and sent through the application
            // context.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    sendUpdateFreeFlowBroadcast(activity.getApplicationContext());
                }
            });
        }
    }

    /**
     * All of these are needed: an available plan, operator type "unicom", cellular data without
     * Wi-Fi, and an online video. Because && binds tighter than ||, hasOnlineSeg() alone satisfies
     * the online test even for a local or cached video.
     */
    public static boolean needsUnicomFreeFlowNotice(MediaPlayerDelegate mMediaPlayerDelegate) {
        return mMediaPlayerDelegate != null && UnicomFreeFlowUtil.isUnicomFreeFlowAvailable()
                && mMediaPlayerDelegate.videoInfo != null && (!DetailUtils.isLocalPlay(mMediaPlayerDelegate)
                && !mMediaPlayerDelegate.videoInfo.isCached() || mMediaPlayerDelegate.videoInfo.hasOnlineSeg())
                && (DetailUtils.getOperatorType(AppContextHolder.mContext).equals("unicom"))
                && !Util.isWifi()
                && UnicomFreeFlowState.isCellularDataConnected(); //非wifi网络，非离线版，是联通卡用户
    }

}
