// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.statist;

/** Timing of one request. */
public class StatisticData {
    public String host;
    public long totalTime;

    @Override
    public String toString() {
        return "StatisticData{host=" + host + ", totalTime=" + totalTime + "}";
    }
}
