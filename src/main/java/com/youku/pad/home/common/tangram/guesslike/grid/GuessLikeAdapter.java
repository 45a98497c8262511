/*
 * Binds a list of items into PadBaseViewHolder rows for the grid. setData swaps in a list and
 * refreshes everything, and each bind first sizes the holder from the item's stored dimensions,
 * then fills it.
 */
package com.youku.pad.home.common.tangram.guesslike.grid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.domain.model.DetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 猜你喜欢适配器
 */
public class GuessLikeAdapter extends RecyclerView.Adapter {

    private List<DetailItem> mPadBaseVOList = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PadBaseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public void setData(List<DetailItem> padBaseVOList) {
        // The caller's list is stored as given, not copied; PadGuessLikeTangramView passes a
        // sub-list of its own item list.
        this.mPadBaseVOList = padBaseVOList;
        notifyDataSetChanged();
    }

    public PadBaseViewHolder createItemHolder(ViewGroup viewGroup, final int i) {
        // Every position uses the same layout, and the view type argument is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pad_base_item_layout, null);
        return new PadBaseViewHolder(view);
    }

    public void bindItem(final PadBaseViewHolder padBaseViewHolder, final int i) {
        final DetailItem data = mPadBaseVOList.get(i);
        // Sizing comes before binding, so the holder uses the width and height stamped on the item
        // in setItemData.
        padBaseViewHolder.setSize(data);
        padBaseViewHolder.bindData(data);
    }

    @Override
    public int getItemCount() {
        return mPadBaseVOList.size();
    }
}
