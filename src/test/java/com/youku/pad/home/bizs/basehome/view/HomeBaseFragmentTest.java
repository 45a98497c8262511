package com.youku.pad.home.bizs.basehome.view;

import android.app.Application;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draralor.utils.ContextUtils;
import com.youku.pad.R;
import com.youku.pad.appconfig.tasks.CacheTask;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.util.DisplayBootstrap;
import com.youku.pad.util.DisplayScaler;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeBaseFragmentTest {

    /** DisplayScaler keeps the first application's metrics for the process; an earlier test's may be another screen's. */
    @Before
    public void freshDisplayMetrics() throws Exception {
        ProcessStatics.set(DisplayScaler.class, "displayMetrics", null);
        ProcessStatics.set(DisplayScaler.class, "scaledMetrics", new DisplayMetrics());
    }

    @Test
    public void homeShowsTheCatalogueChannelsAsTabsAndTheFirstChannelsCards() throws Exception {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        ContextUtils.mContext = RuntimeEnvironment.getApplication();
        new CacheTask(RuntimeEnvironment.getApplication(), false).perform();
        PadHomeActivity activity = Robolectric.buildActivity(PadHomeActivity.class).setup().get();
        SmartTabLayout tabLayout = (SmartTabLayout) activity.findViewById(R.id.pad_home_smart_tab_layout);
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);

        for (int i = 0; i < 100 && strip.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("精选", "剧集", "电影", "动漫"), titles);

        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.youku_pad_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200 && !texts.contains("长河远山"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(cards, texts);
        }
        assertTrue("first channel page shows " + texts, texts.contains("长河远山"));
    }

    private static void collectTexts(android.view.View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
