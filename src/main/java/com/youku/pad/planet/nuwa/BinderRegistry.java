/*
 * Maps item data classes to binder classes and assigns a RecyclerView view type to each one. Each
 * newly registered data class takes the next value from a counter and is stored in two maps. One
 * map is looked up by the item's runtime class name (getViewType), the other by view type
 * (getBinderClass, which the reflective factory uses). Null items, unregistered classes and
 * unknown view types all fall back to DEFAULT_INFO. destory clears the factory caches and both
 * maps, so data classes must be registered again before their binders are used.
 */
package com.youku.pad.planet.nuwa;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BinderRegistry {

    /**
     * Its view type 0 never collides with a registered type, because the counter's first result is
     * 1.
     */
    public static final ItemBindingInfo DEFAULT_INFO = new ItemBindingInfo(PlaceholderItem.class, EmptyItemBinder.class, 0);
    /**
     * Starts at 0 so registrations receive view types 1, 2, 3 and so on, in order.
     */
    private AtomicInteger nextViewType = new AtomicInteger(0);

    /**
     * Keyed by Class.getName(), so an item matches only its exact class, never a superclass or an
     * interface it implements.
     */
    private HashMap<String, ItemBindingInfo> infoByClassName;
    private HashMap<Integer, ItemBindingInfo> infoByViewType;

    private ItemViewFactory itemViewFactory;

    public BinderRegistry(int initialCapacity) {
        infoByClassName = new LinkedHashMap<>(initialCapacity);
        infoByViewType = new LinkedHashMap<>(initialCapacity);
        itemViewFactory = new ReflectItemViewFactory(this);
    }

    public BinderRegistry() {
        this(10);
    }

    public void destory() {
        itemViewFactory.destory();
        infoByClassName.clear();
        infoByViewType.clear();
    }


    public <T extends INuwaItemBinder> void register(Class dataClass, Class<T> binderClass) {
        if (binderClass == null) {
            return;
        }

        String className = dataClass.getName();
        ItemBindingInfo old = infoByClassName.get(className);
        // Registering the same data class a second time is ignored, and the first binder and view
        // type are kept.
        if (old == null) {

            ItemBindingInfo info = new ItemBindingInfo(dataClass, binderClass);
            int viewType = nextViewType.incrementAndGet();
            info.setItemViewType(viewType);
            infoByViewType.put(viewType, info);
            infoByClassName.put(className, info);
        }
    }

    public int getViewType(Object item) {
        boolean isWeex = (item != null && item.toString().contains("wh_weex=true")) ? true : false;
        if (isWeex) {
            return findInfo(item).getItemViewType();
        }
        ItemBindingInfo bindingInfo = findInfo(item);
        return bindingInfo.getItemViewType();
    }

    public Class<? extends INuwaItemBinder> getBinderClass(int viewType) {
        ItemBindingInfo info = infoByViewType.get(viewType);
        if (info == null) {
            info = DEFAULT_INFO;
        }
        return info.getBinderClass();
    }

    private ItemBindingInfo findInfo(Object item) {
        ItemBindingInfo info = null;
        if (item != null) {
            info = infoByClassName.get(item.getClass().getName());
        }
        if (info == null) {
            info = DEFAULT_INFO;
        }

        return info;
    }

    public INuwaItemBinder createItemView(Context context, int viewType) {
        return itemViewFactory.createItemView(context, viewType);
    }
}
