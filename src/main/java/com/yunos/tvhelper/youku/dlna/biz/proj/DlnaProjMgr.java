package com.yunos.tvhelper.youku.dlna.biz.proj;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.LoopbackRenderer;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_commonCmd;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCbs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaRecentDevs;

import java.util.LinkedList;
import java.util.Properties;

/**
 * One projection at a time: start sends the request to the device, the answer moves the stat to
 * PLAYING, and while playing the player's progress is polled and reported to the listeners.
 */
public class DlnaProjMgr implements DlnaPublic.IDlnaProj, DlnaPublic.IDlnaDop {

    private static final int PROGRESS_INTERVAL = 1000;

    private static DlnaProjMgr mInst;

    private final LinkedList<DlnaPublic.IDlnaProjListener> mListeners = new LinkedList<DlnaPublic.IDlnaProjListener>();
    private final DlnaCbs mCbs = new DlnaCbs();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DlnaPublic.DlnaProjStat mStat = DlnaPublic.DlnaProjStat.IDLE;
    private DlnaPublic.DlnaProjReq mReq;
    private DlnaPublic.DlnaPlayerStat mPlayerStat = DlnaPublic.DlnaPlayerStat.NONE;
    private int mProgress;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaProjMgr();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            DlnaProjMgr inst = mInst;
            mInst = null;
            inst.mCbs.cancelAll();
            inst.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static DlnaProjMgr getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public void registerListener(DlnaPublic.IDlnaProjListener listener) {
        AssertEx.logic(null != listener);
        AssertEx.logic(!mListeners.contains(listener));
        mListeners.add(listener);
    }

    @Override
    public void unregisterListenerIf(DlnaPublic.IDlnaProjListener listener) {
        if (mListeners.remove(listener) && DlnaPublic.DlnaProjStat.IDLE != mStat) {
            listener.onProjExit(DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER);
        }
    }

    @Override
    public void start(final DlnaPublic.DlnaProjReq req) {
        AssertEx.logic(null != req && null != req.mDev);
        LogEx.i(tag(), "req: " + req);
        if (DlnaPublic.DlnaProjStat.IDLE != mStat) {
            exit(DlnaPublic.DlnaProjExitReason.NEW_REQ);
        }

        mReq = req;
        mStat = DlnaPublic.DlnaProjStat.STARTING;
        DlnaRecentDevs.getInst().onDevUsed(req.mDev);
        for (Object l : mListeners.toArray()) {
            ((DlnaPublic.IDlnaProjListener) l).onProjReqStart();
        }

        DlnaCb_commonCmd cb = new DlnaCb_commonCmd(mCbs) {
            @Override
            public void new_success(String result) {
                mStat = DlnaPublic.DlnaProjStat.PLAYING;
                mPlayerStat = DlnaPublic.DlnaPlayerStat.PLAYING;
                mProgress = req.mStartPos;
                for (Object l : mListeners.toArray()) {
                    ((DlnaPublic.IDlnaProjListener) l).onProjReqResult(0);
                }
                for (Object l : mListeners.toArray()) {
                    ((DlnaPublic.IDlnaProjListener) l).onProjSucc(DlnaPublic.DlnaProjSuccReason.NORMAL,
                            DlnaPublic.DlnaProjSuccMode.STAT_AND_PROG);
                }
                mHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
            }

            @Override
            public void new_failure(int errCode) {
                for (Object l : mListeners.toArray()) {
                    ((DlnaPublic.IDlnaProjListener) l).onProjReqResult(errCode);
                }
                exit(DlnaPublic.DlnaProjExitReason.REQ_FAILED);
            }
        }.run();
        LoopbackRenderer.play(req.mDev, req.mUrl, req.mStartPos, cb);
    }

    @Override
    public void stop() {
        if (DlnaPublic.DlnaProjStat.IDLE != mStat) {
            LoopbackRenderer.stop(new Cmd());
            exit(DlnaPublic.DlnaProjExitReason.STOP_REQ);
        }
    }

    private void exit(DlnaPublic.DlnaProjExitReason reason) {
        LogEx.i(tag(), "exit: " + reason);
        mCbs.cancelAll();
        mHandler.removeCallbacks(mProgressRunnable);
        mStat = DlnaPublic.DlnaProjStat.IDLE;
        mPlayerStat = DlnaPublic.DlnaPlayerStat.NONE;
        for (Object l : mListeners.toArray()) {
            ((DlnaPublic.IDlnaProjListener) l).onProjExit(reason);
        }
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mProgress = LoopbackRenderer.position();
            if (null != mReq && mReq.mDuration > 0 && mProgress >= mReq.mDuration) {
                exit(DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE);
                return;
            }
            updatePlayerAttr(DlnaPublic.DlnaPlayerAttr.PROGRESS);
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private void updatePlayerAttr(DlnaPublic.DlnaPlayerAttr attr) {
        for (Object l : mListeners.toArray()) {
            ((DlnaPublic.IDlnaProjListener) l).onUpdatePlayerAttr(attr);
        }
    }

    @Override
    public DlnaPublic.DlnaProjStat stat() {
        return mStat;
    }

    @Override
    public DlnaPublic.DlnaProjReq req() {
        AssertEx.logic("no proj req", null != mReq);
        return mReq;
    }

    @Override
    public DlnaPublic.DlnaPlayerStat getPlayerStat() {
        return mPlayerStat;
    }

    @Override
    public int getPlayerProgress() {
        return mProgress;
    }

    @Override
    public void play() {
        if (DlnaPublic.DlnaProjStat.PLAYING == mStat) {
            LoopbackRenderer.resume(new PlayerStatCmd(DlnaPublic.DlnaPlayerStat.PLAYING));
        }
    }

    @Override
    public void pause() {
        if (DlnaPublic.DlnaProjStat.PLAYING == mStat) {
            LoopbackRenderer.pause(new PlayerStatCmd(DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK));
        }
    }

    @Override
    public void seek(int msec) {
        if (DlnaPublic.DlnaProjStat.PLAYING == mStat) {
            LoopbackRenderer.seek(msec, new Cmd());
            mProgress = msec;
            updatePlayerAttr(DlnaPublic.DlnaPlayerAttr.PROGRESS);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (DlnaPublic.DlnaProjStat.PLAYING == mStat) {
            LoopbackRenderer.setVolume(volume, new Cmd());
            updatePlayerAttr(DlnaPublic.DlnaPlayerAttr.VOLUME);
        }
    }

    @Override
    public DlnaPublic.IDlnaDop dop() {
        return this;
    }

    @Override
    public <T extends DlnaPublic.IBaseDopDataObj> void sendReq(final DlnaPublic.BaseDopReq req, final Class<T> respCls,
            final DlnaPublic.IDopListener<T> listener) {
        if (DlnaPublic.DlnaProjStat.PLAYING != mStat) {
            listener.onDopFailed(req, DlnaPublic.DopErrCode.NOT_PROJECTING);
            return;
        }
        if (!req.checkValidDopDataObj()) {
            listener.onDopFailed(req, DlnaPublic.DopErrCode.INVALID_REQ);
            return;
        }
        LoopbackRenderer.sendData(req.DOP_API_NAME, JSON.toJSONString(req), new com.youku.multiscreen.callback.CommonCmdCallback() {
            @Override
            public void success(String result) {
                T resp;
                try {
                    resp = JSON.parseObject(result, respCls);
                } catch (JSONException e) {
                    LogEx.w(tag(), "parse resp failed: " + e.toString());
                    resp = null;
                }
                if (null == resp || !resp.checkValidDopDataObj()) {
                    listener.onDopFailed(req, DlnaPublic.DopErrCode.INVALID_RESP);
                } else {
                    listener.onDopSucc(req, resp);
                }
            }

            @Override
            public void failure(int errCode) {
                listener.onDopFailed(req, DlnaPublic.DopErrCode.RECEIVER_FAILED);
            }
        });
    }

    @Override
    public void commitUtEvt(String evt, Properties prop) {
        Properties all = new Properties();
        if (null != prop) {
            all.putAll(prop);
        }
        if (null != mReq && null != mReq.mDev) {
            mReq.mDev.toUtProp(all, "proj_dev");
        }
        SupportApiBu.api().ut().commitEvt(evt, all);
    }

    /** A command whose answer needs nothing more than a log line. */
    private class Cmd extends DlnaCb_commonCmd {
        Cmd() {
            super(new DlnaCbs());
            run();
        }

        @Override
        public void new_success(String result) {
            LogEx.i(tag(), "cmd succ: " + result);
        }

        @Override
        public void new_failure(int errCode) {
            LogEx.w(tag(), "cmd failed: " + errCode);
        }
    }

    private class PlayerStatCmd extends Cmd {
        private final DlnaPublic.DlnaPlayerStat mNewStat;

        PlayerStatCmd(DlnaPublic.DlnaPlayerStat stat) {
            mNewStat = stat;
        }

        @Override
        public void new_success(String result) {
            mPlayerStat = mNewStat;
            updatePlayerAttr(DlnaPublic.DlnaPlayerAttr.STAT);
        }
    }
}
