/*
 * Debug fragment that shows the configuration debug string for the MULTISCREEN namespace. It
 * fetches the string from the support API's orange component when its button is clicked and writes
 * it into a text view. The text is filled only on click, not when the view is created.
 */
package com.yunos.tvhelper.ui.trunk.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.support.api.OrangePublic;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;

public class DebugUnit_orange extends BaseFragment {
    private String tag() {
        return LogEx.tag(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        return inflater.inflate(R.layout.debugunit_orange, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set click listener
        {
            view().findViewById(R.id.debug_get_orange).setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Without a view there is no text view to write into, so the click is ignored.
            if (!stat().haveView()) {
                return;
            }

            switch (v.getId()) {
            case R.id.debug_get_orange:
                updateOrangeCfg();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reads the current debug string on each call, so every click shows the latest value.
     */
    private void updateOrangeCfg() {
        final String str = SupportApiBu.api().orange().getCfgDebugStr(OrangePublic.OrangeNamespace.MULTISCREEN);
        // TextView.class.cast throws ClassCastException if the view with id debug_orange_cfg is
        // not a TextView.
        TextView.class.cast(view().findViewById(R.id.debug_orange_cfg)).setText(str);
    }

}
