package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.youku.pad.R;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.PassportMergeData;
import com.youku.usercenter.passport.result.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportRecommendActivityTest {

    @Test
    public void choosingARecommendedAccountSignsItIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportManager.getInstance().init(new PassportConfig.Builder(app).build());
        PassportMergeData account = new PassportMergeData();
        account.mUserKey = "key-1";
        account.mNickName = "alice";
        LoginResult result = new LoginResult();
        result.mRecommendList = new ArrayList<>();
        result.mRecommendList.add(account);
        Intent intent = PassportRecommendActivity.createIntent(app, result, 1, "passport", "alice");

        Activity activity = Robolectric.buildActivity(PassportRecommendActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recommended_passports_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.confirm_and_login).performClick();
        // the sign-in runs on a pool thread and reports to the main looper
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(PassportManager.getInstance().isLogin());
        assertEquals("alice", PassportManager.getInstance().getUserInfo().mNickName);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aDoubleTapOnCreateNewSendsOneRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PassportManager.getInstance().init(new PassportConfig.Builder(app).build());
        LoginResult result = new LoginResult();
        result.mRecommendList = new ArrayList<>();
        result.mRecommendList.add(new PassportMergeData());
        result.mShowCreateNewUser = true;
        Intent intent = PassportRecommendActivity.createIntent(app, result, 2, "qq", null);

        Activity activity = Robolectric.buildActivity(PassportRecommendActivity.class, intent).setup().get();
        activity.findViewById(R.id.create_new_passport).performClick();
        activity.findViewById(R.id.create_new_passport).performClick();
        // the stand-in refuses the bind: each request shows its failure
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.findViewById(R.id.confirm_and_login).isEnabled());
    }
}
