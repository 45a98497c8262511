package com.youku.phone.freeflow.callback;

import com.youku.phone.freeflow.YKFreeFlowResult;

/**
 * 订购关系更新：resultCode 0 为缓存结果，1 为实时结果。
 */
public interface FreeFlowResultUpdateCallBack {
    void onUpdate(int resultCode, String id, YKFreeFlowResult result);
}
