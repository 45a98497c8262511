/*
 * Shows a row of selectable channel names, one OptionItem per cell, and keeps a single selected
 * index. setChannels takes the starting selection from the first item flagged mIsChecked. Each
 * bind paints the selected cell with the accent colour and a visible indicator, and paints the
 * others white with the indicator gone. A click on an unselected cell reports its item through
 * RankItemCallback, moves the index and rebinds every cell, so the selection lives only in this
 * adapter.
 */
package com.youku.pad.home.common.tangram.page.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.domain.model.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class HomeRankChannelAdapter extends RecyclerView.Adapter {
    private RankItemCallback itemCallback;
    private List<OptionItem> channels = new ArrayList<>();
    /**
     * Index of the selected cell. It starts at 0 and changes only in setChannels or on a click.
     */
    private int mCurrentPosition = 0;

    public void setChannels(List<OptionItem> channels) {
        this.channels = channels;
        // If no item is checked, the loop leaves mCurrentPosition as it was, so the previous
        // selection (0 on first use) is kept. With several checked items the break makes the first
        // one win.
        if (channels != null && channels.size() > 0) {
            for (OptionItem item : channels) {
                if (item.mIsChecked) {
                    mCurrentPosition = channels.indexOf(item);
                    break;
                }
            }
        }
        // Rebinds every cell so the new list and its selection are painted.
        notifyDataSetChanged();
    }

    public void setItemCallback(RankItemCallback callback) {
        this.itemCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        View view = mInflater.inflate(R.layout.rank_channel_filter_item_layout, parent, false);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, and they replace the params
        // the inflated root received from the parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
        ChannelViewHolder holder = new ChannelViewHolder(view);
        holder.mText = (TextView) view.findViewById(R.id.rank_channel_name);
        holder.indicatorView = view.findViewById(R.id.rank_channel_indicator);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    public void bindChannelViewHolder(final ChannelViewHolder holder, final int position) {
        if (position == mCurrentPosition) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.mText.setTextColor(holder.mText.getResources().getColor(R.color.color_a100_c2692FF));
        } else {
            holder.indicatorView.setVisibility(View.GONE);
            holder.mText.setTextColor(holder.mText.getResources().getColor(android.R.color.white));
        }
        final OptionItem item = channels.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(item.key);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, clicks are ignored and the selection never moves.
                if (itemCallback != null) {
                    // Reads the holder's adapter position at click time rather than the bound
                    // position. Clicking the cell that is already selected does nothing.
                    if (mCurrentPosition != holder.getAdapterPosition()) {
                        // The callback runs before the index moves, so mCurrentPosition still
                        // holds the old selection while it runs. The full rebind afterwards
                        // repaints both the old and the new cell.
                        itemCallback.onItemClick(item, v);
                        mCurrentPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list, as setChannels(null) leaves it, counts as empty.
        return channels == null ? 0 : channels.size();
    }


    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;
        private View indicatorView;

        ChannelViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface RankItemCallback {
        void onItemClick(OptionItem item, View view);
    }
}
