/*
 * Supplies a fixed section of image rows, one for each entry of mFaqItemResId, all inflated from
 * the same layout. It registers nothing, so onStart and onStop are empty.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;

public class DevpickerSubAdapter_faq extends DevpickerSubAdapter {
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
    private int[] mFaqItemResId = new int[] {
            R.mipmap.devpicker_faq_1, R.mipmap.devpicker_faq_2,
            R.mipmap.devpicker_faq_3, R.mipmap.devpicker_faq_4
    };

    // ==========================================================================
    // life cycles
    DevpickerSubAdapter_faq(DevpickerFragment caller) {
        super(caller);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int type) {
        View vh = LayoutInflater.from(mCaller.activity()).inflate(R.layout.devpicker_faq, root, false);
        return new ViewHolder(vh);
    }

    /**
     * Only the first image gets the top gap. Later rows set the margin back to 0 explicitly,
     * because a recycled holder may still carry the gap from an earlier first-row bind. The row's
     * layout params must be margin params, or the cast throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        ((ViewGroup.MarginLayoutParams) ViewGroup.MarginLayoutParams.class.cast(
                viewHolder.itemView.getLayoutParams())).topMargin =
                        pos > 0 ? 0 : LegoApp.ctx().getResources().getDimensionPixelOffset(R.dimen.devpicker_faq_top_gap);

        ImageView iv = ImageView.class.cast(viewHolder.itemView);
        // pos is the local position from DevpickerAdapter, running from 0 to one less than the
        // array length returned by getItemCount.
        iv.setImageResource(mFaqItemResId[pos]);
    }

    @Override
    public int getItemCount() {
        return mFaqItemResId.length;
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
