package com.youku.pad.usercenter.menu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuBuilderTest {

    private static String headerName() throws Exception {
        JSONArray items = new JSONArray();
        MenuBuilder.addMenuItems(items, new JSONObject());
        return items.getJSONObject(0).getString("username");
    }

    @Test
    public void headerShowsSignedInNameUntilSignOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PassportManager passport = PassportManager.getInstance();
        passport.init(context);
        assertEquals("登录/注册", headerName());

        LoginData data = new LoginData();
        data.mPassport = "alice";
        passport.login((LoginCallback<LoginResult>) null, data);
        assertEquals("alice", headerName());

        passport.logout();
        assertEquals("登录/注册", headerName());
    }
}
