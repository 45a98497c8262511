/*
 * Sends like and unlike calls with vid and showid parameters and reports the resulting state to an
 * ILikeView. Both services come from one Retrofit built in the constructor; the reply body is
 * never read, so any emitted response counts as success.
 */
package com.youku.pad.player.presenter;

import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Sends like and unlike requests; network work runs on Schedulers.io() and results arrive on the
 * main thread.
 */
public class LikePresenter {

    private ILikeView likeView;
    private LikeService likeService;
    private UnlikeService unlikeService;

    /**
     * One Retrofit with a SystemInfoAdapter serves both services, so the two calls share its
     * configuration.
     */
    public LikePresenter(ILikeView likeView) {
        this.likeView = likeView;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.dataAapter(new SystemInfoAdapter());
        Retrofit retrofit = builder.build();
        likeService = retrofit.create(LikeService.class);
        unlikeService = retrofit.create(UnlikeService.class);
    }

    /**
     * 点赞
     */
    public void like(final String vid, final String showId) {
        // vid and showId are put as given; a null value goes into the map as is.
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("showid", showId);

        params.put("layout_ver", "100000");
        params.put("extra", "{isVip:0}");
        params.put("device", "ANDROID_PAD");

        // The Disposable is not kept, so nothing here cancels a request once it has started.
        likeService.api(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        handleLikeResult(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are passed on without the Throwable, and the view's onError does
                        // not say whether a like or an unlike failed.
                        likeView.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The json is ignored: every response that reaches onNext reports true, and only a stream
     * error reports failure.
     */
    private void handleLikeResult(String json) {
        likeView.onSuccess(true);
    }

    /**
     * 取消点赞
     */
    public void unlike(final String vid, final String showId) {
        // Same parameters as like; only the service differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("showid", showId);

        params.put("layout_ver", "100000");
        params.put("extra", "{isVip:0}");
        params.put("device", "ANDROID_PAD");

        unlikeService.api(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        handleUnlikeResult(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        likeView.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * As with like, the body is ignored and every emitted response reports false, the unliked
     * state.
     */
    private void handleUnlikeResult(String json) {
        likeView.onSuccess(false);
    }
}
