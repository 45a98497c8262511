/*
 * Binds CommentCountVO data to a CommentMoreView created in onCreateView.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.CommentCountVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.CommentMoreView;

public class CommentMoreBinder extends BaseViewHolderAdapter<CommentCountVO> {

    CommentMoreView moreView;

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindMore(position, view, parent, (CommentCountVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // Each call creates a new view and replaces the field, so bindMore always writes into the
        // most recently created view.
        moreView = new CommentMoreView(parent.getContext());

        return moreView;
    }

    public void bindMore(int position, View convertView, ViewGroup parent, CommentCountVO commentCountVO) {
        moreView.bindData(commentCountVO);
    }
}
