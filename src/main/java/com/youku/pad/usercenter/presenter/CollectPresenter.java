/*
 * Fetches the user's favourites list and turns it into Tangram card JSON for ICollectView.
 * loadFavourites builds the query map and runs the request through RxJava. The request runs on an
 * IO thread and the result is observed on the main thread, where the response body is parsed.
 * Components of the first module become UserCollectItem entries inside one two-column section.
 * Subscriptions are collected in a CompositeDisposable that onDestroy clears; the other lifecycle
 * hooks do nothing.
 */
package com.youku.pad.usercenter.presenter;

import com.libra.d;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.usercenter.util.CacheUtils;
import com.youku.pad.usercenter.view.ICollectView;
import com.youku.retrofit.Retrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 追剧数据
 *
 */
public class CollectPresenter implements IPageLifecycle {

    private ICollectView view;
    private UserCenterService service;
    /**
     * Every loadFavourites subscription is added here, so onDestroy can cancel requests still in
     * flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public CollectPresenter(ICollectView view) {
        this.view = view;
        initService();
    }

    private void initService() {
        // The service proxy is created once per presenter from a builder with no options set.
        Retrofit retrofit = new Retrofit.Builder().build();
        service = retrofit.create(UserCenterService.class);

    }

    /**
     * Section style: hGap from d.h(24f) and a margin packed from 0, 20, 0, 20. On a JSON error it
     * returns null, and putting null into the section removes its style key.
     */
    private static JSONObject createSectionStyle() {
        JSONObject style = new JSONObject();

        try {
            style.put("hGap", d.h(24f));
            style.put("margin", CacheUtils.packIntArray(0, 20, 0, 20));
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }

        return style;
    }

    private JSONObject createItemStyle() {
        JSONObject style = new JSONObject();

        try {
            // Only the first of the four packed margin values is non-zero, taken from d.h(18f).
            style.put("margin", CacheUtils.packIntArray(d.h(18f), 0, 0, 0));
        } catch (JSONException e) {
            e.printStackTrace();
            style = null;
        }

        return style;

    }

    public void loadFavourites(String guid) {

        // onNext receives the whole response body as one String and parses it in a single pass.
        final Observer observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(String json) {
                parseFavourites(json);
            }

            @Override
            public void onError(Throwable t) {
                // Failures reach the view as a bare onError, and no empty list is sent.
                view.onError();
            }

            @Override
            public void onComplete() {
            }

            // Builds one outer container-twoColumn card. Its items hold a single section with id
            // flow_id, the same container type, createSectionStyle's style and all parsed entries.
            public void parseFavourites(String json) {
                JSONArray cards = new JSONArray();

                JSONObject card = new JSONObject();

                try {
                    JSONArray sectionItems = new JSONArray();
                    JSONObject section = new JSONObject();
                    section.put("id", "flow_id");
                    section.put("type", "container-twoColumn");
                    section.put("style", createSectionStyle());

                    JSONArray itemsArray = new JSONArray();

                    card.put("type", "container-twoColumn");
                    JSONObject jsonObject = new  JSONObject(json);
                    // A missing modules or components key throws JSONException, which the catch
                    // below logs; the card is still sent, then holding only its type.
                    JSONArray modules = jsonObject.getJSONArray("modules");

                    // With no modules or no components, the card is sent without an items key.
                    if (modules.length() > 0) {
                        JSONObject module = (JSONObject) modules.get(0);

                        JSONArray components = module.getJSONArray("components");

                        if (components.length() > 0) {

                            for (int index = 0; index < components.length(); index++) {
                                // faved item
                                JSONObject faved_component = components.getJSONObject(index);
                                JSONObject faved_item = faved_component.getJSONObject("itemResult");
                                JSONObject mitem = faved_item.getJSONObject("item");
                                // Each component's itemResult.item is turned into a list by
                                // JsonSortUtils.sortedValues, and only its first entry is used;
                                // components whose list is empty are skipped.
                                List<JSONObject> sortitems = JsonSortUtils.sortedValues(mitem);

                                if (sortitems.isEmpty())
                                    continue;

                                JSONObject obj = new JSONObject();
                                obj.put("type", "UserCollectItem");

                                JSONObject sort_item = sortitems.get(0);

                                // Missing string fields default to empty strings, and updatePoint
                                // defaults to false.
                                if (sort_item.has("img"))
                                    obj.put("img", sort_item.getString("img"));
                                else
                                    obj.put("img", "");

                                obj.put("subTitle", sort_item.has("subTitle")?sort_item.getString("subTitle"):"");
                                obj.put("title", sort_item.has("title")?sort_item.getString("title"):"");
                                obj.put("thirdTitle", sort_item.has("thirdTitle")?sort_item.getString("thirdTitle"):"");
                                obj.put("updatePoint", sort_item.has("updatePoint")?sort_item.getBoolean("updatePoint"):false);

                                String vid = sort_item.has("videoId")?sort_item.getString("videoId"):"";
                                String sid = sort_item.has("showId")?sort_item.getString("showId"):"";
                                // Both parameters are always present, possibly empty: videoId XA1
                                // with no showId gives vid=XA1&sid=.
                                obj.put("jumpurl", "youkuhd://video/video_player?vid="+vid+"&sid="+sid);
                                obj.put("style", createItemStyle());
                                itemsArray.put(obj);
                            }

                            // card.items refers to sectionItems before the section is added. The
                            // card holds the array itself, so the later put still shows up in it.
                            card.put("items", sectionItems);
                            section.put("items", itemsArray);
                            sectionItems.put(section);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // onSuccess runs even after a parse error, so the view always receives a one-card
                // array.
                cards.put(card);
                view.onSuccess(cards);
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();

        // Every call asks for the first page: all three offsets are 0 and the page size pz is 50.
        params.put("offsetShow", "0");
        params.put("offsetVideo", "0");
        params.put("offsetFolder", "0");
        params.put("pz", "50");

        params.put("guid", guid);

        // The request runs on the scheduler from Schedulers.io(), and parsing plus view updates
        // run on the main thread.
        service.getFavouriteList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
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
        // clear disposes every tracked subscription but leaves the container usable, so later
        // loads can still add to it.
        disposables.clear();
    }
}
