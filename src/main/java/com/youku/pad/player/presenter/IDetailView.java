/*
 * Receives parsed header info and the two tab arrays, or a failure with no details.
 */
package com.youku.pad.player.presenter;

import com.youku.pad.player.model.ShowVideoInfo;

import org.json.JSONArray;

public interface IDetailView {

    void onSuccess(ShowVideoInfo item, JSONArray bottomJSONArray, JSONArray recommendJSONArray);

    void onError();
}
