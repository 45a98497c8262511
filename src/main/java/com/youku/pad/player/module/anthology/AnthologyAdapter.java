/*
 * RecyclerView adapter for the grid of episode numbers. setData replaces the list,
 * createItemHolder inflates cells and records a startup performance moment, and bindItem fills in
 * each cell. Binding shows the stage label, highlights the current video, sizes and picks the
 * badge, and routes clicks to the listener with the item's position. When not expanded, the cell
 * at position 199 becomes a "更多" cell that opens the full anthology page instead. A single
 * layoutParams field is shared across binds, so each bind must set every width it relies on.
 */
package com.youku.pad.player.module.anthology;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.phone.detail.PerformanceMonitor;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分集的adapter
 * 通过布局 R.layout.player_anthology_item 这里个可以直接更改
 *
 */
public class AnthologyAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount is 0 before setData. setData stores the given list itself
     * rather than a copy.
     */
    private List<SeriesVideo> videos = new ArrayList<>();
    private Context mContext;
    /**
     * The four-argument constructor overrides this default layout.
     */
    private int mLayoutRes = R.layout.player_anthology_item;
    /**
     * When false, position 199 is drawn as the "more" cell.
     */
    private boolean expanded;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Holds the badge params of the most recently bound holder, matched by reference against each
     * holder's own params.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public AnthologyAdapter(Context context, boolean expanded, AdapterView.OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.expanded = expanded;
        this.onItemClickListener = onItemClickListener;
    }

    public AnthologyAdapter(Context context, boolean expanded, AdapterView.OnItemClickListener onItemClickListener, int layoutRes) {
        this.mContext = context;
        this.expanded = expanded;
        this.onItemClickListener = onItemClickListener;
        this.mLayoutRes = layoutRes;
    }

    private int createdCount;

    public AnthologyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the item root's layout_ attributes, so RecyclerView
        // gives the cell default params.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
        AnthologyViewHolder holder = new AnthologyViewHolder(itemView);
        createdCount++;
        // createdCount counts holders over the adapter's lifetime. The moment is recorded when the
        // fifth holder is made, or, for lists shorter than 5, when the count reaches the list
        // size. For example, with 3 videos it fires on the third holder, and with 0 videos it
        // never fires.
        if (createdCount == 5 || (videos != null && videos.size() < 5 && createdCount == videos.size())) {
            PerformanceMonitor.recordBootMoment(PerformanceMonitor.BootMoment.DRAW_SERIES_CARD_END);
        }
        return holder;
    }


    public void bindItem(final AnthologyViewHolder holder, final int position) {

        // getItemCount is not changed, so this cell appears only when the list has at least 200
        // items, and it takes the place of the 200th video. Returning early skips the badge setup
        // and the analytics report.
        if (!expanded && position == 199) {
            holder.numText.setText("更多");
            holder.numText.setTextColor(0xff666666);
            holder.numText.setSelected(false);
            holder.trailerImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the card's title row, the "more" cell opens the full anthology.
                    Nav.from(mContext).toUri("youkuhd://player/video_half_anthology");
                }
            });
            return;
        }
        // Restores the badge that a previous "more" bind may have hidden.
        holder.trailerImage.setVisibility(View.VISIBLE);

        SeriesVideo video = videos.get(position);

        // The text color and selected state set below overwrite those left by a "more" bind on the
        // same holder.
        holder.numText.setText(video.getShow_videostage());

        // Highlights the item whose id matches the current video. DetailDataStore.detailVideoInfo
        // must be non-null.
        if (video.videoId != null && video.videoId.equals(DetailDataStore.detailVideoInfo.videoId)){
            holder.numText.setTextColor(0xff2692ff);
            holder.numText.setSelected(true);
        } else {
            holder.numText.setTextColor(0xffffffff);
            holder.numText.setSelected(false);
        }


        // Each badge view keeps its own LayoutParams. The height is set when a holder's params are
        // taken.
        if (layoutParams != holder.trailerImage.getLayoutParams()) {
            layoutParams = (RelativeLayout.LayoutParams) holder.trailerImage.getLayoutParams();
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_width_core);
        }

        // Width is reset on every bind because the isPaid branch widens the params. Without
        // this reset, a rebound badge would stay wide.
        layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_width_core);

        // Anchors the badge to the parent's right edge and to the right edge of the number text.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.num);
        holder.trailerImage.setLayoutParams(layoutParams);


        // Badge precedence here runs trailer, member (isPay), new, paid, VIP trailer, then none.
        // For example, a video that is both is_trailer and isPaid shows the trailer badge.
        if (video.is_trailer) {
            holder.trailerImage.setImageResource(R.drawable.player_series_trailer_core);
        } else if (video.isPay()) {
            holder.trailerImage.setImageResource(R.drawable.player_series_vip_core);
        } else if (video.is_new) {
            holder.trailerImage.setImageResource(R.drawable.player_series_new_core);
        } else if (video.isPaid) {
            holder.trailerImage.setImageResource(R.drawable.detail_base_series_small_is_paid);
            // Only the paid badge uses the wider dimension. The reset above brings it back to
            // normal width on the next bind.
            layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.detail_base_series_item_trailer_img_width_core2);
            holder.trailerImage.setLayoutParams(layoutParams);
        } else if (video.isVipTrailer) {
            holder.trailerImage.setImageResource(R.drawable.detail_base_series_small_is_vip_trailer);
        } else {
            holder.trailerImage.setImageResource(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The click uses the position captured at bind time and passes null views with
                    // id 0, so the listener can rely only on the position.
                    onItemClickListener.onItemClick(null, null, position, 0);
                }
            }
        });

        // Runs on every bind of a video cell, so a cell that is rebound is reported again.
        PlayerAnalytics.reportAnthologyShow(video.videoId, video.showId, position);
    }

    public void setData(ArrayList<SeriesVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the cell's child views once, when the holder is created.
     */
    public static class AnthologyViewHolder extends RecyclerView.ViewHolder {

        TextView numText;
        ImageView trailerImage;
        ImageView playIcon;
        ImageView downStateImage;

        public AnthologyViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.num);
            trailerImage = (ImageView) itemView.findViewById(R.id.series_item_trailer_img);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            downStateImage = (ImageView) itemView.findViewById(R.id.series_item_down_states_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only ever receives holders from onCreateViewHolder, so the cast to
        // AnthologyViewHolder holds.
        bindItem((AnthologyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
