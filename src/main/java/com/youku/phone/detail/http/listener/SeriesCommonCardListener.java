/*
 * Handles the mtop response for a series episode card. The items are parsed into a
 * SeriesVideoDataInfo and copied into the shared DetailDataStore.mSeriesVideoDataInfo. The shared
 * object is registered under the card's component id in DetailDataStore.seriesDataInfoMap, and its
 * episode list in CardCache.seriesVideosMap. The Handler then gets the parsed data. Any exception
 * on the success path leads to the same 20032003 message as an API failure.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.detail.api.cache.CardCache;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;

import java.util.ArrayList;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesCommonCardListener implements MtopCallback.MtopFinishListener {

    private Handler handler;

    public SeriesCommonCardListener(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse response = mtopFinishEvent.getMtopResponse();
        if (response.isApiSuccess()) {
            try {
                // Never null. Bad JSON yields an object with whatever fields were read before the
                // error.
                SeriesVideoDataInfo videoDataInfo = parseSeriesVideoDataInfo2(response.getDataJsonObject().toString());

                // 更改数据
                DetailDataStore.mSeriesVideoDataInfo.setData(videoDataInfo);

                // 0 means no component of type 3 was found, and then both maps are left untouched.
                long componentId = DetailUtil.getComponentIdByType(3);

                if(componentId != 0) {
                    // Both maps hold references to the shared object and its list, so later
                    // changes to mSeriesVideoDataInfo show through them.
                    DetailDataStore.seriesDataInfoMap.put(componentId, DetailDataStore.mSeriesVideoDataInfo);
                    CardCache.seriesVideosMap.put(componentId, DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
                }

                // The message carries the freshly parsed object, not the shared one.
                handler.obtainMessage(20032009, videoDataInfo).sendToTarget();
            } catch (Exception e) {
                // For example, a null DetailDataStore.mSeriesVideoDataInfo throws
                // NullPointerException at setData and ends up here, sending 20032003.
                e.printStackTrace();
                handler.obtainMessage(20032003).sendToTarget();
            }

        }else{
            // 请求失败
            handler.obtainMessage(20032003).sendToTarget();
        }
    }

    /**
     * 解析剧集信息
     */
    private SeriesVideoDataInfo parseSeriesVideoDataInfo2(String content) {
        // The episode list is set only after the whole loop runs, so an error partway through
        // leaves it empty while total and order stay set.
        SeriesVideoDataInfo dataInfo = new SeriesVideoDataInfo();

        try {
            JSONObject jsonObject = new JSONObject(content);
            dataInfo.total = jsonObject.optInt("totalEpisode");
            dataInfo.order = jsonObject.optString("order");

            JSONArray array = jsonObject.optJSONArray("items");
            // A missing or empty items array leaves the episode list as the new object had it.
            if (array != null) {
                int len = array.length();
                if(len > 0) {
                    ArrayList<SeriesVideo> list = new ArrayList<SeriesVideo>();
                    SeriesVideo seriesVideo;

                    JSONObject object;
                    for (int i=0; i<len; i++) {
                        object = array.optJSONObject(i);

                        if (object != null) {
                            seriesVideo = new SeriesVideo();
                            // The "img" value fills both image fields, and "stage" below fills
                            // both show_videostage and stage_seq.
                            seriesVideo.img = object.optString("img");
                            seriesVideo.imgUrl = object.optString("img");
                            seriesVideo.publicType = object.optString("publicType");
                            seriesVideo.show_videostage = object.optString("stage");
                            seriesVideo.total_pv_fmt = object.optString("subtitle");
                            seriesVideo.title = object.optString("title");
                            seriesVideo.videoId = object.optString("videoid");
                            seriesVideo.spm = object.optString("spm");
                            seriesVideo.scm = object.optString("scm");
                            seriesVideo.arg1 = object.optString("arg1");
                            seriesVideo.trackInfo = object.optString("trackInfo");

                            seriesVideo.stage_seq = object.optString("stage");

                            //videoSize
                            seriesVideo.videoSize = object.optLong("videoSize");
                            seriesVideo.videoSizeHD = object.optLong("videoSizeHD");
                            seriesVideo.videoSizeHD2 = object.optLong("videoSizeHD2");
                            seriesVideo.videoSize1080P=object.optLong("videoSize1080");

                            //mark
                            JSONObject markObject = object.optJSONObject("mark");
                            // Each mark type sets a single flag. An empty type is skipped, and an
                            // unknown one is only logged.
                            if (markObject != null) {
                                String markType = markObject.optString("type");
                                if (!TextUtils.isEmpty(markType)) {
                                    switch (markType) {
                                        case "NEW":
                                            seriesVideo.is_new = true;
                                            break;
                                        case "PAY":
                                            seriesVideo.pay_state = 1;
                                            break;
                                        case "TRAILER":
                                            seriesVideo.is_trailer = true;
                                            break;
                                        case "FEATURE":
                                            seriesVideo.isFrature = true;
                                            break;
                                        case "KID_EDU":
                                            seriesVideo.isKidEdu=true;
                                            break;
                                        default:
                                            Logger2.e("unknown mark type");
                                            break;
                                    }
                                }
                            }

                            list.add(seriesVideo);
                        }
                    }

                    // Clearing first makes the list hold exactly this response's episodes.
                    dataInfo.getSeriesVideos().clear();
                    dataInfo.getSeriesVideos().addAll(list);
                }
            }
        } catch (Exception e) {
            Logger2.e("MTOPSeriesCommonCardListener", "ParseJson#parseSeriesVideoDataInfo()", e);
        }

        return dataInfo;
    }
}
