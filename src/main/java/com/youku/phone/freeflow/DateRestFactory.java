/*
 * Lazily created singleton that relays a free-flow result to one registered RestUpdateListener.
 * dispatchResult picks the callback by restType: 1 goes to onUpdate and any other value goes to
 * onCache. Both callbacks are keyed by the result's freeflowId. Calling setRestUpdateListener
 * again replaces the earlier listener.
 */
package com.youku.phone.freeflow;

/**
 * 初始化免流,更新和外部回调工厂
 */
public class DateRestFactory {

    private RestUpdateListener restUpdateListener;
    private static DateRestFactory instance;

    private DateRestFactory() {
    }

    /**
     * 单例提供
     */
    public static DateRestFactory getInstance() {
        if (instance == null) {
            instance = new DateRestFactory();
        }
        return instance;
    }

    /**
     * 回调最终结果给第三方
     */
    public void dispatchResult(YKFreeFlowResult yKFreeFlowResult, int restType) {
        if (restUpdateListener != null) {
            // Results dispatched before a listener is set are dropped, not queued.
            if (1 == restType) {
                restUpdateListener.onUpdate(yKFreeFlowResult.freeflowId, yKFreeFlowResult);
            } else {
                restUpdateListener.onCache(yKFreeFlowResult.freeflowId, yKFreeFlowResult);
            }
        }
    }


    /**
     * 接受调用者的事件
     */
    public void setRestUpdateListener(RestUpdateListener restUpdateListener) {
        this.restUpdateListener = restUpdateListener;
    }

    /**
     * 更新与缓存事件分发
     */
    interface RestUpdateListener {
        void onUpdate(String freeFlowId, YKFreeFlowResult yKFreeFlowResult);

        void onCache(String freeFlowId, YKFreeFlowResult yKFreeFlowResult);
    }
}
