// Stand-in for the TLog file uploader: there is no log server, so the request is only logged.
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TLogFileUploader {
    /** listener: the caller's upload listener; none is ever called, as nothing is uploaded. */
    public static void uploadLogFile(Context context, Map<String, Object> params, Object listener) {
        Log.i("TLogFileUploader", "upload requested, no log server: " + params);
    }
}
