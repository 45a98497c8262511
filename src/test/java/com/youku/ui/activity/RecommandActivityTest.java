package com.youku.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.youku.adapter.ChannelGridViewAdapter;
import com.youku.pad.R;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;
import com.youku.ui.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommandActivityTest {

    @Test
    public void aRecommendedTagShowsItsVideos() throws Exception {
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        DefaultServiceLocator.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommandActivity.class)
                .putExtra("title", "电影").putExtra("tid", "3");
        RecommandActivity activity = Robolectric.buildActivity(RecommandActivity.class, intent).setup().get();
        ChannelGridViewAdapter adapter = ((ChannelFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.channel_fragment)).getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).title);
        }
        assertEquals("[灯塔守望者, 错位的周末, 纸飞机, 慢车到站]", titles.toString());
    }
}
