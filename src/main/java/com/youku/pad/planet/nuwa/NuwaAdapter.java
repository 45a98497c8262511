/*
 * RecyclerView adapter that renders a mixed list by handing each item to a binder chosen by the
 * item's data class. getItemViewType asks the BinderRegistry for a view type, onCreateViewHolder
 * asks the registry's factory for a new binder of that type, and NuwaViewHolder forwards binding
 * to that binder. Every created binder is also held weakly in liveBinders, so the page lifecycle
 * callbacks reach the binders that are still reachable. onDestroy ends this relay and clears the
 * registry, after which every item maps to the empty binder until binders are registered again.
 */
package com.youku.pad.planet.nuwa;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.framework.paging.IPageLifecycle;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NuwaAdapter extends RecyclerView.Adapter implements IPageLifecycle {
    private List items;
    private BinderRegistry registry;
    private LayoutInflater mInflater;
    /**
     * Keyed by the binder's hashCode and holding weak references, so binders that RecyclerView
     * drops can be collected. Entries whose references were cleared stay in the array until
     * onDestroy.
     */
    private SparseArray<WeakReference<INuwaItemBinder>> liveBinders;
    private View.OnClickListener mOnClickListener;

    public NuwaAdapter() {
        this(new BinderRegistry());
    }

    public NuwaAdapter(BinderRegistry registry) {
        this.items = new ArrayList();
        liveBinders = new SparseArray<>(20);
        this.registry = registry;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Register a data type and its corresponding data binder.
     *
     * @param binderClass not null
     */
    public <T extends INuwaItemBinder> void register(@NonNull Class<T> binderClass) {
        // The direct superclass of binderClass must be a parameterized type, and its first type
        // argument becomes the data class. A binder declared as extending Base<Foo> registers Foo.
        // A binder whose superclass is not parameterized fails this cast with a
        // ClassCastException.
        Type genricType = ((ParameterizedType) binderClass.getGenericSuperclass()).getActualTypeArguments()[0];
        registry.register((Class) genricType, binderClass);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to EmptyItemBinder when the factory could not construct a binder, so a holder
        // is always returned.
        INuwaItemBinder binder = registry.createItemView(parent.getContext(), viewType);
        if (binder == null) {
            binder = new EmptyItemBinder();
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        View view = binder.onCreateView(null, parent, mInflater);
        NuwaViewHolder holder = new NuwaViewHolder(view, binder);
        liveBinders.put(binder.hashCode(), new WeakReference<>(binder));
        // Only binders created after setOnClickListener receive the listener; binders that already
        // exist keep what they had.
        if (mOnClickListener != null) {
            binder.setOnClickListener(mOnClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NuwaViewHolder) {
            ((NuwaViewHolder) holder).bind(position, getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return registry.getViewType(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCreate() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            // A binder that was garbage collected yields null and is skipped; every lifecycle
            // method below follows the same pattern.
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onCreate();
            }

        }
    }

    @Override
    public void onStart() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onStart();
            }

        }
    }

    @Override
    public void onResume() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onResume();
            }

        }
    }

    @Override
    public void onPause() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onPause();
            }

        }
    }

    @Override
    public void onStop() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onStop();
            }

        }
    }

    @Override
    public void onDestroy() {
        int size = liveBinders.size();
        for (int i = 0; i < size; i++) {
            INuwaItemBinder binder = liveBinders.valueAt(i).get();
            if (binder != null) {
                binder.onDestroy();
            }
        }
        // Clearing after the callbacks keeps later lifecycle calls from reaching these binders
        // again.
        liveBinders.clear();
        registry.destory();
    }

    public void flushData(List list) {

        // When the caller passes the adapter's own list, it is copied first; otherwise
        // items.clear() would also empty the source before addAll.
        if (list != null && list == items) {
            list = new ArrayList(list);
        }
        if (items != null) {
            items.clear();
        }
        if (list != null) {
            if (items == null) {
                items = new ArrayList(list);
            } else {
                items.addAll(list);
            }
        }
        // notifyDataSetChanged throws if called while RecyclerView is computing a layout or
        // scrolling. The error is only printed, and the data change stays in place.
        try {
            notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void appendData(List list) {
        if (items == null) {
            flushData(list);
        } else if (list != null) {
            items.addAll(list);
            try {
                notifyDataSetChanged();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }


    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live backing list, so changes made through it skip any adapter notification.
     */
    public List getItems() {
        return items;
    }
}
