package com.youku.pad.home.bizs.rankchannel.view;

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
import com.youku.pad.home.common.support.PadDimens;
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
public class PadHomeRankChannelActivityTest {

    @Test
    public void rankingPageListsTheChannelsShows() throws Exception {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        ContextUtils.mContext = RuntimeEnvironment.getApplication();
        new CacheTask(RuntimeEnvironment.getApplication(), false).perform();
        PadDimens.rankMovieTotalHeight = 0; // an earlier test's home page may have set it in this JVM
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("youkuhd://cms/rank").buildUpon()
                .appendQueryParameter("param", "{\"channelId\":\"3\"}").build());
        PadHomeRankChannelActivity activity = Robolectric.buildActivity(PadHomeRankChannelActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.youku_pad_recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertEquals("电影", ((TextView) activity.findViewById(R.id.pad_page_title)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.pad_rank_channel_recycle_view)).getAdapter().getItemCount());
        assertTrue("the top three have height", list.getChildAt(0).getHeight() > 0);
        assertTrue("ranking shows " + texts, texts.containsAll(Arrays.asList("灯塔守望者", "纸飞机", "错位的周末")));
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
