/*
 * Receives a plugin's loaded cells as a JSON array, or an error notice.
 */
package com.youku.pad.player.module.bottom;

import org.json.JSONArray;

public interface IRequestCallback {
    void onSuccess(JSONArray params);

    void onError();
}
