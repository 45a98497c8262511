package com.youku.player.reporter;

import android.content.Context;

import com.youku.player.detect.util.DetectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Writes the log lines of the given tags into logDir/fileName once per period, until setExit;
 * then hands the file to the callback.
 */
public class LogWorker extends Thread {
    private final String logDir;
    private final String fileName;
    private final long logTime;
    private final String tags;
    private final String url;
    private final Context context;
    private final LogWorkerCallback callback;
    private volatile boolean exit;

    public LogWorker(String logDir, String fileName, long logTime, String tags, String url,
            Context context, LogWorkerCallback callback) {
        this.logDir = logDir;
        this.fileName = fileName;
        this.logTime = logTime;
        this.tags = tags;
        this.url = url;
        this.context = context;
        this.callback = callback;
    }

    public void setExit() {
        exit = true;
        interrupt();
    }

    @Override
    public void run() {
        new File(logDir).mkdirs();
        String path = logDir + fileName;
        while (!exit) {
            Process process = null;
            BufferedReader reader = null;
            FileWriter writer = null;
            try {
                String command = "logcat -d -v time" + (tags.length() == 0 ? "" : " -s " + tags);
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                writer = new FileWriter(path, true);
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.write(line);
                    writer.write('\n');
                }
                writer.close();
                reader.close();
                Process clear = Runtime.getRuntime().exec("logcat -c");
                try {
                    clear.waitFor();
                } finally {
                    clear.destroy();
                }
                Thread.sleep(logTime);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                break;
            } finally {
                DetectUtils.closeStream(writer);
                DetectUtils.closeStream(reader);
                if (process != null) {
                    process.destroy();
                }
            }
        }
        if (callback != null && new File(path).exists()) {
            callback.onLogFileFinished(path);
        }
    }
}
