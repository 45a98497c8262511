/*
 * Fetches a script list through the SDK's HTTP adapter and hands the result to a view.
 * requestScripts sends the caller's params and registers this presenter as the callback. callBack
 * parses a 200 response with a non-empty JSON body into VICScriptListVO and passes it to the view
 * with the response. In every other case, including a null response, the view gets null data.
 */
package com.youku.vic.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.model.HttpRequest;
import com.youku.vic.container.adapters.model.HttpResponse;
import com.youku.vic.container.adapters.callback.VICHttpCallBack;
import com.youku.vic.container.adapters.protocol.VICHttpRequestProtocol;
import com.youku.vic.network.vo.VICScriptListVO;
import com.youku.vic.presenter.view.VICPresenterView;

import java.util.Map;

public class ScriptListPresenter implements VICHttpCallBack{
    /**
     * May be null; both callback paths check it before use.
     */
    protected VICPresenterView view;

    public ScriptListPresenter(VICPresenterView view) {
        this.view = view;
    }

    public void requestScripts(Map<String, Object> params) {
        HttpRequest request = new HttpRequest();
        request.apiName = "mtop.youku.pisp.video.scripts.get";
        request.version = "1.0";
        request.enableCache = false;
        request.params = params;

        VICHttpRequestProtocol httpRequestProtocol = VICSdk.getAdapterManager().getAdapter(VICHttpRequestProtocol.class);
        httpRequestProtocol.asyncRequest(request, this);
    }


    @Override
    public void callBack(HttpResponse response) {
        // A null response, a code other than 200 or an empty body all fall through to the
        // null-data call below.
        if (response != null && response.httpResponseCode == 200) {
            TLog.logd("YoukuVICSDK","YoukuVICSDK--MTOP-CALLBACK--"+response.httpResponseCode);
            if (!TextUtils.isEmpty(response.dataJson)) {
                VICScriptListVO vo = JSON.parseObject(response.dataJson, VICScriptListVO.class);
                if (view != null) {
                    view.onLoadComplete(vo, response);
                }
                // Returning here keeps the view from getting a second call with null data.
                return;
            }
        }
        if (view != null) {
            view.onLoadComplete(null, response);
        }
    }
}
