// Stand-in for the crash reporter SDK: keeps the user that crash reports would name.
package com.alibaba.motu.crashreporter;

public class MotuCrashReporter {
    private static final MotuCrashReporter sInstance = new MotuCrashReporter();
    private String mUserNick;

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void setUserNick(String userNick) {
        mUserNick = userNick;
    }
}
