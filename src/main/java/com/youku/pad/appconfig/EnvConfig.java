package com.youku.pad.appconfig;

import android.content.Context;

import com.youku.core.egg.EggDialog;

/**
 * The server environment that the startup tasks hand to the SDKs they set up. It is numbered as
 * YoukuConfig numbers it: 0 official, 1 prepare, 2 test, and chosen as
 * AppEnvironment.initEnvironment chooses it, from the egg dialog's "eggApi" preference.
 */
public class EnvConfig {
    private static final String[] ENV_NAMES = {EggDialog.EGG_DIALOG_API_OFFICIAL,
            EggDialog.EGG_DIALOG_API_PRE, EggDialog.EGG_DIALOG_API_TEST};
    private static final String[] APP_KEYS = {"YOUR_APP_KEY", "YOUR_APP_KEY", "YOUR_TEST_APP_KEY"};
    private static final String[][] ACS_HOSTS = {{"acs.video.example"}, {"pre-acs.video.example"},
            {"daily-acs.video.example"}};

    private static int sEnv = 0;

    public static void init(Context context) {
        sEnv = 0;
        if (EggDialog.isAvailable()) {
            String api = EggDialog.getPreference(context, EggDialog.EGG_DIALOG_API_KEY);
            for (int i = 0; i < ENV_NAMES.length; i++) {
                if (ENV_NAMES[i].equals(api)) {
                    sEnv = i;
                }
            }
        }
    }

    public static int getEnv() {
        return sEnv;
    }

    public static String getAppkey() {
        return APP_KEYS[sEnv];
    }

    public static String getAuthAppId() {
        return "YOUR_AUTH_APP_ID";
    }

    public static String getAuthKey() {
        return "YOUR_AUTH_KEY";
    }

    public static int getDomain() {
        return sEnv;
    }

    public static String[] getAcsHosts() {
        return ACS_HOSTS[sEnv];
    }
}
