// Stand-in for the Phenix image SDK: the network loader that fetches the bytes of an image URL.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    void connectTimeout(int ms);

    void readTimeout(int ms);

    Future<?> load(String url, Map<String, String> extras, FinishCallback callback);

    interface FinishCallback {
        void onFinished(ResponseData data);

        void onError(Exception e);
    }
}
