/*
 * Downloads the preview thumbnail images listed in a download's preview data into a "thumb/"
 * folder under its save path, one image after another on its own thread. The constructor turns the
 * preview into two parallel arrays, remote URLs and local file paths, and run walks them by index,
 * handing each URL to downloadImage. Every copy checks the shared DownloadInfo state, so setting
 * that state to 4 elsewhere stops the current image and deletes its partial file.
 */
package com.youku.service.download;

import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.service.download.v2.DownloadRecovery;
import com.youku.upsplayer.module.Preview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PointDownloadThread extends Thread {

    private static final String TAG = "Download_PointDownloadThread";
    private IDownloadHandler handler;
    private DownloadInfo info;
    private String savePath;
    /**
     * Remote image URLs from the parsed preview; it stays null when there is no preview, and run
     * then does nothing.
     */
    private String thumb[];
    /**
     * Local target path for each entry of thumb at the same index, so this array must be at least
     * as long as thumb.
     */
    private String localPath[];

    public PointDownloadThread(IDownloadHandler handler, DownloadInfo info) {
        this.handler = handler;
        this.info = info;
        if (info != null) {
            Preview p = DownloadRecovery.parsePreview(info.preview);
            if (p != null) {
                thumb = p.thumb;
                // Local paths are derived from the URLs and the download's save path, which keeps
                // both arrays in step.
                localPath = DownloadRecovery.getThumbLocalPaths(thumb, info.savePath);
            }
        }
        // This is the folder run creates before writing, so the local paths are expected to fall
        // inside it.
        savePath = info.savePath + "thumb/";
    }

    @Override
    public void run() {
        if (thumb == null || localPath == null) {
            return;
        }
        File dir = new File(savePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Entries are handled in order on this one thread, so at most one image is in flight at a
        // time.
        for (int i = 0, c = thumb.length; i < c; i++) {

            String url = thumb[i];

            if (!TextUtils.isEmpty(url)) {
                File img = new File(localPath[i]);
                // A zero-length file counts as a leftover from a failed attempt and is removed,
                // while a non-empty one ends the whole run, so entries after it are not fetched in
                // this pass.
                if (img.exists()) {
                    if (img.length() == 0) {
                        img.delete();
                    } else {
                        return;
                    }
                }

                if (downloadImage(url, img)) {
                    // The flag is set after any single image succeeds, so one saved image out of
                    // several already marks the preview as finished.
                    info.isPreviewDownloadFinished = true;
                    String message = "Point:" + localPath[i] + " download success";
                } else {
                    String message = "Point:" + localPath[i] + " download fail";
                }
            }
        }
    }

    /**
     * Streams the URL's body into image_file and returns true only when the whole body was written
     * without the task being stopped, and on false it tries to leave no partial file behind.
     */
    private boolean downloadImage(String url, File image_file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // Connect and read each time out after 5000 ms, and a timeout lands in the catch block
            // as a failure.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            fos = new FileOutputStream(image_file);
            byte[] buffer = new byte[1024];
            int length = -1;
            // Copying stops as soon as the task state becomes 4. The method then returns false
            // and deletes what was already written.
            while ((length = is.read(buffer)) > 0 && isContinue()) {
                fos.write(buffer, 0, length);
            }

            // The check is repeated after the loop because the loop also ends at end of stream,
            // and only a stop through state 4 should discard the file.
            if (!isContinue()) {
                image_file.delete();
                return false;
            }

            fos.flush();

            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "downloadImage()", e);

            // Any failure, including a bad URL or an HTTP error while opening the stream, removes
            // whatever was written so the next run retries from an empty file.
            if (image_file.exists()) {
                image_file.delete();
            }

            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "fos.close()", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger2.e(TAG, "is.close();()", e);
                }
            }
        }
    }

    private boolean isContinue() {
        return info.getState() != 4;
    }


}
