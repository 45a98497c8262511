/*
 * Binds CommentHeaderVO data to a CommentHeadView and forwards the card click listener to it.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.CommentHeaderVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.CommentHeadView;

public class CommentHeaderBinder extends BaseViewHolderAdapter<CommentHeaderVO> {

    CommentHeadView headView;

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindHeader(position, view, parent, (CommentHeaderVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // A new view is created on each call and replaces the field, so later binds and listeners
        // go to the most recently created view.
        headView = new CommentHeadView(parent.getContext());
        return headView;
    }

    public void bindHeader(int position, View convertView, ViewGroup parent, CommentHeaderVO headerVO) {
        headView.bindData(headerVO);
    }

    /**
     * Needs onCreateView to have run first; with headView still null this call fails with a
     * NullPointerException.
     */
    @Override
    public void setOnClickListener(View.OnClickListener cardClickListener) {
        super.setOnClickListener(cardClickListener);
        headView.setOnClickListener(cardClickListener);
    }
}
