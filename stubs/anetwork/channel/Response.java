// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

/** The status code is negative when no answer arrived; desc then tells why. */
public class Response {
    private final int statusCode;
    private final String desc;
    private final byte[] bytedata;
    private final Map<String, List<String>> connHeadFields;
    private final StatisticData statisticData;

    public Response(int statusCode, String desc, byte[] bytedata, Map<String, List<String>> connHeadFields, StatisticData statisticData) {
        this.statusCode = statusCode;
        this.desc = desc;
        this.bytedata = bytedata;
        this.connHeadFields = connHeadFields;
        this.statisticData = statisticData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }
}
