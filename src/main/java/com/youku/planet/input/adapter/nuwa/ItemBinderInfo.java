/*
 * Holds one registry entry: the item class, the binder class that draws it, and its view type. The
 * two-argument constructor leaves the type at 0 until setItemViewType assigns one, which
 * BinderRegistry does before it stores the entry.
 */
package com.youku.planet.input.adapter.nuwa;

final class ItemBinderInfo {
    private int mItemViewType;
    private Class<? extends INuwaItemBinder> binderClass;
    private Class<?> itemClass;

    public ItemBinderInfo(Class<?> itemData, Class<? extends INuwaItemBinder> itemViewClass) {
        this.itemClass = itemData;
        this.binderClass = itemViewClass;
    }

    public ItemBinderInfo(Class<?> itemData, Class<? extends INuwaItemBinder> itemViewClass,
                          int viewType) {
        this.binderClass = itemViewClass;
        this.mItemViewType = viewType;
        this.itemClass = itemData;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int mItemViewType) {
        this.mItemViewType = mItemViewType;
    }

    public Class<? extends INuwaItemBinder> getBinderClass() {
        return binderClass;
    }
}
