package com.youku.pad.player;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.pad.R;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.ui.fragment.UCWebViewFragment;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.vic.modules.ui.views.common.VICGestureThroughView;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.devpicker.view.DevpickerItemView;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Danmaku, interactive video and TV casting on the player page, opened on a playing episode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOverlaysTest {

    private ActivityController<PlayerDetailActivity> page;

    @After
    public void closeThePage() {
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaApiBu.api().proj().stop();
        }
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEpisodesDanmakuComeOnAtTheirTimes() throws Exception {
        page = PlayerPage.open("s301", "v30101");
        playTo(8500);

        assertTrue(onStage().contains("灯塔亮了"));
    }

    @Test
    public void theDanmakuSwitchTurnsThemOffAndOn() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        showTheControls();
        View danmaku = ((ViewGroup) page.get().findViewById(R.id.danmaku_holder)).getChildAt(0);
        View danmakuSwitch = shownWithId(R.id.plugin_danmu_btn);
        danmakuSwitch.performClick();
        idle(500);
        assertFalse(danmaku.isShown());

        danmakuSwitch.performClick();
        idle(500);
        assertTrue(danmaku.isShown());
    }

    @Test
    public void aTextSentFromTheDanmakuInputComesOnAndAnEmptyOneIsNot() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        LoginData account = new LoginData();
        account.mPassport = "观众丁";
        PassportManager.getInstance().login(null, account);
        playTo(1000);
        showTheControls();
        shownWithId(R.id.plugin_fullscreen_danmaku).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.danmu_dialog_send).performClick();
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.danmu_edit_content)).setText("好看");
        input.findViewById(R.id.danmu_dialog_send).performClick();
        playTo(PlayerManager.getInstance().getPlayer().getCurrentPosition() + 500);
        assertTrue(onStage().contains("好看"));
    }

    /** Counts the orientation unlocks that the page's plugins post. */
    public static class OrientationWatch {
        public int enabled;

        @Subscribe(eventType = "kubus://screen/notification/orientation_enable", priority = 0, threadMode = ThreadMode.POSTING)
        public void onEnable(Event event) {
            enabled++;
        }
    }

    @Test
    public void theDanmakuInputClosedOnAPausedEpisodeUnlocksTheOrientation() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        LoginData account = new LoginData();
        account.mPassport = "观众丁";
        PassportManager.getInstance().login(null, account);
        playTo(1000);
        PlayerManager.getInstance().getPlayer().pause();
        showTheControls();
        shownWithId(R.id.plugin_fullscreen_danmaku).performClick();
        OrientationWatch watch = new OrientationWatch();
        PlayerManager.getInstance().getPlayerContext().getEventBus().register(watch);
        ShadowDialog.getLatestDialog().dismiss();
        idle(200);

        assertEquals(1, watch.enabled);
    }

    @Test
    public void theMorePanelOpensTheDanmakuSettings() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        page.get().findViewById(R.id.id_go_full_screen_btn).performClick();
        idle(500);
        showTheControls();
        shownWithId(R.id.plugin_fullscreen_top_btn_more).performClick();
        idle(500);
        page.get().findViewById(R.id.func_recyclerview).findViewWithTag(13).performClick();
        idle(500);

        assertTrue(page.get().findViewById(R.id.display_setting_opacity_seekbar).isShown());
    }

    @Test
    public void aScriptStageShowsItsEntryAtItsTimeWhichOpensItsContent() throws Exception {
        page = PlayerPage.open("s301", "v30101");
        List<View> entries = new ArrayList<>();
        for (int i = 0; i < 100 && entries.isEmpty(); i++) {
            playTo(Math.max(10000, PlayerManager.getInstance().getPlayer().getCurrentPosition() + 100));
            Thread.sleep(50);
            entries = shown(page.get().getWindow().getDecorView(),
                    v -> v instanceof TUrlImageView && v.getParent() instanceof VICGestureThroughView);
        }
        entries.get(0).performClick();
        idle(500);

        Fragment content = (Fragment) page.get().findViewById(R.id.player_half_container).getTag();
        assertTrue(content instanceof UCWebViewFragment);
        assertTrue(content.getArguments().getString("url").contains("/pic/601.png"));
    }

    @Test
    public void choosingTheLoopbackTvCastsTheEpisode() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        castToTheTv();

        assertEquals(DlnaPublic.DlnaProjStat.PLAYING, DlnaApiBu.api().proj().stat());
        assertEquals("v20101", DlnaApiBu.api().proj().req().mVid);
        assertFalse(PlayerManager.getInstance().getPlayer().isPlaying());
    }

    @Test
    public void theCastControlsPauseAndStopTheTv() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        castToTheTv();
        showTheControls();
        shownWithId(R.id.plugin_fullscreen_play_control_btn).performClick();
        idle(500);
        assertEquals(DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK, DlnaApiBu.api().proj().getPlayerStat());

        shownWithId(R.id.proj_ctrl_exit).performClick();
        idle(500);
        assertEquals(DlnaPublic.DlnaProjStat.IDLE, DlnaApiBu.api().proj().stat());
        assertTrue(PlayerManager.getInstance().getPlayer().isPlaying());
    }

    /** The TV button opens the device picker; the loopback TV is chosen and the picker closes. */
    private void castToTheTv() throws Exception {
        ActivityController<DevpickerActivity> picker = openThePicker();
        shown(list(picker), v -> v instanceof DevpickerItemView).get(0).performClick();
        picker.pause().stop().destroy();
        page.resume();
        idle(1000);
    }

    private ActivityController<DevpickerActivity> openThePicker() throws Exception {
        showTheControls();
        shownWithId(R.id.plugin_full_top_dlna_btn).performClick();
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        page.pause();
        return Robolectric.buildActivity(DevpickerActivity.class, started).setup();
    }

    /** The picker's list, laid out on the screen. */
    private static View list(ActivityController<DevpickerActivity> picker) {
        View list = picker.get().findViewById(R.id.devpicker_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        return list;
    }

    private void showTheControls() throws Exception {
        PlayerManager.getInstance().getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
        idle(200);
    }

    /** The texts of the danmaku that the renderer has on its stage now. */
    private List<String> onStage() {
        DanmakuView stage = (DanmakuView) ((ViewGroup) page.get().findViewById(R.id.danmaku_holder)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku item : ((Danmakus) stage.getCurrentVisibleDanmakus()).caN) {
            texts.add(String.valueOf(item.text));
        }
        return texts;
    }

    /** Lets the episode play on until the given position (ms). */
    private static void playTo(int position) throws Exception {
        for (int i = 0; i < 400 && PlayerManager.getInstance().getPlayer().getCurrentPosition() < position; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static void idle(int millis) throws Exception {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The views on screen under v that match, in drawing order. */
    private static List<View> shown(View v, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(v) && v.isShown()) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) v).getChildAt(i), match));
        }
        return found;
    }

    private View shownWithId(int id) {
        return shown(page.get().getWindow().getDecorView(), v -> v.getId() == id).get(0);
    }
}
