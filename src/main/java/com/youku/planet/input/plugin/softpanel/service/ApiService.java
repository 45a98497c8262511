/*
 * Contract for loading a named API with string parameters; results arrive through ApiCallBack as
 * loadSuccess, or as onError with an ERROR_ code.
 */
package com.youku.planet.input.plugin.softpanel.service;

import java.util.Map;

public interface ApiService<T> {
    interface ApiCallBack<T> {
        int ERROR_NODATA = 0x01;
        int ERROR_NETWORK = 0x02;

        void onError(int type, String msg);

        void loadSuccess(T object);
    }

    public boolean loadApi(String apiName, Map<String, String> values, ApiCallBack<T> callBack);

    public boolean cancelApi();
}
