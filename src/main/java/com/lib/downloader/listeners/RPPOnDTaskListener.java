package com.lib.downloader.listeners;

import com.lib.downloader.info.RPPDTaskInfo;

/**
 * Told how a running task goes: size changes, state changes, completion and errors.
 */
public interface RPPOnDTaskListener {
    void onDTaskDSizeChanged(RPPDTaskInfo info, float curSize, float totalSize);

    void onDTaskStateChanged(RPPDTaskInfo info);

    boolean onDTaskCompleted(RPPDTaskInfo info);

    boolean onDTaskErrored(RPPDTaskInfo info);
}
