// Stand-in for the native player SDK (uplayer): the details of a play error, read from the player's "key=value;key=value" error text.
package com.youku.uplayer;

import java.util.HashMap;
import java.util.Map;

public class PlayerErrorMsg {
    public String IP;
    public String via;
    public String URL;
    public String connList;
    public String KTime;
    public String CDNTime;

    /**
     * Reads the known keys of an error text; absent keys stay null.
     */
    public static PlayerErrorMsg creat(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        PlayerErrorMsg msg = new PlayerErrorMsg();
        msg.IP = values.get("IP");
        msg.via = values.get("via");
        msg.URL = values.get("URL");
        msg.connList = values.get("connList");
        msg.KTime = values.get("KTime");
        msg.CDNTime = values.get("CDNTime");
        return msg;
    }
}
