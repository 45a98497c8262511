package com.youku.oneplayer.view;

/**
 * The view side of a plugin's view contract: it is handed the presenter that drives it, and the
 * plugin shows, hides and inflates it (LazyInflatedView gives these).
 */
public interface BaseView<P extends BasePresenter> {
    void setPresenter(P presenter);

    void show();

    void hide();

    void inflate();

    boolean isInflated();

    android.view.View getView();
}
