package com.lib.downloader.listeners;

import com.lib.downloader.info.RPPDTaskInfo;

import java.util.List;

/**
 * Told when tasks are added to or removed from the task list. Return true to stop the event
 * going to further listeners.
 */
public interface RPPOnDTaskChangedListener {
    /** type 2: a wifi-only task */
    boolean onDTaskAdded(RPPDTaskInfo info, int type);

    boolean onDTaskDeleted(RPPDTaskInfo info, int type);

    boolean onDTaskListAdded(List<RPPDTaskInfo> added, List<RPPDTaskInfo> all);

    boolean onDTaskListDeleted(List<RPPDTaskInfo> deleted, int type);

    void onDTaskInfoChanged(RPPDTaskInfo info);
}
