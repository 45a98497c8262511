/*
 * Hosts DetailCacheInnerListFragment inside WrapFragmentActivity and reports itself to analytics
 * as the download page. Display scaling is switched on in onCreate and onResume and off in
 * onPause, so it holds only while the screen is in the foreground.
 */
package com.youku.pad.player;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.player.module.cache.DetailCacheInnerListFragment;
import com.youku.pad.util.DisplayScaler;

public class DownloadPageInnerActivity extends WrapFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Scaling is applied before super.onCreate, so the metrics have already changed when the
        // parent's onCreate runs.
        DisplayScaler.applyDisplayMetrics(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume because onPause turns it off.
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }

    @Override
    protected Class wrapFragmentClass() {
        return DetailCacheInnerListFragment.class;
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
