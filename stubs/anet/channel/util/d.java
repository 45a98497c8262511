// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anet.channel.util;

/** HttpHelper under its other name. */
public class d extends HttpHelper {
}
