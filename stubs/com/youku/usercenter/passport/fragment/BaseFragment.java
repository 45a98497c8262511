// Stand-in for the Passport sign-in SDK: the base of its fragments; the content view is inflated once and then bound by initViews.
package com.youku.usercenter.passport.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    protected View rootView;

    protected View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
        initViews();
        return rootView;
    }

    protected void initViews() {
    }

    /** Removes this fragment; with finishActivity the screen that shows it closes too. */
    protected void close(boolean finishActivity) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (finishActivity) {
            activity.finish();
        }
    }
}
