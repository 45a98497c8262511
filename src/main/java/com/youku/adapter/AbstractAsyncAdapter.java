package com.youku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list and grid adapters whose items arrive later from the network: holds the item
 * list that setList replaces (and shows), and the inflater for the item views.
 */
public abstract class AbstractAsyncAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    protected List<T> list = new ArrayList<T>();

    public AbstractAsyncAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void clearList() {
        list = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
