/*
 * Supplies the picker's one-row tip, shown when there is no network connection or, while no search
 * is running, no online or recent device is known. It listens for device changes and for search
 * start and stop, and refreshes the whole parent adapter, because its row appearing or vanishing
 * shifts the positions of later sections. The row is a DevpickerEmptyView that receives the
 * fragment when created and is updated on each bind.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.ui.bridge.devpicker.view.DevpickerEmptyView;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.utils.connex.ConnEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

public class DevpickerSubAdapter_empty extends DevpickerSubAdapter {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View root) {
            super(root);
        }
    }

    // ==========================================================================
    // instance defines
    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListener() {
        @Override
        public void onDevsChanged() {
            // The parent adapter is the one set on the RecyclerView, so notifying it re-counts
            // every section, including this one.
            DevpickerSubAdapter_empty.this.mCaller.adapter().notifyDataSetChanged();
        }
    };

    private UiBridgeDef.IDevSearchUiListener mSearchUiListener = new UiBridgeDef.IDevSearchUiListener() {
        @Override
        public void onDevSearchStart() {
            DevpickerSubAdapter_empty.this.mCaller.adapter().notifyDataSetChanged();
        }

        @Override
        public void onDevSearchStop() {
            DevpickerSubAdapter_empty.this.mCaller.adapter().notifyDataSetChanged();
        }
    };

    // ==========================================================================
    // life cycles
    DevpickerSubAdapter_empty(DevpickerFragment caller) {
        super(caller);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
        DevpickerEmptyView vh = DevpickerEmptyView.class.cast(LayoutInflater.from(
                mCaller.activity()).inflate(R.layout.devpicker_empty, root, false));
        vh.setCaller(mCaller);
        return new ViewHolder(vh);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final DevpickerEmptyView emptyView = DevpickerEmptyView.class.cast(viewHolder.itemView);
        emptyView.update();
    }

    @Override
    public int getItemCount() {
        boolean visible = false;

        // Without connectivity the tip shows whatever the search state is.
        if (!ConnEx.getInst().isConnExAvailable()) {
            visible = true;

        } else {
            // inSearch is preconditon of next 2 conditions
            // don't show empty tip so as to show searching tip
            if (mCaller.searchUi().inSearch()) {
                visible = false;

            } else if (DevsSort.getInst().onlineDevs().isEmpty()
                    && DevsSort.getInst().recentDevs().isEmpty()) {
                visible = true;

            } else {
                visible = false;
            }
        }

        // The count is 0 or 1, so this section adds at most one row.
        return visible ? 1 : 0;
    }

    // ========================================================================
    // overrides
    // ========================================================================
    // overrides of DevpickerSubAdapter
    @Override
    public void onStart() {
        // Registered here and dropped in reverse order in onStop; searchUi() must already exist,
        // which the fragment ensures by creating it before starting the adapter.
        DlnaApiBu.api().devs().registerListener(mDevsListener);
        mCaller.searchUi().registerUiListener(mSearchUiListener);
    }

    @Override
    public void onStop() {
        mCaller.searchUi().unregisterUiListenerIf(mSearchUiListener);
        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
    }
}
