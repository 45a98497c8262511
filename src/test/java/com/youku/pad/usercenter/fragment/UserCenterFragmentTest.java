package com.youku.pad.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.usercenter.activity.UserInfoActivity;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.activity.PassportLoginActivity;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class UserCenterFragmentTest {

    private static Activity mineTab() {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        PadHost.settle();
        return main;
    }

    /** The header cell is the first of the Mine tab's list. */
    private static View header(Activity main) {
        return ((android.view.ViewGroup) main.findViewById(R.id.youku_pad_recycler_view)).getChildAt(0);
    }

    @After
    public void signOut() {
        PassportManager.getInstance().logout();
    }

    @Test
    public void mineTabShowsHeaderAndMenuItems() {
        Activity main = mineTab();

        View list = main.findViewById(R.id.youku_pad_recycler_view);
        for (String text : new String[]{"登录/注册", "历史记录", "我的看单", "设置", "我的客服"}) {
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertFalse("Mine tab shows " + text, found.isEmpty());
        }
    }

    @Test
    public void signedOutHeaderOpensTheSignInPage() {
        Activity main = mineTab();
        header(main).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PassportLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInHeaderShowsTheUnpaidUserAndOpensUserInfo() {
        Activity main = mineTab();
        LoginData account = new LoginData();
        account.mPassport = "alice";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, account);
        PadHost.settle();

        View header = header(main);
        assertEquals("alice", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.vip_layout).getVisibility());
        header.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("alice", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
    }
}
