package com.youku.phone.freeflow.callback;

import com.youku.network.Callback;
import com.youku.network.NetworkResponse;

/**
 * 免流接口的回调：2xx的响应交给onSuccess（响应体文本），其余交给onFail。
 */
public abstract class FreeFlowCallback implements Callback {

    @Override
    public void onFinish(NetworkResponse response) {
        if (response == null) {
            onFail(-1, "no response");
            return;
        }
        int code = response.getResponseCode();
        byte[] data = response.getBytedata();
        if (response.isCallSuccess() && code >= 200 && code < 300) {
            onSuccess(code, data == null ? "" : new String(data));
        } else {
            onFail(code, data == null ? "" : new String(data));
        }
    }

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFail(int statusCode, String errorMsg);
}
