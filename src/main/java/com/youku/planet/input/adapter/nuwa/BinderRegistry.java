/*
 * Maps item classes to binder classes and gives each registered pair a view type, so an adapter
 * can ask which type an item needs and then build a binder for that type. Two maps, filled
 * together in register, serve the two lookups: by item class name when typing items, and by view
 * type when creating views. Unregistered classes and null items fall back to defaultInfo, whose
 * type 0 resolves to EmptyItemBinder.
 */
package com.youku.planet.input.adapter.nuwa;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BinderRegistry {
    /**
     * Shared fallback entry: view type 0 with an EmptyItemBinder that draws a blank view.
     */
    public static final ItemBinderInfo defaultInfo = new ItemBinderInfo(NuwaConstants.class, EmptyItemBinder.class, 0);
    //根据类名
    private HashMap<String, ItemBinderInfo> binderInfosByName;
    //根据视图类型
    private HashMap<Integer, ItemBinderInfo> binderInfosByType;

    /**
     * View types are handed out from 1 in registration order; 0 is the default.
     */
    private AtomicInteger viewTypeCounter = new AtomicInteger(0);

    private ItemViewFactory itemViewFactory;

    public BinderRegistry(int size) {
        binderInfosByName = new LinkedHashMap<>(size);
        binderInfosByType = new LinkedHashMap<>(size);


        // The factory reads binder classes back from this registry by view type.
        itemViewFactory = new ReflectItemViewFactory(this);
    }

    public BinderRegistry() {
        this(10);
    }


    /**
     * A null binderClass is ignored. Keys are exact class names, so a second registration for the
     * same item class keeps the first binder and type, and a subclass of a registered class is not
     * matched.
     */
    public <T extends INuwaItemBinder> void register(Class itemClass, Class<T> binderClass) {
        if (binderClass != null) {
            String key = itemClass.getName();
            ItemBinderInfo info = binderInfosByName.get(key);
            //保证只注册一次
            if (info == null) {
                info = new ItemBinderInfo(itemClass, binderClass);
                int value = viewTypeCounter.incrementAndGet();
                info.setItemViewType(value);
                binderInfosByType.put(value, info);
                binderInfosByName.put(key, info);
            }
        }
    }

    public int getItemViewType2(Object item) {
        ItemBinderInfo info = findBinderInfo(item);
        return info.getItemViewType();
    }

    public Class<? extends INuwaItemBinder> getBinderClass(int itemViewType) {
        ItemBinderInfo info = binderInfosByType.get(itemViewType);
        if (info == null) {
            info = defaultInfo;
        }
        return info.getBinderClass();
    }

    private ItemBinderInfo findBinderInfo(Object item) {
        ItemBinderInfo info;
        if (item == null) {
            info = defaultInfo;
        } else {
            info = binderInfosByName.get(item.getClass().getName());
            if (info == null) {
                info = defaultInfo;
            }
        }
        return info;
    }

    public INuwaItemBinder createItemView(Context context, int itemViewType) {
        return itemViewFactory.createItemView(context, itemViewType);
    }
}
