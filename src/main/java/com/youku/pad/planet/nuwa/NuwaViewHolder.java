/*
 * Holds one binder and forwards each bind to it with the item view and its current parent, which
 * is null while the view is detached.
 */
package com.youku.pad.planet.nuwa;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NuwaViewHolder<T> extends RecyclerView.ViewHolder {
    private INuwaItemBinder<T> binder;

    public NuwaViewHolder(View itemView, INuwaItemBinder<T> binder) {
        super(itemView);
        this.binder = binder;
    }

    public void bind(int position, T entity) {
        binder.onBindView(position, itemView, (ViewGroup) itemView.getParent(), entity);
    }
}
