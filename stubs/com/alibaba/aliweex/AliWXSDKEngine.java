// Stand-in for the AliWeex engine setup: starts the (stand-in) Weex engine.
package com.alibaba.aliweex;

import com.taobao.weex.WXSDKEngine;

public class AliWXSDKEngine {
    public static void initSDKEngine() {
        WXSDKEngine.initialize();
    }
}
