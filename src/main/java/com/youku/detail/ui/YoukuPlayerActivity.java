package com.youku.detail.ui;

import android.support.v4.app.Fragment;

import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.phone.Youku;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.manager.SubscribeManager;
import com.youku.player.apiservice.IAfterVideoStatusListener;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.apiservice.IPreVideoStatusListener;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player2.detail.base.YoukuBasePlayerLifeCycleActivity;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.util.Util;
import com.youku.vip.api.VipPayAPI;

/**
 * The player page of the detail screen. Its player context registers itself here; the page's
 * panels are fragments tagged with their numeric id. The intent says where the page was opened
 * from ("from") and whether back in full screen closes the page ("canBackCloseWhenFull").
 */
public class YoukuPlayerActivity extends YoukuBasePlayerLifeCycleActivity implements IPlayerUiControl {

    protected PlayerContext mPlayerContext;

    @Override
    public void addPlayerContext(PlayerContext context) {
        super.addPlayerContext(context);
        if (mPlayerContext == null) {
            mPlayerContext = context;
        }
    }

    @Override
    public void removePlayerContext(PlayerContext context) {
        super.removePlayerContext(context);
        if (mPlayerContext == context) {
            mPlayerContext = null;
        }
    }

    public Player getPlayer() {
        return mPlayerContext != null ? mPlayerContext.getPlayer() : null;
    }

    public String getFrom() {
        return getIntent() != null ? getIntent().getStringExtra("from") : null;
    }

    public boolean isLivePad() {
        return false;
    }

    public boolean isPlayLive() {
        return false;
    }

    public boolean canBackCloseWhenFull() {
        return getIntent() != null && getIntent().getBooleanExtra("canBackCloseWhenFull", false);
    }

    /** The user asked to play: starts the player where it stands. */
    public void userStartPlay() {
        Player player = getPlayer();
        if (player != null) {
            player.start();
        }
    }

    /** The user chose to go on playing on a mobile network with the picture locked: play on. */
    public void playAudioOn3g() {
        userStartPlay();
    }

    public void goVipProductPayActivty() {
        VipPayAPI.goVipProductPayActivty(this);
    }

    /** Follows the uploader of the playing video. */
    public void doSubscribeZpd(String uid) {
        SubscribeManager.getInstance(this).requestCreateRelate(uid, "app-other", true, null, new ISubscribe.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public boolean isFragmentShowing(int fragmentId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(fragmentId));
        return fragment != null && fragment.isVisible();
    }

    public void hideFragment(int fragmentId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(fragmentId));
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Leaves the player the way the back key does. */
    public void goBack() {
        onBackPressed();
    }

    /** Hides the interaction panel on the right of the player. */
    public void hideRightInteractView(boolean immediately) {
        hideFragment(FRAGMENT_RIGHT_INTERACT);
    }

    private static final int FRAGMENT_RIGHT_INTERACT = 2;

    /** What the page does for the player's plugins and its web pages: the page itself. */
    public IPlayerUiControl getPlayerUiControl() {
        return this;
    }

    // The page plays through its player context: it has no older player view, no video before or
    // after the feature, and no plugin layers, error, loading view or cover of its own to show.
    @Override
    public YoukuPlayerView getYoukuPlayerView() {
        return null;
    }

    @Override
    public IPreVideoStatusListener getPreVideoStatusListener() {
        return null;
    }

    @Override
    public IAfterVideoStatusListener getAfterVideoStatusListener() {
        return null;
    }

    @Override
    public void updatePlugin(int type) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void showLoadingView(boolean show) {
    }

    @Override
    public void saveCoverUrl(String url) {
    }

    @Override
    public void goFullScreen() {
        if (mPlayerContext != null) {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }
    }

    @Override
    public boolean isVerticalFullScreen() {
        return ModeManager.isVerticalFullScreen(mPlayerContext);
    }

    @Override
    public boolean isOnPause() {
        return mPlayerContext != null && mPlayerContext.getActivityCallbackManager().isOnPause();
    }

    @Override
    public void playNextById(String vid) {
        Player player = getPlayer();
        if (player != null) {
            player.playVideo(new PlayVideoInfo2().setVid(vid));
        }
    }

    /** The page's web pages open in the interaction panel on the right of the player. */
    @Override
    public boolean isWebViewShown() {
        return isFragmentShowing(FRAGMENT_RIGHT_INTERACT);
    }

    @Override
    public void hideWebView() {
        hideRightInteractView(false);
    }

    @Override
    public boolean is3GTipShowing() {
        if (mPlayerContext == null) {
            return false;
        }
        Response response = mPlayerContext.getEventBus().request(new Event("kubus://tip3g/request/is_showing_player_3g_tip"));
        return response.code == Response.CODE_OK && Boolean.TRUE.equals(response.body);
    }

    /** Playing now would use mobile data. */
    @Override
    public boolean meet3GPlayCondition() {
        return Util.hasInternet() && !Util.isWifi();
    }

    @Override
    public boolean show3GTipNextTime() {
        return Youku.getPreferenceBoolean("3g_play_notify", true);
    }

    @Override
    public void show3gTipsView(int type, float size) {
        if (mPlayerContext != null) {
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/show_3g_data_tip"));
        }
    }

    @Override
    public void showChinaUnicomTipView() {
        if (mPlayerContext != null) {
            mPlayerContext.getEventBus().post(new Event("kubus//flow/request/china_unicom_pengding_start"));
        }
    }
}
