/*
 * Binds HeaderCommentCardVO data to a HeaderCommentCardView created in onCreateView.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.HeaderCommentCardView;

public class HeaderCommentCardBinder extends BaseViewHolderAdapter<HeaderCommentCardVO> {

    HeaderCommentCardView headerCardView;

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindHeaderCard(position, view, parent, (HeaderCommentCardVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // A new view replaces the field on each call; bindHeaderCard ignores convertView and binds
        // into this field.
        headerCardView = new HeaderCommentCardView(parent.getContext());
        return headerCardView;
    }

    public void bindHeaderCard(int position, View convertView, ViewGroup parent, HeaderCommentCardVO item) {
        headerCardView.bindData(item);
    }
}
