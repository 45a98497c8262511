/*
 * Downloads one segment of a video into its own file, resuming from the segment's recorded
 * downloaded size with an HTTP Range request. run checks for cancellation, the mobile-network
 * policy and the target file, then calls doSegDownload up to three times. doSegDownload opens the
 * stream through getInputStream and getUrl, writes each chunk after the file header, checks the
 * MD5 when one is known, and reports to the handler. curPosition and segInfo.downloadedSize
 * advance together and are shared with progress readers through segInfo and info, while info's
 * state and exception id carry the outcome. checkAndGetFile creates or sizes the file and syncs
 * totals through setDownloadedSize before any bytes are fetched.
 */
package com.youku.service.download;

import android.app.NotificationManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.service.ServiceLocator;
import com.youku.service.acc.AcceleraterManager;
import com.youku.service.download.stats.DownloadStatistics;
import com.youku.service.download.stats.StorageDevice;
import com.youku.service.network.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VideoSegDownloadTask implements Runnable {
    private static final int BUFFER_SIZE = 4096;
    private DownloadInfo.SegmentInfo segInfo;
    private DownloadInfo info;
    /**
     * Last URL picked by getUrl; it is used only in log lines.
     */
    private String url;
    /**
     * Offset inside the segment, not counting the header, where the next write and the next Range
     * request start.
     */
    private long curPosition;
    private IDownloadHandler handler;
    private String TAG = "Download_Thread";

    private DownloadCallbackRegistry download;
    /**
     * Set by getUrl to whether the current URL came from getPcdnAddress, and sent to error
     * statistics as "p2p" or an empty string.
     */
    private boolean isP2P = false;
    private int retryCount = 0;//获取输入流失败时的重试次数
    private int segRetryCount = 0;

    public VideoSegDownloadTask(IDownloadHandler handler,
                                DownloadInfo.SegmentInfo segInfo, DownloadInfo info) {
        this.handler = handler;
        this.segInfo = segInfo;
        this.info = info;
        curPosition = segInfo.downloadedSize;
        download = DownloadCallbackRegistry.getInstance();
        // The segment id suffix lets log lines from different segment tasks be told apart.
        TAG = TAG + "_" + segInfo.id;
    }

    @Override
    public void run() {
        if (handler.isCancel()) {
            return;
        }
        // Without Wi-Fi, and with mobile downloading disallowed, state 5 is set and nothing is
        // fetched.
        if ((!Util.isWifi()) && (!download.canUse3GDownload())) {
            info.setState(5);
            return;
        }
        File file = checkAndGetFile();
        // Null means the file could not be created or resized, and state 2 is set.
        if (file == null) {
            info.setState(2);
            return;
        }
        // Read again because checkAndGetFile may have reset the size to 0 or to the on-disk
        // length.
        curPosition = segInfo.downloadedSize;
        // Only an MD5 mismatch returns false, so only that causes another attempt. Every other
        // outcome ends the loop. A third mismatch is reported through onException.
        for (int i = 0; i < 3; i++) {//验证文件下载失败 最多重新尝试三次
            if (doSegDownload(file)) {
                return;
            }
        }
        handler.onException(segInfo);
    }

    private boolean doSegDownload(File file) {
        // The accelerate flag decides only the first connection attempt, because getInputStream's
        // single retry always uses the plain segment URL.
        InputStream input = getInputStream(download.isAccelerateEnabled());
        // Null covers a non-running state, an empty URL and two failed connections, so true is
        // returned to keep run from retrying.
        if (input == null) {
            handler.onException(segInfo);
            return true;
        }
        retryCount = 0;
        info.setExceptionId(0);
        if (info.retry != 0) {
            info.retry = 0;
        }
        BufferedInputStream bis = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        int length = 0;
        BufferedRandomAccessFile raf = null;
        FileInputStream fileInputStream = null;
        try {
            bis = new BufferedInputStream(input);

            raf = new BufferedRandomAccessFile(file, "rwd");
            // Writing starts past the header, at the offset the Range request asked for: with
            // headerSize 1024 and curPosition 5000 the seek is to 6024 and the request is
            // "bytes=5000-".
            raf.seek(info.headerSize + curPosition);

            long total = segInfo.size;
            // The loop stops on cancel, on reaching the segment size, on any state change or at
            // end of stream.
            while (!handler.isCancel() && curPosition < total
                    && info.getState() == 0) {
                length = bis.read(buffer, 0, BUFFER_SIZE);
                if (length != -1) {
                    // Checked again after the blocking read so bytes that arrive after a pause or
                    // cancel are neither written nor counted.
                    if (handler.isCancel() || info.getState() != 0) {
                        break;
                    }
                    raf.write(buffer, 0, length);
                    curPosition += length;
                    // Updated after each chunk so that progress readers see the new size.
                    segInfo.downloadedSize = curPosition;
                } else {
                    break;
                }
            }

            //md5验证
            if (!TextUtils.isEmpty(segInfo.md5) && segInfo.downloadedSize == segInfo.size) {
                //对比文件MD5  取headerSize之后segInfo.size长度的MD5  如果与服务器返回的一致则MD5正确 否则MD5对比失败
                fileInputStream = new FileInputStream(file);
                // Maps only the segment bytes after the header, so the digest covers exactly size
                // bytes, the length createNewFile preallocates.
                MappedByteBuffer byteBuffer = fileInputStream.getChannel().map(
                        FileChannel.MapMode.READ_ONLY, info.headerSize, segInfo.size);
                MessageDigest md5 = null;
                md5 = MessageDigest.getInstance("MD5");
                md5.update(byteBuffer);
                // Signum 1 keeps the digest positive, and %032x zero-pads, so a digest with a
                // leading 0x0a still gives 32 lowercase hex characters, and the equals check is
                // case-sensitive.
                BigInteger bi = new BigInteger(1, md5.digest());
                String value = String.format("%032x", bi);

                String s_md5 = "md5=" + value + "---server md5=" +segInfo.md5 ;

                if (!TextUtils.isEmpty(value) && !segInfo.md5.equals(value)) {//MD5效验失败 需要重新下载
                    // The next attempt requests from byte 0 and overwrites the segment after the
                    // header, and until then the segment counts as not downloaded, so the progress
                    // poll and a later restart do not take it as complete. onCompleted is not
                    // called on this path.
                    curPosition = 0;
                    segInfo.downloadedSize = 0;
                    return false;
                }//MD5效验通过

            }

            // Only a finished segment that is still running and not canceled rewrites the info
            // file, and finishing segment 1 marks the video playable.
            if (info.getState() == 0 && !handler.isCancel()) {
                if (curPosition >= total) {
                    DownloadInfoUtil.makeDownloadInfoFile(info);
                    if (segInfo.id == 1) {
                        info.canPlay = true;
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            Logger2.e(TAG, e);
            AdapterForTLog.logi("YKDownload.VideoSegDownloadTaskRun", "url:" + url + "  SocketTimeoutException:" + e.getMessage());
            DownloadStatistics.downloadError(info.videoid, info.showid, "0015" ,isP2P?"p2p":"");
            // States 3 and 4 skip all exception reporting. Otherwise id 7 is set when a network is
            // present and id 2 when none is, and the tip is shown only while info.retry is 0.
            if (info.getState() != 3 && info.getState() != 4) {
                if (Util.hasInternet()) {
                    info.setExceptionId(7);
                    if (info.retry == 0) {
                        AppUtils.showTips(info.getExceptionInfo());
                    }
                } else {
                    info.setExceptionId(2);
                }
                handler.onException(segInfo);
            }
        } catch (SocketException e) {
            Logger2.e(TAG, e);
            AdapterForTLog.logi("YKDownload.VideoSegDownloadTaskRun", "url:" + url + "  SocketException:" + e.getMessage());
            DownloadStatistics.downloadError(info.videoid, info.showid, "0018" ,isP2P?"p2p":"");
            if (info.getState() != 3 && info.getState() != 4) {
                if (Util.hasInternet()) {
                    info.setExceptionId(7);
                    if (info.retry == 0) {
                        AppUtils.showTips(info.getExceptionInfo());
                    }
                } else {
                    info.setExceptionId(2);
                }
                handler.onException(segInfo);
            }
        } catch (FileNotFoundException e) {
            Logger2.e(TAG, e);
            AdapterForTLog.logi("YKDownload.VideoSegDownloadTaskRun", "url:" + url + "  FileNotFoundException:" + e.getMessage());
            DownloadStatistics.downloadError(info.videoid, info.showid, "0016" ,isP2P?"p2p":"");
            ((NotificationManager) ServiceLocator.context.getSystemService("notification")).cancel(2046);
        } catch (IOException e) {
            //磁盘错误:空间不足，文件所在存储号删除，用户手动拔sd卡等IO事件     
            Logger2.e(TAG, e);
            AdapterForTLog.logi("YKDownload.VideoSegDownloadTaskRun", "url:" + url + "  IOException:" + e.getMessage());
            DownloadStatistics.downloadError(info.videoid, info.showid, "0017" ,isP2P?"p2p":"");

            // Catches the other IO failures, after the socket and file-not-found cases above. The
            // id set here depends on the storage check.
            if (info.getState() != 3 && info.getState() != 4) {
                //sdcard已移除
                String[] paths = info.savePath.split("/youku/offlinedata/");
                StorageDevice SD = new StorageDevice(paths[0]);
                if (!SD.exist()) {
                    info.setExceptionId(1);
                    //提示sd卡已移除
                    AppUtils.showTips(info.getExceptionInfo());
                } else if (SD.getFreeSize() - info.size <= 0) {
                    info.setExceptionId(3);
                    // 提示sd卡空间不足
                    AppUtils.showTips(info.getExceptionInfo());
                }
                handler.onException(segInfo);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                // input cannot be null here, because a null stream returned before the try.
                input.close();
            } catch (IOException e) {
                Logger2.e(TAG, "AccessFile IOException " + e);
            }
        }
        // Reached after success, after an early stop and after every caught exception, so
        // onCompleted also follows an onException call.
        handler.onCompleted(segInfo);
        return true;
    }

    private InputStream getInputStream(boolean isP2P) {
        // Returns null without connecting when the task is not running, and does not retry.
        if (info.getState() != 0) {
            return null;
        }

        String segId = "segId:" + segInfo.id;
        url = getUrl(isP2P);
        String locationUrl = "locationUrl:" + url;
        if (url == null || url.length() == 0) {
            // Exception id 9 marks an empty URL, again with no retry.
            info.setExceptionId(9);
            return null;
        }
        try {
            URL urlConn = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
            conn.setConnectTimeout(1000 * 15);
            conn.setReadTimeout(1000 * 15);
            conn.setAllowUserInteraction(true);
            // Open-ended range from curPosition. Only 206 Partial Content is accepted, so a 200
            // reply with the full body is refused even at offset 0.
            conn.setRequestProperty("Range", "bytes=" + curPosition + "-");
            conn.connect();
            int code = conn.getResponseCode();
            String responseCode = "responseCode:" + code;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                return conn.getInputStream();
            } else {
                AdapterForTLog.logi("YKDownload.getInputStream", "url:" + url + "  getResponseCode:" + code);
                conn.disconnect();
                DownloadStatistics.downloadError(info.videoid, info.showid, "0013" ,this.isP2P?"p2p":"");
            }
        } catch (SocketTimeoutException e) {
            DownloadStatistics.downloadError(info.videoid, info.showid, "0015" ,this.isP2P?"p2p":"");

            info.setExceptionId(7);
            Logger2.e(TAG, "getInputStreamFromURL()", e);
            AdapterForTLog.logi("YKDownload.getInputStream", "url:" + url + "  SocketTimeoutException:" + e.getMessage());
        } catch (IOException e) {
            DownloadStatistics.downloadError(info.videoid, info.showid, "0017" ,this.isP2P?"p2p":"");
            info.setExceptionId(10);
            Logger2.e(TAG, "getInputStreamFromURL()", e);
            AdapterForTLog.logi("YKDownload.getInputStream", "url:" + url + "  IOException:" + e.getMessage());
        }
        // One retry: the first failure sets retryCount to 1 and recurses on the plain URL, and a
        // second failure resets it to 0 and returns null, so a call makes at most two connection
        // attempts.
        if (retryCount <= 0) {
            retryCount++;
            return getInputStream(false);
        } else {
            retryCount = 0;
            return null;
        }
    }

    private String getUrl(boolean isP2P) {
        // With isP2P set, the address from getPcdnAddress is used, falling back to segInfo.url
        // when it is empty. The registry is told which kind was picked on every call.
        String locUrl = segInfo.url;
        if (isP2P) {
            locUrl = AcceleraterManager.getInstance(RuntimeVariables.androidApplication).getPcdnAddress(2, locUrl);
            if (TextUtils.isEmpty(locUrl)) {
                locUrl = segInfo.url;
                this.isP2P = false;
            } else {
                this.isP2P = true;
            }
        } else {
            this.isP2P = false;
        }
        download.updateP2PStatus(info.videoid, this.isP2P);
        return locUrl;
    }

    private File checkAndGetFile() {
        String path = null;
        // Encrypted files have no extension when the format is a no-postfix one or versionCode is
        // nonzero and at most 76.
        if (info.isEncryption) {
            if (!DownloadInfoUtil.isNoPostfixFormat(info.format)
                    && (info.versionCode == 0 || info.versionCode > 76)) {
                path = info.savePath + segInfo.id + "." + DownloadInfo.FORMAT_POSTFIX[info.format];
            } else {
                path = info.savePath + segInfo.id;
            }
        } else {
            path = info.savePath + segInfo.id + "." + DownloadInfo.FORMAT_POSTFIX[info.format];
        }
        File file = new File(path);
        // checking
        if (file.exists() && file.isFile()) {
            long fileLength = file.length();
            long segLength = segInfo.size;
            // An encrypted file must be exactly size plus headerSize long. Otherwise it is rebuilt
            // with a fresh header and its progress is reset to 0, while a file of the right length
            // keeps its recorded size.
            if (info.isEncryption) {
                if (fileLength != segLength + info.headerSize) {
                    if (!createNewFile(file)) {
                        file = null;
                    } else {
                        setDownloadedSize(0);
                    }
                }
            } else {
                // An unencrypted file that is not yet full size takes its length as progress. A
                // single-segment video whose segment total already matches only has its overall
                // total synced.
                if (fileLength != segLength) {
                    if (info.segDownloadedSize != fileLength) {
                        setDownloadedSize(fileLength);
                    } else if (info.segCount == 1 && info.downloadedSize != fileLength) {
                        info.downloadedSize = fileLength;
                    }
                }
            }
        } else {
            // A missing path, or one that is a directory, goes to createNewFile, and opening a
            // directory fails there, so null is returned.
            if (!createNewFile(file)) {
                file = null;
            } else {
                setDownloadedSize(0);
            }
        }
        return file;
    }

    /**
     * Opens or creates the file and sets its length to the segment size, plus headerSize when
     * encrypted, truncating anything longer. Encrypted files also get header_buf written at offset
     * 0. Returns false on any IOException.
     */
    private boolean createNewFile(File file) {
        boolean hasCreate = true;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rwd");
            long len = segInfo.size;
            if (info.isEncryption) {
                raf.setLength(len + info.headerSize);
                String head = "对第" + segInfo.id + "个分片头加密,加密长度：" + info.headerSize;
                raf.write(info.header_buf);
            } else {
                raf.setLength(len);
            }
        } catch (IOException e) {
            hasCreate = false;
            Logger2.e(TAG, "createNewFile", e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                Logger2.e(TAG, "createNewFile/raf.close()", e);
            }
        }
        return hasCreate;
    }

    /**
     * Sets this segment's size, then recomputes info.downloadedSize as the sum over every segment,
     * so segments at 100, 0 and 50 give 150.
     */
    private void setDownloadedSize(long length) {
        segInfo.downloadedSize = length;
        long downloadedSize = 0L;
        int count = info.segInfos.size();
        for (int i = 0; i < count; i++) {
            downloadedSize += info.segInfos.get(i).downloadedSize;
        }
        info.downloadedSize = downloadedSize;
    }
}
