package com.youku.pad.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.PlayerPage;
import com.youku.pad.player.playermanager.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingMainActivityTest {

    private static Activity open(Class<? extends Activity> page, Intent intent) {
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A settings row clicked opens the page that its route names. */
    private static Intent click(Activity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void autoPlayNextSwitchIsKeptForTheNextSettingsPage() {
        Activity settings = open(SettingMainActivity.class, null);
        CheckBox autoPlayNext = settings.findViewById(R.id.autoplay_next);
        assertTrue(autoPlayNext.isChecked());
        autoPlayNext.performClick();

        Activity again = open(SettingMainActivity.class, null);
        assertFalse(((CheckBox) again.findViewById(R.id.autoplay_next)).isChecked());
    }

    @Test
    public void withTheSkipSwitchOffThePlayerPageStartsTheEpisodeAtItsBeginning() throws Exception {
        CheckBox skip = open(SettingMainActivity.class, null).findViewById(R.id.cb_tiaoguo);
        assertTrue(skip.isChecked());
        skip.performClick();

        // v40202's opening ends at 60 s
        ActivityController<PlayerDetailActivity> page = PlayerPage.open("s402", "v40202");
        int position = PlayerManager.getInstance().getPlayer().getCurrentPosition();
        page.pause().stop().destroy();
        assertTrue(String.valueOf(position), position < 10000);
    }

    @Test
    public void aboutRowOpensTheAboutPageWithTheVersion() {
        Intent about = click(open(SettingMainActivity.class, null), R.id.about_layout);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        Activity page = open(AboutActivity.class, about);
        assertEquals("版本 1.0.0", ((TextView) page.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void lawRowOpensTheLawPageWithItsDocuments() {
        Intent law = click(open(SettingMainActivity.class, null), R.id.law_layout);
        assertEquals(LawDeclareActivity.class.getName(), law.getComponent().getClassName());

        Activity page = open(LawDeclareActivity.class, law);
        assertTrue(page.findViewById(R.id.setting_law_user_protocl).isShown());
        assertTrue(page.findViewById(R.id.setting_pirate_declare).isShown());
    }
}
