package com.youku.detail.fragment;

import android.support.v4.app.Fragment;

/**
 * The pay page over the player for a video that must be bought or needs VIP.
 */
public class YoukuPayFragment extends Fragment {
}
