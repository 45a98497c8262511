package com.youku.pad.usercenter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.youku.pad.ActivityUploadMain;
import com.youku.pad.R;
import com.youku.pad.data.VideoUploadInfo;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.PlayerPage;
import com.youku.playhistory.innerdata.PlayHistorySqliteHelper;
import com.youku.usercenter.passport.PassportManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and out from the Mine tab: the account's member profile, the upload notifications cleared, the account's history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class SignInOutTest {

    @After
    public void clear() {
        ActivityUploadMain.getQUEUE().clear();
        PassportManager.getInstance().logout();
    }

    /** The Mine tab after signing in under this name on the page its header opens. */
    private static Activity signedIn(String name) {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        PadHost.settle();
        header(main).performClick();
        ViewGroup form = (ViewGroup) ((ViewGroup) PadHost.start(shadowOf(main).getNextStartedActivity())
                .findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        PadHost.settle();
        return main;
    }

    private static View header(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.youku_pad_recycler_view)).getChildAt(0);
    }

    @Test
    public void signInGetsTheUnpaidMemberProfileWithoutAnError() {
        Activity main = signedIn("alice");

        assertEquals("alice", ((TextView) header(main).findViewById(R.id.name)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(PassportManager.getInstance().getUserInfo().mUid, VipInfoManager.getInstance().getVipInfo().getUid());
        assertEquals(0, VipInfoManager.getInstance().getVipInfo().getIsVip());
    }

    @Test
    public void signOutCancelsTheUploadNotifications() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        VideoUploadInfo upload = new VideoUploadInfo();
        upload.setTaskId("130000001");
        ActivityUploadMain.getQUEUE().put(upload.getTaskId(), upload);
        notifications.notify(130000001, new Notification());
        Activity main = signedIn("bob");

        header(main).performClick();
        Activity info = PadHost.start(shadowOf(main).getNextStartedActivity());
        info.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        PadHost.settle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Signed in, 历史记录 lists the plays from the play-history server, and a record deleted there stays deleted. */
    @Test
    public void signedInHistoryDeleteStaysDeleted() throws Exception {
        ProcessStatics.set(PlayHistorySqliteHelper.class, "sInstance", null);
        Activity main = signedIn("carol");
        PlayerPage.open("s201", "v20101").pause().stop().destroy();
        PlayerPage.open("s201", "v20102").pause().stop().destroy();
        Activity history = history(main);
        assertEquals(Arrays.asList("第2集", "第1集"), titles(history, 2));

        history.findViewById(R.id.manager).performClick();
        ((ViewGroup) history.findViewById(R.id.youku_pad_recycler_view)).getChildAt(0).performClick();
        history.findViewById(R.id.delete).performClick();
        assertEquals(Collections.singletonList("第1集"), titles(history, 1));
        assertEquals(Collections.singletonList("第1集"), titles(history(main), 1));
    }

    /** The page that the Mine tab's 历史记录 opens. */
    private static Activity history(Activity main) {
        ((ViewGroup) main.findViewById(R.id.youku_pad_recycler_view)).getChildAt(1).performClick();
        return PadHost.start(shadowOf(main).getNextStartedActivity());
    }

    /** The titles that the history page lists, once it lists n records. */
    private static List<String> titles(Activity history, int n) throws InterruptedException {
        ViewGroup list = (ViewGroup) history.findViewById(R.id.youku_pad_recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() != n; i++) {
            Thread.sleep(50);
            PadHost.settle();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.favorite_page_video_item_title)).getText().toString());
        }
        return titles;
    }
}
