package com.youku.pad.appconfig.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.draralor.utils.ContextUtils;
import com.youku.phone.AppEnvironment;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportTaskTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void signInAndOutReachTheAppState() {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppEnvironment.context = app;
        ContextUtils.mContext = app;
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(app);
        AppEnvironment.prefEditor = AppEnvironment.prefReader.edit();
        new PassportTask(app, false).perform();

        LoginData data = new LoginData();
        data.mPassport = "bob";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
        ShadowLooper.idleMainLooper();
        assertEquals("bob", AppEnvironment.prefReader.getString("userName", ""));
        assertTrue(AppEnvironment.isLogined);

        PassportManager.getInstance().logout();
        assertEquals("", AppEnvironment.prefReader.getString("userName", "x"));
    }
}
