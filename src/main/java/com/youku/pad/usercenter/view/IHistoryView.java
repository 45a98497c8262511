/*
 * Callbacks for history loading: a JSON array on success, a failure, an empty result, or a request
 * to reset its manager.
 */
package com.youku.pad.usercenter.view;

import org.json.JSONArray;

public interface IHistoryView {

    void onSuccess(JSONArray data);

    void onError();

    void onNoData();

    void resetManager();
}
