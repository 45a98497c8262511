package com.youku.pad.usercenter.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class UserCenterFragmentTest {

    @Test
    public void mineTabShowsHeaderAndMenuItems() {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        PadHost.settle();

        List<String> texts = new ArrayList<>();
        collectTexts(main.findViewById(R.id.youku_pad_recycler_view), texts);
        assertTrue("Mine tab shows " + texts,
                texts.containsAll(Arrays.asList("登录/注册", "历史记录", "我的看单", "设置", "我的客服")));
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
