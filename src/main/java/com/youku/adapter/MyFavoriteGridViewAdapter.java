package com.youku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.vo.VideoInfo;

/** The favourites grid: each video's picture and title; in edit mode the cells show as removable. */
public class MyFavoriteGridViewAdapter extends AbstractAsyncAdapter<VideoInfo> {
    private final ImageResizer mImageWorker;
    private boolean mIsEditMode;

    public MyFavoriteGridViewAdapter(Context context, ImageResizer imageWorker) {
        super(context);
        this.mImageWorker = imageWorker;
    }

    public void setmIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_channel_gridview_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.channel_item_gv);
        TextView title = (TextView) convertView.findViewById(R.id.channel_item_tv);
        VideoInfo video = getItem(position);
        mImageWorker.loadImage(video.imageURL, image);
        title.setText(video.title);
        convertView.setAlpha(mIsEditMode ? 0.5f : 1f);
        return convertView;
    }
}
