package com.youku.phone.detail.player.settings;

/**
 * Play settings that the detail page's answer sets: whether the next feed video starts by itself.
 */
public class PlayerSettings {
    public static boolean autoPlaySwitch = true;
}
