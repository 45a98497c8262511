package com.youku.pad.widget.adapter;

/**
 * An item of an adapter list, bound to a {@link BaseHolderView}.
 */
public interface IAdapterData {
}
