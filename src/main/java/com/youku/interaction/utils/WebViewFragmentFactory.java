package com.youku.interaction.utils;

import com.youku.service.interaction.IWebViewFragment;

/**
 * 网页碎片服务的实现。
 */
public class WebViewFragmentFactory {

    public static IWebViewFragment createFragment() {
        return new IWebViewFragment() {
        };
    }
}
