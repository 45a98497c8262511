/*
 * Decides, for an action type, whether to ask the user or answer the listener at once. Off mobile
 * data, or when FreeFlowManager reports no Unicom subscription, it calls the listener directly:
 * cancelClickEvent for type 1212000 and doClickEvent for all others. With a subscription, it shows
 * a FreeFlowDialog with text chosen by type. For type 1212111, the dialog appears only for product
 * ids 21156 and 22201, and each one shown is counted in preferences.
 */
package com.youku.phone.freeflow;

import android.app.Activity;
import android.content.Context;

import com.youku.phone.freeflow.utils.NetworkUtil2;
import com.youku.service.network.AppUtils;

/**
 * 直播下载dialog监听提示
 */
public class FreeFlowDialogManager {
    private static final FreeFlowDialogManager instance = new FreeFlowDialogManager();
    public int downloadDialogCount = 0;
    private String downloadDialogCountKey = "china_unicom_download_dialog_count_key";

    private FreeFlowDialogManager() {

    }

    public static FreeFlowDialogManager getInstance() {
        return instance;
    }

    /**
     * 根据下载.播放.上传显示时用对应的操作描述
     */
    public void showActionDialog(Context context, int type, FreeFlowDialog.FreeFlowClickListener freeFlowClickListener) {
        // The cast assumes the context is an Activity; a finishing activity gets no dialog and no
        // callback.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        FreeFlowDialog dialog = new FreeFlowDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // Reloaded on each call, so the stored count is what counts, and the field only mirrors
        // it.
        downloadDialogCount = AppUtils.getPreferenceInt(downloadDialogCountKey);
        // True only on a connected network that is not Wi-Fi.
        boolean networkAvailable = NetworkUtil2.hasInternet() && !NetworkUtil2.isWifi();

        //非Wi-Fi的移动网络下检查是否订购联通免流量服务
        if (!networkAvailable) {
            // With no dialog the listener is still answered: this type is cancelled and every
            // other type proceeds.
            if (type == 1212000) {
                freeFlowClickListener.cancelClickEvent();
            } else {
                freeFlowClickListener.doClickEvent();
            }
            return;
        }

        if (FreeFlowManager.getInstance().isUnicomSubscribed()) {
            if (type == 1212000) {
                dialog.showFreeFlowDialog("联通免流量服务不覆盖直播，直播将消耗套餐流量", "取消直播", "继续直播", freeFlowClickListener);
            } else if (type == 1212111) {

                final YKFreeFlowResult result = FreeFlowManager.getInstance().getDefaultResult();
                // Only these two product ids reach the dialog; any other id proceeds without
                // asking.
                if (!"21156".equals(result.productId) && !"22201".equals(result.productId)) {
                    freeFlowClickListener.doClickEvent();
                    return;
                }

                dialog.showFreeFlowDialog("缓存不免流，继续将消耗套餐流量", "继续缓存", "取消缓存", freeFlowClickListener);

                // Pre-increment, so a stored count of 2 is saved as 3 once this dialog is shown.
                AppUtils.savePreference(downloadDialogCountKey, ++downloadDialogCount);

            } else if (type == 1212222) {
                dialog.showFreeFlowDialog("联通免流量服务不覆盖第三方视频，继续播放将消耗套餐流量", "继续观看", "取消观看", freeFlowClickListener);
            } else if (type == 1212223) {
                dialog.showFreeFlowDialog("联通免流量服务不覆盖视频上传，上传视频将消耗套餐流量", "继续上传", "取消上传", freeFlowClickListener);
            } else {
                // Types without dialog text proceed without asking.
                freeFlowClickListener.doClickEvent();

            }
        } else {
            if (type == 1212000) {
                freeFlowClickListener.cancelClickEvent();
            } else {
                freeFlowClickListener.doClickEvent();
            }
        }
    }

}
