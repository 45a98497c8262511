/*
 * List cell for a post's title. onCreateView inflates the layout and keeps its title text view in
 * a field. Binding and the click listener both use that field, so onCreateView must run before
 * either of them.
 */
package com.youku.pad.planet.detail.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.planet.detail.model2.TitleInfo;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.PostCardTextView;

public class RemarkTitleCell extends BaseViewHolderAdapter<TitleInfo> {

    private PostCardTextView mTitleView;

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object itemData) {
        bindTitle(position, convertView, parent, (TitleInfo) itemData);
    }

    @Override
    public View onCreateView(View inflate, ViewGroup parent, LayoutInflater inflater) {
        View title = inflater.inflate(R.layout.cell_remark_title, parent, false);
        mTitleView = (PostCardTextView) title.findViewById(R.id.tv_post_title);
        return title;
    }

    public void bindTitle(int position, View convertView, ViewGroup parent, TitleInfo itemData) {
        // Only items with a non-empty title reach this cell, because CommentMapper adds a title
        // item only then.
        mTitleView.setSpanText(itemData.mTitle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The base listener is set first, then the same listener goes on the title view, so taps
        // on the title reach it too.
        super.setOnClickListener(l);
        mTitleView.setOnClickListener(l);
    }
}
