package com.youku.pad.player.plugin.playererror;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.draralor.utils.AppContextHolder;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.pad.R;
import com.youku.player2.plugin.baseplayer.PlayerCorePlugin;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.PlayVideoInfo2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordInputTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private boolean started;

    private final Context appContextBefore = AppContextHolder.mContext;

    @After
    public void restoreTheAppContext() {
        AppContextHolder.mContext = appContextBefore;
    }

    @Test
    public void aVideoWithAPasswordAsksForItAndPlaysOnTheRightOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"layer_video\"},{\"id\":\"layer_popup\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player\",\"layer\":\"layer_video\",\"level\":\"1.0\"},"
                        + "{\"name\":\"player_error\",\"layer\":\"layer_popup\",\"level\":\"5.5\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player", PlayerCorePlugin::new);
        creators.put("player_error", new PlayErrorPluginCreator());
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        playerContext.getPlayer().addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onRealVideoStart() {
                started = true;
            }
        });

        // v40102 needs the password 1234.
        playerContext.getPlayer().playVideo(new PlayVideoInfo2().setVid("v40102"));
        DialogFragment asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            asked = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PasswordInputDialog.TAG);
        }
        AlertDialog dialog = (AlertDialog) asked.getDialog();
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(started);
    }
}
