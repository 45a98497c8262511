package com.youku.danmaku.base;

/**
 * A danmaku view that is driven by its presenter.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
