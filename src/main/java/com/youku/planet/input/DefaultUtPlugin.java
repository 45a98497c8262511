package com.youku.planet.input;

import com.youku.planet.input.plugin.UtPlugin;

import java.util.Map;

/**
 * Statistics plugin of the input that records nothing; hosts subclass it and override only
 * onUtEvent.
 */
public class DefaultUtPlugin implements UtPlugin {
    @Override
    public void onUtEvent(String source, String type, Map<String, String> params) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void updateData(Map<String, Object> data) {
    }

    @Override
    public void setConfig(InputConfig inputConfig) {
    }

    @Override
    public void updateStyle() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory() {
    }
}
