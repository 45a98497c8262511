// Stand-in for the Baichuan trade container: the outcome of a trade component (cart, coupon).
package com.alibaba.sdk.trade.container;

public interface AlibcComponentCallback {
    void onSuccess(Object result);

    void onError(String code, String msg);
}
