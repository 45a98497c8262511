/*
 * Supplies the device rows of the picker: online devices first, then recent ones, rebuilt from
 * DevsSort whenever the device list changes. Tapping a device present in the current DlnaApiBu
 * device list selects it at once. Tapping any other entry marks it pending and starts a search,
 * and the fragment is told when a device equal to it is added. The stats receive the online and
 * recent counts and the kind of device that was clicked.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.ui.bridge.devpicker.view.DevpickerItemView;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

public class DevpickerSubAdapter_picker extends DevpickerSubAdapter {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind, so the click handler knows which device this recycled row shows.
         */
        private Client mDev;

        ViewHolder(View root) {
            super(root);
        }

        @Override
        public void onClick(View v) {
            LogEx.i(tag(), "hit");

            if (!mCaller.stat().haveView()) {
                return;
            }

            // Membership in the live device list decides the path: a present device is selected
            // now with source "normal"; any other device waits for a search.
            if (DlnaApiBu.api().devs().devs().contains(mDev)) {
                mCaller.ut().onClickOnlineDev(mDev);
                mCaller.onDevSelected(mDev, "normal");

            } else {
                // offline recent dev: search and select it once it shows up
                mCaller.ut().onClickRecentDev(mDev);

                // Only one pending device is kept, so tapping another such entry replaces it.
                mPendingDev = mDev;

                DlnaApiBu.api().devs().search();
            }
        }
    }

    // ==========================================================================
    // instance defines
    private List<Client> mDevs = new ArrayList<Client>();

    /**
     * Set by a row click and cleared only when onDevAdded matches it, so the device is selected
     * whenever it later appears while this adapter is registered.
     */
    private Client mPendingDev;
    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListenerEx() {
        @Override
        public void onDevsChanged() {
            // Rebuilt from scratch each time, so positions and counts match the latest DevsSort
            // lists, with online devices ahead of recent ones.
            mDevs.clear();
            // keep this order: online dev on top, recent dev next
            mDevs.addAll(DevsSort.getInst().onlineDevs());
            mDevs.addAll(DevsSort.getInst().recentDevs());

            mCaller.ut().updateOnlineDevCnt(DevsSort.getInst().onlineDevs().size());
            mCaller.ut().updateRecentDevCnt(DevsSort.getInst().recentDevs().size());

            mCaller.adapter().notifyDataSetChanged();
        }

        @Override
        public void onReqDevSearch() {
            // empty
        }

        @Override
        public void onDevAdded(Client dev) {
            // Matching uses Client.equals, so the added object need not be the same instance that
            // was clicked; the fragment's one-shot gate drops this call if a pick has already
            // happened.
            if (mPendingDev != null && dev.equals(mPendingDev)) {
                LogEx.i(tag(), "pending dev found: " + mPendingDev.toString());
                mPendingDev = null;
                mCaller.onDevSelected(dev, "recent_dev");
            }
        }

        @Override
        public void onDevRemoved(Client rmDev) {
            // empty
        }
    };

    // ==========================================================================
    // life cycles
    DevpickerSubAdapter_picker(DevpickerFragment caller) {
        super(caller);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
        DevpickerItemView vh = DevpickerItemView.class.cast(LayoutInflater.from(
                mCaller.activity()).inflate(R.layout.devpicker_item, root, false));
        ViewHolder vhh = new ViewHolder(vh);
        vh.setOnClickListener(vhh);
        return vhh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final DevpickerItemView devItem = DevpickerItemView.class.cast(viewHolder.itemView);
        devItem.setDev(mDevs.get(pos));

        // The first row gets no divider; every later row does.
        devItem.setNeedDivider(pos > 0);

        ViewHolder.class.cast(viewHolder).mDev = mDevs.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDevs.size();
    }

    // ========================================================================
    // overrides
    // ========================================================================
    // overrides of DevpickerSubAdapter
    @Override
    public void onStart() {
        DlnaApiBu.api().devs().registerListener(mDevsListener);
    }

    @Override
    public void onStop() {
        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
    }
}
