/*
 * Declares the nine operations a detail-page player bridge exposes to WindVane JavaScript. Every
 * method takes the call's parameters as one raw string, plus a WVCallBackContext through which an
 * implementation can answer the calling page.
 */
package com.youku.phone.detail.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

public interface DetailPlayerJSBridge {

    public void play(String params, WVCallBackContext wvCallBackContext);

    public void pause(String params, WVCallBackContext wvCallBackContext);

    public void duration(String params, WVCallBackContext wvCallBackContext);

    public void videoinfo(String params, WVCallBackContext wvCallBackContext);

    public void langinfo(String params, WVCallBackContext wvCallBackContext);

    public void hdinfo(String params, WVCallBackContext wvCallBackContext);

    public void screenstate(String params, WVCallBackContext wvCallBackContext);

    public void openlistener(String params, WVCallBackContext wvCallBackContext);

    public void startH5(String params, WVCallBackContext wvCallBackContext);

}
