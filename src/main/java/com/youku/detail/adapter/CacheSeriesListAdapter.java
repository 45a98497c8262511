package com.youku.detail.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesVideo;

/**
 * The cache panel's episode list (for shows whose episodes have titles): one row per episode
 * with its title and its cache state icon.
 */
public class CacheSeriesListAdapter extends CacheSeriesBaseAdapter {

    private ViewGroup parent;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (parent == null) {
                return;
            }
            ImageView stateView = (ImageView) parent.findViewWithTag("state" + msg.obj);
            if (stateView == null) {
                return;
            }
            if (msg.what == 10) {
                stateView.setImageDrawable(null);
            } else if (msg.what == 11) {
                stateView.setImageResource(R.drawable.series_download);
            } else if (msg.what == 12) {
                stateView.setImageResource(R.drawable.series_complete);
            }
        }
    };

    public CacheSeriesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.parent == null) {
            this.parent = parent;
        }
        ListHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_list_item, parent, false);
            holder = new ListHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ListHolder) convertView.getTag();
        }
        SeriesVideo video = seriesList.get(position);
        holder.titleView.setText(video.getTitle());
        holder.stateView.setTag("state" + video.getVideoid());
        boolean selected = selecteds.containsKey(video.getVideoid());
        if (mDownloadManager != null && mDownloadManager.existsDownloadInfo(video.getVideoid())) {
            holder.stateView.setImageResource(mDownloadManager.isDownloadFinished(video.getVideoid())
                    ? R.drawable.series_complete : R.drawable.series_download);
        } else if (selected) {
            holder.stateView.setImageResource(R.drawable.download_item_background_select);
        } else {
            holder.stateView.setImageDrawable(null);
        }
        holder.titleView.setSelected(video.isPlaying());
        convertView.setBackgroundResource(selected ? R.drawable.download_item_background_select
                : R.drawable.series_item_background);
        return convertView;
    }

    @Override
    public void update(String videoId, int status) {
        Message msg = Message.obtain(handler, status, videoId);
        msg.sendToTarget();
    }

    static class ListHolder {
        TextView titleView;
        ImageView stateView;
    }
}
