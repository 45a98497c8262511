/*
 * List cell for one text part of a post. onCreateView inflates the layout and keeps its text view
 * in a field. Binding and the click listener both use that field, so onCreateView must run before
 * either of them.
 */
package com.youku.pad.planet.detail.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.planet.detail.model2.ContentInfo;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.PostCardTextView;

public class RemarkContentCell extends BaseViewHolderAdapter<ContentInfo> {

    private PostCardTextView mTitleView;

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object itemData) {
        bindText(position, convertView, parent, (ContentInfo) itemData);

    }

    @Override
    public View onCreateView(View inflate, ViewGroup parent, LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.cell_remark_content, parent, false);
        mTitleView= (PostCardTextView) content.findViewById(R.id.tv_mixed_content);
        return content;
    }

    public void bindText(int position, View convertView, ViewGroup parent, ContentInfo itemData) {
        // The text goes through setSpanText instead of a plain setText.
        mTitleView.setSpanText(itemData.mContent);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mTitleView.setOnClickListener(l);
    }
}
