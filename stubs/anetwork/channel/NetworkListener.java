// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel;

/** Marker of the listeners that asyncSend reports to. */
public interface NetworkListener {
}
