package com.youku.ui.search;

import android.widget.BaseAdapter;

import com.youku.ui.search.data.SearchOtherGridviewResults;

import java.util.List;

/** Base of the search screen's video rows: holds the results that the rows show. */
public abstract class VideoBaseAdapter extends BaseAdapter {
    protected List<SearchOtherGridviewResults> list;

    /** Whether the rows show recommended videos because the search found none. */
    protected boolean isNullVideo;

    public void setData(List<SearchOtherGridviewResults> list, boolean isNullVideo) {
        this.list = list;
        this.isNullVideo = isNullVideo;
        notifyDataSetChanged();
    }
}
