/*
 * Loads the home channel tabs and reports them to an IBaseHomeView. loadTabs fetches the raw JSON
 * through TabsDataSource, with or without cache, parses it with HomeDataParser on an IO thread,
 * and delivers the result on the main thread as either onSuccess or onError. Every subscription is
 * kept in a CompositeDisposable that onDestroy clears, so a request still running when the host
 * page is destroyed is disposed and its result never reaches the view; the host registers this
 * presenter for page lifecycle events to get that call.
 */
package com.youku.pad.home.bizs.basehome.presenter;

import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.home.bizs.basehome.parser.HomeDataParser;
import com.youku.pad.home.bizs.basehome.model.HomeTabsData;
import com.youku.pad.home.bizs.basehome.view.IBaseHomeView;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.domain.HomeTabsRepository;
import com.youku.pad.home.domain.data.TabsDataSource;
import com.youku.retrofit.NetworkError;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提供基础首页接口数据
 *
 *
 */
public class HomeBasePresenter implements IPageLifecycle {
    /**
     * Built in the constructor around a new HomeTabsRepository, so each presenter has its own.
     */
    private TabsDataSource dataRepository;
    private IBaseHomeView view;
    private final CompositeDisposable disposables = new CompositeDisposable();


    public HomeBasePresenter(IBaseHomeView view) {
        this.view = view;
        dataRepository = new TabsDataSource(new HomeTabsRepository());
    }

    /**
     * Both paths send the same default channel-list parameters; the flag only chooses between the
     * cached and the direct request.
     */
    private Observable<JSONObject> requestTabs(boolean isUsableCache) {
        HashMap<String, String> params = ChannelParams.defaultWithChannelList();

        if (isUsableCache) {
            return dataRepository.getTabsWithCache(params);
        }

        return dataRepository.getTabs(params);
    }

    /**
     * HomeBaseFragment passes true when it is created and false on a refresh from the failed
     * state; each call adds its own subscription.
     */
    public void loadTabs(boolean isUsableCache){

        // Parsing runs inside map, so it happens on the IO scheduler chosen by subscribeOn rather
        // than on the main thread.
        requestTabs(isUsableCache).map(new Function<JSONObject, HomeTabsData>() {
            @Override
            public HomeTabsData apply(JSONObject jsonObject) throws Exception {
                return parseTabs(jsonObject);
            }

            public HomeTabsData parseTabs(JSONObject jsonObject) {
                return HomeDataParser.parse(jsonObject);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeTabsData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can dispose this request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HomeTabsData homeTabsData) {
                        handleResult(homeTabsData);
                    }

                    public void handleResult(HomeTabsData data) {
                        // A parse failure and an empty channel list both count as errors, so the
                        // view only gets onSuccess with at least one channel.
                        if (data == null || data.failed || data.channels == null || data.channels.size() == 0) {
                            view.onError();
                        } else {
                            view.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only NetworkError carries a code to print; an error of any type still
                        // ends in view.onError.
                        if (throwable instanceof NetworkError) {
                            System.out.println("onError:" + throwable.getMessage() + ":" + ((NetworkError) throwable).getCode());
                        }

                        view.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // clear disposes every tracked subscription but leaves the container usable, so a later
        // loadTabs call would still be tracked.
        disposables.clear();
    }
}
