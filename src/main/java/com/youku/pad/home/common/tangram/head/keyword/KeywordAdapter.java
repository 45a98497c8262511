/*
 * Adapter for the header's keyword row. It holds a list of TextLink items, inflates one text view
 * per item, and on tap passes that item's action to JumpHelper. HeadTangramView replaces the whole
 * list through setItems on each bind.
 */
package com.youku.pad.home.common.tangram.head.keyword;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.domain.model.TextLink;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 before the first setItems.
     */
    private List<TextLink> items = new ArrayList<TextLink>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns KeywordViewHolder instances.
        bindKeywordViewHolder((KeywordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list reference as is and redraws every row, so later changes the caller
     * makes to that list show up on the next bind.
     */
    public void setItems(List<TextLink> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;

        KeywordViewHolder(View itemView) {
            super(itemView);
        }
    }

    public KeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_keyword_item_layout, null);
        KeywordViewHolder holder = new KeywordViewHolder(view);
        holder.mText = (TextView) view.findViewById(R.id.title_keyword_item);
        return holder;
    }

    public void bindKeywordViewHolder(final KeywordViewHolder holder, int position) {
        final TextLink textLink = items.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(textLink.mText);
        // A fresh listener is set on every bind and captures this position's TextLink, so a
        // recycled holder never fires the action of the item it showed before.
        holder.mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.dispatchJump(holder.mText.getContext(), textLink.mActionVO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
