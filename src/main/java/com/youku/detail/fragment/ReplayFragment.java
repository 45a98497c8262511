package com.youku.detail.fragment;

import android.support.v4.app.Fragment;

/**
 * The page shown when a video has played to its end, with the related videos to play next. Its
 * size follows the player's: small, middle or full screen.
 */
public class ReplayFragment extends Fragment {

    public enum ScreenSize {
        SMALL, MIDDLE, FULL
    }
}
