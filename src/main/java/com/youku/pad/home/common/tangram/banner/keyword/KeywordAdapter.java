/*
 * Backs a RecyclerView list of keyword ItemCards. setKeywords swaps in a new list and redraws.
 * Each row shows its card's text, takes the card's height when it is positive, and opens the
 * card's action through JumpHelper when the text is tapped. There is only one view type, so every
 * holder is cast to KeywordViewHolder.
 */
package com.youku.pad.home.common.tangram.banner.keyword;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.domain.model.ItemCard;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 before setKeywords. setKeywords stores the caller's list
     * itself rather than a copy, and that list must not be null.
     */
    private List<ItemCard> keywords = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeyword((KeywordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }

    public void setKeywords(List<ItemCard> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public KeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root params are not kept; bindKeyword sets
        // the params itself when a height is given.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_keyword_item_layout, null);
        KeywordViewHolder holder = new KeywordViewHolder(itemView);
        holder.mText = (TextView) itemView.findViewById(R.id.banner_keyword_item);
        return holder;
    }

    public void bindKeyword(final KeywordViewHolder holder, int position) {
        final ItemCard item = keywords.get(position);
        // A height of 0 or below keeps whatever params the view already has.
        if (holder.itemView != null && item.mHeight > 0) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, item.mHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.mText.setText(item.mText);
        // The listener is reset on each bind so a reused holder jumps to its current item, not an
        // earlier one.
        holder.mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.dispatchJump(v.getContext(), item.mActionVO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {

        private TextView mText;

        KeywordViewHolder(View itemView) {
            super(itemView);
        }
    }
}
