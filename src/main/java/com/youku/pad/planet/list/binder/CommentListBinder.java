/*
 * Binds a PlanetCommentsVO to a CommentListView inflated from a layout, hiding the view when the
 * comment list is empty.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.widget.CommentListView;

public class CommentListBinder extends BaseViewHolderAdapter<PlanetCommentsVO> {

    CommentListView commentListView;

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindComments(position, view, parent, (PlanetCommentsVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // The layout's root must be a CommentListView or the cast fails; each call replaces the
        // field with the new view.
        commentListView = (CommentListView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_recycler_item_layout, parent, false);
        return commentListView;
    }

    public void bindComments(int position, View convertView, ViewGroup parent, PlanetCommentsVO commentsList) {
        // An empty list sets the view to GONE without binding, so the view keeps whatever data it
        // last showed.
        if (CollectionUtils.isEmpty(commentsList.mCommentModelList)) {
            commentListView.setVisibility(View.GONE);
        } else {
            commentListView.setVisibility(View.VISIBLE);
            commentListView.bindData(commentsList);
        }
    }

    /**
     * The listener reaches the comment list as a card listener; onCreateView must have run first
     * or commentListView is null.
     */
    @Override
    public void setOnClickListener(View.OnClickListener cardClickListener) {
        super.setOnClickListener(cardClickListener);
        commentListView.setCardClickListener(cardClickListener);
    }
}
