/*
 * Callbacks through which page loads report back: a full first page, more cards for the page or
 * for one card, a new title, and the error and no-data states.
 */
package com.youku.pad.home.bizs.subchannel.view;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.home.bizs.subchannel.model.SubChannelResult;

import org.json.JSONArray;

public interface IHomeSubChannelView {
    void updatePageTitle(String pageTitle);

    void onSuccess(SubChannelResult subChannelResult);

    void onError();

    void onLoadMorePageSuccess(JSONArray cards, boolean hasMore, AsyncPageLoader.LoadedCallback callback);

    void onLoadMoreItemSuccess(JSONArray cards, boolean hasMore, AsyncPageLoader.LoadedCallback callback);

    void onNoData();
}
