package com.youku.pad.usercenter.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.utils.ContextUtils;
import com.youku.pad.R;
import com.youku.pad.util.DisplayBootstrap;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.service.ServiceLocator;
import com.youku.playhistory.innerdata.PlayHistorySqliteHelper;
import com.youku.pad.host.ProcessStatics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class HistoryActivityTest {

    /** The singleton may still hold the store of an earlier test's application. */
    @Before
    public void freshInstance() throws Exception {
        ProcessStatics.set(PlayHistorySqliteHelper.class, "sInstance", null);
    }

    @Test
    public void mineHistoryListsASavedEntry() throws Exception {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        ContextUtils.mContext = RuntimeEnvironment.getApplication();
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        UploadHistoryInfo watched = new UploadHistoryInfo();
        watched.videoId = "v20101";
        watched.showId = "s201";
        watched.title = "长河远山 第1集";
        watched.point = 600;
        watched.duration = 2640;
        PlayHistorySqliteHelper.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(watched);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.youku_pad_recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue("history shows " + texts, texts.containsAll(Arrays.asList("长河远山 第1集", "已看至 23%")));
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
