/*
 * Supplies a single fixed row at the bottom of the picker. When its first child is tapped, it
 * records the click in the page stats and opens the URL_MORE help page in a web view.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;

public class DevpickerSubAdapter_more extends DevpickerSubAdapter {
    // ==========================================================================
    // static defines
    private String tag() {
        return LogEx.tag(this);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View root) {
            super(root);
        }
    }

    // ==========================================================================
    // instance defines
    private static final String URL_MORE =
            "https://support.example/feedback-web/help/index.html?style=1&idx=1824";

    /**
     * Clicks are ignored once the fragment has no view, so no page is launched after the picker's
     * view is torn down.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCaller.stat().haveView()) {
                mCaller.ut().onMoreClicked();
                WebViewUtils.launchWebView(mCaller.activity(), URL_MORE);
            }
        }
    };

    // ==========================================================================
    // life cycles
    DevpickerSubAdapter_more(DevpickerFragment caller) {
        super(caller);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
        final ViewGroup vh = ViewGroup.class.cast(LayoutInflater.from(
                mCaller.activity()).inflate(R.layout.devpicker_more, root, false));
        // The listener goes on the first child rather than the row root, so only that child reacts
        // to taps; the layout must have at least one child.
        vh.getChildAt(0).setOnClickListener(mClickListener);
        return new ViewHolder(vh);
    }

    /**
     * The content is static, so binding has nothing to set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // empty
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    // ========================================================================
    // overrides
    // ========================================================================
    // overrides of DevpickerSubAdapter
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
