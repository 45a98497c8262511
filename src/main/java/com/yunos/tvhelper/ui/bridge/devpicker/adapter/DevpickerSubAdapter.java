/*
 * Base for the picker list's sections. Each keeps the owning DevpickerFragment to reach its
 * activity, stats, search UI and parent adapter, and implements onStart and onStop, which
 * DevpickerAdapter calls to register and drop listeners.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;

public abstract class DevpickerSubAdapter extends RecyclerView.Adapter {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    // ==========================================================================
    // instance defines
    final DevpickerFragment mCaller;

    // ==========================================================================
    // life cycles
    DevpickerSubAdapter(DevpickerFragment caller) {
        mCaller = caller;
    }

    abstract public void onStart();

    abstract public void onStop();
}
