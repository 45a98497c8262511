package com.youku.danmaku.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.ui.DanmakuDialog;
import com.youku.pad.R;
import com.youku.phone.AppEnvironment;
import com.youku.service.DefaultServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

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

    @Test
    public void danmakuTypedInTheDialogIsPostedAndComesBackInTheList() throws Exception {
        DefaultServiceLocator.getInstance();
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        DanmakuManager manager = new DanmakuManager("pid", "device", "s301", "v30101", 1, "", "", host,
                activity, null, false, 1500000L, null);
        manager.startDanmaku();
        manager.showDanmaku();
        manager.onPositionChanged(30000);
        DanmakuDialog dialog = manager.createDanmakuDialog(activity, null);
        dialog.show(null);
        ((EditText) dialog.findViewById(R.id.danmu_edit_content)).setText("好看");
        dialog.findViewById(R.id.danmu_dialog_send).performClick();

        final List<?>[] items = new List<?>[1];
        for (int i = 0; i < 50 && (items[0] == null || items[0].size() < 2); i++) {
            Thread.sleep(100);
            items[0] = null;
            DanmakuRequest.getDanmakuList("v30101", "s301", "", "0", "", 0, 1, "pid", "guid", "0", 1, "",
                    new DanmakuRequest.IDanmakuCallback<List<DanmakuList.DanmakuItem>>() {
                        @Override
                        public void onSuccess(List<DanmakuList.DanmakuItem> result) {
                            items[0] = result;
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
            for (int j = 0; j < 100 && items[0] == null; j++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        assertEquals(2, items[0].size());
        assertEquals("好看", ((DanmakuList.DanmakuItem) items[0].get(1)).mContent);
        manager.release();
    }

    @Test
    public void settingChangedOnThePanelIsKeptForTheNextVideo() {
        DefaultServiceLocator.getInstance();
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuManager first = new DanmakuManager("pid", "device", "s201", "v20101", 1, "", "", new FrameLayout(activity),
                activity, null, false, 1380000L, null);
        ShadowLooper.idleMainLooper();
        View securitySwitch = securitySwitch(first);
        boolean before = ((Checkable) securitySwitch).isChecked();
        securitySwitch.performClick();
        first.release();

        DanmakuManager next = new DanmakuManager("pid", "device", "s201", "v20102", 2, "", "", new FrameLayout(activity),
                activity, null, false, 1390000L, null);
        ShadowLooper.idleMainLooper();
        assertEquals(!before, ((Checkable) securitySwitch(next)).isChecked());
        next.release();
    }

    private static View securitySwitch(DanmakuManager manager) {
        return manager.getDanmakuSettingPanel().findViewById(R.id.danmu_setting_securityArea__layout)
                .findViewById(R.id.danmu_setting_switch_button);
    }
}
