// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

/** The measured network speed: the content stand-in runs on this machine, so it is fast. */
public class a {
    public static NetworkSpeed cd() {
        return NetworkSpeed.Fast;
    }
}
