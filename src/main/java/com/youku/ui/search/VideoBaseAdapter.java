package com.youku.ui.search;

import android.widget.BaseAdapter;

import com.youku.ui.search.data.SearchOtherGridviewResults;

import java.util.List;

/** Base of the search screen's video rows: holds the results that the rows show. */
public abstract class VideoBaseAdapter extends BaseAdapter {
    protected List<SearchOtherGridviewResults> list;

    /** Whether the rows show recommendations because the search found nothing. */
    protected boolean isRecommend;

    public void setData(List<SearchOtherGridviewResults> list, boolean isRecommend) {
        this.list = list;
        this.isRecommend = isRecommend;
        notifyDataSetChanged();
    }
}
