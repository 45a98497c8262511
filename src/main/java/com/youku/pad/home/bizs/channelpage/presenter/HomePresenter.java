/*
 * Fetches one page of a channel's modules, turns the response into a flat JSON card array and
 * hands it to an IHomeView. Every load method ends in requestPage. requestPage builds the query,
 * picks a cached or plain repository call, maps the JSON through ResponseMapper and delivers a
 * PageResult to PageObserver on the Android main thread. The mIsFirstRequest flag is shared state:
 * loadFirstPage sets it and the next page-1 request consumes it, so that request alone goes
 * through getTabsWithCache. Subscriptions are collected in mDisposables and cleared in onDestroy.
 */
package com.youku.pad.home.bizs.channelpage.presenter;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.pad.home.bizs.channelpage.view.IHomeView;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.common.tangram.ad.layout.GridAdLayout;
import com.youku.pad.home.common.tangram.ad.layout.OneColumnAdLayout;
import com.youku.pad.home.common.tangram.banner.json.BannerJsonBuilder;
import com.youku.pad.home.common.tangram.guesslike.data.GuessLikeDataBuilder;
import com.youku.pad.home.common.tangram.head.json.HeadJsonBuilder;
import com.youku.pad.home.common.tangram.padbase.json.OnePlusNJsonBuilder;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseJsonBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadRankTopThreeJsonBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadScgScrollJsonBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadVerticalScrollJsonBuilder;
import com.youku.pad.home.common.tangram.theme.fourcolumn.FourColumnThemeBuilder;
import com.youku.pad.home.domain.HomeTabsRepository;
import com.youku.pad.home.domain.data.TabsDataSource;
import com.youku.pad.home.domain.model.TagItem;
import com.youku.pad.home.domain.model.TagList;
import com.youku.pad.widget.StateView;
import com.youku.retrofit.NetworkError;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter implements IPageLifecycle {

    private IHomeView view;
    /**
     * Built once in the constructor by wrapping a HomeTabsRepository in a TabsDataSource.
     */
    private TabsDataSource repository;
    /**
     * Set by loadFirstPage and cleared by the first page-1 requestPage call that reads it.
     */
    private boolean mIsFirstRequest;
    /**
     * Holds each subscription added in PageObserver.onSubscribe, so onDestroy can dispose every
     * request still running.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public HomePresenter(IHomeView view) {
        this.view = view;
        initRepository();
    }

    /**
     * Called from the constructor, so the repository exists before any load method can run.
     */
    private void initRepository() {
        SystemInfoAdapter systemInfo = new SystemInfoAdapter();
        HomeTabsRepository dataSourceFactory = new HomeTabsRepository(systemInfo);
        repository = new TabsDataSource(dataSourceFactory);
    }

    /**
     * With pageIndex 1 the flag is consumed by this very call; with another page it stays set
     * until the next page-1 request.
     */
    public void loadFirstPage(long channelId, int pageIndex) {
        mIsFirstRequest = true;
        loadPage(channelId, pageIndex);
    }

    public void loadPage(long channelId, int pageIndex) {
        loadPageWithParams(channelId, pageIndex, null);
    }

    /**
     * Passes no LoadedCallback; PageObserver only uses the callback for pages other than 1.
     */
    public void loadPageWithParams(long channelId, int pageIndex, Map<String, String> param) {
        requestPage(channelId, pageIndex, param, null);
    }

    /**
     * Starts from the ChannelParams defaults, then writes page and channel id, then param, so
     * entries in param win on a shared key. Example: pageIndex 2, channelId 97 and param {filter:
     * X} send modules_page_no=2, channel_id=97 and filter=X on top of the defaults. callback is
     * used only for results after page 1 and their errors.
     */
    public void requestPage(long channelId, int pageIndex, Map<String, String> param, AsyncPageLoader.LoadedCallback callback) {
        HashMap<String, String> params = ChannelParams.defaultWithModules();
        params.put("modules_page_no", String.valueOf(pageIndex));
        params.put("channel_id", String.valueOf(channelId));
        if (param != null)
            params.putAll(param);
        Observable<JSONObject> observable;
        // Clearing the flag here means later refreshes and filter changes on page 1 go to getTabs.
        if (pageIndex == 1 && mIsFirstRequest) {
            mIsFirstRequest = false;
            observable = repository.getTabsWithCache(params);
        } else
            observable = repository.getTabs(params);

        // subscribeOn(Schedulers.io()) subscribes upstream on an io thread, and observeOn moves
        // each PageResult to the main thread before PageObserver touches the view.
        observable.map(new ResponseMapper(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageObserver(pageIndex, callback));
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

    /**
     * Clearing disposes any request still in flight, so those requests no longer deliver to the
     * view; the container still accepts new subscriptions afterwards.
     */
    @Override
    public void onDestroy() {
        mDisposables.clear();
    }

    /**
     * Turns one raw response into a PageResult; the page number only decides whether a load-more
     * card is appended.
     */
    private class ResponseMapper implements Function {
        private int mPage;

        public ResponseMapper(int page) {
            mPage = page;
        }

        @Override
        public Object apply(Object o) throws Exception {
            return parseResponse((JSONObject) o);
        }

        /**
         * Reads model, then moduleResult, then modules. A missing model gives FAILED and a missing
         * moduleResult or modules array gives NO_DATA, each with an empty item array. Otherwise
         * each component becomes a card chosen by its template tag, preceded by its module head.
         */
        public PageResult parseResponse(JSONObject response) throws Exception {
            PageResult result = new PageResult();
            JSONArray resultArray = new JSONArray();
            try {
                JSONObject data = response.optJSONObject("model");
                if (data == null) {
                    result.items = new JSONArray();
                    result.state = StateView.State.FAILED;
                    return result;
                }
                JSONObject moduleResult = data.optJSONObject("moduleResult");
                if (moduleResult == null) {
                    result.items = new JSONArray();
                    result.state = StateView.State.NO_DATA;
                    return result;
                }
                boolean hasNext = moduleResult.optBoolean("hasNext");
                JSONArray modules = moduleResult.optJSONArray("modules");
                if (modules == null) {
                    result.items = new JSONArray();
                    result.state = StateView.State.NO_DATA;
                    return result;
                }
                JSONObject channel = data.optJSONObject("channel");
                // Read before the modules loop, so the filter tags reach the view even when no
                // card is built.
                TagList rankInfo = parseRankInfo(channel);
                result.rankInfo = rankInfo;
                JSONObject module = null;
                // Cards are appended in module order, then component order, so the array follows
                // the response.
                for (int i = 0; i < modules.length(); i++) {
                    module = (JSONObject) modules.get(i);
                    if (module == null) continue;
                    // A null head is allowed; the module's cards are then added without one.
                    JSONObject head = HeadJsonBuilder.createHeadCell(module);
                    JSONArray components = module.optJSONArray("components");
                    // The head is added once per module, before its first built card
                    boolean headBuilt = false;
                    // A module without components adds nothing, not even its head.
                    if (components != null && components.length() > 0) {
                        JSONObject component;
                        for (int j = 0; j < components.length(); j++) {
                            component = (JSONObject) components.get(j);
                            if (component == null) continue;
                            JSONObject template = component.optJSONObject("template");
                            // Components lacking a template or itemResult are skipped. item itself
                            // may still be null and is passed on to the builder.
                            if (template == null) continue;
                            String type = template.optString("tag");
                            JSONObject itemResult = component.optJSONObject("itemResult");
                            if (itemResult == null)
                                continue;
                            JSONObject item = itemResult.optJSONObject("item");
                            JSONObject card = null;
                            // Each tag picks one builder; an unknown tag leaves card null and the
                            // component is dropped. Tags that share a builder also pass the tag
                            // string to it.
                            switch (type) {
                                case "PAD_BANNER_A":
                                    card = OnePlusNJsonBuilder.buildOnePlusN(item, type);
                                    break;
                                case "PAD_BANNER_B":
                                case "PAD_BANNER_C":
                                case "PAD_BANNER_D":
                                case "PAD_BANNER_E":
                                    card = BannerJsonBuilder.buildBanner(item, type);
                                    break;
                                case "PAD_BASE_A":
                                case "PAD_BASE_B":
                                case "PAD_BASE_D":
                                case "PAD_BASE_E":
                                case "PAD_BASE_G":
                                case "PAD_RANK_LIST":
                                    card = PadBaseJsonBuilder.buildContainer(item, type);
                                    break;
                                case "PAD_SCG_SCROLL":
                                    card = PadScgScrollJsonBuilder.buildScgContainer(item, type);
                                    break;
                                case "PAD_VETICAL_SCROLL":
                                    card = PadVerticalScrollJsonBuilder.buildVerticalScroll(component, item, type);
                                    break;
                                case "PAD_RANK_A":
                                    card = PadRankTopThreeJsonBuilder.buildRankContainer(item);
                                    break;
                                case "PAD_GUESSULIKE_A":
                                    card = GuessLikeDataBuilder.buildCard(item, component);
                                    break;
                                case "PAD_AD_A":
                                    card = OneColumnAdLayout.build(item);
                                    break;
                                case "PAD_AD_B":
                                    card = GridAdLayout.build(item);
                                    break;
                                case "PAD_SELECTED_THEME":
                                    card = FourColumnThemeBuilder.buildFourColumn(item);
                                    break;
                            }
                            // Example: a module whose components build cards A and B yields head,
                            // A, B. If no component builds a card, the head is never added.
                            if (card != null) {
                                if (head != null && !headBuilt) {
                                    headBuilt = true;
                                    resultArray.put(head);
                                }
                                resultArray.put(card);
                            }
                        }
                    }
                }

                // Only page 1 appends this card, and only when hasNext is true. Its load string is
                // the one the fragment's page loader checks before requesting the next page. Later
                // pages never append it; their hasNext goes to the paging callback instead.
                if (mPage == 1 && hasNext) {
                    JSONObject loadMoreCard = new JSONObject();
                    loadMoreCard.put("type", "container-oneColumn");
                    loadMoreCard.put("load", "mtop.youku.haibao.home.load");
                    loadMoreCard.put("loadType", 1);
                    resultArray.put(loadMoreCard);
                }
                result.items = resultArray;
                result.hasNext = hasNext;
                result.state = StateView.State.SUCCESS;
            } catch (Throwable tr) {
                tr.printStackTrace();
                result.state = StateView.State.FAILED;
            }
            return result;
        }
    }

    /**
     * Routes a PageResult by page. Page 1 sets the whole-page state; later pages go through
     * onLoadMoreSuccess with the paging callback.
     */
    private class PageObserver implements Observer {
        private final int mPage;
        private final AsyncPageLoader.LoadedCallback callback;

        private PageObserver(int page, AsyncPageLoader.LoadedCallback callback) {
            mPage = page;
            this.callback = callback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Registering here lets onDestroy cancel this request.
            mDisposables.add(d);
        }

        @Override
        public void onNext(Object o) {
            handleResult((PageResult) o);
        }

        /**
         * For page 1 the filter bar is updated first, even on FAILED or NO_DATA, and then the
         * state picks exactly one view call. Later pages ignore state, so a failed later page
         * passes hasNext false and ends paging.
         */
        public void handleResult(PageResult result) {
            if (mPage == 1) {
                view.updateFilter(result.rankInfo);
                if (result.state == StateView.State.SUCCESS) {
                    view.onSuccess(result.items);
                } else if (result.state == StateView.State.NO_DATA) {
                    view.onNoData();
                } else if (result.state == StateView.State.FAILED) {
                    view.onError();
                }
            } else {
                view.onLoadMoreSuccess(result.items, result.hasNext, callback);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Mostly request errors arrive here, since parseResponse catches its own failures;
            // NetworkError also has its code printed.
            if (e instanceof NetworkError)
                System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
            handleError(e);
        }

        @Override
        public void onComplete() {

        }

        /**
         * Page 1 shows the error state; later pages report the failure to the paging callback,
         * passing true.
         */
        private void handleError(Throwable e) {
            if (mPage == 1) {
                view.onError();
            } else {
                callback.fail(true);
            }
        }

    }

    //請求放回的數據結構
    private static class PageResult {
        public JSONArray items;
        public TagList rankInfo;
        public boolean hasNext;
        public StateView.State state = StateView.State.SUCCESS;
    }

    /**
     * Builds one TagItem per entry of channel.rankNames, in order, using the entry as its name.
     * Returns null when channel is missing or the array is absent or empty, which makes
     * updateFilter hide the filter bar.
     */
    private TagList parseRankInfo(JSONObject channel) {
        if (null != channel) {
            JSONArray rankArr = channel.optJSONArray("rankNames");
            if (null != rankArr && rankArr.length() > 0) {
                TagList rank = new TagList();
                List<TagItem> rankInfo = new ArrayList<>();
                for (int i = 0; i < rankArr.length(); i++) {
                    TagItem item = new TagItem();
                    item.name = (String) rankArr.opt(i);
                    rankInfo.add(item);
                }
                rank.tags = rankInfo;
                return rank;
            }
        }
        return null;
    }
}
