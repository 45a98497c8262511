/*
 * Fetches the rank landing page and turns the JSON reply into one SectionGroup for the view. The
 * constructor builds a HomeService once, and every loadLandingPage call reuses it. Each load
 * merges default layout params with the caller's params and requests the page. The reply is mapped
 * to a title, a channel list and a card JSON array, then handed to the view on the Android main
 * thread. The parsing step calls back into the view for its resources to read the screen
 * orientation. Each subscription is kept in a CompositeDisposable that onDestroy clears; the other
 * lifecycle callbacks do nothing.
 */
package com.youku.pad.home.bizs.rankchannel.presenter;

import com.youku.pad.framework.adapter.SystemInfoAdapter;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.home.bizs.rankchannel.view.IHomeRankChannelView;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.common.tangram.page.card.RankModuleHelper;
import com.youku.pad.home.domain.model.OptionItem;
import com.youku.pad.home.domain.model.SectionGroup;
import com.youku.pad.home.domain.service.HomeService;
import com.youku.pad.widget.StateView;
import com.youku.retrofit.NetworkError;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the rank landing page through HomeService and turns the JSON reply into one SectionGroup
 * for the view. Requests still in flight are disposed in onDestroy.
 */
public class HomeRankChannelPresenter implements IPageLifecycle {


    /**
     * Created once in the constructor and shared by every load.
     */
    private HomeService service;
    private IHomeRankChannelView view;
    /**
     * Collects the subscription of each load. clear() disposes them all and leaves the container
     * usable for later loads.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HomeRankChannelPresenter(IHomeRankChannelView view) {
        this.view = view;
        initService();
    }

    /**
     * The builder gets a SystemInfoAdapter through dataAapter before build(). create() then yields
     * an implementation of the HomeService interface.
     */
    private void initService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.dataAapter(new SystemInfoAdapter());

        Retrofit retrofit = builder.build();
        service = retrofit.create(HomeService.class);
    }

    /**
     * Caller entries are added after the defaults from ChannelParams.layoutParams(), so a caller
     * key overwrites a default with the same name. A null map sends only the defaults.
     */
    public void loadLandingPage(Map<String, String> params) {
        HashMap<String, String> paramsMap = ChannelParams.layoutParams();

        if (params != null) {
            paramsMap.putAll(params);
        }

        // subscribeOn moves the request onto the io scheduler, and observeOn delivers results on
        // the main thread. Because of that, the view callbacks below run on the UI thread.
        service.landingPageApi(paramsMap)
            .map(new Function<String, SectionGroup>() {
                @Override
                public SectionGroup apply(String s) throws Exception {
                    // The result is FAILED when the reply has no "model" object or is not valid
                    // JSON, and SUCCESS otherwise. Title and items stay unset when "parentChannel"
                    // or "channels" are absent.
                    SectionGroup model = new SectionGroup();
                    try {
                        JSONObject result = new JSONObject(s);
                        JSONObject modelJSONObject = result.optJSONObject("model");
                        if (modelJSONObject == null) {
                            model.state = StateView.State.FAILED;
                        } else {
                            JSONObject parentChannelObj = modelJSONObject.optJSONObject("parentChannel");

                            if (parentChannelObj != null) {
                                model.title = parentChannelObj.optString("title");
                            }


                            JSONArray channelsArray = modelJSONObject.optJSONArray("channels");
                            if (channelsArray != null) {
                                model.items = parseChannels(channelsArray);
                            }

                            // Walks modules, then components, and appends cards to jsonArray in
                            // that order. Only components tagged "PAD_MOVIE_RANK" add anything;
                            // other tags fall through the switch, which has no default.
                            JSONObject moduleResultObj = modelJSONObject.optJSONObject("moduleResult");
                            JSONArray modulesArray = moduleResultObj.optJSONArray("modules");
                            JSONArray jsonArray = new JSONArray();

                            for (int i = 0; i < modulesArray.length(); i++) {
                                JSONObject obj = (JSONObject) modulesArray.get(i);
                                JSONArray componentsArray = obj.optJSONArray("components");

                                if (componentsArray != null && componentsArray.length() > 0) {

                                    for (int j = 0; j < componentsArray.length(); j++) {
                                        JSONObject componentObj = (JSONObject) componentsArray.get(j);

                                        JSONObject objectTemplate = componentObj.optJSONObject("template");
                                        String strTemplate = objectTemplate.optString("tag");
                                        JSONObject itemResultObj = componentObj.optJSONObject("itemResult");
                                        // A component without an itemResult adds no cards,
                                        // whatever its tag.
                                        if (itemResultObj == null) {
                                            continue;
                                        }
                                        JSONObject item = itemResultObj.optJSONObject("item");
                                        switch (strTemplate) {
                                            case "PAD_MOVIE_RANK":
                                                // The orientation comes from the view's current
                                                // resources at parse time and is passed with the
                                                // item and tag.
                                                RankModuleHelper.addRankCards(jsonArray, item, strTemplate,
                                                    view.getCurrentResources().getConfiguration().orientation);
                                                break;


                                        }
                                    }
                                }
                            }

                            // If no component matched, the array is empty but the state is still
                            // SUCCESS, so the view gets a page with no cards.
                            model.mJSONArray = jsonArray;
                            model.state = StateView.State.SUCCESS;
                        }

                    } catch (JSONException e) {
                        // The exception is caught rather than rethrown, so onNext still receives a
                        // FAILED model instead of onError being called.
                        e.printStackTrace();
                        model.state = StateView.State.FAILED;
                    }
                    return model;
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Registered here so onDestroy can dispose a load that is still running.
                    disposables.add(d);
                }

                @Override
                public void onNext(Object o) {
                    showResult((SectionGroup) o);
                }

                // A null model or a FAILED state goes to view.onError; any other state goes to
                // view.onSuccess.
                public void showResult(SectionGroup model) {
                    if (model != null && model.state != StateView.State.FAILED) {
                        view.onSuccess(model);
                    } else {
                        view.onError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Only a NetworkError has its code printed, but every error reaches
                    // view.onError.
                    if (e instanceof NetworkError) {
                        System.out.println("onError:" + e.getMessage() + ":" + ((NetworkError) e).getCode());
                    }
                    view.onError();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Entries that are not JSON objects are skipped. Each channel takes key from "title" and
     * mIsChecked from "isChecked" (false when missing). Its value is the action's "extra" object
     * as JSON text, left unset when either is absent. Example:
     * {"title":"A","action":{"extra":{"x":1}}} gives key "A", value "{"x":1}", mIsChecked false.
     */
    private List<OptionItem> parseChannels(JSONArray array) {
        List<OptionItem> channels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                OptionItem channel = new OptionItem();
                channel.key = jsonObject.optString("title");
                channel.mIsChecked = jsonObject.optBoolean("isChecked");

                JSONObject action = jsonObject.optJSONObject("action");
                if (action != null) {
                    JSONObject extraParamsObj = action.optJSONObject("extra");
                    if (extraParamsObj != null) {
                        channel.value = extraParamsObj.toString();
                    }
                }
                channels.add(channel);
            }


        }

        return channels;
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
        // Disposes pending loads so none delivers a result to the view after destruction.
        disposables.clear();
    }

}
