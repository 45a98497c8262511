/*
 * Shows a swipe-refresh grid of series videos as an overlay layer, and inflates its layout only
 * when first needed. On inflation it wires up touch and click handling and asks the presenter for
 * data. The presenter either posts a request or calls updateUI, which marks the playing items and
 * rebinds the adapter to the list held in DetailDataStore. Load results arrive as Handler messages
 * that stop the spinner and either redraw or show the failure view. Showing animates in only when
 * the view was hidden and then calls refreshData; hiding animates out only when it was visible.
 */
package com.youku.player2.plugin.collection;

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
import com.youku.detail.adapter.PluginCollectionListAdapter;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.view.PluginSeriesEmptyView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.List;

@SuppressLint("ValidFragment")
public class CollectionView extends LazyInflatedView implements View.OnClickListener, CollectionContract.View<CollectionContract.Presenter> {
    private static final String TAG = "CollectionView";
    private TextView collection_top_title = null;
    private SwipeRefreshLayout plugin_collection_fragment_swipe = null;
    private GridView plugin_collection_fragment_gridview = null;
    /**
     * Created on the first updateCollectionListUI and reused afterwards; refreshData does nothing
     * while it is null.
     */
    private PluginCollectionListAdapter mPluginCollectionListAdapter = null;
    private PluginSeriesEmptyView plugin_collection_fragment_empty_view = null;
    /**
     * Set by setPresenter right after construction. It must be set before inflation, because
     * initData calls it straight away.
     */
    private CollectionContract.Presenter mPresenter;

    public CollectionView(Context context,
                             ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.detail_collection_view);
    }

    public CollectionView(Context context,
                          ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, layerId, layoutId, viewPlaceholder);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        String log = "setUserVisibleHint.isVisibleToUser:" + isVisibleToUser;
    }

    private void initView(android.view.View root) {
        // Touches that reach the root, meaning those not consumed by a child such as the grid,
        // close the overlay. Returning true consumes them so nothing underneath reacts.
        root.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                // 点击无效区域 关闭
                CollectionView.this.hide();
                return true;
            }
        });

        collection_top_title = (TextView) root.findViewById(R.id.colletion_top_title);
        plugin_collection_fragment_swipe = (SwipeRefreshLayout) root.findViewById(R.id.plugin_collection_fragment_swipe);
        plugin_collection_fragment_gridview = (GridView) root.findViewById(R.id.plugin_collection_fragment_gridview);
        plugin_collection_fragment_empty_view = (PluginSeriesEmptyView) root.findViewById(R.id.plugin_collection_fragment_empty_view);
        plugin_collection_fragment_empty_view.setEmptyClickListener(this);
        // The grid shows the empty view by itself when its adapter has no items. The empty view
        // starts hidden here until a load comes back empty or fails.
        plugin_collection_fragment_gridview.setEmptyView(plugin_collection_fragment_empty_view);
        plugin_collection_fragment_empty_view.hide();

        DetailUtils.applySwipeRefreshStyle(mContext, plugin_collection_fragment_swipe);
        // Pull-to-refresh is disabled, so the swipe layout only displays the spinner. The spinner
        // starts here, before the first request.
        plugin_collection_fragment_swipe.setEnabled(false);
        setRefreshing(true);
        // 点击剧集的事件
        plugin_collection_fragment_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                String videoId = null;
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof SeriesVideo) {
                    SeriesVideo seriesVideo = (SeriesVideo) item;
                    // Non-series items leave videoId null and are still forwarded. A click on the
                    // entry that is already playing just closes the list without notifying the
                    // presenter.
                    videoId = seriesVideo != null ? seriesVideo.getVideoid() : "";
                    // 判断当前点击的是否为正在播放的
                    if (seriesVideo != null && seriesVideo.isPlaying()) {
                        // 关闭当前页面
                        CollectionView.this.hide();
                        return;
                    }
                }
                mPresenter.itemClick(videoId);

            }
        });
    }

    private void initData() {

        collection_top_title.setText(R.string.player_bodan);
        // Triggers the first load: the presenter either posts a request with the spinner on, or
        // redraws immediately from cached data.
        mPresenter.doRequestData();
    }

    @Override
    public void updateUI() {
        // Marking must come first so the adapter is rebound to items whose playing flags match the
        // current video.
        mPresenter.updateAllData();

        updateCollectionListUI();
    }

    // 更新剧集列表
    private void updateCollectionListUI() {
        // An empty series list in the store reveals the empty view.
        if (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() <= 0 && plugin_collection_fragment_empty_view != null) {
            plugin_collection_fragment_empty_view.show();
        }
        if (plugin_collection_fragment_gridview != null) {
            // Fetches a scroll listener over the bus on every redraw and installs it on the grid.
            mPresenter.updateSeriesData();
        }
        if (mPluginCollectionListAdapter == null) {
            // The first redraw builds a single-column adapter over the store's list. Later redraws
            // pass the list again and notify, so the grid keeps the same adapter.
            mPluginCollectionListAdapter = new PluginCollectionListAdapter(mContext);
            mPluginCollectionListAdapter.setSeriesVideos(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
            if (plugin_collection_fragment_gridview != null) {
                plugin_collection_fragment_gridview.setNumColumns(1);
                plugin_collection_fragment_gridview.setAdapter(mPluginCollectionListAdapter);
            }
        } else {
            mPluginCollectionListAdapter.setSeriesVideos(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
            mPluginCollectionListAdapter.notifyDataSetChanged();
        }
    }

    public void serAdpterData(List<SeriesVideo> seriesVideo, List<PlayRelatedPart> playRelatedPart,
                              List<PlayRelatedVideo> guessYouLike) {


    }

    // 加载失败
    private void updateFailUI() {
        plugin_collection_fragment_empty_view.show();
        if (mPluginCollectionListAdapter != null) {
            // Clearing the adapter's list leaves the grid with no items, so only the failure view
            // is visible.
            mPluginCollectionListAdapter.setSeriesVideos(null);
            mPluginCollectionListAdapter.notifyDataSetChanged();
        }
    }

    // empty view点击事件
    private void doClickEmptyView() {
        // The empty view is hidden before re-requesting, so it stays hidden during the new load; a
        // later empty result or failure shows it again.
        plugin_collection_fragment_empty_view.hide();
        // 重新加载数据
        mPresenter.doRequestData();
    }

    /**
     * 接收强制刷新UI通知
     */
    public Handler getHandler() {
        // Returns the handler whose messages drive the spinner, the redraw and the failure
        // display.
        return mHandler;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates this view.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1001 and 1007 both redraw. The spinner stops only when the payload is
                // Boolean true, so any other payload redraws while the spinner keeps going.
                case 1001:
                case 1007:
                    if (msg.obj instanceof Boolean) {
                        if ((Boolean) msg.obj) {
                            setRefreshing(false);
                        }
                    }
                    updateUI();
                    break;
                // These three codes end the load as a failure.
                case 1002:
                case 1008:
                case 1011:
                    // 停止刷新，显示加载失败页面
                    setRefreshing(false);
                    updateFailUI();
                    break;
                // 更新数据源
                case 1010:
                    // Code 1010 redraws without touching the spinner.
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    };

    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.plugin_collection_fragment_empty_view://点击空页面重新加载
                doClickEmptyView();
                break;
            default:
                break;
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Does nothing until initView has found the swipe layout.
        if (plugin_collection_fragment_swipe != null) {
            plugin_collection_fragment_swipe.setRefreshing(refreshing);
        }
    }

    @Override
    protected void onInflate(android.view.View inflatedView) {
        // Views must be bound before initData, because the first data request can call updateUI
        // synchronously, and updateUI uses them.
        initView(inflatedView);
        initData();
    }

    public void hide() {
        //如果没有展开不做处理
        if (!isInflated) {
            return;
        }

        // Visibility is read before super.hide changes it, so the exit animation runs only for a
        // view that was visible.
        boolean isShowing = (mInflatedView.getVisibility() == android.view.View.VISIBLE) ? true : false;

        super.hide();

        //如果展开了，就启动退出动画
        if (isShowing) {
            PluginAnimationUtils.animateHide(mInflatedView, null);
        }
    }

    public void refreshData() {
        if (mPluginCollectionListAdapter != null) {
            // With cached series items the adapter is rebound in place. Otherwise the presenter is
            // asked again, and it either posts a load or redraws.
            if (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos() != null && DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() > 0) {
                mPluginCollectionListAdapter.setSeriesVideos(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos());
                mPluginCollectionListAdapter.notifyDataSetChanged();
            } else {
                mPresenter.doRequestData();
            }
        }
    }

    @Override
    public void setPresenter(CollectionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setGridviewOnScrollListener(AbsListView.OnScrollListener listener) {
        // Reached through the presenter's updateSeriesData, which updateCollectionListUI calls
        // only once the grid has been found.
        plugin_collection_fragment_gridview.setOnScrollListener(listener);
    }

    @Override
    public void show() {
        // Read before super.show, so the entry animation plays only on a change from hidden to
        // shown, while refreshData runs on every call.
        boolean isSHowBeforeShow = isShow();

        super.show();
        if(!isSHowBeforeShow) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
        }
        //刷新一下数据
        refreshData();
    }
}
