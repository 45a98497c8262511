package com.yunos.tvhelper.ui.api;

import com.yunos.lego.LegoApp;

/**
 * Entry to the UI bundles that the lego frame loaded.
 */
public class UiApiBu {

    private static final String TRUNK_BUNDLE = "com.yunos.tvhelper.ui.trunk.UiTrunkBu";

    public static IUiApi_trunk trunk() {
        return (IUiApi_trunk) LegoApp.bundle(TRUNK_BUNDLE);
    }
}
