package com.youku.phone.detail.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * Native operations the detail page's WindVane JS bridge exposes; each takes the call's String
 * argument and the WVCallBackContext used to answer the page.
 */
public interface DetailPlayerJSBridge {

    public void play(String s, WVCallBackContext wvCallBackContext);

    public void pause(String s, WVCallBackContext wvCallBackContext);

    public void duration(String s, WVCallBackContext wvCallBackContext);

    public void videoinfo(String s, WVCallBackContext wvCallBackContext);

    public void langinfo(String s, WVCallBackContext wvCallBackContext);

    public void hdinfo(String s, WVCallBackContext wvCallBackContext);

    public void screenstate(String s, WVCallBackContext wvCallBackContext);

    public void openlistener(String s, WVCallBackContext wvCallBackContext);

    public void startH5(String s, WVCallBackContext wvCallBackContext);

}
