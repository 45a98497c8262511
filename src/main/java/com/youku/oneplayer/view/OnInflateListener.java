package com.youku.oneplayer.view;

/**
 * Told when a lazily inflated view has been inflated.
 */
public interface OnInflateListener {
    void onInflate();
}
