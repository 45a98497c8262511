package com.youku.pad.home.bizs.scg.detail.view;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.utils.ContextUtils;
import com.youku.pad.R;
import com.youku.pad.appconfig.tasks.CacheTask;
import com.youku.pad.util.DisplayBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class PadHomeScgDetailActivityTest {

    @Test
    public void collectionPageListsItsShows() throws Exception {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        ContextUtils.mContext = RuntimeEnvironment.getApplication();
        new CacheTask(RuntimeEnvironment.getApplication(), false).perform();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("youkuhd://cms/cube_scg?scg_id=1001&item_id=0"));
        PadHomeScgDetailActivity activity = Robolectric.buildActivity(PadHomeScgDetailActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.youku_pad_recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        TextView title = (TextView) activity.findViewById(R.id.pad_page_title);
        assertEquals("高分佳作", title.getText().toString());
        assertTrue("collection page shows " + texts, texts.containsAll(Arrays.asList("灯塔守望者", "云端小镇", "长河远山", "纸飞机")));
        assertEquals("the first and second cells of a row are equally wide", list.getChildAt(0).getWidth(), list.getChildAt(1).getWidth());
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
