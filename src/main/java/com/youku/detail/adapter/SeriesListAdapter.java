/*
 * Binds each entry of seriesList to a recycled list row. Each row's cover, stage label, view count
 * or "now playing" text, badges, duration and download-complete icon are chosen by the runtime
 * subtype of Video. getView creates or reuses a ViewHolder kept in the row's tag, then sets each
 * view's state on every call so a recycled row keeps nothing from its last item. A row counts as
 * playing through either BaseSeriesVideo.isPlaying() or a match with playingVideoId. Download
 * state comes from an IDownload service looked up when the adapter is built.
 */
package com.youku.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.YoukuUtil;
import com.youku.pad.R;
import com.youku.phone.detail.data.BaseSeriesVideo;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.Video;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;

/**
 * 剧集adapter
 *
 */
public class SeriesListAdapter extends SeriesBaseAdapter {

    public static final String TAG = "SeriesListAdapter";

    /**
     * Looked up once per adapter instance as the field initializes; it may be null, which getView
     * checks before asking about downloads.
     */
    private IDownload mDownloadManager = ServiceLocator.getService(IDownload.class);

    public SeriesListAdapter(Context context) {
        super(context);
    }


    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated; the
     * holder is stored in the row's tag.
     */
    class ViewHolder {
        private TextView titleText = null;
        private ImageView trailerImage = null;
        private TUrlImageView topBadgeImage = null;
        private TUrlImageView coverImage = null;
        private ImageView stateImage = null;
        private TextView totalPvText = null;

        private TextView stageText = null;
        private ImageView maskImage = null;
        private TextView durationText = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with attachToRoot false so the parent adds it itself, and the
        // holder is attached through setTag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.series_list_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.series_item_txt);
            holder.trailerImage = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
            holder.topBadgeImage = (TUrlImageView) convertView.findViewById(R.id.series_item_wzb_img);
            holder.totalPvText = (TextView) convertView.findViewById(R.id.total_pv);

            holder.stageText = (TextView) convertView.findViewById(R.id.videostage);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.coverImage = (TUrlImageView) convertView.findViewById(R.id.series_img);
            holder.durationText = (TextView) convertView.findViewById(R.id.detail_video_item_time);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.show_mask);
            convertView.setTag(holder);
        } else {
            // A recycled row comes back with the holder that was stored in its tag when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // A position at or past getCount returns the row untouched; otherwise every view below is
        // set in both branches so recycled rows show no leftover state.
        if (getCount() > position) {
            Video video = seriesList.get(position);
            holder.titleText.setText(video.getTitle());

            // SeriesVideo rows take their cover from img, other types from imgUrl; an empty URL
            // hides the cover instead of leaving the previously loaded image visible.
            if (video instanceof SeriesVideo) {
                if (! TextUtils.isEmpty(((SeriesVideo) video).img)) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    YoukuUtil.loadImage(context, ((SeriesVideo) video).img, holder.coverImage);
                }
                else {
                    holder.coverImage.setVisibility(View.GONE);
                }
            }

            else if (! TextUtils.isEmpty(video.imgUrl)) {
                holder.coverImage.setVisibility(View.VISIBLE);
                YoukuUtil.loadImage(context, video.imgUrl, holder.coverImage);
            }

            else {
                holder.coverImage.setVisibility(View.GONE);
            }

            // The stage text and its mask are shown or hidden together, and both stay hidden for
            // any type other than SeriesVideo.
            if (video instanceof SeriesVideo) {
                if (! TextUtils.isEmpty(((SeriesVideo) video).stage_seq)) {
                    holder.stageText.setVisibility(View.VISIBLE);
                    holder.stageText.setText(((SeriesVideo) video).stage_seq);
                    holder.maskImage.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stageText.setVisibility(View.GONE);
                    holder.maskImage.setVisibility(View.GONE);
                }
            }
            else {
                holder.stageText.setVisibility(View.GONE);
                holder.maskImage.setVisibility(View.GONE);
            }


            // Either test is enough: the item reports itself as playing, or its videoId equals
            // playingVideoId.
            if ((video instanceof BaseSeriesVideo && ((BaseSeriesVideo) video).isPlaying()) ||
                    playingVideoId.equals(video.videoId)) {
                setPlayingState(holder);
                holder.totalPvText.setVisibility(View.VISIBLE);
                holder.totalPvText.setText("正在播放");
                holder.totalPvText.setTextColor(Color.parseColor("#67b2ff"));
                // Alpha 51 of 255 gives a tint about 20% opaque; the other branch sets alpha 0 so
                // a recycled row loses the tint.
                convertView.setBackgroundColor(Color.argb(51, 38, 146, 255));
            }

            else {
                convertView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                // Rows that are not playing show a grey view count taken from the first subtype
                // that matches, in this order: total_pv_fmt for SeriesVideo, total_vv for
                // PlayRelatedPart, total_vv_fmt for PlayRelatedVideo. A null value, or any other
                // type, hides the text.
                clearState(holder);
                if (video instanceof SeriesVideo) {
                    if (((SeriesVideo) video).total_pv_fmt != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((SeriesVideo) video).total_pv_fmt);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                }
                else if (video instanceof PlayRelatedPart) {
                    if (((PlayRelatedPart) video).total_vv != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((PlayRelatedPart) video).total_vv);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                }
                else if (video instanceof PlayRelatedVideo) {
                    if (((PlayRelatedVideo) video).total_vv_fmt != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((PlayRelatedVideo) video).total_vv_fmt);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                }
                else {
                    holder.totalPvText.setVisibility(View.GONE);
                }
            }


            // The top badge appears only for a ContinuePlayVideo whose videoType is "FORMAL", and
            // such a row also gets no trailer badge.
            if (video instanceof SeriesVideo) {
                if (video instanceof ContinuePlayInfo.ContinuePlayVideo
                        && ((ContinuePlayInfo.ContinuePlayVideo)video).videoType.equals("FORMAL")) {
                    holder.topBadgeImage.setVisibility(View.VISIBLE);
                    holder.topBadgeImage.setImageResource(R.drawable.player_series_wzb_top);
                    holder.trailerImage.setImageResource(0);
                }
                else {
                    holder.topBadgeImage.setVisibility(View.GONE);
                }
                if (video instanceof ContinuePlayInfo.ContinuePlayVideo
                        && ((ContinuePlayInfo.ContinuePlayVideo)video).videoType.equals("FORMAL")) {
                    holder.trailerImage.setImageResource(0);
                }
                else if (((SeriesVideo) video).isKidEdu) {
                    holder.trailerImage.setImageResource(R.drawable.series_kid);
                }
                else if (((SeriesVideo) video).isPaid) {
                    holder.trailerImage.setImageResource(R.drawable.player_series_is_paid);
                    String message = "seriesVideo.isPaid" + ((SeriesVideo) video).isPaid;
                }
                else if (((SeriesVideo) video).isPay()) {
                    holder.trailerImage.setImageResource(R.drawable.series_member);
                }
                else if (((SeriesVideo) video).isVipTrailer) {
                    holder.trailerImage.setImageResource(R.drawable.player_series_is_vip_trailer);
                    String message = "seriesVideo.isVipTrailer" + ((SeriesVideo) video).isVipTrailer;
                }

                else if (((SeriesVideo) video).is_trailer) {
                    holder.trailerImage.setImageResource(R.drawable.series_prevent);
                }

                else if (((SeriesVideo) video).is_new) {
                    holder.trailerImage.setImageResource(R.drawable.series_new);
                }

                else {
                    holder.trailerImage.setImageResource(0);
                }
            }
            else {
                holder.trailerImage.setImageResource(0);
            }

            // Only PlayRelatedPart items carry a duration, so the view is hidden for every other
            // type.
            if (video instanceof PlayRelatedPart) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(((PlayRelatedPart) video).duration);
            }
            else {
                holder.durationText.setVisibility(View.GONE);
            }

            // The complete icon needs all three conditions: the service exists, it holds a record
            // for this video id, and that download has finished. In every other case the image is
            // cleared.
            if ((mDownloadManager != null) &&
                    mDownloadManager.existsDownloadInfo(video.getVideoid()) &&
                    mDownloadManager.isDownloadFinished(video.getVideoid())) {
                holder.stateImage.setImageResource(R.drawable.series_complete);
            }
            else {
                holder.stateImage.setImageDrawable(null);
            }
        }
        return convertView;
    }


    /**
     * Selecting the title lets any state-based styling in the row layout take effect.
     */
    private void setPlayingState(ViewHolder holder) {
        holder.titleText.setSelected(true);
    }

    /**
     * Undoes setPlayingState so a recycled row does not stay highlighted.
     */
    private void clearState(ViewHolder holder) {
        holder.titleText.setSelected(false);
    }


    /**
     * Null observers are ignored instead of being passed to the base class.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
