package com.renvomex.searchsdk.util;

/**
 * The poster size of the detail page header: 3:4, 115 dp wide.
 */
public class PosterSizeConfig {
    private static PosterSizeConfig instance;

    public static synchronized PosterSizeConfig getInstance() {
        if (instance == null) {
            instance = new PosterSizeConfig();
        }
        return instance;
    }

    public int getPosterWidth() {
        return SearchSdkUtil.dip2px(115);
    }

    public int getPosterHeight() {
        return getPosterWidth() * 4 / 3;
    }
}
