package com.renvomex.searchsdk.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the search result pages' fragments.
 */
public class BaseFragment extends Fragment {
}
