package com.youku.phone.freeflow.callback;

public interface NetCallBack {
    void onSuccess(String text);

    void onFail(String errorMsg);
}
