package com.youku.oneplayerbase.plugin.systemui;

import android.os.Build;
import android.view.View;

import com.youku.player.PlayerConstants;

public class SystemUiHelper {

    private View mView;

    public SystemUiHelper(View view) {
        mView = view;
        mView.setFitsSystemWindows(true);
        buildDisplayId = getBuildDisplayId();
    }


    public void hideSystemUi() {
        String TAG_PLAYER = PlayerConstants.TAG_PLAYER;
        if (Build.VERSION.SDK_INT >= 19) {
            mView.setSystemUiVisibility(5639);
        } else {
            mView.setSystemUiVisibility(1543);
        }
    }

    public void showSystemUi() {
        String TAG_PLAYER = PlayerConstants.TAG_PLAYER;
        if (Build.MODEL.contains("X20") || buildDisplayId.toLowerCase().contains("flyme")) {
            mView.setSystemUiVisibility(1536);
        } else {
            mView.setSystemUiVisibility(0);
        }
    }

    private static String buildDisplayId;
    public static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    // reads a system property via reflection, falling back to the default on any failure
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Exception e ) {
            return defaultValue;
        }
    }

}
