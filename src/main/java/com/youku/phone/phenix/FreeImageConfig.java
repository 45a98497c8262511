/*
 * Decides whether image URLs get their domain swapped for a mapped one, and whether a custom cache
 * key is used, with both switches driven by Orange config in the "free_image" namespace. The
 * constructor seeds the switches from SharedPreferences and then registers for updates. Each
 * update persists the new values, refreshes the flags and reloads the domain mapping.
 * rewriteFreeDataUrl reads that mapping, loading it lazily if no update has filled it yet.
 */
package com.youku.phone.phenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.util.AppHolder;

import java.util.HashMap;
import java.util.Map;

public class FreeImageConfig implements OrangeConfigListenerV1 {

    private boolean freeDataEnabled = true;
    private boolean customCacheKeyEnabled = true;
    /**
     * Config key to replacement domain; null until the first update, or until the first rewrite
     * call that finds a domain.
     */
    private Map<String, String> freeDomainMap;

    FreeImageConfig() {
        freeDataEnabled = loadFreeDataSwitch();
        customCacheKeyEnabled = loadSaveCachePathOnly();
        OrangeConfig.getInstance().registerListener(new String[]{"free_image"}, this);
    }

    private boolean loadFreeDataSwitch() {
        String value = AppHolder.getApplication().getSharedPreferences("free_image",
                Context.MODE_PRIVATE).getString("freedataSwitch", "1");
        String message = "freedataSwitch -----------> " + value;
        return  "1".equals(value);
    }

    private boolean loadSaveCachePathOnly() {
        String value = AppHolder.getApplication().getSharedPreferences("free_image",
                Context.MODE_PRIVATE).getString("saveCachePathOnly", "1");
        String message = "saveCachePathOnly -----------> " + value;
        return "1".equals(value);
    }

    @Override
    public void onConfigUpdate(String namespace, boolean b) {
        if (namespace.equals("free_image")) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("free_image");
            //自定义缓存key配置
            String isCustomCacheKey = configs.get("saveCachePathOnly");
            //免流配置
            String isFreePlan = configs.get("freedataSwitch");

            SharedPreferences.Editor edit = AppHolder.getApplication().getSharedPreferences("free_image",
                    Context.MODE_PRIVATE).edit();
            // Missing keys are stored as "" rather than left out, so later reads see them as off
            // instead of falling back to the "1" default.
            edit.putString("saveCachePathOnly", isCustomCacheKey == null ? "" : isCustomCacheKey);
            edit.putString("freedataSwitch", isFreePlan == null ? "" : isFreePlan);
            edit.apply();

            String cacheKeyMessage = "ORANGE_IS_CUSTOM_CACHE_KEY_KEY: " + isCustomCacheKey;
            String freeDataMessage = "ORANGE_IS_FREE_DATA_KEY: " + isFreePlan;

            customCacheKeyEnabled = "1".equals(isCustomCacheKey);
            freeDataEnabled = "1".equals(isFreePlan);

            //重新读取图片域名跟免流域名的映射关系
            freeDomainMap = loadDomainMap();
        }
    }

    // 修改免流图片的下载地址
    String rewriteFreeDataUrl(String url) {
        String startMessage = " -------- 开始免流适配，原始url：" + url;
        if (freeDataEnabled && !TextUtils.isEmpty(url)) {
            String domain = PhenixUtil.getInstance.getDomainFromUrl(url);
            String domainMessage = "原始图片Url域名为：" + domain;
            if (!TextUtils.isEmpty(domain)) {
                //如果freeDomainMap为空，则从orange读取
                if (freeDomainMap == null || freeDomainMap.isEmpty()) {
                    // An empty mapping is reloaded from Orange on every call, so rewriting keeps
                    // retrying until the config provides valid pairs.
                    freeDomainMap = loadDomainMap();
                }
                if (!freeDomainMap.isEmpty()) {
                    for (String key : freeDomainMap.keySet()) {
                        // Matching is by substring, and the first hit in HashMap order wins: with
                        // keys "a.example" and "img.a.example" both matching, either may be used.
                        // The whole domain string is then replaced by the mapped value everywhere
                        // it occurs in the URL.
                        if (domain.contains(key)) {
                            url = url.replace(domain, freeDomainMap.get(key));
                            break;
                        }
                    }
                }
            }
        }
        String finalMessage = " -------- 最终免流url：" + url;
        return url;
    }

    boolean isCustomCacheKey() {
        return customCacheKeyEnabled;
    }

    /**
     * orange获取域名映射关系
     */
    private Map<String, String> loadDomainMap() {
        Map<String, String> map = new HashMap<>();
        String domainRule = OrangeConfig.getInstance().getConfig("free_image",
                "freedataDomainMap", "");
        String configMessage = "Orange下发配置: " + domainRule;
        if(!TextUtils.isEmpty(domainRule)) {
            // Expects "key|value" pairs separated by commas. For "a.example|b.example,bad" only
            // the first pair is kept: segments without both sides are skipped, parts after a
            // second "|" are ignored, and a repeated key keeps its last value.
            String[] domains = domainRule.split(",");
            if(domains.length > 0) {
                for (String domain : domains) {
                    if(!TextUtils.isEmpty(domain)) {
                        String[] kv = domain.split("\\|");
                        if(kv.length > 1 && !TextUtils.isEmpty(kv[0])
                                && !TextUtils.isEmpty(kv[1])) {
                            map.put(kv[0], kv[1]);
                            String pairMessage = "域名对: " + kv[0] + " -> " + kv[1];
                        }
                    }
                }
            }
        }
        return map;
    }
}
