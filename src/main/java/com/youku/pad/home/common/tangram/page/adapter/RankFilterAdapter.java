/*
 * Lists TagItem names as selectable cells and keeps one selected index, which decides the single
 * name painted in the accent colour while the rest stay white. setItems places the selection on
 * the item whose name equals the given tagItem's name. A click on another cell reports its TagItem
 * through RankItemCallback, moves the index and rebinds all cells.
 */
package com.youku.pad.home.common.tangram.page.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.domain.model.TagItem;

import java.util.ArrayList;
import java.util.List;

public class RankFilterAdapter extends RecyclerView.Adapter {
    private RankItemCallback itemCallback;
    private List<TagItem> items = new ArrayList<TagItem>();
    private int mCurrentPosition = 0;

    /**
     * Expects a non-null list, because both this loop and getItemCount read it without a null
     * check.
     */
    public void setItems(List<TagItem> items, TagItem tagItem) {
        this.items = items;
        if (tagItem != null) {
            // There is no break, so scanning continues after a match. An empty name, a null
            // tagItem or a name with no match keeps the previous index.
            for (TagItem item : items) {
                if (!TextUtils.isEmpty(tagItem.name) && tagItem.name.equals(item.name)) {
                    mCurrentPosition = items.indexOf(item);
                }
            }
        }
        // Rebinds all cells so the new items and the new selection are painted.
        notifyDataSetChanged();
    }

    public void setItemCallback(RankItemCallback callback) {
        this.itemCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNameViewHolder(parent, viewType);
    }

    public NameViewHolder createNameViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        // Inflated without a parent, so the root's layout attributes from the XML are not applied.
        // The next line therefore sets WRAP_CONTENT width and MATCH_PARENT height explicitly.
        View view = mInflater.inflate(R.layout.rank_name_item_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
        NameViewHolder holder = new NameViewHolder(view);
        holder.mText = (TextView) view.findViewById(R.id.rank_name_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNameViewHolder((NameViewHolder) holder, position);
    }

    public void bindNameViewHolder(final NameViewHolder holder, final int position) {
        if (position == mCurrentPosition) {
            holder.mText.setTextColor(holder.mText.getResources().getColor(R.color.color_a100_c2692FF));
        } else {
            holder.mText.setTextColor(holder.mText.getResources().getColor(android.R.color.white));
        }
        final TagItem item = items.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click changes nothing unless a callback is set and the clicked cell is not
                // already selected.
                if (itemCallback != null) {
                    if (mCurrentPosition != holder.getAdapterPosition()) {
                        // The callback runs while the old index is still stored. The rebind that
                        // follows repaints the old cell and the new one.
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
        return items.size();
    }

    class NameViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;

        NameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface RankItemCallback {
        void onItemClick(TagItem item, View view);
    }
}
