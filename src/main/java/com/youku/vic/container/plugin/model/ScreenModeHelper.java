/*
 * Turns a player screen-mode code into the name used in stage screen-mode lists: 0 gives "small",
 * 2 gives "portrait", and 1 or any other code gives "landscape".
 */
package com.youku.vic.container.plugin.model;

public class ScreenModeHelper {


    public static String screenModeName(int screenMode) {
        String screenModeName = "landscape";
        switch (screenMode) {
            case 1:
                screenModeName = "landscape";
                break;
            case 0:
                screenModeName = "small";
                break;
            case 2:
                screenModeName = "portrait";
                break;
            default:
                break;
        }
        return screenModeName;
    }
}
