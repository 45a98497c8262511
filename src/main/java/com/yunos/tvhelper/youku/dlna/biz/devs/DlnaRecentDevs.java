package com.yunos.tvhelper.youku.dlna.biz.devs;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The devices seen or used in this run, each with its usage: first and last discovery, use count
 * and last use.
 */
public class DlnaRecentDevs implements DlnaPublic.IDlnaRecentDevs {

    private static DlnaRecentDevs mInst;

    private final Map<Client, DlnaPublic.DlnaDevUsage> mUsages = new LinkedHashMap<Client, DlnaPublic.DlnaDevUsage>();

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaRecentDevs();
    }

    public static void freeInstIf() {
        mInst = null;
    }

    public static DlnaRecentDevs getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    void onDevDiscovered(Client dev) {
        long now = System.currentTimeMillis();
        DlnaPublic.DlnaDevUsage usage = mUsages.get(dev);
        if (null == usage) {
            usage = new DlnaPublic.DlnaDevUsage();
            usage.mFirstDiscoverTick = now;
            mUsages.put(dev, usage);
        }
        usage.mLastDiscoverTick = now;
    }

    /** A projection to this device started. */
    public void onDevUsed(Client dev) {
        onDevDiscovered(dev);
        DlnaPublic.DlnaDevUsage usage = mUsages.get(dev);
        usage.mUsedCnt++;
        usage.mLastUseTick = System.currentTimeMillis();
    }

    @Override
    public DlnaPublic.DlnaDevUsage getRecentDevUsageIf(Client dev) {
        return mUsages.get(dev);
    }

    @Override
    public List<Client> devs(DlnaPublic.IDlnaRecentDevFilter filter) {
        List<Client> devs = new LinkedList<Client>();
        for (Map.Entry<Client, DlnaPublic.DlnaDevUsage> i : mUsages.entrySet()) {
            if (null == filter || filter.isExpected(i.getKey(), i.getValue())) {
                devs.add(i.getKey());
            }
        }
        return devs;
    }

    @Override
    public void clear() {
        mUsages.clear();
    }
}
