/*
 * A deprecated screen that shows DetailCacheAllListFragment through WrapFragmentActivity. Its
 * configuration-change override only passes the event on to the parent.
 */
package com.youku.pad.player;

import android.content.res.Configuration;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.player.module.cache.DetailCacheAllListFragment;

@Deprecated
public class DownloadPageActivity extends WrapFragmentActivity {

    @Override
    protected Class wrapFragmentClass() {
        return DetailCacheAllListFragment.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
