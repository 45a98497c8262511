/*
 * On startup, the application saves the display metrics for DisplayUtils2 and then registers the
 * soft panel plugin classes under string keys.
 */
package com.youku.planet.input;

import android.app.Application;

import com.youku.planet.input.plugin.PluginSoftPanelRegistry;
import com.youku.planet.input.plugin.softpanel.audio.PluginAudio;
import com.youku.planet.input.plugin.softpanel.emoji.PluginEmoji;
import com.youku.planet.input.plugin.softpanel.image.PluginImage;
import com.youku.planet.input.plugin.softpanel.video.PluginVideo;
import com.youku.planet.input.utils.DisplayUtils2;

public class InputApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Utils init
        DisplayUtils2.setMetrics(getBaseContext().getResources().getDisplayMetrics());

        // register
        registerPlugin();
    }

    /**
     * Maps four keys to plugin classes: "text-emoji", "img", "audio" and "video".
     */
    void registerPlugin() {

        PluginSoftPanelRegistry.register("text-emoji", PluginEmoji.class);
        PluginSoftPanelRegistry.register("img", PluginImage.class);
        PluginSoftPanelRegistry.register("audio", PluginAudio.class);
        PluginSoftPanelRegistry.register("video", PluginVideo.class);
    }
}
