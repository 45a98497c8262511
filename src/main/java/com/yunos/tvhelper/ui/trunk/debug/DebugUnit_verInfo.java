/*
 * Debug fragment that builds one version-info line when its view is created, logs it and shows it
 * in the fragment's text view. The line combines two fixed strings, the package version name and
 * code, and the UTUtdid value.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.utdid2.device.UTUtdid;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;

public class DebugUnit_verInfo extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        return inflater.inflate(R.layout.debugunit_verinfo, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set ver info
        {
            final String dlnaLibVer = "2.0.33.4";
            final String pkgVer = LegoApp.verName();
            final int verCode = LegoApp.verCode();
            final String projVer = "0611-2";
            final String utdid = UTUtdid.instance(LegoApp.ctx()).getValue();
            // Arguments are passed in this order: projVer, dlnaLibVer, pkgVer, verCode, utdid. The
            // placeholders in debug_verinfo must follow the same order and types, with verCode an
            // int.
            final String str = LegoApp.ctx().getString(R.string.debug_verinfo,
                    projVer, dlnaLibVer, pkgVer, verCode, utdid);
            LogEx.i(tag(), "ver info: " + str);

            // The text is set once, here, so it reflects the values at view creation only.
            view(TextView.class).setText(str);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
