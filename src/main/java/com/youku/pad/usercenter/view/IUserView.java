/*
 * Callbacks for the user center page: loaded data as a JSON array, a failure, and the VIP caption
 * and label text to display.
 */
package com.youku.pad.usercenter.view;

import org.json.JSONArray;

public interface IUserView {

    void onError();
    void onSuccess(JSONArray data);
    void updateVip(String cpationStr , String textStr);

}
