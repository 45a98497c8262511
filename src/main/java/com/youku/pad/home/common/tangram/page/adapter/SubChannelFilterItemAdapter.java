/*
 * Displays SelectableOption labels as selectable cells and keeps one selected index. The selected
 * cell gets a selected background with accent text; every other cell gets the normal background
 * with white text. setFilterItems takes the index from the first non-null option flagged
 * mIsChecked. A tap on the text of an unselected cell reports the option through
 * SubChannelFilterCallback, moves the index and rebinds the whole list.
 */
package com.youku.pad.home.common.tangram.page.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.domain.model.SelectableOption;

import java.util.ArrayList;
import java.util.List;

public class SubChannelFilterItemAdapter extends RecyclerView.Adapter {
    private SubChannelFilterCallback callback;
    private List<SelectableOption> mFilterItemVOList = new ArrayList<>();
    /**
     * Selected index. It starts at 0 and changes only in setFilterItems or on a tap.
     */
    private int mCurrentPosition = 0;
    
    public void setFilterItems(List<SelectableOption> filterItemVOList) {
        this.mFilterItemVOList = filterItemVOList;
        // A null list is accepted and shows as empty. Null entries are skipped during the search,
        // and if none is checked the previous index stays.
        if (mFilterItemVOList != null) {
            for (SelectableOption selectableOption : mFilterItemVOList) {
                if (selectableOption != null && selectableOption.mIsChecked) {
                    mCurrentPosition = mFilterItemVOList.indexOf(selectableOption);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setCallback(SubChannelFilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterItemViewHolder(parent, viewType);
    }

    public FilterItemViewHolder createFilterItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        // Inflated against the parent with attachToRoot false, so the layout's own root params
        // apply and are not overridden here.
        View view = mInflater.inflate(R.layout.sub_channel_filter_item_layout, parent, false);
        FilterItemViewHolder holder = new FilterItemViewHolder(view);
        holder.mText = (TextView) view.findViewById(R.id.sub_channel_filter_item_text);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItemViewHolder((FilterItemViewHolder) holder, position);
    }

    public void bindFilterItemViewHolder(final FilterItemViewHolder holder, final int position) {
        // Both the background and the text colour are set in each branch, because recycled holders
        // keep the previous cell's look.
        if (position == mCurrentPosition) {
            holder.mText.setBackgroundResource(R.drawable.home_sub_channel_filter_item_selected);
            holder.mText.setTextColor(holder.mText.getResources().getColor(R.color.color_a100_c2692FF));
        } else {
            holder.mText.setBackgroundResource(R.drawable.home_sub_channel_filter_item_normal);
            holder.mText.setTextColor(holder.mText.getResources().getColor(android.R.color.white));
        }
        final SelectableOption item = mFilterItemVOList.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(item.label);
        // The listener is on the text view, not the whole itemView, so only taps on the text
        // select the cell.
        holder.mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Repeating a tap on the selected cell does nothing, and with no callback set,
                    // taps never move the selection.
                    if (mCurrentPosition != holder.getAdapterPosition()) {
                        // The callback sees the old index, and only after it returns does the
                        // rebind repaint the old and new cells.
                        callback.onItemClick(item, v);
                        mCurrentPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mFilterItemVOList == null ? 0 : mFilterItemVOList.size();
    }

    class FilterItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;

        FilterItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SubChannelFilterCallback {
        void onItemClick(SelectableOption option, View view);
    }
}
