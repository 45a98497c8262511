/*
 * Handles the finish callback of the pre-download request and tells the handler how it went, using
 * one of three empty messages. If the API succeeded, the response data is parsed into a new
 * SeriesPreData and PreCacheInfo stored in static fields of DetailDataStore. 20032005 is sent when
 * parsing yielded at least one video, and 20032007 when parsing threw or found none. 20032006 is
 * sent when the API call itself failed. The messages carry no payload, so the parsed list can only
 * be reached through those static fields.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;

import com.draralor.utils.Logger2;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesItem2;
import com.youku.phone.detail.data.SeriesPreData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 剧集预下载请求的回调
 */
public class SeriesPreCacheListener implements MtopCallback.MtopFinishListener {
    /**
     * Receives exactly one outcome message for each finished request.
     */
    private Handler handler;

    public SeriesPreCacheListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinished(MtopFinishEvent finishEvent, Object object) {
        // Stays false unless parsing returns true, so any exception while reading the data ends in
        // the failure message.
        boolean isSuccess = false;
        MtopResponse response = finishEvent.getMtopResponse();
        if (response.isApiSuccess()) {
            try {
                JSONObject jsonObject = response.getDataJsonObject();
                String result = jsonObject.toString();
                isSuccess = parseSeriesVideos(result);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
            if (isSuccess) {
                handler.sendEmptyMessage(20032005);
            } else {
                handler.sendEmptyMessage(20032007);
            }
        } else {
            handler.sendEmptyMessage(20032006);
        }
    }

    /**
     * Returns true only when the videoList array produced at least one item. The shared store
     * objects are replaced before videoList is read, so a later failure still leaves them holding
     * the title fields and no items.
     */
    public boolean parseSeriesVideos(String json) {
        boolean result = false;
        try {
            JSONObject rootObject = new JSONObject(json);
            if (rootObject != null) {
                JSONObject modelObject = rootObject.getJSONObject("model");
                DetailDataStore.preCacheData = new SeriesPreData();
                DetailDataStore.preCacheData.preDownFlagTitle = modelObject.optString("preDownFlagTitle");
                DetailDataStore.preCacheData.total = modelObject.optString("total");
                DetailDataStore.preCacheData.updateNotice = modelObject.optString("updateNotice");
                // The cache pages read the same list under preCacheInfo: its title, notice and items.
                DetailDataStore.preCacheInfo = new DetailDataStore.PreCacheInfo();
                DetailDataStore.preCacheInfo.text = DetailDataStore.preCacheData.preDownFlagTitle;
                DetailDataStore.preCacheInfo.subTitle = DetailDataStore.preCacheData.updateNotice;
                // Takes the same list object as preCacheData.videos, not a copy, so the items
                // added by the later addAll appear here as well.
                DetailDataStore.preCacheInfo.preCacheItems = DetailDataStore.preCacheData.videos;

                // 获取视频列表
                JSONArray videoListArray = modelObject.getJSONArray("videoList");
                if (videoListArray != null && videoListArray.length() > 0) {
                    List<SeriesItem2> dataTmp = new ArrayList<SeriesItem2>();
                    for (int i = 0; i < videoListArray.length(); i++) {
                        JSONObject item = videoListArray.getJSONObject(i);
                        SeriesItem2 video = new SeriesItem2();
                        video.category = item.optString("category");
                        video.playVV = item.optString("playVV");
                        video.releaseDate = item.optString("releaseDate");
                        video.showId = item.optString("showId");
                        video.showName = item.optString("showName");
                        video.stage = item.optString("stage");
                        video.thumb = item.optString("thumb");
                        video.title = item.optString("title");
                        video.type = item.optString("type");
                        // optBoolean yields false when the key is absent or not a boolean.
                        video.preDownFlag = item.optBoolean("preDownFlag");
                        // The cache panel reads the pre-download flag as canDownload.
                        video.canDownload = video.preDownFlag;
                        dataTmp.add(video);
                    }
                    if (dataTmp.size() > 0) {
                        DetailDataStore.preCacheData.videos.addAll(dataTmp);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is logged here and the method returns false.
            Logger2.e("MTOPSeriesPreCacheListener", "ParseJson#parseSeriesVideoDataInfo()", e);
        }
        return result;
    }
}
