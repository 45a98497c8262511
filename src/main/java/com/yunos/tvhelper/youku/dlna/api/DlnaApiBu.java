package com.yunos.tvhelper.youku.dlna.api;

import com.yunos.lego.LegoApp;

/**
 * Entry to the dlna bundle that the lego frame loaded.
 */
public class DlnaApiBu {

    private static final String BIZ_BUNDLE = "com.yunos.tvhelper.youku.dlna.biz.DlnaBizBu";

    public static IDlnaApi api() {
        return (IDlnaApi) LegoApp.bundle(BIZ_BUNDLE);
    }
}
