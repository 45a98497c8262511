/*
 * Extends the multi-type adapter so dragged and swiped rows reorder or delete entries in the
 * adapter's own item list. Each event goes first to an optional outer ItemTouchHelperAdapter, and
 * then the list is changed.
 */
package com.youku.planet.input.adapter;

import com.youku.planet.input.adapter.nuwa.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragItemAdapter extends MultiTypeAdapter implements ItemTouchHelperAdapter {
    private ItemTouchHelperAdapter listener;

    private List items2 = new ArrayList();

    public void setTouchAdapter(ItemTouchHelperAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onItemMoveFinish() {
        this.notifyDataSetChanged();

        if (listener != null)
            listener.onItemMoveFinish();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (listener != null)
            listener.onItemMove(fromPosition, toPosition);

        // getItems returns the adapter's backing list itself, so the swap reorders the displayed
        // data directly; a move from 2 to 3 exchanges those two entries.
        items2 = getItems();
        Collections.swap(items2, fromPosition, toPosition);
        this.notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        if (listener != null)
            listener.onItemDismiss(position);

        items2 = getItems();
        items2.remove(position);
        this.notifyItemRemoved(position);
    }
}
