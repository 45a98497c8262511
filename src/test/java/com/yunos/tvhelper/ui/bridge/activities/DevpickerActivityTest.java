package com.yunos.tvhelper.ui.bridge.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppDef;
import com.yunos.lego.LegoCfg;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devpicker.view.DevpickerItemView;
import com.yunos.tvhelper.ui.trunk.activities.TipsActivity;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevpickerActivityTest {

    @Before
    public void startCastingFrame() {
        LegoApp.init(new LegoCfg() {
            @Override
            public Application ctx() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public LegoAppDef.LegoAppEnv env() {
                return LegoAppDef.LegoAppEnv.ONLINE;
            }

            @Override
            public void setEnv(LegoAppDef.LegoAppEnv env) {
            }

            @Override
            public String ttid() {
                return "test";
            }

            @Override
            public LegoAppDef.LegoModStat mstat(String modName) {
                return LegoAppDef.LegoModStat.ENABLED;
            }

            @Override
            public <T> T cfg(String key, Class<T> cls) {
                return null;
            }
        });
    }

    @After
    public void stopCastingFrame() {
        LegoApp.freeIf();
    }

    @Test
    public void pickedTvReachesTheListenerAndTakesTheProjection() {
        final Client[] picked = new Client[1];
        TipsActivity caller = Robolectric.buildActivity(TipsActivity.class).setup().get();
        DevpickerActivity.open(caller, new UiBridgeDef.IDevpickerListener() {
            @Override
            public void onDevSelected(Client client) {
                picked[0] = client;
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<DevpickerActivity> picker = Robolectric.buildActivity(DevpickerActivity.class, started).setup();

        RecyclerView list = (RecyclerView) picker.get().findViewById(R.id.devpicker_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        DevpickerItemView row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DevpickerItemView) {
                row = (DevpickerItemView) list.getChildAt(i);
            }
        }
        assertNotNull("the loopback TV is listed", row);
        row.performClick();
        picker.pause();

        assertNotNull(picked[0]);
        assertEquals("127.0.0.1", picked[0].getIp());

        DlnaApiBu.api().proj().start(new DlnaPublic.DlnaProjReqBuilder().setClient(picked[0])
                .setUrl("http://127.0.0.1/v20101.mp4").setProjMode(DlnaPublic.DlnaProjMode.NORMAL).setVid("v20101").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DlnaPublic.DlnaProjStat.PLAYING, DlnaApiBu.api().proj().stat());
        assertEquals(1, DlnaApiBu.api().recentDevs().getRecentDevUsageIf(picked[0]).mUsedCnt);
    }

    @Test
    public void projectionThatTheTvRefusesEndsAsARetryableExit() {
        DlnaApiBu.api().devs().search();
        Client tv = DlnaApiBu.api().devs().devs().get(0);
        final DlnaPublic.DlnaProjExitReason[] exit = new DlnaPublic.DlnaProjExitReason[1];
        DlnaApiBu.api().proj().registerListener(new DlnaPublic.IDlnaProjListener() {
            @Override
            public void onProjReqStart() {
            }

            @Override
            public void onProjReqResult(int result) {
            }

            @Override
            public void onProjSucc(DlnaPublic.DlnaProjSuccReason reason, DlnaPublic.DlnaProjSuccMode mode) {
            }

            @Override
            public void onProjExit(DlnaPublic.DlnaProjExitReason reason) {
                exit[0] = reason;
            }

            @Override
            public void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr attr) {
            }
        });
        DlnaApiBu.api().proj().start(new DlnaPublic.DlnaProjReqBuilder().setClient(tv).setUrl("")
                .setProjMode(DlnaPublic.DlnaProjMode.NORMAL).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DlnaPublic.DlnaProjExitReason.REQ_FAILED, exit[0]);
        assertTrue(exit[0].mNeedRetry);
        assertEquals(DlnaPublic.DlnaProjStat.IDLE, DlnaApiBu.api().proj().stat());
    }

    @Test
    public void cancelledListenerHearsNoneOfItsTwoRequests() throws InterruptedException {
        final AtomicInteger calls = new AtomicInteger();
        MtopPublic.IMtopListener listener = new MtopPublic.IMtopListener() {
            @Override
            public void onMtopSucc(MtopPublic.MtopBaseReq req, MtopPublic.IMtopDo data, MtopPublic.MtopDataSource src) {
                calls.incrementAndGet();
            }

            @Override
            public void onMtopFailed(MtopPublic.MtopBaseReq req, MtopPublic.MtopErr err) {
                calls.incrementAndGet();
            }
        };
        SupportApiBu.api().mtop().sendReq(new SceneReq(), SceneReq.class, listener);
        SupportApiBu.api().mtop().sendReq(new SceneReq(), SceneReq.class, listener);
        SupportApiBu.api().mtop().cancelReqIf(listener);
        for (int i = 0; i < 50 && 0 == calls.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, calls.get());
    }

    public static class SceneReq extends MtopPublic.MtopBaseReq {
        public static final String API_NAME = "mtop.tvhelper.member.scene";
        public static final String VERSION = "1.0";

        @Override
        public boolean checkValidMtopDo() {
            return true;
        }
    }
}
