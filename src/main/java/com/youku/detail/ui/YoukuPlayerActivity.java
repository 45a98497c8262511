package com.youku.detail.ui;

import android.support.v4.app.Fragment;

import com.youku.oneplayer.PlayerContext;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.manager.SubscribeManager;
import com.youku.player2.detail.base.YoukuBasePlayerLifeCycleActivity;
import com.youku.playerservice.Player;
import com.youku.vip.api.VipPayAPI;

/**
 * The player page of the detail screen. Its player context registers itself here; the page's
 * panels are fragments tagged with their numeric id. The intent says where the page was opened
 * from ("from") and whether back in full screen closes the page ("canBackCloseWhenFull").
 */
public class YoukuPlayerActivity extends YoukuBasePlayerLifeCycleActivity {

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
}
