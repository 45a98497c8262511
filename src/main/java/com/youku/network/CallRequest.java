/*
 * Holds the mutable settings for a single network request: generic HTTP fields such as URL, host,
 * IP, timeouts, method, charset, headers and params, alongside fields for the mtop path such as
 * API name, version, JSON data and an Mtop instance. The defaults are 10000 for every timeout,
 * GET, UTF-8, redirects on and two retries. The YoukuCall builder fills one instance, then hands
 * the same object to the filter chain and to the chosen call implementation's prepare step. Most
 * collection getters return the live maps, so a caller can change the request through them.
 */
package com.youku.network;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * 每条请求包含的配置信息
 */
public class CallRequest {
    private String bizCode;
    private String host;
    private String ip;
    private String url;
    /**
     * Timeouts are in milliseconds, since YoukuHttpRequest passes its *_millis fields here, so
     * each 10000 default is ten seconds.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    /**
     * The string method and methodEnum both start as GET, but setMethod changes only this string
     * and leaves methodEnum as it was.
     */
    private String method = "GET";
    private String charset = "UTF-8";
    // 默认重定向
    private boolean autoRedirect = true;
    // 最大重试次数
    private int retryTimes = 2;

    /**
     * The map starts empty and is never null unless replaced; addHeader puts into it, so a second
     * value under the same name replaces the first.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * setParams replaces this reference outright, so passing null here leaves getParams returning
     * null.
     */
    private Map<String, String> params = new HashMap<>();
    private String extraPayload;
    private boolean needSession;

    private String apiName;
    private String version;
    /**
     * Starts as an empty JSON object, so a request that never calls setData still carries valid
     * JSON.
     */
    private String data = "{}";
    private boolean needEcode;
    private Map<String, String> dataParams;
    private ProtocolEnum protocol;
    private String customDomain;
    private String ttid;
    private String envTag;
    private String openAppKey;
    private String accessToken;
    private boolean switchOn;
    private boolean useCache;
    private Mtop mtop;
    /**
     * Filled one entry at a time through addExtraParam; getExtraParams hands out this same map.
     */
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * There is no adder for this map, so callers fill it through the live map that getExtraHeaders
     * returns.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    private Interceptor interceptor;
    /**
     * 最大重试次数,默认两次
     */
    private int maxRetryCount = 2;

    private int writeTimeout = 10000;
    private int socketTimeout = 10000;
    private MethodEnum methodEnum = MethodEnum.GET;
    /**
     * -1未设置
     */
    private int priority = -1;


    /**
     * Each call returns a fresh instance with all of the defaults above; nothing is shared between
     * instances.
     */
    public static CallRequest create() {
        return new CallRequest();
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * HashMap semantics apply: addHeader("Cookie", a) followed by addHeader("Cookie", b) leaves
     * only b.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The caller's map is stored without a copy, so later edits the caller makes to it show up in
     * this request.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    public void setExtraPayload(String extraPayload) {
        this.extraPayload = extraPayload;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getCustomDomain() {
        return customDomain;
    }

    public String getTtid() {
        return ttid;
    }

    public String getEnvTag() {
        return envTag;
    }

    public int getPriority() {
        return priority;
    }

    public String getOpenAppKey() {
        return openAppKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    /**
     * @return apiName与version拼接后转为小写，任一为空时返回null
     */

    public String getKey() {
        // If either apiName or version is blank, for example a version that was never set, there
        // is no key and the method returns null.
        if (StringUtils.isBlank(apiName) || StringUtils.isBlank(version)) {
            return null;
        }

        // Both parts go to mtopsdk's StringUtils, which joins them and lowercases the result, so
        // differently cased API names give the same key.
        return StringUtils.concatStr2LowerCase(apiName,
                version);
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void addExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * This returns the live map itself, which makes it the only way to add extra headers.
     */
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public MethodEnum getMethodEnum() {
        return methodEnum;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
