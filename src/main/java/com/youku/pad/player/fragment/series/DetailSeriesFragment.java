/*
 * Shows the current show's episodes as either a grid or a list, with a loading spinner and a retry
 * view for the empty cases. A SeriesPresenter, built in the constructor with this fragment as its
 * ISeriesView, holds the data and decides the layout type, the data state and the playing
 * position, and updateUI reads all of these to redraw. onViewCreated, refreshData and the message
 * handler make the presenter reload and then call updateUI. A retry click instead runs a detail
 * request, then an anthology request, and redraws on success. isInitViewSuccess records whether a
 * view exists, and several of these paths check it before touching views.
 */
package com.youku.pad.player.fragment.series;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.detail.adapter.SeriesBaseAdapter;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.view.PluginSeriesRetryView;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.pad.R;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.detail2.BottomModules;
import com.youku.pad.player.detail2.ModuleUtils;
import com.youku.pad.player.detail2.VideoInfoParser;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.model.VideoIdentity;
import com.youku.pad.player.module.cache.utils.DownloadClickTracker;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情页    选集    fragment
 *
 */
public class DetailSeriesFragment extends Fragment implements View.OnClickListener, ISeriesView {
    /**
     * True from the end of initView until onDestroyView. refreshData, updateFailUI and the
     * anthology success callback check it so they skip view work while no view exists.
     */
    private boolean isInitViewSuccess = false;

    private View card_title_layout = null;
    private TextView card_title_1 = null;
    private TextView card_title_2 = null;
    private GridView series_fragment_gridview = null;
    private ListView series_fragment_listview = null;
    private PluginSeriesRetryView plugin_series_fragment_retry_view = null;
    private Loading plugin_loading_progressbar_img;

    private View mRootView;
    private View mViewBackground;
    /**
     * The adapter currently bound to one of the two views, shared with setAdpterData and
     * setAdapterNull. It stays null until updateUI first finds data, and is swapped only when it
     * no longer matches the presenter's UI type.
     */
    public SeriesBaseAdapter adapter;
    SeriesGridAdapter gridAdapter;
    SeriesListAdapter listAdapter;
    private SeriesPresenter mDetailSeriesPresenter;

    /**
     * Resolved lazily in updateUI and kept once non-null, so the same listener is attached on
     * every later redraw.
     */
    private AbsListView.OnScrollListener seriesScrollListener;

    /**
     * The presenter exists before any view, so handler messages and getters can reach it at any
     * time.
     */
    public DetailSeriesFragment() {
        mDetailSeriesPresenter = new SeriesPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.player_fragment_detail_series, container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is loaded into the presenter before the first draw, so updateUI sees the real state
        // rather than an empty one.
        mDetailSeriesPresenter.updateSeriesData();
        updateUI();
    }

    private void initView(View view) {
        mViewBackground = view.findViewById(R.id.layout_background);
        card_title_layout = view.findViewById(R.id.card_title_layout);
        card_title_1 = (TextView) view.findViewById(R.id.card_title_1);
        card_title_2 = (TextView) view.findViewById(R.id.card_title_2);

        series_fragment_gridview = (GridView) view.findViewById(com.youku.pad.R.id.series_fragment_gridview);
        series_fragment_listview = (ListView) view.findViewById(R.id.series_fragment_listview);
        plugin_series_fragment_retry_view = (PluginSeriesRetryView) view.findViewById(R.id.series_fragment_retry_view);
        // With setEmptyView, each view shows the retry view while its adapter is null or empty. It
        // is hidden right away so it starts hidden, and its button is routed to onClick.
        plugin_series_fragment_retry_view.setEmptyClickListener(this);
        series_fragment_gridview.setEmptyView(plugin_series_fragment_retry_view);
        series_fragment_listview.setEmptyView(plugin_series_fragment_retry_view);
        plugin_series_fragment_retry_view.hide();

        plugin_loading_progressbar_img = (Loading) view.findViewById(R.id.plugin_loading_progressbar_img);
        plugin_loading_progressbar_img.setVisibility(View.GONE);

        series_fragment_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the episode that is already playing does nothing. Any other position is
                // passed to the presenter as an adapter index.
                if (!mDetailSeriesPresenter.isClickNowPlayingVideo(position)) {
                    mDetailSeriesPresenter.play(position);
                }
            }
        });
        series_fragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDetailSeriesPresenter.isClickNowPlayingVideo(position)) {
                    mDetailSeriesPresenter.play(position);
                }
            }
        });

        isInitViewSuccess = true;
        // Both adapters are made once per view. updateUI picks one of them by UI type.
        gridAdapter = new SeriesGridAdapter(getActivity());
        listAdapter = new SeriesListAdapter(getActivity());
        // The background colour and the download tracking below depend on whether the host is the
        // player detail activity.
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            mViewBackground.setBackgroundColor(0xFF121212);
        } else {
            mViewBackground.setBackgroundColor(0xFF2b2b2b);
        }
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(),
                    PlayerManager.getInstance().getShowid(),"DetailSeriesFragment");
        }
    }

    public GridView getSeries_fragment_gridview() {
        return series_fragment_gridview;
    }

    public ListView getSeries_fragment_listview() {
        return series_fragment_listview;
    }

    /**
     * Prefers the downloader's listener and returns null when the presenter has no downloader.
     */
    private AbsListView.OnScrollListener getSeriesScrollListener() {
        IDownloadManager manager = mDetailSeriesPresenter.getDownloader();
        return manager != null ? manager.getSeriesScrollListener() : null;
    }

    /**
     * UI type 1 draws the grid and 2 draws the list, both with the same title string. Any other
     * value draws nothing.
     */
    public void updateUI() {
        switch (mDetailSeriesPresenter.getUIType()) {
            case 1:
                updateUI(getActivity().getString(com.youku.pad.R.string.player_xuanji), gridAdapter, true);
                break;

            case 2:
                updateUI(getActivity().getString(com.youku.pad.R.string.player_xuanji), listAdapter, false);
                break;
        }
    }

    /**
     * Reached from the handler, which can fire after onDestroyView, hence the view check.
     */
    private void updateFailUI() {
        if (!isInitViewSuccess) {
            return;
        }
        plugin_series_fragment_retry_view.show();
        setAdapterNull();
    }

    /**
     * The spinner is always stopped first. With empty data, state 0 brings the spinner back and
     * any other state shows the retry view. With data, only the unused view is set to GONE, and
     * the chosen view keeps its current visibility.
     */
    private void updateUI(String title, SeriesBaseAdapter adapter, boolean isGrid) {
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        if (mDetailSeriesPresenter.isDataEmpty()) {
            setAdapterNull();
            if (mDetailSeriesPresenter.getSeriesDataState() == 0) {
                plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
                plugin_loading_progressbar_img.startAnimation();
            } else {
                plugin_series_fragment_retry_view.show();
            }
        } else {
            if (seriesScrollListener == null) {
                seriesScrollListener = getSeriesScrollListener();
            }
            // Falls back to the presenter's listener when the downloader gives none. If both are
            // null, no scroll listener is set.
            if (seriesScrollListener == null) {
                seriesScrollListener = mDetailSeriesPresenter.getPlayerSeriesScrollListener();
            }
            if (seriesScrollListener != null) {
                series_fragment_gridview.setOnScrollListener(seriesScrollListener);
                series_fragment_listview.setOnScrollListener(seriesScrollListener);
            }
            // Example: if the UI type changes from 1 to 2 while a SeriesGridAdapter is held,
            // checkAdapter returns false and listAdapter takes its place.
            if (this.adapter == null || !checkAdapter(this.adapter)) {
                this.adapter = adapter;
            }
            if (isGrid) {
                // setAdapter is called only when the adapter differs, so a redraw does not rebind
                // the view to the same adapter.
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
            // When the presenter accepts its data, it fills the adapter, and the visible view then
            // scrolls to the playing episode. Otherwise the adapter is emptied.
            if (mDetailSeriesPresenter.checkData()) {
                mDetailSeriesPresenter.setAdapter();
                this.adapter.notifyDataSetChanged();
                if (series_fragment_listview.getVisibility() == View.VISIBLE) {
                    series_fragment_listview.setSelection(mDetailSeriesPresenter.getPlayingPosition());
                } else if (series_fragment_gridview.getVisibility() == View.VISIBLE) {
                    series_fragment_gridview.setSelection(mDetailSeriesPresenter.getPlayingPosition());
                }
            } else {
                setAdapterNull();
            }
        }
    }

    /**
     * Null info is ignored and null entries are dropped. A null video list clears the adapter and
     * keeps the old title. Example: four entries with one null give 3 items and the title "3集".
     * adapter must already be set, because it is used without a check.
     */
    @Override
    public void setAdpterData(SeriesVideoDataInfo videoListInfo) {
        if (videoListInfo != null) {
            ArrayList<Video> seriesVideoList = new ArrayList<Video>();
            if (videoListInfo.getVideos() != null) {
                for (Video video : videoListInfo.getVideos()) {
                    if (video != null) {
                        seriesVideoList.add(video);
                    }
                }
            } else {
                seriesVideoList = null;
            }
            adapter.setData(seriesVideoList);
            adapter.setPlayingVideoId(mDetailSeriesPresenter.getNowPlayingVideoId());

            if (seriesVideoList != null) {
                card_title_1.setText(seriesVideoList.size() + "集");
            }
        }
    }

    /**
     * Does nothing before updateUI has assigned an adapter.
     */
    private void setAdapterNull() {
        if (adapter != null) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when the adapter class matches the UI type (1 grid, 2 list). For any other type it
     * is false, so updateUI replaces the adapter.
     */
    protected boolean checkAdapter(SeriesBaseAdapter adapter) {
        boolean result = false;
        int uiType = mDetailSeriesPresenter.getUIType();
        if (uiType == 1) {
            result = adapter instanceof SeriesGridAdapter;
        } else if (uiType == 2) {
            result = adapter instanceof SeriesListAdapter;
        }
        return result;
    }

    /**
     * A two-stage request. The detail call sends the current vid when one exists, plus fixed
     * layout, extra and device fields. Its response is parsed and bottom modules are built, and
     * only then is the anthology call sent. Every failure path stops the spinner and shows the
     * retry view.
     */
    private void requestSeriesData() {
        HashMap<String, String> detailParams = new HashMap<>();
        if (PlayerManager.getInstance() != null && !TextUtils.isEmpty(PlayerManager.getInstance().getVid())) {
            detailParams.put("video_id", PlayerManager.getInstance().getVid());
        }
        detailParams.put("layout_ver", "100000");
        detailParams.put("extra", "{isVip:0}");
        detailParams.put("device", "ANDROID_PAD");

        RequestManager2.getInstance().requestDetail(detailParams, new IDetailRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
            Log.e("devlog" ,"请求首页数据成功");
                ShowVideoInfo showInfo = VideoInfoParser.parseVideoInfo(data);
                // modules
                JSONArray modules = ModuleUtils.getModules(data);
                BottomModules.buildBottomModules(modules, null, showInfo);
                // request after detail data loaded
                if (DetailCache.playerCache != null && !TextUtils.isEmpty(DetailCache.playerCache.mVid)) {
                    HashMap<String, String> anthologyData = new HashMap<>();
                    anthologyData.put("video_id", DetailCache.playerCache.mVid);
                    anthologyData.put("show_id", DetailCache.playerCache.mShowId);
                    anthologyData.put("component_id", DetailCache.playerCache.mComponentId);
                    // Unlike the detail request, this one sends the user's real VIP flag in extra.
                    String isVip = UserHelper.isVip() ? "1" : "0";
                    anthologyData.put("layout_ver", "100000");
                    anthologyData.put("extra", "{isVip:" + isVip + "}");
                    anthologyData.put("bi_data", DetailCache.playerCache.mSectionId);
                    anthologyData.put("device", "ANDROID_PAD");
                    RequestManager2.getInstance().requestAnthology(anthologyData, new INormalRequestListener() {
                        @Override
                        public void onSuccess(List<VideoIdentity> data) {
                            // Success redraws through updateUI, which reads its state from the
                            // presenter. Skipped while no view exists.
                            if (isInitViewSuccess) {
                                hideLoadingView();
                                updateUI();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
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
            public void onError(Throwable error) {
                hideLoadingView();
                showFailView();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The spinner is stopped and the flag cleared, so later messages and request callbacks
        // that check the flag leave the views alone.
        super.onDestroyView();
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        isInitViewSuccess = false;
    }

    /**
     * The spinner shown here stays up until a request callback hides it.
     */
    private void doClickEmptyView() {
        plugin_series_fragment_retry_view.hide();
        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
        plugin_loading_progressbar_img.startAnimation();
        requestSeriesData();
    }

    /**
     * 重试按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Only the retry view's button starts a reload. Other clicks are ignored.
        if (v == plugin_series_fragment_retry_view.series_fragment_retry_button) {
            doClickEmptyView();
        }
    }

    /**
     * Messages 1001, 1007 and 1010 reload the data, and 1002, 1008 and 1011 show the retry view.
     * All of them do nothing while no view exists. Others are ignored. The handler is bound to the
     * looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                case 1007:
                    boolean isQuiet = false;
                    if (msg.obj instanceof Boolean) {
                        isQuiet = (Boolean) msg.obj;
                    }
                    refreshData();
                    break;
                case 1010:
                    refreshData();
                    break;
                case 1002:
                case 1008:
                case 1011:
                    updateFailUI();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exposed so other components can post the message codes handled above.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * refresh notify && adapter data
     */
    public void refreshData() {
        // The same reload-then-draw pair as onViewCreated, skipped while no view exists.
        if (isInitViewSuccess) {
            mDetailSeriesPresenter.updateSeriesData();
            updateUI();
        }
    }

    /**
     * Unlike refreshData, this does not check whether a view exists.
     */
    public void hideLoadingView() {
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
    }

    /**
     * Same effect as updateFailUI once the view exists: the retry view is shown and the adapter
     * is emptied.
     */
    public void showFailView() {
        plugin_series_fragment_retry_view.show();
        setAdapterNull();
    }
}
