/*
 * Shows one "searching" row in the device picker list while a device search runs, and no row
 * otherwise. The row count is read live from the fragment's DevSearchUi. A listener registered
 * from onStart to onStop refreshes the fragment's whole adapter on each search start and stop, so
 * the list asks for the count again.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devpicker.DevpickerFragment;

public class DevpickerSubAdapter_searching extends DevpickerSubAdapter {

    private String tag() {
        return LogEx.tag(this);
    }

    DevpickerSubAdapter_searching(DevpickerFragment caller) {
        super(caller);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mCaller.activity());
        // The parent is passed only for layout params; the row carries no data, so
        // onBindViewHolder has nothing to fill in.
        final View view = inflater.inflate(R.layout.devpicker_searching, parent, false/* attachToRoot */);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int pos) {
    }

    @Override
    public int getItemCount() {
        // Example: while inSearch() is true the count is 1 and onCreateViewHolder builds the
        // single row; after a stop it is 0, and the row goes away on the next refresh.
        final boolean r = mCaller.searchUi().inSearch();
        return r ? 1 : 0;
    }

    @Override
    public void onStart() {
        mCaller.searchUi().registerUiListener(mSearchUiListener);
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart; registerUiListener asserts against
        // duplicates, so onStart must not run twice without an onStop between.
        mCaller.searchUi().unregisterUiListenerIf(mSearchUiListener);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    private UiBridgeDef.IDevSearchUiListener mSearchUiListener = new UiBridgeDef.IDevSearchUiListener() {
        @Override
        public void onDevSearchStart() {
            mCaller.adapter().notifyDataSetChanged();
        }

        @Override
        public void onDevSearchStop() {
            mCaller.adapter().notifyDataSetChanged();
        }
    };
}
