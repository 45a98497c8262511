/*
 * Decides whether free-data playback applies on a cellular connection and drives the dialogs that
 * interrupt playback when it does not. The is* predicates combine a config switch, the current
 * network and the subscription result cached by FreeFlowManager, which must match a carrier
 * string, a subscribed status and a per-plan productId. The static flags are shared with
 * UnicomFreeFlowUtil and UnicomVideoUrlManager. dialogShowable keeps a second dialog from opening
 * while one is up. resumeAfterDialog lets the restart that follows a "continue" press skip the
 * play-time check once. skipFreeFlowGate and skipTransformCheck are one-shot bypasses that the
 * reading code resets to false.
 */
package com.youku.player.unicom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player2.plugin.chinaunicomtip.ChinaUnicomAlertDialog;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.player.PlayerConstants;
import com.youku.player.config.PlayerConfig;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.HashMap;

/**
 * @describe 联通免流逻辑
 */

public class UnicomFreeFlowState {

    public static final String TAG = PlayerConstants.TAG;
    /**
     * When true, the next checkFreeFlowOnPlay decision on the UI thread does nothing except reset
     * this flag.
     */
    public static boolean skipTransformCheck = false;
    public static int cachedCarrierState = -1;
    /**
     * Whichever of handleVideoStart or checkFreeFlowOnPlay reads this first while it is true
     * returns immediately and clears it, so the bypass covers one playback start.
     */
    public static boolean skipFreeFlowGate = false;
    /**
     * Positive dialog buttons set this so the restart they trigger does not re-run the check in
     * showFreeFlowTipIfNeeded; negative buttons set it false.
     */
    public static boolean resumeAfterDialog = false;
    /**
     * Cleared while a dialog is open and restored by either button; showUnicomAlertDialog also
     * restores it when show() throws, so later dialogs are not blocked.
     */
    public static boolean dialogShowable = true;

    /**
     * Kept static so the button listeners can dismiss it and drop the reference after a press.
     */
    static ChinaUnicomAlertDialog wapWarningDialog = null;
    /**
     * Assigned the delegate most recently passed to showWapWarningDialog; the listeners use their
     * captured parameter rather than this field.
     */
    static MediaPlayerDelegate mMediaPlayerDelegate = null;

    /**
     * True only when Util.getNetworkType() returns one of the six listed codes, which are the
     * types this class counts as mobile data.
     */
    public static boolean isMobileNetworkType() {
        int type = Util.getNetworkType();
        return (type == 13 || type == 3 || type == 8 || type == 15 ||
                type == 10 || type == 0);
    }

    /**
     * All three must hold: a listed mobile type, not on Wi-Fi, and internet reachable.
     */
    public static boolean isCellularDataConnected() {
        return isMobileNetworkType() && !Util.isWifi() && Util.hasInternet();
    }

    /**
     * The config switch must be on, data must be cellular, and either plan must be subscribed.
     */
    public static boolean isFreeFlowActive() {
        return PlayerConfig.getInstance().isUnicomFreeFlowEnabled()
                && isCellularDataConnected() && (isWoSubscribed() || isChangshiSubscribed());
    }

    public static boolean isWoFreeFlowActive() {
        return PlayerConfig.getInstance().isUnicomFreeFlowEnabled()
                && isCellularDataConnected() && isWoSubscribed();
    }

    /**
     * Because the two plans differ only by productId, at most one of isWoFreeFlowActive and this
     * method returns true.
     */
    public static boolean isChangshiFreeFlowActive() {
        return PlayerConfig.getInstance().isUnicomFreeFlowEnabled()
                && isCellularDataConnected() && !isWoSubscribed() && isChangshiSubscribed();
    }

    /**
     * Compares the active network's extra info with "3gwap" exactly; returns false when there is
     * no active network or no extra info.
     */
    public static boolean isWap3gConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getExtraInfo() != null
                && networkInfo.getExtraInfo().equals("3gwap");
    }

    /**
     * Runs the play-time check unless the user just chose to continue from a dialog; in that case
     * it only resets resumeAfterDialog, so the skip applies to exactly one call.
     */
    public static void showFreeFlowTipIfNeeded(final Activity activity, final MediaPlayerDelegate mMediaPlayerDelegate) {
        if (!resumeAfterDialog) {
            UnicomVideoUrlManager.checkFreeFlowOnPlay(activity, mMediaPlayerDelegate, mMediaPlayerDelegate.videoInfo);
        }
        if (resumeAfterDialog) {
            resumeAfterDialog = false;
        }
    }

    public static void showUnicomTrafficFailDialog(Activity activity, final MediaPlayerDelegate mMediaPlayerDelegate) {
        String msg = "联通免流量地址获取失败，继续播放将消耗套餐流量。";
        showUnicomAlertDialog(activity, mMediaPlayerDelegate, msg);
    }

    public static void showUnicomNotIncludedDialog(Activity activity, final MediaPlayerDelegate mMediaPlayerDelegate) {
        String msg = "联通免流量服务不包括此版权视频，继续将消耗您基础套餐流量";
        showUnicomAlertDialog(activity, mMediaPlayerDelegate, msg);
    }

    /**
     * Both public dialog entry points share this builder; it returns without showing anything when
     * a delegate or activity is missing or another dialog holds the guard.
     */
    private static void showUnicomAlertDialog(final Activity activity, final MediaPlayerDelegate mediaPlayerDelegate, String msg) {
        if (activity == null || mediaPlayerDelegate == null || !dialogShowable) {
            return;
        }
        // The guard is claimed before the dialog is built, so a call arriving in the meantime is
        // rejected.
        dialogShowable = false;
        final ChinaUnicomAlertDialog alertDialog = new ChinaUnicomAlertDialog(activity, msg);
        alertDialog.setUnicomPositiveBtnText();
        alertDialog.setUnicomNegativeBtnText();
        alertDialog.setUnicomPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue: marks the coming restart as approved, frees the guard and resumes
                // playback on the same delegate.
                resumeAfterDialog = true;
                dialogShowable = true;
                alertDialog.dismiss();
                mediaPlayerDelegate.start();
            }
        });
        alertDialog.setUnicomNegativeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: frees the guard and closes the whole screen instead of playing on.
                resumeAfterDialog = false;
                dialogShowable = true;
                alertDialog.dismiss();
                activity.finish();
            }
        });
        // If show() throws, the guard is put back; otherwise dialogShowable would stay false and
        // no later dialog could appear.
        try {
            alertDialog.show();
        } catch (Exception e) {
            dialogShowable = true;
        } catch (Error e) {
            dialogShowable = true;
        }
    }

    /**
     * Does nothing while another dialog is up; the dialog is kept in wapWarningDialog so the
     * listeners can clear it.
     */
    public static void showWapWarningDialog(Activity activity, final MediaPlayerDelegate mediaPlayerDelegate) {
        if (activity == null || mediaPlayerDelegate == null) {
            return;
        }
        mMediaPlayerDelegate = mediaPlayerDelegate;
        if (dialogShowable) {
            dialogShowable = false;
            // When this activity is embedded in a parent, the dialog is attached to the parent,
            // and that same activity is the one finished on cancel.
            if (activity.getParent() != null) {
                activity = activity.getParent();
            }
            final Activity dialogActivity = activity;
            wapWarningDialog = new ChinaUnicomAlertDialog(activity, "WAP接入点将导致联通免流量服务失效，请切换为NET接入点。");
            wapWarningDialog.setUnicomPositiveBtnText();
            wapWarningDialog.setUnicomNegativeBtnText();

            wapWarningDialog.setUnicomNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeAfterDialog = false;
                    dialogShowable = true;
                    wapWarningDialog.dismiss();
                    wapWarningDialog = null;
                    dialogActivity.finish();
                }
            });
            wapWarningDialog.setUnicomPositiveBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback restarts at once. If the access point is no longer the WAP one, a
                    // check is scheduled on the main thread one second later to confirm the URL
                    // transform result.
                    dialogShowable = true;
                    resumeAfterDialog = true;
                    wapWarningDialog.dismiss();
                    wapWarningDialog = null;
                    mediaPlayerDelegate.start();

                    if (!UnicomFreeFlowState.isWap3gConnection(dialogActivity)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                        // After the delay it re-checks Wi-Fi, connectivity and operator. On a
                        // successful transform it broadcasts so the free-flow indicator refreshes.
                        // Otherwise it releases the player and shows the traffic-failure dialog,
                        // which can open because the guard was already freed.
                        if (!Util.isWifi() && Util.hasInternet() && DetailUtils.getOperatorType(dialogActivity).equals("unicom")) {
                            if (FreeFlowManager.getInstance().getUnicomManager().isUrlTransformSuccess()) {
                                dialogActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setAction("action_update_free_flow");
                                        intent.setPackage("com.youku.phone");
                                        dialogActivity.sendBroadcast(intent);
                                    }
                                });
                            } else {
                                if (mediaPlayerDelegate != null) {
                                    mediaPlayerDelegate.release();
                                }
                                showUnicomTrafficFailDialog(dialogActivity, mediaPlayerDelegate);
                            }
                        }
                            }
                        }, 1000);
                    }

                }
            });
            wapWarningDialog.show();
        }
    }

    /**
     * Returns "wo", "changshi", or an empty string when neither plan is subscribed; callers use it
     * as the freetype stat field.
     */
    public static String getUnicomProductType() {
        String productType = "";
        if (isWoSubscribed()) {
            productType = "wo";
        } else if (isChangshiSubscribed()) {
            productType = "changshi";
        }
        return productType;
    }

    /**
     * Copies the arguments into fixed property keys under one custom analytics event; callers pass
     * "success" or "false" as result, and "ad" or a show id as isshow.
     */
    public static void reportFreeFlowStat(String freetype, String result, String number, String vid, String isshow) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("actiontype", "unnionfree");
        properties.put("freetype", freetype);
        properties.put("freeresult", result);
        properties.put("freenumber", number);
        properties.put("freevideo", vid);
        properties.put("freeshow", isshow);
        AnalyticsApi.sendCustomEvent("FREE", 19999, "", "", "", properties);
    }

    /**
     * Needs a non-null result whose carrier, status and productId all match; a null result from
     * FreeFlowManager yields false.
     */
    public static boolean isWoSubscribed() {
        YKFreeFlowResult result =  FreeFlowManager.getInstance().getResult();
        return result != null && "中国联通".equals(result.carrier)
                && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status
                && "21156".equals(result.productId);
    }

    public static boolean isChangshiSubscribed() {
        YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
        return result != null && "中国联通".equals(result.carrier)
                && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status
                && "22201".equals(result.productId);
    }

}
