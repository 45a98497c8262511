/*
 * Feeds a RecyclerView strip of episode cells from a list of SeriesVideo, using a plain title
 * layout for external videos and a cover-and-number layout otherwise. Unless showAllItems is set,
 * the list is cut to 200 cells and position 199 becomes a "more" cell with its own view type,
 * whose click posts a message to the handler instead of calling the item listener.
 * createItemViewHolder picks and sizes the layout, SeriesViewHolder looks up that layout's views,
 * and bindItem fills them, marks the current video, picks a badge and reports the cell's display.
 * Layout choice, view lookup and binding all read the same global external flags from DetailHolder
 * and DetailDataStore, so those flags must not change between creating and binding a holder.
 */
package com.youku.pad.player.module.anthology;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.phone.detail.PerformanceMonitor;
import com.youku.phone.detail.card.HandlerCard;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Receives the message sent when the "more" cell is clicked; with no handler that click does
     * nothing.
     */
    private Handler mHandler;
    /**
     * Called for every click except one on the "more" cell; when null, no cell reacts to clicks,
     * the "more" cell included.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Starts empty; a null list counts as zero items everywhere below.
     */
    private List<SeriesVideo> videos = new ArrayList<>();
    /**
     * Badge layout params taken from the first bound badge view and then shared by every badge;
     * the paid badge gets a widened copy so this shared instance keeps its width.
     */
    private ConstraintLayout.LayoutParams imageLayoutParams;
    /**
     * When false, the list is capped at 200 cells and the last one is turned into a "more" cell.
     */
    private boolean showAllItems;

    /**
     * 当前item宽度
     */
    private int itemWidth, itemHeight;

    /**
     * create 创建的个数
     */
    private int createdCount;

    /**
     * Supplies the componentId put into the "more" click message.
     */
    private HandlerCard card;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so this cast to SeriesViewHolder holds.
        bindItem((SeriesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Reads the cell size from dimension resources; if a resource is missing the error is only
     * printed and the sizes stay 0, which gives the "more" cell zero width.
     */
    public SeriesAdapter(Context mContext, boolean showAllItems, AdapterView.OnItemClickListener onItemClickListener, Handler mHandler, HandlerCard card) {
        this.onItemClickListener = onItemClickListener;
        this.mHandler = mHandler;
        this.mContext = mContext;
        this.showAllItems = showAllItems;
        this.card = card;

        try {
            itemWidth = (int) this.mContext.getResources().getDimension(R.dimen.player_card_series_small_vertical_bottom_width_core);
            itemHeight = (int) this.mContext.getResources().getDimension(R.dimen.player_card_series_small_vertical_bottom_height_core);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the caller's list by reference without notifying; the RecyclerView shows the new
     * data only after a notify call on this adapter.
     */
    public void setData(ArrayList<SeriesVideo> data) {
        videos = data;
    }

    @Override
    public int getItemCount() {
        int itemIndex = 0;
        if (videos == null) {
            itemIndex = 0;
        } else {
            itemIndex = videos.size();
            // 超过这个数字折叠
            if (!showAllItems && itemIndex > 199) {
                // Example: 350 videos give 200 cells, so the "more" cell at position 199 is the
                // last one; with exactly 200 videos the 200th video's cell also becomes "more".
                itemIndex = 200;
            }
        }
        return itemIndex;
    }

    /**
     * Fills one cell: attaches its click action, then either sets the title for the external
     * layout or applies highlight, summary, cover, badge and number text for the episode layout,
     * and finally reports the display; positions past the list end are skipped entirely.
     */
    public void bindItem(final SeriesViewHolder viewHolder, final int position) {
        if (videos != null && !videos.isEmpty() && videos.size() > position) {
            SeriesVideo item = videos.get(position);

            // The listener captures position at bind time, so a click reports the position this
            // holder was last bound to.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The "more" cell marks the shared display info to show all episodes and
                        // sends message 6003 carrying card.componentId; if the view, display info
                        // or handler is null the click is dropped.
                        if (!showAllItems && position == 199) {
                            if (v != null && DetailDataStore.seriesDisplayInfo != null && mHandler != null) {
                                DetailDataStore.seriesDisplayInfo.isShowAllSerise = true;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 6003;
                                Bundle bundle = new Bundle();
                                bundle.putLong("componentId", card.componentId);
                                msg.setData(bundle);
                                msg.sendToTarget();
                            }

                        } else {
                            // Other cells are reported with a null parent view and id 0, so
                            // listeners must rely on the position and item view only.
                            onItemClickListener.onItemClick(null, viewHolder.itemView, position, 0L);
                        }
                    }
                }
            });

            // The external layout has only mTitle, so none of the episode fields below are touched
            // in this branch.
            if (DetailHolder.getInstance().isExternalVideo() || DetailDataStore.mSeriesVideoDataInfo.isExternal) {
                if (item.videoId != null && viewHolder.mTitle != null) {
                    viewHolder.mTitle.setTextColor(0xff333333);
                    viewHolder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // A non-empty ugc_title wins; otherwise the regular title is shown.
                if (viewHolder.mTitle != null && item.ugc_title != null && !item.ugc_title.equals("")) {
                    viewHolder.mTitle.setText(item.ugc_title);
                } else if (viewHolder.mTitle != null) {
                    viewHolder.mTitle.setText(item.title);
                }
            } else {
                // The 200th cell shows the "more" label and returns at once. No episode data,
                // badge or analytics is bound to it.
                if (!showAllItems && position == 199) {
                    //显示 更多
                    if (viewHolder.numText != null) {
                        viewHolder.numText.setText(mContext.getString(R.string.series_item_more));
                        viewHolder.numText.setTextColor(0xff666666);
                        viewHolder.numText.setGravity(Gravity.CENTER);
                    }
                    return;
                } else {
                    // A cell is highlighted when its videoId matches the current video's; both
                    // branches set color and bold on every bind because holders are recycled and
                    // would otherwise keep the previous cell's look.
                    if (item != null && item.videoId != null && item.videoId.equals(DetailDataStore.currentVideoInfo.videoId)) {
                        if (viewHolder.numText != null) {
                            viewHolder.numText.setTextColor(0xFF2692FF);
                        }
                        if (!TextUtils.isEmpty(item.total_pv_fmt)) {
                            viewHolder.totalPvText.setText(item.total_pv_fmt);
                            viewHolder.totalPvText.setTextColor(0xFF2692FF);
                        }
                        if (viewHolder.numText != null) {
                            viewHolder.numText.getPaint().setFakeBoldText(true);
                        }
                    } else {    // 更新到其他的序列的逻辑
                        if (viewHolder.numText != null) {
                            viewHolder.numText.setTextColor(Color.WHITE);
                        }
                        if (viewHolder.totalPvText != null && !TextUtils.isEmpty(item.total_pv_fmt)) {
                            viewHolder.totalPvText.setText(item.total_pv_fmt);
                            viewHolder.totalPvText.setTextColor(0xFF999999);
                        }
                        if (viewHolder.numText != null) {
                            viewHolder.numText.getPaint().setFakeBoldText(false);
                        }
                    }
                }

                if (item != null) {
                    if (viewHolder.stageText != null && !TextUtils.isEmpty(item.summary)) {
                        viewHolder.stageText.setText(item.summary);
                    }
                    if (viewHolder.coverImage != null) {
                        viewHolder.coverImage.setImageUrl(item.img);

                    }
                    if (viewHolder.newBadge != null) {
                        if (imageLayoutParams == null) {
                            imageLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.newBadge.getLayoutParams();
                            imageLayoutParams.width = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_width_core1);
                            imageLayoutParams.height = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_height_core1);
                        }
                        // Set on every bind so a view that last showed the wider paid badge
                        // returns to the standard size.
                        viewHolder.newBadge.setLayoutParams(imageLayoutParams);

                        // Flags are checked in this fixed order and only the first match shows,
                        // e.g. an item that is both pay and new gets the VIP badge; with no flag
                        // the image is cleared so a recycled view drops its old badge.
                        if (item.isKidEdu) {
                            viewHolder.newBadge.setImageResource(R.drawable.series_is_kid);
                        } else if (item.isPay()) {
                            viewHolder.newBadge.setImageResource(R.drawable.player_series_vip_core);
                        } else if (item.is_trailer) {
                            viewHolder.newBadge.setImageResource(R.drawable.player_series_trailer_core);
                        } else if (item.is_new) {
                            viewHolder.newBadge.setImageResource(R.drawable.player_series_new_core);
                        } else if (item.isFrature) {
                            viewHolder.newBadge.setImageResource(R.drawable.series_is_frature);
                        } else if (item.isPaid) {
                            viewHolder.newBadge.setImageResource(R.drawable.detail_base_series_small_is_paid);
                            // Copies the shared params instead of editing them, so only this view
                            // gets the wider paid width.
                            ConstraintLayout.LayoutParams paidParams = new ConstraintLayout.LayoutParams(imageLayoutParams);
                            paidParams.width = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_width_core2);
                            viewHolder.newBadge.setLayoutParams(paidParams);
                        } else if (item.isVipTrailer) {
                            viewHolder.newBadge.setImageResource(R.drawable.detail_base_series_small_is_vip_trailer);
                        } else {
                            viewHolder.newBadge.setImageResource(0);
                        }
                    }

                }
                // Falls back to the default name string when the title is empty.
                if (viewHolder.numText != null && item != null && !TextUtils.isEmpty(item.getTitle())) {
                    viewHolder.numText.setText(item.getTitle());
                } else if (viewHolder.numText != null) {
                    viewHolder.numText.setText(mContext.getString(R.string.series_item_default_name));
                }
            }


            // Reached on every bind of a normal cell, so scrolling back over a cell reports it
            // again.
            PlayerAnalytics.reportAnthologyShow(item.videoId, item.showId, position);
        }
    }

    /**
     * A separate type for the "more" cell keeps RecyclerView from reusing its fixed-width,
     * centered view for a normal episode cell or the reverse.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;

        if (!showAllItems && position == 199) {
            type = 1;
        } else {
            type = 0;
        }


        return type;
    }

    public SeriesViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View converView;
        // Inflated with a null parent, so the root's layout params are set explicitly below.
        if (DetailHolder.getInstance().isExternalVideo() || DetailDataStore.mSeriesVideoDataInfo.isExternal) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.download_card_series_external, null);
        } else {
            converView = LayoutInflater.from(mContext).inflate(R.layout.download_card_series_small_list_item_core_v2, null);
        }

        SeriesViewHolder holder = new SeriesViewHolder(converView);


        // The "more" cell gets width itemWidth, a hidden play count and a centered number; normal
        // cells wrap their content width.
        if (viewType == 1) {
            if (!DetailHolder.getInstance().isExternalVideo()) {
                TextView num = (TextView) converView.findViewById(R.id.num);
                TextView totalPv = (TextView) converView.findViewById(R.id.total_pv);
                if (totalPv != null) {
                    totalPv.setVisibility(View.GONE);
                }
                if (num != null) {
                    num.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    num.setGravity(Gravity.CENTER);
                }
            }
            if (converView != null) {
                converView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (converView != null) {
                converView.setLayoutParams(new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        createdCount++;
        // Records the boot moment when the second holder is created or, for a one-video list, when
        // the first is; e.g. size 1 with createdCount 1 triggers it.
        if (createdCount == 2 || (videos != null && videos.size() < 2 && createdCount == videos.size())) { //两个或者没两个
            PerformanceMonitor.recordBootMoment(PerformanceMonitor.BootMoment.DRAW_SERIES_CARD_END);
        }

        return holder;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // A null observer is dropped here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Looks up the views of whichever layout createItemViewHolder inflated, deciding by the same
     * external flags; views the layout lacks stay null, which is why bindItem null-checks each
     * field.
     */
    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView numText;
        ImageView playCountIcon;
        RelativeLayout backgroundLayout;
        ImageView newBadge;
        TextView totalPvText;
        TextView stageText;
        TUrlImageView coverImage;

        public SeriesViewHolder(View convertView) {
            super(convertView);
            numText = null;
            playCountIcon = null;
            totalPvText = null;
            backgroundLayout = null;
            newBadge = null;
            coverImage = null;
            stageText = null;
            if (DetailHolder.getInstance().isExternalVideo() || DetailDataStore.mSeriesVideoDataInfo.isExternal) {
                mTitle = (TextView) convertView.findViewById(R.id.title);
            } else {
                playCountIcon = (ImageView) convertView.findViewById(R.id.bofangliang);
                coverImage = (TUrlImageView) convertView.findViewById(R.id.img);
                backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.bg);
                stageText = (TextView) convertView.findViewById(R.id.videostage);

                numText = (TextView) convertView.findViewById(R.id.num);

                newBadge = (ImageView) convertView.findViewById(R.id.isnew);

                // totalPvText stays null when the layout has no total_pv view.
                if (convertView.findViewById(R.id.total_pv) != null) {
                    totalPvText = (TextView) convertView.findViewById(R.id.total_pv);
                }
            }

        }
    }

}
