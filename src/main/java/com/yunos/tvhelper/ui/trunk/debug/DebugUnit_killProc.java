/*
 * Debug fragment with one button that ends the app's own process. The layout is inflated in
 * onCreateView and the button is wired in onViewCreated. The listener acts only while the fragment
 * has a view, and on a match it kills the process with the current pid.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;

public class DebugUnit_killProc extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        return inflater.inflate(R.layout.debugunit_killproc, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set click listener
        {
            view().findViewById(R.id.debug_killproc).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Does nothing if the fragment has no view when the click arrives.
            if (!stat().haveView()) {
                return;
            }

            switch (v.getId()) {
            case R.id.debug_killproc:
                // Kills the current process at once, so no lifecycle callbacks or code after this
                // call run in this process.
                Process.killProcess(Process.myPid());
                break;
            default:
                break;
            }
        }
    };

}
