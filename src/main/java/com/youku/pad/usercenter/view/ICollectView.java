/*
 * Callbacks that deliver collection data as a JSON array or report a failure.
 */
package com.youku.pad.usercenter.view;

import org.json.JSONArray;

public interface ICollectView {

    void onSuccess(JSONArray data);
    void onError();
}
