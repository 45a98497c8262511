package com.yunos.tvhelper.support.biz;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.support.api.ISupportApi;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.OrangePublic;
import com.yunos.tvhelper.support.api.UtPublic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The support bundle: orange config holds the defaults of each namespace until the config
 * service updates them, ut events go to the log, mtop requests go through the app's mtop.
 */
class SupportBizBu extends LegoBundle implements ISupportApi, OrangePublic.IOrange, UtPublic.IUt,
        MtopPublic.IMtoper {

    private final Map<OrangePublic.OrangeNamespace, OrangePublic.IAppOCfg> mCfgs = new HashMap<>();
    private final Map<Integer, MtopPublic.IMtopListener> mPendingReqs = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mReqTag;

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        for (OrangePublic.OrangeNamespace ns : OrangePublic.OrangeNamespace.values()) {
            try {
                OrangePublic.IAppOCfg cfg = (OrangePublic.IAppOCfg) Class.forName(ns.mCls).newInstance();
                cfg.onUpdated(Collections.<String, String>emptyMap());
                mCfgs.put(ns, cfg);
            } catch (Exception e) {
                LogEx.e(tag(), "cfg of " + ns + ": " + e);
            }
        }
    }

    @Override
    protected void onBundleDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingReqs.clear();
    }

    @Override
    public MtopPublic.IMtoper mtop() {
        return this;
    }

    @Override
    public OrangePublic.IOrange orange() {
        return this;
    }

    @Override
    public UtPublic.IUt ut() {
        return this;
    }

    // orange

    @Override
    public <T extends OrangePublic.IAppOCfg> T cfg(OrangePublic.OrangeNamespace namespace, Class<T> clazz) {
        return clazz.cast(mCfgs.get(namespace));
    }

    @Override
    public OrangePublic.AppOrangeCfg_multiscreen multiscreen() {
        return cfg(OrangePublic.OrangeNamespace.MULTISCREEN, OrangePublic.AppOrangeCfg_multiscreen.class);
    }

    @Override
    public String getCfgDebugStr(OrangePublic.OrangeNamespace namespace) {
        return String.valueOf(mCfgs.get(namespace));
    }

    // ut

    @Override
    public void enterPage(Object hostObj, UtPublic.UtPage page) {
        LogEx.i(tag(), "enter page: " + page);
    }

    @Override
    public void leavePage(Object hostObj) {
        LogEx.i(tag(), "leave page: " + hostObj);
    }

    @Override
    public void ctrlClicked(String ctrlId, @Nullable Properties properties) {
        LogEx.i(tag(), "ctrl: " + ctrlId + ", " + properties);
    }

    @Override
    public void commitEvt(String eventId, @Nullable Properties properties) {
        LogEx.i(tag(), "evt: " + eventId + ", " + properties);
    }

    @Override
    public void commitExposureEvt(String type, @Nullable Properties properties) {
        LogEx.i(tag(), "exposure: " + type + ", " + properties);
    }

    @Override
    public void commitEvtByRcs(String eventId, @Nullable Properties properties) {
        LogEx.i(tag(), "rcs evt: " + eventId + ", " + properties);
    }

    // mtop

    @Override
    public int sendReq(final MtopPublic.MtopBaseReq req, final Class<? extends MtopPublic.IMtopDo> clazz,
            final MtopPublic.IMtopListener listener) {
        AssertEx.logic(null != req && null != listener);
        final int tag = ++mReqTag;
        mPendingReqs.put(tag, listener);
        final MtopRequest request = new MtopRequest();
        request.setApiName(req._getApiName());
        request.setVersion(req._getApiVer());
        request.setData(JSON.toJSONString(req));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse resp = Mtop.instance(MtopPublic.MTOP_INSTANCE_ID, LegoApp.ctx())
                        .build(request, LegoApp.ttid()).syncRequest();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPendingReqs.remove(tag) != listener) {
                            return;
                        }
                        MtopPublic.IMtopDo data = resp.isApiSuccess() && null != resp.getDataJsonObject()
                                ? JSON.parseObject(resp.getDataJsonObject().toString(), clazz) : null;
                        if (null != data && data.checkValidMtopDo()) {
                            listener.onMtopSucc(req, data, MtopPublic.MtopDataSource.NETWORK);
                        } else {
                            listener.onMtopFailed(req, resp.isApiSuccess() ? MtopPublic.MtopErr.ERR_TVH_INVALID_RESP
                                    : MtopPublic.MtopErr.ERR_MTOP_SERVER);
                        }
                    }
                });
            }
        }).start();
        return tag;
    }

    @Override
    public boolean isPendingReq(int tag) {
        return mPendingReqs.containsKey(tag);
    }

    @Override
    public boolean isPendingReq(MtopPublic.IMtopListener listener) {
        return mPendingReqs.containsValue(listener);
    }

    @Override
    public void cancelReqIf(int tag) {
        mPendingReqs.remove(tag);
    }

    @Override
    public void cancelReqIf(MtopPublic.IMtopListener listener) {
        mPendingReqs.values().removeAll(Collections.singleton(listener));
    }
}
