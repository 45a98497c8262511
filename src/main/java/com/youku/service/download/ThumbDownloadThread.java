/*
 * Downloads a video's cover image to "1.png" in the download's save folder and tells the app by
 * broadcast once it is saved. run skips the work when a non-empty copy is already there, and
 * downloadImage streams the image while checking the shared DownloadInfo state, so state 4 stops
 * the copy and deletes the partial file. On success it sets the download's thumbnail-finished
 * flag.
 */
package com.youku.service.download;

import android.content.Intent;

import com.draralor.utils.Logger2;
import com.youku.service.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThumbDownloadThread extends Thread {

    private static final String TAG = "Download_ThumbDownloadThread";
    private IDownloadHandler handler;
    private DownloadInfo info;

    public ThumbDownloadThread(IDownloadHandler handler, DownloadInfo info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void run() {
        String message = "ThumbDownloadThread.ran()" + "imgUrl:" + info.imgUrl;
        // Without a DownloadInfo or a handler the thread exits at once and nothing is written.
        if (info == null || handler == null) {
            return;
        }

        File dir = new File(info.savePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The image always has the fixed name "1.png", so each download keeps exactly one cover
        // file.
        File img = new File(info.savePath + "1" + ".png");
        // An empty file is taken as a failed earlier try and removed, while a non-empty one means
        // the image is already saved and the thread stops.
        if (img.exists()) {
            if (img.length() == 0) {
                img.delete();
            } else {
                return;
            }
        }

        // On failure no flag is set and no broadcast is sent, so a later run of this thread will
        // try again.
        if (downloadImage(info.imgUrl, img)) {
            info.isVideoThumbDownloadFinished = true;
            ServiceLocator.context.sendBroadcast(new Intent("com.youku.service.download.ACTION_THUMBNAIL_COMPLETE"));
        }
    }

    /**
     * Copies the URL's body into image_file in 1024-byte chunks with 5000 ms connect and read
     * timeouts, returning true only when it all arrived while the task was still running.
     */
    private boolean downloadImage(String url, File image_file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();


            is = conn.getInputStream();
            fos = new FileOutputStream(image_file);
            byte[] buffer = new byte[1024];
            int length = -1;
            // read runs before isContinue, so a chunk read just as the state turns 4 is dropped
            // without being written.
            while ((length = is.read(buffer)) > 0 && isContinue()) {
                fos.write(buffer, 0, length);
            }

            if (!isContinue()) {
                image_file.delete();
                return false;
            }

            fos.flush();

            return true;

        } catch (Exception e) {
            // Errors are logged and the partial file is deleted so a later attempt starts from
            // nothing.
            Logger2.e(TAG, "downloadImage()", e);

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

    /**
     * State 4 on the shared DownloadInfo is the one value that stops an image copy.
     */
    private boolean isContinue() {
        return info.getState() != 4;
    }


}
