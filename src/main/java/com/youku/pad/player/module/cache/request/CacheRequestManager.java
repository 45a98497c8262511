/*
 * Builds and sends two kinds of MTOP requests for the cache feature through a lazily created
 * singleton. The first is a cancel request via MtopPreloadRequest, whose reply goes to a
 * PreloadListener bound to the handler stored by setHandler. The second is a download-streams
 * request via MtopDownloadStreamsRequest, whose reply a DownloadStreamsListener turns into
 * messages for the caller's handler. Call setHandler before cancelPreload, because the listener
 * receives whatever handler is stored when the call is made.
 */
package com.youku.pad.player.module.cache.request;

import android.os.Handler;

import com.draralor.utils.Logger2;
import com.youku.analytics.payload.ReportInfo;
import com.youku.phone.detail.http.listener.PreloadListener;
import com.youku.phone.detail.http.request.MtopDownloadStreamsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CacheRequestManager {

    public static final String TAG = CacheRequestManager.class.getSimpleName();

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile CacheRequestManager instance = null;

    private Handler handler;

    public static CacheRequestManager getInstance() {
        if (instance == null) {
            synchronized (CacheRequestManager.class) {
                if (instance == null) {
                    instance = new CacheRequestManager();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void cancelPreload(String vid,String showid, String ev) {
        MtopBaseLoadRequest request = new MtopPreloadRequest();
        HashMap<String, Object> params = new HashMap<>();
        params.put("did", vid);
        params.put("showid", showid);
        params.put("layout_ver", "100000");
        params.put("debug", "0");
        // API_NAME is a static field, so this line switches every later MtopPreloadRequest to the
        // cancel API until something sets it again. It must run before doMtopRequest, which reads
        // it.
        MtopPreloadRequest.API_NAME = MtopPreloadRequest.API_NAME_CANCEL;

        request.doMtopRequest(params, new PreloadListener(handler,ev));
    }

    /**
     * 请求视频下载列表
     */
    public void requestDownloadStreams(String vid, Handler mHandler) {
        com.youku.phone.detail.http.request.MtopBaseLoadRequest request = new MtopDownloadStreamsRequest();
        DownloadStreamsListener listener = new DownloadStreamsListener(mHandler);
        request.doMtopRequest(buildEncodedParams(vid), listener);
    }

    /**
     * Percent-encodes each value as UTF-8, and a null vid becomes an empty id. If encoding throws,
     * the returned map holds only the entries put before the failure, and the error is logged.
     */
    private HashMap<String, Object> buildEncodedParams(String vid) {
        HashMap<String, Object> params = new HashMap<>();
        ReportInfo reportInfo = new ReportInfo();
        String systemInfo = reportInfo.toString();

        try {
            params.put("id", URLEncoder.encode((vid == null ? "" : vid), "UTF-8"));
            params.put("system_info", URLEncoder.encode(systemInfo, "UTF-8"));
            params.put("device", URLEncoder.encode("ANDROID", "UTF-8"));
            params.put("layout_ver", URLEncoder.encode("100000", "UTF-8"));
            params.put("debug", URLEncoder.encode("0", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger2.e(TAG, "generateUrl failed.", e);
        }
        return params;
    }
}
