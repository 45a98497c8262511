/*
 * Renders each series episode as a list row with a type badge, a "stage : title" label, a
 * formatted view count and a download-state icon, and highlights the row of the video now playing.
 * getView builds or reuses a row and tags its views with "num", "state" or "type" plus the video
 * id. It keeps the first parent it receives. update posts a video id to a Handler, which finds the
 * tagged views under that parent. If the id is not in selecteds, the handler recolors the label
 * and hides the state icon. A row is reachable by update only after getView has tagged it.
 */
package com.youku.pad.player.module.cache.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.service.download.DownloadManager;

import java.util.ArrayList;

/**
 * 选集类型adapter
 * 
 */
public class SeriesCacheListAdapter extends SeriesBaseAdapter {

    /**
     * Set by the first getView call that inflates a row; while null, handleMessage does nothing.
     */
    private ViewGroup parent;
    /**
     * Shared download manager; it separates unfinished cached downloads from finished ones.
     */
    private DownloadManager mDownloadManager;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            if (parent != null) {
                TextView num = (TextView) parent.findViewWithTag("num" + videoId);
                ImageView state = (ImageView) parent.findViewWithTag("state" + videoId);
                if (num != null && state != null) {
                    // Rows whose id is in selecteds are left as they are; only unselected rows are
                    // restyled.
                    if (!selecteds.containsKey(videoId)) {
                        num.setTextColor(context.getResources().getColor(R.color.series_cache_card_grid_select_button_bg));
                        state.setVisibility(View.GONE);
                    }
                }
            }
        };
    };

    public SeriesCacheListAdapter(Context context, ArrayList<SeriesVideo> list, boolean isDownload, boolean isHistroy) {
        super(context, list, isDownload, isHistroy);
        mDownloadManager = DownloadManager.getInstance();
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (seriesList == null || seriesList.size() == 0 || seriesList.size() < position) {
            return null;
        }

        ListItemHolder holder;
        if (convertView == null) {
            // Only the first parent is kept as the search root for update.
            if (this.parent == null) {
                this.parent = parent;
            }
            holder = new ListItemHolder();

            convertView = inflater.inflate(R.layout.player_card_series_cache_list_item_dbase, null);
            
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.typeImage = (ImageView)convertView.findViewById(R.id.iv_type);
            // The view-count view is optional. totalPvText stays null when the layout lacks it, so
            // every later use checks for null.
            if(convertView.findViewById(R.id.total_pv) != null) {
                holder.totalPvText = (TextView)convertView.findViewById(R.id.total_pv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        SeriesVideo video = null;
        // A position past the end is caught here. video stays null and getView returns null.
        try {
            video = seriesList.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (video != null) {
            holder.numText.setTag("num" + video.videoId);
            holder.stateImage.setTag("state" + video.videoId);
            holder.typeImage.setTag("type" + video.videoId);
            // Badge priority is kid education, then trailer, then VIP, then new; with none of
            // these the badge is hidden.
            if (video.isKidEdu) {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.drawable.series_is_kid);
            } else if (video.is_trailer) {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.drawable.player_series_trailer_core);
            }else if (video.isShowVipMark()) {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.drawable.player_series_vip_core);
            } else if (video.is_new) {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(R.drawable.player_series_new_core);
            } else {
                holder.typeImage.setVisibility(View.GONE);
            }
            String videoName = "";
            // ugc_title is preferred over title. For example, stage_seq "3" with title "Ep" shows
            // "3 : Ep", and an empty stage_seq shows just "Ep".
            if (!TextUtils.isEmpty(video.ugc_title)) {
                videoName = video.ugc_title;
            } else {
                videoName = video.title;
            }
            if (TextUtils.isEmpty(video.stage_seq)) {
                holder.numText.setText(videoName);
            } else {
                holder.numText.setText(video.stage_seq + " : " + videoName);
            }
            holder.numText.setTextColor(context.getResources().getColor(R.color.player_title));
            
            // The state icon is hidden and cleared on each bind, so a recycled row never keeps the
            // previous video's icon.
            holder.stateImage.setVisibility(View.GONE);
            holder.stateImage.setImageResource(0);
            if(holder.totalPvText != null) {
                holder.totalPvText.setTextColor(context.getResources().getColor(R.color.cache_list_item_played_total));
            }
            
            if (holder.totalPvText != null) {
                // Shows an empty string when no formatted count is present.
                holder.totalPvText.setText(TextUtils.isEmpty(video.total_pv_fmt) ? "" : video.total_pv_fmt);
            }
            
            // A cached video's icon shows downloading until the manager reports the download
            // finished.
            if (video.isCached()) {
                // 未缓存完的显示缓存中标记
                holder.stateImage.setVisibility(View.VISIBLE);
                if (!mDownloadManager.isDownloadFinished(video.getVideoid())) {
                    holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
                } else {
                    holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloaded_core);
                }
            } else { 
                // An uncached video counts as downloadable when it is not limit-download and
                // either not subscriber-only or the user is subscribed, or whenever its VIP mark
                // shows. && binds tighter than ||.
                if  (!video.isNewLimitDownload() 
                		&& (!video.isNewSubscribedPlay() || DetailDataStore.isSubscribed)
                		|| video.isShowVipMark())  {
                	selecteds.containsKey(video.videoId);
                }else {
                    // Rows that fail the rule get the darker label and the visible no-download
                    // icon.
                    holder.numText.setTextColor(context.getResources().getColor(R.color.color_333333));
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_no_download_core);
                }
            }
            // This check runs last, so the playing row's colors override any cache styling. The
            // view count is replaced by the text "正在播放" (now playing).
            if (video.getVideoid() != null && video.getVideoid().equals(DetailDataStore.currentVideoInfo.videoId)) {
                
                holder.numText.setTextColor(context.getResources().getColor(R.color.cache_list_item_playing_text));
                if (holder.totalPvText != null) {
                    holder.totalPvText.setTextColor(context.getResources().getColor(R.color.cache_list_item_playing_text));
                    holder.totalPvText.setText("正在播放");
                }
            }

        } else {
            return null;
        }
        return convertView;
    }

    @Override
    public void update(String videoId) {
        // The message comes from the pool, already targeted at handler. The row changes when the
        // Looper delivers it, not during this call.
        Message msg = Message.obtain(handler);
        msg.obj = videoId;
        msg.sendToTarget();
    }

    /**
     * Child views cached per row through the convertView tag. totalPvText may be null.
     */
    class ListItemHolder {
        TextView numText;
        ImageView stateImage,typeImage;
        TextView totalPvText;
    }

}
