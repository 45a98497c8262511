/*
 * Receives the unparsed exchange reply or the request error.
 */
package com.youku.pad.player.request;

public interface IExchangeRequestListener {

    void onSuccess(String json);

    void onError(Throwable e);
}
