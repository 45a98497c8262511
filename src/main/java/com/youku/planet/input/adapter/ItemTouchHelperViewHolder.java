package com.youku.planet.input.adapter;

/**
 * 拖动 Callback 中的回 列表条目 view holder.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Item 点触开始拖动的时候。
     */
    void onItemSelected();


    /**
     * Item 已经停止拖动的时候。
     */
    void onItemClear();

}
