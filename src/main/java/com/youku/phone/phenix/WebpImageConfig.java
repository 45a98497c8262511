/*
 * Rewrites image URLs on configured CDN domains so the server is asked for a resized WebP, using
 * the x-oss-process query parameter. Three switches (WebP, resize, GIF resize) are read from the
 * "webp_image" SharedPreferences at construction. Orange updates in that namespace persist new
 * values, refresh the switches and reload the domain rules. processImageUrl looks up the URL's
 * domain in the rules, loading them lazily. On a match it applies appendResizeParams before
 * appendWebpFormat, so both operations chain inside one x-oss-process value.
 */
package com.youku.phone.phenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.util.AppHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：WEBP
 */
public class WebpImageConfig implements OrangeConfigListenerV1{

    /**
     * Domain to processing style; null until the first update, or until the first processImageUrl
     * call that finds a domain.
     */
    private Map<String, String> webpRuleMap;

    private boolean webpEnabled = true;
    private boolean resizeEnabled = true;
    private boolean resizeGifEnabled = true;

    /**
     * Fallback rules used whenever Orange has no "webpRule" value, in the same comma-separated
     * "domain|style" format that loadWebpRules parses.
     */
    private final String defaultWebpRule = "images.cdn-one.example|x-oss-process,r1.images.example|x-oss-process,"
            + "img3.search.example|x-oss-process,img2.search.example|x-oss-process,oss-comments.video.example|x-oss-process,"
            + "global.cdn-one.example|x-oss-process,tv.cdn-one.example|x-oss-process,vthumb.images.example|x-oss-process";

    WebpImageConfig() {
        SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("webp_image",
                Context.MODE_PRIVATE);
        // A switch is on only when its stored value is "1". A key never written defaults to on,
        // but one stored as "" by an earlier update reads as off.
        webpEnabled = loadWebpSwitch(sharedPreferences);
        resizeEnabled = loadResizeSwitch(sharedPreferences);
        resizeGifEnabled = loadResizeGifSwitch(sharedPreferences);
        OrangeConfig.getInstance().registerListener(new String[]{"webp_image"}, this);
    }

    private boolean loadWebpSwitch(SharedPreferences defSP) {
        String webpValue = defSP.getString("isWebp", "1");
        String message = "isWebp -----------> " + webpValue;
        return "1".equals(webpValue);
    }

    private boolean loadResizeSwitch(SharedPreferences defSP) {
        String resizeValue = defSP.getString("isResize", "1");
        String message = "isResize -----------> " + resizeValue;
        return "1".equals(resizeValue);
    }

    private boolean loadResizeGifSwitch(SharedPreferences defSP) {
        String resizeGifValue = defSP.getString("isResizeGif", "1");
        String message = "isResizeGif -----------> " + resizeGifValue;
        return "1".equals(resizeGifValue);
    }

    @Override
    public void onConfigUpdate(String namespace, boolean b) {
        if (namespace.equals("webp_image")) {
            Map<String, String> configs = OrangeConfig.getInstance().getConfigs("webp_image");
            //是否转webp
            String isWebp = configs.get("isWebp");
            //是否resize
            String isResize = configs.get("isResize");
            //是否resize gif
            String isResizeGif = configs.get("isResizeGif");

            SharedPreferences.Editor edit = AppHolder.getApplication().getSharedPreferences("webp_image",
                    Context.MODE_PRIVATE).edit();
            // Absent keys are written as "", so a later restart sees the switch off instead of the
            // "1" default.
            edit.putString("isWebp", isWebp == null ? "" : isWebp);
            edit.putString("isResize", isResize == null ? "" : isResize);
            edit.putString("isResizeGif", isResizeGif == null ? "" : isResizeGif);
            edit.apply();

            String webpMessage = "ORANGE_IS_WEBP_KEY: " + isWebp;
            String resizeMessage = "ORANGE_IS_RESIZE_KEY: " + isResize;
            String resizeGifMessage = "ORANGE_IS_RESIZE_GIF_KEY: " + isResizeGif;

            webpEnabled = "1".equals(isWebp);
            resizeEnabled = "1".equals(isResize);
            resizeGifEnabled = "1".equals(isResizeGif);

            //最新的图片适配规则
            webpRuleMap = loadWebpRules();
        }
    }

    /**
     * 从orange获取最新图片适配规则，为空时使用默认规则
     * 格式：a.example|x-oss-process,b.example|x-oss-process
     * 分割符：","、"|"
     */
    private Map<String, String> loadWebpRules() {
        Map<String, String> map = new HashMap<>();
        String webpRule = OrangeConfig.getInstance().getConfig("webp_image",
                "webpRule", "");
        if (TextUtils.isEmpty(webpRule)) {
            webpRule = defaultWebpRule;
        }
        String ruleMessage = "当前CDN规则配置: " + webpRule;
        // Because an empty config falls back to the default rules, the map is empty only when
        // every pair in the Orange value is malformed; for example, "a.example" with no "|" gives
        // an empty map. A repeated domain keeps its last style.
        String[] domains = webpRule.split(",");
        if(domains.length > 0) {
            for (String domain : domains) {
                if(!TextUtils.isEmpty(domain)) {
                    String[] kv = domain.split("\\|");
                    if(kv.length > 1 && !TextUtils.isEmpty(kv[0])
                            && !TextUtils.isEmpty(kv[1])) {
                        map.put(kv[0], kv[1]);
                        String pairMessage = "图片适配规则: " + kv[0] + " -> " + kv[1];
                    }
                }
            }
        }
        return map;
    }

    /**
     * 图片适配
     */
    String processImageUrl(String url, int width, int height) {
        String startMessage = " -------- 开始图片适配，原始url：" + url;
        if (!TextUtils.isEmpty(url)) {
            String domain = PhenixUtil.getInstance.getDomainFromUrl(url);
            String domainMessage = "原始图片Url域名为：" + domain;
            if (!TextUtils.isEmpty(domain)) {
                //如果webpRuleMap为空，则从orange读取
                if (webpRuleMap == null || webpRuleMap.isEmpty()) {
                    webpRuleMap = loadWebpRules();
                }
                if (!webpRuleMap.isEmpty()) {
                    for (String key : webpRuleMap.keySet()) {
                        // Domains must match a key exactly, unlike the substring match in
                        // FreeImageConfig. A matched domain whose style is not "x-oss-process"
                        // leaves the URL unchanged.
                        if(domain.equals(key)) {
                            if (webpRuleMap.get(key).equals("x-oss-process")) {
                                url = appendResizeParams(url, width, height);
                                url = appendWebpFormat(url);
                            }

                            break;
                        }
                    }
                }
            }
        }
        String finalMessage = " -------- 最终图片适配 url：" + url;
        return url;
    }

    /**
     * 根据开关配置决定是否追加格式转换
     */
    private String appendWebpFormat(String url) {
        // Any URL containing ".gif" keeps its format, as does one already carrying "/format,", so
        // running the step again on its own output adds nothing.
        StringBuffer sb = new StringBuffer(url);

        //gif不转格式
        if (!webpEnabled || url.contains(".gif") || url.contains("/format,")) {
            return url;
        } else {
            Uri uri = Uri.parse(url);

            // 支持外部业务在url上携带指定参数
            try {
                // A caller can opt out per URL with noWebp=1. getQueryParameter throws for URIs
                // that are not hierarchical, and such URLs are returned unchanged.
                String oneww = uri.getQueryParameter("noWebp");
                if ("1".equals(oneww)) {
                    return url;
                }
            } catch (Exception e) {
                return url;
            }

            // With no query string, a new "?x-oss-process=" is started. With a query that lacks
            // the parameter, it is appended with "&". Otherwise "/format,webp" is added to the
            // existing value in place.
            if (TextUtils.isEmpty(uri.getQuery())) {
                url = sb.append("?").append("x-oss-process=image/format,webp").toString();
            } else {
                String wp = uri.getQueryParameter("x-oss-process");
                if (TextUtils.isEmpty(wp)) {
                    url = sb.append("&").append("x-oss-process=image/format,webp").toString();
                } else {
                    url = url.replace(wp, new StringBuffer(wp).append("/format,webp").toString());
                }
            }
        }

        return url;
    }

    /**
     * 根据开关配置决定是否限制图片尺寸
     */
    private String appendResizeParams(String url, int width, int height) {
        StringBuffer sb = new StringBuffer(url);
        // A view not yet measured, or with zero size, gets no resize; the format step still runs
        // afterwards.
        if(width <= 0 || height <= 0) {
            String message = "view宽、高异常，终止适配resize，width - " + width + " height - " + height;
            return url;
        }

        // GIFs are resized only while resizeGifEnabled is on, and a URL already holding "/resize,"
        // is left alone so the step is not added twice.
        if (!resizeEnabled || url.contains("/resize,") || (!resizeGifEnabled && url.contains(".gif"))) {
            return url;
        }

        Uri uri = Uri.parse(url);
        // 支持外部业务在url上携带指定参数
        try {
            // noResize=1 on the URL skips resizing only; format conversion is decided separately
            // by noWebp.
            String oneww = uri.getQueryParameter("noResize");
            if ("1".equals(oneww)) {
                return url;
            }
        } catch (Exception e) {
            return url;
        }

        if (TextUtils.isEmpty(uri.getQuery())) {
            // Height is written before width, giving "image/resize,h_200,w_100" for width 100 and
            // height 200.
            url = sb.append("?").append("x-oss-process=image/resize,h_").append(height).append(",")
                    .append("w_").append(width).toString();
        } else {
            String wp = uri.getQueryParameter("x-oss-process");
            if (TextUtils.isEmpty(wp)) {
                url = sb.append("&").append("x-oss-process=image/resize,h_").append(height).append(",")
                        .append("w_").append(width).toString();
            } else {
                url = url.replace(wp, new StringBuffer(wp).append("/resize,h_").append(height)
                        .append(",").append("w_").append(width).toString());
            }
        }

        return url;
    }
}
