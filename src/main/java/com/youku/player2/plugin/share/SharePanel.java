/*
 * Shows a four-column grid of share targets inside a player layer and forwards a tapped target to
 * its presenter. The presenter must be set before the view inflates, because inflation at once
 * asks it for the target list and then reports the panel exposure. Show and hide play their
 * animations only when the visibility actually changes, so repeated calls leave the panel still.
 */
package com.youku.player2.plugin.share;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.adapter.FuncGridAdapter;
import com.youku.detail.data.FuncGridItem;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class SharePanel extends LazyInflatedView implements ShareContract.View {
    private RecyclerView mRecyclerView;
    private FuncGridAdapter mAdapter;

    private ShareContract.Presenter presenter;
    /**
     * Replaced outright by the presenter's list in initData; the initial empty list only covers
     * the time before inflation.
     */
    private List<FuncGridItem> mShareList = new ArrayList<>();


    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
        setSharePresenter(presenter);
    }

    public SharePanel(Context context, ILMLayerManager<ViewGroup> manager, String layerId) {
        super(context,manager,layerId,R.layout.plugin_share_layout);
    }

    public SharePanel(Context context, ILMLayerManager<ViewGroup> manager, String layerId, int viewId, ViewPlaceholder uiPlaceholder) {
        super(context, manager, layerId, viewId, uiPlaceholder);
    }

    @Override
    protected void onInflate(View view) {
        // swallow clicks on the panel background
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mAdapter = new FuncGridAdapter(mContext, 1);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new FuncGridAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID type) {
                // Only share taps are forwarded to the presenter; plain item clicks are ignored.
                presenter.onClickShareItem(type);
            }
        });
        initData();
    }

    @Override
    public void show() {
        // Read before super.show(): if the panel was already showing, the show animation is
        // skipped so a repeated call does not replay it.
        boolean isOrientationChange = isShow();
        super.show();
        if (!isOrientationChange) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Returns before touching mInflatedView when the panel has never been inflated.
        if (!isInflated) {
            return;
        }
        // Captured before super.hide() so the hide animation plays only if the panel was visible.
        boolean isOrientChange = mInflatedView.getVisibility() == View.VISIBLE;
        super.hide();
        if (isOrientChange) {
            PluginAnimationUtils.playHideAnimation(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
        }
    }

    public void setSharePresenter(ShareContract.Presenter sharePresenter) {
        presenter = sharePresenter;
    }

    private void initData(){
        // Must run before exposureSharePanel, which sends the tracking value that
        // getShareOpenPlatformList computes as a side effect.
        mShareList = presenter.getShareOpenPlatformList();
        mAdapter.setData(mShareList);
        mAdapter.notifyDataSetChanged();
        presenter.exposureSharePanel();
    }
}
