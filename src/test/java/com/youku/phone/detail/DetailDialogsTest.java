package com.youku.phone.detail;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The dialogs of the phone detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailDialogsTest {

    /** The comment dialog closed with back tells the cancel listener that its caller gave. */
    @Test
    public void theCommentDialogClosedWithBackTellsItsCancelListener() {
        final boolean[] cancelled = {false};
        new DialogAddComment(Robolectric.setupActivity(FragmentActivity.class), null, null, d -> cancelled[0] = true).onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(cancelled[0]);
    }
}
