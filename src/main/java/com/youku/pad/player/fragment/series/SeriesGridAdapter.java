/*
 * Binds episode entries from the base adapter's seriesList to grid cells. Each cell gets the stage
 * title, a highlight when it is the playing episode, one badge picked by priority and a
 * finished-download mark. Every bind within the list's bounds also reports a show event. The
 * inflater, context and playingVideoId come from SeriesBaseAdapter.
 */
package com.youku.pad.player.fragment.series;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.detail.adapter.SeriesBaseAdapter;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.Video;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;

public class SeriesGridAdapter extends SeriesBaseAdapter {
    public static final String TAG = "SeriesGridAdapter";

    /**
     * Looked up once per adapter. When it is null, no cell gets the download mark.
     */
    private IDownload mDownloadManager = ServiceLocator.getService(IDownload.class);

    public SeriesGridAdapter(Context context) {
        super(context);
    }

    /**
     * Stored in each cell's tag, so recycled cells reuse their looked-up views.
     */
    class ViewHolder {
        private TextView titleView = null;
        private ImageView stateView = null;
        private ImageView trailerView = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.player_series_grid_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.series_item_txt);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.trailerView = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position at or past getCount leaves the cell unbound and unreported.
        if (getCount() > position) {
            Video sv = seriesList.get(position);
            // Entries that are not SeriesVideo are not rebound here, but the show event below
            // still fires for them.
            if (sv instanceof SeriesVideo) {
                SeriesVideo seriesVideo  = (SeriesVideo)sv;
                holder.titleView.setText(seriesVideo.getShow_videostage());
                // Playing means the entry's own flag or a match with playingVideoId. equals is
                // called on playingVideoId, so it must be non-null here.
                if (seriesVideo.isPlaying() || playingVideoId.equals(seriesVideo.videoId)) {
                    setPlayingState(holder);
                } else {
                    clearState(holder, seriesVideo);
                }
                // The first match wins, in this order: kid education, paid, pay, VIP trailer,
                // trailer, new. Example: an entry that is both paid and new shows the paid badge.
                // Resource 0 clears the badge, so a recycled cell doesn't keep an old one.
                if (seriesVideo.isKidEdu) {
                    holder.trailerView.setImageResource(R.drawable.series_kid);
                } else if (seriesVideo.isPaid) {
                    holder.trailerView.setImageResource(R.drawable.player_series_is_paid);
                    String message = "seriesVideo.isPaid" + seriesVideo.isPaid;
                } else if (seriesVideo.isPay()) {
                    holder.trailerView.setImageResource(R.drawable.series_member);
                } else if (seriesVideo.isVipTrailer) {
                    holder.trailerView.setImageResource(R.drawable.player_series_is_vip_trailer);
                    String message = "seriesVideo.isVipTrailer" + seriesVideo.isVipTrailer;
                } else if (seriesVideo.is_trailer) {
                    holder.trailerView.setImageResource(R.drawable.series_prevent);
                } else if (seriesVideo.is_new) {
                    holder.trailerView.setImageResource(R.drawable.series_new);
                } else {
                    holder.trailerView.setImageResource(0);
                }
                // The mark needs both an existing download record and a finished download.
                // Otherwise it is cleared for recycling.
                if (mDownloadManager != null && mDownloadManager.existsDownloadInfo(seriesVideo.getVideoid())
                        && mDownloadManager.isDownloadFinished(seriesVideo.getVideoid())) {
                    holder.stateView.setImageResource(R.drawable.series_complete);
                } else {
                    holder.stateView.setImageDrawable(null);
                }
            }
            // Runs on every bind, so scrolling a cell back into view reports it again.
            PlayerAnalytics.reportAnthologyShow(sv.videoId, sv.showId, position);
        }
        return convertView;
    }

    /**
     * clearState below undoes both the colour and the selected state, so recycled cells lose the
     * highlight.
     */
    private void setPlayingState(ViewHolder holder) {
        holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        holder.titleView.setSelected(true);
    }

    private void clearState(ViewHolder holder, SeriesVideo currentVideo) {
        holder.titleView.setTextColor(context.getResources().getColor(R.color.series_item_font_normal_color));
        holder.titleView.setSelected(false);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
