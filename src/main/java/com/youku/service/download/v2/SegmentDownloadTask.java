/*
 * Downloads one video segment over HTTP into a temporary ".download" file that starts with an
 * encryption header, resumes from where an earlier attempt stopped, and renames the file to the
 * final segment file once its length equals the header plus the expected segment size. The
 * run/execute pair resolves the segment URL, may route it through a P2P address, prepares the
 * file, and then lets the base request stream data into onReceive. On resume, the last 512 bytes
 * already on disk are fetched again and hashed against an MD5 taken in setup before any new bytes
 * are appended. HTTP errors, connection failures and read failures try an ordered list of URL
 * fixers, each used at most once, before an exception is reported to the listener. If the first 2
 * MB arrive too slowly, the request is stopped and repeated over a concurrent connection.
 */
package com.youku.service.download.v2;

import android.text.TextUtils;

import com.draralor.utils.Util;
import com.youku.service.ServiceLocator;
import com.youku.service.acc.AcceleraterManager;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.stats.DownloadMonitor;
import com.youku.uplayer.EncryptHeaderInfo;
import com.youku.uplayer.UEncrypt;
import com.youku.usercenter.passport.api.Passport;
import com.youku.vip.api.VipPayAPI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

public class SegmentDownloadTask extends RetryableDownloadRequest {
    private static final String TAG = SegmentDownloadTask.class.getSimpleName();
    /**
     * Size of the tail held back for resume checking: setup hashes the last 512 bytes of an
     * existing temp file and starts the range that many bytes earlier, so the same bytes arrive
     * again and can be compared.
     */
    private static final int MINIMUM_BUF_SIZE = 512;
    /**
     * Tags passed to the listener's onReceived so received bytes are counted as normal or VIP
     * traffic.
     */
    public static final int TAG_NORMAL = 1;
    public static final int TAG_VIP = 2;
    private String mVid;
    /**
     * mSeg is the final file; mTmp has the same name plus ".download" in the same directory and
     * holds partial data until the length check in onComplete passes.
     */
    private File mSeg, mTmp;
    private DownloadInfo mInfo;
    private DownloadInfo.SegmentInfo mSegInfo;
    private boolean mUsingP2P = false;
    private SegmentDownloadTask.SegmentUrlResolver mResolver;
    private DownloadListener mListener;
    private BufferedOutputStream mOut;
    /**
     * Filled once in the constructor. The first header_len bytes of header_buf are written at the
     * start of an empty temp file, so every comparison between file length and segment size adds
     * or subtracts header_len.
     */
    private EncryptHeaderInfo mEncHeader = new EncryptHeaderInfo();
    /**
     * Created in setup only when the temp file is long enough to hash its tail; verifyMd5 then
     * feeds the re-received bytes into it.
     */
    private MessageDigest mDigest;
    private boolean usingVip;
    /**
     * Counts re-resolutions after 403 or 404; a retry happens only while the count stays below 2,
     * so each task gets a single re-resolved retry.
     */
    private int m4xxRetried;
    
    /**
     * Shared by all tasks: its single permit lets at most one task at a time use a P2P address;
     * p2pUrl takes it and run gives it back.
     */
    private static final Semaphore P2PAvaialble = new Semaphore(1);
    private PerfTracker mTracker;
    
    /**
     * Set by onReceive when the first 2 MB came too slowly; execute then repeats the request and
     * openUrl returns a ConcurrentHttpConnection.
     */
    boolean switchToConcurrent = false;
    
    private Pattern pHijack = Pattern.compile("^http://(\\d+\\.){3,3}\\d+:\\d+/.*");
    private String hijackedTo = "";
    
    /**
     * Hex MD5 of the temp file's last 512 bytes, computed in setup; while it is null, verifyMd5
     * does nothing.
     */
    private String md5;
    private int verified = 0;   // 已参与 MD5 校验的字节数
    
    /**
     * Bytes received since the task was built. It drives the 2 MB concurrency check, the 256 KB
     * task-count check and the split between tags in onReceive.
     */
    long received = 0;
    long startTime = System.currentTimeMillis();
    boolean concurrentModeEnabled = true;
    /**
     * Speed threshold in KB/s: 2 MB must arrive within 1000*2*1024/threshold ms. With the default
     * of 300, that limit is about 6827 ms.
     */
    double concurrentThreshold = 300;
    /**
     * 0 means not checked yet, 1 means other segments are still unfinished, and 2 means this is
     * the only unfinished segment; checkTaskCount sets it once.
     */
    int taskCountCheckFlag = 0;
    
    /**
     * Ordered URL fixers. tryFix walks them in order and removes the one that succeeds, so each
     * fixer is applied at most once per task.
     */
    List<IUrlFixer> mGoodies = new ArrayList<IUrlFixer>();
    
    public SegmentDownloadTask(File seg, DownloadInfo info, DownloadInfo.SegmentInfo segInfo,
            SegmentDownloadTask.SegmentUrlResolver resolver,
            DownloadListener listener)
            throws Errors.UnableToCreateFile, Errors.UnableToWriteFile {
        // The URL is left unset here; execute2 sets it with setUrl after resolving it.
        super(null);
        mInfo = info;
        mSegInfo = segInfo;
        mVid = info.videoid;
        mSeg = seg;
        mTmp = new File(seg.getParent(), seg.getName() + ".download");
        mResolver = resolver;
        mListener = listener;
        
        // The class lock keeps this get-and-free pair from interleaving with other tasks that do
        // the same.
        synchronized (UEncrypt.class) {
            UEncrypt.getEncryptHeaderInfo(mEncHeader, 1, 1);
            UEncrypt.freeHeader();
        }
        
        mTracker = new PerfTracker();
        if (mInfo != null) {
            mTracker.setDefinition(DownloadRecovery.toDefinition(info.format));
            mTracker.setSegmentId("" + segInfo.id);
            mTracker.setTaskId(info.taskId);
            mTracker.setVid(info.videoid);
            mTracker.setLogin(Passport.isLogin());
            mTracker.setMemberType(VipPayAPI.isVip() ? "100006" : "0");
        }
        
        setProgressTracker(mTracker);
        
        // 顺序不能错
        mGoodies.add(new P2pUrlFixer());
        // After the P2P fixer, which is always present, the anti-hijack and Vali fixers are added
        // only when config enables them.
        if (DownloadConfig.isAntiHijackEnabled(ServiceLocator.context))
            mGoodies.add(new AntiHijackUrlFixer());
        if (DownloadConfig.isTryValiEnabled(ServiceLocator.context))
            mGoodies.add(new ValiUrlFixer());
        
        // Concurrency settings are read once per task; the threshold falls back to 300.
        concurrentModeEnabled = DownloadConfig.isConcurrentEnabled(ServiceLocator.context);
        concurrentThreshold = DownloadConfig.getConcurrentThreshold(ServiceLocator.context, 300);
    }
    
    private void ensureBackCompat() {
        File falgFile = new File(mSeg.getParentFile(), ".v2");
        // When the directory has no ".v2" marker and the segment file exists but is under 100
        // bytes, the file is moved to the ".download" name so setup treats it as a partial
        // download.
        if (!falgFile.exists() && mSeg.exists() && mSeg.length() < 100) {
            mSeg.renameTo(new File(mSeg.getParentFile(), mSeg.getName() + ".download"));
        }
    }
    
    public void setUsingVip(boolean vip) {
        usingVip = vip;
    }
    
    @Override
    protected HttpURLConnection openUrl(URL url) throws IOException {
        // Reset on every open, so the speed check measures time from the latest connection.
        startTime = System.currentTimeMillis();
        // Loopback hosts are never opened concurrently. After a switch, other hosts use 2 parallel
        // connections for VIP and 4 otherwise.
        if (!url.getHost().equals("127.0.0.1") && switchToConcurrent) {
            mTracker.addFeature(Features.Concurrent);
            return new ConcurrentHttpConnection(url, usingVip ? 2 : 4);
        } else {
            return super.openUrl(url);
        }
    }
    
    @Override
    public boolean onUnAcceptedHttpStatus(int code) {
        // Runs only when the base class rejects the code. A 416 closes the output and reports a
        // size mismatch with the requested range. A 403 or 404 re-resolves the URL with the retry
        // and vip flags. Any other code first tries the next URL fixer.
        if (!super.onUnAcceptedHttpStatus(code)) {
            if (code == 416) {
                FileUtils2.closeSilently(mOut);
                int[] range = getRange();
                mListener.onException(mSegInfo, new Errors.MismatchedFileSize(String.format("HTTP 416 Range:%d - %d", range[0], range[1])));
                return false;
            }
            if (code == 404 || code == 403) {
                try {
                    String resolved = mResolver.resolve(mVid, mSegInfo.id, true, usingVip);
                    if (resolved != null) {
                        setUrl(resolved);
                        m4xxRetried++;
                        // The first re-resolve raises the count to 1 and retries; the next one
                        // raises it to 2 and falls through to the error below.
                        if (m4xxRetried < 2)
                            return true;    // retry
                    }
                } catch (Errors.UnableToFetchVideoInfo e) {
                    mListener.onException(mSegInfo, e);
                }
            } else if (tryFix(mUrl)) {
                return true;
            }
            Errors.UnacceptedResponseCode e = new Errors.UnacceptedResponseCode("" + code);
            // Maps the code to a specific error for 403, 404 and 500/502/503/504; every other code
            // keeps the generic UnacceptedResponseCode.
            switch (code) {
            case 403: e = new Errors.Http403Forbidden(); break;
            case 404: e = new Errors.Http404NotFound(); break;
            case 500: case 502: case 503: case 504:
                e = new Errors.Http5xxServerError("" + code);
            }
            mListener.onException(mSegInfo, e);
            return false;
        }
        return true;
    }

    private void setup() throws Errors.UnableToCreateFile, Errors.UnableToWriteFile {
        // With header length H and a file length of H+10000, the tail is hashed and the range
        // later starts at 9488; if hashing failed, it starts at 10000. Files of at most H+512
        // bytes are deleted and the download restarts from zero.
        if (mTmp.length() > mEncHeader.header_len + MINIMUM_BUF_SIZE) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mTmp);
                MappedByteBuffer buf = fis.getChannel().map(
                        FileChannel.MapMode.READ_ONLY, 
                        mTmp.length() - MINIMUM_BUF_SIZE,
                        MINIMUM_BUF_SIZE);
                mDigest = MessageDigest.getInstance("MD5");
                mDigest.update(buf);
                md5 = new java.math.BigInteger(1, mDigest.digest()).toString(16);
            } catch (Exception e) {
            } finally {
                FileUtils2.closeSilently(fis);
                // Clears the digest so verifyMd5 starts from empty input.
                if (mDigest != null)
                    mDigest.reset();
            }
        } else if (mTmp.exists()) {
            mTmp.delete();
            mSegInfo.downloadedSize = 0;
        }
        
        if (mTmp.exists()) {
            // The range counts segment bytes, without the header; an end of -1 leaves it
            // open-ended.
            setRange(md5 == null ? (int)mTmp.length() - mEncHeader.header_len : (int)mTmp.length() - mEncHeader.header_len - MINIMUM_BUF_SIZE, -1);
        } else {
            try {
                if (!mTmp.createNewFile())
                    throw new Errors.UnableToCreateFile("fail to create file " + mTmp.getAbsolutePath());
            } catch (IOException e) {
                throw new Errors.UnableToCreateFile(e);
            }
        }
        
        try {
            // Opened in append mode so resumed bytes follow the existing data; the header is
            // written only into an empty, newly created file.
            mOut = new BufferedOutputStream(new FileOutputStream(mTmp, true));
            if (mTmp.length() == 0) {
                mOut.write(mEncHeader.header_buf, 0, mEncHeader.header_len);
            }
        } catch (IOException e) {
            throw new Errors.UnableToWriteFile(e);
        }
    }
    
    private String p2pUrl(String url) {
        // Used only on Wi-Fi, with P2P enabled and the shared permit free. If the accelerator
        // returns an empty address, the original URL is kept, but the permit stays taken until run
        // ends.
        if (DownloadConfig.isP2pEnabled(ServiceLocator.context) && Util.isWifi() && P2PAvaialble.tryAcquire()) {
            mUsingP2P = true;
            String p2p = AcceleraterManager.getInstance(ServiceLocator.context).getPcdnAddress(2, url);
            if (!TextUtils.isEmpty(p2p)) {
                url = p2p;
            }
        }
        return url;
    }
    
    @Override
    public void run() {
        if (V2DownloadManager.getInstance(ServiceLocator.context).canUse3GDownload()) {
            // Added before the base run so that every request of this task carries the header.
            addRequestHeader("X-Data-Allowed", "true");
        }
        super.run();
        // Released only when p2pUrl took the permit.
        if (mUsingP2P)
            P2PAvaialble.release();
    }
    
    @Override
    protected void execute() {
        // The second pass calls only the base execute; it does not resolve the URL or run setup
        // again.
        execute2();
        if (switchToConcurrent)
            super.execute();    // 切换到并发模式后再执行一次请求
    }
    
    void fixMismatchedFileSize(String url) {
        // Checks with a HEAD request. The first mismatch seen for a video, while nothing is cached
        // under the vid key, caches a marker, reports it and throws so the segment fails. Later
        // mismatches adopt the real size: a 1000-byte segment that is really 1200 bytes adds 200
        // to the video's total size.
        if (DownloadConfig.isFixIncorrectFileSize(ServiceLocator.context)) {
            int realFileSize = getRealFileSize(url);
            if (realFileSize > 0 && mSegInfo.size != realFileSize) {
                if (StringCache.getString(mVid + ".ccode") == null) {
                    StringCache.setString(mVid + ".ccode", "01010101");
                    ExceptionReporter.report("download/incorrect-file-size-1", 2,
                            new IncorrectFileSize(mInfo.videoid, mSegInfo.fileid, (int)mSegInfo.size, realFileSize));
                    throw new Errors.MismatchedFileSize(String.format("SegSize: %d, FileSize: %d, HeaderLen: %d",
                            mSegInfo.size, realFileSize, 34));
                } else {
                    int oldSize = (int)mSegInfo.size;
                    mInfo.size += realFileSize - mSegInfo.size;
                    mSegInfo.size = realFileSize;
                    ExceptionReporter.report("download/incorrect-file-size-2", 2,
                            new IncorrectFileSize(mInfo.videoid, mSegInfo.fileid, oldSize, realFileSize));
                }
            }
        }
    }
    
    void execute2() {
        try {
            // The order is resolve, size check, P2P rewrite, file setup, then the base request;
            // any exception along the way goes to the listener.
            String url = mResolver.resolve(mVid, mSegInfo.id, false);
            fixMismatchedFileSize(url);
            setUrl(p2pUrl(url));
            setup();
            super.execute();
        } catch (Exception e) {
            mListener.onException(mSegInfo, e);
        } finally {
            // A cancelled task is reported as paused by the user when the internet is reachable,
            // and as having no network otherwise.
            if (isCanceled()) {
                mListener.onException(mSegInfo, NetworkState.hasInternet() ? new Errors.UserPaused() : new Errors.NoNetwork());
            }
        }
    }
    
    @Override
    public boolean onRedirectTo(String url) {
        // Once any redirect matches, the flag stays set, and hijackedTo then records every later
        // redirect target.
        mMaybeHijacked |= pHijack.matcher(url).matches();
        if (mMaybeHijacked) {
            hijackedTo = url;
        }
        return super.onRedirectTo(url);
    }
    
    private int verifyMd5(byte[] buf, int length) {
        // Feeds the first 512 - verified received bytes into the digest and returns how many bytes
        // it took; onReceive skips writing those because they are already on disk. For example,
        // with verified 500 and length 100, check is 12, so 12 bytes are hashed, compared and
        // returned, and 88 are written.
        int check = verified < MINIMUM_BUF_SIZE ? (MINIMUM_BUF_SIZE - verified) : 0;
        if (md5 == null || check<=0) 
            return 0; 
        if (check < length) {
            length = check;
        }
        mDigest.update(buf, 0, length);
        verified += length;
        if (length == check) {
            if (!new BigInteger(1, mDigest.digest()).toString(16).equals(md5)) {
                throw new Errors.MismatchedFileMD5();
            }
        }
        return length;
        
    }

    /**
     * 对单个下载完成的分段文件做md5校验
     */
    private boolean verifySegmentMd5(File segFile) {
        // Maps the file in windows of at most 1 MB from header_len onward, hashing mSegInfo.size -
        // header_len bytes. For example, 2.5 MB is read as 1 MB, 1 MB and 0.5 MB, and the result
        // is recorded in a segment stat.
        int BUF_SIZE = 1024 * 1024;
        long offset = mEncHeader.header_len;
        long leftToUpdate = mSegInfo.size - mEncHeader.header_len;
        FileInputStream in = null;
        FileChannel ch = null;
        MessageDigest digest = null;
        try {
            in = new FileInputStream(segFile);
            ch = in.getChannel();
            digest = MessageDigest.getInstance("MD5");
            MappedByteBuffer buf = null;
            while (leftToUpdate > 0) {
                buf = in.getChannel().map(
                        FileChannel.MapMode.READ_ONLY,
                        offset,
                        leftToUpdate > BUF_SIZE ? BUF_SIZE : leftToUpdate);
                offset += BUF_SIZE;
                leftToUpdate -= BUF_SIZE;

                digest.update(buf);
            }
            ch.close();
            in.close();
            String segmentMd5 = new java.math.BigInteger(1, digest.digest())
            .toString(16);
            
            boolean isSuccess = false;

            DownloadMonitor.SegmentStat stat = new DownloadMonitor.SegmentStat();
            stat.segIndex = String.valueOf(mSegInfo.id);
            stat.vid = String.valueOf(mVid);
            stat.format = String.valueOf("2");
            stat.repeatCount = String.valueOf(mSegInfo.retryTime);
            stat.segId = mSegInfo.fileid;
            stat.serverMD5 = mSegInfo.md5;
            stat.segUrl = mSegInfo.url;
            stat.createTime = String.valueOf(System.currentTimeMillis());
            if(!TextUtils.isEmpty(segmentMd5) && mSegInfo.md5.equals(segmentMd5)){
                isSuccess = true;
                stat.isSuccess = "1";
            }else {
                stat.isSuccess = "0";
            }
            DownloadMonitor.commitSegment(stat);
            return isSuccess;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if(digest != null){
                digest.reset();
            }
        }
        // Read or hashing failures end here and count as success, so false comes only from a
        // computed mismatch.
        return true;
    }
    
    void checkTaskCount() {
        // Runs once, after 256 KB have arrived, by moving the flag off 0.
        if (taskCountCheckFlag == 0 && received >= 256 * 1024) {
            taskCountCheckFlag = 2;
            // 还有其他未完成的分段时置为 1
            for (DownloadInfo.SegmentInfo info : mInfo.segInfos) {
                if (info.id != mSegInfo.id && !info.finished && info.size != info.downloadedSize) {
                    taskCountCheckFlag = 1;
                    break;
                }
            }
        }
    }
    
    @Override
    public boolean onReceive(byte[] buf, int length) {
        if (!super.onReceive(buf, length)) {
            return false;
        }
        
        received += length;
        
        // With a threshold of 300, 2 MB arriving in 8000 ms exceeds 6827 ms, so the task switches
        // and returns false to stop this request. Arriving in 5000 ms instead disables concurrency
        // for the rest of the task.
        if (concurrentModeEnabled && !switchToConcurrent && received > 2 * 1024 * 1024) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1000.0 * 2 * 1024 / concurrentThreshold) {
                switchToConcurrent = true;
                return false;
            } else {
                concurrentModeEnabled = false;
            }
        }
        
        try {
            int pos = verifyMd5(buf, length);
            // The first pos bytes are the re-received tail, already on disk, so only the rest is
            // written.
            mOut.write(buf, pos, length-pos);

            mOut.flush();

            checkTaskCount();

            // downloadedSize grows only by the newly written bytes.
            mSegInfo.downloadedSize += length - pos;
            if (taskCountCheckFlag == 2) {
                // 按比例把接收量分摊到两类统计
                int velocity = (int)(received % 10 * 0.1 * (length - pos));
                mListener.onReceived(velocity, 1);
                mListener.onReceived((length - pos) - velocity, 2);
            } else {
                mListener.onReceived(length - pos, usingVip ? TAG_VIP : TAG_NORMAL);
            }
            
            if (SpaceMonitor.getInstance().checkLowSpace(length - pos)) {
                // Low space is checked after the write and raised as an IOException, so it is
                // handled by the same catch as write failures.
                throw new IOException("ENOSPC");
            }
        } catch (Errors.MismatchedFileMD5 e) {
            mListener.onException(mSegInfo, e);
            // An MD5 mismatch is reported, yet the method returns true, so receiving continues.
            return true;
        } catch (IOException e) {
            if (Errors.isNoSpaceError(e)) {
                mListener.onException(mSegInfo, new Errors.DiskFullException(mSeg.getParent()));
            } else {
                mListener.onException(mSegInfo, new Errors.UnableToWriteFile(e));
            }
            return false;
        }
        return true;
    }
    
    int getRealFileSize(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            String contentType = conn.getHeaderField("content-type");
            // Returns the content length only for a 200 response with a video/ content type; any
            // failure or other response gives -1, which fixMismatchedFileSize ignores.
            if (conn.getResponseCode() == 200 && contentType != null && contentType.startsWith("video/")) {
                return conn.getContentLength();
            }
        } catch (Exception e) {
        }
        return -1;
    }
    
    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        try {
            FileUtils2.closeSilently(mOut);
        } catch (Exception e) {
        }
        try {
            // The outcome is decided by file length, not by the success flag. A length of header
            // plus size renames the file. Otherwise an error is raised only when the base reported
            // success: a size mismatch, replaced by a hijack or public-network error when one was
            // flagged.
            if (mEncHeader.header_len + mSegInfo.size == mTmp.length()) {
                //下载的长度和总长度相同，下载成功
                if (!mTmp.renameTo(mSeg)) {
                    mListener.onException(mSegInfo, new Errors.UnableToRenameFile("RenameAfterCompleted"));
                }
            } else if (success) {
                Exception e = new Errors.MismatchedFileSize(String.format("SegSize: %d, FileSize: %d, HeaderLen: %d",
                        mSegInfo.size, mTmp.length(), mEncHeader.header_len));
                if (mMaybeHijacked) {
                    e = new Errors.HijackedNetwork(hijackedTo);
                } else if (mMaybePublicNetwork) {
                    e = new Errors.PublicNetwork();
                }
                mListener.onException(mSegInfo, e);
            }
        } catch (Exception e) {
            ExceptionReporter.report("download/complete", 2, e);
        } finally {
            // On cancellation the listener also gets onReceived(0, 0); onRequestFinish always
            // follows.
            if (isCanceled()) {
                mListener.onReceived(0, 0); // Notify Cancel
            }
            mListener.onRequestFinish(mSegInfo);
        }
    }
    
    interface Features {
        String FixP2P = "FixP2P";
        String TryVali = "TryVali";
        String AntiHijack = "AntiHijack";
        String Concurrent = "Concurrent"; // Concurrent mode
    }
    
    protected boolean tryFix(String url) {
        IUrlFixer goody = null;
        // The first fixer that returns a non-null URL wins; the others are left for later
        // failures.
        for (Iterator<IUrlFixer> iterator = mGoodies.iterator(); iterator.hasNext(); ) {
            IUrlFixer fixer = iterator.next();
            String newUrl = fixer.fix(mSegInfo, url);
            if (newUrl != null) {
                setUrl(newUrl);
                mTracker.addFeature(fixer.name());
                goody = fixer;
                break;
            }
        }
        if (goody != null) {
            mGoodies.remove(goody);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onConnectionFailed(IOException e) {
        // An UnknownHostException skips the base retry and goes straight to the fixers; other
        // failures reach the fixers only when the base declines to retry.
        if ((e instanceof UnknownHostException || !super.onConnectionFailed(e)) && !tryFix(mUrl)) {
            mListener.onException(mSegInfo, new Errors.NetworkUnreachable(e));
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public boolean onReadFailed(IOException e) {
        // The base retry is tried first, then the fixers; the read error is reported only when
        // both decline.
        if (super.onReadFailed(e) || tryFix(mUrl)) {
            return true;
        } else {
            mListener.onException(mSegInfo, new Errors.UnableToReadSocket(e));
            return false;
        }
    }
    
    private boolean mMaybePublicNetwork = false;
    private boolean mMaybeHijacked = false;
    
    @Override
    protected void onHttpHeader(String field, String value) {
        super.onHttpHeader(field, value);
        if (field.equalsIgnoreCase("content-type")) {
            // A text/html content type marks a possible public network, which onComplete reports
            // on a size mismatch; each content-type header overwrites the flag.
            mMaybePublicNetwork = value.toLowerCase().contains("text/html");
        }
    }
    
    @Override
    public void resume() {
        super.resume();
        md5 = null; // 禁用MD5验证
        // With md5 null, verifyMd5 returns 0, so every byte received after resume is written.
        verified = 0;
    }
    
    static class IncorrectFileSize extends Exception {
        public IncorrectFileSize(String vid, String fid, int sizeA, int sizeB) {
            // The message has the form vid|fid|sizeA|sizeB, where sizeA is the declared size and
            // sizeB the size found by the HEAD request.
            super(vid + "|" + fid + "|" + sizeA + "|" + sizeB);
        }
    }
    
    public interface SegmentUrlResolver {
        /**
         * execute2 calls the three-argument form with retry false; the 403/404 path calls the
         * four-argument form with retry true and the task's vip flag.
         */
        String resolve(String videoId, int segmentId, boolean retry) throws Errors.UnableToFetchVideoInfo;
        
        String resolve(String videoId, int segmentId, boolean retry, boolean vip) throws Errors.UnableToFetchVideoInfo;
    }
}
