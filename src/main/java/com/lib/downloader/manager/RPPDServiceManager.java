package com.lib.downloader.manager;

import com.lib.downloader.info.RPPDTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs the download tasks: each started task downloads its url to its local file on a worker
 * thread, reporting sizes and states through RPPDTaskInfoManager. Error code 1: network, 2: file.
 */
public class RPPDServiceManager {
    private static final RPPDServiceManager INSTANCE = new RPPDServiceManager();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();

    public static RPPDServiceManager getInstance() {
        return INSTANCE;
    }

    public void createDTask(RPPDTaskInfo info) {
        RPPDTaskInfoManager.getInstance().add(info);
        startDTask(info.getUniqueId());
    }

    public void startDTask(long id) {
        final RPPDTaskInfo task = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(id);
        if (task == null || running.containsKey(id) || task.getState() == RPPDTaskInfo.STATE_COMPLETED) {
            return;
        }
        final Future<?>[] self = new Future<?>[1];
        FutureTask<Void> ft = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    download(task);
                } finally {
                    running.remove(task.getUniqueId(), self[0]);
                }
            }
        }, null);
        self[0] = ft;
        running.put(id, ft);
        pool.execute(ft);
    }

    public void stopDTask(long id) {
        Future<?> f = running.remove(id);
        if (f != null) {
            f.cancel(true);
        }
        RPPDTaskInfo task = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(id);
        if (task != null && task.getState() != RPPDTaskInfo.STATE_COMPLETED) {
            setState(task, RPPDTaskInfo.STATE_STOPPED);
        }
    }

    public void deleteDTask(long id, boolean deleteFileAndDb) {
        stopDTask(id);
        RPPDTaskInfo task = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(id);
        if (task == null) {
            return;
        }
        if (deleteFileAndDb && task.getLocalPath() != null) {
            new File(task.getLocalPath()).delete();
        }
        task.setState(RPPDTaskInfo.STATE_DELETED);
        RPPDTaskInfoManager.getInstance().remove(task);
    }

    private void download(RPPDTaskInfo task) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.getDUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            float total = conn.getContentLength();
            task.setSizes(0, total);
            setState(task, RPPDTaskInfo.STATE_DOWNLOADING);
            RPPDTaskInfoManager.getInstance().notifySize(task);
            File file = new File(task.getLocalPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in;
            try {
                in = conn.getInputStream();
            } catch (java.io.FileNotFoundException e) {
                throw new java.io.IOException(e);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                float cur = 0;
                while ((n = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    cur += n;
                    task.setSizes(cur, total > 0 ? total : cur);
                    RPPDTaskInfoManager.getInstance().notifySize(task);
                }
            } finally {
                out.close();
                in.close();
            }
            setState(task, RPPDTaskInfo.STATE_COMPLETED);
        } catch (java.io.FileNotFoundException e) {
            fail(task, 2);
        } catch (Exception e) {
            fail(task, 1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(RPPDTaskInfo task, int code) {
        if (task.getState() == RPPDTaskInfo.STATE_STOPPED || task.getState() == RPPDTaskInfo.STATE_DELETED) {
            return;
        }
        task.setErrCode(code);
        setState(task, RPPDTaskInfo.STATE_ERROR);
    }

    private void setState(RPPDTaskInfo task, int state) {
        task.setState(state);
        RPPDTaskInfoManager.getInstance().notifyState(task);
    }
}
