package com.youku.pad.usercenter.activity;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.ContextUtils;
import com.youku.pad.util.DisplayBootstrap;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.service.ServiceLocator;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class CollectActivityTest {

    @After
    public void signOutAndRemove() throws Exception {
        FavoriteManager.getInstance(RuntimeEnvironment.getApplication())
                .addOrCancelFavorite(false, "s202", null, "PLAY", null);
        settle(20);
        PassportManager.getInstance().logout();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void myFavouritesListTheShowsTheUserAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplayBootstrap.init(app);
        ContextUtils.mContext = app;
        AppContextHolder.mContext = app;
        ServiceLocator.context = app;
        PassportManager.getInstance().init(app);
        LoginData account = new LoginData();
        account.mPassport = "alice";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, account);
        FavoriteManager.getInstance(app).addOrCancelFavorite(true, "s202", null, "PLAY", null);
        settle(20);

        CollectActivity page = Robolectric.buildActivity(CollectActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.toString().contains("夜班列车"); i++) {
            settle(1);
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
        }
        assertTrue("favourites show " + texts, texts.toString().contains("夜班列车"));
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
