/*
 * Declares three gateway requests, each named by an API annotation, taking a string query map and
 * returning the raw response body as an Observable<String>. getVipUserInfo and getFavouriteList
 * are sent as POST, and getFavouriteList also pins version 3.0. CollectPresenter uses
 * getFavouriteList.
 */
package com.youku.pad.usercenter.presenter;

import com.youku.retrofit.http.API;
import com.youku.retrofit.http.POST;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * 个人中心 声明式的网络请求接口
 */

public interface UserCenterService {

    @API(value = "mtop.youku.vip.xadv.member.getscene")
    Observable<String> vipInfoApi(
            @QueryMap HashMap<String, String> params);

    @POST
    @API(value = "mtop.youku.vip.xtop.member.profile.get")
    Observable<String> getVipUserInfo(@QueryMap HashMap<String, String> params);


    @VERSION("3.0")
    @POST
    @API(value = "mtop.tudou.subscribe.service.subscribe.favourite.list")
    Observable<String> getFavouriteList(@QueryMap HashMap<String, String> params);

}
