/*
 * Fetches a sub-channel's modules and items through a Retrofit-created HomeService and turns the
 * JSON replies into Tangram card arrays. Each loader builds a request map, runs the call and its
 * parsing on the IO scheduler, and delivers the outcome on the main thread, either to the view
 * (first load) or to a page-loader callback (paging). Module replies pass through parseTabResult
 * and then appendModuleCards, which also stores the last parsed component's template tag in
 * templateTag. loadMoreItems picks its item builder from that tag, so it depends on a module load
 * having been parsed first. All subscriptions share one CompositeDisposable.
 */
package com.youku.pad.home.bizs.subchannel.loader;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.home.bizs.subchannel.model.SubChannelResult;
import com.youku.pad.home.bizs.subchannel.view.IHomeSubChannelView;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.common.tangram.ad.layout.GridAdLayout;
import com.youku.pad.home.common.tangram.ad.layout.OneColumnAdLayout;
import com.youku.pad.home.common.tangram.banner.json.BannerJsonBuilder;
import com.youku.pad.home.common.tangram.guesslike.data.GuessLikeDataBuilder;
import com.youku.pad.home.common.tangram.head.json.HeadJsonBuilder;
import com.youku.pad.home.common.tangram.padbase.json.OnePlusNJsonBuilder;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseJsonBuilder;
import com.youku.pad.home.common.tangram.page.card.FilterCardBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadRankTopThreeJsonBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadScgScrollJsonBuilder;
import com.youku.pad.home.common.tangram.scroll.builder.PadVerticalScrollJsonBuilder;
import com.youku.pad.home.common.tangram.theme.fourcolumn.FourColumnThemeBuilder;
import com.youku.pad.home.domain.service.HomeService;
import com.youku.pad.widget.StateView;
import com.youku.retrofit.NetworkError;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads sub-channel pages and hands the results to the view. There are three paths: the first tab
 * load, further module pages, and further item pages for the last paged component. The lifecycle
 * hooks do nothing except onDestroy, which disposes the requests still in flight.
 */
public class SubChannelPresenter implements IPageLifecycle {

    /**
     * Receives every outcome of the first load, and the successful pages of both paging paths.
     */
    private IHomeSubChannelView view;
    /**
     * Created once in the constructor by initService; all three loaders call it.
     */
    private HomeService homeService;
    /**
     * Collects the Disposable of every request as it is subscribed, so onDestroy can cancel
     * whatever is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Template tag of the last non-FILTER component parsed by appendModuleCards, written on the IO
     * thread; loadMoreItems reads it to decide how item pages are filled. It is null until a
     * module reply with at least one such component has been parsed.
     */
    private String templateTag;

    /**
     * The service is built here, so any load method can be called right after construction.
     */
    public SubChannelPresenter(IHomeSubChannelView view) {
        this.view = view;
        initService();
    }

    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        // clear() disposes the pending requests but, unlike dispose(), leaves the composite
        // usable, so loads started after this are still tracked.
        disposables.clear();
    }

    private void initService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Registers a SystemInfoAdapter on the builder before build(), so the created service uses
        // it for its requests.
        builder.dataAapter(new SystemInfoAdapter());
        Retrofit retrofit = builder.build();
        homeService = retrofit.create(HomeService.class);
    }

    public void loadTabs(final long channelId, final int pageNo) {
        // A null params map means only the default module parameters plus page number and channel
        // id are sent.
        loadTabsWithParams(channelId, pageNo, null);
    }

    public void loadTabsWithParams(final long channelId, final int pageNo, Map<String, String> params) {
        // The defaults are filled first and caller params are merged last, so any key in params,
        // even channel_id or modules_page_no, overrides the value set here.
        HashMap<String, String> map = ChannelParams.defaultWithModules();
        map.put("modules_page_no", String.valueOf(pageNo));
        map.put("channel_id", String.valueOf(channelId));
        if (params != null) {
            map.putAll(params);
        }
        // The map step runs on the IO scheduler, so the network call, the JSON parsing and the
        // templateTag write all happen off the main thread.
        homeService.getTabs(map).map(new Function<String, SubChannelResult>() {

            @Override
            public SubChannelResult apply(String s) throws Exception {
                return parseTabResponse(s);
            }

            // Turns one module reply into a result whose cards array holds head, filter and
            // content cards in module order, plus a paging container on page 1.
            public SubChannelResult parseTabResponse(String content) {
                JSONArray cellArray = new JSONArray();
                SubChannelResult result = null;
                try {
                    result = parseTabResult(content);
                    // FAILED and NO_DATA results from parseTabResult are passed on unchanged,
                    // without cards, so handleResult maps them to onError or onNoData.
                    if (result == null || result.state == StateView.State.FAILED || result.state == StateView.State.NO_DATA) {
                        return result;
                    }
                    appendModuleCards(result, cellArray);
                    // The container is added only on page 1, and only if more module pages exist
                    // or a component's items have another page. Example: pageNo 1, hasNext true
                    // gives the home-load key; pageNo 1, hasNext false with isFirstPage true gives
                    // the items-load key; pageNo 2 adds nothing.
                    if (pageNo == 1 && (result.hasMore || result.isFirstPage)) {
                        //处理分组 添加到第一页里
                        JSONObject containerJson = new JSONObject();
                        containerJson.put("type", "container-oneColumn");
                        if (result.hasMore) {
                            containerJson.put("load", "mtop.youku.haibao.home.load");
                        } else {
                            containerJson.put("load", "mtop.youku.haibao.items.load");
                        }
                        // The container is appended after all module cards, so it is always the
                        // last cell of the first page.
                        containerJson.put("loadType", 1);
                        cellArray.put(containerJson);
                    }
                    // The state is set to SUCCESS here even when cellArray is empty, for example
                    // when no template matched a builder.
                    result.cards = cellArray;
                    result.state = StateView.State.SUCCESS;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A fresh result replaces the partly filled one, so a JSON error in
                    // appendModuleCards yields a plain FAILED result with no cards.
                    result = new SubChannelResult();
                    result.state = StateView.State.FAILED;
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SubChannelResult>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the Disposable here lets onDestroy cancel the request before it
                    // completes.
                    disposables.add(d);
                }

                @Override
                public void onNext(SubChannelResult result) {
                    handleResult(result);
                }

                // A null or FAILED result shows the error state, NO_DATA shows the empty state,
                // and SUCCESS passes the whole result with its cards to the view.
                public void handleResult(SubChannelResult result) {
                    if (result == null || result.state == StateView.State.FAILED) {
                        view.onError();
                        return;
                    }

                    if (result.state == StateView.State.NO_DATA) {
                        view.onNoData();
                    } else if (result.state == StateView.State.SUCCESS) {
                        view.onSuccess(result);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The code is printed only for NetworkError; every throwable, whatever its
                    // type, still ends in view.onError.
                    if (e instanceof NetworkError) {
                        System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                    }
                    handleError(e);
                }

                @Override
                public void onComplete() {

                }

                private void handleError(Throwable e) {
                    view.onError();
                }
            });
    }

    /**
     * Fills the header, title, footer, modules and hasMore fields of a result from the reply's
     * model object. A missing model means FAILED; a missing moduleResult or modules array means
     * NO_DATA. On success the state is left unset for the caller to finish.
     */
    private SubChannelResult parseTabResult(String data) {
        SubChannelResult result = new SubChannelResult();
        try {
            JSONObject json = new JSONObject(data);
            // optJSONObject returns null instead of throwing when the key is absent or is not an
            // object, which is what the null checks below rely on.
            JSONObject modelObj = json.optJSONObject("model");
            if (modelObj == null) {
                result.state = StateView.State.FAILED;
                return result;
            }
            // The whole model object becomes the header JSON, set before the moduleResult check,
            // so NO_DATA results still carry it.
            result.headerJson = modelObj;
            JSONObject channelObj = modelObj.optJSONObject("channel");
            if (channelObj != null) {
                // A missing channel object leaves the title unset, without failing the parse.
                result.title = channelObj.optString("title");
            }

            JSONObject modelResult = modelObj.optJSONObject("moduleResult");
            if (modelResult == null) {
                result.state = StateView.State.NO_DATA;
                return result;
            }
            // The moduleResult object is kept as the footer JSON, and its modules array becomes
            // extraArray, the input of appendModuleCards.
            result.footerJson = modelResult;
            JSONArray modules = modelResult.optJSONArray("modules");
            if (modules == null) {
                result.state = StateView.State.NO_DATA;
                return result;
            }
            result.extraArray = modules;
            // optBoolean returns false when hasNext is absent, so a reply without it is treated as
            // the last module page.
            result.hasMore = modelResult.optBoolean("hasNext");

        } catch (JSONException e) {
            e.printStackTrace();
            result.state = StateView.State.FAILED;
        }
        return result;
    }

    /**
     * Walks every module and component in order and appends cards to cellArray. It also sets
     * result.isFirstPage and templateTag from the last component that reaches those lines, so both
     * hold the values of the final component, not the first.
     */
    private void appendModuleCards(SubChannelResult result, JSONArray cellArray) throws JSONException {
        JSONArray modules = result.extraArray;

        for (int i = 0; i < modules.length(); i++) {
            // The cast throws ClassCastException, not JSONException, if a module entry is not an
            // object, so the catch blocks of the callers do not handle it.
            JSONObject module = (JSONObject) modules.get(i);
            // The head card is built once per module but added only before the first content card
            // of that module, and never if the module yields none.
            JSONObject headCard = HeadJsonBuilder.createHeadCell(module);
            String moduleType = module.optString("type");
            JSONArray components = module.optJSONArray("components");
            // Modules without components produce no cells, not even their head card.
            if (components == null || components.length() <= 0) {
                continue;
            }
            boolean hasHead = false;
            for (int j = 0; j < components.length(); j++) {
                JSONObject component = (JSONObject) components.get(j);
                // FILTER modules add only filter cards; they never add the module head, never
                // update templateTag or isFirstPage, and a null filter card is skipped.
                if ("FILTER".equals(moduleType)) {
                    JSONObject filterObj = FilterCardBuilder.buildFilterCard(component);
                    if (filterObj != null) {
                        cellArray.put(filterObj);
                    }
                    continue;
                }
                JSONObject templateObj = component.optJSONObject("template");
                String template = templateObj.optString("tag");
                // Overwritten for every non-FILTER component, even those skipped for lacking
                // itemResult, so the last such component decides how loadMoreItems fills items.
                templateTag = template; // for loadmore
                JSONObject itemResult = component.optJSONObject("itemResult");
                if (itemResult == null) {
                    continue;
                }
                // Set per component, so with two components whose hasNext is true then false,
                // isFirstPage ends false.
                result.isFirstPage = itemResult.optBoolean("hasNext");
                JSONObject itemsObj = itemResult.optJSONObject("item");
                JSONObject cardObj = null;
                // Each template tag selects one builder; tags listed together share that builder,
                // which gets the tag so it can tell them apart.
                switch (template) {
                    case "PAD_BANNER_E":
                    case "PAD_BANNER_B":
                    case "PAD_BANNER_D":
                        cardObj = BannerJsonBuilder.buildBanner(itemsObj, template);
                        break;
                    case "PAD_BANNER_A":
                        cardObj = OnePlusNJsonBuilder.buildOnePlusN(itemsObj, template);
                        break;
                    case "PAD_BASE_A":
                    case "PAD_BASE_B":
                    case "PAD_BASE_D":
                    case "PAD_BASE_E":
                    case "PAD_BASE_G":
                    case "PAD_RANK_LIST":
                        cardObj = PadBaseJsonBuilder.buildContainer(itemsObj, template);
                        break;
                    case "PAD_RANK_A":
                        cardObj = PadRankTopThreeJsonBuilder.buildRankContainer(itemsObj);
                        break;
                    case "PAD_GUESSULIKE_A":
                        cardObj = GuessLikeDataBuilder.buildCard(itemsObj, component);
                        break;
                    case "PAD_VETICAL_SCROLL":
                        cardObj = PadVerticalScrollJsonBuilder.buildVerticalScroll(component, itemsObj, template);
                        break;
                    case "PAD_SCG_SCROLL":
                        cardObj = PadScgScrollJsonBuilder.buildScgContainer(itemsObj, template);
                        break;
                    case "PAD_SELECTED_THEME":
                        cardObj = FourColumnThemeBuilder.buildFourColumn(itemsObj);
                        break;
                    case "PAD_AD_A":
                        cardObj = OneColumnAdLayout.build(itemsObj);
                        break;
                    case "PAD_AD_B":
                        cardObj = GridAdLayout.build(itemsObj);
                        break;
                    // An unknown tag leaves cardObj null, so that component adds no card and no
                    // head.
                    default:
                        break;
                }
                // The hasHead flag keeps the head to one copy per module, placed right before the
                // module's first built card.
                if (cardObj != null) {
                    if (headCard != null && !hasHead) {
                        hasHead = true;
                        cellArray.put(headCard);
                    }
                    // Every content card gets the same id, overwriting any id the builder set;
                    // head and filter cards keep theirs.
                    cardObj.put("id", "sub_channel_item_card");
                    cellArray.put(cardObj);
                }
            }
        }
    }

    /**
     * Loads a later module page for the page loader. The parse matches the first load but adds no
     * paging container, and every outcome ends in a call on the callback, directly or through the
     * view.
     */
    public void loadMoreTabs(long channelId, int pageNo, Map<String, String> params,
                             final AsyncPageLoader.LoadedCallback callback) {
        // As in the first load, caller params are merged last and override the page number and
        // channel id.
        HashMap<String, String> map = ChannelParams.defaultWithModules();
        map.put("modules_page_no", String.valueOf(pageNo));
        map.put("channel_id", String.valueOf(channelId));
        if (params != null) {
            map.putAll(params);
        }
        homeService.getTabs(map).map(new Function<String, SubChannelResult>() {

            @Override
            public SubChannelResult apply(String s) throws Exception {
                return parseTabResponse(s);
            }

            // No container cell is added here, so the cards returned are only the head, filter and
            // content cards of this page.
            public SubChannelResult parseTabResponse(String content) {
                JSONArray cellArray = new JSONArray();
                SubChannelResult result = null;
                try {
                    result = parseTabResult(content);
                    if (result == null || result.state == StateView.State.FAILED || result.state == StateView.State.NO_DATA) {
                        return result;
                    }
                    // This pass also overwrites templateTag, so later item pages use the template
                    // of the last component on this module page.
                    appendModuleCards(result, cellArray);
                    result.state = StateView.State.SUCCESS;
                    result.cards = cellArray;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the first load, the partly filled result is kept, with the state
                    // changed to FAILED.
                    result.state = StateView.State.FAILED;
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SubChannelResult>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(SubChannelResult result) {
                    handleResult(result);
                }

                // FAILED calls fail(true), NO_DATA calls finish(false), and SUCCESS hands the
                // cards, hasMore and the callback to the view, which then owns completing the
                // callback.
                public void handleResult(SubChannelResult result) {
                    if (result == null || result.state == StateView.State.FAILED) {
                        callback.fail(true);
                        return;
                    }
                    if (result.state == StateView.State.NO_DATA) {
                        callback.finish(false);
                    } else if (result.state == StateView.State.SUCCESS) {
                        view.onLoadMorePageSuccess(result.cards, result.hasMore, callback);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (e instanceof NetworkError) {
                        System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                    }
                    // Stream errors, network ones included, are reported to the view and fail
                    // the callback so a retry is allowed.
                    view.onError();
                    callback.fail(true);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Loads a later page of items for the component whose template is in templateTag, using the
     * item-load call instead of the module call.
     */
    public void loadMoreItems(long channelId, int pageNo, Map<String, String> params,
                              final AsyncPageLoader.LoadedCallback callback) {
        // Starts from the basic parameters, not the module defaults, and pages with items_page_no
        // instead of modules_page_no.
        HashMap<String, String> map = ChannelParams.basicParams();
        map.put("items_page_no", String.valueOf(pageNo));
        map.put("channel_id", String.valueOf(channelId));
        if (params != null) {
            map.putAll(params);
        }
        // The parse here is local and does not use parseTabResult, because this reply has the item
        // object directly under model.
        homeService.itemLoadApi(map).map(new Function<String, SubChannelResult>() {

            @Override
            public SubChannelResult apply(String s) throws Exception {
                return parseTabResponse(s);
            }

            public SubChannelResult parseTabResponse(String content) {
                JSONArray cellArray = new JSONArray();
                SubChannelResult result = new SubChannelResult();

                try {
                    JSONObject json = new JSONObject(content);
                    JSONObject modelObj = json.optJSONObject("model");
                    // Here a missing model means NO_DATA, not FAILED as in parseTabResult, so the
                    // loader finishes instead of offering a retry.
                    if (modelObj == null) {
                        result.state = StateView.State.NO_DATA;
                        return result;
                    }
                    // Read before the item check, but only copied to the result on success.
                    boolean hasMore = modelObj.optBoolean("hasNext");
                    JSONObject itemsObj = modelObj.optJSONObject("item");
                    if (itemsObj == null) {
                        result.state = StateView.State.NO_DATA;
                        return result;
                    }


                    // Only the PAD_BASE and PAD_RANK_LIST templates can fill item pages; for any
                    // other stored tag the switch adds nothing, and the empty check below turns
                    // that into NO_DATA.
                    switch (templateTag) {
                        case "PAD_BASE_A":
                        case "PAD_BASE_B":
                        case "PAD_BASE_D":
                        case "PAD_BASE_E":
                        case "PAD_BASE_G":
                        case "PAD_RANK_LIST":
                            PadBaseJsonBuilder.fillItems(itemsObj, cellArray, templateTag);
                            break;
                        default:
                            break;
                    }


                    // An empty cell array ends paging with NO_DATA, whatever hasNext said.
                    // Example: templateTag PAD_RANK_A with hasNext true still gives NO_DATA.
                    if (cellArray.length() == 0) {
                        result.state = StateView.State.NO_DATA;
                        return result;
                    }
                    result.hasMore = hasMore;
                    result.cards = cellArray;
                    result.state = StateView.State.SUCCESS;
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.state = StateView.State.FAILED;
                }

                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SubChannelResult>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(SubChannelResult result) {
                    handleResult(result);
                }

                public void handleResult(SubChannelResult result) {
                    // The same mapping as for module pages, but success goes to
                    // onLoadMoreItemSuccess, so the view can tell item pages from module pages.
                    if (result == null || result.state == StateView.State.FAILED) {
                        callback.fail(true);
                        return;
                    }
                    if (result.state == StateView.State.NO_DATA) {
                        callback.finish(false);
                    } else if (result.state == StateView.State.SUCCESS) {
                        view.onLoadMoreItemSuccess(result.cards, result.hasMore, callback);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (e instanceof NetworkError) {
                        System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                    }
                    // Stream errors both show the view's error state and fail the callback with
                    // true, as on the module paging path.
                    view.onError();
                    callback.fail(true);
                }

                @Override
                public void onComplete() {

                }
            });
    }
}
