package com.youku.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.List;

/**
 * The player's collection panel: the collection's videos as cover and title, the playing one marked.
 */
public class PluginCollectionListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<SeriesVideo> seriesVideos;

    public PluginCollectionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSeriesVideos(List<SeriesVideo> videos) {
        seriesVideos = videos;
    }

    @Override
    public int getCount() {
        return seriesVideos == null ? 0 : seriesVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesVideos.get(position);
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
        SeriesVideo video = seriesVideos.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.plugin_video_item_title);
        title.setText(video.getTitle());
        title.setSelected(video.isPlaying());
        ((TUrlImageView) convertView.findViewById(R.id.plugin_video_item_img)).setImageUrl(video.img);
        return convertView;
    }
}
