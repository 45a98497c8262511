/*
 * Holds the shared DanmakuBaseContext that subclasses read their request parameters from.
 */
package com.youku.danmaku.requesthelper;

import com.youku.danmaku.base.DanmakuBaseContext;

public abstract class BaseRequestHelper {
    public DanmakuBaseContext mBaseContext;

    /**
     * Most subclasses dereference mBaseContext without a null check, so call this before their
     * request methods.
     */
    public void setBaseContext(DanmakuBaseContext aBaseContext) {
        this.mBaseContext = aBaseContext;
    }
}
