/*
 * Renders each series episode as a grid cell with its stage label, a trailer, VIP or new badge,
 * and a download-state icon, and redraws one cell in place when update is called. getView inflates
 * or reuses a cell and tags its number text and state image with "num" or "state" plus the video
 * id. It also keeps the first parent it is given. update posts the id to a Handler, whose
 * handleMessage looks up those tagged views under the stored parent and redraws them from
 * seriesList, DetailDataStore, DownloadManager and selecteds. A cell can only be refreshed after
 * getView has bound it and while it still sits under that parent.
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
import java.util.Iterator;

/**
 * 选集类型adapter
 * 
 */
public class SeriesCacheGridAdapter extends SeriesBaseAdapter {

    private static final String TAG = "SeriesCacheGridAdapter";
    /**
     * Set by the first getView call that inflates a cell; until then handleMessage skips every
     * update.
     */
    private ViewGroup parent;

    /**
     * Shared download manager; it separates cached videos that are still downloading from finished
     * ones.
     */
    private DownloadManager mDownloadManager;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            if (parent != null && videoId != null) {
                TextView num = (TextView) parent.findViewWithTag("num" + videoId);
                ImageView state = (ImageView )parent.findViewWithTag("state" + videoId);
                if (num != null && state != null) {
                    SeriesVideo video = null;
                    // Linear search by videoId; the first match wins, so with duplicate ids only
                    // the first entry's data is drawn.
                    Iterator<SeriesVideo> it = seriesList.iterator();
                    while (it.hasNext()) {
                        SeriesVideo current = it.next();
                        if (videoId.equals(current.videoId)) {
                            video = current;
                            break;
                        }
                    }
                    // An id not in the current list leaves the cell untouched.
                    if (video == null) {
                        return;
                    }
                    /**
                     * 如果是当前视频选集隐藏，保持现有逻辑，如果不是当前视频选择进一步
                     */
                    if (videoId.equals(DetailDataStore.currentVideoInfo.videoId)) {
                        // The playing video's label is emptied; every other cell gets its stage
                        // text back in the normal color.
                        num.setText(null);
                    } else {
                        num.setText(video.getShow_videostage());
                        num.setTextColor(context.getResources().getColor(R.color.color_333333));
                    }

                    // Cached videos show the downloading icon until the manager reports the
                    // download finished. Uncached videos get resource 0, which clears the icon.
                    if (video.isCached()) {
                        // 未缓存完的显示缓存中标记
                        if (!mDownloadManager.isDownloadFinished(videoId)) {
                            state.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
                        } else {
                            state.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloaded_core);
                        }
                    } else {
                        state.setImageResource(0);
                    }
                    // The selection state comes from selecteds, keyed by video id, so an
                    // id-selected cell stays highlighted after a refresh.
                    if (selecteds.containsKey(video.getVideoid())) {
                        num.setSelected(true);
                    }else {
                        num.setSelected(false);
                    }
                }
            }
        };
    };

    public SeriesCacheGridAdapter(Context context, ArrayList<SeriesVideo> list, boolean isDownload, boolean isHistroy) {
        super(context, list, isDownload, isHistroy);
        mDownloadManager = DownloadManager.getInstance();
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null or empty list, or a position at or past the end, yields null instead of a view.
        if (seriesList == null || seriesList.size() == 0 || seriesList.size() <= position) {
            return null;
        }

        GridItemHolder holder;
        if (convertView == null) {
            // Only the first parent is kept; the handler searches this one container.
            if (this.parent == null) {
                this.parent = parent;
            }
            holder = new GridItemHolder();

            convertView = inflater.inflate(R.layout.download_base_card_series_small_grid_item_core, null);
            holder.numText = (TextView) convertView.findViewById(R.id.num);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.series_item_down_states_img);
            holder.trailerImage = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
            
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        SeriesVideo video = seriesList.get(position);
        if (video == null) {
            return null;
        }

        // Tags are rebound on every call, so a recycled cell is found under its new video's id and
        // no longer under the old one.
        holder.numText.setTag("num" + video.videoId);
        holder.stateImage.setTag("state" + video.videoId);

        // Text, color and badge are reset on each bind because a reused convertView still carries
        // the previous video's look.
        holder.numText.setText(video.getShow_videostage());
        holder.numText.setTextColor(context.getResources().getColor(R.color.player_title));
        // Badge priority is trailer, then VIP, then new. For example, a trailer that also has the
        // VIP mark shows only the trailer badge.
        if (video.is_trailer) {
            holder.trailerImage.setImageResource(R.drawable.player_series_trailer_core);
        } else if (video.isShowVipMark()) {
            holder.trailerImage.setImageResource(R.drawable.player_series_vip_core);
        } else if (video.is_new) {
            holder.trailerImage.setImageResource(R.drawable.player_series_new_core);
        } else {
            holder.trailerImage.setImageResource(0);
        }

        // State priority: the playing video if cached, then any cached video, then
        // not-downloadable cases, then the playing video if uncached, then nothing. The first
        // branch also recolors the label.
        if (TextUtils.equals(video.getVideoid(), DetailDataStore.currentVideoInfo.videoId) && video.isCached()) {
            holder.numText.setTextColor(context.getResources().getColor(R.color.detail_card_subscribe_text_color_0));
            holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloaded_core);
            // The downloaded icon is set first and replaced when the download is unfinished, so
            // the finished case needs no else.
            if (! mDownloadManager.isDownloadFinished(video.getVideoid())) {
                holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
            }
        } else if (video.isCached()) {
            // 未缓存完的显示缓存中标记
            holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloaded_core);
            if (! mDownloadManager.isDownloadFinished(video.getVideoid())) {
                    holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
            }
        } else if (! video.isDownloadFlagAssigned){
         	holder.numText.setTextColor(context.getResources().getColor(R.color.color_c8c8c8));
        	holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_no_download_core);
        } else if ("0".equals(video.vipDownloadFlag) && (video.isNewLimitDownload() ||
        		(video.isNewSubscribedPlay() && !DetailDataStore.isSubscribed )) && !video.isShowVipMark()) {
        	// This branch needs vipDownloadFlag "0" and no VIP mark, plus either limited download
        	// or subscriber-only play while the user is not subscribed. Such videos are greyed out
        	// like the branch above.
        	holder.numText.setTextColor(context.getResources().getColor(R.color.color_c8c8c8));
       	 	holder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_no_download_core);
        } else if (video.getVideoid() != null && video.getVideoid().equals(DetailDataStore.currentVideoInfo.videoId)) {
        	holder.numText.setTextColor(context.getResources().getColor(R.color.detail_card_subscribe_text_color_0));
        	holder.stateImage.setImageResource(0);
        } else{
            holder.stateImage.setImageResource(0);
        }

        if (selecteds.containsKey(video.getVideoid())) {
            holder.numText.setSelected(true);
        }else {
            holder.numText.setSelected(false);
        }
        return convertView;
    }

    @Override
    public void update(String videoId) {
        // The message comes from the pool, already targeted at handler. The cell is redrawn later,
        // when the Looper delivers it, not during this call.
        Message msg = Message.obtain(handler);
        msg.obj = videoId;
        msg.sendToTarget();
    }

    /**
     * Per-view cache of the child views, stored as the convertView tag so reuse skips
     * findViewById.
     */
    class GridItemHolder {
        private ImageView trailerImage = null;
        private ImageView stateImage = null;
        private TextView numText = null;
    }

}
