/*
 * Shows a Tangram list through BaseTangramFragment, supplying its own layout, three cell view
 * classes and a click-support object. New data passed to setData is handed to the base class, and
 * the list is then scrolled back to its first item. Callers report a failed load with onError,
 * which shows the failed state and ends the refresh.
 */
package com.youku.pad.player.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.player.tangram.DetailAdView;
import com.youku.pad.player.tangram.DetailItemTitleView;
import com.youku.pad.player.tangram.DetailRelativeRecommendView;
import com.youku.pad.widget.StateView;

import org.json.JSONArray;

public class PlayerDetailRightFragment extends BaseTangramFragment {

    @Override
    protected View onCreateContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and container only supplies
        // layout params.
        View ret = inflater.inflate(R.layout.layout_player_detail_right_fragment,
                container, false);
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void registerCell(TangramBuilder.a builder) {
        // The three type strings are passed to the builder together with the view classes from
        // this app's tangram package.
        builder.d("detail_ad", DetailAdView.class);
        builder.d("detail_relative_recommend", DetailRelativeRecommendView.class);
        builder.d("detail_bottom_title", DetailItemTitleView.class);
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return true;
    }

    @Override
    protected void setData(JSONArray data) {
        super.setData(data);
        // Scrolling to position 0 after the base class takes the new data keeps a fresh list from
        // opening at the previous scroll offset.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public boolean needAnalytics() {
        return false;
    }

    public void onError() {
        // The state is set before refreshComplete, so the failed view is already in place when the
        // refresh ends.
        setState(StateView.State.FAILED);
        refreshComplete();
    }

    @Override
    protected h getClickSupport() {
        // A new click-support instance is created on each call.
        return new PlayerDetailClickSupport();
    }

    private class PlayerDetailClickSupport extends h {

        public PlayerDetailClickSupport() {
            M(true);
        }

        @Override
        public void c(View view, BaseCell cell, int eventType) {
            super.c(view, cell, eventType);
        }
    }
}
