// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anet.channel.status;

/** The device network state: this machine is taken as connected. */
public class NetworkStatusHelper {
    public static boolean isConnected() {
        return true;
    }
}
