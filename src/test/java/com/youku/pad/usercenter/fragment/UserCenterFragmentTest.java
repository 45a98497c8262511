package com.youku.pad.usercenter.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.youku.pad.R;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class UserCenterFragmentTest {

    @Test
    public void mineTabShowsHeaderAndMenuItems() {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        PadHost.settle();

        View list = main.findViewById(R.id.youku_pad_recycler_view);
        for (String text : new String[]{"登录/注册", "历史记录", "我的看单", "设置", "我的客服"}) {
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertFalse("Mine tab shows " + text, found.isEmpty());
        }
    }
}
