package com.yunos.tvhelper.ui.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;

/**
 * Base of the casting UI's fragments: its root view (view()), its activity, and whether the view
 * still exists (stat().haveView()), which late callbacks check before touching the view.
 */
public class BaseFragment extends Fragment {

    /** The fragment's view state. */
    public static class FragmentStat {
        private boolean mHaveView;

        public boolean haveView() {
            return mHaveView;
        }
    }

    private final FragmentStat mStat = new FragmentStat();

    public FragmentStat stat() {
        return mStat;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStat.mHaveView = true;
    }

    @Override
    public void onDestroyView() {
        mStat.mHaveView = false;
        super.onDestroyView();
    }

    public View view() {
        AssertEx.logic(mStat.haveView());
        return getView();
    }

    public <T extends View> T view(Class<T> cls) {
        return cls.cast(view());
    }

    public Activity activity() {
        return getActivity();
    }
}
