/*
 * Abstract base for free-flow logging: subclasses supply a tag and an initialize step, log sends
 * text through FreeFlowLog.debug under that tag, and markInitialized sets a flag and reports its
 * previous value.
 */
package com.youku.phone.freeflow;

import com.youku.phone.freeflow.utils.FreeFlowLog;

/**
 * 统一log管理
 */
public abstract class FreeFlowLogBase {
    protected boolean enabled = true;
    protected boolean active = false;
    private boolean initialized = false;

    public FreeFlowLogBase() {
    }

    protected abstract void initialize();

    public void log(String str) {
        FreeFlowLog.debug(this.getTag(), str);
    }

    protected abstract String getTag();

    /**
     * Returns false only on the first call, which lets a subclass run its setup once.
     */
    protected boolean markInitialized() {
        boolean old = initialized;
        initialized = true;
        return old;
    }
}
