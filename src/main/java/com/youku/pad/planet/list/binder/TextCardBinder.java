/*
 * Binds TextCardContentVO data to one lazily created TextCardContentView and passes card clicks to
 * it.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.TextCardContentView;

public class TextCardBinder extends BaseViewHolderAdapter<TextCardContentVO> {

    private TextCardContentView textCardView;

    public TextCardBinder() {
    }

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindTextCard(position, view, parent, (TextCardContentVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // The single view is created once and reused for every create call.
        if (textCardView == null) {
            textCardView = new TextCardContentView(parent.getContext());
        }
        return textCardView;
    }

    public void bindTextCard(int position, View convertView, ViewGroup parent, TextCardContentVO model) {
        // A null view or model skips the bind, so the view keeps its last content.
        if (textCardView != null && model != null) {
            textCardView.bindData(model);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener cardClickListener) {
        // The listener goes only to the text view; the base adapter's setOnClickListener is not
        // called, and onCreateView must have run first.
        textCardView.setCardOnClickListener(cardClickListener);
    }
}
