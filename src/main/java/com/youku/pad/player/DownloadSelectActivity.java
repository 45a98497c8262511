/*
 * Hosts DetailCacheSelectFragment inside WrapFragmentActivity and reports itself to analytics as
 * the download page. Display scaling is on from onCreate or onResume until onPause. The player is
 * initialized once the activity has been created.
 */
package com.youku.pad.player;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.player.config.PlayerInitializer;
import com.youku.pad.player.module.cache.DetailCacheSelectFragment;
import com.youku.pad.util.DisplayScaler;

public class DownloadSelectActivity extends WrapFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Scaling comes before super.onCreate, so the parent's creation already sees the changed
        // metrics.
        DisplayScaler.applyDisplayMetrics(true, this);
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, so PlayerInitializer receives an activity that is
        // fully created.
        PlayerInitializer.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume because onPause resets it.
        DisplayScaler.applyDisplayMetrics(true, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayScaler.applyDisplayMetrics(false, this);
    }

    @Override
    protected Class wrapFragmentClass() {
        return DetailCacheSelectFragment.class;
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
