package com.youku.skinmanager;

/**
 * Knows which skin is applied: the folder of the skin's files, or an empty path when the app
 * runs with its bundled look.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private String mSkinPath = "";

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public String getSkinPath() {
        return mSkinPath;
    }
}
