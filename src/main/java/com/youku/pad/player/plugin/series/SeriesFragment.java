/*
 * Shows a lazily inflated overlay panel that lists the current show's episodes in a grid or a
 * list, driven entirely by the presenter. On inflation it binds its views, asks the presenter to
 * refresh its data and redraws. A redraw picks the adapter by UI type, shows a spinner or a retry
 * view when there is no data, and reports item exposure a second later. Tapping an item plays it
 * and hides the panel, while the retry button runs a chained detail and episode request. Other
 * components post message codes through getHandler to trigger refreshes or the failure view.
 * setPresenter must be called before inflation, because every path dereferences mPresenter.
 */
package com.youku.pad.player.plugin.series;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.model.VideoIdentity;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.detail2.BottomModules;
import com.youku.pad.player.detail2.ModuleUtils;
import com.youku.pad.player.detail2.VideoInfoParser;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.request.IDetailRequestListener;
import com.youku.pad.player.request.INormalRequestListener;
import com.youku.pad.player.request.RequestManager2;
import com.youku.phone.detail.data.Video;
import com.youku.player.apiservice.UserHelper;
import com.youku.oneplayerbase.view.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *  分集
 */


public class SeriesFragment extends LazyInflatedView implements View.OnClickListener, SeriesContract.View<SeriesContract.Presenter> {
    private static final String TAG = SeriesFragment.class.getSimpleName();
    /**
     * The adapter currently bound to the grid or list. updateUI keeps it while checkAdapter says
     * it matches the UI type and otherwise swaps in gridAdapter or listAdapter.
     */
    public SeriesBaseAdapter adapter;
    SeriesGridAdapter gridAdapter;
    SeriesListAdapter listAdapter;
    private SeriesContract.Presenter mPresenter;

    private Loading plugin_loading_progressbar_img;

    /**
     * Looked up once and cached: first the download manager's listener, then the presenter's as a
     * fallback.
     */
    private AbsListView.OnScrollListener seriesScrollListener;
    /**
     * Set at the end of initView and cleared in onDestroyView. refreshData and updateFailUI check
     * it so they never touch views that were not looked up yet.
     */
    private boolean isInitViewSuccess = false;

    private View card_title_layout = null;
    private TextView card_title_1 = null;
    private TextView card_title_2 = null;
    private GridView series_fragment_gridview = null;
    private ListView series_fragment_listview = null;
    private PluginSeriesRetryView plugin_series_fragment_retry_view = null;

    @Override
    public GridView getSeries_fragment_gridview() {
        return series_fragment_gridview;
    }

    @Override
    public ListView getSeries_fragment_listview() {
        return series_fragment_listview;
    }

    /**
     * Switches between the two card tabs. A tap on the tab already shown does nothing; otherwise
     * it moves the presenter's pointer, redraws so the bold tab and the content follow, and
     * records the click.
     */
    private View.OnClickListener cardTitleClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }

            if (v == card_title_1) {
                if (!mPresenter.isClickNowShowCard(1)) {
                    mPresenter.changeCardPointer(1);
                    updateUI();
                    mPresenter.trackClick("a2h08.8165823.fullplayer.xuanji_type", "", (String)card_title_1.getText());
                }

            } else if (v == card_title_2) {
                if (!mPresenter.isClickNowShowCard(2)) {
                    mPresenter.changeCardPointer(2);
                    updateUI();
                    mPresenter.trackClick("a2h08.8165823.fullplayer.xiangguan_type", "xiangguan_type", (String)card_title_2.getText());
                }

            }

        }

    };

    public SeriesFragment(Context mContext, ILMLayerManager<ViewGroup> layerManager, String area) {
        super(mContext, layerManager, area, R.layout.detail_series_view);
    }

    public SeriesFragment(Context mContext, ILMLayerManager<ViewGroup> layerManager, String area,
                          int priority, ViewPlaceholder viewPlaceholder) {
        super(mContext, layerManager, area, priority, viewPlaceholder);
    }

    private void initView(View view) {
        // Any touch that reaches the panel root, not consumed by a child, closes the panel and
        // tells the presenter. Returning true consumes the event.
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
        plugin_series_fragment_retry_view.setEmptyClickListener(this);
        // The grid and the list share one retry view as their AdapterView empty view, so it also
        // appears whenever the bound adapter reports no items.
        series_fragment_gridview.setEmptyView(plugin_series_fragment_retry_view);
        series_fragment_listview.setEmptyView(plugin_series_fragment_retry_view);
        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img = (Loading) view.findViewById(R.id.plugin_loading_progressbar_img);
        // The spinner stays hidden until updateUI finds data still loading or the retry button
        // starts a request.
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        card_title_1.setOnClickListener(cardTitleClicked);
        card_title_2.setOnClickListener(cardTitleClicked);
        // Tapping the episode already playing is ignored. Otherwise it tracks, plays, hides the
        // panel and notifies the presenter, then reports the episode from the shared DetailCache
        // list with a 1-based index, so position 0 is reported as 1. The size check skips the
        // report when the cache is missing or shorter.
        series_fragment_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter.isClickNowPlayingVideo(position)) {
                    return;
                }
                mPresenter.trackSeriesItemClick(position);
                mPresenter.play(position);
                hide();
                mPresenter.onVideoClick(position);
                SeriesVideoDataInfo seriesVideoInfo = DetailCache.mSeriesVideoDataInfo;
                if (null != seriesVideoInfo && position < seriesVideoInfo.getVideos().size()) {
                    Video itemData = seriesVideoInfo.getVideos().get(position);
                    if (null != itemData) {
                        PlayerAnalytics.reportAnthology(itemData.videoId, true, "", (position+1));
                    }
                }
            }
        });
        // Same flow as the grid click handler, for when the list layout is in use.
        series_fragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter.isClickNowPlayingVideo(position)) {
                    return;
                }
                mPresenter.trackSeriesItemClick(position);
                mPresenter.play(position);
                hide();
                mPresenter.onVideoClick(position);
                SeriesVideoDataInfo seriesVideoInfo = DetailCache.mSeriesVideoDataInfo;
                if (null != seriesVideoInfo && position < seriesVideoInfo.getVideos().size()) {
                    Video itemData = seriesVideoInfo.getVideos().get(position);
                    if (null != itemData) {
                        PlayerAnalytics.reportAnthology(itemData.videoId, true, "", (position+1));
                    }
                }
            }
        });
        isInitViewSuccess = true;

        // Both adapters are created on each inflation; updateUI chooses between them by UI type.
        gridAdapter = new SeriesGridAdapter(mContext);
        listAdapter = new SeriesListAdapter(mContext);

    }

    /**
     * Returns null when the presenter has no download manager, which lets updateUI fall back to
     * the presenter's listener.
     */
    private AbsListView.OnScrollListener getSeriesScrollListener() {

        IDownloadManager downloader = mPresenter.getDownloader();
        if (null != downloader) {
            return downloader.getSeriesScrollListener();
        }
        return null;
    }

    @Override
    public void updateUI() {
        // UI type 1 binds the grid and UI type 2 binds the list. Any other value leaves both views
        // untouched, but the card titles are still refreshed and exposure tracking is still
        // scheduled.
        int cardType = mPresenter.getUIType();
        updateCardTitle();
        switch (cardType) {
            case 1:
                updateUI(mContext.getString(R.string.player_xuanji), gridAdapter, true);
                break;
            case 2:
                updateUI(mContext.getString(R.string.player_xuanji), listAdapter, false);
                break;
            default:
                break;
        }

        // Exposure tracking runs 1000 ms later through mHandler, after the views have been rebound
        // above. Each call to updateUI schedules another report.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.trackSeriesCompleteItemExposure();
                }
            }, 1000);
        }
    }

    private void updateCardTitle() {

        // The title row is shown only when the presenter allows it. The bold tab follows card
        // pointer 1 or 2, and any other pointer leaves the bold state as it was.
        card_title_layout.setVisibility(
                mPresenter.getCardTitleVisibility() ? View.VISIBLE : View.GONE);
        if (mPresenter.getCardTitleVisibility() && mPresenter.getCardPointer() == 1) {
            card_title_1.getPaint().setFakeBoldText(true);
            card_title_2.getPaint().setFakeBoldText(false);
        } else if (mPresenter.getCardTitleVisibility() && mPresenter.getCardPointer() == 2) {
            card_title_1.getPaint().setFakeBoldText(false);
            card_title_2.getPaint().setFakeBoldText(true);
        }
        if (mPresenter.isVarietyDetailPage()) {
            card_title_1.setText(mPresenter.haveDetailPast() ? "" : "");

            card_title_2.setText(mPresenter.isPlayingSeries() && mPresenter.haveDetailFocus() || mPresenter.isPlayingFocus() ? "" : "");
        } else {
            card_title_1.setText("");
            card_title_2.setText("");
        }
    }

    /**
     * Does nothing before initView has run. Otherwise it shows the retry view and empties the
     * current adapter.
     */
    private void updateFailUI() {
        if (!isInitViewSuccess) {
            return;
        }
        plugin_series_fragment_retry_view.show();
        setAdapterNull();
    }

    /**
     * Stops the spinner first so that every exit leaves it in the right state. With no data, it
     * clears the adapter and shows either the spinner (series data state 0) or the retry view (any
     * other state), then returns. With data, it attaches the scroll listener, chooses the adapter,
     * fills it and scrolls to the playing episode.
     */
    private void updateUI(String title, SeriesBaseAdapter adapter, boolean isShowGridAdapter) {
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);

        if (mPresenter.isDataEmpty()) {
            setAdapterNull();
            if (mPresenter.getSeriesDataState() == 0) {
                plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
                plugin_loading_progressbar_img.startAnimation();
            } else {
                plugin_series_fragment_retry_view.show();
            }
            return;
        }

        // The downloader's listener is tried first and the presenter's only if that is null. Once
        // found, it is kept and not looked up again.
        if (seriesScrollListener == null) {
            seriesScrollListener = getSeriesScrollListener();
        }

        if (seriesScrollListener == null) {
            seriesScrollListener = mPresenter.getPlayerSeriesScrollListener();
        }

        if (seriesScrollListener != null) {
            series_fragment_gridview.setOnScrollListener(seriesScrollListener);
            series_fragment_listview.setOnScrollListener(seriesScrollListener);
        }

        // Keeps the existing adapter unless it no longer fits the UI type. For example, if the
        // type changes from 1 to 2, checkAdapter rejects the grid adapter, so listAdapter, passed
        // in by the caller, replaces it.
        if (this.adapter == null || !checkAdapter(this.adapter)) {
            this.adapter = adapter;
        }
        // Only the chosen view gets the adapter and the other view is set to GONE. The chosen
        // view's own visibility is not changed here.
        if (isShowGridAdapter) {
            // setAdapter is skipped when the adapter is already bound, because rebinding resets
            // the view's scroll position and item views.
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

        // When the presenter's data check passes, the presenter fills the adapter, the view
        // redraws, and it scrolls to the playing position in whichever view is visible, checking
        // the list first. When the check fails, the adapter is emptied.
        if (mPresenter.checkData()) {
            mPresenter.setAdapter();
            this.adapter.notifyDataSetChanged();
            if (series_fragment_listview.getVisibility() == View.VISIBLE) {
                series_fragment_listview.setSelection(mPresenter.getPlayingPosition());
            } else if (series_fragment_gridview.getVisibility() == View.VISIBLE) {
                series_fragment_gridview.setSelection(mPresenter.getPlayingPosition());
            }
        } else {
            setAdapterNull();
        }

    }

    /**
     * Does nothing for a null payload. A null video list is passed on as null data. Otherwise the
     * non-null videos are copied into a new list, so [a, null, b] becomes [a, b]. The method needs
     * a non-null adapter, which exists only after updateUI has bound one for UI type 1 or 2.
     */
    @Override
    public void setAdpterData(SeriesVideoDataInfo seriesData) {
        if (null != seriesData) {
            List nVideos = null;
            if (seriesData.getVideos() != null) {
                nVideos = new ArrayList();
                for (Video video : seriesData.getVideos()) {
                    if (video != null) {
                        nVideos.add(video);
                    }
                }
            }
            adapter.setData(nVideos);
            adapter.setPlayingVideoId(mPresenter.getNowPlayingVideoId());
        }
    }

    /**
     * Does nothing if no adapter has been chosen yet. Otherwise it clears the data and notifies,
     * so the empty view can appear.
     */
    private void setAdapterNull() {
        if (adapter != null) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when the adapter's class matches the UI type: grid for 1, list for 2. Any
     * other type returns false, so updateUI always takes the adapter it was passed.
     */
    protected boolean checkAdapter(SeriesBaseAdapter adapter) {
        boolean ret = false;

        int cardType = mPresenter.getUIType();

        if (cardType == 1) {
            ret = (adapter instanceof SeriesGridAdapter);
        } else if (cardType == 2) {
            ret = (adapter instanceof SeriesListAdapter);
        }
        return ret;

    }

    /**
     * Runs two requests in a chain. The detail request parses the show info and builds the bottom
     * modules. If DetailCache then holds a player vid, the episode request follows. Every outcome
     * ends with hideLoadingView and then either updateUI or showFailView. The episode list passed
     * to onSuccess is not read here; updateUI gets its data from the presenter.
     */
    private void requestSeriesData() {
        HashMap<String, String> detailRequestParam = new HashMap<String, String>();
        // video_id is sent only when PlayerManager exists and has a non-empty vid.
        if (null != PlayerManager.getInstance() && !TextUtils.isEmpty(
                PlayerManager.getInstance().getVid())) {
            detailRequestParam.put("video_id", PlayerManager.getInstance().getVid());
        }
        detailRequestParam.put("layout_ver", "");
        detailRequestParam.put("extra", "{isVip:" + (0) + "}");
        detailRequestParam.put("device", "ANDROID_PAD");

        RequestManager2 rm = RequestManager2.getInstance();
        rm.requestDetail(detailRequestParam, new IDetailRequestListener() {
            @Override
            public void onSuccess(JSONObject builkData) {
                Log.e("tiger","请求首页数据成功");
                ShowVideoInfo showVideoInfo = VideoInfoParser.parseVideoInfo(builkData);
                BottomModules.buildBottomModules(ModuleUtils.getModules(builkData), null, showVideoInfo);

                // The episode request needs the vid cached after the detail step. Without it, the
                // chain stops at the failure view.
                if (DetailCache.playerCache != null && !TextUtils.isEmpty(DetailCache.playerCache.mVid)) {
                    HashMap<String, String> seriesRequestParam = new HashMap<String, String>();
                    seriesRequestParam.put("video_id", DetailCache.playerCache.mVid);
                    seriesRequestParam.put("show_id", DetailCache.playerCache.mShowId);
                    seriesRequestParam.put("component_id", DetailCache.playerCache.mComponentId);
                    seriesRequestParam.put("layout_ver", "");
                    // The VIP flag is sent as 1 or 0, depending on UserHelper.isVip().
                    seriesRequestParam.put("extra", "{isVip:" + (UserHelper.isVip() ? 1 : 0) + "}");
                    seriesRequestParam.put("bi_data", DetailCache.playerCache.mSectionId);
                    seriesRequestParam.put("device", "ANDROID_PAD");
                    RequestManager2 rm = RequestManager2.getInstance();
                    rm.requestAnthology(seriesRequestParam, new INormalRequestListener() {
                        @Override
                        public void onSuccess(List<VideoIdentity> builkData) {

                            hideLoadingView();
                            updateUI();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingView();
                            showFailView();
                        }
                    });
                } else {
                    hideLoadingView();
                    showFailView();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingView();
                showFailView();
            }
        });
    }


    /**
     * Clearing the flag makes later refreshData and updateFailUI calls no-ops until initView runs
     * again.
     */
    public void onDestroyView() {
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        isInitViewSuccess = false;
    }

    @Override
    protected void onInflate(View inflatedView) {
        initView(inflatedView);
        mPresenter.updateSeriesData();
        updateUI();
    }

    @Override
    public void hide() {
        if (isInflated) {
            boolean isVisiable = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (isVisiable) {
                PluginAnimationUtils.animateHide(mInflatedView, null);
            }
        }

    }

    /**
     * Swaps the retry view for a running spinner and starts the request chain. The spinner is
     * stopped in that chain's callbacks.
     */
    private void doClickEmptyView() {
        plugin_series_fragment_retry_view.hide();
        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
        plugin_loading_progressbar_img.startAnimation();
        requestSeriesData();
    }



    @Override
    public void onClick(View v) {
        if (v == plugin_series_fragment_retry_view.series_fragment_retry_button) {
            doClickEmptyView();
        }
    }


    /**
     * Message codes posted by other components: 1001, 1007 and 1010 refresh the data, 1002, 1008
     * and 1011 show the failure view, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                case 1007:
                    if (msg.obj instanceof Boolean) {
                        boolean isNotNotify = (Boolean) msg.obj;
                    }
                    refreshData();
                    break;
                case 1002:
                case 1008:
                case 1011://接口加载失败，重新绘制UI
                    updateFailUI();
                    break;
                case 1010:
                    refreshData();
                    break;
            }
        }
    };

    /**
     * Lets other components post the message codes handled above.
     */
    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Ignored until the views exist. Otherwise it reloads the presenter's data and then redraws,
     * in that order.
     */
    public void refreshData() {
        if (isInitViewSuccess) {
            mPresenter.updateSeriesData();
            updateUI();
        }
    }

    @Override
    public void setPresenter(SeriesContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * The show animation runs only on a change from hidden to shown, but the data is refreshed on
     * every call.
     */
    @Override
    public void show() {
        boolean isVisiable = isShow();
        super.show();
        if (!isVisiable) {
            PluginAnimationUtils.animateShow(mInflatedView, null);
        }
        refreshData();
    }

    /**
     * Also called by the request callbacks before they either redraw or show the failure view.
     */
    @Override
    public void hideLoadingView() {
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
    }

    /**
     * Same effect as updateFailUI but without the init check, so it requires the views to already
     * be looked up.
     */
    @Override
    public void showFailView() {
        plugin_series_fragment_retry_view.show();
        setAdapterNull();
    }

}
