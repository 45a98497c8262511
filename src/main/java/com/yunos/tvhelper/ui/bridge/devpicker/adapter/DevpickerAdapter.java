/*
 * Joins six sub-adapters into one RecyclerView adapter. The order they are added in start is their
 * order on screen, top to bottom, and each sub-adapter's item count decides how many rows it gets.
 * A position is mapped to a sub-adapter by walking cumulative counts. The sub-adapter's index
 * doubles as the view type, so each view holder is created by the matching sub-adapter. start and
 * stop bracket the sub-adapters' listener registrations.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;

import java.util.LinkedList;
import java.util.List;

public class DevpickerAdapter extends RecyclerView.Adapter {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    // ==========================================================================
    // instance defines
    private List<DevpickerSubAdapter> mAdapters = new LinkedList<DevpickerSubAdapter>();

    // ==========================================================================
    // life cycles
    public DevpickerAdapter() {
        LogEx.i(this.tag(), "hit");
    }

    public void closeObj() {
        LogEx.i(this.tag(), "hit");
    }

    public void start(DevpickerFragment caller) {
        LogEx.i(this.tag(), "hit");

        mAdapters.add(new DevpickerSubAdapter_netStat(caller));
        mAdapters.add(new DevpickerSubAdapter_picker(caller));
        mAdapters.add(new DevpickerSubAdapter_searching(caller));
        mAdapters.add(new DevpickerSubAdapter_empty(caller));
        mAdapters.add(new DevpickerSubAdapter_faq(caller));
        mAdapters.add(new DevpickerSubAdapter_more(caller));
        for (DevpickerSubAdapter one : mAdapters) {
            one.onStart();
        }
    }

    public void stop() {
        LogEx.i(this.tag(), "hit");

        // Copied to an array so it can be walked backwards: sub-adapters stop in the reverse of
        // start order, and the list is cleared afterwards so getItemCount drops to 0.
        final Object[] subAdapters = mAdapters.toArray();
        // reverse traverse
        for (int i = subAdapters.length - 1; i >= 0; --i) {
            DevpickerSubAdapter.class.cast(subAdapters[i]).onStop();
        }

        mAdapters.clear();
    }

    // ========================================================================
    // interface of android.support.v7.widget.RecyclerView.Adapter
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the sub-adapter index from getItemViewType, so the matching sub-adapter
        // inflates the row as long as the list is unchanged.
        return mAdapters.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Converts the global position to a local one by subtracting the counts of all earlier
        // sub-adapters; with counts 1, 3, 0, 0, 4, 1, position 5 lands in index 4 at local
        // position 1.
        int subAdapterIdx = this.getSubAdapterIdx(pos);
        int firstItemPos = 0;

        for (int i = 0; i < subAdapterIdx; ++i) {
            firstItemPos += mAdapters.get(i).getItemCount();
        }

        mAdapters.get(subAdapterIdx).onBindViewHolder(viewHolder, pos - firstItemPos);
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (DevpickerSubAdapter one : mAdapters) {
            total += one.getItemCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int pos) {
        return this.getSubAdapterIdx(pos);
    }

    // ==========================================================================
    // own memebrs
    private int getSubAdapterIdx(int pos) {
        int i = 0;
        int nIndex = 0;

        for (i = 0; i < mAdapters.size(); ++i) {
            final int itemCnt = mAdapters.get(i).getItemCount();
            if (itemCnt > 0) {
                nIndex += itemCnt;
                if (pos < nIndex) {
                    break;
                }
            }
        }

        AssertEx.logic(i < mAdapters.size());
        return i;
    }
}
