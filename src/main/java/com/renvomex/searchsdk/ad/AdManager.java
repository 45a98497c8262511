/*
 * Performs the ad side effects: it sends tracking requests, keeps unsent ones on disk for retry,
 * prunes old cache files, builds the ad request URL and acts on ad clicks. A single shared
 * instance owns two directories and one executor. init must run before sendTrack, because trackDir
 * and rsDir stay null until then. API-kind tracking URLs are first saved as files in trackDir,
 * deleted once the server answers HTTP 200, and resent on a later init while they are under three
 * days old.
 */
package com.renvomex.searchsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.mma.mobile.tracking.api.b;

import com.youku.analytics.core.DeviceParams;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.BitmapRecycleUtil;
import com.renvomex.searchsdk.util.FileUtils2;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StorageUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
广告sdk manager
 */
public class AdManager {
    private File trackDir;// 埋点文件夹
    private File rsDir;// 广告资源文件夹
    private static AdManager instance;
    /**
     * With a core size of 0, the pool starts a thread only when none is running or when the
     * 100000-slot queue is full. Tasks therefore normally run one at a time in submission order.
     * Extra threads up to 3 appear only when the queue is full, and past that CallerRunsPolicy
     * runs the task on the submitting thread.
     */
    private ExecutorService mThreadPool = new ThreadPoolExecutor(0, 3,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(100000),
            new ThreadPoolExecutor.CallerRunsPolicy());
    /**
     * Set only after both cleanups are queued; later init calls return without touching the
     * directories again.
     */
    private boolean initialized = false;

    private AdManager() {
    }

    /**
     * 获取实例
     */
    public synchronized static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The cleanups are only queued here, so they run after init returns. trackDir sits in the
     * app's internal cache, while rsDir comes from StorageUtils.
     */
    public void init(Context ctx) {
        if (!initialized) {
            // 初始化资源文件夹和埋点文件夹
            trackDir = new File(ctx.getCacheDir(), "track");
            rsDir = new File(StorageUtils.getCacheDirectory(ctx, true), "rs");
            ensureTrackDir();
            ensureRsDir();

            // 清除相关缓存
            cleanTrackCache();
            cleanRsCache();
            initialized = true;
        }
    }

    /**
     * 拼出广告请求地址
     */
    public String buildHtmlUrl(int cid) {
        // Each parameter is appended as key=value followed by &, and the final aw=a pair ends the
        // string without a trailing &. Only mac and the OS release are URL-encoded; all other
        // values are appended as they are.
        StringBuilder sb = new StringBuilder("http://html.ads.example/mhtml")
                .append("?");
        sb.append("site=").append(1).append("&");// 投放平台
        sb.append("p=").append(cid).append("&");// 广告位Id
        sb.append("bd=").append(DeviceParams.brand).append("&");// 设备品牌
        // The value is pad whenever SearchSdkUtil.isEnabled returns true and phone otherwise.
        sb.append("bt=")
                .append(SearchSdkUtil.isEnabled() ? "pad"
                        : "phone").append("&");// 设备类型
        sb.append("guid=").append(AppContext.GUID).append("&");// 用户标示
        sb.append("net=")
                .append(SearchSdkUtil.getNetworkType())
                .append("&");// 网络类型
        sb.append("os=").append("Android").append("&");// 系统平台
        sb.append("mac=").append(SearchSdkUtil.URLEncoder(DeviceParams.mac))
                .append("&");// 设备mac
        sb.append("avs=").append(AppContext.versionName).append("&");// 应用版本号
        sb.append("pid=").append(AppContext.clientKey).append("&");// 平台id
        sb.append("mdl=").append(DeviceParams.btype).append("&");// 设备型号
        // This stays empty, giving aid= with no value, when there is no context or the settings
        // lookup throws.
        String mAndroidId = "";
        // Without AppContext.context, the URL has no dvw, dvh or dprm pairs at all.
        if (AppContext.context != null) {
            WindowManager wm = (WindowManager) AppContext.context
                    .getSystemService(Context.WINDOW_SERVICE);

            // A missing window manager skips only width and height. dprm is still added below as
            // density times 1000, truncated, so a density of 2.75 gives 2750.
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                sb.append("dvw=").append(dm.widthPixels).append("&");// 设备屏幕宽（像素）
                sb.append("dvh=").append(dm.heightPixels).append("&");// 设备屏幕高（像素）
            }
            // 设备像素密度 * 1000
            sb.append("dprm=").append((int) (1000 * AppContext.context.getResources()
                    .getDisplayMetrics().density)).append("&");
            // Catching both Error and Exception means a failing lookup only leaves the ID empty.
            try {
                mAndroidId = Settings.Secure.getString(AppContext.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Error | Exception e) {
            }
        }
        sb.append("osv=").append(SearchSdkUtil.URLEncoder(android.os.Build.VERSION.RELEASE)).append("&");// 系统版本
        sb.append("im=").append(DeviceParams.imei).append("&");// 设备imei
        sb.append("aid=").append(mAndroidId).append("&");// 设备androidId
        sb.append("aw=").append("a");
        return sb.toString();
    }

    private void ensureTrackDir() {
        if (!trackDir.exists()) {
            trackDir.mkdirs();
        }
    }

    private void ensureRsDir() {
        if (!rsDir.exists()) {
            rsDir.mkdirs();
        }
    }

    /**
     * Every tracking kind runs on the executor, so the caller never waits on network I/O unless
     * the queue is full. Only SDK_API makes its own HTTP request. SDK_MMA passes U to one of two
     * calls on b.cn(), chosen by mIsClick. SDK_ALISDK, SDK_OFFLINE and any other value do nothing.
     */
    public void sendTrack(final TrackEntity entity) {
        Runnable runTrack = new Runnable() {

            @Override
            public void run() {
                String mTest = "sendTrack" + "   " + "entity.SDK" + entity.SDK
                        + entity.U;
                if (entity.SDK == TrackEntity.SDK_API) {
                    // Checked again here because the directory may have been removed after init.
                    ensureTrackDir();
                    // Millisecond time plus a random UUID keeps names unique across concurrent
                    // sends. Expiry later uses lastModified, not this name.
                    File trackFile = new File(trackDir,
                            System.currentTimeMillis() + "_" + UUID.randomUUID()
                                    + ".track");
                    if (!trackFile.exists()) {
                        // 保存埋点信息到文件
                        FileUtils2.writeFile(trackFile,
                                entity.U);
                    }

                    HttpURLConnection hurl = null;
                    try {
                        URL surl = new URL(entity.U);
                        hurl = (HttpURLConnection) surl
                                .openConnection();
                        hurl.setReadTimeout(5000);
                        hurl.setConnectTimeout(5 * 1000);
                        // Asks the server to close the connection after replying, on API levels
                        // above 13.
                        if (Build.VERSION.SDK_INT > 13) {
                            hurl.setRequestProperty("Connection",
                                    "close");
                        }
                        // 发送数据到服务器
                        hurl.connect();
                        int status = hurl.getResponseCode();
                        // Any other status, including redirects or 204, leaves the file for a
                        // resend on the next init, and so does any exception.
                        if (status == HttpURLConnection.HTTP_OK) {
                            // 成功回执，删除本地存储
                            deleteFile(trackFile);
                        }

                    } catch (Exception e) {

                    } finally {
                        // This runs on every path, including when hurl is still null because new
                        // URL or openConnection threw.
                        BitmapRecycleUtil.disconnect(hurl);
                    }
                } else if (entity.SDK == TrackEntity.SDK_ALISDK) {

                } else if (entity.SDK == TrackEntity.SDK_OFFLINE) {

                } else if (entity.SDK == TrackEntity.SDK_MMA) {
                    if (entity.mIsClick) {
                        b.cn().onClick(entity.U);
                    } else {
                        b.cn().Y(entity.U);
                    }
                }

            }

        };
        // 监控操作全都放到线程池中
        mThreadPool.execute(runTrack);
    }

    /**
     * Replays one saved URL with the same timeouts and success rule as sendTrack. An empty file is
     * left in place, and a file is deleted only after an HTTP 200. It runs inside the
     * cleanTrackCache task.
     */
    private void resendTrackFile(File file) {
        if (!file.exists()) {
            return;
        }
        String url = FileUtils2.readFile(file);
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection hurl = null;
            try {
                URL surl = new URL(url);
                hurl = (HttpURLConnection) surl.openConnection();
                hurl.setReadTimeout(5000);
                hurl.setConnectTimeout(5 * 1000);
                if (Build.VERSION.SDK_INT > 13) {
                    hurl.setRequestProperty("Connection", "close");
                }
                // 发送数据到服务器
                hurl.connect();
                int status = hurl.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    // 成功回执，删除本地存储
                    deleteFile(file);
                }
            } catch (Exception e) {

            } finally {
                BitmapRecycleUtil.disconnect(hurl);
            }

        }
    }

    /**
     * 删除file
     *
     * @param track
     */
    private void deleteFile(final File track) {
        // Deletion is queued on the executor instead of done inline, so it runs after the task
        // that requested it.
        Runnable del = new Runnable() {
            @Override
            public void run() {
                FileUtils2.delete(track);
            }
        };
        mThreadPool.execute(del);
    }

    /**
     * 清除埋点文件，超过3天没有发送出去 文件就清除，其余重新发送
     */
    private void cleanTrackCache() {
        // The cutoff is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. A file
        // exactly that old counts as expired and is deleted without a resend; younger files are
        // resent one after another inside this one task.
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                // listFiles returns null if the directory is missing or unreadable, and the check
                // below treats that as nothing to do.
                File[] track = trackDir.listFiles();
                if (track != null && track.length > 0) {
                    long cur = System.currentTimeMillis();
                    for (File file : track) {
                        // 3天
                        if (cur - file.lastModified() >= 3 * 24 * 60 * 60 * 1000) {
                            file.delete();
                        } else {
                            resendTrackFile(file);
                        }
                    }
                }
            }
        };
        mThreadPool.execute(clear);
    }

    /**
     * 清除广告缓存
     */
    private void cleanRsCache() {
        // Only deletes expired files; younger resource files are kept, and nothing is resent.
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                File[] rs = rsDir.listFiles();
                if (rs != null && rs.length > 0) {
                    long cur = System.currentTimeMillis();
                    for (File file : rs) {
                        if (cur - file.lastModified() >= 3 * 24 * 60 * 60 * 1000) {
                            file.delete();
                        }
                    }
                }
            }
        };
        mThreadPool.execute(clear);
    }

    /**
     * 当点击广告图片时触发，类型不同调用不同方法
     */
    public void onAdClick(Context context, AdEntity adEntity) {
        // Only CUF_BROWSER, CUF_WEBVIEW and CUF_VID do anything; CUF_ALISDK, both game SDK values
        // and unknown values do nothing. Each acting branch also records an event through
        // SearchUtArgs, with the target set to CU for the two web paths and CUU for video.
        if (adEntity.CUF == AdEntity.CUF_ALISDK) {
            // 不做处理
        } else if (adEntity.CUF == AdEntity.CUF_BROWSER) {
            Uri uri = Uri.parse(adEntity.CU);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            SearchUtArgs.putObjectFromArgs(context, "adbottom", "4", adEntity.CU, "1", adEntity.TX, "3");
        } else if (adEntity.CUF == AdEntity.CUF_WEBVIEW) {
            SearchSdkUtil.openForResult(context, adEntity.CU);
            SearchUtArgs.putObjectFromArgs(context, "adbottom", "4", adEntity.CU, "1", adEntity.TX, "3");
        } else if (adEntity.CUF == AdEntity.CUF_VID) {
            CommonVideoInfo videoInfo = new CommonVideoInfo();
            videoInfo.setType(2);
            videoInfo.setVideo_id(adEntity.CUU);
            SearchSdkUtil.openVideo(context, videoInfo);
            // Unlike the web branches, the second argument here is 1 instead of 4, and the target
            // is the video id.
            SearchUtArgs.putObjectFromArgs(context, "adbottom", "1", adEntity.CUU, "1", adEntity.TX, "3");
        }
    }
}
