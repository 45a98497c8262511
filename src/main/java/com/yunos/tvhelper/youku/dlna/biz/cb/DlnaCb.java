/*
 * Base class for one-shot callbacks whose results are handed to a Handler created on the main
 * thread, so onMsg and onTimeout run there. A callback starts IDLE. runImp registers it with its
 * DlnaCbs, moves it to RUNNING and optionally arms a timeout. Subclasses post results through
 * threadSwithCall. The handler delivers a result or timeout only while the callback is RUNNING and
 * DlnaCbs still expects it, and it closes the callback before dispatch.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import android.os.Handler;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

abstract class DlnaCb {

    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Shared counter that gives each callback its own request index. The constructor asserts the
     * main thread, so the counter is only incremented there.
     */
    private static int s_mReqIdx = 0;

    private MyHandler mHandler;

    private DlnaCbs mCbs;

    private int mTimeout; // if positive, onTimeout will be called after this many ms

    private int mReqIdx;

    private DlnaCbStat mStat;

    DlnaCb(DlnaCbs cbs) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(null != cbs);

        mHandler = new MyHandler(this);

        mStat = DlnaCbStat.IDLE;

        mReqIdx = s_mReqIdx++;

        mCbs = cbs;
    }

    /**
     * Removes pending handler messages, unregisters from DlnaCbs, marks the index -1 and sets
     * DONE. A second call finds mCbs null and repeats only the harmless steps.
     */
    void closeObj() {
        AssertEx.logic(ThreadUtil.isMainThread());

        mHandler.reset();

        if (null != mCbs) {
            mCbs.removeCbIf(this);
            mCbs = null;
        }

        mReqIdx = -1; // invalid or closed

        mStat = DlnaCbStat.DONE;
    }

    public void cancel() {
        closeObj();
    }

    public void setTimeout(int ms) {
        AssertEx.logic(ThreadUtil.isMainThread());
        // The timeout must be set while IDLE, before runImp, because runImp is the only place that
        // arms it.
        AssertEx.logic("invalid stat: " + mStat, DlnaCbStat.IDLE == mStat);
        mTimeout = ms;
    }

    protected void onTimeout() {
    }

    void runImp() {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic("invalid stat: " + mStat, DlnaCbStat.IDLE == mStat);

        mStat = DlnaCbStat.RUNNING;

        mCbs.addCb(this);

        if (mTimeout > 0) {
            int i = MyHandler.MethodType.TIMEOUT.ordinal();
            mHandler.sendEmptyMessageDelayed(i, mTimeout);
        }
    }

    int getReqIdx() {
        AssertEx.logic(mReqIdx >= 0);
        return mReqIdx;
    }

    /**
     * The handler what is always the DLNA_CB ordinal. The subclass code travels in arg1 and its
     * arguments in obj.
     */
    void threadSwithCall(int what, Object... extras) {
        int i = MyHandler.MethodType.DLNA_CB.ordinal();
        mHandler.sendMessage(mHandler.obtainMessage(i, what, 0, extras));
    }

    void cancelCall(int what) {
        mHandler.removeMessages(what);
    }

    abstract void onMsg(int what, Object[] extras);

    private static class MyHandler extends Handler {

        private DlnaCb mThis;

        MyHandler(DlnaCb thiz) {
            AssertEx.logic(thiz != null);
            mThis = thiz;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MethodType mt = MethodType.values()[msg.what];

            // After the first dispatch the state is DONE, so any later result or timeout is logged
            // and dropped. This makes each callback fire at most once.
            if (mThis.mStat != DlnaCbStat.RUNNING) {
                LogEx.i(mThis.tag(), mt + ", invalid stat: " + mThis.mStat + ", cb: " + mThis
                        .getClass().getName());
                return;
            }

            AssertEx.logic(mThis.getClass().getName(), null != mThis.mCbs);
            if (!mThis.mCbs.isExpectedCb(mThis)) {
                LogEx.i(mThis.tag(), mt + ", unexpected cb: " + mThis.getClass().getName());
                return;
            }

            // Closing first removes the other pending message (timeout or result) and unregisters,
            // so onMsg and onTimeout never both run.
            mThis.closeObj();

            if (MethodType.DLNA_CB == mt) {
                mThis.onMsg(msg.arg1, (Object[]) msg.obj);
            } else if (MethodType.TIMEOUT == mt) {
                mThis.onTimeout();
            }
        }

        void reset() {
            MethodType[] v = MethodType.values();
            for (MethodType i : v) {
                removeMessages(i.ordinal());
            }
        }

        enum MethodType {
            DLNA_CB, TIMEOUT
        }

    }

    private enum DlnaCbStat {
        IDLE, RUNNING, DONE
    }

}
