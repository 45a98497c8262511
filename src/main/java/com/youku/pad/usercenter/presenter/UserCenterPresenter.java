/*
 * Loads the signed-in user's VIP caption and label for the user center page and pushes them to an
 * IUserView. loadVipInfo asks the data source whether the user is VIP. If so, it sends a request
 * through a Retrofit service on the io scheduler, handles the reply on the main thread, and parses
 * result.content_list[0].data_ext into the view. Otherwise it clears the view's VIP text. Each
 * subscription is recorded in a shared set so onDestroy can dispose of requests still in flight;
 * the other lifecycle callbacks do nothing.
 */
package com.youku.pad.usercenter.presenter;

import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.usercenter.view.IUserView;
import com.youku.retrofit.Retrofit;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the user center page. Only onDestroy does work; it disposes pending requests.
 */
public class UserCenterPresenter implements IPageLifecycle {

    /**
     * Holds the Disposable of each request started by loadVipInfo; it is filled in onSubscribe and
     * emptied by onDestroy.
     */
    private Set<Disposable> disposables = new HashSet<>();
    private IUserView view;
    private UserCenterService service;

    public UserCenterPresenter(IUserView view) {
        this.view = view;
        initService();
    }

    private void initService() {
        // Builds the request service once per presenter; the constructor runs this, so loadVipInfo
        // always finds it set.
        service = new Retrofit.Builder().build().create(UserCenterService.class);
    }

    /**
     * 获取VIP信息
     */
    public void loadVipInfo() {
        IYoukuDataSource youkuDataSource = ServiceLocator.getService(IYoukuDataSource.class);
        if(youkuDataSource.isVIP()) {
            UserInfo userInfoModel = PassportManager.getInstance().getUserInfo();
            // Sends an empty ytid when no one is logged in, so the request still carries the key.
            String ytid = PassportManager.getInstance().isLogin() ? userInfoModel.mUid : "";
            HashMap<String, String> param = new HashMap<>();
            param.put("scene", "ucenter_page");
            param.put("ytid", ytid);
            param.put("device", "6");
            // Runs the network call on an io thread and delivers results on the Android main
            // thread, so the view can be updated directly from onNext.
            service.vipInfoApi(param).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {


                @Override
                public void onSubscribe(Disposable d) {
                    // Registers the subscription so onDestroy can cancel it.
                    disposables.add(d);
                }

                @Override
                public void onNext(Object o) {
                    // Expects the service to emit the raw response body as a String.
                    String vipInfo = (String) o;
                    parseVipResponse(vipInfo);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                // Reads result.content_list and uses only the first entry's data_ext caption and
                // label. A missing key or malformed JSON throws JSONException, which is printed
                // and leaves the view unchanged.
                public void parseVipResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject resultObj = obj.getJSONObject("result");
                        JSONArray contentArr = resultObj.getJSONArray("content_list");
                        // An empty content_list leaves the view untouched.
                        if (contentArr.length() > 0) {
                            JSONObject contentObj = (JSONObject) contentArr.get(0);
                            JSONObject dataObj = contentObj.getJSONObject("data_ext");
                            if(view != null)
                                view.updateVip(dataObj.getString("caption"), dataObj.getString("label"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }  else {
            // Non-VIP users get empty caption and label strings, which clears any earlier VIP
            // text.
            view.updateVip("", "");
        }

    }

    @Override
    public void onCreate() { }

    @Override
    public void onStart() { }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() {
        // Disposes every pending request, then clears the set so no finished subscriptions stay
        // referenced.
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
    }

}
