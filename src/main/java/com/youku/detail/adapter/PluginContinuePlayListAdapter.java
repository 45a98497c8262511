package com.youku.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.phone.detail.data.ContinuePlayInfo;

import java.util.List;

/**
 * The player's related panel: the videos that play on after this one, as cover and title, the
 * playing one marked.
 */
public class PluginContinuePlayListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ContinuePlayInfo.ContinuePlayVideo> videos;

    public PluginContinuePlayListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setContinuePlayVideos(List<ContinuePlayInfo.ContinuePlayVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plugin_video_list_item, parent, false);
        }
        ContinuePlayInfo.ContinuePlayVideo video = videos.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.plugin_video_item_title);
        title.setText(video.getTitle());
        title.setSelected(video.isPlaying());
        ((TUrlImageView) convertView.findViewById(R.id.plugin_video_item_img)).setImageUrl(video.img);
        return convertView;
    }
}
