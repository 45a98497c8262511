// Stand-in for the Baichuan trade container: hears its events (2: the container is ready).
package com.alibaba.sdk.trade.container;

public interface AlibcContainerEventListener {
    void onEvent(int code, Object data);
}
