package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/** The detail page's comment list: pulled down it refreshes, scrolled to its end it loads more. */
public class VideoCommentPullRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    public VideoCommentPullRefreshListView(Context context) {
        super(context);
    }

    public VideoCommentPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }
}
