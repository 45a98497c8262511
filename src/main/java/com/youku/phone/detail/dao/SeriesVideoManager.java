package com.youku.phone.detail.dao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.http.DetailUrlBuilder;
import com.youku.service.YoukuService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the episodes of a show (or the videos of a playlist or singer) page by page, the next page
 * when the list is scrolled to its end. Each loaded page goes to the handler as 20022002 with the
 * episodes card; a failed first page as 20032004.
 */
public class SeriesVideoManager implements AbsListView.OnScrollListener {
    static final int PAGE_SIZE = 50;
    public static volatile boolean isRequestFlag = false;
    public static boolean isHasNext = false;
    public static int pageNum = 1;
    public static int total = 0;
    public static SeriesVideoDataInfo mSeriesVideoDataInfoForOut;

    public String mShowId;
    private final Handler handler;
    private final boolean isSpecial;
    private final SeriesVideoDataInfo mSeriesVideoDataInfo = new SeriesVideoDataInfo();
    private String playlistId;
    private String order;
    private String cats;
    private String singer;
    private int requestGen;

    public SeriesVideoManager(Context context, Handler handler, boolean isSpecial) {
        this.handler = handler;
        this.isSpecial = isSpecial;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /** Starts over with the first page. */
    public void doRequestData(String cats, String showId, String playlistId, String singer) {
        this.cats = cats;
        this.mShowId = showId;
        if (!TextUtils.isEmpty(playlistId)) {
            this.playlistId = playlistId;
        }
        this.singer = singer;
        pageNum = 1;
        requestGen++;
        isRequestFlag = false;
        mSeriesVideoDataInfo.clear();
        request();
    }

    String pageUrl() {
        if (!TextUtils.isEmpty(singer)) {
            return DetailUrlBuilder.getMvListUrl(singer, pageNum, PAGE_SIZE);
        }
        if ("desc".equals(order)) {
            return DetailUrlBuilder.getReverseVideosUrl(mShowId, pageNum, PAGE_SIZE);
        }
        return DetailUrlBuilder.getVideoListUrl(TextUtils.isEmpty(mShowId) ? playlistId : mShowId, pageNum, PAGE_SIZE);
    }

    private void request() {
        if (isRequestFlag) {
            return;
        }
        isRequestFlag = true;
        final int page = pageNum;
        final int gen = requestGen;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        httpRequest.request(new HttpIntent(pageUrl()), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                if (gen != requestGen) {
                    return;
                }
                isRequestFlag = false;
                try {
                    parsePage(new JSONObject(manager.getDataString()));
                    mSeriesVideoDataInfoForOut = mSeriesVideoDataInfo;
                    handler.obtainMessage(20022002, mSeriesVideoDataInfo).sendToTarget();
                } catch (Exception e) {
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                if (gen != requestGen) {
                    return;
                }
                isRequestFlag = false;
                if (page == 1) {
                    handler.sendEmptyMessage(20032004);
                } else {
                    pageNum = page - 1;
                }
            }
        });
    }

    /** Appends one page ("results": videoid, title, img, show_videostage) to the card. */
    void parsePage(JSONObject page) {
        total = page.optInt("total", total);
        JSONArray results = page.optJSONArray("results");
        ArrayList<SeriesVideo> videos = new ArrayList<SeriesVideo>();
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject item = results.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SeriesVideo video = new SeriesVideo();
            video.videoId = item.optString("videoid");
            video.title = item.optString("title");
            video.img = item.optString("img");
            video.imgUrl = video.img;
            video.show_videostage = item.optString("show_videostage");
            videos.add(video);
        }
        mSeriesVideoDataInfo.seriesVideos.addAll(videos);
        mSeriesVideoDataInfo.total = total;
        mSeriesVideoDataInfo.currentPage = pageNum;
        mSeriesVideoDataInfo.show_id = mShowId;
        mSeriesVideoDataInfo.showcats = cats;
        isHasNext = page.has("hasNext") ? page.optBoolean("hasNext") : mSeriesVideoDataInfo.seriesVideos.size() < total;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Near the end of what is loaded, and with more to come, the next page is asked for. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && isHasNext && !isRequestFlag) {
            pageNum++;
            request();
        }
    }
}
