/*
 * Shows a Weex payment page in one shared bottom sheet and sends pay results back to the caller.
 * showCashier builds the page URL from the pay parameters plus a width and height, loads it into a
 * new VipPayView and shows the sheet. It then stores the caller's listener under that view's Weex
 * instance id. dispatchPayResult finds the listener by instance id, and the sheet's dismiss
 * handler clears both the static sheet and the listener, so only one cashier is tracked at a time.
 */
package com.youku.paysdk.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.orange.OrangeConfig;
import com.taobao.weex.WXSDKInstance;
import com.youku.paysdk.entity.VipGoPayParamsEntity;
import com.youku.paysdk.listener.ICashierPayResult;
import com.youku.paysdk.view.BottomSheet;
import com.youku.vip.lib.config.VipConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台的入口，用来展示收银台页面和其他弹窗。
 */
public class Cashier {
    //收银台单例
    public static BottomSheet bottomSheet;

    /**
     * Keyed by Weex instance id; an entry lives from registration after show until the sheet's
     * dismiss listener removes it.
     */
    private static Map<String, ICashierPayResult> resultListeners = new HashMap<>();
    /**
     * Read once when the class loads, so buildPageUrl always uses the value read then; it falls
     * back to an empty string when the key is unset.
     */
    private static String normalPayPageUrl = VipConfigManager.getInstance()
            .getConfig("yk_pay_sdk_common_config",
                    "banPingNormalWeexPayPageUrl",
                    "");

    private static long lastShowTime = 0;

    private Cashier() {
    }


    private static void registerResultListener(WXSDKInstance mWXSDKInstance, ICashierPayResult result) {
        if (mWXSDKInstance != null && !TextUtils.isEmpty(mWXSDKInstance.getInstanceId())) {
            String instanceId = mWXSDKInstance.getInstanceId();
            resultListeners.put(instanceId, result);
        }
    }

    /**
     * 根据支付信息和窗口大小展示收银台
     *
     * @param context
     * @param payParamsData
     * @param width
     * @param height
     * @param result
     */
    public static void showCashier(Context context, VipGoPayParamsEntity payParamsData, int width, int height, ICashierPayResult result) {
        // The debounce runs before the null-context check, so even a call that returns early still
        // restarts the 500 ms window.
        if (!checkNotRepeated()) {
            return;
        }
        if (context == null) {
            return;
        }
        // An existing sheet is reused and only its content is replaced; the dismiss listener
        // resets the field to null so the next call builds a new sheet.
        if (bottomSheet == null) {
            bottomSheet = new BottomSheet(context);
        }
        // 设置页面url
        if (width <= 0 || height <= 0) {
            // 默认宽750 高850
            width = 750;
            height = 850;
        }


        VipPayView weexView = new VipPayView(context);
        // VipPayView parses these width and height values to fix its aspect ratio; the defaults
        // 750 and 850 make the view 850/750 as tall as it is wide.
        String url = buildPageUrl(payParamsData) + "&width=" + width + "&height=" + height;
        weexView.loadUlr(url, url, null);
        weexView.setRenderListener(new VipPayView.EmptyRenderListener() {
        });

        bottomSheet.setContentView(weexView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Captured now so the dismiss callback removes the same id that registerResultListener
        // stores below.
        final WXSDKInstance payInstance = weexView.getWXSDKInstance();
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomSheet = null;
                resultListeners.remove(payInstance.getInstanceId());
            }
        });
        bottomSheet.show();
        // getWXSDKInstance returns the instance loadUlr already created for rendering, so its id
        // matches what dispatchPayResult later receives.
        registerResultListener(weexView.getWXSDKInstance(), result);
    }

    /**
     * 同一个收银台上 展示支付成功页面
     *
     * @param orgin_tradeid
     */
    public static void showPaySuccessPage(String orgin_tradeid) {
        // Does nothing when no cashier is open, because the success page reuses the current
        // sheet's VipPayView.
        if (bottomSheet != null) {
            VipPayView weexView = (VipPayView) bottomSheet.getContentView();

            // Only origin_tradeid is appended, so width and height exist only if the configured
            // URL carries them; loadUlr also destroys the old Weex instance, while the listener
            // stays keyed by the old instance id.
            String mRenderUrl = OrangeConfig.getInstance().getConfig("yk_pay_sdk_common_config", "banPingPayNormalSuccessWeexPayPageUrl", "") + "&origin_tradeid=" + orgin_tradeid;

            weexView.setRenderListener(new VipPayView.EmptyRenderListener() {
            });
            weexView.loadUlr(mRenderUrl, mRenderUrl, null);

            // A hidden sheet gets its content re-set and is shown; a visible sheet just shows the
            // new page in place.
            if (!bottomSheet.isShowing()) {
                bottomSheet.setContentView(weexView);
                bottomSheet.show();
            }
        }
    }


    public static void dismiss() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
    }

    private static String buildPageUrl(VipGoPayParamsEntity payParamsData) {

        if (payParamsData == null) {
            payParamsData = new VipGoPayParamsEntity();
        }

        String pageUrl = payParamsData.toUrlParams(normalPayPageUrl);

        return pageUrl;
    }

    /**
     * Returns false when the previous call was under 500 ms ago and records the time either way:
     * calls at 1000, 1300, 1700 and 2300 ms give true, false, false, true.
     */
    private static boolean checkNotRepeated() {
        long currentTime = System.currentTimeMillis();
        boolean isNotRepeated = currentTime - lastShowTime >= 500;
        lastShowTime = currentTime;

        return isNotRepeated;
    }

    //展示收银台后 可以调用dispatchPayResult方法进行支付结果的分发
    protected static void dispatchPayResult(WXSDKInstance instance, int payresult) {
        // The listener runs before any dismiss, so it sees the result while the sheet is up; an
        // unknown instance id is skipped, yet a result of 0 still closes the sheet and its dismiss
        // listener removes the entry.
        if (instance != null) {
            String instanceId = instance.getInstanceId();
            if (!TextUtils.isEmpty(instanceId) && resultListeners.containsKey(instanceId)) {
                ICashierPayResult result = resultListeners.get(instanceId);
                if (result != null) {
                    result.onPayResult(payresult);
                }
            }
        }
        // 结果为0时关闭收银台
        if (payresult == 0) {
            dismiss();
        }
    }
}
