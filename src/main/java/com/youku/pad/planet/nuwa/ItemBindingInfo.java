/*
 * Holds one registration: the data class, its binder class and its view type. The two-argument
 * constructor leaves the view type at 0 until BinderRegistry assigns one through setItemViewType.
 * The three-argument form sets the view type directly, as DEFAULT_INFO does.
 */
package com.youku.pad.planet.nuwa;

final class ItemBindingInfo {
    private Class<?> dataClass;
    private Class<? extends INuwaItemBinder> binderClass;
    private int mItemViewType;

    public ItemBindingInfo(Class<?> dataClass, Class<? extends INuwaItemBinder> binderClass) {
        this.dataClass = dataClass;
        this.binderClass = binderClass;
    }

    public ItemBindingInfo(Class<?> dataClass, Class<? extends INuwaItemBinder> binderClass, int itemViewType) {
        this.binderClass = binderClass;
        this.mItemViewType = itemViewType;
        this.dataClass = dataClass;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.mItemViewType = itemViewType;
    }

    public Class<? extends INuwaItemBinder> getBinderClass() {
        return binderClass;
    }

}
