/*
 * Fetches an scg detail page and its later item pages through HomeService, parses each JSON reply
 * on an IO thread into the SectionData the view already holds, and hands the result to the view on
 * the main thread. The first load builds the whole card list and, when more items exist, a
 * load-more card. It also records the template tag in `footer`, which loadItemPage later reads to
 * shape each further page. Every subscription from both requests goes into one CompositeDisposable
 * that onDestroy clears.
 */
package com.youku.pad.home.bizs.scg.detail.presenter;

import android.content.res.Configuration;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.home.bizs.scg.detail.view.IHomeScgDetailView;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseJsonBuilder;
import com.youku.pad.home.domain.model.SectionData;
import com.youku.pad.home.domain.service.HomeService;
import com.youku.pad.widget.StateView;
import com.youku.retrofit.NetworkError;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the scg detail page. It turns each response into a SectionData and reports the
 * result through IHomeScgDetailView. Requests still running are cancelled in onDestroy; the
 * other page lifecycle callbacks are empty.
 */
public class HomeScgDetailPresenter implements IPageLifecycle {
    /**
     * Each subscription is added here in onSubscribe; clearing it disposes all pending requests so
     * their callbacks cannot reach a destroyed view, and it can still accept new subscriptions
     * afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private IHomeScgDetailView view;
    private HomeService homeService;

    public HomeScgDetailPresenter(IHomeScgDetailView view) {
        this.view = view;
        createService();
    }

    /**
     * Called once from the constructor, so homeService is set before either load method can run.
     */
    private void createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.dataAapter(new SystemInfoAdapter());
        homeService = builder.build().create(HomeService.class);
    }

    /**
     * First-page load with no extra query parameters.
     */
    public void loadScgDetail(long scgId, long itemId, String actionType) {
        requestScgDetail(scgId, itemId, actionType, null);
    }

    /**
     * Fixed keys go in after the minimal channel parameters and the optional extras go in last, so
     * an extra such as "item_id" overwrites the value built from itemId.
     */
    private void requestScgDetail(long scgId, long itemId, String actionType, Map<String, String> params) {
        HashMap<String, String> map = ChannelParams.minimalParams();
        map.put("action_type", actionType);
        map.put("scg_id", String.valueOf(scgId));
        map.put("item_id", String.valueOf(itemId));
        if (params != null) {
            map.putAll(params);
        }

        // The parser writes into the object returned by getScgDetailVO and creates a new
        // SectionData only when that is null, so the result is usually the same instance the
        // fragment holds.
        Observable<SectionData> result =  homeService.scgDetailApi(map).map(new Function<String, SectionData>() {
            @Override
            public SectionData apply(String s) throws Exception {
                JSONArray jsonArray = new JSONArray();
                SectionData contentData = view.getScgDetailVO();
                if (contentData == null) {
                    contentData = new SectionData();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject modelObject = jsonObject.optJSONObject("model");
                    // Failure ladder: a missing "model" or "moduleResult" gives FAILED, and a
                    // missing or empty "modules" gives NO_DATA; each returns at once with title
                    // and cards untouched.
                    if (modelObject == null) {
                        contentData.state = StateView.State.FAILED;
                        return contentData;
                    }

                    String title = modelObject.optString("title");
                    JSONObject moduleResult = modelObject.optJSONObject("moduleResult");
                    if (moduleResult == null) {
                        contentData.state = StateView.State.FAILED;
                        return contentData;
                    }

                    JSONArray modulesArray = moduleResult.optJSONArray("modules");
                    if (modulesArray == null || modulesArray.length() == 0) {
                        contentData.state = StateView.State.NO_DATA;
                        return contentData;
                    }

                    // Overwritten by every component that has an itemResult, so the last such
                    // component decides whether a load-more card is added.
                    boolean mHasMore = false;
                    for (int i = 0; i < modulesArray.length(); i++) {
                        JSONObject module = (JSONObject) modulesArray.get(i);
                        JSONArray componentsArray = module.optJSONArray("components");
                        if (componentsArray == null || componentsArray.length() <= 0) {
                            continue;
                        }

                        for (int j = 0; j < componentsArray.length(); j++) {
                            JSONObject component = (JSONObject) componentsArray.get(j);
                            JSONObject template = component.optJSONObject("template");
                            if (template == null) {
                                continue;
                            }
                            String templateTag = template.optString("tag");
                            // Set for every component with a template, so after the loop it holds
                            // the last tag seen; loadItemPage reuses it as the template for every
                            // later page.
                            contentData.footer = templateTag;

                            JSONObject itemResult = component.optJSONObject("itemResult");
                            if (itemResult == null) {
                                continue;
                            }
                            mHasMore = itemResult.optBoolean("hasNext");
                            JSONObject item = itemResult.optJSONObject("item");
                            JSONObject itemObject = null;
                            // Only these six tags produce a container; any other tag leaves
                            // itemObject null and the component is skipped.
                            switch (templateTag) {
                                case "PAD_BASE_A":
                                case "PAD_BASE_D":
                                case "PAD_BASE_E":
                                case "PAD_BASE_G":
                                case "PAD_BASE_F":
                                case "PAD_RANK_LIST":
                                    itemObject = PadBaseJsonBuilder.buildContainer(item, templateTag);
                                    break;
                            }

                            if (itemObject == null) {
                                continue;
                            }

                            // Every built container gets the same fixed id. In portrait its type
                            // is forced to three columns, while in landscape the type set by
                            // buildContainer stays. The orientation is read here while parsing,
                            // not when the cards are shown.
                            itemObject.put("id", "scg_detail_item_card");
                            if (view.getCurrentResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                itemObject.put("type", "container-threeColumn");
                            }

                            jsonArray.put(itemObject);
                        }

                    }

                    // Appended after all item cards. Its "load" value is the key the fragment's
                    // page loader matches to route page requests to loadItemPage.
                    if (mHasMore) {
                        //増加加载更多cell
                        JSONObject loadMoreJSONObject = new JSONObject();
                        loadMoreJSONObject.put("id", "scg_detail_card_load_more_id");
                        loadMoreJSONObject.put("type", "container-oneColumn");
                        loadMoreJSONObject.put("load", "mtop.youku.haibao.items.load");
                        loadMoreJSONObject.put("loadType", 1);
                        jsonArray.put(loadMoreJSONObject);
                    }

                    // Title, cards and SUCCESS are set only when the whole reply parsed; a
                    // JSONException anywhere gives FAILED instead, though `footer` may already
                    // have been updated.
                    contentData.title = title;
                    contentData.cardsArray = jsonArray;
                    contentData.state = StateView.State.SUCCESS;

                } catch (JSONException e) {
                    e.printStackTrace();
                    contentData.state = StateView.State.FAILED;
                }

                return contentData;
            }
        });

        // Network call and parsing run on the IO scheduler, and all observer callbacks run on the
        // Android main thread, where the view may be touched.
        result.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SectionData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SectionData contentData) {
                        showScgDetail(contentData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a NetworkError has its code printed; every error, of any type,
                        // still ends in view.onError.
                        if( e instanceof NetworkError){
                            System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                        }

                        view.onError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Maps the parsed state to exactly one view callback: null or FAILED goes to
                    // onError, NO_DATA to onNoData, SUCCESS to onSuccess; any other state produces
                    // no callback.
                    public void showScgDetail(SectionData contentData) {
                        if (contentData == null || contentData.state == StateView.State.FAILED) {
                            view.onError();
                            return;
                        }
                        if (contentData.state == StateView.State.NO_DATA) {
                            view.onNoData();
                            return;
                        }
                        if (contentData.state == StateView.State.SUCCESS) {
                            view.onSuccess(contentData);
                            return;
                        }
                    }
                });
    }





    /**
     * Loads one further page of items for the load-more card. It uses the basic channel parameters
     * rather than the minimal ones. actionType passes through String.valueOf, so null is sent as
     * "null". Extras again override the fixed keys.
     */
    public void loadItemPage(long scgId, long itemId, String actionType, int currentPageNo,
                             Map<String, String> params, final AsyncPageLoader.LoadedCallback callback) {
        HashMap<String, String> map = ChannelParams.basicParams();
        map.put("scg_id", String.valueOf(scgId));
        map.put("item_id", String.valueOf(itemId));
        map.put("action_type", String.valueOf(actionType));
        map.put("items_page_no", String.valueOf(currentPageNo));
        if (params != null) {
            map.putAll(params);
        }
        Observable<SectionData> result =  homeService.itemLoadApi(map).map(new Function<String, SectionData>() {
            @Override
            public SectionData apply(String s) throws Exception {
                JSONArray jsonArray = new JSONArray();
                SectionData contentData = view.getScgDetailVO();
                if (contentData == null) {
                    contentData = new SectionData();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject modelObject = jsonObject.optJSONObject("model");
                    if (modelObject == null) {
                        contentData.state = StateView.State.FAILED;
                        return contentData;
                    }

                    // Unlike the first load, hasNext is read once from the model instead of per
                    // component.
                    boolean mHasMore = modelObject.optBoolean("hasNext");
                    JSONObject item = modelObject.optJSONObject("item");
                    if (item == null) {
                        contentData.state = StateView.State.NO_DATA;
                        return contentData;
                    }

                    // Template tag recorded by the first load; a tag outside the six listed leaves
                    // jsonArray empty, which is reported as NO_DATA below.
                    String templateTag = contentData.footer;
                    switch (templateTag) {
                        case "PAD_BASE_A":
                        case "PAD_BASE_D":
                        case "PAD_BASE_E":
                        case "PAD_BASE_G":
                        case "PAD_BASE_F":
                        case "PAD_RANK_LIST":
                            PadBaseJsonBuilder.fillItems(item, jsonArray, templateTag);
                            break;
                    }

                    // With no new items, itemsArray and mHasMore keep their earlier values and
                    // only the state changes.
                    if (jsonArray.length() == 0) {
                        contentData.state = StateView.State.NO_DATA;
                    } else {
                        contentData.itemsArray = jsonArray;
                        contentData.mHasMore = mHasMore;
                        contentData.state = StateView.State.SUCCESS;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    contentData.state = StateView.State.FAILED;
                }

                return contentData;
            }
        });

        result.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SectionData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SectionData contentData) {
                        showScgDetail(contentData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if( e instanceof NetworkError){
                            System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                        }

                        // Any error reports a failed page to the loader instead of showing the
                        // page error state.
                        callback.fail(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // FAILED or null reports failure, NO_DATA finishes paging with no more pages,
                    // and SUCCESS lets the view append the items and finish the callback itself.
                    public void showScgDetail(SectionData contentData) {
                        if (contentData == null || contentData.state == StateView.State.FAILED) {
                            callback.fail(false);
                            return;
                        }
                        if (contentData.state == StateView.State.NO_DATA) {
                            callback.finish(false);
                            return;
                        }
                        if (contentData.state == StateView.State.SUCCESS) {
                            view.onLoadMoreSuccess(contentData, callback);
                            return;
                        }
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
		// Disposes every request still in flight from both load methods.
		disposables.clear();
	}
}
