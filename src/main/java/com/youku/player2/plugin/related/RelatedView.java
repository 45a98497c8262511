/*
 * Shows the related-videos panel as a lazily inflated single-column grid fed from
 * DetailDataStore.continuePlayInfo. On inflation it finds its views and starts a refresh spinner.
 * It then either shows the empty view or has the presenter mark playing flags before it builds or
 * updates the list adapter. show animates in and reloads the adapter's data. hide animates out
 * only if the view was visible, and a touch on the background, a click on the playing item or
 * handler messages 2002 and 2003 all hide it.
 */
package com.youku.player2.plugin.related;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.adapter.PluginContinuePlayListAdapter;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.view.PluginSeriesEmptyView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.DetailDataStore;

/**
 * @description: 相关view
 */
@SuppressLint("ValidFragment")
public class RelatedView extends LazyInflatedView implements View.OnClickListener, RelatedContract.View<RelatedContract.Presenter> {

    private static final String TAG = RelatedView.class.getSimpleName();

    private TextView collection_top_title = null;
    private SwipeRefreshLayout plugin_collection_fragment_swipe = null;
    private GridView plugin_collection_fragment_gridview = null;
    private PluginContinuePlayListAdapter mPluginContinuePlayListAdapter = null;
    private PluginSeriesEmptyView plugin_collection_fragment_empty_view = null;
    private RelatedContract.Presenter mPresenter;

    /**
     * 更新UI
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2001 rebuilds the list and stops the spinner only when obj is Boolean.TRUE;
            // 2002 and 2003 both stop the spinner and hide the panel.
            switch (msg.what) {
                case 2001:
                    if (msg.obj instanceof Boolean && ((Boolean) msg.obj)) {
                        setRefreshing(false);
                    }
                    updateUI();
                    break;
                case 2002:
                    setRefreshing(false);
                    hide();
                    break;
                case 2003:
                    setRefreshing(false);
                    hide();
                    break;
            }
        }
    };

    public RelatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.detail_related_view);
    }

    public RelatedView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int viewStubId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, layerId, viewStubId, viewPlaceholder);
    }

    @Override
    protected void onInflate(View inflatedView) {
        // initView must run first, because initData and the methods it calls use the views that
        // initView looks up.
        initView(inflatedView);

        //更新数据
        initData();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        String msg = "setUserVisibleHint.isVisibleToUser:" + isVisibleToUser;
    }

    private void initView(View inflatedView) {
        // The root consumes every touch that reaches it and closes the panel, so touches that no
        // child handles dismiss it.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                hide();
                return true;
            }
        });
        collection_top_title = (TextView) inflatedView.findViewById(R.id.colletion_top_title);
        plugin_collection_fragment_swipe = (SwipeRefreshLayout) inflatedView.findViewById(R.id.plugin_collection_fragment_swipe);
        plugin_collection_fragment_gridview = (GridView) inflatedView.findViewById(R.id.plugin_collection_fragment_gridview);
        plugin_collection_fragment_empty_view = (PluginSeriesEmptyView) inflatedView.findViewById(R.id.plugin_collection_fragment_empty_view);
        plugin_collection_fragment_empty_view.setEmptyClickListener(this);
        // The grid switches to the empty view by itself when its adapter has no items; the empty
        // view starts hidden and is also shown explicitly by updateFailUI and
        // updateCollectionListUI.
        plugin_collection_fragment_gridview.setEmptyView(plugin_collection_fragment_empty_view);
        plugin_collection_fragment_empty_view.hide();

        DetailUtils.initSwipeRefresh(mContext, plugin_collection_fragment_swipe);
        // Pull-to-refresh is disabled, so the spinner only marks loading; it is switched on here
        // and off at the end of initData or by handler messages.
        plugin_collection_fragment_swipe.setEnabled(false);
        setRefreshing(true);

        //gridview item click listener.
        plugin_collection_fragment_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only ContinuePlayVideo items supply a vid; for any other item type uid stays
                // null and itemClick gets null. Clicking the item already marked as playing just
                // closes the panel.
                Object object = parent.getAdapter().getItem(position);
                String uid = null;
                if (object instanceof ContinuePlayInfo.ContinuePlayVideo) {
                    ContinuePlayInfo.ContinuePlayVideo videoInfo = (ContinuePlayInfo.ContinuePlayVideo) object;
                    uid = videoInfo != null ? videoInfo.vid : "";
                    if (videoInfo != null && videoInfo.isPlaying()) {
                        hide();
                        return;
                    }
                }
                mPresenter.itemClick(uid);
            }
        });
    }

    private void initData() {
        collection_top_title.setText("相关");

        // Null or empty continue-play data shows the empty view instead of building the list.
        if (DetailDataStore.continuePlayInfo == null || DetailDataStore.continuePlayInfo.videos == null
                || DetailDataStore.continuePlayInfo.videos.size() <= 0) {
            updateFailUI();
        } else {
            updateUI();
        }

        setRefreshing(false);
    }

    private void updateUI() {
        // Marking runs before the adapter is filled, so the list shows the current playing flags.
        mPresenter.updateAllData();

        updateCollectionListUI();
    }

    private void updateFailUI() {
        // Clears an existing adapter's data so the grid falls back to its empty view; before any
        // adapter exists, only the empty view is shown.
        plugin_collection_fragment_empty_view.show();
        if (mPluginContinuePlayListAdapter != null) {
            mPluginContinuePlayListAdapter.setContinuePlayVideos(null);
            mPluginContinuePlayListAdapter.notifyDataSetChanged();
        }
    }

    private void updateCollectionListUI() {
        // The empty view here depends on the series list size, while the adapter below is always
        // filled from continuePlayInfo.videos.
        if (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() <= 0) {
            if (plugin_collection_fragment_empty_view != null) {
                plugin_collection_fragment_empty_view.show();
            }
        }

        if (plugin_collection_fragment_gridview != null) {
            // The presenter requests a scroll listener and sets it on the grid, so this call needs
            // the grid to have been found.
            mPresenter.updateSeriesData();
        }

        // The adapter is created with a single column until the grid holds one, so one made before
        // the grid existed is replaced once the grid is there. Later calls only swap its data.
        if (mPluginContinuePlayListAdapter == null || (plugin_collection_fragment_gridview != null
                && plugin_collection_fragment_gridview.getAdapter() == null)) {
            mPluginContinuePlayListAdapter = new PluginContinuePlayListAdapter(mContext);
            mPluginContinuePlayListAdapter.setContinuePlayVideos(DetailDataStore.continuePlayInfo.videos);
            if (plugin_collection_fragment_gridview != null) {
                plugin_collection_fragment_gridview.setNumColumns(1);
                plugin_collection_fragment_gridview.setAdapter(mPluginContinuePlayListAdapter);
            }
        } else {
            mPluginContinuePlayListAdapter.setContinuePlayVideos(DetailDataStore.continuePlayInfo.videos);
            mPluginContinuePlayListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {

    }

    private void setRefreshing(boolean flag) {
        // The null check lets this run before the swipe layout has been looked up, for example
        // from handler messages.
        if (plugin_collection_fragment_swipe != null) {
            plugin_collection_fragment_swipe.setRefreshing(flag);
        }
    }

    /**
     * Lets other code send messages 2001 to 2003. The handler is built with new Handler(), so
     * messages are handled on the looper of the thread that created this view.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void hide() {
        // Before inflation there is nothing to hide. Visibility is read before super.hide, so the
        // hide animation plays only if the view was on screen.
        boolean anim = false;
        if (isInflated) {
            if (mInflatedView.getVisibility() == View.VISIBLE) {
                anim = true;
            }
            super.hide();
            if (anim) {
                PluginAnimationUtils.animateHide(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
            }
        }
    }

    @Override
    public void refreshData() {
        // Does nothing until updateCollectionListUI has made the adapter; with no continue-play
        // videos the panel closes instead of showing an empty list.
        if (mPluginContinuePlayListAdapter != null) {
            if (DetailDataStore.continuePlayInfo == null || DetailDataStore.continuePlayInfo.videos == null || DetailDataStore.continuePlayInfo.videos.size() == 0) {
                hide();
            } else {
                mPluginContinuePlayListAdapter.setContinuePlayVideos(DetailDataStore.continuePlayInfo.videos);
                mPluginContinuePlayListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setPresenter(RelatedContract.Presenter presenter) {
        mPresenter = presenter;

    }

    @Override
    public void setGridviewOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Called only from updateSeriesData, which runs after the grid has been found.
        plugin_collection_fragment_gridview.setOnScrollListener(onScrollListener);

    }

    @Override
    public void show() {
        // isShow is read before super.show, so the entry animation runs only when the panel was
        // not already showing. refreshData then reloads the list, or hides the panel again if
        // there is no data.
        boolean anim = isShow();
        super.show();
        if (!anim) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
        }
        refreshData();
    }
}
