// Stand-in for the Weex engine: hears how the rendering of a page goes.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    default void onViewCreated(WXSDKInstance instance, View view) {
    }

    default void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    default void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    default void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
