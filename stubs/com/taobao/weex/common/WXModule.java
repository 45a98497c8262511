// Stand-in for the Weex engine: a native module that Weex pages call; it knows the instance it serves.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
