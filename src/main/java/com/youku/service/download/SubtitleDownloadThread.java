package com.youku.service.download;

import com.youku.service.download.v2.FileDownloader;

import java.io.File;

/**
 * Saves each subtitle of a task as "<savePath><name>_<lang>"; the task is marked when all are
 * there.
 */
public class SubtitleDownloadThread extends Thread {
    private final DownloadInfo info;

    public SubtitleDownloadThread(DownloadInfo info) {
        super("SubtitleDownloadThread");
        this.info = info;
    }

    @Override
    public void run() {
        if (info.subtitlesList == null) {
            return;
        }
        int saved = 0;
        for (SubtitleInfo s : info.subtitlesList) {
            File dest = new File(info.savePath, s.name + "_" + s.lang);
            if (!dest.exists()) {
                try {
                    new FileDownloader(s.downloadUrl, dest, null).run();
                } catch (Exception e) {
                }
            }
            if (dest.exists()) {
                saved++;
            }
        }
        if (saved == info.subtitlesList.size()) {
            info.isSubtitlesDownloadFinished = true;
        }
    }
}
