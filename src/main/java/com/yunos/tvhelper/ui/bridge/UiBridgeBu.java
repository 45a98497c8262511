/*
 * Ties the DevsSort singleton to the bundle's lifetime, creating it on bundle create and freeing
 * it on bundle destroy.
 */
package com.yunos.tvhelper.ui.bridge;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;

class UiBridgeBu extends LegoBundle {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        DevsSort.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        DevsSort.freeInstIf();
    }
}
