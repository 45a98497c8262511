package com.youku.phone.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The detail page's related videos: one row per video, its title over its description. */
public class RelatedVideoListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<DetailVideoSeriesList> videos;

    public RelatedVideoListAdapter(Context context, List<DetailVideoSeriesList> videos) {
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public DetailVideoSeriesList getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DetailVideoSeriesList video = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(video.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(video.getDesc());
        return convertView;
    }
}
