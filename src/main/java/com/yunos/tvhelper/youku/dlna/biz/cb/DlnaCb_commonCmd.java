/*
 * Adapts CommonCmdCallback to the DlnaCb one-shot model. success and failure post a code plus
 * their argument through threadSwithCall, and onMsg unpacks it on the main thread into new_success
 * or new_failure for subclasses.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.CommonCmdCallback;

public abstract class DlnaCb_commonCmd extends DlnaCb implements CommonCmdCallback {

    private String tag() {
        return LogEx.tag(this);
    }

    protected DlnaCb_commonCmd(DlnaCbs cbs) {
        super(cbs);
    }

    @Override
    void closeObj() {
        super.closeObj();
        cancelCall(MSG_WHAT_success);
        cancelCall(MSG_WHAT_failure);
    }

    /**
     * Must be called once, on the main thread and while still IDLE. It returns this so the call
     * can be chained after construction.
     */
    public DlnaCb_commonCmd run() {
        runImp();
        return this;
    }

    @Override
    void onMsg(int what, Object[] extras) {
        if (MSG_WHAT_success == what) {
            new_success((String) extras[0]);
        } else if (MSG_WHAT_failure == what) {
            new_failure((Integer) extras[0]);
        }
    }

    public abstract void new_success(String result);

    public abstract void new_failure(int errCode);

    @Override
    public void success(String result) {
        threadSwithCall(MSG_WHAT_success, result);
    }

    @Override
    public void failure(int errCode) {
        threadSwithCall(MSG_WHAT_failure, errCode);
    }

    private final static int MSG_WHAT_success = 1;

    private final static int MSG_WHAT_failure = 2;

}
