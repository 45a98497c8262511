package com.youku.phone.favorite.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.draralor.utils.AppContextHolder;
import com.youku.service.ServiceLocator;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.PassportConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteManagerTest {
    private final String[] last = new String[1];

    private final FavoriteManager.IOnAddOrRemoveFavoriteListener changed = new FavoriteManager.IOnAddOrRemoveFavoriteListener() {
        @Override
        public void onAddOrRemoveFavoriteSuccess(String showId, String videoId, String src, String subCode) {
            last[0] = "done";
        }

        @Override
        public void onAddOrRemoveFavoriteFail(String showId, String videoId, String src, String subCode, String subMsg,
                                              FavoriteManager.RequestError error) {
            last[0] = "failed " + error;
        }
    };

    private final FavoriteManager.IOnCheckFavoriteListener checked = new FavoriteManager.IOnCheckFavoriteListener() {
        @Override
        public void onCheckFavoriteSuccess(String showId, String videoId, boolean isFavorite, String subCode) {
            last[0] = isFavorite ? "favourite" : "not favourite";
        }

        @Override
        public void onCheckFavoriteFail(String showId, String videoId, FavoriteManager.RequestError error) {
            last[0] = "failed " + error;
        }
    };

    private String await() throws InterruptedException {
        for (int i = 0; i < 200 && last[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String answer = last[0];
        last[0] = null;
        return answer;
    }

    /** The content stand-in keeps the user's favourites: an added show is listed until removed. */
    @Test
    public void addedShowIsListedUntilRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        AppContextHolder.mContext = context;
        FavoriteManager manager = FavoriteManager.getInstance(context);

        manager.addOrCancelFavorite(true, "s202", null, "PLAY", changed);
        assertEquals("done", await());
        manager.checkFavorite("s202", null, checked);
        assertEquals("favourite", await());

        manager.addOrCancelFavorite(false, "s202", null, "PLAY", changed);
        assertEquals("done", await());
        manager.checkFavorite("s202", null, checked);
        assertEquals("not favourite", await());
        manager.addOrCancelFavorite(false, "s202", null, "PLAY", changed);
        assertEquals("failed ERROR_BUSINESS", await());
    }

    /** At sign-in the favourites kept on this device are merged into the user's. */
    @Test
    public void signedInUserMergesTheDevicesFavourites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        AppContextHolder.mContext = context;
        PassportManager.getInstance().init(new PassportConfig.Builder(context).build());
        LoginData account = new LoginData();
        account.mPassport = "alice";
        PassportManager.getInstance().login(null, account);

        FavoriteManager.getInstance(context).mergeFavorite("LOGIN", new FavoriteManager.IOnMergeFavoriteListener() {
            @Override
            public void onMergeFavoriteSuccess() {
                last[0] = "merged";
            }

            @Override
            public void onMergeFavoriteFail(FavoriteManager.RequestError error) {
                last[0] = "failed " + error;
            }
        });
        assertEquals("merged", await());
    }
}
