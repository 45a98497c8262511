/*
 * Runs the app-wide image URL pipeline for the Phenix loader. A single enum instance holds the
 * WebP and free-data URL rewriters, the CDN domain config and two bounded caches of computed URLs.
 * initPhenix configures Phenix and the Pexode decoders, then calls init, which reads the current
 * network type, pushes the domain config and registers a receiver that keeps isWifi current.
 * getFinalImageUrl and getFreeUrl read isWifi, so their results follow the network state tracked
 * here. The NetworkAnalyzer names response-header keys, two of which YKDefaultHttpLoader writes
 * into its outHeaders map.
 */
package com.youku.phone.phenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum PhenixUtil {

    /**
     * Sole enum constant, used as the process-wide singleton.
     */
    getInstance;

    public static final String TRUE = "1";
    public static final String TAG = PhenixUtil.class.getSimpleName();
    /**
     * Starts false. init and the wifi receiver set it, and the URL methods read it to decide
     * whether to apply the free-data rewrite.
     */
    private boolean isWifi;
    private Pattern domainPattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)",
            Pattern.CASE_INSENSITIVE);
    private FreeImageConfig freeDataUrlStrategy;
    private WebpImageConfig webpUrlStrategy;
    private CdnDomainConfig domainStrategy;
    private LinkedHashMap<String, String> finalUrlCache;
    private LinkedHashMap<String, String> cacheKeyCache;

    PhenixUtil() {
        freeDataUrlStrategy = new FreeImageConfig();
        webpUrlStrategy = new WebpImageConfig();
        // Creating CdnDomainConfig registers it as a config listener, so this happens once, when
        // the enum is first used.
        domainStrategy = new CdnDomainConfig();
        finalUrlCache = new MyLinkedHashMap();
        cacheKeyCache = new MyLinkedHashMap();
    }

    public void init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network, isWifi keeps its previous value, which is false on the first
        // call.
        if (networkInfo != null) {
            isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        // Pushes the current domain strategy to the image library before images load through it.
        domainStrategy.notifyConfigsChange();
        registerWIFIListener(context);
    }

    private void registerWIFIListener(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only DISCONNECTED and CONNECTING change the flag here; CONNECTED and other
                    // states keep the previous value.
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        isWifi = false;
                    }
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTING)) {
                        isWifi = true;
                    }
                } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // A missing extra falls back to WIFI_STATE_DISABLED and so clears the flag;
                    // the ENABLING and DISABLING states leave it unchanged.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        isWifi = false;
                    }
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        isWifi = true;
                    }
                }
            }
        }, filter);
    }

    /**
     * 截取网络请求的图片链接的域名部分.
     */
    public String getDomainFromUrl(String imgUrl) {
        // A null url makes matcher throw inside the try, so that case also ends in the empty
        // string returned below.
        try {
            Matcher matcher = domainPattern.matcher(imgUrl);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getFreeUrl(String url) {
        // On wifi the URL is returned unchanged; otherwise the free-data strategy rewrites it.
        return !isWifi ? freeDataUrlStrategy.rewriteFreeDataUrl(url) : url;
    }

    public String getWebpUrl(String url, int width, int height) {
        return webpUrlStrategy.processImageUrl(url, width, height);
    }


    /**
     * 获取 设置在 TUrlImageView 上的最终 url 链接, 也就是实际请求的 url
     *
     * @param imgUrl 原始 url
     * @param width  图片宽
     * @param height 图片高
     * @return final url
     */
    public String getFinalImageUrl(String imgUrl, int width, int height) {
        // The cache is keyed by the original URL together with width, height and wifi state.
        // An empty stored value is recomputed on every call.
        boolean wifi = isWifi;
        String cacheKey = imgUrl + "|" + width + "x" + height + "|" + wifi;
        String finalUrl = finalUrlCache.get(cacheKey);
        if (TextUtils.isEmpty(finalUrl)) {
            // WebP processing runs first, and the free-data rewrite is applied to its output only
            // when off wifi.
            finalUrl = webpUrlStrategy.processImageUrl(imgUrl, width, height);
            if (!wifi) {
                finalUrl = freeDataUrlStrategy.rewriteFreeDataUrl(finalUrl);
            }
            finalUrlCache.put(cacheKey, finalUrl);
        }
        return finalUrl;
    }

    /**
     * 获取缓存 key，只做 freedata 模式下的兼容
     *
     * @param imgUrl 原始 phenix key
     * @return phenix key
     */
    public String getCacheKey(String imgUrl) {
        String key = cacheKeyCache.get(imgUrl);
        if (TextUtils.isEmpty(key)) {
            // The rewrite is applied on any network, so an image keeps one cache key on and off
            // wifi. Results are cached by the original URL in the same bounded map type.
            key = freeDataUrlStrategy.rewriteFreeDataUrl(imgUrl);
            cacheKeyCache.put(imgUrl, key);
        }
        return key;
    }

    public boolean isCustomCacheKey() {
        return freeDataUrlStrategy.isCustomCacheKey();
    }

    /**
     * Uses insertion order (the default LinkedHashMap constructor), and get does not reorder
     * entries. The oldest inserted entry is therefore evicted first, not the least recently read
     * one.
     */
    public static class MyLinkedHashMap extends LinkedHashMap<String, String> {
        // 最多保留50个缓存
        private static final int MAX_ENTRIES = 50;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // Checked after each put: the 51st distinct key raises the size to 51 and removes the
            // eldest entry, keeping at most 50.
            return size() > MAX_ENTRIES;
        }
    }

    /**
     * Must run once with a context before images load. Phenix is configured and built before
     * Pexode takes its bytes pool from it.
     */
    public static void initPhenix(Context context) {
        Phenix.instance().with(context);
        Phenix.instance().skipGenericTypeCheck(true);
        UnitedLog.setMinLevel(10);
        TBScheduler4Phenix.setupScheduler(true, true);
        TBNetwork4Phenix.setupHttpLoader(context);
        Phenix.instance().diskCacheBuilder().with(new SimpleDiskCacheSupplier());
        Phenix.instance().build();

        Pexode.installDecoder(new APngDecoder());
        // The bytes pool comes from the Phenix instance, so this line depends on the build call
        // above.
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(context);

        StatMonitor4Phenix.setupFlowMonitor(context, createNetworkAnalyzer(), 20, 1024 * 1024);
        // init runs before the inspectors are installed, so isWifi and the domain strategy are set
        // up first.
        getInstance.init(context);
        // The cache-key inspector is installed only when the free-data strategy reports custom
        // cache keys; the final-URL inspector below is set in every case.
        if (getInstance.isCustomCacheKey()) {
            Phenix.instance().setCacheKeyInspector(new PhenixCacheKeyInspector());
        }
        // 自定义最终url
        TUrlImageView.setGlobalFinalUrlInspector(new PhenixFinalUrlInspector());

    }

    private static NetworkAnalyzer createNetworkAnalyzer() {
        return new NetworkAnalyzer() {
            @Override
            public String keyOfHitCdnCache() {
                // This key and the one from keyOfResponseCode match the keys YKDefaultHttpLoader
                // writes into its outHeaders map.
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfConnectType() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfCdnIpPort() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfFirstData() {
                return "mtop_extra_first_data";
            }

            @Override
            public String keyOfSendBefore() {
                return "mtop_extra_send_before";
            }

            @Override
            public String keyOfResponseCode() {
                return "mtop_extra_response_code";
            }

            @Override
            public boolean isNoNetworkException(Throwable throwable) {
                // An indifferent exception with extra code -200 counts as no network; such an
                // exception also satisfies isIndifferentException below.
                return throwable instanceof MtopIndifferentException
                        && ((MtopIndifferentException) throwable).getExtraCode() == -200;
            }

            @Override
            public boolean isReadTimeoutException(Throwable throwable) {
                return throwable instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isCertificateException(Throwable throwable) {
                return throwable instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable throwable) {
                return throwable instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable throwable) {
                return throwable instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable throwable) {
                return throwable instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isIndifferentException(Throwable throwable) {
                return throwable instanceof MtopIndifferentException;
            }
        };
    }
}
