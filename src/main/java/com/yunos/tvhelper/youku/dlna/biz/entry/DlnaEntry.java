package com.yunos.tvhelper.youku.dlna.biz.entry;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * The dlna bundle's entry: present while the bundle lives, it marks the frame as started.
 */
public class DlnaEntry {

    private static DlnaEntry mInst;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaEntry();
    }

    public static void freeInstIf() {
        mInst = null;
    }

    public static DlnaEntry getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private DlnaEntry() {
        LogEx.i(LogEx.tag(this), "hit");
    }
}
