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
import com.youku.usercenter.passport.PassportManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and out from the Mine tab: the account's member profile, and the upload notifications cleared. */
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
}
