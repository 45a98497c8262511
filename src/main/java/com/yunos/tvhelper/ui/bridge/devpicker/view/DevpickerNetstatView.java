package com.yunos.tvhelper.ui.bridge.devpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.youku.pad.R;

/**
 * The picker's first row: the connection that the search runs on.
 */
public class DevpickerNetstatView extends LinearLayout {

    public DevpickerNetstatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update() {
        ConnectivityMgr.ConnectivityType type = ConnectivityMgr.getInst().getCurrentConnectivity();
        ((TextView) findViewById(R.id.devpicker_netstat_text)).setText(
                getContext().getString(R.string.devpicker_netstat, type.name()));
    }
}
