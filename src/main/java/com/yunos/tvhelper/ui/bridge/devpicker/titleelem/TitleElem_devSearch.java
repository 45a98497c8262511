/*
 * Title-bar image button that asks the DLNA device API to start a search when tapped. Two sources
 * drive its visibility: connectivity events show or hide it and enable or disable it, while search
 * start and stop events from the fragment's DevSearchUi hide it during a search. Both listeners
 * are attached in onViewCreated and detached in onDestroyView.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.titleelem;

import android.os.Bundle;
import android.view.View;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.uielem.titleelem.TitleElem_imgbtn;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.utils.connex.ConnEx;
import com.yunos.tvhelper.utils.connex.ConnExDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

public class TitleElem_devSearch extends TitleElem_imgbtn {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstState) {
        super.onViewCreated(v, savedInstState);

        setImg(R.mipmap.ic_devpicker_search);

        view().setOnClickListener(mClickListener);

        // The button begins hidden and disabled until the connectivity listener reports a
        // connection; the same call at the end of onDestroyView puts it back in that state.
        mConnExListener.onConnExUnavailable();
        ConnEx.getInst().registerListener(mConnExListener);
        page(DevpickerFragment.class).searchUi().registerUiListener(mSearchUiListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        page(DevpickerFragment.class).searchUi().unregisterUiListenerIf(mSearchUiListener);
        ConnEx.getInst().unregisterListenerIf(mConnExListener);
        mConnExListener.onConnExUnavailable();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive after the element has lost its view are dropped rather than
            // starting a search.
            if (!stat().haveView()) {
                return;
            }

            DlnaApiBu.api().devs().search();
        }
    };

    /**
     * The enabled flag doubles as "connectivity available", and the search listener below reads
     * it.
     */
    private ConnExDef.IConnExListener mConnExListener = new ConnExDef.IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isFirstTime) {
            view().setVisibility(View.VISIBLE);
            view().setEnabled(true);
        }

        @Override
        public void onConnExUnavailable() {
            view().setVisibility(View.GONE);
            view().setEnabled(false);
        }
    };

    private UiBridgeDef.IDevSearchUiListener mSearchUiListener = new UiBridgeDef.IDevSearchUiListener() {
        @Override
        public void onDevSearchStart() {
            // Only an enabled, connected button reacts to search events, so a search ending while
            // offline cannot reveal a button the connectivity listener has hidden.
            if (view().isEnabled()) {
                view().setVisibility(View.GONE);
            }
        }

        @Override
        public void onDevSearchStop() {
            if (view().isEnabled()) {
                view().setVisibility(View.VISIBLE);
            }
        }
    };

}
