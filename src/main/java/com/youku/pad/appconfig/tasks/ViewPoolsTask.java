/*
 * Preloads layouts into the view pool, always as an async task. Layout ids are collected only when
 * the system property debug.viewpools is "1"; otherwise an empty list is passed.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.alibaba.analytics.utils.SystemProperties;
import com.youku.pad.viewpools.ViewPools;

import java.util.ArrayList;
import java.util.List;

public class ViewPoolsTask extends StartupTask {

    public ViewPoolsTask(Context mContext) {
        super(mContext, "VIEWPOOLS", true);
    }

    @Override
    public void perform() {
        ArrayList<Integer> layoutIds = new ArrayList<>();
        if ("1".equals(SystemProperties.get("debug.viewpools", ""))) {
            // With the property set the list holds 1 + 4 + 16 = 21 ids, each layout id repeated as
            // many times as its count.
            addLayoutIds("fragment_youku_pad_base_home", 1, layoutIds);
            addLayoutIds("head_tangram_layout", 4, layoutIds);
            addLayoutIds("pad_base_tangram_layout", 16, layoutIds);
        }
        ViewPools.getInstance().preloadLayouts(mContext, layoutIds);
    }

    private void addLayoutIds(String resourceName, int count, List<Integer> layoutIds) {
        int rId = getLayoutId(resourceName);
        for (int i = 0; i < count; i++) {
            layoutIds.add(rId);
        }
    }

    private int getLayoutId(String resourceName) {
        // getIdentifier returns 0 for a layout name it cannot find, and that 0 is then added count
        // times.
        return mContext.getResources().getIdentifier(resourceName, "layout", mContext.getPackageName());
    }
}
