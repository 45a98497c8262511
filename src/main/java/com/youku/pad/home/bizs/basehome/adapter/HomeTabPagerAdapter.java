/*
 * Supplies the home pager with one fragment per page descriptor, building each channel page from
 * the descriptor's data. The base adapter asks createFragment for a page, which hands off to
 * createPageFragment; a subclass can override that method to return another BaseFragment.
 */
package com.youku.pad.home.bizs.basehome.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.youku.pad.framework.fragment.BaseFragment;
import com.youku.pad.home.bizs.channelpage.view.HomeFragment;
import com.youku.pad.home.common.pager.ArrayPagerAdapter;
import com.youku.pad.home.common.pager.PageDescriptor;

import java.util.List;

public class HomeTabPagerAdapter extends ArrayPagerAdapter {

    public HomeTabPagerAdapter(FragmentManager fm, List<PageDescriptor> descriptors) {
        super(fm, descriptors);
    }

    @Override
    protected Fragment createFragment(PageDescriptor pageDescriptor) {
        return createPageFragment(pageDescriptor);
    }

    protected BaseFragment createPageFragment(PageDescriptor pageDescriptor) {
        HomeFragment fragment;
        // Only a HomeTabPageDescriptor carries channel data; any other descriptor yields a
        // HomeFragment with no arguments.
        if (pageDescriptor instanceof HomeTabPageDescriptor) {
            HomeTabPageDescriptor futureDescriptor = (HomeTabPageDescriptor) pageDescriptor;
            fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            // Renaming any of these three keys changes what the channel page finds in its
            // arguments.
            bundle.putLong("channelId", futureDescriptor.getChannelId());
            bundle.putString("channelTitle", futureDescriptor.getTitle());
            bundle.putBoolean("isFirstTab", futureDescriptor.isFirstTab());
            fragment.setArguments(bundle);
        } else {
            fragment = new HomeFragment();
        }
        return fragment;
    }
}
