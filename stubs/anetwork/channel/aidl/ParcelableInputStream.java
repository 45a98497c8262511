// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.aidl;

public interface ParcelableInputStream {
    int length();

    int read(byte[] buffer);

    void close();
}
