/*
 * Lazily inflated episode panel that lists series data in a grid or a list under two title cards.
 * Inflation looks up the views, asks the presenter to update its data and renders; show and the
 * handler's refresh codes do the same, while its failure codes show the retry view. Rendering
 * keeps an adapter that matches the presenter's UI type, shows a loading animation or the retry
 * view while data is empty, and scrolls to the playing item. Clicking an item that is not already
 * playing tracks it, plays it and hides the panel. setPresenter must run before inflation, since
 * each of these steps calls the presenter.
 */
package com.youku.player2.plugin.series;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.adapter.SeriesBaseAdapter;
import com.youku.pad.player.fragment.series.SeriesGridAdapter;
import com.youku.detail.adapter.SeriesListAdapter;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.view.PluginSeriesRetryView;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.oneplayerbase.view.Loading;

/**
 * 选集
 */
public class SeriesFragment extends LazyInflatedView implements
        View.OnClickListener, SeriesContract.View<SeriesContract.Presenter> {

    private static final String TAG = SeriesFragment.class.getSimpleName();

    /**
     * Set once initView finishes and cleared by onDestroyView; refreshData and updateFailUI do
     * nothing while it is false, so handler messages that arrive before inflation are ignored.
     */
    private boolean isInitViewSuccess = false;

    private SeriesContract.Presenter mPresenter;

    /**
     * Resolved lazily in updateUI and kept once found.
     */
    private AbsListView.OnScrollListener seriesScrollListener;

    // 头部UI
    private View card_title_layout = null;
    private TextView card_title_1 = null;
    private TextView card_title_2 = null;

    // 选集UI
    private GridView series_fragment_gridview = null;
    private ListView series_fragment_listview = null;
    private PluginSeriesRetryView plugin_series_fragment_retry_view = null;
    private Loading plugin_loading_progressbar_img;

    // adapter
    SeriesGridAdapter gridAdapter;
    SeriesListAdapter listAdapter;
    /**
     * Adapter bound to the shown grid or list; it is kept across renders while it matches the UI
     * type.
     */
    public SeriesBaseAdapter adapter;

    @Override
    public GridView getSeries_fragment_gridview() {
        return series_fragment_gridview;
    }

    @Override
    public ListView getSeries_fragment_listview() {
        return series_fragment_listview;
    }

    public SeriesFragment(Context context, ILMLayerManager<ViewGroup> layerManager, String layerID) {
        super(context, layerManager, layerID, R.layout.detail_series_view);
    }

    public SeriesFragment(Context context, ILMLayerManager<ViewGroup> layerManager, String layerID, int layoutId,
                           ViewPlaceholder placeHolder) {
        super(context, layerManager, layerID, layoutId, placeHolder);
    }

    private void initView(View view) {
        // Touches that reach the root view without being taken by a child close the panel and tell
        // the presenter; returning true consumes them.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                mPresenter.onHide();
                return true;
            }
        });
        card_title_layout = view.findViewById(R.id.card_title_layout);
        card_title_1 = (TextView) view.findViewById(R.id.card_title_1);
        card_title_2 = (TextView) view.findViewById(R.id.card_title_2);

        series_fragment_gridview = (GridView) view.findViewById(R.id.series_fragment_gridview);
        series_fragment_listview = (ListView) view.findViewById(R.id.series_fragment_listview);
        plugin_series_fragment_retry_view = (PluginSeriesRetryView) view.findViewById(R.id.series_fragment_retry_view);
        // The retry view is the empty view of both lists, so each shows it whenever its adapter
        // holds no items; it starts hidden.
        plugin_series_fragment_retry_view.setEmptyClickListener(this);
        series_fragment_gridview.setEmptyView(plugin_series_fragment_retry_view);
        series_fragment_listview.setEmptyView(plugin_series_fragment_retry_view);
        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img = (Loading) view.findViewById(R.id.plugin_loading_progressbar_img);
        plugin_loading_progressbar_img.setVisibility(View.GONE);

        card_title_1.setOnClickListener(cardTitleClicked);
        card_title_2.setOnClickListener(cardTitleClicked);


        series_fragment_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the item already playing does nothing; otherwise the click is tracked
                // before play, and the panel hides before onVideoClick.
                if (!mPresenter.isClickNowPlayingVideo(position)) {
                    String infoLog = "onItemClick " + (position);
                    mPresenter.trackSeriesItemClick(position);
                    mPresenter.play(position);
                    hide();
                    mPresenter.onVideoClick(position);
                }
            }
        });


        series_fragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mPresenter.isClickNowPlayingVideo(position)) {
                    String infoLog = "onItemClick " + (position);
                    mPresenter.trackSeriesItemClick(position);
                    mPresenter.play(position);
                    hide();
                    mPresenter.onVideoClick(position);
                }
            }
        });
        isInitViewSuccess = true;

        // Both adapters are created up front; updateUI binds the one that matches the UI type.
        gridAdapter = new SeriesGridAdapter(mContext);
        listAdapter = new SeriesListAdapter(mContext);
    }

    private AbsListView.OnScrollListener getSeriesScrollListener() {
        AbsListView.OnScrollListener listener = null;
        // Prefers the downloader's listener and returns null when there is no downloader, so
        // updateUI can fall back to the presenter's.
        IDownloadManager downloader = mPresenter.getDownloader();
        if (downloader != null) {
            listener = downloader.getSeriesScrollListener();
        }

        return listener;
    }

    @Override
    public void updateUI() {
        // A UI type other than 1 or 2 leaves the content untouched, though the title cards still
        // update and the exposure callback is still posted.
        int uiType = mPresenter.getUIType();

        String infoLog = "updateUI " + uiType;

        // 处理头部UI
        updateCardTitle();

        // 处理内容UI
        switch (uiType) {
            case 1:
                updateUI(mContext.getString(R.string.player_xuanji), gridAdapter, true);
                break;
            case 2:
                updateUI(mContext.getString(R.string.player_xuanji), listAdapter, false);
                break;
        }

        // 延时1秒，通知曝光
        if (mHandler != null) {
            // Each call posts its own callback, so exposure is tracked one second after every
            // render.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.trackSeriesCompleteItemExposure();
                }
            }, 1000);
        }
    }

    /**
     * Bolding changes only while the cards are visible and the pointer is 1 or 2, so any other
     * pointer keeps the previous bold state. On a variety page the first card reads 往期 when past
     * episodes exist, else 选集. The second reads 看点 when the playing series has a focus or a focus
     * is playing, else 相关. Elsewhere the cards are fixed to 选集 and 相关.
     */
    private void updateCardTitle() {
        // 0 1 标题显示
        card_title_layout.setVisibility(
                mPresenter.getCardTitleVisibility() ? View.VISIBLE : View.GONE);
        // 0 1 标题指针
        if (mPresenter.getCardTitleVisibility() && mPresenter.getCardPointer() == 1) {
            card_title_1.getPaint().setFakeBoldText(true);
            card_title_2.getPaint().setFakeBoldText(false);
        } else if (mPresenter.getCardTitleVisibility() && mPresenter.getCardPointer() == 2) {
            card_title_1.getPaint().setFakeBoldText(false);
            card_title_2.getPaint().setFakeBoldText(true);
        }
        // 0 1 标题位置
        if (mPresenter.isVarietyDetailPage()) {
            card_title_1.setText(mPresenter.haveDetailPast() ? "往期" : "选集");
            card_title_2.setText((mPresenter.isPlayingSeries() && mPresenter.haveDetailFocus()) || mPresenter.isPlayingFocus() ? "看点" : "相关");
        } else {
            card_title_1.setText("选集");
            card_title_2.setText("相关");
        }
    }

    private void updateFailUI() {
        // Before initView finishes the views are still null, so failure messages are ignored.
        if (!isInitViewSuccess) {
            return;
        }
        plugin_series_fragment_retry_view.show();

        setAdapterNull();
    }

    /**
     * 按网格或列表形式展示剧集数据
     */
    private void updateUI(String text, SeriesBaseAdapter adapter, boolean isGridView) {
        String infoLog = "updateUI " + text;

        //加载视图
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);

        // Empty data clears the adapter; state 0 means still loading and shows the animation, and
        // any other state shows the retry view.
        if (mPresenter.isDataEmpty()) {
            setAdapterNull();
            // 数据仍在等待中时显示加载动画
            if (mPresenter.getSeriesDataState() == 0) {
                plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
                plugin_loading_progressbar_img.startAnimation();
            } else {
                plugin_series_fragment_retry_view.show();
            }
            return;
        }

        if (this.seriesScrollListener == null) {
            this.seriesScrollListener = getSeriesScrollListener();
        }
        // Falls back to the presenter's listener when the downloader gives none; if both are null,
        // no listener is set.
        if (this.seriesScrollListener == null) {
            this.seriesScrollListener = mPresenter.getPlayerSeriesScrollListener();
        }

        if (this.seriesScrollListener != null) {
            series_fragment_gridview.setOnScrollListener(this.seriesScrollListener);
            series_fragment_listview.setOnScrollListener(this.seriesScrollListener);
        }
        // An adapter of the wrong type is swapped for the one passed in; e.g. after switching from
        // list (2) to grid (1), the list adapter fails checkAdapter and gridAdapter replaces it.
        if (this.adapter == null ||
                !checkAdapter(this.adapter)) {
            this.adapter = adapter;
        }
        if (isGridView) {
            // setAdapter is skipped when the same adapter is already bound, so repeated renders do
            // not rebind it.
            if (series_fragment_gridview.getAdapter() != this.adapter) {
                series_fragment_gridview.setAdapter(this.adapter);
            }
            series_fragment_listview.setVisibility(View.GONE);
        } else {
            if (series_fragment_listview.getAdapter() != this.adapter) {
                series_fragment_listview.setAdapter(this.adapter);
            }
            series_fragment_gridview.setVisibility(View.GONE);
        }

        //判断数据缺失档
        if (mPresenter.checkData()) {
            mPresenter.setAdapter();

            this.adapter.notifyDataSetChanged();
            if(series_fragment_listview.getVisibility()==View.VISIBLE){
                series_fragment_listview.setSelection(mPresenter.getPlayingPosition());
            } else if(series_fragment_gridview.getVisibility()==View.VISIBLE){
                series_fragment_gridview.setSelection(mPresenter.getPlayingPosition());
            }
        } else {
            setAdapterNull();
        }
    }

    @Override
    public void serAdpterData(SeriesVideoDataInfo videoListInfo) {
        // A null info is ignored; otherwise the current adapter gets the video list and the id of
        // the playing video.
        if (videoListInfo != null) {
            adapter.setData(videoListInfo.getVideos());
            adapter.setPlayingVideoId(mPresenter.getNowPlayingVideoId());
        }
    }

    private void setAdapterNull() {
        if (adapter != null) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean checkAdapter(SeriesBaseAdapter adapter) {
        boolean isRight = false;

        // Any UI type other than 1 or 2 returns false, so updateUI always replaces the adapter in
        // that case.
        int type = mPresenter.getUIType();

        if (type == 1) {
            isRight = adapter instanceof SeriesGridAdapter;
            String infoLog = "checkAdapter SeriesGridAdapter " + isRight;
        } else if (type == 2) {
            isRight = adapter instanceof SeriesListAdapter;
            String infoLog = "checkAdapter SeriesListAdapter " + isRight;
        }
        String infoLog = "checkAdapter return " + isRight;

        return isRight;
    }


    private void requestSeriesData() {
        IDownloadManager downloader = mPresenter.getDownloader();
        if (downloader != null) {
            downloader.requestSeriesData();
        }
    }

    public void onDestroyView() {
        // Stops the loading animation and clears the ready flag, so later refresh and failure
        // messages are ignored until initView runs again.
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        isInitViewSuccess = false;
    }

    private View.OnClickListener cardTitleClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (v == card_title_1) {
                // Clicking the card already shown does nothing; otherwise the pointer changes, the
                // whole panel renders again, and then the click is tracked with the card's current
                // text.
                if(!mPresenter.isClickNowShowCard(1)) {
                    mPresenter.changeCardPointer(1);
                    updateUI();
                    mPresenter.trackClick("a2h08.8165823.fullplayer.xuanji_type", "xuanji_type", (String) card_title_1.getText());
                }
            } else if (v == card_title_2) {
                if(!mPresenter.isClickNowShowCard(2)) {
                    mPresenter.changeCardPointer(2);
                    updateUI();
                    mPresenter.trackClick("a2h08.8165823.fullplayer.xiangguan_type", "xiangguan_type", (String) card_title_2.getText());
                }
            }
        }
    };



    @Override
    protected void onInflate(View view) {
        initView(view);

        mPresenter.updateSeriesData();
        updateUI();
    }

    @Override
    public void hide() {
        // Acts only once inflated, and the hide animation runs only when the view was visible
        // before super.hide.
        if (isInflated) {
            boolean isHidFromSlow = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();

            if (isHidFromSlow) {
                PluginAnimationUtils.animateHide(mInflatedView, (PluginAnimationUtils.AnimationActionListener) null);
            }
        }
    }

    private void doClickEmptyView() {
        // Swaps the retry view for the loading animation, then asks the downloader for data;
        // without a downloader no request is made.
        plugin_series_fragment_retry_view.hide();

        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
        plugin_loading_progressbar_img.startAnimation();


        requestSeriesData();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button inside the retry view triggers a reload.
        if (v == plugin_series_fragment_retry_view.series_fragment_retry_button) {
            doClickEmptyView();
        }
    }

    /**
     * Exposes the handler so other code can post the refresh and failure codes described on
     * mHandler.
     */
    public Handler getHandler() {
        return mHandler;
    }


    /**
     * Uses the looper of the creating thread. Codes 1001, 1007 and 1010 refresh the data. Codes
     * 1002, 1008 and 1011 show the retry view. None of them does anything before inflation.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                case 1007:
                    if (msg.obj instanceof Boolean) {
                        boolean isLogin = (Boolean) msg.obj;
                    }
                    refreshData();
                    break;
                case 1002:
                case 1008:
                case 1011:
                    updateFailUI();
                    break;
                case 1010:
                    refreshData();
                    break;
            }
        }
    };

    /**
     * refresh选集、相关、往期包含的所有剧集数据
     */
    public void refreshData() {
        // Re-queries the presenter and renders again, but only after initView has completed.
        if (isInitViewSuccess) {
            mPresenter.updateSeriesData();
            updateUI();
        }
    }

    @Override
    public void setPresenter(SeriesContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void show() {
        // The show animation runs only when the panel goes from hidden to shown, while data is
        // refreshed on every call.
        boolean isShowingBeforeShow = isShow();
        super.show();

        if (!isShowingBeforeShow) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
        }
        refreshData();
    }
}
