/*
 * Loads the episode list for a video through VideoInfoService and stores it in
 * DetailDataStore.episodeDataInfo. loadEpisodes sends the request on the io scheduler and handles
 * the reply on the Android main thread, parsing it with parseAliStarCardInfo. Results go to two
 * listeners at once: message codes on the Handler and calls on IVideoInfoView, and either listener
 * may be null. notifyError is the failure path shared by request errors and exceptions during
 * handling.
 */
package com.youku.pad.player.fragment.info;

import android.os.Handler;

import com.youku.pad.framework.network.DefaultDataAdapter;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailConstants;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoPresenter {

    private IVideoInfoView infoView;
    private VideoInfoService videoInfoService;
    private  Handler mHandler;

    public VideoInfoPresenter(Handler mHandler,IVideoInfoView infoView) {
        this.infoView = infoView;
        com.youku.retrofit.Retrofit.Builder builder = new Retrofit.Builder();
        builder.dataAapter(new DefaultDataAdapter());
        // The service is built once per presenter, with DefaultDataAdapter set on the builder
        // before build.
        videoInfoService = builder.build().create(VideoInfoService.class);
        this.mHandler=mHandler;
    }

    public void loadEpisodes(String vid) {
        // Every request uses the same fixed layout_ver, extra and device values; only video_id
        // varies.
        HashMap<String, String> api = new HashMap<String, String>();
        api.put("video_id", vid);
        api.put("layout_ver", "100000");
        api.put("extra", "{isVip:0}");
        api.put("device", "ANDROID_PAD");
        videoInfoService.api(api)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        handleResponse(s);
                    }

                    public void handleResponse(String s) {
                        try {
                            JSONObject response = new JSONObject(s);
                            if (DetailDataStore.episodeDataInfo != null) {
                                // The existing episodeDataInfo object is updated in place: its
                                // list is cleared, then setData receives the parsed result, which
                                // is null for an empty "epidoes" array.
                                DetailDataStore.episodeDataInfo.getSeriesVideos().clear();
                                DetailDataStore.episodeDataInfo.setData(parseAliStarCardInfo(response));
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(2004);
                                }
                                // The status field is written only on this path, after the handler
                                // message has been sent.
                                DetailConstants.episodeLoadStatus = 2004;
                            } else {
                                // A null episodeDataInfo sends 2005 but still reaches onSuccess
                                // below.
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(2005);
                                }
                            }
                            if (infoView != null) {
                                // onSuccess receives a new empty list on both paths; the episodes
                                // themselves are read from DetailDataStore.
                                infoView.onSuccess(new ArrayList<SeriesVideo>());
                            }
                        } catch (Exception e) {
                            // A parse or handler exception here is reported as a failed load.
                            e.printStackTrace();
                            notifyError();
                        }

                    }

                    // A failed request sends message 2005 and calls the view's onError.
                    @Override
                    public void onError(Throwable e) {
                        notifyError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void notifyError() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(2005);
        }
        if (infoView != null) {
            infoView.onError();
        }
    }

    public SeriesVideoDataInfo parseAliStarCardInfo(JSONObject json) {
        // Returns null for a null json or an empty "epidoes" array. If "epidoes" is missing,
        // getJSONArray throws, the exception is caught, and a data info with paging fields but no
        // episodes is returned.
        SeriesVideoDataInfo dataInfo = null;
        if (json != null) {
            dataInfo = new SeriesVideoDataInfo();
            ArrayList<SeriesVideo> series = new ArrayList<SeriesVideo>();
            try {
                // optInt gives 0 for absent keys, so a reply without "totalPage" sets total to 0.
                dataInfo.total = json.optInt("totalPage");
                dataInfo.currentPage = json.optInt("currentPage");
                JSONArray epidoes = json.getJSONArray("epidoes");
                if (epidoes == null || epidoes.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < epidoes.length(); i++) {
                    JSONObject jsonObject = epidoes.optJSONObject(i);
                    SeriesVideo seriesVideo = new SeriesVideo();
                    // optString gives "" for absent keys, so a missing title, id or desc becomes
                    // an empty string.
                    seriesVideo.setTitle(jsonObject.optString("title"));
                    seriesVideo.setVideoid(jsonObject.optString("videoId"));
                    seriesVideo.desc = jsonObject.optString("desc");

                    // The three picture-mode fields are set only when the entry holds a
                    // pictureMode object; otherwise they keep their SeriesVideo defaults.
                    if (jsonObject.has("pictureMode")) {
                        JSONObject pictureMode =jsonObject.optJSONObject("pictureMode");
                        if(pictureMode!=null) {
                            seriesVideo.fullScreenUrl = pictureMode.optString("fullScreenUrl");
                            seriesVideo.halfScreenUrl =  pictureMode.optString("halfScreenUrl");
                            seriesVideo.size =  pictureMode.optString("size");
                        }
                    }
                    series.add(seriesVideo);
                }
                // Entries are collected in a local list and added in one call after the loop, so a
                // JSONException leaves the data info's list empty.
                dataInfo.getSeriesVideos().addAll(series);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataInfo;
    }

}
