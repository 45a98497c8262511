package com.lib.downloader.manager;

import com.lib.downloader.info.RPPDTaskInfo;
import com.lib.downloader.listeners.RPPOnDTaskChangedListener;
import com.lib.downloader.listeners.RPPOnDTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The task list and the listeners that hear of its changes and of each task's progress.
 */
public class RPPDTaskInfoManager {
    private static final RPPDTaskInfoManager INSTANCE = new RPPDTaskInfoManager();
    private final List<RPPDTaskInfo> tasks = new CopyOnWriteArrayList<>();
    private final List<RPPOnDTaskChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private final List<RPPOnDTaskListener> taskListeners = new CopyOnWriteArrayList<>();

    public static RPPDTaskInfoManager getInstance() {
        return INSTANCE;
    }

    public void registerWholeDTaskChangedListener(RPPOnDTaskChangedListener listener) {
        if (!changedListeners.contains(listener)) {
            changedListeners.add(listener);
        }
    }

    /** type: which tasks the listener follows (5: all of them) */
    public void registerDTaskListener(int type, RPPOnDTaskListener listener) {
        if (!taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public RPPDTaskInfo getDTaskInfoByUniqueId(long uniqueId) {
        for (RPPDTaskInfo task : tasks) {
            if (task.getUniqueId() == uniqueId) {
                return task;
            }
        }
        return null;
    }

    /** key "d_url": the tasks downloading that url */
    public List<RPPDTaskInfo> getDTaskInfoListByValue(String key, String value) {
        List<RPPDTaskInfo> list = new ArrayList<>();
        if ("d_url".equals(key)) {
            for (RPPDTaskInfo task : tasks) {
                if (value != null && value.equals(task.getDUrl())) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    void add(RPPDTaskInfo task) {
        tasks.add(task);
        for (RPPOnDTaskChangedListener l : changedListeners) {
            if (l.onDTaskAdded(task, task.isWifiOnly() ? 2 : 1)) {
                break;
            }
        }
    }

    void remove(RPPDTaskInfo task) {
        tasks.remove(task);
        for (RPPOnDTaskChangedListener l : changedListeners) {
            if (l.onDTaskDeleted(task, 1)) {
                break;
            }
        }
    }

    void notifySize(RPPDTaskInfo task) {
        for (RPPOnDTaskListener l : taskListeners) {
            l.onDTaskDSizeChanged(task, task.getCurSize(), task.getTotalSize());
        }
    }

    void notifyState(RPPDTaskInfo task) {
        for (RPPOnDTaskListener l : taskListeners) {
            l.onDTaskStateChanged(task);
            if (task.getState() == RPPDTaskInfo.STATE_COMPLETED) {
                l.onDTaskCompleted(task);
            } else if (task.getState() == RPPDTaskInfo.STATE_ERROR) {
                l.onDTaskErrored(task);
            }
        }
    }
}
