package com.youku.service.download.v2;

import android.util.Log;

public class DownloadLog {
    public static void error(String msg) {
        logWithTag("Download.V2", msg);
    }

    // The tag argument is ignored; every message is logged under "Download.V2"
    public static void logWithTag(String tag, String msg) {
        Log.e("Download.V2", msg);
    }
}
