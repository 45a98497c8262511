package com.youku.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.youku.detail.api.IDownloadManager;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the cache panel's episode grid and list: the episodes, the ones the user picked, and the
 * downloader that tells which are cached already. A download's state change comes through update.
 */
public abstract class CacheSeriesBaseAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<SeriesVideo> seriesList;
    protected Map<String, String> selecteds = new LinkedHashMap<String, String>();
    protected IDownloadManager mDownloadManager;

    public CacheSeriesBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The episodes to show; null shows none. */
    public void setData(List<SeriesVideo> list) {
        seriesList = list;
    }

    public void clear() {
        seriesList = null;
        selecteds = new LinkedHashMap<String, String>();
        notifyDataSetChanged();
    }

    /** Video id to title of the picked episodes; null picks none. */
    public void setSelecteds(Map<String, String> selecteds) {
        this.selecteds = selecteds == null ? new LinkedHashMap<String, String>() : selecteds;
    }

    public void setIDownloadManager(IDownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * status 10: not cached, 11: caching, 12: cached.
     */
    public abstract void update(String videoId, int status);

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
