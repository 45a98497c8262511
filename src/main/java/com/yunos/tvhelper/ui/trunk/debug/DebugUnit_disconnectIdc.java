/*
 * Debug fragment with one button that calls disconnectIf on the idcComm object from the IdcApiBu
 * API. The layout is inflated in onCreateView and the button is wired in onViewCreated. The click
 * listener runs only while the fragment still has a view.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.idc.api.IdcApiBu;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;

public class DebugUnit_disconnectIdc extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        // The view is not attached here, because the fragment framework places it in the
        // container.
        return inflater.inflate(R.layout.debugunit_disconnect_idc, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set click listener
        {
            view().findViewById(R.id.debug_disconnect_idc).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks that arrive after the view is gone are ignored.
            if (!stat().haveView()) {
                return;
            }

            switch (v.getId()) {
            case R.id.debug_disconnect_idc:
                IdcApiBu.api().idcComm().disconnectIf();
                break;
            default:
                break;
            }
        }

    };

}
