package com.youku.danmaku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.ui.DanmakuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.youku.pad.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitDanmakuModelTest {

    /** Minute and count of the first list that the model loaded, or null. */
    private int[] loaded;

    private int[] loadFirstMinute(String vid) throws InterruptedException {
        loaded = null;
        DanmakuBaseContext context = new DanmakuBaseContext("s201", vid, 0, "", "", "pid", "guid", false);
        InitDanmakuModel model = new InitDanmakuModel(RuntimeEnvironment.getApplication(), new InitDanmakuModel.IInitModuleLsn() {
            @Override
            public void initResult(DanmakuStatus danmakuStatus) {
            }

            @Override
            public void updateDanmuBtnState(boolean show, Integer delay) {
            }
        }, context, new InitDanmakuModel.IDanmakuListListener() {
            @Override
            public void onDanmakuListLoaded(int minute, int count) {
                loaded = new int[]{minute, count};
            }
        });
        model.requestDanmakuList(0, 1, null);
        for (int i = 0; i < 250 && loaded == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return loaded;
    }

    @Test
    public void loadsTheDanmakuOfTheFirstMinuteFromTheProfileAndList() throws Exception {
        int[] result = loadFirstMinute("v20101");
        assertEquals(0, result[0]);
        assertEquals(2, result[1]);
    }

    @Test
    public void sentDanmakuShowsInTheNextList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] sent = new String[1];
        DanmakuDialog dialog = new DanmakuDialog(activity, new Bundle(), null, null, new DanmakuDialog.OnClickSendDanmakuListener() {
            @Override
            public void onClickSendDanmaku(int position, int size, List<Integer> colorList, String rawText, Bundle extras) {
                sent[0] = rawText;
                DanmakuRequest.sendDanmaku("s301", "v30101", "", "0", "", "30000", "0", rawText,
                        "{\"pos\":3,\"color\":\"ffffff\"}", "pid", "guid", 1, "", null);
            }
        }, null, null);
        dialog.show(null);
        ((EditText) dialog.findViewById(R.id.danmu_edit_content)).setText("好看");
        ((Button) dialog.findViewById(R.id.danmu_dialog_send)).performClick();
        assertEquals("好看", sent[0]);

        int[] result = null;
        for (int i = 0; i < 50 && (result == null || result[1] < 2); i++) {
            Thread.sleep(100);
            result = loadFirstMinute("v30101");
        }
        assertTrue(result[1] >= 2);
    }
}
