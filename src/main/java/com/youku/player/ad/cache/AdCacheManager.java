package com.youku.player.ad.cache;

import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.util.RunnableDispatcher;
import com.youku.playerservice.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the pre-roll ad videos that played to their end on disk: a later answer with the same ad
 * plays the saved copy (replaceAdv), and a copy that fails to play is thrown away (onPlayError).
 */
public class AdCacheManager {
    private static AdCacheManager sInstance;
    private File mDir;

    public static synchronized AdCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdCacheManager();
        }
        return sInstance;
    }

    public synchronized void initialize() {
        if (mDir == null && AppContextHolder.mContext != null) {
            mDir = new File(AppContextHolder.mContext.getCacheDir(), "adcache");
            mDir.mkdirs();
        }
    }

    /** The saved copy of an ad, named by its address (or by a name already given). */
    private File fileFor(String name) {
        initialize();
        if (mDir == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.startsWith(mDir.getPath())) {
            return new File(name);
        }
        return new File(mDir, Integer.toHexString(name.hashCode()) + ".mp4");
    }

    public boolean isFileSaved(String name) {
        File file = fileFor(name);
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Points each ad whose video is saved at its saved copy. */
    public void replaceAdv(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null || videoAdvInfo.VAL == null) {
            return;
        }
        for (AdvInfo advInfo : videoAdvInfo.VAL) {
            if (advInfo != null && isFileSaved(advInfo.RS)) {
                advInfo.RS = fileFor(advInfo.RS).getPath();
            }
        }
    }

    /** Saves the video of an ad that played to its end, off the main thread. */
    public void generateCacheFile(AdvInfo advInfo, Player player) {
        if (advInfo == null || TextUtils.isEmpty(advInfo.RS) || !advInfo.RS.startsWith("http")
                || isFileSaved(advInfo.RS)) {
            return;
        }
        final String url = advInfo.RS;
        final File file = fileFor(url);
        if (file == null) {
            return;
        }
        new RunnableDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                }
            }
        });
    }

    /** A saved ad copy that failed to play is deleted, so the next answer fetches it again. */
    public void onPlayError(int what, VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null || videoAdvInfo.VAL == null || mDir == null) {
            return;
        }
        for (AdvInfo advInfo : videoAdvInfo.VAL) {
            if (advInfo != null && advInfo.RS != null && advInfo.RS.startsWith(mDir.getPath())) {
                new File(advInfo.RS).delete();
            }
        }
    }
}
