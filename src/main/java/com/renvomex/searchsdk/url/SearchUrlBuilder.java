/*
 * Builds the request URLs and signed query strings for the search SDK's HTTP endpoints. Mutable
 * static domain fields hold the hosts; switchEnvironment reassigns them and every builder reads
 * them at call time, so a switch affects only URLs built afterwards. Most endpoint builders follow
 * one pattern: host plus path, then shared init data with a timestamp `_t_` and an MD5 signature
 * `_s_` over method, path and timestamp (buildSignedParams or buildCommonParams), then tracking
 * parameters from SearchUtArgs, and last the user type from appendUserType. signUrl re-signs a
 * finished URL, while addSignedParams and putUserType write the same data into a map instead of a
 * string.
 */
package com.renvomex.searchsdk.url;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.draralor.utils.DeviceUtil2;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.LikeClickInfo;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.mtop.MtopClient;
import com.youku.analytics.core.DeviceParams;
import com.youku.http.ApiUrls;
import com.youku.httpcommunication.StringUtils2;
import com.youku.network.BaseNetworkConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.net.URLEncoder;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Only static state and static methods live here; the initData string that the signing helpers
 * copy into each request is inherited from BaseNetworkConfig.
 */
public class SearchUrlBuilder extends BaseNetworkConfig {

    /**
     * These are defaults only: the static initializer replaces searchDomain and apibDomain, and
     * switchEnvironment overwrites all the other hosts as well.
     */
    public static String YOUKU_DOMAIN = "http://api.videoapp.example";
    public static String apibDomain = "http://apib.searchsdk.example";
    public static String searchDomain = "http://api.searchsdk.example";
    public static String userDomain = "http://user.videoapp.example";
    public static String tipDomain = "http://tip.searchsdk.example";
    public static String recDomain = "http://rec.videoapp.example";
    public static String FEEDBACK_WEBVIEW_URL = "https://h5.videoapp.example//ju/q0dxnm.html";

    static {
        // The search servers are the content host here (setting pad.content.host).
        searchDomain = apibDomain = ApiUrls.contentHost();
    }

    //切换环境
    public static void switchEnvironment(boolean isRelease) {
        // Each link of the Mtop chain is null-checked, and the Mtop environment mode, when known,
        // decides searchDomain; only when it is unavailable does isRelease decide it.
        if (MtopClient.getMtopInstance() != null
                && MtopClient.getMtopInstance().getMtopConfig() != null
                && MtopClient.getMtopInstance().getMtopConfig().envMode != null) {
            EnvModeEnum envModeEnum = MtopClient.getMtopInstance().getMtopConfig().envMode;
            // TEST maps to the test host, ONLINE to the release host, and PREPARE or any other
            // mode to the pre-release proxy; isRelease is ignored here, so ONLINE with isRelease
            // false still gives the release search host while tip and user hosts go to staging.
            if (EnvModeEnum.TEST == envModeEnum) {
                searchDomain = "http://search-sdk.test.example";//测试时候用的
            } else if (EnvModeEnum.PREPARE == envModeEnum) {
                searchDomain = "http://sdk-pre.proxy.example";//公司内部测试用
            } else if (EnvModeEnum.ONLINE == envModeEnum) {
                searchDomain = "http://api.searchsdk.example";//发布时候用的
            } else {
                searchDomain = "http://sdk-pre.proxy.example";//公司内部测试用
            }
        }else {
            searchDomain = isRelease ? "http://api.searchsdk.example" : "http://search-sdk.test.example";
        }
        // The remaining hosts depend only on isRelease; recDomain gets the same value in both
        // cases.
        tipDomain = isRelease ? "http://tip.searchsdk.example" : "http://pre.tip.proxy.example";
        recDomain = "http://rec.videoapp.example";
        YOUKU_DOMAIN = isRelease ? "http://api.videoapp.example" : "http://new-api.staging.example";
        FEEDBACK_WEBVIEW_URL = isRelease ? "https://h5.videoapp.example//ju/q0dxnm.html" :
                "http://m.videoapp.example/html/feedback.html";
        userDomain = isRelease ? "http://user.videoapp.example" : "http://new-api.staging.example";
        // Debug logging is switched on exactly when the build is not a release.
        AppContext.isShowLog = !isRelease;
    }

    /**
     * The override lasts until the next switchEnvironment call, which overwrites searchDomain
     * again; builders pick it up on their next call.
     */
    public static void setSearchDomain(String domain) {
        SearchUrlBuilder.searchDomain = domain;
    }

    /**
     * The timestamp is whole seconds since the epoch plus the StringUtils2.TIMESTAMP offset, e.g.
     * 1000123 ms gives 1000 plus that offset.
     */
    public static String buildSignedParams(String method, String path) {
        String _t_ = String.valueOf((System.currentTimeMillis() / 1000L)
                + StringUtils2.TIMESTAMP);
        // The signed text is "method:path:timestamp:" followed by the fixed key string, e.g.
        // "GET:/b/sdk:1000:" plus the key; the server must hash the same path, so callers pass the
        // exact path they put in the URL.
        String md5Input = method + ":" + path + ":" + _t_ + ":" + "YOUR_SIGN_SECRET";
        String _s_ = SearchSdkUtil.md5(md5Input);

        StringBuilder builder = new StringBuilder();
        // The result starts with initData and has no leading '&', so callers place it directly
        // after '?' or after an '&' of their own; with empty initData it begins with "&_t_".
        builder.append(BaseNetworkConfig.initData);
        builder.append("&_t_=").append(_t_);
        builder.append("&e=").append("md5");
        builder.append("&_s_=").append(_s_);
        // Operator and network are optional and are appended only when non-empty.
        if (!TextUtils.isEmpty(AppContext.operator)) {
            builder.append("&operator=").append(AppContext.operator);
        }
        if (!TextUtils.isEmpty(AppContext.network)) {
            builder.append("&network=").append(AppContext.network);
        }
        return builder.toString();
    }

    /**
     * A null map is ignored. putInitData runs before the signature keys are put, so `_t_`, `e` and
     * `_s_` overwrite any same-named keys taken from initData.
     */
    public static void addSignedParams(String method, String path, Map<String, String> paras) {
        if (paras != null) {
            String _t_ = String.valueOf((System.currentTimeMillis() / 1000L)
                    + StringUtils2.TIMESTAMP);
            String md5Input = method + ":" + path + ":" + _t_ + ":" + "YOUR_SIGN_SECRET";
            String _s_ = SearchSdkUtil.md5(md5Input);

            putInitData(paras);
            paras.put("_t_", _t_);
            paras.put("e", "md5");
            paras.put("_s_", _s_);
            if (!TextUtils.isEmpty(AppContext.operator)) {
                paras.put("operator", AppContext.operator);
            }
            if (!TextUtils.isEmpty(AppContext.network)) {
                paras.put("network", AppContext.network);
            }
        }
    }

    /**
     * Splits initData on '&' and then '=': "a=1&b=&c" gives a→"1", b→"" and c→"", while "k=x=y"
     * keeps only "x"; values are not URL-decoded and a repeated key keeps its last value.
     */
    public static void putInitData(Map<String, String> paras) {
        if (!TextUtils.isEmpty(initData)) {
            String[] paramsArray = initData.split("&");
            for (String string : paramsArray) {
                String[] key_val = string.split("=");
                String key = key_val[0];
                String val = "";
                if (key_val.length > 1) {
                    val = key_val[1];
                }
                paras.put(key, val);
            }
        }
    }

    //==== 签名 ====
    public static String signUrl(String url, String sign) {
        //去掉 http://
        String pathUrl = url.substring(7);
        String paths = pathUrl.substring(pathUrl.indexOf("/"), pathUrl.indexOf("?"));
        // For /search/ URLs the last path segment is URL-decoded before signing, since keyWord
        // keeps its leading '/': "/search/a%20b" is signed as "/search/a b".
        if (isSearchUrl(url)) {
            String keyWord = paths.substring(paths.lastIndexOf("/"));
            paths = paths.substring(0, paths.lastIndexOf("/")) + SearchSdkUtil.URLDecoder(keyWord);
        }
        String _t_ = String.valueOf((System.currentTimeMillis() / 1000L)
                + StringUtils2.TIMESTAMP);
        // The `sign` argument takes the place of the HTTP method in the signed text.
        String md5Input = sign + ":" + paths + ":" + _t_ + ":" + "YOUR_SIGN_SECRET";
        String _s_ = SearchSdkUtil.md5(md5Input);

        //去掉旧的 _t_ 和 _s_ 再追加新的
        StringBuffer buffer = new StringBuffer(url);
        // Each delete removes the first "_t_" or "_s_" through the next '&' inclusive, so
        // "?x=0&_t_=1&e=md5&_s_=ab&y=1" becomes "?x=0&e=md5&y=1" before the fresh pair is
        // appended; both keys must be present and followed by '&'.
        int _t_start = buffer.indexOf("_t_");
        buffer.delete(_t_start, buffer.indexOf("&", _t_start) + 1);
        int _s_start = buffer.indexOf("_s_");
        buffer.delete(_s_start, buffer.indexOf("&", _s_start) + 1);
        buffer.append("&_t_=").append(_t_);
        buffer.append("&_s_=").append(_s_);
        String signedUrl = buffer.toString();

        StringBuilder builder = new StringBuilder();
        builder.append(signedUrl);
        // The user type is added after the new signature, so it stays outside the removal step
        // above.
        appendUserType(builder);
        return builder.toString();
    }

    //判断Url是否为搜索接口
    private static boolean isSearchUrl(String url) {
        // Plain substring match, so "/search/" anywhere in the URL, query included, counts.
        return url.contains("/search/");
    }

    //通用 searchdomain ...
    public static String buildCommonParams(String method, String path) {
        // Produces the same string as buildSignedParams; the /i/s, /rq/sn and /r/ builders call
        // this one.
        String _t_ = String.valueOf((System.currentTimeMillis() / 1000L)
                + StringUtils2.TIMESTAMP);
        String md5Input = method + ":" + path + ":" + _t_ + ":" + "YOUR_SIGN_SECRET";
        String _s_ = SearchSdkUtil.md5(md5Input);

        StringBuilder builder = new StringBuilder();
        builder.append(BaseNetworkConfig.initData);
        builder.append("&_t_=").append(_t_);
        builder.append("&e=").append("md5");
        builder.append("&_s_=").append(_s_);

        if (!TextUtils.isEmpty(AppContext.operator)) {
            builder.append("&operator=").append(AppContext.operator);
        }
        if (!TextUtils.isEmpty(AppContext.network)) {
            builder.append("&network=").append(AppContext.network);
        }

        return builder.toString();
    }

    /**
     * The host is passed in instead of read from searchDomain, and the path "/b/sdk" matches the
     * signed path.
     */
    public static String buildSdkUrl(String string) {
        String sdkUrl = string + "/b/sdk?"
                + buildSignedParams("GET", "/b/sdk")
                + SearchUtArgs.getSearchInterfaceParatemter(false);
        StringBuilder builder = new StringBuilder();
        builder.append(sdkUrl);
        appendUserType(builder);
        return builder.toString();
    }

    /**
     * A null map is ignored, and a missing data source counts as a guest; unlike appendUserType,
     * no user id is added.
     */
    public static void putUserType(Map<String, String> stringMap) {
        if (stringMap == null) {
            return;
        }

        IYoukuDataSource dataSource = ServiceLocator.getService(IYoukuDataSource.class);
        if (dataSource != null) {
            if (dataSource.isLogined()) {
                if (dataSource.isVIP()) {
                    stringMap.put("userType", "vip");
                } else {
                    stringMap.put("userType", "common");
                }
            } else {
                stringMap.put("userType", "guest");
            }
        } else {
            stringMap.put("userType", "guest");
        }
    }

    /**
     * Logged-in users get "vip" or "common" plus their id under the key "userIuserd"; everyone
     * else gets "guest". The leading '&' means the builder must already hold at least one
     * parameter.
     */
    public static void appendUserType(StringBuilder builder) {
        IYoukuDataSource dataSource = ServiceLocator.getService(IYoukuDataSource.class);
        if (dataSource != null && dataSource.isLogined()) {
            if (dataSource.isVIP()) {
                builder.append("&userType=vip");
            } else {
                builder.append("&userType=common");
            }
            builder.append("&userIuserd=").append(dataSource.getUserId());
        } else {
            builder.append("&userType=guest");
        }
    }

    //=== 首页,大结果 ===
    public static String buildSearchUrl(String keyword, String cateId, String vipFilter,
                                        String ftype, int pg, String seconds, String seconds_end, boolean isNoQc,
                                        String searchDomain, int type, String tagvalue) {
        // Any '+' in the encoded keyword becomes %20; an empty keyword is left as is, and a null
        // one is appended as the text "null".
        String key = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            key = SearchSdkUtil.URLEncoder(keyword).replace("+", "%20");
        }

        StringBuilder builder = new StringBuilder();
        // The searchDomain parameter shadows the static field; the wrappers pass the static value.
        // ftype is the only optional value turned into an empty string, so a null vipFilter,
        // seconds or seconds_end becomes the text "null".
        builder.append(searchDomain)
                .append("/i/s?keyword=").append(key)
                .append("&").append(buildCommonParams("GET", "/i/s"))
                .append("&ftype=")
                .append(TextUtils.isEmpty(ftype) ? "" : ftype)
                .append("&seconds=").append(seconds)
                .append("&seconds_end=").append(seconds_end)
                .append("&ob=").append(vipFilter)
                .append("&pg=").append(pg)
                .append(SearchUtArgs.getSearchInterfaceParatemter(true));

        if (!TextUtils.isEmpty(cateId)) {
            builder.append("&cateId=").append(cateId);
        }
        //区分type,srid
        if (type > 0) {
            builder.append("&type=");
            builder.append(type);
        } else {
            SearchUtArgs.nextSrid();
            builder.append("&srid=").append(SearchUtArgs.getSrid());
        }

        if (!TextUtils.isEmpty(tagvalue)) {
            builder.append("&tagvalue=");
            builder.append(SearchSdkUtil.URLEncoder(tagvalue));
        }

        // The area code is sent only when positive; getAreaCode is read twice.
        if (SearchSdkUtil.getAreaCode() > 0) {
            builder.append("&area_code=");
            builder.append(SearchSdkUtil.getAreaCode());
        }

        if (isNoQc) {
            builder.append("&noqc=1");
        }

        if (!TextUtils.isEmpty(SearchUtArgs.getSearchFrom())) {
            builder.append("&search_from=");
            builder.append(SearchUtArgs.getSearchFrom());
        }

        // The user type always comes last, after every optional parameter.
        appendUserType(builder);
        String url = builder.toString();

        String logText = "==搜索接口==加aaid===" + url;
        return url;
    }

    //=== 首页搜索 ===
    public static String buildDefaultSearchUrl(String keyword, String cateId, String vipFilter,
                                               String ftype, int pg, String seconds, String seconds_end,
                                               boolean isNoQc) {
        // Front-page search: static searchDomain, type 0 so a fresh srid is sent, and no tag
        // value.
        return buildSearchUrl(keyword, cateId, vipFilter, ftype, pg, seconds, seconds_end, isNoQc,
                searchDomain, 0, null);
    }

    //=== showbig搜索 ===
    public static String buildShowbigSearchUrl(String keyword, String selectName, int pg, String type) {
        // The `type` string goes into the cateId slot, so it is sent as cateId; selectName is
        // appended after the user type, at the very end.
        String url = buildSearchUrl(keyword, type, null, "0", pg, "0", "0",
                SearchResultActivity.isNoQc, searchDomain, 4, null);
        if (!TextUtils.isEmpty(selectName)) {
            url += "&showbig_select=" + SearchSdkUtil.URLEncoder(selectName);
        }
        return url;
    }

    //=== TAG搜索 ===
    public static String buildTagSearchUrl(String keyword, int pg, String tagValue) {
        // cateId is "0", which is non-empty, so "&cateId=0" is always sent, and type 5 means no
        // srid.
        return buildSearchUrl(keyword, "0", "0", "0", pg, "0", "0",
                SearchResultActivity.isNoQc, searchDomain, 5, tagValue);
    }

    //=== 人物详情列表 ===
    public static String buildPersonMoreUrl(String nickName, String personId, String cates, int pg) {
        // Page size is fixed at 30 and sdkver at 57; empty nickname, id or categories are sent as
        // empty values instead of being left out.
        String url = searchDomain + "/person/more?"
                + buildSignedParams("GET", "/person/more")
                + "&person=" + (TextUtils.isEmpty(nickName) ? "" : SearchSdkUtil.URLEncoder(nickName))
                + "&person_id=" + (TextUtils.isEmpty(personId) ? "" : personId)
                + "&cats=" + (TextUtils.isEmpty(cates) ? "" : SearchSdkUtil.URLEncoder(cates))
                + "&pz=" + 30
                + "&pg=" + pg
                + "&sdkver=" + 57
                + "&aaid=" + SearchUtArgs.getAaid();

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    //=== 人物详情 ===
    public static String buildPersonDetailUrl(String personId) {
        // Turns null into an empty value so the URL does not carry the text "null".
        personId = TextUtils.isEmpty(personId) ? "" : personId;

        String url = searchDomain + "/person/detail?"
                + buildSignedParams("GET", "/person/detail")
                + "&person_id=" + personId
                + "&sdkver=" + 57
                + "&aaid=" + SearchUtArgs.getAaid();

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    /**
     * 构建广告url
     */
    public static String buildAdUrl(int pid) {
        // The ad URL is unsigned, and each pair ends with '&', so the result ends with a trailing
        // '&'.
        StringBuilder builder = new StringBuilder("http://ad.videoapp.example/mhtml")
                .append("?");
        builder.append("site=").append(1).append("&");
        builder.append("p=").append(pid).append("&");
        builder.append("bd=").append(DeviceParams.brand).append("&");
        builder.append("bt=").append(SearchSdkUtil.isEnabled() ? "pad" : "phone").append("&");
        builder.append("guid=").append(AppContext.GUID).append("&");

        builder.append("net=").append(SearchSdkUtil.getNetworkType()).append("&");
        builder.append("os=").append("Android").append("&");
        builder.append("mac=").append(SearchSdkUtil.URLEncoder(DeviceParams.mac)).append("&");
        builder.append("avs=").append(AppContext.versionName).append("&");
        builder.append("pid=").append(AppContext.clientKey).append("&");
        builder.append("mdl=").append(DeviceParams.btype).append("&");

        // Screen size, density and Android ID are added only when a context is set. dprm is
        // density times 1000, truncated: 2.75 gives 2750.
        if (AppContext.context != null) {
            WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            builder.append("dvw=").append(dm.widthPixels).append("&");
            builder.append("dvh=").append(dm.heightPixels).append("&");
            builder.append("dprm=").append((int) (AppContext.context.getResources().getDisplayMetrics().density * 1000))
                    .append("&");
            // An exception from the Android ID lookup is swallowed and the query continues with
            // osv.
            try {
                builder.append("aid=")
                        .append(Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .append("&");
            } catch (Exception e) {
            }
        }
        builder.append("osv=").append(SearchSdkUtil.URLEncoder(Build.VERSION.RELEASE)).append("&");
        builder.append("im=").append(DeviceParams.imei).append("&");
        builder.append("aw=").append("a").append("&");

        return builder.toString();
    }

    /**
     * 构建点赞url
     */
    public static String buildLikeClickUrl(int pos, String dvid, LikeClickInfo clickInfo) {
        // clickInfo must be non-null; its values go into the URL without encoding.
        String guid = AppContext.GUID;
        String abver = clickInfo.abver;
        int dma = clickInfo.dma;
        int ord = clickInfo.ord;
        String req_id = clickInfo.req_id;
        String rtlid = clickInfo.req_id;
        String algInfo = clickInfo.algInfo;

        // The rand value is the GUID followed by the current time in milliseconds, so two URLs
        // built in different milliseconds differ.
        String re = AppContext.GUID + System.currentTimeMillis();
        return "http://click.videoapp.example/yrecmclick?cookie_id=" + guid + "&apt=3&pg=10&md=10&pos="
                + pos + "&dvid=" + dvid + "&abver=" + abver + "&dma=" + dma + "&ord="
                + ord + "&req_id=" + req_id + "&rtlid=" + rtlid + "&algInfo=" + algInfo
                + "&rand=" + re;
    }

    //=== 热搜榜接口 ===
    public static String buildSuggestUrl(String q, int scene, int limit) {
        // q is trimmed first, so it must be non-null; a blank query becomes empty and is sent as
        // an empty keyword.
        q = q.trim();
        String keyword = q;
        if (!TextUtils.isEmpty(q)) {
            keyword = SearchSdkUtil.URLEncoder(q).replace("+", "%20");
        }

        StringBuilder builder = new StringBuilder();
        builder.append(searchDomain).append("/rq/sn?keyword=").append(keyword)
                .append("&scene=").append(scene)
                .append("&").append(buildCommonParams("GET", "/rq/sn"))
                .append(SearchUtArgs.getSearchInterfaceParatemter(true));
        // The result limit goes out as "pl" only when positive.
        if (limit > 0) {
            builder.append("&pl=").append(limit);
        }

        appendUserType(builder);

        return builder.toString();
    }

    //=== 推荐类别接口 ===
    public static String buildRecommendCateUrl() {
        // Category request: just the signed common parameters for "/r/c", an empty format value
        // and the tracking parameters.
        StringBuilder builder = new StringBuilder();
        builder.append(searchDomain);
        builder.append("/r/c?");
        builder.append(buildCommonParams("GET", "/r/c"));
        builder.append("&format=");
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    //=== 推荐结果 ===
    public static String buildRecommendUrl(String cats, int limit) {
        // cats is appended without encoding, so callers must pass a value that is already
        // URL-safe.
        StringBuilder builder = new StringBuilder();
        builder.append(searchDomain);
        builder.append("/r/r/v2?");
        builder.append("cates=").append(cats);
        builder.append("&limit=").append(limit);
        builder.append("&").append(buildCommonParams("GET", "/r/r/v2"));
        builder.append("&format=");
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    //=== 默认推荐 ===
    public static String buildDefaultRecommendUrl() {
        // Same path and signature as buildRecommendUrl, with a fixed scene=1 in place of
        // categories and limit.
        StringBuilder builder = new StringBuilder();
        builder.append(searchDomain);
        builder.append("/r/r/v2?");
        builder.append("scene=").append(1);
        builder.append("&").append(buildCommonParams("GET", "/r/r/v2"));
        builder.append("&format=");
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    //=== 消息反馈接口 ===
    public static String buildFeedbackUrl(Context context, String aaid, String keyword, int pats, int ugc) {
        // Device and app facts are packed as "key:value" pairs joined by '|', for example
        // "|dt:pad"; the cpu entry is the core count, the "核" character, then the maximum
        // frequency.
        String appinfo = "ai:" + AppContext.clientKey
                + "|an:YA"
                + "|anw:" + DeviceParams.network
                + "|av:" + AppContext.versionName
                + "|di:" + DeviceParams.guid
                + "|do:Android"
                + "|dov:" + Build.VERSION.RELEASE
                + "|dt:" + (DeviceUtil2.isTablet(context) ? "pad" : "phone")
                + "|dn:" + Build.MODEL
                + "|sub:" + "154027001"
                + "|cpu:" + SearchSdkUtil.getNumCores() + "核" + SearchSdkUtil.getMaxCpuFreq()
                + "|memory:" + SearchSdkUtil.getTotalMemorySize(context)
                + "|memory1:" + SearchSdkUtil.getAvailableMemory(context)
                + "|skaaid:" + aaid
                + "|Skpartition:" + pats
                + "|Skugc:" + ugc;

        // The text is encoded with the platform default charset, Base64'd without line breaks and
        // then URL-encoded below, because Base64 output can contain '+', '/' and '='.
        appinfo = Base64.encodeToString(appinfo.getBytes(), Base64.NO_WRAP);
        // The data source is looked up again for each value and must exist; a guest is sent with
        // uid "0". No signature is added to this URL.
        return FEEDBACK_WEBVIEW_URL + "?page=opt&index=4&keyword="
                + SearchSdkUtil.URLEncoder(keyword)
                + "&uid=" + (ServiceLocator.getService(IYoukuDataSource.class).isLogined() ? ServiceLocator.getService(IYoukuDataSource.class).getUserId() : "0")
                + "&utdid=" + ServiceLocator.getService(IYoukuDataSource.class).getUtdid()
                + "&appinfo=" + SearchSdkUtil.URLEncoder(appinfo);
    }

    //=== 综艺搜索 ===
    public static String buildShowSearchUrl(String showIds) {
        // The show ids are appended as given, without encoding.
        StringBuilder builder = new StringBuilder(searchDomain);
        builder.append("/sm/s?");
        builder.append(buildSignedParams("GET", "/sm/s"));
        builder.append("&showid=").append(showIds);
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }

    //=== 播单搜索 ===
    public static String buildPlaylistUrl(String playlistId, String jumpType, String plType) {
        // jump_type is optional, but pl_type is always sent, so a null value becomes "null".
        StringBuilder builder = new StringBuilder(searchDomain);
        builder.append("/p/d?");
        builder.append(buildSignedParams("GET", "/p/d"));
        builder.append("&playlistid=").append(playlistId);
        if (!TextUtils.isEmpty(jumpType)) {
            builder.append("&jump_type=").append(jumpType);
        }
        builder.append("&pl_type=").append(plType);
        builder.append("&sdkver=").append(57);
        appendUserType(builder);
        return builder.toString();
    }

    //=== 节目专辑搜索 ===
    public static String buildScgPlaylistUrl(long scgId, String plType) {
        // Same "/p/d" path and signature as buildPlaylistUrl, but the album is selected by scg_id
        // instead of playlistid.
        StringBuilder builder = new StringBuilder(searchDomain);
        builder.append("/p/d?");
        builder.append(buildSignedParams("GET", "/p/d"));
        builder.append("&scg_id=").append(scgId);
        builder.append("&pl_type=").append(plType);
        builder.append("&sdkver=").append(57);
        appendUserType(builder);
        return builder.toString();
    }

    //综艺更多接口
    public static String buildShowMoreUrl(String showid, String showName, int currentPage, int cateType) {

        StringBuilder builder = new StringBuilder(searchDomain);
        builder.append("/sm/m?");
        builder.append(buildSignedParams("GET", "/sm/m"));
        // cateType 1 looks the show up by name, encoded with java.net.URLEncoder in the platform
        // default charset; any other value sends showid unencoded.
        if (cateType == 1) {
            builder.append("&showName=").append(URLEncoder.encode(showName));
        } else {
            builder.append("&showid=").append(showid);
        }
        builder.append("&pg=").append(currentPage);
        builder.append("&cateType=").append(cateType);
        builder.append(SearchUtArgs.getSearchInterfaceParatemter(false));
        appendUserType(builder);
        return builder.toString();
    }
}
