/*
 * Receives a presenter's loaded data, or null, plus the HTTP response.
 */
package com.youku.vic.presenter.view;

import com.youku.vic.container.adapters.model.HttpResponse;

public interface VICPresenterView<T> {
    public void onLoadComplete(T data, HttpResponse response);
}
