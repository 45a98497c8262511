package com.youku.service.download.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.host.ProcessStatics;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class V2DownloadManagerTest {
    /** Services answer with defaults: no user is signed in. */
    static class DefaultsLocator extends ServiceLocator {
        static void install() {
            instance = new DefaultsLocator();
        }

        static void uninstall() {
            instance = null;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <T> T resolveService(Class<T> cls) {
            return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
            });
        }

        @Override
        protected <T> T resolveServiceOrNew(Class<T> cls, boolean isNew) {
            return resolveService(cls);
        }
    }

    /** The content stand-in answers the play info and serves the media file (its default host). */
    @Before
    public void setUp() throws Exception {
        // A fresh manager: one that an earlier test used may still queue its downloads.
        ProcessStatics.set(V2DownloadManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        DefaultsLocator.install();
        AppContextHolder.mContext = context;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("allowCache3G", true).commit();
        // The storage has room (Robolectric's file system reports none until told).
        ShadowStatFs.registerStats(V2DownloadManager.getInstance(context).getCurrentDownloadSDCardPath(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() {
        DefaultsLocator.uninstall();
    }

    @Test
    public void addedDownloadRunsToDone() throws Exception {
        V2DownloadManager manager = V2DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.createDownload("s201", "v20101", "第1集", false);
        DownloadInfo info = null;
        for (int i = 0; i < 300 && (info == null || info.getState() != 1); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            info = manager.getDownloadInfo("v20101");
        }
        assertNotNull(info);
        assertEquals(1, info.getState());
        File segment = new File(info.savePath, "1");
        // The catalogue episode lasts 2640 s; its first stream (3gphd) has 16 bytes a second.
        assertEquals(34 + 2640 * 16, segment.length());
        assertTrue(new File(info.savePath, "youku.m3u8").exists());

        File dir = new File(info.savePath);
        manager.deleteDownloadingVideos(Collections.singletonMap("v20101", info));
        for (int i = 0; i < 100 && dir.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dir.exists());
    }
}
