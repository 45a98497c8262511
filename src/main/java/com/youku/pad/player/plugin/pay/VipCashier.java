/*
 * Process-wide singleton that builds the half-screen Weex cashier into a caller's container and
 * shows the single-point viewing-ticket dialog, sending analytics control events for both.
 * showCashier turns the page's params JSON into payment parameters, encodes them into the remotely
 * configured cashier URL, and renders that with a loading view on top. lastEntityJson remembers
 * the last params, so an identical repeat call only re-shows the container. dismiss discards the
 * instance, so the next getInstance starts with no remembered params.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.draralor.utils.AppContextHolder;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.paysdk.PayManager;
import com.youku.paysdk.entity.ProductsBean;
import com.youku.paysdk.entity.VipGoPayParamsEntity;
import com.youku.paysdk.listener.TicketExchangeListener;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.player.util.LoginUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.weex.pandora.PandoraViewGroup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipCashier {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile VipCashier instance;
    private static byte[] mLock = new byte[0];
    /**
     * Params of the last rendered cashier. It is "default" until the first render, so the first
     * call with any other value, null included, builds the page.
     */
    private String lastEntityJson = "default";

    private VipCashier() {
    }

    /**
     * Player hooks for the ticket dialog: playerStart on a cancel with auto-play, and
     * userStartPlay after a successful exchange.
     */
    public interface IVipPlayerController {
        public void playerStart();

        public void userStartPlay();
    }

    /**
     * Double-checked creation. The unlocked check skips locking once an instance exists, and the
     * check inside the lock stops two threads from both creating one.
     */
    public static VipCashier getInstance() {

        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new VipCashier();
                }
            }
        }
        return instance;
    }


    /**
     * Returns at once for a null container.
     */
    public void showCashier(final String pageName, final ViewGroup viewGroup, final String entityJson, final String pagekey) {
        if (viewGroup == null) {
            return;
        }
        // The cashier page is only rebuilt when the parameters changed
        if (!TextUtils.equals(lastEntityJson, entityJson)) {
            lastEntityJson = entityJson;
            PayPageGoCashierEntity payPageGoCashierEntity = null;
            // Empty or null params give a blank entity instead of a parse; the activity code
            // default below then applies.
            if (TextUtils.isEmpty(entityJson)) {
                payPageGoCashierEntity = new PayPageGoCashierEntity();
            } else {
                payPageGoCashierEntity = JSON.parseObject(entityJson, PayPageGoCashierEntity.class);
            }
            String screen_mode = "vertical";
            // The tracked screen mode is the "orientation" value in the "screen_mode" preferences,
            // defaulting to "vertical". The literal assigned above is always overwritten.
            SharedPreferences sharedPreferences = AppContextHolder.mContext.getSharedPreferences("screen_mode", Context.MODE_PRIVATE);
            screen_mode = sharedPreferences.getString("orientation", "vertical");
            final HashMap<String, String> trackParams = new HashMap();
            trackParams.put("screenmode", screen_mode);
            trackParams.put("scm", payPageGoCashierEntity.getScm());
            trackParams.put("spm", payPageGoCashierEntity.getSpm());
            trackParams.put("sbm", payPageGoCashierEntity.getSbm());
            trackPayEvent(pageName, "stopplayer.vipbuy", trackParams);
            final VipGoPayParamsEntity vipGoPayParamsEntity = new VipGoPayParamsEntity();

            if (TextUtils.isEmpty(payPageGoCashierEntity.getActivity_code())) {
                vipGoPayParamsEntity.setActivityCode("youku_app_android");
            } else {
                vipGoPayParamsEntity.setActivityCode(payPageGoCashierEntity.getActivity_code());
            }
            if (payPageGoCashierEntity.getProducts() != null && payPageGoCashierEntity.getProducts().size() > 0) {
                List<ProductsBean> list = new ArrayList<>();
                for (int i = 0; i < payPageGoCashierEntity.getProducts().size(); i++) {
                    try {
                        ProductsBean productsBean = new ProductsBean();
                        // Each product string is "productId_skuId", so "123_456" gives product 123
                        // and sku 456. An entry without an underscore throws on meg[1], and a null
                        // entry throws on split; either is caught and that product is skipped.
                        String[] meg = payPageGoCashierEntity.getProducts().get(i).split("_");
                        productsBean.setProductId(meg[0]);
                        productsBean.setSkuId(meg[1]);
                        list.add(productsBean);
                    } catch (Throwable e) {
                    }
                }
                vipGoPayParamsEntity.setProducts(list);
            }

            vipGoPayParamsEntity.setChannel("android@yk");
            vipGoPayParamsEntity.setTags("");
            vipGoPayParamsEntity.setBiz("default");
            // The base URL comes from remote config with a built-in default. That default already
            // carries a query string, so the parameters below are appended with "&".
            String weexUrl = OrangeConfig.getInstance().getConfig("yk_pay_sdk_common_config", "banPingWeexPayPageUrl", "http://cdn.example/vip-client/VipWeexView/0.0.125/vip_cashierdesk_android_banping_v0.1.js?wh_weex=true&hideNavigatorBar=true");
            if (!TextUtils.isEmpty(pagekey)) {
                weexUrl += "&pagekey=" + pagekey;
            }
            if (!TextUtils.isEmpty("" + payPageGoCashierEntity.getMode())) {
                weexUrl += "&mode=" + payPageGoCashierEntity.getMode();
            }
            if (vipGoPayParamsEntity != null && !TextUtils.isEmpty(JSON.toJSONString(vipGoPayParamsEntity))) {
                try {
                    // The payment parameters go in as URL-encoded JSON under "params". If encoding
                    // fails, the URL simply lacks them and the error is only logged.
                    weexUrl += "&params=" + URLEncoder.encode(JSON.toJSONString(vipGoPayParamsEntity));
                } catch (Throwable e) {
                    Logger.e("VipCashier", "vipGoPayParamsEntity error");
                }
            }

            View loadingView = View.inflate(viewGroup.getContext(), R.layout.vip_pay_loading_layout, null);
            PayPageWeexView mWeexView = new PayPageWeexView((Activity) viewGroup.getContext());
            mWeexView.setIWXRenderListener(new IWXRenderListener() {
                @Override
                public void onViewCreated(WXSDKInstance instance, View view) {

                }

                @Override
                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

                }

                @Override
                public void onException(WXSDKInstance instance, String errCode, String msg) {

                }
            });
            final Bundle bundle = new Bundle();
            // The same URL serves as both the bundle URL and the render URL.
            bundle.putString(PandoraViewGroup.FRAGMENT_ARG_BUNDLE_URL, weexUrl);
            bundle.putString(PandoraViewGroup.FRAGMENT_ARG_RENDER_URL, weexUrl);
            mWeexView.loadBundle(bundle);
            mWeexView.setEntityJson(entityJson);
            // The old page is removed before the new Weex view and then the loading view are
            // added. Because the loading view is added last, it draws over the page; both fill the
            // parent (-1 is MATCH_PARENT).
            viewGroup.removeAllViews();
            viewGroup.addView(mWeexView, new ViewGroup.LayoutParams(-1, -1));
            viewGroup.addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
        }

        // Runs on every call, so a repeat with unchanged params just re-shows the existing page.
        viewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * When online, a logged-out user with a context is sent to login. Otherwise non-empty params
     * are parsed, and if that yields an entity an analytics event is sent and the full-screen
     * ticket dialog shown. Empty params do nothing.
     */
    public void showSinglePointDialog(final Context context, String vodExchangeParams, final boolean needPlayStart, final String pageName, final IVipPlayerController playerController) {
        if (DetailTipsUtil.hasInternet()) {
            if (!LoginUtil.isLogin() && context != null) {
                ServiceLocator.getService(ILaunch.class).goLogin(context);
            } else if (!TextUtils.isEmpty(vodExchangeParams)) {
                final PayPageGoCashierEntity payPageGoCashierEntity = JSON.parseObject(vodExchangeParams, PayPageGoCashierEntity.class);
                if (payPageGoCashierEntity != null) {
                    // Shared by both button listeners; each click overwrites its spm before
                    // sending.
                    final HashMap<String, String> trackParams = new HashMap();

                    SharedPreferences sharedPreferences = AppContextHolder.mContext.getSharedPreferences("screen_mode", Context.MODE_PRIVATE);
                    String orientation = sharedPreferences.getString("orientation", "vertical");
                    trackParams.put("screenmode", orientation);


                    trackParams.put("scm", payPageGoCashierEntity.getScm());
                    trackParams.put("sbm", payPageGoCashierEntity.getSbm());
                    trackPayEvent(pageName, "stopplayer.singleponint", trackParams);

                    final String code = payPageGoCashierEntity.getCode();
                    final String showId = payPageGoCashierEntity.getShow_id();
                    final FullScreenTrySeeTicketDialog dialog = new FullScreenTrySeeTicketDialog(context);

                    View.OnClickListener okonClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackParams.put("spm", "a2h08.8165823.tipsplayer.viewingcoupon_y");
                            trackPayEvent(pageName, "tipsplayer.viewingcoupon_y", trackParams);
                            Logger.i("VipCashier", "okonClick");

                            // Exchanges the ticket identified by code and showId. On success the
                            // player is asked to start and the dialog closes, unless pageName is
                            // null, in which case nothing happens. On failure a tip is shown and
                            // the dialog stays open.
                            PayManager.getInstance().exchangeTicket((Activity) context, new TicketExchangeListener() {
                                @Override
                                public void OnSuccess() {

                                    Logger.i("VipCashier", "ticketExchange OnSuccess");
                                    if (pageName == null) {
                                        return;
                                    }
                                    playerController.userStartPlay();
                                    dialog.dismiss();
                                }

                                @Override
                                public void OnFailed() {
                                    Logger.i("VipCashier", "ticketExchange OnFailed");
                                    DetailTipsUtil.showTips("服务异常请稍后");
                                }

                            }, code, showId);
                        }
                    };
                    View.OnClickListener cancelonClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.i("VipCashier", "cancelonClick");
                            trackParams.put("spm", "a2h08.8165823.tipsplayer.viewingcoupon");
                            trackPayEvent(pageName, "tipsplayer.viewingcoupon", trackParams);
                            // Playback resumes on cancel only when the caller asked for it; the
                            // dialog closes either way.
                            if (needPlayStart) {
                                playerController.playerStart();
                            }
                            dialog.dismiss();
                        }
                    };
                    dialog.showFullscreenDialog("ok", "ok", "cancel", okonClickListener, cancelonClickListener);
                }

            }
        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    }

    /**
     * Clears only the static reference, so the container keeps its page. The next getInstance
     * builds a new object with lastEntityJson "default", so the next showCashier always rebuilds.
     */
    public void dismiss() {
        instance = null;
    }

    /**
     * Sends a control event named controlName for page pageName, carrying trackInfo.
     */
    public static void trackPayEvent(String pageName, String controlName, HashMap<String, String> trackInfo) {
        AnalyticsApi.sendControlEvent(pageName, controlName, trackInfo);
    }


}
