package com.youku.phone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.widget.PreloadCacheDialog;
import com.youku.phone.detail.widget.SearchMiddlePageDialog;
import com.youku.service.DefaultServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /** The pre-cache explanation, open when the page is re-created, shows its text again. */
    @Test
    public void thePreloadExplanationShowsAgainOnTheRecreatedPage() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        new PreloadCacheDialog(1).show(page.get().getSupportFragmentManager(), "PreloadCacheDialog");
        ShadowLooper.idleMainLooper();
        page.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("PreloadCacheDialog");

        assertEquals(page.get().getString(R.string.detail_base_preload_cache_explain_text),
                ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /** The middle page's web-play row, on the page re-created while it showed, still opens the video's address. */
    @Test
    public void theMiddlePagesWebPlayOpensTheVideoOnTheRecreatedPage() {
        String url = "youkuhd://video/video_player?vid=v20101";
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SearchMiddlePageDialog("", "v20101", url).showDialog(page.get());
        ShadowLooper.idleMainLooper();
        page.recreate();
        ShadowLooper.idleMainLooper();
        ((android.app.DialogFragment) page.get().getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.webview_open_layout).performClick();

        assertEquals(Uri.parse(url), shadowOf(page.get()).getNextStartedActivity().getData());
    }

    /** The cache quality dialog, open when the page is restored after its process ended, shows again. */
    @Test
    public void theCacheQualityDialogShowsAgainOnThePageRestoredAfterItsProcessEnded() {
        DefaultServiceLocator.getInstance();
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        new DetailCacheDefinitionFragment("v20101", "长河").show(page.get().getSupportFragmentManager(), "cacheDefinition");
        ShadowLooper.idleMainLooper();
        Bundle state = new Bundle();
        page.saveInstanceState(state);
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
        ShadowLooper.idleMainLooper();

        assertTrue(((DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("cacheDefinition")).getDialog().isShowing());
    }
}
