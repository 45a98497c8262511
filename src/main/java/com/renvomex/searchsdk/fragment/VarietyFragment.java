/*
 * Shows a page's series items in a scrolling list and, when one is tapped, records a tracking
 * event, opens the chosen item and closes the host activity. newInstance writes the page data,
 * padding, history video id and scroll listener straight into fields rather than into an arguments
 * bundle. onCreateView builds the list and wires its scroll and click listeners, and
 * onActivityCreated then attaches the adapter, which uses the activity captured in onCreateView.
 * Upward-scroll events are passed to the supplied listener, and taps go to clickItem, which picks
 * either an external launch or an in-app play path.
 */
package com.renvomex.searchsdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.adapter.SeriesListBAdapter;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.PageData;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.ScrollListView;
import com.renvomex.searchsdk.view.ShowSeriesView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VarietyFragment extends BaseFragment
{
    protected PageData mPageData;
    
    private ScrollListView lv_series = null;
    
    private SeriesListBAdapter mListAdapter;
    
    protected BaseActivity mBaseActivity;
    /**
     * Applied as the list's bottom padding, not its top.
     */
    private int paddingtop;
    /**
     * Passed unchanged to the adapter in initAdater.
     */
    private String historyVid;
    
    protected ShowSeriesView.OnScrollListener onScrollListener;
    
    public static VarietyFragment newInstance(PageData pageData, int paddingtop, String historyVid,
            ShowSeriesView.OnScrollListener onScrollListener)
    {
        VarietyFragment fragment = new VarietyFragment();
        fragment.mPageData = pageData;
        fragment.paddingtop = paddingtop;
        fragment.historyVid = historyVid;
        fragment.onScrollListener = onScrollListener;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mBaseActivity = (BaseActivity) getActivity();
        View fragmentView = inflater.inflate(R.layout.search_result_listview_series, container, false);
        lv_series = (ScrollListView) fragmentView.findViewById(R.id.lv_series);
        // The value named paddingtop goes into the bottom slot of setPadding.
        lv_series.setPadding(0, 0, 0, paddingtop);
        lv_series.setOnSrollUpListener(new ScrollListView.OnSrollUpListener() {
            
            @Override
            public void onSrollUp(boolean up)
            {
                if(onScrollListener != null) {
                    onScrollListener.onScrolled(up);
                }
            }
        });
        lv_series.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                clickItem(position);
            }
        });
        
        return fragmentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // The adapter is built here because it needs both mBaseActivity and lv_series, which
        // onCreateView has already set.
        initAdater();
    }
    
    private void initAdater()
    {
        mListAdapter = new SeriesListBAdapter(mBaseActivity);
        mListAdapter.setPageData(mPageData);
        mListAdapter.setHistoryVid(historyVid);
        lv_series.setAdapter(mListAdapter);
    }
    
    public void clickItem(int position)
    {
        // When this check fails, the tap is ignored completely: nothing is tracked, launched or
        // finished.
        if (SearchSdkUtil.checkTipsEvent())
        {
            // Any value other than 1 takes the external URL path; 1 takes the in-app video path.
            if (mPageData.is_youku != 1)
            {
                SeriesItem item = mPageData.serisesList.get(position);
                // An item without a URL returns early, so the activity stays open and no event is
                // recorded.
                if (TextUtils.isEmpty(item.url))
                {
                    return;
                }
                
                // The per-click fields are set on the clone, not on the page's own mUTEntity.
                SearchResultUTEntity temp = mPageData.mUTEntity.clone();
                temp.object_type = "4";
                try {
                    // The item URL is form-encoded, so for example "a b" becomes "a+b".
                    temp.object_id = URLEncoder.encode(item.url, "UTF-8" );
                } catch (UnsupportedEncodingException e) {
                    
                }
                temp.object_title = item.title;
                temp.source_id = String.valueOf(mPageData.source_id);
                // External launches are tagged isplay "12" with object_type "4"; the in-app path
                // below uses "11".
                temp.isplay = "12";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "selectlist", null, temp);
                
                // Hands the page's title, show id, thumbnail, description and source id, plus the
                // item's own URL, to the external launcher.
                VideoLauncher.launchExternal(mBaseActivity,
                        mPageData.title,
                        mPageData.real_showid,
                        mPageData.thumburl,
                        mPageData.desc,
                        mPageData.source_id,
                        item.url);
                
            }
            else
            {
                
                // A missing list means there is nothing to open, so the tap is ignored.
                if (mPageData.serisesList == null)
                {
                    return;
                }
                SeriesItem item = mPageData.serisesList.get(position);
                // Items without a video id can't be played and leave the activity open.
                if (TextUtils.isEmpty(item.videoid))
                {
                    return;
                }
                
                CommonVideoInfo video = new CommonVideoInfo();
                SearchResultUTEntity temp = mPageData.mUTEntity.clone();
                // With a playlist id the item opens as a type-3 playlist video through openVideo
                // and is tracked as object_type "3". Without one it plays by show id and video id
                // through goPlay and is tracked as "1".
                if (!TextUtils.isEmpty(item.playlistid))
                {
                    video.setType(3);
                    video.setPlaylistid(item.playlistid);
                    temp.object_type = "3";
                    video.setVideo_id(item.videoid);
                    SearchSdkUtil.openVideo(mBaseActivity, video);
                }
                else
                {
                    video.setType(2);
                    temp.object_type = "1";
                    SearchSdkUtil.goPlay(mBaseActivity, mPageData.real_showid, item.videoid);
                }
                temp.object_id = item.videoid;
                temp.object_title = item.title;
                temp.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "selectlist", null, temp);
            }
            
            // Reached only after one of the launch paths has passed its checks; the early returns
            // above skip it.
            mBaseActivity.finish();
        }
    }
}
