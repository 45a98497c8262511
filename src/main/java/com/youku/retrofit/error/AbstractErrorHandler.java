/*
 * Chain of responsibility for NetworkError: handle runs doHandle and, only when it returns false,
 * passes the same error to the successor, stopping at a null successor.
 */
package com.youku.retrofit.error;

import com.youku.retrofit.NetworkError;

public abstract class AbstractErrorHandler {

    private AbstractErrorHandler mSuccessor;


    public AbstractErrorHandler(AbstractErrorHandler mSuccessor) {
        this.mSuccessor = mSuccessor;
    }

    public void handle(NetworkError error) {
        boolean handled = doHandle(error);
        if (!handled && mSuccessor != null) {
            mSuccessor.handle(error);
        }
    }


    /**
     * 返回true表示已经拦截处理
     */
    protected abstract boolean doHandle(NetworkError error);
}
