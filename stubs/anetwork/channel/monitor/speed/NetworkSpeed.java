// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
