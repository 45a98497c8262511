/*
 * Declares the exchange call; it has no version annotation and emits the raw reply String.
 */
package com.youku.pad.player.presenter;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.QueryMap;

import io.reactivex.Observable;

import java.util.HashMap;

public interface ExchangeService {

    @API("mtop.alidme.vserve.ticket.exchange")
    Observable<String> api(@QueryMap HashMap<String, String> params);
}
