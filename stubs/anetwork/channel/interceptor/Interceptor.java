// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.interceptor;

/** A request interceptor that the app registers; this stand-in keeps it and runs none. */
public interface Interceptor {
}
