/*
 * Feeds a list of DetailItem models into a RecyclerView of inflated pad_scroll_item_layout rows;
 * the scroll cell and the rank cell both hand it their lists through setPadBaseVOList. Each bind
 * sizes and fills a PadBaseViewHolder and, when the item carries report info, tracks an exposure
 * for it.
 */
package com.youku.pad.home.common.tangram.scroll.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.DetailItem;

import java.util.ArrayList;
import java.util.List;

public class PadScgScrollItemAdapter extends RecyclerView.Adapter{

    private List<DetailItem> mPadBaseVOList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindPadBaseItem((PadBaseViewHolder)viewHolder,i);
    }

    public void setPadBaseVOList(List<DetailItem> PadBaseVOList){
        // A null list becomes an empty one, so getItemCount and bindPadBaseItem never touch null;
        // the rank cell relies on this when its map has no list for the chosen tab.
        this.mPadBaseVOList = PadBaseVOList != null ? PadBaseVOList : new ArrayList<DetailItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPadBaseVOList.size();
    }

    public PadBaseViewHolder createItemHolder(ViewGroup parent, int i) {
        PadBaseViewHolder holder;
        View itemView=LayoutInflater.from(parent.getContext()).
                inflate(R.layout.pad_scroll_item_layout, null);
        holder=new PadBaseViewHolder(itemView);
        return holder;
    }

    public void bindPadBaseItem(PadBaseViewHolder holder, int position) {
        DetailItem PadBaseVO = mPadBaseVOList.get(position);
        holder.setSize(PadBaseVO);
        holder.bindData(PadBaseVO);
        // Exposure is tracked on every bind, so an item recycled back into view is reported again;
        // items without an action or without report info skip the call.
        if(PadBaseVO.mActionVO != null && PadBaseVO.mActionVO.reportInfo != null){
            JumpHelper.trackPageExposure(holder.itemView.getContext(), PadBaseVO.mActionVO.reportInfo);
        }
    }
}
