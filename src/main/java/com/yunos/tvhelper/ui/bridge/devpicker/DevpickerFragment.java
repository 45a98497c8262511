/*
 * Hosts the device picker page: it sets up the titlebar and a RecyclerView backed by
 * DevpickerAdapter, records which Client the user picks, and passes that choice to the listener
 * held statically in DevpickerActivity. Sub-adapters call back into it through searchUi(),
 * adapter(), ut() and onDevSelected(). onDevSelected stores the device and finishes the activity.
 * onPause then commits the stats and delivers the device, or null, but only while the activity is
 * finishing. mSearchUi and mAdapter exist only between onViewCreated and onDestroyView, and their
 * accessors assert this.
 */
package com.yunos.tvhelper.ui.bridge.devpicker;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.tvhelper.support.api.UtPublic;
import com.yunos.tvhelper.ui.app.activity.PageFragment;
import com.yunos.tvhelper.ui.app.uielem.titlebar.TitlebarDef;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem_back;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem_title;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.devpicker.adapter.DevpickerAdapter;
import com.yunos.tvhelper.ui.bridge.devpicker.titleelem.TitleElem_devSearch;
import com.yunos.tvhelper.ui.bridge.devpicker.util.DevSearchUi;
import com.yunos.tvhelper.ui.bridge.devpicker.util.DevpickerUt;

public class DevpickerFragment extends PageFragment {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    // ==========================================================================
    // instance defines
    private DevpickerUt mUt = new DevpickerUt();
    private DevpickerAdapter mAdapter;
    private DevSearchUi mSearchUi;

    /**
     * Set by onDevSelected and read and cleared in onPause; it stays null when the page is left
     * without a pick.
     */
    private Client mSelectedDev;
    /**
     * One-shot gate: the first onDevSelected call clears it, so later row clicks or pending-device
     * hits are only logged.
     */
    private boolean mAllowNotify = true;

    // ==========================================================================
    // life cycles
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // be careful: don't change statements below
        mSearchUi = new DevSearchUi();
        mAdapter = new DevpickerAdapter();
        mAdapter.start(this);

        this.titlebar()

                .setElemAt(new TitleElem_title(), TitlebarDef.TitlebarRoomId.CENTER)
                .setElemAt(new TitleElem_back(), TitlebarDef.TitlebarRoomId.LEFT_1)
                .setElemAt(new TitleElem_devSearch(), TitlebarDef.TitlebarRoomId.RIGHT_1);

        this.titlebar().center(TitleElem_title.class)
                .setTitle(this.getString(R.string.devpicker_title));

        // be careful: don't change statements above

        final RecyclerView rv = (RecyclerView) this.view().findViewById(R.id.devpicker_list);
        rv.setLayoutManager(new LinearLayoutManager(this.activity()));
        rv.setAdapter(this.adapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // be careful: don't change statements below

        if (mAdapter != null) {
            // stop runs while mAdapter is still set, because sub-adapters call adapter() and
            // searchUi() from their onStop; nulling it first would trip those assertions.
            mAdapter.stop();
            DevpickerAdapter unused = mAdapter;
            mAdapter = null;
            unused.closeObj();
        }

        // The search UI is closed only after the adapter has stopped, because the empty-tip
        // sub-adapter unregisters from it during stop.
        if (mSearchUi != null) {
            DevSearchUi unused = mSearchUi;
            mSearchUi = null;
            unused.closeObj();
        }

        // be careful: don't change statements above
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause that does not finish the activity keeps the listener and the selection, so the
        // result is delivered once, on the real exit.
        if (!this.activity().isFinishing()) {
            LogEx.w(this.tag(), "not finishing");
            return;
        }

        this.ut().commit();

        if (DevpickerActivity.s_mListener == null) {
            LogEx.w(this.tag(), "no listener");
            return;
        }

        // The static listener is taken and cleared before it is called, so a later pause cannot
        // deliver to it a second time.
        final UiBridgeDef.IDevpickerListener s_listener = DevpickerActivity.s_mListener;
        DevpickerActivity.s_mListener = null;

        final Client selectedDev = mSelectedDev;
        mSelectedDev = null;

        if (selectedDev != null) {
            LogEx.i(this.tag(), "selected dev: " + selectedDev);
            s_listener.onDevSelected(selectedDev);

        } else {
            LogEx.i(this.tag(), "no selected dev");
            // Leaving without a pick still reports null, so the caller gets an answer even when
            // nothing was chosen.
            s_listener.onDevSelected(null);
        }
    }

    // ==========================================================================
    // overrides
    @Override
    protected void onCreatePageContentView(LayoutInflater inflater, ViewGroup parent) {
        super.onCreatePageContentView(inflater, parent);
        inflater.inflate(R.layout.fragment_devpicker, parent);
    }

    @Override
    protected UtPublic.UtPage getUtPage() {
        return UtPublic.UtPage.PROJ_DEVPICKER;
    }

    // ========================================================================
    // own memebrs
    public DevSearchUi searchUi() {
        AssertEx.logic(mSearchUi != null);
        return mSearchUi;
    }

    public DevpickerAdapter adapter() {
        AssertEx.logic(mAdapter != null);
        return mAdapter;
    }

    public DevpickerUt ut() {
        return mUt;
    }

    /**
     * Sub-adapters call this with a non-empty source tag, "normal" for a direct click or
     * "recent_dev" when a searched-for device appears. Only the first call records stats, stores
     * the device and finishes the activity; the device reaches the listener later, in onPause.
     */
    public void onDevSelected(Client dev, String from) {
        AssertEx.logic(dev != null);
        AssertEx.logic(StrUtil.isValidStr(from));
        LogEx.i(this.tag(), "hit, selected dev: " + dev + ", from: " + from);

        if (mAllowNotify) {
            mAllowNotify = false;

            this.ut().onDevSelected(dev, from);

            AssertEx.logic("duplicated called", (mSelectedDev == null));
            mSelectedDev = dev;

            this.activity().finish();

        } else {
            LogEx.w(this.tag(), "duplicated called, not allow notify");
        }
    }
}
