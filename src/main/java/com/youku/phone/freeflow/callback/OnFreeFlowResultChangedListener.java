package com.youku.phone.freeflow.callback;

public interface OnFreeFlowResultChangedListener {
    void onFreeFlowResultChanged();
}
