/*
 * Shows a grid of episodes for one page of a show and opens the one tapped. newInstance stores the
 * page data, column count, bottom padding, history id and scroll listener directly in fields.
 * onCreateView measures cells and wires listeners, and onActivityCreated then binds the adapter. A
 * tap either plays the episode in-app, as a playlist or a show episode, or launches it externally
 * by URL, depending on a flag in the page data, and records tracking args either way.
 */
package com.renvomex.searchsdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.adapter.SeriesGridBAdapter;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.PageData;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollGridView;
import com.renvomex.searchsdk.view.ShowSeriesView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SeriesFragment extends BaseFragment {
    private int padding;
    protected int numColumns;
    private int cellWidth;
    private int paddingtop;
    protected ShowSeriesView.OnScrollListener onScrollListener;
    private ScrollGridView gv_series = null;
    private SeriesGridBAdapter mGridAdapter;
    private String historyVid;
    protected PageData pageData;
    protected BaseActivity mBaseActivity;

    /**
     * The values are set on the instance's fields, not passed through an arguments bundle.
     */
    public static SeriesFragment newInstance(PageData pageData, int numColumns,
                                             int paddingtop, String historyVid, ShowSeriesView.OnScrollListener onScrollListener) {
        SeriesFragment fragment = new SeriesFragment();
        fragment.pageData = pageData;
        fragment.numColumns = numColumns;
        fragment.paddingtop = paddingtop;
        fragment.historyVid = historyVid;
        fragment.onScrollListener = onScrollListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a BaseActivity; initAdapter and clickItem use it later.
        mBaseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.search_result_gridview_series, container, false);

        padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_13);
        // A column count of zero or less falls back to 4.
        if (numColumns <= 0) numColumns = 4;
        // Cell width is the panel width minus the padding on both sides and between columns,
        // divided by the column count. Example: 440 px panel, 26 px padding, 4 columns gives (440
        // - 26*5) / 4 = 77 with integer division.
        cellWidth = (getResources().getDimensionPixelOffset(R.dimen.soku_size_220) - padding * (numColumns + 1)) / numColumns;

        gv_series = (ScrollGridView) view.findViewById(R.id.gv_series);
        gv_series.setHorizontalSpacing(padding);
        // Left and right padding equal the spacing; the paddingtop value is applied as bottom
        // padding.
        gv_series.setPadding(padding, 0, padding, paddingtop);

        gv_series.setOnSrollUpListener(new ScrollGridView.OnSrollUpListener() {
            @Override
            public void onSrollUp(boolean up) {
                // Scroll direction is forwarded only when a listener was given.
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(up);
                }
            }
        });

        gv_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickItem(position);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here because it needs mBaseActivity and cellWidth, which
        // onCreateView sets.
        initAdapter();
    }


    private void initAdapter() {
        mGridAdapter = new SeriesGridBAdapter(mBaseActivity, cellWidth);
        mGridAdapter.setHistoryVid(historyVid);
        mGridAdapter.setPageData(pageData);

        gv_series.setNumColumns(numColumns);
        gv_series.setAdapter(mGridAdapter);
    }

    public void clickItem(int position) {
        // Clicks are ignored unless checkTipsEvent returns true. When the flag equals 1, a
        // playlist id plays the episode through openVideo with tracking type "3"; otherwise goPlay
        // uses the show id, with type "1". Both record isplay "11".
        if (SearchSdkUtil.checkTipsEvent()) {
            if (pageData.is_youku == 1) {
                if (pageData.serisesList != null) {
                    SeriesItem seriesItem = pageData.serisesList.get(position);
                    if (!TextUtils.isEmpty(seriesItem.videoid)) {
                        CommonVideoInfo videoInfo = new CommonVideoInfo();
                        // Tracking fields for this click are set on the entity returned by
                        // clone().
                        SearchResultUTEntity item = pageData.mUTEntity.clone();
                        if (!TextUtils.isEmpty(seriesItem.playlistid)) {
                            videoInfo.setType(3);
                            videoInfo.setPlaylistid(seriesItem.playlistid);
                            item.object_type = "3";
                            videoInfo.setVideo_id(seriesItem.videoid);
                            SearchSdkUtil.openVideo(mBaseActivity, videoInfo);
                        } else {
                            videoInfo.setType(2);
                            item.object_type = "1";
                            SearchSdkUtil.goPlay(mBaseActivity, pageData.real_showid, seriesItem.videoid);
                        }
                        item.object_id = seriesItem.videoid;
                        item.object_title = seriesItem.title;
                        item.isplay = "11";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "selectlist", null, item);
                    }
                }

            } else {//第三方播放
                // The external branch needs a URL. It records type "4" and isplay "12", with the
                // URL encoded as the object id ("a b" becomes "a+b"), then launches the external
                // player.
                SeriesItem seriesItem = pageData.serisesList.get(position);
                if (!TextUtils.isEmpty(seriesItem.url)) {
                    SearchResultUTEntity item = pageData.mUTEntity.clone();
                    item.object_type = "4";
                    try {
                        item.object_id = URLEncoder.encode(seriesItem.url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    item.object_title = seriesItem.title;
                    item.source_id = String.valueOf(pageData.source_id);
                    item.isplay = "12";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, "selectlist", null, item);
                    VideoLauncher.launchExternal(mBaseActivity, pageData.title, pageData.real_showid, pageData.thumburl, pageData.desc, pageData.source_id, seriesItem.url);
                }
            }
        }
    }
}
