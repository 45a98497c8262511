package com.yunos.tvhelper.support.api;

import com.yunos.lego.LegoApp;

/**
 * Entry to the support bundle that the lego frame loaded.
 */
public class SupportApiBu {

    private static final String BIZ_BUNDLE = "com.yunos.tvhelper.support.biz.SupportBizBu";

    public static ISupportApi api() {
        return (ISupportApi) LegoApp.bundle(BIZ_BUNDLE);
    }
}
