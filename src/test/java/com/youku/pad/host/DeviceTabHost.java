package com.youku.pad.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a device: Robolectric's default TabHost shadow keeps tabs
 * in a list of its own and finds no tab widget outside an activity's content.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {
    /** Lets TabSpec keep its own indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
