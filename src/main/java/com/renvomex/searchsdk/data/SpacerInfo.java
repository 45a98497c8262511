/*
 * Marks a spacer row between result lists through its fixed view type.
 */
package com.renvomex.searchsdk.data;

/**
 * 列表之间的间隔View
 */
public class SpacerInfo extends SearchResultDataInfo {
    public SpacerInfo() {
        mItemViewType = 200004;
    }
}
