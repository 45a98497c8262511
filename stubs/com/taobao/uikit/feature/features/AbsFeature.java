// Stand-in for the uikit feature views: a piece of behaviour attached to a host view.
package com.taobao.uikit.feature.features;

import android.view.View;

public abstract class AbsFeature<T extends View> {
    private T host;

    public void setHost(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }
}
