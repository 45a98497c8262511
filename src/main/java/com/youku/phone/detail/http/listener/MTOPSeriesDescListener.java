/*
 * Loads pages of episode descriptions. onScroll asks DetailHttpManager for the next page when the
 * list nears its end, and onFinished parses the response into DetailDataStore.aliStarDataInfo and
 * notifies the Handler. Paging state is aliStarDataInfo.currentPage and total, which each parsed
 * response overwrites. onScroll requests only while the static isRequesting is false, and
 * onFinished clears it after every response.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;
import android.widget.AbsListView;

import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailHttpManager;

import java.util.ArrayList;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTOPSeriesDescListener implements AbsListView.OnScrollListener, MtopCallback.MtopFinishListener {

    private static final String TAG = "MTOPSeriesDescListener";


    /**
     * Static, so all instances and list views share one in-flight guard.
     */
    public static boolean isRequesting = false;

    private Handler handler = null;


    public MTOPSeriesDescListener(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
        MtopResponse response = mtopFinishEvent.getMtopResponse();
        if (response.isApiSuccess()) {
            final JSONObject jsonObject = response.getDataJsonObject();
            // Without a target store the parsed data is dropped and the Handler gets 2005, the
            // same code as a failure.
            if (DetailDataStore.aliStarDataInfo != null) {
                // parseAliStarCardInfo returns null for an empty episode array, and that null is
                // passed to setData.
                DetailDataStore.aliStarDataInfo.setData(parseAliStarCardInfo(jsonObject));
                if (handler != null) {
                    handler.sendEmptyMessage(2004);
                }
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(2005);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(2005);
            }
        }

        isRequesting = false;
    }

    /**
     * total is read from totalPage, a page count that hasNextPage compares with currentPage. A
     * missing episode array makes getJSONArray throw; the catch then returns the object with total
     * and currentPage but no episodes.
     */
    public SeriesVideoDataInfo parseAliStarCardInfo(JSONObject jsonObject) {
        SeriesVideoDataInfo dataInfo = null;
        try {
            if (jsonObject != null) {

                dataInfo = new SeriesVideoDataInfo();
                ArrayList<SeriesVideo> list = new ArrayList<SeriesVideo>();
                dataInfo.total = jsonObject.optInt("totalPage");
                dataInfo.currentPage = jsonObject.optInt("currentPage");

                JSONArray array = jsonObject.getJSONArray("epidoes");
                if (array == null || array.length() <= 0) {
                    return null;
                }
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    SeriesVideo seriesVideo = new SeriesVideo();
                    seriesVideo.setTitle(object.optString("title"));
                    seriesVideo.setVideoid(object.optString("videoId"));
                    seriesVideo.desc = object.optString("desc");
                    if (object.has("pictureMode")) {
                        JSONObject picturemodeObject = object.optJSONObject("pictureMode");
                        if (picturemodeObject != null) {
                            seriesVideo.fullScreenUrl = picturemodeObject.optString("fullScreenUrl");
                            seriesVideo.halfScreenUrl = picturemodeObject.optString("halfScreenUrl");
                            seriesVideo.size = (picturemodeObject.optString("size"));
                        }
                    }
                    list.add(seriesVideo);
                }
                dataInfo.getSeriesVideos().addAll(list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataInfo;
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires once the visible window ends one row before the end or later, e.g. first 5 +
        // visible 4 with 10 items.
        if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1) && totalItemCount > 0) {
            String str = "firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount;
            // The guard keeps scroll events that repeat near the end from sending the same page
            // twice while a request is in flight.
            if (!isRequesting && hasNextPage()) {
                String ss = "currentPage-->" + DetailDataStore.aliStarDataInfo.currentPage;
                String story = "total-->" + DetailDataStore.aliStarDataInfo.total;
                DetailHttpManager.getInstance().requestSeriesDesc(getVid(), getNextpage(), handler);
            }
        }
    }

    private String getVid() {
        // The series' videoId is used when series info exists, otherwise the now-playing video's
        // id.
        return DetailDataStore.seriesInfo != null ? DetailDataStore.seriesInfo.videoId : DetailDataStore.nowPlayingVideo.getVideoid();
    }

    private String getNextpage() {
        // "1" when nothing has loaded yet. Otherwise the next number, e.g. currentPage 2 gives
        // "3".
        return DetailDataStore.aliStarDataInfo == null ? "1" : String.valueOf(DetailDataStore.aliStarDataInfo.currentPage + 1);
    }

    /**
     * 是否还有下一页。
     */
    private boolean hasNextPage() {
        // Example: currentPage 3 with total 3 gives false, which stops further requests.
        return DetailDataStore.aliStarDataInfo != null ? DetailDataStore.aliStarDataInfo.currentPage < DetailDataStore.aliStarDataInfo.total : false;
    }
}
