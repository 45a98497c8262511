package com.youku.player.reporter;

import java.io.File;

/** Told by LogWorker when a log file is complete: packs it into an encrypted zip beside it. */
public class LogWorkerCallback {
    public void onLogFileFinished(String logFile) {
        if (LogZipper.zipEncrypted(logFile, logFile + ".zip")) {
            new File(logFile).delete();
        }
    }
}
