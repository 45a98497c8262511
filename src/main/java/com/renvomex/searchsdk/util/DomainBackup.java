/*
 * Switches search traffic to a backup domain after repeated request failures, and later back
 * again. After two failed requests, one asynchronous call to the config endpoint at apibDomain
 * decides the switch. If its backupDomainButton flag is 1, the search domain becomes the backup
 * and a two-minute loop starts on a private HandlerThread. Each tick either re-reads the config or
 * first probes the main host with a sample search. A config flag of 0 restores the main host and
 * cancels the loop. The atomic fields are shared between callers, network callbacks and the
 * handler thread.
 */
package com.renvomex.searchsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.network.HttpIntent;
import com.renvomex.searchsdk.network.HttpRequestSender;
import com.renvomex.searchsdk.network.IHttpRequest;
import com.renvomex.searchsdk.url.SearchUrlBuilder;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 域名备份工具类 负责域名切换逻辑
 */
public class DomainBackup {

    private static DomainBackup sInstance = null;

    // 处理双备份链接重试次数
    private AtomicInteger pendingRetries = new AtomicInteger(0);

    // 请求数
    private AtomicInteger requestCounter = new AtomicInteger(0);

    // 是否正在切换
    private AtomicBoolean isSwitching = new AtomicBoolean(false);
    // 备份域名是否生效
    private AtomicBoolean isBackupActive = new AtomicBoolean(false);

    // 重试时间2分钟
    private Runnable backupRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposting first keeps the two-minute cadence; the loop ends only when the
            // switch-back branch calls removeCallbacksAndMessages, which also cancels this freshly
            // posted run.
            mHandler.postDelayed(backupRunnable, 2 * 60 * 1000);
            if (pendingRetries.get() > 0) {
                reqeustBackupConfig();
            } else {
                // 检测请求是否正常
                String url = SearchUrlBuilder.buildSearchUrl("优酷", "", "0", "", 1, "0",
                        "0", false, AppContext.isShowLog ? "http://staging-host.example" : "http://prod-host.example",
                                0, null);
                HttpIntent requestIntent = new HttpIntent(url);
                new HttpRequestSender().requestSync(requestIntent, new IHttpRequest.Callback() {

                    @Override
                    public void onFailed(IHttpRequest request, String error) {
                        // The main host still fails, so the backup stays active and the next tick
                        // probes again.
                        pendingRetries.set(0);
                    }

                    @Override
                    public void onSuccess(IHttpRequest request) {
                        // Starting from 0 this yields 1, so a successful probe is followed at once
                        // by a config read.
                        if (pendingRetries.addAndGet(1) > 0) {
                            reqeustBackupConfig();
                        }

                    }
                }, false);
            }
        }

        private void reqeustBackupConfig() {
            String url = SearchUrlBuilder.buildSdkUrl(SearchUrlBuilder.apibDomain);
            HttpIntent httpIntent = new HttpIntent(url);
            HttpRequestSender sender = new HttpRequestSender();
            sender.requestSync(httpIntent, new IHttpRequest.Callback() {
                @Override
                public void onFailed(IHttpRequest request, String error) {

                }

                @Override
                public void onSuccess(IHttpRequest request) {
                    String responseString = request.getDataString();

                    boolean switchButton = false;
                    if (!TextUtils.isEmpty(responseString)) {
                        try {
                            JSONObject json = JSONObject.parseObject(responseString);
                            // In this direction a flag of 0 means switch back; a parse error
                            // leaves switchButton false, so the backup stays.
                            switchButton = json.getIntValue("backupDomainButton") == 0;// 0:关闭，1:切换
                        } catch (Exception e) {
                            switchButton = false;
                        }

                        // 关闭了备份域名
                        if (switchButton) {
                            isBackupActive.set(false);
                            SearchUrlBuilder.setSearchDomain(AppContext.isShowLog ? "http://staging-host.example" : "http://prod-host.example");
                            // Clearing the handler stops the loop; with isBackupActive false,
                            // onRequestFailed starts counting failures again from the counter
                            // reset at switch time.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    // Reset whatever the answer, so if the backup remains the next tick probes the
                    // main host first.
                    pendingRetries.set(0);

                }
            }, false);
        }
    };

    private Handler mHandler;

    public static synchronized DomainBackup getInstance() {
        if (sInstance == null) {
            sInstance = new DomainBackup();
        }
        return sInstance;
    }

    private DomainBackup() {
        // A dedicated thread runs the loop's synchronous requests away from the caller's thread.
        HandlerThread handlerThread = new HandlerThread("SokuDomainBackup");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 累计两次失败后尝试切换到备份域名
     */
    public void onRequestFailed() {
        // 备份域名生效
        if (isBackupActive.get()) {
            // While the backup is active, failures are ignored and the counter stays at 0.
            return;
        }
        // Example: first failure gives 1, so no switch; second gives 2 and the CAS succeeds,
        // starting one switch request; a third failure during that request gives 3, but the CAS
        // fails. If the config read fails, the counter is not reset, so the very next failure
        // triggers another attempt.
        if (requestCounter.addAndGet(1) >= 2 && isSwitching.compareAndSet(false, true)) {
            switchToBackupDomain();
        }
    }

    private void switchToBackupDomain() {
        String url = SearchUrlBuilder.buildSdkUrl(SearchUrlBuilder.apibDomain);
        HttpIntent httpIntent = new HttpIntent(url);
        HttpRequestSender sender = new HttpRequestSender();
        sender.request(httpIntent, new IHttpRequest.Callback() {

            @Override
            public void onFailed(IHttpRequest request, String error) {
                isSwitching.set(false);
            }

            @Override
            public void onSuccess(IHttpRequest request) {
                String responseString = request.getDataString();
                boolean switchButton = false;
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject json = JSONObject.parseObject(responseString);
                        // Here a flag of 1 means switch to the backup; a parse error means stay.
                        switchButton = json.getIntValue("backupDomainButton") == 1;// 1:开启
                    } catch (Exception e) {
                        switchButton = false;
                    }
                    if (switchButton) {
                        isBackupActive.set(true);
                        SearchUrlBuilder.setSearchDomain(SearchUrlBuilder.apibDomain);
                        mHandler.removeCallbacksAndMessages(null);
                        // Pending runs are dropped before the loop starts, so only one loop is
                        // ever scheduled.
                        mHandler.postDelayed(backupRunnable, 2 * 60 * 1000);
                    }
                }
                // Reset even when the flag is not 1, so two fresh failures are needed before
                // asking again.
                requestCounter.set(0);
                isSwitching.set(false);
            }
        });
    }
}
