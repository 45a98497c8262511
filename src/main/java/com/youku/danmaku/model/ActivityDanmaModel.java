/*
 * Requests the star danmaku list for one activity id and reports the outcome to a Handler as a
 * Message. The request parameters are built in a fixed order: wrap an {"activityid": id} object,
 * turn it into a string, encode it, then sign the encoded string. A success passes through
 * attachMembers, which copies member names and avatars onto matching items, before what 10001
 * carries and what 10002 carries are decided. If the handler is null, results and failures are
 * both dropped.
 */
package com.youku.danmaku.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.dao.StarDanmaItem;
import com.youku.danmaku.dao.StarDanmaList;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.SignUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动弹幕（热点弹幕相关信息）
 */
public class ActivityDanmaModel {
    /**
     * Receives what 10001 and 10002 carry; each callback checks it for null before sending.
     */
    private Handler mHandler;

    public ActivityDanmaModel(Handler handler) {
        mHandler = handler;
    }

    public void requestActivityDanma(String activityId, final List<ActivityInfo.Members> activityMembers) {
        String message = "activityId : " + activityId;
        try {
            JSONObject activityDanmaInfo = new JSONObject();
            activityDanmaInfo.put("activityid", activityId);
            JSONObject originalRquestParams = SignUtils.wrapParams(activityDanmaInfo);

            String jsonParams = originalRquestParams.toString();
            // The sign is computed over the encoded string, so the encoded params and their sign
            // must be sent as a pair.
            jsonParams = SignUtils.encode(jsonParams);
            String signParams = SignUtils.getSign(jsonParams);
            DanmakuRequest.requestStarDanma(jsonParams, signParams,
                    new DanmakuRequest.IDanmakuCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast to StarDanmaList, so any other type would throw
                            // ClassCastException here.
                            handleResult((StarDanmaList) result);
                        }

                        public void handleResult(StarDanmaList starDanmaList) {
                            if (mHandler != null) {
                                if (starDanmaList == null) {
                                    // A null response is reported as 10002 with an empty string as
                                    // the message object.
                                    Message.obtain(mHandler, 10002, "")
                                            .sendToTarget();
                                } else {
                                    List<StarDanmaItem> items = attachMembers(starDanmaList, activityMembers);
                                    // attachMembers returns null when the response has no data or
                                    // no items, so both cases are also reported as 10002.
                                    if (DanmakuUtils2.isListEmpty(items)) {
                                        Message.obtain(mHandler, 10002, "")
                                                .sendToTarget();
                                    } else {
                                        // The list sent is the response's own list, with user
                                        // names and icons already filled in where a member
                                        // matched.
                                        Message.obtain(mHandler, 10001, items).sendToTarget();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int exceptionCode, String msg) {
                            if (mHandler != null) {
                                // Only the message text is forwarded; exceptionCode is not placed
                                // in the Message.
                                Message.obtain(mHandler, 10002, msg)
                                        .sendToTarget();
                            }
                        }
                    });

        } catch (JSONException e) {
            // A JSONException while building params is only printed, and the handler gets no
            // message.
            e.printStackTrace();
        }
    }

    /**
     * Returns the response's own item list, changed in place, or null when the list, its data or
     * its items are missing or empty. With no members, the items come back unchanged. For each
     * item with a non-empty uid, the first member whose mId equals it wins. For example, an item
     * with uid 7 and a member with mId 7 takes that member's name and image URL. If anything
     * throws inside the try, result stays null and the caller reports 10002.
     */
    private List<StarDanmaItem> attachMembers(StarDanmaList danmakuList, List<ActivityInfo.Members> activityMembers) {
        List<StarDanmaItem> result = null;

        if (danmakuList != null && danmakuList.mData != null) {
            if (!DanmakuUtils2.isListEmpty(danmakuList.mData.mStarDanmaItems)) {
                try {
                    if (!DanmakuUtils2.isListEmpty(activityMembers)) {
                        for (StarDanmaItem item : danmakuList.mData.mStarDanmaItems) {
                            if (!TextUtils.isEmpty(item.uid)) {
                                for (ActivityInfo.Members members : activityMembers) {
                                    if (item.uid.equals(members.mId)) {
                                        item.userName = members.mName;
                                        item.userIcon = members.mImageUrl;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    result = danmakuList.mData.mStarDanmaItems;
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

}
