package com.youku.oneplayer.view;

/**
 * The view side of a plugin's view contract: it is handed the presenter that drives it.
 */
public interface BaseView<P extends BasePresenter> {
    void setPresenter(P presenter);
}
