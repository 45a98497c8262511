/*
 * Sends the room-show request: it builds a business request for the room-show API at version 1.0
 * with the show id as its only parameter, and hands the result to the given listener.
 */
package com.youku.broadchat.base.network;

import com.youku.broadchat.base.network.listener.MtopRoomListListener;
import com.youku.broadchat.base.network.request.MtopBusinessRequest;

import java.util.HashMap;

public class RoomShowApi {

    public static final String TAG = RoomShowApi.class.getSimpleName();

    /**
     * 请求直播间信息
     *
     * @param showId   直播间id
     * @param listener 回调接口
     */
    public static void requestRoomShow(String showId, MtopRoomListListener listener) {
        MtopBusinessRequest request = new MtopBusinessRequest("mtop.youku.broadchat.room.show.get", "1.0");
        HashMap<String, Object> params = new HashMap<>();
        // The show id is stored as given, so a null value is dropped later when the parameters are
        // serialized.
        params.put("showId", showId);
        request.doMtopRequest(params, listener);
    }
}
