/*
 * Integer codes for ad reporting: error kinds 1 to 6, five-digit error codes grouped by leading
 * digits 62, 63, 65 and 66, and identifiers for plugin views and buttons. Interface fields are
 * implicitly public static final.
 */
package com.lorravio.util;

public interface DetailMessage {
    int AD_ERROR_CODE_OTHER = 62002;
    int AD_ERROR_TYPE_AD_DIPPOSE_FAIL = 66001;
    int AD_ERROR_TYPE_AD_NO_DATA = 62003;

    int AD_ERROR_TYPE_AD_OVERTIME = 62001;
    int AD_ERROR_TYPE_AD_REQUEST = 62004;
    int AD_ERROR_TYPE_AD_SDK = 3;
    int AD_ERROR_TYPE_AD_SDK_EXCEPTION = 63001;

    int AD_ERROR_TYPE_AD_SKIP = 65002;
    int AD_ERROR_TYPE_AD_SYS = 2;
    int AD_ERROR_TYPE_AD_USER_BACK = 65001;
    int AD_ERROR_TYPE_DISPOS = 6;
    int AD_ERROR_TYPE_PLAY = 4;
    int AD_ERROR_TYPE_UPS = 1;
    int AD_ERROR_TYPE_USER_SKIP = 5;
    int PLUGIN_AD_PLAY_BUTTON = 22;
    int PLUGIN_DOWNLOAD_DIALOG_BUTTON = 19;

    int PLUGIN_GO_FULL_BUTTON = 17;
    int PLUGIN_GO_SMALL_BUTTON = 18;

    int PLUGIN_INTERACTIVE_AD = 11;
    int PLUGIN_INTERACTIVE_AD_GO_FULL_BUTTON = 15;
    /**
     * Equals PLUGIN_SHOW_SCENE_AD, so the two cannot both be case labels in one switch.
     */
    int PLUGIN_MID_AD_PLAY_BUTTON = 23;
    int PLUGIN_SHOW_AD_PLAY = 1;
    int PLUGIN_SHOW_BOTTOM_FLOATER_AD = 31;
    int PLUGIN_SHOW_CORNER_AD = 10;
    int PLUGIN_SHOW_CUSTOM_AD = 24;

    int PLUGIN_SHOW_IMAGE_AD = 5;
    int PLUGIN_SHOW_INVESTIGATE = 6;
    int PLUGIN_SHOW_MID_AD_PLAY = 8;
    int PLUGIN_SHOW_NOT_SET = 7;
    int PLUGIN_SHOW_PAUSE_AD = 9;
    int PLUGIN_SHOW_POST_AD_PLAY = 2;
    int PLUGIN_SHOW_SCENE_AD = 23;
    int PLUGIN_SHOW_SDK_AD = 20;
    int PLUGIN_SKIP_BUTTON = 16;
}
