/*
 * Builds parameter maps for the detail page's MTOP requests and sends each through a new request
 * object whose listener reports back to the caller's Handler. Each request method creates a fresh
 * request and map and fills it with the device tag, the debug value and, for most calls, a
 * ReportInfo system string and a layout version. It then calls doMtopRequest once, except where a
 * guard flag or an empty id stops it. Several methods read or set static state held elsewhere:
 * DetailDataStore for component data and preload loading state, and flags on
 * MTOPSeriesDescListener, MTOPDownloadFlagListener and SeriesVideoManager. Values are URL-encoded
 * with UTF-8 for the series-common and series-description calls and most keys of the general call,
 * and are passed as given for the rest.
 */
package com.youku.phone.detail.http;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.Logger2;
import com.youku.analytics.payload.ReportInfo;
import com.youku.phone.detail.dao.SeriesVideoManager;
import com.youku.phone.detail.data.ComponentInfo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.http.listener.MTOPDownloadFlagListener;
import com.youku.phone.detail.http.listener.MTOPSeriesDescListener;
import com.youku.phone.detail.http.listener.PreloadListener;
import com.youku.phone.detail.http.listener.SeriesCommonCardListener;
import com.youku.phone.detail.http.listener.SeriesPreCacheListener;
import com.youku.phone.detail.http.listener.SlitCardListener;
import com.youku.phone.detail.http.request.MtopBaseLoadRequest;
import com.youku.phone.detail.http.request.MtopDownloadFlagRequest;
import com.youku.phone.detail.http.request.MtopGeneralRequest;
import com.youku.phone.detail.http.request.MtopPreCacheRequest;
import com.youku.phone.detail.http.request.MtopPreloadRequest;
import com.youku.phone.detail.http.request.MtopSeriesCommonRequest;
import com.youku.phone.detail.http.request.MtopSeriesDescRequest;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.series.download.DownloadFlagByVidListener;
import com.youku.service.network.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DetailHttpManager {

    /**
     * Single shared instance; volatile so the double-checked creation in getInstance hands other
     * threads a fully built object.
     */
    private static volatile DetailHttpManager instance;
    private volatile boolean isRunning = false;

    public static DetailHttpManager getInstance() {
        // The unlocked first check skips synchronization once the instance exists; the second
        // check inside the lock keeps two racing threads from each creating one.
        if (instance == null){
            synchronized (DetailHttpManager.class) {
                if (instance == null) {
                    instance = new DetailHttpManager();
                }
            }
        }

        return instance;
    }

    public void setRunning(boolean value) {
        if(Logger2.DEBUG){
            String message = "setRunning() - isRunning:" + value;
        }
        isRunning = value;
    }

    //请求SeriesCommon接口
    public void requestSeriesCommon(String vid, final Handler handler) {
        MtopBaseLoadRequest request = new MtopSeriesCommonRequest();
        // The vid becomes the id key; a null vid is sent as an empty value.
        HashMap<String, Object> params = buildEncodedParams(vid);
        request.doMtopRequest(params, new SeriesCommonCardListener(handler));
    }

    //执行请求
    public void requestGeneral(long componentId, String vid, String showId, Handler handler) {
        MtopBaseLoadRequest request = new MtopGeneralRequest();
        // Passes isSearch false, so the SEARCH root and outStationSiteId are never added for this
        // call.
        HashMap<String, Object> params = buildGeneralParams(componentId, vid, showId, false, "");
        request.doMtopRequest(params, new SlitCardListener(handler));
    }

    //构建请求主cms接口的请求参数
    private HashMap<String, Object> buildGeneralParams(long componentId, String vid, String showId, boolean isSearch, String outStationSiteId) {
        HashMap<String, Object> cmsParams = new HashMap<>();

        // When AppUtils.isHexId20 accepts the vid, it is cleared, so video_id is sent empty.
        if(!TextUtils.isEmpty(vid) && AppUtils.isHexId20(vid)){
            vid = "";
        }

        ReportInfo reportInfo = new ReportInfo();
        String systemInfo = reportInfo.toString();

        // These values pass through encode, which turns null or empty into an empty string;
        // componentId 12, for example, is sent as "12".
        cmsParams.put("component_id", encode(String.valueOf(componentId)));
        cmsParams.put("video_id", encode(vid == null ? "" : vid));
        cmsParams.put("show_id", encode(showId == null ? "" : showId));
        cmsParams.put("system_info", encode(systemInfo));
        cmsParams.put("device", encode("ANDROID"));
        cmsParams.put("layout_ver", encode("100000"));
        cmsParams.put("debug", encode("0"));
        cmsParams.put("item_page_no", encode("0"));

        JSONObject cmsParamsExtra = new JSONObject();
        String pvUserType = getVipFlag();
        cmsParamsExtra.put("isVip", pvUserType);
        if (isSearch) {
            cmsParamsExtra.put("outStationSiteId", outStationSiteId);
            // root and the extra JSON text are stored without URL encoding, unlike the other keys.
            cmsParams.put("root", "SEARCH");
        }
        cmsParams.put("extra", cmsParamsExtra.toJSONString());

        JSONObject biData = new JSONObject();
        // abtestMark is read from the shared DetailDataStore.detailInfo, which has to be set
        // before this runs.
        biData.put("abtestMark", DetailDataStore.detailInfo.abtestMark);
        String moduleTitle = "", moduleId = "";
        // Module title and id stay empty when the component has no entry in
        // DetailDataStore.componentInfoMap.
        ComponentInfo componentInfo = findComponentInfo(componentId);
        if (componentInfo != null) {
            moduleTitle = componentInfo.moduleTitle;
            moduleId = componentInfo.moduleId;
        }
        biData.put("moduleTitle", moduleTitle);
        // moduleIndex is the list position counted from 1, or "0" when the component isn't listed.
        biData.put("moduleIndex", String.valueOf(getComponentIndex(componentId)));
        biData.put("moduleId", moduleId);
        cmsParams.put("bi_data", encode(biData.toJSONString()));

        return cmsParams;
    }

    private ComponentInfo findComponentInfo(long componentId) {
        // Scans the keys, comparing each Long by value, and returns the entry for the first key
        // equal to componentId; returns null when none matches.
        for (Long key : DetailDataStore.componentInfoMap.keySet()) {
            if (componentId == key) {
                return DetailDataStore.componentInfoMap.get(key);
            }
        }
        return null;
    }

    private String getVipFlag() {
        // isVip is "1" for VIP users and "0" otherwise.
        return DetailUtil.isVipUser() ? "1" : "0";
    }

    //获取组件位置index
    public int getComponentIndex(long componentId) {
        // Returns 0 for a null or empty list and for an id that isn't found; otherwise the
        // position counted from 1, so a component at list index 2 yields 3.
        if(DetailDataStore.componentList == null || DetailDataStore.componentList.isEmpty()){
            return 0;
        }

        for(int i = 0, size = DetailDataStore.componentList.size(); i < size; i++){
            if(DetailDataStore.componentList.get(i).componentId == componentId){
                return i + 1;
            }
        }
        return 0;
    }

    public void requestSeriesDesc(String vid, String pageNo, final Handler handler) {
        // A static flag on MTOPSeriesDescListener gates description requests: while it is true
        // this call does nothing. It is set right after the request is sent and stays set until
        // other code clears it.
        if(!MTOPSeriesDescListener.isRequesting) {
            MtopBaseLoadRequest request = new MtopSeriesDescRequest();
            HashMap<String, Object> params = new HashMap<>();
            ReportInfo reportInfo = new ReportInfo();
            String systemInfo = reportInfo.toString();

            params.put("video_id", encode(vid == null ? "" : vid));
            params.put("system_info", encode(systemInfo));
            params.put("device", encode("ANDROID"));
            params.put("layout_ver", encode("100000"));
            params.put("debug", encode("0"));
            // encode maps a null or empty pageNo to an empty page_no.
            params.put("page_no", encode(pageNo));

            request.doMtopRequest(params, new MTOPSeriesDescListener(handler));
            MTOPSeriesDescListener.isRequesting = true;
        }
    }

    /**
     * 发送预约请求
     */
    public void requestSubscribe(final String did, final String showId, final String tag, String channelStr, Handler hand) {
        // Subscribe and cancel differ only in the API name given to the request; their parameters
        // are put unencoded.
        MtopBaseLoadRequest request = new MtopPreloadRequest("mtop.tudou.subscribe.service.subscribe.cache.create");
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", did);
        params.put("showid", showId);
        params.put("layout_ver", "100000");
        // The loading state is set only when DetailDataStore.preloadInfo is non-null; otherwise
        // only the request is sent.
        params.put("debug", "0");
        // 控制显示加载动画
        if (DetailDataStore.preloadInfo != null)
            DetailDataStore.preloadInfo.isLoading = true;
        // 发送请求
        request.doMtopRequest(params, new PreloadListener(hand, tag, channelStr));
    }

    /**
     * 发送取消预约请求
     */
    public void requestCancelSubscribe(final String did, final String showId, final String tag, String channelStr, Handler hand) {
        // Same flow as requestSubscribe but with the cancel API; PreloadListener receives the same
        // tag and channelStr in both cases.
        MtopBaseLoadRequest request = new MtopPreloadRequest("mtop.tudou.subscribe.service.subscribe.cache.cancel");
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", did);
        params.put("showid", showId);
        params.put("layout_ver", "100000");
        params.put("debug", "0");
        // 控制显示加载动画
        if (DetailDataStore.preloadInfo != null)
            DetailDataStore.preloadInfo.isLoading = true;
        // 发送请求
        request.doMtopRequest(params, new PreloadListener(hand, tag, channelStr));
    }

    public void requestDownloadFlag(String showId, String order, boolean initDownloadFlag, int requestAllFlag, int maxonceFlag, Handler thisHandler) throws UnsupportedEncodingException{
        MtopBaseLoadRequest request = new MtopDownloadFlagRequest();
        HashMap<String, Object> params = new HashMap<String, Object>();
        ReportInfo reportInfo = new ReportInfo();
        params.put("id", showId);
        params.put("system_info", reportInfo.toString());
        params.put("device", "ANDROID");
        params.put("debug", "0");
        params.put("order", order);
        // SeriesVideoManager.isRequestFlag is raised before the request starts. The listener
        // receives initDownloadFlag, requestAllFlag and maxonceFlag unchanged.
        SeriesVideoManager.isRequestFlag = true;

        request.doMtopRequest(params, new DownloadFlagByVidListener(thisHandler, initDownloadFlag, requestAllFlag, maxonceFlag));
    }

    public void requestDownloadFlagPage(String showId, String maxonceFormat, String vid, String order, boolean initDownloadFlag, Handler thisHandler) throws UnsupportedEncodingException{
        MtopBaseLoadRequest request = new MtopDownloadFlagRequest();
        HashMap<String, Object> params = new HashMap<String, Object>();
        ReportInfo reportInfo = new ReportInfo();
        String systemInfo = reportInfo.toString();

        // A non-empty vid replaces showId as the id sent; showId "s" with vid "v" requests id "v".
        if (!TextUtils.isEmpty(vid)) {
            showId = vid;
        }

        params.put("id", showId);
        params.put("system_info", systemInfo);
        params.put("device", "ANDROID");
        params.put("debug", "0");
        params.put("page_no", maxonceFormat);
        params.put("order", order);
        // pageParam is stored statically even when the request below is skipped.
        MTOPDownloadFlagListener.pageParam = maxonceFormat;
        // When both showId and vid are empty, no request is sent and isRequestFlag is left
        // unchanged.
        if (!TextUtils.isEmpty(showId)) {
            SeriesVideoManager.isRequestFlag = true;
            request.doMtopRequest(params, new MTOPDownloadFlagListener(thisHandler, initDownloadFlag));
        }
    }

    public void requestPreCache(String extra, Handler thisHandler) throws UnsupportedEncodingException {
        MtopBaseLoadRequest request = new MtopPreCacheRequest();
        HashMap<String, Object> params = new HashMap<String, Object>();
        ReportInfo reportInfo = new ReportInfo();
        String systemInfo = reportInfo.toString();

        params.put("system_info", systemInfo);
        // The caller's extra string is sent unencoded as the id key.
        params.put("id", extra);
        params.put("device", "ANDROID");
        params.put("debug", "0");
        request.doMtopRequest(params, new SeriesPreCacheListener(thisHandler));
    }

    private HashMap<String, Object> buildEncodedParams(String vid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        ReportInfo reportInfo = new ReportInfo();
        String system_info = reportInfo.toString();
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the keys already put would remain and the rest would be missing.
        try {
            params.put("id", URLEncoder.encode(vid == null ? "" : vid, "UTF-8"));
            params.put("system_info", URLEncoder.encode(system_info, "UTF-8"));
            params.put("device", URLEncoder.encode("ANDROID", "UTF-8"));
            params.put("layout_ver", URLEncoder.encode("100000", "UTF-8"));
            params.put("debug", URLEncoder.encode("0", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger2.e("HttpDataRequestManager", "generateUrl failed.", e);
        }
        return params;
    }

    private static String encode(String value) {
        // Null and empty input give an empty string, and so does an encoding failure, after its
        // stack trace is printed.
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
