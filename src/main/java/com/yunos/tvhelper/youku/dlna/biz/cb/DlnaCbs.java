package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

import java.util.LinkedList;

/**
 * The running callbacks of one owner. A newer callback makes the older ones unexpected, so only
 * the answer to the latest command is delivered.
 */
public class DlnaCbs {

    private final LinkedList<DlnaCb> mCbs = new LinkedList<DlnaCb>();

    void addCb(DlnaCb cb) {
        AssertEx.logic(!mCbs.contains(cb));
        mCbs.add(cb);
    }

    void removeCbIf(DlnaCb cb) {
        mCbs.remove(cb);
    }

    boolean isExpectedCb(DlnaCb cb) {
        return !mCbs.isEmpty() && mCbs.getLast() == cb;
    }

    /** Cancels every running callback, e.g. when the owner starts over. */
    public void cancelAll() {
        for (Object cb : mCbs.toArray()) {
            ((DlnaCb) cb).cancel();
        }
    }
}
