package com.youku.pad.player.tangram;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.youku.pad.R;
import com.youku.pad.player.PlayerPage;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The favourite button of the player page's header: it reads the user's own favourite state from the detail answer. */
@RunWith(RobolectricTestRunner.class)
public class DetailHeaderViewTest {

    @After
    public void signOut() {
        PassportManager.getInstance().logout();
    }

    /** A sign-in takes the place of the session before. */
    private static void signIn(String name) {
        LoginData account = new LoginData();
        account.mPassport = name;
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, account);
    }

    /** Opens the show's player page and clicks its favourite button; the toast that answers. */
    private static String clickFavourite(String showId, String videoId) throws InterruptedException {
        Activity page = PlayerPage.open(showId, videoId).get();
        View button = page.findViewById(R.id.button_favorite);
        button.performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theButtonRemovesAShowThatIsInTheFavourites() throws Exception {
        signIn("alice");
        assertEquals("添加成功", clickFavourite("s202", "v20201"));
        ShadowToast.reset();

        assertEquals("取消成功", clickFavourite("s202", "v20201"));
    }

    @Test
    public void anotherUsersFavouriteIsNotTheSignedInUsers() throws Exception {
        signIn("alice");
        assertEquals("添加成功", clickFavourite("s403", "v40301"));
        ShadowToast.reset();
        signIn("bob");

        assertEquals("添加成功", clickFavourite("s403", "v40301"));
    }
}
