// Stand-in for the member sign-in SDK: only its debug switch is used.
package com.ali.auth.third.core;

public class MemberSDK {
    private static volatile boolean sDebug;

    public static void turnOnDebug() {
        sDebug = true;
    }
}
