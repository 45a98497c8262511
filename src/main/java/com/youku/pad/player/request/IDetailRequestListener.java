/*
 * Receives the parsed detail JSON or the error that stopped the request.
 */
package com.youku.pad.player.request;

import org.json.JSONObject;

public interface IDetailRequestListener {

    void onSuccess(JSONObject jsonObject);

    void onError(Throwable e);
}
