package com.youku.http;

import com.youku.analytics.core.DeviceParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The hosts of the app's HTTP servers. The environment code (AppEnvironment) sets them for the
 * official, prepare or test servers, then {@link #useContentHost()} points every one of them at
 * the content host: the setting pad.content.host.
 */
public class ApiUrls {
    public static final String OFFICIAL_YOUKU_RECOMMAND = "http://recommend.api.video.example/recommend";
    public static final String TEST_YOUKU_RECOMMAND = "http://new-api.test-gateway.example/recommend";
    public static final String PREVIEW_YOUKU_RECOMMAND = "http://pre-recommend.api.video.example/recommend";
    public static final String OFFICIAL_YOUKU_RECOMMAND_CARDS = "http://recommend.api.video.example/recommend/cards";
    public static final String TEST_YOUKU_RECOMMAND_CARDS = "http://new-api.test-gateway.example/recommend/cards";
    public static final String OFFICIAL_YOUKU_RECOMMAND_CARDS_C = "http://recommend.api.video.example/recommend/cards_c";
    public static final String TEST_YOUKU_RECOMMAND_CARDS_C = "http://new-api.test-gateway.example/recommend/cards_c";
    public static final String OFFICIAL_YOUKU_INTEREST = "http://interest.api.video.example";
    public static final String TEST_YOUKU_INTEREST = "http://new-api.test-gateway.example";
    public static final String OFFICIAL_YOUKU_BOTTOM_BAR_DOMAIN = "http://bottombar.api.video.example";
    public static final String TEST_YOUKU_BOTTOM_BAR_DOMAIN = "http://new-api.test-gateway.example";
    public static final String OFFICAL_REPORT_TASK = "http://task.api.video.example/report";
    public static final String TEST_REPORT_TASK = "http://new-api.test-gateway.example/report";
    public static final String PRE_OFFICIAL_YOUKU_HISTORY_DOMAIN = "http://pre-playlog.video.example";

    public static String YOUKU_DOMAIN = "http://api.mobile.video.example";
    public static String YOUKU_HOME_DOMAIN = "http://home.api.mobile.video.example";
    public static String YOUKU_SUBCHANNEL_DOMAIN = "http://subchannel.mobile.video.example";
    public static String YOUKU_DOWN_FLAG_URL = "http://down.api.mobile.video.example";
    public static String YOUKU_GUESS_URL = "http://das.api.mobile.video.example";
    public static String YOUKU_DOWNLOAD_DOMAIN = "http://play.api.3g.video.example";
    public static String YOUKU_FEEDBACK_URL = "http://csc.video.example/feedback-web/hfeed";
    public static String YOUKU_USER_DOMAIN = "http://user-mobile.video.example";
    public static String YOUKU_HISTORY_DOMAIN = "https://playlog.video.example";
    public static String YOUKU_USER_DOMAIN_HTTPS = "https://user-mobile.video.example";
    public static String YOUKU_USER_DOMAIN_OLD = "http://api.mobile.video.example";
    public static String sdkConfigUrl = "http://valf.atm.video.example/sdkconfig.xml";
    public static String YOUKU_SEARCH_DOMAIN = "http://search.api.3g.video.example";
    public static String YOUKU_HUDONG_DOMAIN = "http://hd.api.mobile.video.example";
    public static String YOUKU_DASHUJU_DOMAIN = "http://das.api.mobile.video.example";
    public static String YOUKU_AD_DOMAIN = "http://ad.api.3g.video.example";
    public static String MOBILE_AD_DOMAIN = "http://html.atm.video.example/mhtml";
    public static String OTHER_PERSON_INFO_URL = "http://i.video.example/u";
    public static String YOUKU_RECOMMAND = OFFICIAL_YOUKU_RECOMMAND;
    public static String YOUKU_RECOMMAND_CARDS = OFFICIAL_YOUKU_RECOMMAND_CARDS;
    public static String YOUKU_RECOMMAND_CARDS_C = OFFICIAL_YOUKU_RECOMMAND_CARDS_C;
    public static String URL_PREFIX = "http://c-api.video.example";
    public static String YOUKU_FAVORITE_DOMAIN = "http://user-mobile.video.example";
    public static String YOUKU_DETAIL_DOMAIN = "http://detail.api.mobile.video.example";
    public static String YOUKU_NEW_DETAIL_DOMAIN = "http://detail.mobile.video.example";
    public static String REPORT_TASK_URL = OFFICAL_REPORT_TASK;
    public static String YOUKU_USERCENTER_DOMAIN = "http://m-api.ucenter.video.example";
    public static String YOUKU_BOTTOM_BAR_DOMAIN = OFFICIAL_YOUKU_BOTTOM_BAR_DOMAIN;
    public static String YOUKU_ADV_BANNER = "http://iyes.video.example";
    public static String YOUKU_STAGE_PHOTO_DOMAIN = "http://stagephoto.video.example";
    public static String YOUKU_ALI_STAR_DOMAIN = "https://star.api.community.video.example/gw/star.list/1.0";
    public static String YOUKU_INTEREST_DOMAIN = OFFICIAL_YOUKU_INTEREST;

    static {
        useContentHost();
    }

    /**
     * The content host that serves every API of the app: the setting pad.content.host ("HOST:PORT"
     * or a URL); without it, the official API host.
     */
    public static String contentHost() {
        String host = System.getProperty("pad.content.host", "");
        if (host.isEmpty()) {
            return "http://api.mobile.video.example";
        }
        return host.contains("://") ? host : "http://" + host;
    }

    /** Keeps each host's path and replaces its scheme, host and port by the content host. */
    public static void useContentHost() {
        String host = contentHost();
        for (Field field : ApiUrls.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == String.class) {
                try {
                    String url = (String) field.get(null);
                    int slash = url == null ? -1 : url.indexOf('/', url.indexOf("://") + 3);
                    field.set(null, host + (slash < 0 ? "" : url.substring(slash)));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static String URLEncoder(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * The path with the common query: product and device ids, the corrected time, and a sign
     * over the method, path and time.
     */
    public static String getStatisticsParameter(String method, String path) {
        long t = System.currentTimeMillis() / 1000 + HttpTimestamp.TIMESTAMP;
        return path + "?pid=" + URLEncoder(DeviceParams.pid) + "&guid=" + URLEncoder(DeviceParams.guid)
                + "&_t_=" + t + "&e=md5&_s_=" + md5(method + ":" + path + ":" + t);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }
}
