/*
 * Supplies the first row of the picker, which shows the network state through
 * DevpickerNetstatView. It listens to ConnEx, and each connectivity change refreshes the whole
 * parent adapter, which also lets the empty-tip section re-evaluate its count. Each bind calls
 * update() on the view so that it shows the current state.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.ui.bridge.devpicker.view.DevpickerNetstatView;
import com.yunos.tvhelper.utils.connex.ConnEx;
import com.yunos.tvhelper.utils.connex.ConnExDef;

public class DevpickerSubAdapter_netStat extends DevpickerSubAdapter {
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
    private ConnExDef.IConnExListener mConnExListener = new ConnExDef.IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean firstConnected) {
            DevpickerSubAdapter_netStat.this.mCaller.adapter().notifyDataSetChanged();
        }

        @Override
        public void onConnExUnavailable() {
            DevpickerSubAdapter_netStat.this.mCaller.adapter().notifyDataSetChanged();
        }
    };

    DevpickerSubAdapter_netStat(DevpickerFragment caller) {
        super(caller);
    }

    // ==========================================================================
    // life cycles
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
        DevpickerNetstatView vh = DevpickerNetstatView.class.cast(LayoutInflater.from(
                mCaller.activity()).inflate(R.layout.devpicker_netstat, root, false));
        return new ViewHolder(vh);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final DevpickerNetstatView netstatView = DevpickerNetstatView.class.cast(viewHolder.itemView);
        netstatView.update();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 1, so this row shows whether the network is up or not.
        return 1;
    }

    // ========================================================================
    // overrides
    // ========================================================================
    // overrides of DevpickerSubAdapter
    @Override
    public void onStart() {
        ConnEx.getInst().registerListener(mConnExListener);
    }

    @Override
    public void onStop() {
        ConnEx.getInst().unregisterListenerIf(mConnExListener);

        // After unregistering, the unavailable callback is called directly to push one last
        // refresh of the parent adapter. This needs mCaller.adapter() to be non-null, which holds
        // because the fragment nulls mAdapter only after stop returns.
        mConnExListener.onConnExUnavailable();
    }
}
