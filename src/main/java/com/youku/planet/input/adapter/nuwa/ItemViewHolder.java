/*
 * Keeps the binder that built this row, so each bind passes the position, the row view, its
 * current parent and the item back to that same binder.
 */
package com.youku.planet.input.adapter.nuwa;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    private INuwaItemBinder<T> binder;

    public ItemViewHolder(View itemView, INuwaItemBinder<T> binder) {
        super(itemView);
        this.binder = binder;
    }

    public void bindItem(int position, T item) {
        binder.onBindView(position, itemView, (ViewGroup) itemView.getParent(), item);
    }
}
