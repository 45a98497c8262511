/*
 * RecyclerView adapter that draws a mixed list by asking a BinderRegistry which view type each
 * item needs, creating a binder for that type per view holder, and letting the binder build and
 * fill the row. The item list belongs to the adapter: flushData replaces its contents, removeItem
 * deletes one entry, and getItems exposes the live list so subclasses can edit it in place and
 * then notify. Each new binder also receives whatever click listener is set at that moment.
 */
package com.youku.planet.input.adapter.nuwa;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 声明 RecyclerView 同时交给 BinderItem 的多样式逻辑。
 */
public class MultiTypeAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList();
    private BinderRegistry binderRegistry;
    /**
     * Weakly held binders keyed by their hash codes, filled as view holders are created.
     */
    private SparseArray<WeakReference<INuwaItemBinder>> binderRefs = new SparseArray<>(20);
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public MultiTypeAdapter(BinderRegistry registry) {
        this.binderRegistry = registry;
    }

    public MultiTypeAdapter() {
        this(new BinderRegistry());
    }

    @Deprecated
    public <T extends INuwaItemBinder>
    void register(@NonNull Class modelClass, @NonNull Class<T> binderClass) {
        binderRegistry.register(modelClass, binderClass);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null result means no constructor could be used; the EmptyItemBinder keeps the row from
        // failing.
        INuwaItemBinder itemViewBinder = binderRegistry.createItemView(parent.getContext(), viewType);
        if (itemViewBinder == null) {
            itemViewBinder = new EmptyItemBinder();
        }

        // The inflater is taken from the first parent's context and reused for all later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = itemViewBinder.onCreateView(null, parent, mInflater);
        final ItemViewHolder vh = new ItemViewHolder(convertView, itemViewBinder);

        binderRefs.put(itemViewBinder.hashCode(), new WeakReference<>(itemViewBinder));
        // Only binders created after setOnClickListener get the listener; earlier binders are not
        // updated.
        if (mOnClickListener != null) {
            itemViewBinder.setOnClickListener(mOnClickListener);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            vh.bindItem(position, getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and items of unregistered classes get type 0 and an empty row.
        return binderRegistry.getItemViewType2(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void flushData(List list) {
        // If the adapter's own list were passed in, the next step would clear it before it was
        // copied back, leaving the list empty; copying it first keeps the contents.
        if (list != null && list == items)
            list = new ArrayList(list);
        if (items != null)
            items.clear();
        if (list != null) {
            if (items == null)
                items = new ArrayList(list);
            else
                items.addAll(list);

        }
        // Any failure while notifying is printed and swallowed; the new data is already in place.
        try {
            notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Object getItem(int index) {
        // Throws for an index outside 0..size-1, as ArrayList does.
        return items.get(index);
    }

    public int getSize() {
        return getItemCount();
    }

    public void removeItem(Object model) {
        if (items != null) {
            // indexOf compares with equals, so the first equal item is removed; an item that is
            // not in the list changes nothing.
            int index = items.indexOf(model);
            if (index >= 0) {
                try {
                    items.remove(index);
                    notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List getItems() {
        return items;
    }
}
