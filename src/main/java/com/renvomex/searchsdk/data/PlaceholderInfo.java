/*
 * Empty list entry that carries only a fixed view-type code.
 */
package com.renvomex.searchsdk.data;

/**
 * 占位使用的列表项
 */
public class PlaceholderInfo extends SearchResultDataInfo {

    public PlaceholderInfo() {
        super();
        this.mItemViewType = 200005;
    }
}
