// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    private static volatile boolean printLog = true;

    public static void setTLogEnabled(boolean enabled) {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void e(String tag, String msg, Throwable t) {
        if (printLog) {
            Log.e(tag, msg, t);
        }
    }
}
