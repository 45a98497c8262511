package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;

import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.FuncGridItem;
import com.youku.oneplayer.PlayerContext;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareinterface.ShareOpenPlatformInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screenshot and clip screens keep and share: whether the guide was shown, the share
 * platforms and their report ids, the page's CMS config (share texts, clip switch, watermark),
 * and the number, rectangle, file and download helpers of the clip jobs.
 */
public class GuideStorage {

    static final String KEY_GUIDE_SHOWN = "screenshot_guide_shown";

    public static boolean isGuideShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void saveGuideShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    /** The share manager's platforms as grid items; none without a manager. */
    public static List<FuncGridItem> getShareItems(IShareManager shareManager) {
        List<FuncGridItem> items = new ArrayList<FuncGridItem>();
        if (shareManager == null) {
            return items;
        }
        List<ShareOpenPlatformInfo> platforms = shareManager.getOpenPlatformInfoList(
                ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE);
        if (platforms != null) {
            for (ShareOpenPlatformInfo info : platforms) {
                items.add(new FuncGridItem(info.getOpenPlatformId(), info.getIconResource(), info.getName()));
            }
        }
        return items;
    }

    /** The report spm of a share panel: one entry per platform, joined by ";". */
    public static String getShareSpm(List<FuncGridItem> items) {
        StringBuilder spm = new StringBuilder();
        if (items != null) {
            for (FuncGridItem item : items) {
                spm.append(spm.length() > 0 ? ";" : "").append("a2h0f.8198486.sharepanel.")
                        .append(transformOpenPlatformId(item.platformId));
            }
        }
        return spm.toString();
    }

    /** The platform's number in reports (the share panel's numbering); 0 for none. */
    public static int transformOpenPlatformId(ShareInfo.SHARE_OPENPLATFORM_ID id) {
        if (id == null) {
            return 0;
        }
        switch (id) {
            case SHARE_OPENPLATFORM_ID_WEIBO: return 1;
            case SHARE_OPENPLATFORM_ID_WEIXIN: return 2;
            case SHARE_OPENPLATFORM_ID_WEIXINCIRCLE: return 3;
            case SHARE_OPENPLATFORM_ID_TENCENTWEIBO: return 4;
            case SHARE_OPENPLATFORM_ID_QQ: return 5;
            case SHARE_OPENPLATFORM_ID_YIXIN: return 6;
            case SHARE_OPENPLATFORM_ID_YIXINCIRCLE: return 7;
            case SHARE_OPENPLATFORM_ID_BLUETOOTH: return 8;
            case SHARE_OPENPLATFORM_ID_EMAIL: return 9;
            case SHARE_OPENPLATFORM_ID_360ASSISTANT: return 10;
            case SHARE_OPENPLATFORM_ID_OTHER: return 11;
            case SHARE_OPENPLATFORM_ID_QQSPACE: return 12;
            case SHARE_OPENPLATFORM_ID_ALIPAY: return 13;
            case SHARE_OPENPLATFORM_ID_ALIPAYCIRCLE: return 14;
            case SHARE_OPENPLATFORM_ID_DINGDING: return 15;
            case SHARE_OPENPLATFORM_ID_MOMO: return 16;
            case SHARE_OPENPLATFORM_ID_MOMOTIMELINE: return 17;
            case SHARE_OPENPLATFORM_ID_PLANET: return 18;
            case SHARE_OPENPLATFORM_ID_COPYLINK: return 19;
            case SHARE_OPENPLATFORM_ID_TEST: return 100;
            default: return 0;
        }
    }

    /**
     * The page's CMS config (JSON: SHARE_CONTENT, VIDEO_CUT_CONTROLLER, ...), from the player's
     * user operation service; null without it.
     */
    public static String getCmsConfig(PlayerContext playerContext) {
        Object service = playerContext == null ? null : playerContext.getServices("user_operation_manager");
        return service instanceof IUserOperationListener ? ((IUserOperationListener) service).getCmsShareInfo() : null;
    }

    public static String getShareContentJson(PlayerContext playerContext) {
        return getCmsConfig(playerContext);
    }

    public static String getShareContentConfig(PlayerContext playerContext) {
        return getCmsConfig(playerContext);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isEven(int value) {
        return value % 2 == 0;
    }

    /**
     * result = src moved by (dx, dy), grown by (dw, dh), then scaled by (sx, sy).
     */
    public static void scaleRect(RectF result, RectF src, float dx, float dy, float dw, float dh, float sx, float sy) {
        result.set((src.left + dx) * sx, (src.top + dy) * sy,
                (src.right + dx + dw) * sx, (src.bottom + dy + dh) * sy);
    }

    /** The first frame of a video file; null when it can't be read. */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes what the URL answers to out (which stays open); false on any failure. */
    public static boolean download(String url, OutputStream out) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
