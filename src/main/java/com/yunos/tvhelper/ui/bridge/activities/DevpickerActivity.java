/*
 * Opens a screen that hosts the device picker fragment, and keeps the caller's listener in a
 * public static field. open triggers the DLNA API before starting the activity.
 */
package com.yunos.tvhelper.ui.bridge.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.app.activity.BaseActivity;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

// device picker
public class DevpickerActivity extends BaseActivity {

    public static UiBridgeDef.IDevpickerListener s_mListener;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void open(Activity caller, UiBridgeDef.IDevpickerListener listener) {
        AssertEx.logic(null != caller);
        AssertEx.logic(null != listener);
        DlnaApiBu.api().tigger().trigger();

        // If a listener is already stored, this only logs a warning, and the new listener then
        // replaces the old one.
        if (null != s_mListener) {
            LogEx.w("", "duplicated called");
        }

        s_mListener = listener;
        // The intent is built from the application context but started by the caller activity.
        caller.startActivity(new Intent(LegoApp.ctx(), DevpickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        installFragment(new DevpickerFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
