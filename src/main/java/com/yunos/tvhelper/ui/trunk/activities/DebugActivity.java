/*
 * Hosts the debug page: open() starts this activity from a caller activity, and onCreate installs
 * a DebugFragment as its content. It keeps no state of its own.
 */
package com.yunos.tvhelper.ui.trunk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.app.activity.BaseActivity;
import com.yunos.tvhelper.ui.trunk.debug.DebugFragment;

public class DebugActivity extends BaseActivity {
    private String tag() {
        return LogEx.tag(this);
    }

    public static void open(final Activity fromForResultAct) {
        // A null caller is reported through AssertEx.logic before startActivity would be called on
        // it.
        AssertEx.logic(null != fromForResultAct);
        // The intent is built with the application context but started from the caller activity,
        // which gives the new activity a task to join.
        fromForResultAct.startActivity(new Intent(LegoApp.ctx(), DebugActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        installFragment(new DebugFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
