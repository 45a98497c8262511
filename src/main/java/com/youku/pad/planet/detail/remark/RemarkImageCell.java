/*
 * List cell for one image part of a post. onCreateView inflates a NetworkImageView and keeps it in
 * a field. Binding and the click listener both use that field, so onCreateView must run before
 * either of them.
 */
package com.youku.pad.planet.detail.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.planet.detail.model2.ImageInfo;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.widget.image.NetworkImageView;

public class RemarkImageCell extends BaseViewHolderAdapter<ImageInfo> {
    NetworkImageView mImageView;

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object itemData) {
        bindImage(position, convertView, parent, (ImageInfo) itemData);
    }

    @Override
    public View onCreateView(View inflate, ViewGroup parent, LayoutInflater inflater) {
        mImageView = (NetworkImageView) inflater.inflate(R.layout.cell_remark_image, parent, false);
        return mImageView;
    }

    public void bindImage(int position, View convertView, ViewGroup parent, ImageInfo itemData) {
        // Height and width are set before the URL. The height comes from the content part's length
        // field, as CommentMapper fills it.
        mImageView.setRatioHeight(itemData.mHeight);
        mImageView.setRatioWidth(itemData.mWidth);
        mImageView.setUrl(itemData.coverUrl);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The base listener is set first, then the same listener goes on the image view itself.
        super.setOnClickListener(l);
        mImageView.setOnClickListener(l);
    }
}
