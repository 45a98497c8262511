/*
 * Binds ImageCardContentVO data to one lazily created ImageCardContentView and forwards card
 * clicks to it.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.ImageCardContentView;

public class ImageCardBinder extends BaseViewHolderAdapter<ImageCardContentVO> {

    private ImageCardContentView imageCardView;

    public ImageCardBinder() {

    }

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindImageCard(position, view, parent, (ImageCardContentVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // Created only once and returned for every create call, so every position shares the same
        // view instance.
        if (imageCardView == null) {
            imageCardView = new ImageCardContentView(parent.getContext());
        }
        return imageCardView;
    }

    public void bindImageCard(int position, View convertView, ViewGroup parent, ImageCardContentVO model) {
        // Skips binding when no view has been created yet or the model is null, leaving the
        // previous content shown.
        if (imageCardView != null && model != null) {
            imageCardView.bindData(model);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener cardClickListener) {
        super.setOnClickListener(cardClickListener);
        // Unlike bindImageCard this has no null check, so onCreateView must run before the
        // listener is set.
        imageCardView.setCardOnClickListener(cardClickListener);
    }
}
