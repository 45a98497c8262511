/*
 * Gathers usage statistics for one device-picker session and reports them through the support
 * API's ut service. Each click handler bumps a counter and sends a click event at once, and device
 * rows add the clicked device's properties. Count updates keep running maxima, onDevSelected
 * remembers the latest choice, and commit sends everything as one result event. Nothing is ever
 * reset, so each instance covers a single session.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.util;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.support.api.SupportApiBu;

import java.util.Properties;

public class DevpickerUt {

    private String tag() {
        return LogEx.tag(this);
    }

    private int mMaxOnlineDevCnt;
    private int mMaxRecentDevCnt;
    private int mOnlineDevClkCnt;
    private int mRecentDevClkCnt;
    private int mMoreClkCnt;
    private Client mSelectedDev;
    private String mSelectedFrom;

    public void updateOnlineDevCnt(int getCnt) {
        // Keeps the largest count seen: updates of 3, 5, then 2 leave 5.
        mMaxOnlineDevCnt = Math.max(getCnt, mMaxOnlineDevCnt);
    }

    public void updateRecentDevCnt(int getCnt) {
        mMaxRecentDevCnt = Math.max(getCnt, mMaxRecentDevCnt);
    }

    public void onClickOnlineDev(Client d) {
        AssertEx.logic(null != d);
        ++mOnlineDevClkCnt;

        // Each click event gets a fresh property set filled by the device, labelled with the list
        // it came from.
        final Properties prop = d.toUtProp(new Properties(), "online_dev");
        SupportApiBu.api().ut().ctrlClicked("tp_devpicker_online_dev", prop);
    }

    public void onClickRecentDev(Client d) {
        AssertEx.logic(null != d);
        ++mRecentDevClkCnt;

        final Properties prop = d.toUtProp(new Properties(), "recent_dev");
        SupportApiBu.api().ut().ctrlClicked("tp_devpicker_recent_dev", prop);
    }

    public void onMoreClicked() {
        ++mMoreClkCnt;

        SupportApiBu.api().ut().ctrlClicked("tp_devpicker_more", null/* prop */);
    }

    public void onDevSelected(Client d, String where) {
        AssertEx.logic(null != d);
        AssertEx.logic(StrUtil.isValidStr(where));

        mSelectedDev = d;
        // A later selection replaces an earlier one, so commit reports only the last.
        mSelectedFrom = where;
    }

    public void commit() {
        LogEx.i(tag(), "hit");

        // Counters are sent as decimal strings; selected_from passes mSelectedFrom unchanged, and
        // it is still null if onDevSelected was never called.
        final Properties prop = PropUtil.get(new Properties()
                , "max_online_dev_cnt", String.valueOf(mMaxOnlineDevCnt)
                , "max_recent_dev_cnt", String.valueOf(mMaxRecentDevCnt)
                , "online_dev_clk_cnt", String.valueOf(mOnlineDevClkCnt)
                , "recent_dev_clk_cnt", String.valueOf(mRecentDevClkCnt)
                , "more_clk_cnt", String.valueOf(mMoreClkCnt)
                , "selected_from", mSelectedFrom
                );
        // The chosen device's properties are added to the same set through toUtProp, labelled
        // selected_dev, only when a device was selected.
        if (null != mSelectedDev) {
            mSelectedDev.toUtProp(prop, "selected_dev");
        }
        SupportApiBu.api().ut().commitEvt("tp_devpicker_result", prop);
    }

}
