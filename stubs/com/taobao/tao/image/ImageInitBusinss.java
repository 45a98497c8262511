// Stand-in for the image strategy SDK: holds the app's strategy support and reads its settings on change.
package com.taobao.tao.image;

import android.content.Context;

public class ImageInitBusinss {
    private static ImageInitBusinss sInstance;
    private final Context context;
    private final IImageStrategySupport support;
    private volatile boolean webP;
    private volatile String excludeDomains = "";
    private volatile String cdnDomains = "";

    private ImageInitBusinss(Context context, IImageStrategySupport support) {
        this.context = context;
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Context context, IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(context, support);
        return sInstance;
    }

    public static synchronized ImageInitBusinss getInstance() {
        return sInstance;
    }

    /** Reads the strategy settings again from the app's support. */
    public void notifyConfigsChange() {
        if (support == null) return;
        webP = support.isSupportWebP();
        excludeDomains = support.getConfigString("android_image_strategy_config", "exactExcludeDomain", "");
        cdnDomains = support.getConfigString("android_image_strategy_config", "aliCdnDomain", "");
    }

    public boolean isSupportWebP() {
        return webP;
    }

    public String getExcludeDomains() {
        return excludeDomains;
    }
}
