package com.youku.oneplayer.view;

/**
 * The presenter side of a plugin's view contract.
 */
public interface BasePresenter<V> {
}
