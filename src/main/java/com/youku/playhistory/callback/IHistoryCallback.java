/*
 * Receives PlayHistory results: a value on success, or a code and message.
 */
package com.youku.playhistory.callback;

/**
 * sdk执行逻辑结束后，通过此callback将结果回调回去
 *
 */
public interface IHistoryCallback<T> {
    void onSuccess(T success);

    void onFailure(String retCode, String retMsg);
}
