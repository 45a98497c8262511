package com.yunos.tvhelper.ui.trunk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.activity.BaseActivity;

/**
 * The casting tips page: how to cast to a TV on the same network.
 */
public class TipsActivity extends BaseActivity {

    public static void open(Activity caller) {
        AssertEx.logic(null != caller);
        caller.startActivity(new Intent(caller, TipsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tips.setPadding(pad, pad, pad, pad);
        tips.setText(R.string.proj_tips);
        setContentView(tips);
    }
}
