/*
 * Hosts DownloadingFragment inside WrapFragmentActivity and reports itself to analytics under the
 * download page name and spm. Display scaling is applied in onCreate and onResume and removed in
 * onPause, which keeps it active only while the screen is in the foreground.
 */
package com.youku.pad.player;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.player.module.cache.DownloadingFragment;
import com.youku.pad.util.DisplayScaler;

public class DownloadingActivity extends WrapFragmentActivity {

    @Override
    protected Class wrapFragmentClass() {
        return DownloadingFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the parent's setup runs with the scaled metrics.
        DisplayScaler.applyDisplayMetrics(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scaling is restored here because onPause turns it off.
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }

    @Override
    public String getPageSpm() {
        return "a2h0b.8166716.0.0";
    }

    @Override
    public String getAliPage() {
        return "page_download";
    }

    @Override
    public boolean needAnalytics() {
        return true;
    }
}
