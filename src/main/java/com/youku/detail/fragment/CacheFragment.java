package com.youku.detail.fragment;

import android.support.v4.app.Fragment;

/**
 * The player's cache panel: pick episodes and a definition to download.
 */
public class CacheFragment extends Fragment {

    public static final String TAG = "CacheFragment";
}
