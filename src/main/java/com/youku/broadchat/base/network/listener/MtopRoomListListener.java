/*
 * Receives the asynchronous result of a room request and turns it into a RoomListResponseDO on the
 * main thread. onFinished checks for API success, parses the response data with parseRoomList, and
 * then posts the stored result to the RoomListCallback. parseRoomList reads three fields one after
 * another, each guarded by its own try, so one bad field does not discard the others.
 */
package com.youku.broadchat.base.network.listener;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.youku.broadchat.base.util.Logger2;
import com.youku.broadchat.base.network.vo.BaseResponseDO;
import com.youku.broadchat.base.network.vo.RoomListResponseDO;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;

import org.json.JSONObject;

public class MtopRoomListListener implements MtopCallback.MtopFinishListener {

    private RoomListCallback callback;
    /**
     * Holds the last parsed result, and survives between calls because it is a field, not a local.
     */
    private RoomListResponseDO roomResponse;

    public MtopRoomListListener(RoomListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        // A missing event, a missing response or a non-success API result all skip parsing, so
        // roomResponse keeps its previous value, which is null if no call has succeeded yet.
        if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null
                && mtopFinishEvent.getMtopResponse().isApiSuccess()) {
            JSONObject data = mtopFinishEvent.getMtopResponse().getDataJsonObject();
            Logger2.v("MtopRoomListListener", "response=" + data.toString());
            roomResponse = parseRoomList(data);
        } else {
            Logger2.e("MtopRoomListListener", "response fail");
        }
        // Posts to the main looper so that onResult always runs on the UI thread, whichever thread
        // the network callback arrived on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(roomResponse);
                }
            }
        });
    }


    /**
     * Never returns null: it falls back to an empty object with resultCode null and timeStamp 0
     * when data, resultCode or timeStamp are missing or malformed.
     */
    private RoomListResponseDO parseRoomList(JSONObject jsonObject) {
        long timeStamp = 0;
        RoomListResponseDO roomList = null;
        BaseResponseDO.ResultCode resultCode = null;
        try {
            roomList = JSON.parseObject(jsonObject.getString("data"),
                    RoomListResponseDO.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            resultCode = JSON.parseObject(jsonObject.getString(
                    "resultCode"), BaseResponseDO.ResultCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            timeStamp = jsonObject.getLong("timeStamp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Creates an empty holder when data failed to parse, so the result code and time stamp can
        // still be attached.
        if (roomList == null) {
            roomList = new RoomListResponseDO();
        }
        roomList.resultCode = resultCode;
        roomList.timeStamp = timeStamp;
        return roomList;
    }


    public interface RoomListCallback {
        void onResult(RoomListResponseDO roomList);
    }

}
