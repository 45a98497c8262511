/*
 * Debug fragment with one button that clears the DLNA recent-devices list. onCreateView inflates
 * the unit's layout, onViewCreated wires the button to the shared click listener, and the listener
 * ignores clicks that arrive while the fragment has no view.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

public class DebugUnit_clearRecentDevs extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.debugunit_clearrecentdevs, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set click listener
        {
            view().findViewById(R.id.debug_clearrecentdevs).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Drops clicks delivered while the fragment has no view, so nothing acts on a
            // torn-down page.
            if (!stat().haveView()) {
                return;
            }

            switch (v.getId()) {
            case R.id.debug_clearrecentdevs:
                // Empties the DLNA API's recent-devices list.
                DlnaApiBu.api().recentDevs().clear();
                break;
            default:
                break;
            }
        }
    };

}
