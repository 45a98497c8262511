/*
 * Builds each row of the player's episode list from the inherited seriesList, reading inflater,
 * context and playingVideoId from SeriesBaseAdapter. getView inflates a row or reuses a recycled
 * one, keeping its child views in an ItemHolder stored as the view's tag. It then sets the
 * thumbnail, stage label, view-count text, corner badges, duration and download mark, each chosen
 * by the concrete Video subclass. The row of the current video gets a tinted background and a
 * "正在播放" label, and every bound row is reported to PlayerAnalytics.
 */
package com.youku.pad.player.fragment.series;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.adapter.SeriesBaseAdapter;
import com.youku.detail.util.YoukuUtil;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.phone.detail.data.BaseSeriesVideo;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.Video;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;

/**
 * 选集列表适配器
 */
public class SeriesListAdapter extends SeriesBaseAdapter {

    public final static String TAG = "SeriesListAdapter";
    // 下载manager
    private IDownload mDownloadManager= ServiceLocator.getService(IDownload.class);

    public SeriesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        // Rows are recycled, so each branch below must set both the shown and the hidden state of
        // every view it touches. Otherwise a reused row would keep values from the video it showed
        // before.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.player_series_list_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.series_item_txt);
            holder.trailerImage = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
            holder.wzbImage = (TUrlImageView) convertView.findViewById(R.id.series_item_wzb_img);
            holder.totalPvText = (TextView) convertView.findViewById(R.id.total_pv);
            holder.stageText = (TextView) convertView.findViewById(R.id.videostage);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.seriesImage = (TUrlImageView) convertView.findViewById(R.id.series_img);
            // 时长
            holder.durationText = (TextView) convertView.findViewById(R.id.detail_video_item_time);
            holder.maskImage = (ImageView) convertView.findViewById(R.id.show_mask);
            convertView.setTag(holder);

        }
        else {
            holder = (ItemHolder) convertView.getTag();
        }

        // A position at or past getCount() returns the row untouched: a fresh row keeps its layout
        // defaults and a recycled row keeps its old content.
        if (getCount() > position) {

            final Video video = seriesList.get(position);

            holder.titleText.setText(video.getTitle());

            // SeriesVideo takes its thumbnail from img and every other type from imgUrl. An empty
            // or null URL hides the image instead of loading it.
            if (video instanceof SeriesVideo) {
                if (!TextUtils.isEmpty(((SeriesVideo) video).img)) {
                    holder.seriesImage.setVisibility(View.VISIBLE);
                    YoukuUtil.loadImage(context,((SeriesVideo) video).img,holder.seriesImage);
                }
                else {
                    holder.seriesImage.setVisibility(View.GONE);
                }
            }
            else {
                if (!TextUtils.isEmpty(video.imgUrl)) {
                    holder.seriesImage.setVisibility(View.VISIBLE);
                    YoukuUtil.loadImage(context,video.imgUrl, holder.seriesImage);
                }
                else {
                    holder.seriesImage.setVisibility(View.GONE);
                }
            }

            // The stage text and its mask are shown or hidden together, and only a SeriesVideo
            // with a non-empty stage_seq shows them.
            if (video instanceof SeriesVideo) {
                // 期数
                if (!TextUtils.isEmpty(((SeriesVideo) video).stage_seq)) {
                    holder.stageText.setVisibility(View.VISIBLE);
                    holder.stageText.setText(((SeriesVideo) video).stage_seq);
                    holder.maskImage.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stageText.setVisibility(View.GONE);
                    holder.maskImage.setVisibility(View.GONE);
                }
            } else {
                holder.stageText.setVisibility(View.GONE);
                holder.maskImage.setVisibility(View.GONE);
            }

            // 正在播放
            if ((video instanceof BaseSeriesVideo && ((BaseSeriesVideo) video).isPlaying()) || this.playingVideoId.equals(video.videoId)) {

                // A row counts as playing when the item reports isPlaying() or its videoId equals
                // playingVideoId. equals is called on playingVideoId, so that field must be
                // non-null here.
                setPlayingState(holder);
                holder.totalPvText.setVisibility(View.VISIBLE);
                holder.totalPvText.setText("正在播放");
                holder.totalPvText.setTextColor(Color.parseColor("#67b2ff"));
                // 背景
                convertView.setBackgroundColor(Color.argb(51, 38, 146, 255));
            }
            else {
                // 背景
                convertView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                // The grey text color is set again in each branch below because a recycled row may
                // still carry the blue "playing" color.
                clearState(holder);
                // The count text comes from a different field for each type: total_pv_fmt for
                // SeriesVideo, total_vv for PlayRelatedPart and total_vv_fmt for PlayRelatedVideo.
                // A null value or any other type hides it.
                if (video instanceof SeriesVideo) {
                    if (((SeriesVideo)video).total_pv_fmt != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((SeriesVideo)video).total_pv_fmt);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                } else if (video instanceof PlayRelatedPart) {
                    if (((PlayRelatedPart)video).total_vv != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((PlayRelatedPart)video).total_vv);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                } else if (video instanceof PlayRelatedVideo) {
                    if (((PlayRelatedVideo)video).total_vv_fmt != null) {
                        holder.totalPvText.setVisibility(View.VISIBLE);
                        holder.totalPvText.setText(((PlayRelatedVideo)video).total_vv_fmt);
                        holder.totalPvText.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.totalPvText.setVisibility(View.GONE);
                    }
                } else {
                    holder.totalPvText.setVisibility(View.GONE);
                }
            }

            if (video instanceof SeriesVideo) {
                SeriesVideo seriesVideo = (SeriesVideo)video;
                // 角标
                if (video instanceof ContinuePlayInfo.ContinuePlayVideo && ((ContinuePlayInfo.ContinuePlayVideo)video).videoType.equals("FORMAL")) {
                    holder.wzbImage.setVisibility(View.VISIBLE);
                    holder.wzbImage.setImageResource(R.drawable.player_series_wzb_top);
                    holder.trailerImage.setImageResource(0);
                }
                else {
                    holder.wzbImage.setVisibility(View.GONE);
                }

                if (video instanceof ContinuePlayInfo.ContinuePlayVideo && ((ContinuePlayInfo.ContinuePlayVideo)video).videoType.equals("FORMAL")) {
                    holder.trailerImage.setImageResource(0);
                }
                else if (seriesVideo.isKidEdu) {
                    holder.trailerImage.setImageResource(R.drawable.series_kid);
                }
                else if (seriesVideo.isPaid) {
                    holder.trailerImage.setImageResource(R.drawable.player_series_is_paid);
                    String message = "seriesVideo.isPaid" + seriesVideo.isPaid;
                }
                else if (seriesVideo.isPay()) {
                    holder.trailerImage.setImageResource(R.drawable.series_member);
                }
                else if (seriesVideo.isVipTrailer) {
                    holder.trailerImage.setImageResource(R.drawable.player_series_is_vip_trailer);
                    String message = "seriesVideo.isVipTrailer" + seriesVideo.isVipTrailer;
                }
                else {
                    if (seriesVideo.is_trailer) {
                        holder.trailerImage.setImageResource(R.drawable.series_prevent);
                    }
                    else if (seriesVideo.is_new) {
                        holder.trailerImage.setImageResource(R.drawable.series_new);
                    }
                    else {
                        holder.trailerImage.setImageResource(0);
                    }
                }
            }
            else {

                // Items that are not a SeriesVideo get no trailer badge.
                holder.trailerImage.setImageResource(0);
            }

            // Only PlayRelatedPart has a duration, so every other row hides it.
            if (video instanceof PlayRelatedPart) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(((PlayRelatedPart)video).duration);
            } else {
                holder.durationText.setVisibility(View.GONE);
            }

            // 已下载完成的标记
            if (mDownloadManager != null && mDownloadManager.existsDownloadInfo(video.getVideoid()) && mDownloadManager
                    .isDownloadFinished(video.getVideoid())) {

                // The completed mark needs a download service, a download record for this id, and
                // a finished download. Any other case clears the drawable so a recycled row drops
                // its mark.
                holder.stateImage.setImageResource(R.drawable.series_complete);
            }
            else {

                holder.stateImage.setImageDrawable(null);
            }

            // Exposure is reported on every bind, so scrolling a row out of view and back reports
            // it again.
            PlayerAnalytics.reportAnthologyShow(video.videoId, video.showId, position);
        }
        return convertView;
    }

    /**
     * Holds the child views found once when a row is inflated, so later binds skip findViewById.
     */
    class ItemHolder {
        private TextView titleText = null;
        private ImageView trailerImage = null;
        private TUrlImageView wzbImage = null;
        private TUrlImageView seriesImage = null;
        private ImageView stateImage = null;
        private TextView totalPvText = null;
        private TextView stageText = null;
        private ImageView maskImage = null;
        private TextView durationText = null;
    }

    /**
     * Selecting the title lets its state-dependent styling mark the playing row. clearState undoes
     * this for rows that are not playing.
     */
    private void setPlayingState(ItemHolder holder) {
        holder.titleText.setSelected(true);
    }

    private void clearState(ItemHolder holder) {
        holder.titleText.setSelected(false);
    }

    /**
     * Null observers are ignored and all others are passed on to the base adapter.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
