package com.yunos.tvhelper.ui.bridge.devpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.utils.connex.ConnEx;

/**
 * The tip shown when no device is there: without a connection it asks for one, otherwise it says
 * that no device was found.
 */
public class DevpickerEmptyView extends LinearLayout {

    private DevpickerFragment mCaller;

    public DevpickerEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaller(DevpickerFragment caller) {
        mCaller = caller;
    }

    public void update() {
        ((TextView) findViewById(R.id.devpicker_empty_tip)).setText(ConnEx.getInst().isConnExAvailable()
                ? R.string.devpicker_empty_nodev : R.string.devpicker_empty_noconn);
    }
}
