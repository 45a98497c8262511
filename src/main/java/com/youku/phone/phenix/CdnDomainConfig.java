/*
 * Supplies the image library's strategy with CDN domain lists from the remote config group
 * img_cdn_domain, falling back to built-in comma-separated defaults. The constructor subscribes to
 * that group. Each update stores the two lists and calls notifyConfigsChange, which builds a new
 * ImageInitBusinss around a strategy object and tells it the configs changed. The strategy reads
 * the lists lazily through the getters, so a list that is null or empty is looked up again when it
 * is next needed.
 */
package com.youku.phone.phenix;

import android.text.TextUtils;

import anetwork.channel.monitor.speed.NetworkSpeed;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.youku.util.AppHolder;

import java.util.Map;

public class CdnDomainConfig implements OrangeConfigListenerV1 {

    private final String aliCdnDomainKey = "aliCdnDomain";

    private final String excludeDomainKey = "excludeDomain";

    /**
     * Used only when the config service has no aliCdnDomain value for the group.
     */
    private final String defaultAliCdnDomains = ".wimg.taobao.com,.alicdn.com,.taobaocdn.com,img.taobao.com,i.mmcdn.cn";

    private final String defaultExcludeDomains = "a.tbcdn.cn,"
            + "b.tbcdn.cn,"
            + "gqrcode.alicdn.com,"
            + "g.tbcdn.cn,"
            + "m.alicdn.com,"
            + "assets.alicdn.com,"
            + "g.alicdn.com,"
            + "ag.alicdn.com,"
            + "a.dd.alicdn.com,"
            + "uaction.alicdn.com,"
            + "wwc.alicdn.com,"
            + "osdes.alicdn.com,"
            + "gjusp.alicdn.com,"
            + "download.taobaocdn.com," +
            "gtb-fun.alicdn.com," +
            "qianniu.alicdn.com," +
            "gamc.alicdn.com," +
            "glife-img.alicdn.com," +
            "ossgw.alicdn.com," +
            "alchemy-img.alicdn.com," +
            "alpha.alicdn.com," +
            "cx.alicdn.com," +
            "ykimg.alicdn.com," +
            "galitv.alicdn.com," +
            "img.alicdn.com," +
            "global.alicdn.com," +
            "ykpic.alicdn.com," +
            "dongfeng.alicdn.com";

    /**
     * Empty until a getter or an update fills it; an empty or null value makes the getter fetch it
     * again.
     */
    private String aliCdnDomains = "";
    private String excludeDomains = "";

    CdnDomainConfig() {
        OrangeConfig.getInstance().registerListener(new String[]{"img_cdn_domain"}, this);
    }

    @Override
    public void onConfigUpdate(String group, boolean isFromNet) {
        // Only the img_cdn_domain group triggers a refresh; other groups are ignored.
        if (group.equals("img_cdn_domain")) {
            Map<String, String> configMap = OrangeConfig.getInstance().getConfigs("img_cdn_domain");
            // A key missing from the map stores null here, which the getters treat like empty and
            // refill from getConfig with the default.
            aliCdnDomains = configMap.get(aliCdnDomainKey);
            excludeDomains = configMap.get(excludeDomainKey);
            notifyConfigsChange();
        }
    }

    private String getExcludeDomains() {
        if (TextUtils.isEmpty(excludeDomains)) {
            // The fetched value is cached in the field, so later calls return it until an update
            // overwrites it.
            excludeDomains = OrangeConfig.getInstance().getConfig("img_cdn_domain",
                    excludeDomainKey,
                    defaultExcludeDomains);
        }
        return excludeDomains;
    }

    private String getAliCdnDomains() {
        if (TextUtils.isEmpty(aliCdnDomains)) {
            aliCdnDomains = OrangeConfig.getInstance().getConfig("img_cdn_domain",
                    aliCdnDomainKey,
                    defaultAliCdnDomains);
        }
        return aliCdnDomains;
    }

    void notifyConfigsChange() {
        // WebP support requires both the plain and the alpha WebP decoders. It is computed once
        // per call and captured by the strategy below.
        boolean isSupportWebP = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        ImageInitBusinss.newInstance(AppHolder.getApplication(), new IImageStrategySupport() {
            @Override
            public String getConfigString(String configType, String key, String defaultStr) {
                String result = defaultStr;
                if ("exactExcludeDomain".equals(key)) {
                    // The exclude list is appended to the library's own default rather than
                    // replacing it: a default of x.com yields x.com, a comma, then this list.
                    result = defaultStr + "," + getExcludeDomains();
                } else if (aliCdnDomainKey.equals(key)) {
                    // For aliCdnDomain the library default is replaced entirely; every other key
                    // gets its default back unchanged.
                    result = getAliCdnDomains();
                }
                return result;
            }

            @Override
            public boolean isSupportWebP() {
                return isSupportWebP;
            }

            @Override
            public boolean isNetworkSlow() {
                return anetwork.channel.monitor.a.cd() == NetworkSpeed.Slow;
            }
        });
        // Runs after newInstance, so the notification reaches the instance just built with this
        // strategy.
        ImageInitBusinss.getInstance().notifyConfigsChange();
    }
}
