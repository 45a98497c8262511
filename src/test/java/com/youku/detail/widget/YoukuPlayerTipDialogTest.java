package com.youku.detail.widget;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The player's two-button question. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuPlayerTipDialogTest {

    /** Open when the page is re-created, the question, whose caller and listeners are gone, closes instead of showing empty. */
    @Test
    public void theQuestionClosesOnTheRecreatedPage() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        View.OnClickListener none = v -> { };
        new YoukuPlayerTipDialog("您确定要举报当前视频吗？", "去举报", "取消", none, none).showDialog(page.get());
        ShadowLooper.idleMainLooper();
        page.recreate();
        ShadowLooper.idleMainLooper();

        assertNull(page.get().getSupportFragmentManager().findFragmentByTag(YoukuPlayerTipDialog.TAG));
    }
}
