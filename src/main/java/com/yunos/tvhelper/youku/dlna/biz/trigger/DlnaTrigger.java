package com.yunos.tvhelper.youku.dlna.biz.trigger;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;

/**
 * Starts the device search the first time a casting entry is used, so the picker opens on the
 * devices found so far.
 */
public class DlnaTrigger implements DlnaPublic.IDlnaTrigger {

    private static DlnaTrigger mInst;

    private boolean mTriggered;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaTrigger();
    }

    public static void freeInstIf() {
        mInst = null;
    }

    public static DlnaTrigger getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    @Override
    public void trigger() {
        LogEx.i(LogEx.tag(this), "triggered before: " + mTriggered);
        if (!mTriggered) {
            mTriggered = true;
            DlnaDevs.getInst().search();
        }
    }
}
