/*
 * Listener for YkNetRequestCallback results: parsed object, raw response and text, or an error
 * code.
 */
package com.youku.lorravio.base.net;

import java.util.Map;

public interface NetRequestCallback {
    public void onSuccess(Object result, Object response, String dataStr,
                          Map<String, Object> extras);

    public void onFailed(int errorCode, Object response,
                         Map<String, Object> extras);
}
