/*
 * Callback contract for network results: onSuccess receives the request code and the response JSON
 * text, and onFailed receives the request code, an error code such as those declared here, and a
 * message.
 */
package com.youku.pad.planet.publish.mtop;

/**
 * 网络请求回调
 */
public interface IPlanetMtopResponse {

    int ERROR_TYPE_DEFAULT = 4001;//未知错误
    int ERROR_TYPE_NO_NET_WORK = 4002;//无网络
    int ERROR_TYPE_NO_RESULT = 4003;//请求无结果
    int ERROR_TYPE_JSON_TRANSLATE = 4004;//json转换失败
    int ERROR_TYPE_API_LOCKED = 4005;//接口被锁定
    int ERROR_TYPE_REAL_NAME = -6001;//实名认证
    int ERROR_TYPE_ILLEGAL_PARAM = 4001;//错误参数
    /*
    网络请求成功后回调
     */
    void onSuccess(int requestCode, String jsonData);

    /*
    网络请求失败回调
     */
    void onFailed(int requestCode, int errorCode, String errorMsg);

}
