/*
 * Keeps two sorted device lists for the UI and rebuilds both on every change notification from the
 * DLNA device set. Online devices are copied, given a label stored in each Client's prop map,
 * sorted by label and usage times, and then the first used one is relabeled as last used. Recently
 * used devices that are offline are sorted by use count and recency, and at most two are kept. The
 * single instance registers the listener when built, and freeInstIf removes it.
 */
package com.yunos.tvhelper.ui.bridge.devs;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef.DlnaDevLabel;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaDevUsage;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaDevsListener;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaRecentDevFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DevsSort {
    /**
     * One day is 86,400,000 ms, which fits in an int. A device with a record and no uses counts as
     * new while it was first discovered less than this long ago.
     */
    private static final int NEW_DEV_DURATION = 24 * 3600 * 1000; // 1 day, unit:
                                                                  // ms
    private static final String DEV_PROP_LABEL = "dev_sort_label";
    /**
     * Upper bound on recentDevs size; extra entries are dropped from the tail after sorting.
     */
    private static final int MAX_RECENT_DEV_CNT = 2;

    private static DevsSort mInst;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        // Only one instance may exist, so a second create without freeInstIf in between fails this
        // assertion.
        AssertEx.logic(null == mInst);
        mInst = new DevsSort();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            DevsSort inst = mInst;
            // The field is cleared before closeObj, so haveInst already reports false while the
            // listener is being unregistered.
            mInst = null;

            inst.closeObj();
        }
    }

    public static DevsSort getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private DevsSort() {
        LogEx.i(tag(), "hit");

        // Field initializers, including the listener, comparators and both lists, run before this
        // body, so everything the listener touches exists when it is registered.
        DlnaApiBu.api().devs().registerListener(mDevsListener);
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");

        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
    }

    private IDlnaDevsListener mDevsListener = new IDlnaDevsListener() {

        @Override
        public void onDevsChanged() {
            processOnlineDevs();
            processRecentDevs();
        }

        private void processOnlineDevs() {
            mOnlineDevs.clear();
            mOnlineDevs.addAll(DlnaApiBu.api().devs().devs());

            // Every online device is labeled before sorting, because the comparator reads labels
            // through getDevLabel, which asserts that one is present.
            for (Client dev : mOnlineDevs) {
                determineDevLabel(dev);
            }

            Collections.sort(mOnlineDevs, mOnlineDevsComparator);

            // the first used device in sorted order is the last used one
            for (Client dev : mOnlineDevs) {
                if (DlnaDevLabel.USED == getDevLabel(dev)) {
                    // The list is not re-sorted after this relabel, so the device keeps its place,
                    // and the break makes sure only one device is marked.
                    setDevLabel(dev, DlnaDevLabel.LAST_USE);
                    break;
                }
            }
        }

        private void processRecentDevs() {
            mRecentDevs.clear();
            mRecentDevs.addAll(DlnaApiBu.api().recentDevs().devs(mRecentDevFilter));
            Collections.sort(mRecentDevs, mRecentDevsComparator);
            // Trims from the tail: with five matches the loop runs for i = 5, 4, 3, which leaves
            // the two best.
            for (int i = mRecentDevs.size(); i > MAX_RECENT_DEV_CNT; --i) {
                mRecentDevs.removeLast();
            }
        }

        private void determineDevLabel(Client dev) {
            DlnaDevUsage devUsage = DlnaApiBu.api().recentDevs().getRecentDevUsageIf(dev);
            // Checks run in priority order. Any recorded use gives USED; otherwise a record
            // discovered within NEW_DEV_DURATION gives NEW; otherwise a manufacturer containing
            // the fixed substring gives RECOMMEND; otherwise NONE. Example: a device discovered
            // two hours ago and never used is NEW.
            DlnaDevLabel label = devUsage != null && devUsage.mUsedCnt > 0 ? DlnaDevLabel.USED
                    : (devUsage != null && System.currentTimeMillis() - devUsage.mFirstDiscoverTick <= NEW_DEV_DURATION ? DlnaDevLabel.NEW
                            : (dev.getManufacturer().contains("www.osvendor.example") ? DlnaDevLabel.RECOMMEND : DlnaDevLabel.NONE));
            setDevLabel(dev, label);
        }

        private void setDevLabel(Client dev, DlnaDevLabel label) {
            AssertEx.logic(null != label);
            dev.prop.put(DEV_PROP_LABEL, label);
        }

    };

    private Comparator<Client> mOnlineDevsComparator = new Comparator<Client>() {

        @Override
        public int compare(Client lhs, Client rhs) {
            int ret = 0;
            DlnaDevLabel lbl1 = getDevLabel(lhs);
            DlnaDevLabel lbl2 = getDevLabel(rhs);

            // The primary key is the declaration order of the label constants, so the order of the
            // DlnaDevLabel enum decides the group order.
            ret = Integer.valueOf(lbl1.ordinal()).compareTo(lbl2.ordinal());

            if (0 == ret) {
                DlnaDevUsage dev1 = DlnaApiBu.api().recentDevs().getRecentDevUsageIf(lhs);
                // Within one label, devices without a usage record sort after all others;
                // otherwise used devices come most recently used first, and others by smaller
                // last-discover ticks first.
                long t1 = null != dev1 ? (DlnaDevLabel.USED == lbl1 ? -dev1.mLastUseTick : dev1.mLastDiscoverTick) : Long.MAX_VALUE;
                DlnaDevUsage dev2 = DlnaApiBu.api().recentDevs().getRecentDevUsageIf(rhs);
                long t2 = null != dev2 ? (DlnaDevLabel.USED == lbl2 ? -dev2.mLastUseTick : dev2.mLastDiscoverTick) : Long.MAX_VALUE;

                ret = Long.valueOf(t1).compareTo(t2);

                if (0 == ret) {
                    // Falls back to Client's own ordering, so devices with equal times still get a
                    // stable relative order.
                    ret = lhs.compareTo(rhs);
                }
            }

            return ret;
        }

    };

    private Comparator<Client> mRecentDevsComparator = new Comparator<Client>() {

        @Override
        public int compare(Client lhs, Client rhs) {
            int ret = 0;
            DlnaDevUsage dev1 = DlnaApiBu.api().recentDevs().getRecentDevUsageIf(lhs);
            DlnaDevUsage dev2 = DlnaApiBu.api().recentDevs().getRecentDevUsageIf(rhs);

            if (null != dev1 && null != dev2) {
                // Negation makes the order descending: a device used 3 times sorts before one used
                // once, and ties go to the later last-use tick.
                ret = -Integer.valueOf(dev1.mUsedCnt).compareTo(dev2.mUsedCnt);

                if (0 == ret) {
                    ret = -Long.valueOf(dev1.mLastUseTick).compareTo(dev2.mLastUseTick);
                }
            } else if (null != dev1) {
                // A device with a usage record sorts before one without; two devices without
                // records fall back to Client ordering.
                ret = -1;
            } else if (null != dev2) {
                ret = 1;
            } else {
                ret = lhs.compareTo(rhs);
            }

            return ret;
        }

    };

    private IDlnaRecentDevFilter mRecentDevFilter = new IDlnaRecentDevFilter() {

        @Override
        public boolean isExpected(Client recentDev, DlnaDevUsage devUsageDat) {
            // Keeps only devices used at least once that are absent from the current online set,
            // so recentDevs lists used devices that are offline.
            return devUsageDat.mUsedCnt > 0 && !DlnaApiBu.api().devs().devs().contains(recentDev);
        }

    };

    private LinkedList<Client> mOnlineDevs = new LinkedList<Client>();
    private LinkedList<Client> mRecentDevs = new LinkedList<Client>();

    /**
     * Returns a read-only view of the live list, so callers see later refreshes without asking
     * again.
     */
    public List<Client> onlineDevs() {
        return Collections.unmodifiableList(mOnlineDevs);
    }

    public List<Client> recentDevs() {
        return Collections.unmodifiableList(mRecentDevs);
    }

    /**
     * Valid only for devices labeled by a refresh, which are the entries of onlineDevs; recentDevs
     * entries get no label here, and an unlabeled device fails the assertion.
     */
    public DlnaDevLabel getDevLabel(Client dev) {
        DlnaDevLabel label = DlnaDevLabel.class.cast(dev.prop.get(DEV_PROP_LABEL));
        AssertEx.logic(null != label);
        return label;
    }

}
