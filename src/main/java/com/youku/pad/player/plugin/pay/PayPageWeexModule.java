/*
 * Exposes native actions to the Weex pay page: each @WXModuleAnno method can be called from the
 * page script and acts on the activity hosting the page, which init resolves lazily from the Weex
 * instance's context. Most actions post events on the host's pay-page player bus, drive its
 * player, or open and close the half-screen cashier through the VipCashier singleton. Going back,
 * closing and logging in call VipCashier dismiss, which drops the singleton so the next cashier is
 * built afresh. Several actions check connectivity first and only show a tip when offline.
 */
package com.youku.pad.player.plugin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.youku.detail.api.IPayPageHostActivity;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.paysdk.entity.VipWeexToNativeParamEntity;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.player.util.LoginUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;
import com.youku.widget.LoadingDialog;

public class PayPageWeexModule extends WXModule {
    private final String TAG = "PluginPayEventModule";


    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Host cached by init. It must implement IPayPageHostActivity and is also cast to Activity
     * where an Activity is needed.
     */
    private IPayPageHostActivity hostActivity;

    /**
     * logger and log both write the page's message under the same tag and prefix.
     */
    @WXModuleAnno
    public void logger(String data) {
        Logger.i(TAG, "logger:" + data);
    }
    @WXModuleAnno
    public void log(String data) {
        Logger.i(TAG, "logger:" + data);
    }

    /**
     * Re-reads the host from the Weex instance context when none is cached or the cached one is
     * finishing, so a recreated activity replaces a stale one. It throws ClassCastException if
     * that context does not implement IPayPageHostActivity. Each method that reads hostActivity
     * calls this first.
     */
    private void init() {
        if (hostActivity == null || ((Activity) hostActivity).isFinishing()) {
            hostActivity = (IPayPageHostActivity) mWXSDKInstance.getContext();
        }
    }
    /**
     * Posts the player back-click event on the host's bus when one is available, then drops the
     * cashier singleton. jump_back does exactly the same.
     */
    @WXModuleAnno
    public void goBack(){
        Logger.i(TAG, "goBack");
        init();
        if (hostActivity != null && hostActivity.getPayPagePlayerContext() != null) {
            hostActivity.getPayPagePlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
        }

        VipCashier.getInstance().dismiss();
    }

    @WXModuleAnno
    public void jump_back(){
        Logger.i(TAG, "jump_back");
        init();
        if (hostActivity != null && hostActivity.getPayPagePlayerContext() != null) {
            hostActivity.getPayPagePlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
        }
        VipCashier.getInstance().dismiss();

    }
    /**
     * params is a JSON object whose "url" is opened through Nav from the host activity. Malformed
     * JSON, a missing host or any navigation error is caught and only logged.
     */
    @WXModuleAnno
    public void jump_h5(String params){
        if (DetailTipsUtil.hasInternet()) {
            try {
                JSONObject jsonObject=JSON.parseObject(params);
                String url =jsonObject.getString("url");
                String kill_self =jsonObject.getString("kill_self");
                init();
                Nav.from((Activity) hostActivity).toUri(url);
            } catch (Throwable e) {
                Logger.e(TAG, "[jump_h5] " + e.getMessage());
            }

        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    };
    /**
     * Hides and empties the host's pay container, clears its show-pay flag and announces that the
     * half cashier closed. It then drops the cashier singleton, so a later goCashier rebuilds the
     * page even with the same params.
     */
    @WXModuleAnno
    public void closePayPage(){
        Logger.i(TAG, "closePayPage");
        init();
        if (hostActivity != null) {
            ViewGroup payPageViewGroup = hostActivity.getPayPageViewGrop();
            payPageViewGroup.setVisibility(View.GONE);
            payPageViewGroup.removeAllViews();
            hostActivity.setShowPay(false);
            hostActivity.getPayPagePlayerContext().getEventBus().post(new Event("kubus://player/notification/on_half_cashier_closed"));
        }
        VipCashier.getInstance().dismiss();

    }

    /**
     * Restarts playback by releasing the player and then replaying. Returns quietly when the host,
     * its player context or the player is missing.
     */
    @WXModuleAnno
    public void rePlay() {
        Logger.i(TAG, "rePlay");
        if (DetailTipsUtil.hasInternet()) {
            init();
            if (hostActivity == null || hostActivity.getPayPagePlayerContext() == null || hostActivity.getPayPagePlayerContext().getPlayer() == null) {
                return;
            }
            hostActivity.getPayPagePlayerContext().getPlayer().release();
            hostActivity.getPayPagePlayerContext().getPlayer().replay();

        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    }
    /**
     * Hands off to the host's userStartPlay, with no network check.
     */
    @WXModuleAnno
    public void refreshplayer(){
        Logger.i(TAG, "refreshplayer");

        init();
        if (hostActivity == null) {
            return;
        }
        hostActivity.userStartPlay();

    }
    /**
     * Opens login only when no user is logged in and a host exists. The cashier is dismissed only
     * in that case, so a call from a logged-in user changes nothing.
     */
    @WXModuleAnno
    public void goLogin(){
        Logger.i(TAG, "goLogin");
        if (DetailTipsUtil.hasInternet()) {
            init();
            if (!LoginUtil.isLogin() && hostActivity != null) {
                ServiceLocator.getService(ILaunch.class).goLogin((Activity) hostActivity);
                VipCashier.getInstance().dismiss();
            }
        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    };

    /**
     * Opens the half-screen cashier in the host's pay container. Full or vertical-full screen is
     * first left by posting the back-click event. Then the show-pay flag is set and the opened
     * event posted before VipCashier renders params with pageKey. The container is made visible
     * last.
     */
    @WXModuleAnno
    public void goCashier(final String params, final String pageKey){
        if (DetailTipsUtil.hasInternet()) {

            init();
            if (hostActivity == null) {
                return;
            }
            PlayerContext payPagePlayerContext = hostActivity.getPayPagePlayerContext();
            if (payPagePlayerContext != null && (ModeManager.isVerticalFullScreen(payPagePlayerContext) || ModeManager.isFullScreen(payPagePlayerContext))) {
                payPagePlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
            }
            ViewGroup payPageViewGroup = hostActivity.getPayPageViewGrop();
            hostActivity.setShowPay(true);
            if (payPagePlayerContext != null) {
                payPagePlayerContext.getEventBus().post(new Event("kubus://player/notification/on_half_cashier_opened"));
            }
            VipCashier.getInstance().showCashier("vip_play_end_page", payPageViewGroup, params, pageKey);

            payPageViewGroup.setVisibility(View.VISIBLE);

        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    };
    /**
     * Shows the single-point ticket dialog for params. On cancel the player starts only when
     * autoPlay is set. After a successful exchange the host's userStartPlay runs 1000 ms later,
     * posted on the pay container view.
     */
    @WXModuleAnno
    public void goVodExchange(String params,final boolean autoPlay) {
        Logger.i(TAG, "goVodExchange params:" + params);
        init();
        if (hostActivity == null) {
            return;
        }

        final ViewGroup payPageGroup = hostActivity.getPayPageViewGrop();
        VipCashier.getInstance().showSinglePointDialog((Activity) hostActivity, params, autoPlay, "vip_play_end_page", new VipCashier.IVipPlayerController() {
            @Override
            public void playerStart() {

                if (autoPlay && hostActivity != null && hostActivity.getPayPagePlayerContext() != null&&hostActivity.getPayPagePlayerContext().getPlayer()!=null) {
                    hostActivity.getPayPagePlayerContext().getPlayer().start();
                }
            }

            @Override
            public void userStartPlay() {
                if (hostActivity != null && payPageGroup!=null) {
                    payPageGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hostActivity.userStartPlay();

                        }
                    }, 1000);

                }
            }
        });

    };
    /**
     * Logs the request. When no user is logged in and a host exists it opens login. Otherwise
     * non-empty params are parsed as VipWeexToNativeParamEntity, and any error is caught and
     * logged.
     */
    @WXModuleAnno
    public void creatOrder(String order_type,String params){
        if (DetailTipsUtil.hasInternet()) {
            logger("order_type:"+order_type + " | params:" + params);
            try{
                init();
                if (!LoginUtil.isLogin() && hostActivity != null) {
                    ServiceLocator.getService(ILaunch.class).goLogin((Activity) hostActivity);
                } else if (!TextUtils.isEmpty(params)) {
                    VipWeexToNativeParamEntity vipWeexToNativeParamEntity = JSON.parseObject(params, VipWeexToNativeParamEntity.class);
                }
            }catch (Throwable e){
                Logger.e(TAG, "creatOrder error ");
            }

        } else {
            DetailTipsUtil.showTips("网络异常，请确认后重试");
        }

    }


    /**
     * Bound to the looper of the thread that creates the module, since the no-argument Handler
     * constructor needs one. Each dispatched message first dismisses the loading dialog, ignoring
     * any error, then runs init when the message is non-null.
     */
    Handler payHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            try {

                LoadingDialog.dismiss();
            } catch (Throwable e) {

            }
            if (null == msg) {
                Logger.i(TAG, "payHandler null == msg");
            }else {
                init();
            }
        }
    };
}
