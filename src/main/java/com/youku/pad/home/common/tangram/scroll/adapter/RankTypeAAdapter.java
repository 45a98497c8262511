/*
 * Drives the horizontal row of rank tabs: each ActionLink becomes a text label, and the tab at
 * mCurrentPosition is drawn in the accent colour with its indicator shown, while the other tabs
 * are white with the indicator gone. A click on a different tab first tells the RankItemCallback,
 * then moves the highlight and rebinds every row so the old tab loses it. The owning cell sets the
 * callback once and calls setBusinessList on each bind.
 */
package com.youku.pad.home.common.tangram.scroll.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.domain.model.ActionLink;

import java.util.ArrayList;
import java.util.List;

public class RankTypeAAdapter extends RecyclerView.Adapter{

    private List<ActionLink> businessList = new ArrayList<>();
    private RankItemCallback rankItemCallback;
    /**
     * Index of the highlighted tab. It starts at 0, so the first item is highlighted.
     * setBusinessList puts it back at 0, as the cell selects its first business on each bind.
     */
    private int mCurrentPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRankHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindRankItem((RankTypeViewHolder)viewHolder,i);
    }

    public void setBusinessList(List<ActionLink> businessList){
        // Null becomes an empty list, so getItemCount returns 0 instead of failing.
        this.businessList = businessList != null ? businessList : new ArrayList<ActionLink>();
        mCurrentPosition = 0;
        notifyDataSetChanged();
    }

    public void setRankItemCallback(RankItemCallback rankItemCallback){
        this.rankItemCallback = rankItemCallback;
    }

    @Override
    public int getItemCount() {
        return businessList.size();
    }

    public RankTypeViewHolder createRankHolder(ViewGroup parent, int i) {
        RankTypeViewHolder holder;
        View itemView=LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rank_type_a_filter_item_layout, parent, false);
        holder=new RankTypeViewHolder(itemView);
        holder.mText = (TextView) itemView.findViewById(R.id.rank_name_item);
        holder.indicatorView = itemView.findViewById(R.id.rank_name_indicator);
        return holder;
    }

    public void bindRankItem(final RankTypeViewHolder holder, int position) {
        // Both branches set colour and indicator, since a recycled holder may still carry the
        // state of the tab it showed before.
        if(position == mCurrentPosition){
            holder.mText.setTextColor(holder.mText.getResources().getColor(R.color.color_a100_c2692FF));
            holder.indicatorView.setVisibility(View.VISIBLE);
        }else {
            holder.mText.setTextColor(holder.mText.getResources().getColor(android.R.color.white));
            holder.indicatorView.setVisibility(View.GONE);
        }
        final ActionLink item = businessList.get(position);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(item.label);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a callback or on the tab already highlighted, so
                // tapping the current tab does not reload the list below it. The callback runs
                // before mCurrentPosition moves, and notifyDataSetChanged then rebinds all rows
                // because both the old and the new tab change colour.
                if(rankItemCallback!=null){
                    if(mCurrentPosition != holder.getAdapterPosition()){
                        rankItemCallback.onItemClick(item, v);
                        mCurrentPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }

            }
        });
    }

    public interface RankItemCallback {
        void onItemClick(ActionLink item, View view);
    }

    class RankTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;
        private View indicatorView;
        RankTypeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
