/*
 * Callbacks a page view implements so HomePresenter can report page-1 results, later pages,
 * errors, empty data and filter tags.
 */
package com.youku.pad.home.bizs.channelpage.view;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.home.domain.model.TagList;

import org.json.JSONArray;

public interface IHomeView {
    void onSuccess(JSONArray jsonArray);
    void onLoadMoreSuccess(JSONArray jsonArray, boolean hasNext, AsyncPageLoader.LoadedCallback callback);
    void onError();
    void onNoData();
    void updateFilter(TagList item);
}
