/*
 * Wraps the detail, anthology and exchange calls and hands results to caller listeners. Detail
 * replies are parsed into a JSONObject after reaching the main thread. Anthology replies are
 * parsed on the IO thread, checked against the playing video and turned into a list. Exchange
 * replies pass through raw. No Disposable is kept, so nothing here cancels a request.
 */
package com.youku.pad.player.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.pad.player.detail2.DetailJsonParser;
import com.youku.pad.player.detail2.StageParser;
import com.youku.pad.player.model.VideoIdentity;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.presenter.DetailService;
import com.youku.pad.player.presenter.ExchangeService;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton with one service per call; network work runs on Schedulers.io() and
 * every callback is delivered on the main thread.
 */
public class RequestManager2 {

    /**
     * Created eagerly when the class loads, so all three services are built once, before the first
     * getInstance call returns.
     */
    private static RequestManager2 instance = new RequestManager2();

    public static RequestManager2 getInstance() {
        return instance;
    }

    private final DetailService detailService; //详情请求service
    private AnthologyService anthologyService; //选集请求service
    private ExchangeService exchangeService;

    /**
     * Each service gets its own Retrofit built with a fresh SystemInfoAdapter; the three builds
     * are independent of one another.
     */
    private RequestManager2() {

        Retrofit.Builder detailBuilder = new Retrofit.Builder();
        detailBuilder.dataAapter(new SystemInfoAdapter());
        Retrofit detailRetrofit = detailBuilder.build();
        detailService = detailRetrofit.create(DetailService.class);

        Retrofit.Builder anthologyBuilder = new Retrofit.Builder();
        anthologyBuilder.dataAapter(new SystemInfoAdapter());
        Retrofit anthologyRetrofit = anthologyBuilder.build();
        anthologyService = anthologyRetrofit.create(AnthologyService.class);

        Retrofit.Builder exchangeBuilder = new Retrofit.Builder();
        exchangeBuilder.dataAapter(new SystemInfoAdapter());
        Retrofit exchangeRetrofit = exchangeBuilder.build();
        exchangeService = exchangeRetrofit.create(ExchangeService.class);
    }

    /**
     * 请求详情接口
     */

    public void requestDetail(HashMap<String, String> params, final IDetailRequestListener listener) {
        // The raw reply is moved to the main thread before parseDetail runs, so the parse costs
        // main-thread time.
        detailService.api(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        parseDetail(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and stream errors reach the listener unchanged; parse errors
                        // come through parseDetail instead.
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Parsing runs on the main thread. A parse failure is logged and reported
                    // through listener.onError; an exception thrown from listener.onSuccess is
                    // only logged.
                    private void parseDetail(String json) {
                        // The flag is set only after JSONObject construction and parseHomeModules
                        // both succeed, so it marks exactly the point where the listener is handed
                        // the result.
                        boolean parsed = false;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            DetailJsonParser.parseHomeModules(jsonObject);
                            parsed = true;
                            listener.onSuccess(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!parsed) {
                                listener.onError(e);
                            }
                        }
                    }
                });
    }


    /**
     * 请求系列剧集
     */
    public void requestAnthology(final HashMap<String, String> params, final INormalRequestListener listener) {
        // subscribeOn comes before map and observeOn after it, so parseAnthology runs on the IO
        // thread and only the finished list crosses to the main thread.
        anthologyService.api(params).subscribeOn(Schedulers.io()).map(new Function<String, List<VideoIdentity>>() {
            @Override
            public List<VideoIdentity> apply(String json) throws Exception {
                return parseAnthology(json);
            }

            // Never throws: any failure is logged and yields an empty list, so the listener's
            // onError fires only for errors from the service stream itself.
            private List<VideoIdentity> parseAnthology(String json) {
                String currVid = null;
                List<VideoIdentity> stages;
                try {
                    // params is the caller's map, captured as final; its video_id decides whether
                    // the reply still matches what is playing.
                    currVid = params.get("video_id");
                    ComponentDTO dto = JSON.parseObject(json, ComponentDTO.class);
                    // The series component is saved before the playing-video check, so it is
                    // stored even when the list is dropped.
                    DetailJsonParser.saveSeriesComponent(dto, currVid);
                    // Drop the result if playback has moved to another video meanwhile
                    if (!TextUtils.isEmpty(currVid) && !currVid.equals(PlayerManager.getInstance().getVid())) {
                        // For example, a request for video A that returns while the player is on B
                        // yields an empty list; with no video_id the check is skipped and the
                        // reply is always used.
                        stages = new ArrayList<>();
                    } else {
                        // Series data is shared only when the reply belongs to the current video.
                        DetailJsonParser.shareSeriesData(dto);
                        JSONObject jsonObject = new JSONObject(json);
                        // optJSONObject returns null when itemResult is absent, and the following
                        // dereference then throws, which the catch turns into an empty list.
                        JSONObject itemResult = jsonObject.optJSONObject("itemResult");
                        stages = StageParser.parseStages(itemResult.optJSONObject("item"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stages = new ArrayList<>();
                }
                return stages;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VideoIdentity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<VideoIdentity> list) {
                        deliverAnthology(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Parse failures never arrive here since parseAnthology catches them; only
                        // service or stream errors do.
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliverAnthology(List<VideoIdentity> list) {
                        listener.onSuccess(list);
                    }
                });
    }

    /**
     * 请求兑换接口
     */
    public void requestExchange(HashMap<String, String> params, final IExchangeRequestListener listener) {
        // No parsing happens here: the reply goes to the listener exactly as the service emits it,
        // on the main thread.
        exchangeService.api(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        deliverExchange(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void deliverExchange(String json) {
                        listener.onSuccess(json);
                    }
                });
    }
}
