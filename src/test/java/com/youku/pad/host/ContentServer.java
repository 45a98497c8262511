package com.youku.pad.host;

import com.youku.pad.stub.content.ContentStandIn;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Plays the part of the app's servers being up before the app starts: before each test's (and the
 * start command's) application is created, the content stand-in of this sandbox starts and
 * publishes its address as the setting pad.content.host, from which the app reads its hosts.
 */
public class ContentServer implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ContentStandIn.host();
    }
}
