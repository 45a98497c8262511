package com.youku.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.Video;

import java.util.List;

/**
 * Base of the episode lists and grids of the player: holds the episodes and the id of the one that
 * plays, which the rows mark.
 */
public abstract class SeriesBaseAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<Video> seriesList;
    protected String playingVideoId = "";
    /** The parts of the collection and the recommended videos, for the adapters that list those. */
    protected List<PlayRelatedPart> relatedList;
    protected List<PlayRelatedVideo> relatedVideoList;

    public SeriesBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The episodes to show; null shows none. */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends Video> list) {
        seriesList = (List<Video>) list;
    }

    /** The id of the episode that plays; null is kept as "" so rows can compare with it. */
    public void setPlayingVideoId(String videoId) {
        playingVideoId = videoId == null ? "" : videoId;
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
