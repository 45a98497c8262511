package com.youku.planet.input.adapter;

/**
 * 列表条目拖动、侧滑删除的回调。
 **/
public interface ItemTouchHelperAdapter {
    /**
     * 拖动结束时调用。
     */
    void onItemMoveFinish();

    /**
     * 当 Item被 拖拽的时候被调。
     *
     * @param fromPosition 未拖动之前的位置。
     * @param toPosition   当前拖动 item 达到的位置。
     */
    boolean onItemMove(int fromPosition, int toPosition);


    /**
     * 当 Item被 侧滑删除时被调用。
     *
     * @param position 位置。
     */
    void onItemDismiss(int position);

}
