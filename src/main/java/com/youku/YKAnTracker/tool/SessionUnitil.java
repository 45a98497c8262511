/*
 * Holds the current session ids in static fields shared across the tracker and creates new ones
 * from the time, a random digit and the device's gdid.
 */
package com.youku.YKAnTracker.tool;

import com.youku.YKAnTracker.data.Device;

import java.util.HashMap;
import java.util.Map;

public class SessionUnitil {
    public static Map<String,String> http_session =new HashMap<String,String>();
    public static String pageEvent_session;
    public static String playEvent_session;
    public static String customEvent_session;

    public static String creatSession(){
       // Device.gdid must already be set, or the literal text "null" becomes part of the input to
       // F.md5.
       return F.md5(F.getTime() + creatRandom() + Device.gdid);
    }

    public static int creatRandom(){
        // Math.random is in [0,1), so the result is always a single digit from 0 to 9.
        return (int)(Math.random() * 10);
    }

}
