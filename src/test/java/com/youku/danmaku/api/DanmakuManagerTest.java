package com.youku.danmaku.api;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.phone.AppEnvironment;
import com.youku.service.DefaultServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import master.flame.danmaku.controller.IDanmakuView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmakuManagerTest {

    @Test
    public void playingVideoLoadsItsDanmakuOntoTheView() throws Exception {
        DefaultServiceLocator.getInstance();
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        DanmakuManager manager = new DanmakuManager("pid", "device", "s201", "v20101", 1, "", "", host, activity,
                null, false, 1380000L, null);
        manager.startDanmaku();
        manager.showDanmaku();
        manager.onPositionChanged(1000);

        IDanmakuView view = null;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            if (child instanceof IDanmakuView) {
                view = (IDanmakuView) child;
            }
        }
        for (int i = 0; i < 250 && !(view.hasDanmakusBySecond(5) && view.hasDanmakusBySecond(12)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(view.hasDanmakusBySecond(5));
        assertTrue(view.hasDanmakusBySecond(12));
        manager.release();
    }
}
