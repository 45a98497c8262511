/*
 * Ignores emitted values and completion and only prints the stack trace of an error, so a failed
 * stream is at least logged.
 */
package com.youku.pad.planet.list.data;

/**
 * 默认的Subscriber，仅做打印错误日志相关处理
 */

public class DefaultCommentSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber<T> {


    @Override
    public void onNext(T items) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
