/*
 * Runs one video download on a background thread, fetching its segments one after another over
 * HTTP and appending each to a numbered file under the task's savePath. startFileDownloadThread
 * and startNewTask decide whether and which DownloadInfo gets a thread, based on the network type
 * and the shared IDownload manager's list. run calls startDownload, which creates the files,
 * streams the current segment in downloadTask and, through onHttpTaskFinished, moves to the next
 * segment or schedules another task. The DownloadInfo is shared with other code, and its state is
 * reread inside the copy loop, so another thread setting it to 3 or 4 stops the transfer.
 */
package com.youku.phone.download;

import android.app.NotificationManager;
import android.content.Context;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class FileDownloadThread extends Thread {

    /**
     * Bytes read per call in the copy loop; progress and the state check run once per buffer, so a
     * state change is seen after at most one more read.
     */
    private static final int BUFFER_SIZE = 1024;

    private DownloadInfo info;

    private final static String TAG = "FileDownloadThread";

    /**
     * Manager shared by every instance, fetched once from the application context when the class
     * loads; its downloading list and hasDownloadingTask drive all scheduling here.
     */
    private static IDownload download = DownloadManager.getInstance(Youku.context);

    private FileDownloadThread(DownloadInfo info) {
        super("FileDownloadThread");
        this.info = info;
    }

    /**
     * Sets state 5 and starts nothing when there is no network, or when the link is not Wi-Fi and
     * the allowCache3G preference (default true) is off. Otherwise a fresh thread starts if the
     * task has none or its previous one has finished; a live thread is left running, so this
     * method never gives a task two running threads.
     */
    public static void startFileDownloadThread(DownloadInfo info) {
        if (!Util.hasInternet()) {
            info.setState(5);
        } else if (Util.isWifi() || Youku.getPreferenceBoolean("allowCache3G", true)) {
            if (info.thread != null) {
                if (!info.thread.isAlive()) {
                    info.thread = new FileDownloadThread(info);
                    info.thread.start();
                } else if (info.getState() == 3
                        && !download.hasDownloadingTask()) {
                }
            } else {
                info.thread = new FileDownloadThread(info);
                info.thread.start();
            }
        } else {
            info.setState(5);
        }

    }

    /**
     * Starts at most one task, and only when the network allows it and the manager reports no
     * downloading task. Order of choice: the last entry in state 0; else the entry with the
     * largest startTime if it is in state 5 or -1, or in state 2 with fewer than 6 retries; else
     * the first entry in list order meeting those same conditions.
     */
    public static void startNewTask() {
        if (!Util.hasInternet()) {
            return;
        } else if (!(Util.isWifi() || Youku.getPreferenceBoolean("allowCache3G", true))) {
            return;
        } else if (download.hasDownloadingTask()) {
            return;
        }
        int count = download.getDownloadingList().size();
        for (int i = count - 1; i >= 0; i--) {
            DownloadInfo temp = download.getDownloadingList().get(i);
            if (temp.getState() == 0) {
                FileDownloadThread.startFileDownloadThread(temp);
                return;
            }
        }
        if (count != 0) {
            long starttime = 0;
            int id = 0;
            // Finds the most recently started entry; with startTime values 10, 40, 25 at indexes 0
            // to 2, id ends as 1. If no startTime is above 0, id stays 0.
            for (int i = count - 1; i >= 0; i--) {
                DownloadInfo temp = download.getDownloadingList().get(i);
                if (temp.startTime > starttime) {
                    starttime = temp.startTime;
                    id = i;
                }
            }
            // The list can change on another thread during the scan; if its size no longer equals
            // count the index may be stale, so the whole selection starts over.
            if (download.getDownloadingList().size() != count) {
                startNewTask();
                return;
            }
            DownloadInfo lastinfo = download.getDownloadingList().get(id);
            if (lastinfo.getState() == 5
                    || lastinfo.getState() == -1) {
                if (download.hasDownloadingTask()){
                    return;
                }else {
                    FileDownloadThread.startFileDownloadThread(lastinfo);
                }
                return;
            } else if (lastinfo.getState() == 2 && lastinfo.retry < 6) {
                lastinfo.retry++;
                FileDownloadThread.startFileDownloadThread(lastinfo);
                return;
            }
            for (DownloadInfo temp : download.getDownloadingList()) {
                if (temp.getState() == 5
                        || temp.getState() == -1) {
                    FileDownloadThread.startFileDownloadThread(temp);
                    return;
                } else if (temp.getState() == 2
                        && temp.retry < 6) {
                    temp.retry++;
                    FileDownloadThread.startFileDownloadThread(temp);
                    return;
                }
            }
        }
    }

    @Override
    public void run() {
        startDownload();
    }

    private void startDownload() {
        // State 0 is set before any work, the same value startNewTask's first pass looks for.
        info.setState(0);
        if (createFile(info) && (download.getDownloadingList().size() != 0)) {
            // For formats 5, 1 and 7 on devices flagged isHighEnd, a youku.m3u8 playlist is
            // written into savePath unless a regular file of that name already exists.
            if (((info.format == 5) || (info.format == 1)
                    || (info.format == 7)) && Youku.isHighEnd) {
                File f = new File(info.savePath + "youku.m3u8");
                if (!f.exists() || !f.isFile()) {
                    DownloadUtils.makeM3U8File(info);
                }
            }
            // downloadTask returns true when it has set an error state or given up; only a false
            // return (segment end reached, read returned -1, or the loop broke) goes on to segment
            // bookkeeping.
            if (!downloadTask(info)) {
                onHttpTaskFinished(info);
            }
        }
    }

    /**
     * Uses the cached segUrl if present; otherwise refreshes the task data, resolves the current
     * segment's address from the 1-based segId and caches it. An empty string means failure after
     * state 5 is set. With acceleration on, the returned address is derived from segUrl instead.
     */
    private String getUrl(DownloadInfo info) {
        String url = info.segUrl;
        if (url == null || url.length() == 0) {
            if (!DownloadUtils.getDownloadData(info)) {
                info.setState(5);
                Util.showTips(info.getExceptionInfo(), info.createTime);
                return "";
            }
            info.segUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
            url = info.segUrl;
        }

        if (Youku.getIkuaccInstance().isAccelerated) {
            url = Youku.getIkuaccInstance().getIkuAcceleratedAddress(info.segUrl);
        }
        return url;
    }

    private boolean downloadTask(DownloadInfo info) {
        long endPosition = 0;
        int rcode = 0;
        HttpURLConnection con = null;
        File f = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        long curPosition = 0;
        int len = 0;
        boolean ret = false;
        // Tasks in state 1 or 4 are not transferred; returning false sends them straight to
        // onHttpTaskFinished.
        if ((info.getState() == 1)
                || (info.getState() == 4)) {
            return ret;
        }
        try {
            // checkFile aligns segDownloadedSize with the bytes already on disk, so the Range
            // offset below resumes exactly where the file ends.
            f = checkFile(info);
        } catch (IOException e) {
            Logger.e(TAG, e);
            ret = true;
            return ret;
        }
        endPosition = info.segSize;
        curPosition = info.segDownloadedSize;
        byte buf[] = new byte[BUFFER_SIZE];
        try {
            String url = getUrl(info);
            if (url == null || url.length() == 0) {
                ret = true;
                return ret;
            }
            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setAllowUserInteraction(true);
            // Asks only for the rest of the segment; with 1500 bytes already saved the header is
            // bytes=1500-.
            con.setRequestProperty("Range", "bytes=" + curPosition + "-");
            con.connect();
            rcode = con.getResponseCode();
            // A 404 means the address is stale: the data is refreshed, one new connection is made
            // from the possibly new segUrl, and a second 404 gives up with state 5.
            if (rcode == 404) {
                if (!DownloadUtils.getDownloadData(info)) {
                    info.setState(5);
                    Util.showTips(info.getExceptionInfo(), info.createTime);
                    ret = true;
                    return ret;
                }
                if (Youku.getIkuaccInstance().isAccelerated) {
                    url = Youku.getIkuaccInstance().getIkuAcceleratedAddress(info.segUrl);
                } else {
                    url = info.segUrl;
                    if (url == null || url.length() == 0) {
                        if (!DownloadUtils.getDownloadData(info)) {
                            info.setState(5);
                            Util.showTips(info.getExceptionInfo(), info.createTime);
                            ret = true;
                            return ret;
                        }
                        info.segUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
                        url = info.segUrl;
                    }
                }

                con.disconnect();
                con = (HttpURLConnection) (new URL(url)).openConnection();
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.setAllowUserInteraction(true);
                con.setRequestProperty("Range", "bytes=" + curPosition + "-");
                con.connect();
                rcode = con.getResponseCode();
                if (rcode == 404) {
                    info.setState(5);
                    Util.showTips(info.getExceptionInfo(), info.createTime);
                    ret = true;
                    return ret;
                }
            }
            bis = new BufferedInputStream(con.getInputStream());
            // Append mode, so new bytes follow those already counted by checkFile.
            bos = new BufferedOutputStream(new FileOutputStream(f, true));
            while (curPosition < endPosition) {
                // State is rechecked before every read so another thread can stop the transfer: 4
                // saves the info file, cancels the notification and deletes the whole savePath
                // folder, while 3 just stops.
                if (info.getState() == 4) {
                    download.makeDownloadInfoFile(info);
                    NotificationManager nm = (NotificationManager) Youku.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(IDownload.NOTIFY_ID);
                    Util.deleteFile(new File(info.savePath));
                    break;
                } else if (info.getState() == 3) {
                    break;
                }
                len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                bos.write(buf, 0, len);
                curPosition += len;
                // Bytes past segSize are not counted toward the segment: with endPosition 1000,
                // curPosition 900 and len 200, curPosition becomes 1100 and segDownloadedSize
                // grows by 200 - 100 = 100, while downloadedSize still grows by the full 200.
                if (curPosition > endPosition) {
                    info.segDownloadedSize += len - (curPosition - endPosition);
                } else {
                    info.segDownloadedSize += len;
                }
                info.downloadedSize += len;
                // Percent of the whole task, not the segment; 5000 of 20000 bytes gives 25.0.
                info.setProgress(info.downloadedSize * 100.00 / info.size);
                if (info.retry != 0)
                    info.retry = 0;
                // For a single-segment task both counters describe the same bytes, so any mismatch
                // is treated as an error with exception id 8 and state 2.
                if ((info.segCount == 1) && (info.downloadedSize != info.segDownloadedSize)) {
                    info.setExceptionId(8);
                    info.setState(2);
                    Util.showTips(info.getExceptionInfo(), info.createTime);
                    break;
                }
            }
            bis.close();
            bos.close();
            ret = false;
            return ret;
        } catch (SocketTimeoutException ste) {
            if (info.getState() != 3) {
                info.setExceptionId(7);
                info.setState(2);
                Util.showTips(info.getExceptionInfo(), info.createTime);
            } else {
                DownloadUtils.getDownloadData(info);
                startNewTask();
            }
            ret = true;
            return ret;
        } catch (SocketException e) {
            info.setExceptionId(7);
            info.setState(2);
            Util.showTips(info.getExceptionInfo(), info.createTime);
            ret = true;
            return ret;
        } catch (IOException ex) {
            // Tasks created before the manager's delete-all timestamp are not reported, and in
            // state 4 their cache is removed. Otherwise the SD card is checked: no card info gives
            // exception id 1, and storage[1] minus the task size at or below 0 gives id 3.
            if (info.createTime < download.getDeleteAllTimestamp()) {
                if (info.getState() == 4) {
                    download.deleteCache(info);
                }
            } else {
                long[] storage = Util.getSDCardInfo();
                if (storage == null) {
                    info.setExceptionId(1);
                    Util.showTips(info.getExceptionInfo(), info.createTime);
                } else {
                    long freespace = storage[1] - info.size;
                    if (freespace <= 0) {
                        info.setExceptionId(3);
                        Util.showTips(info.getExceptionInfo(), info.createTime);
                    }
                }
                info.setState(2);
            }
            ret = true;
            return ret;
        } catch (Exception e) {
            Logger.e(TAG, e);
            info.setState(2);
            ret = true;
        } finally {
            try {
                if (bis != null)
                    bis.close();
            } catch (IOException ioe) {
            }
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException ioe) {
            }
            if (con != null)
                con.disconnect();
        }
        return ret;
    }

    /**
     * Runs on the download thread after downloadTask returns false. States 2, 3 and 4 end this
     * task and, unless DownloadManager.cancelled is set, let startNewTask pick the next one.
     */
    private void onHttpTaskFinished(DownloadInfo info) {
        if ((info.getState() != 4)
                && (info.getState() != 3)
                && (info.getState() != 2)) {
            // On the last segment an exact size match sets state 1; a short segment is retried on
            // a new thread, which resumes from the file length.
            if (info.segId == info.segCount) {
                if (info.segSize == info.segDownloadedSize) {
                    info.setState(1);
                } else {
                    new FileDownloadThread(info).start();
                }
            } else {
                // Advances to the next segment and downloads it on this same thread by calling
                // startDownload again, so each finished segment adds one nested call. Segment data
                // is refetched when the URL array is missing or shorter than segId.
                info.segId++;
                info.segDownloadedSize = 0;
                if (info.segsUrl == null || info.segsUrl.length == 0
                        || info.segId > info.segsUrl.length) {
                    if (!DownloadUtils.getDownloadData(info)) {
                        info.setState(5);
                        Util.showTips(info.getExceptionInfo(), info.createTime);
                        return;
                    }
                }
                info.segUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
                info.segSize = info.segsSize[info.segId - 1];
                startDownload();
            }
        } else {
            if (info.getState() == 4) {
            }
            if (!DownloadManager.cancelled)
                startNewTask();
        }
    }

    /**
     * Returns false only when a segment file cannot be created or the manager's info file write
     * fails; once isCreatedFile is set this is skipped.
     */
    private boolean createFile(DownloadInfo info) {
        int i = 0;
        if (!info.isCreatedFile) {
            File f = new File(info.savePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                // segment files are numbered from 1, as in checkFile
                for (i = 0; i < info.segCount; i++) {
                    File f1 = new File(info.savePath + (i + 1) + "."
                            + DownloadInfo.FORMAT_POSTFIX[info.format]);
                    f1.createNewFile();
                }
            } catch (IOException e) {
                info.setExceptionId(8);
                info.setState(2);
                Util.showTips(info.getExceptionInfo(), info.createTime);
                return false;
            }
            info.isCreatedFile = true;
            return download.makeDownloadInfoFile(info);
        }
        return true;
    }

    /**
     * Returns the file for the current segId. An existing file's length overrides the stored
     * counters; a directory in its place is deleted and an empty file created with
     * segDownloadedSize 0.
     */
    private File checkFile(DownloadInfo info) throws IOException {
        File f = new File(info.savePath + info.segId + "." + DownloadInfo.FORMAT_POSTFIX[info.format]);
        if (f.exists() && f.isFile()) {
            if (info.segDownloadedSize != f.length()) {
                info.segDownloadedSize = f.length();
            }
            if ((info.segCount == 1) && (info.downloadedSize != info.segDownloadedSize)) {
                info.downloadedSize = f.length();
            }
        } else {
            if (f.isDirectory()) {
                Util.deleteFile(f);
            }
            f.createNewFile();
            info.segDownloadedSize = 0;
        }
        return f;
    }

    /**
     * Opens a ranged connection with 5-second timeouts for the current segment; after a 404 or
     * timeout it refreshes the task data and calls itself again, returning null when it gives up.
     */
    private HttpURLConnection getConnect(DownloadInfo info) {
        HttpURLConnection con = null;
        String u = null;
        if (Youku.getIkuaccInstance().isAccelerated) {
            u = Youku.getIkuaccInstance().getIkuAcceleratedAddress(info.segUrl);
        } else {
            u = info.segUrl;
            if (u == null || u.length() == 0) {
                if (!DownloadUtils.getDownloadData(info)) {
                    info.setState(5);
                    Util.showTips(info.getExceptionInfo(), info.createTime);
                }
                info.segUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
                u = info.segUrl;
            }
        }
        try {
            con = (HttpURLConnection) (new URL(u)).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setAllowUserInteraction(true);
            con.setRequestProperty("Range", "bytes=" + info.segDownloadedSize + "-");
            con.connect();
            if (con.getResponseCode() == 404) {
                if (!DownloadUtils.getDownloadData(info)) {
                    info.setState(5);
                    Util.showTips(info.getExceptionInfo());
                    con = null;
                } else {
                    con = getConnect(info);
                    if (con.getResponseCode() == 404) {
                        info.setState(5);
                        Util.showTips(info.getExceptionInfo());
                        con = null;
                    }
                }

            }
        } catch (java.net.MalformedURLException ex) {
            con = null;
        } catch (java.net.SocketTimeoutException se) {
            if (!DownloadUtils.getDownloadData(info)) {
                info.setState(5);
                Util.showTips(info.getExceptionInfo());
                con = null;
            } else
                try {
                    con = getConnect(info);
                    if (con.getResponseCode() == 404) {
                        info.setState(5);
                        Util.showTips(info.getExceptionInfo());
                        con = null;
                    }
                } catch (SocketTimeoutException | MalformedURLException e) {
                    con = null;
                } catch (IOException e) {
                    con = null;
                }

        } catch (IOException ex) {
            con = null;
        }

        return con;
    }

}
