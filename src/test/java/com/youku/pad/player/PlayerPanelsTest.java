package com.youku.pad.player;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.youku.kubus.Event;
import com.youku.pad.R;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.player.tangram.DetailAnthologyView;
import com.youku.pad.player.tangram.DetailHeaderView;
import com.youku.pad.util.DisplayScaler;
import com.youku.ui.fragment.UCWebViewFragment;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.DownloadManager.DownloadState;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.service.download.DownloadService;
import com.youku.service.download.IActions;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.pad.stub.content.ContentStandIn;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.Player;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The half-screen panels and the pad plugins of the player page, opened on a playing episode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelsTest {

    private ActivityController<PlayerDetailActivity> page;

    @Before
    public void openThePageOnWifi() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
        // A page of an earlier test that was never closed leaves its display mode (a portrait one hides the related shows).
        PlayerStateManager.getInstance().reset();
        // An earlier test's page that was never paused leaves the display scaled in the metrics that DisplayScaler kept.
        ProcessStatics.set(DisplayScaler.class, "displayMetrics", null);
        DisplayScaler.init(RuntimeEnvironment.getApplication());
        page = PlayerPage.open("s201", "v20102");
    }

    @After
    public void closeThePage() throws Exception {
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    @Test
    public void pickingAnotherEpisodeInTheEpisodesPanelPlaysIt() throws Exception {
        find(page.get().getWindow().getDecorView(), DetailAnthologyView.class).findViewById(R.id.layout_title).performClick();
        idle();
        AbsListView grid = (AbsListView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.series_fragment_gridview);
        grid.performItemClick(null, 2, 0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "v20103".equals(PlayerManager.getInstance().getPlayer().getVideoInfo().getVid())
                        && PlayerManager.getInstance().getPlayer().realStarted();
            }
        });

        assertEquals("v20103", PlayerManager.getInstance().getPlayer().getVideoInfo().getVid());
    }

    @Test
    public void choosingAnEpisodeInTheCachePanelDownloadsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.button_download).performClick();
        idle();
        AbsListView grid = (AbsListView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.gv_series_cache);
        grid.performItemClick(null, 2, 0);
        idle();
        // The device runs the download service that the panel starts.
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (create != null && !IActions.ACTION_CREATE.equals(create.getAction())) {
            create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, create).create().startCommand(0, 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().isDownloadFinished("v20103");
            }
        });
        service.destroy();

        assertEquals("第3集", DownloadManager.getInstance().getDownloadInfo("v20103").title);
        // The episode's number makes it one of its show's folder on the Cache tab, which counts the show's episodes.
        assertEquals(3, DownloadManager.getInstance().getDownloadInfo("v20103").show_videoseq);
        assertEquals(3, DownloadManager.getInstance().getDownloadInfo("v20103").showepisode_total);
    }

    @Test
    public void theDownloadingPanelListsTheRunningDownloads() throws Exception {
        DownloadManager downloads = DownloadManager.getInstance();
        DownloadInfo running = new DownloadInfo();
        running.videoid = running.taskId = "v20101";
        running.showid = "s201";
        running.title = "第1集";
        running.savePath = downloads.getCurrentDownloadSDCardPath() + "/youku/offlinedata/v20101/";
        running.setState(DownloadState.DOWNLOADING);
        downloads.makeDownloadInfoFile(running);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.button_download).performClick();
        idle();
        page.get().findViewById(R.id.player_half_container).findViewById(R.id.downloaded_video).performClick();
        idle();

        AbsListView list = (AbsListView) page.get().findViewById(R.id.player_half_dialog_container).findViewById(R.id.listview_local);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第1集", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCachePanelSubscribesToTheNextEpisodeAndTheDownloadingPanelListsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.button_download).performClick();
        final View panel = page.get().findViewById(R.id.player_half_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                AbsListView ahead = (AbsListView) panel.findViewById(R.id.gv_series_procache_cache);
                return ahead != null && ahead.getChildCount() > 0;
            }
        });
        AbsListView ahead = (AbsListView) panel.findViewById(R.id.gv_series_procache_cache);
        ahead.performItemClick(ahead.getChildAt(0), 0, 0);
        // The panel drops taps less than a second of the wall clock apart.
        Thread.sleep(1100);
        panel.findViewById(R.id.downloaded_video).performClick();
        idle();

        AbsListView list = (AbsListView) page.get().findViewById(R.id.player_half_dialog_container).findViewById(R.id.listview_local);
        assertEquals("第4集", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The stand-in keeps the subscription for the next tests until it is cancelled.
        SubscribeDownloadManager.getInstance().removeSubscribeDownload("s201", "4");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !ContentStandIn.get().answer("mtop.tudou.subscribe.service.subscribe.cache.hassub",
                        new JSONObject().put("showId", "s201").put("stage", "4")).optBoolean("result");
            }
        });
    }

    /** In landscape, where the related shows stand beside the player. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aStarInTheInfoPanelOpensHisPageInTheHalfWebView() throws Exception {
        // The first related show, with its play count; the info panel, with the show's score, the playing video's name and the show's area.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.get().findViewById(R.id.id_play_count) != null;
            }
        });
        assertEquals("64000次播放", ((TextView) page.get().findViewById(R.id.id_play_count)).getText().toString());
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.layout_info).performClick();
        idle();
        assertEquals("8.7", ((TextView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.grade_view_content)).getText().toString());
        assertEquals("长河远山 第2集", ((TextView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.show_video_content)).getText().toString());
        assertEquals("中国", ((TextView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.view2_content)).getText().toString());
        RecyclerView stars = (RecyclerView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.star_recyclerView);
        stars.getChildAt(0).performClick();
        idle();

        Fragment web = (Fragment) page.get().findViewById(R.id.player_half_container).getTag();
        assertTrue(web instanceof UCWebViewFragment);
        assertTrue(web.getArguments().getString("url").contains("/person?id=p1"));
    }

    /** A tap beside the open info panel closes it, and its fragment leaves the page. */
    @Test
    public void aTapBesideThePanelClosesItsFragment() throws Exception {
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.layout_info).performClick();
        idle();
        View panel = page.get().findViewById(R.id.player_half_container);
        Fragment info = (Fragment) panel.getTag();
        panel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(info.isAdded());
    }

    @Test
    public void aStarInTheActorsPanelOpensHisPageInTheHalfWebView() throws Exception {
        find(page.get().getWindow().getDecorView(), DetailHeaderView.class).findViewById(R.id.layout_info).performClick();
        idle();
        page.get().findViewById(R.id.player_half_container).findViewById(R.id.button_more_actors).performClick();
        idle();
        Fragment actors = (Fragment) page.get().findViewById(R.id.player_half_container).getTag();
        View star = ((RecyclerView) actors.getView().findViewById(R.id.youku_pad_recycler_view)).getChildAt(1);
        assertTrue(star.findViewById(R.id.tv_name).getHeight() > 0);
        star.performClick();
        idle();

        // The web view takes the panel's room and loads the star's page, which the content host serves.
        UCWebViewFragment web = (UCWebViewFragment) page.get().findViewById(R.id.player_half_container).getTag();
        assertEquals(web.getView().getWidth(), web.getWebView().getWidth());
        assertTrue(web.getWebView().getHeight() > 0);
        String url = shadowOf(web.getWebView().mWebView).getLastLoadedUrl();
        assertTrue(url.contains("/person?id=p2"));
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("苏晴"));
    }

    @Test
    public void choosingAnotherQualityAndThenTheFirstOneSwitchesThePlayerBothWays() throws Exception {
        final Player player = PlayerManager.getInstance().getPlayer();
        final int before = player.getVideoInfo().getCurrentQuality();
        // The list's first row is another quality than the one that plays.
        String chosen = chooseQuality(0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return player.getVideoInfo().getCurrentQuality() != before;
            }
        });
        assertEquals(chosen, DefinitionHelper.getDefinitionText(player.getVideoInfo().getCurrentQuality()));

        chooseQuality(DefinitionHelper.getDefinitionList(PlayerSupport.getPlayerData(PlayerManager.getInstance().getPlayerContext()))
                .indexOf(DefinitionHelper.getDefinitionText(before)));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return player.getVideoInfo().getCurrentQuality() == before;
            }
        });
        assertEquals(before, player.getVideoInfo().getCurrentQuality());
        assertTrue(player.realStarted());
    }

    /** Opens the quality list from the control bar and picks its row at that index; returns the row's text. */
    private String chooseQuality(int index) throws InterruptedException {
        page.get().findViewById(R.id.definition_btn).performClick();
        idle();
        RecyclerView qualities = (RecyclerView) page.get().findViewById(R.id.change_quality_layout).findViewById(R.id.recyclerview);
        View row = qualities.getChildAt(index);
        String text = ((TextView) row.findViewById(R.id.title)).getText().toString();
        row.performClick();
        return text;
    }

    @Test
    public void theLockButtonInFullScreenLocksTheControls() throws Exception {
        page.get().findViewById(R.id.id_go_full_screen_btn).performClick();
        idle();
        // The first tap on the video hides the bar that came up with it; the second brings the bar
        // back, with the lock button in full screen.
        tapTheVideo();
        tapTheVideo();
        page.get().findViewById(R.id.lock_screen_btn).performClick();
        idle();

        PlayerContext playerContext = PlayerManager.getInstance().getPlayerContext();
        assertTrue(ModeManager.isLockScreen(playerContext));
        assertEquals(false, playerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change").data);
    }

    @Test
    public void theMorePanelAddsTheShowToTheWatchList() throws Exception {
        LoginData account = new LoginData();
        account.mPassport = "alice";
        PassportManager.getInstance().login(null, account);
        // Signing in plays the episode again.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PlayerManager.getInstance().getPlayer().realStarted();
            }
        });
        page.get().findViewById(R.id.id_go_full_screen_btn).performClick();
        idle();
        tapTheVideo();
        tapTheVideo();
        shown(page.get().getWindow().getDecorView(), R.id.plugin_fullscreen_top_btn_more).performClick();
        idle();
        ViewGroup items = (ViewGroup) page.get().findViewById(R.id.func_recyclerview);
        final TextView watchList = (TextView) items.findViewWithTag(4).findViewById(R.id.item_title);
        ((View) items.findViewWithTag(4)).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return watchList.getText().toString().equals(page.get().getString(R.string.func_yijiarukandan));
            }
        });

        assertEquals(page.get().getString(R.string.func_yijiarukandan), watchList.getText().toString());
        // Back leaves full screen, and the More panel (open again, as its button asks) with it.
        PlayerManager.getInstance().getPlayerContext().getEventBus().post(new Event("request_more_show"));
        page.get().onBackPressed();
        idle();
        assertFalse(items.isShown());
    }

    @Test
    public void theContinuousPlaySwitchInTheMorePanelTurnsItOff() throws Exception {
        page.get().findViewById(R.id.id_go_full_screen_btn).performClick();
        idle();
        tapTheVideo();
        tapTheVideo();
        shown(page.get().getWindow().getDecorView(), R.id.plugin_fullscreen_top_btn_more).performClick();
        idle();
        ViewGroup rows = (ViewGroup) page.get().findViewById(R.id.horizontal_recyclerview);
        ((View) rows.findViewWithTag(10)).performClick();

        assertFalse(PreferenceUtil.getPreferenceBoolean("isAutoPlayNext", true));
    }

    @Test
    public void theSmallPlayersTopBarNamesThePlayingEpisode() throws Exception {
        tapTheVideo();
        tapTheVideo();
        TextView title = (TextView) shown(page.get().getWindow().getDecorView(), R.id.plugin_fullscreen_top_view_title);

        assertEquals("第2集", title.getText().toString());
    }

    @Test
    public void pausingThePageWithoutTheLocationPermissionUndoesTheDisplayScaling() throws Exception {
        page.pause();

        assertEquals(page.get().getResources().getConfiguration().densityDpi,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi);
        page.resume();
    }

    /** The view of that id that is on screen (the small and the full-screen bars use the same ids). */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tapTheVideo() {
        View video = PlayerManager.getInstance().getPlayerContext().getPluginManager().getPlugin("player_gesture").getHolderView();
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // A single tap is confirmed once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
