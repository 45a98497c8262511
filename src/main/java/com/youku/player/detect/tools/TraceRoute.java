/*
 * Approximates a traceroute by pinging the target with TTL 1 to 30 and reading which address
 * answers at each hop. traceHost resolves the host and uses the first address. buildTraceResult
 * walks the TTLs and calls pingHop for each, which tries pingOnce up to twice. parseHopIp and
 * extractAddress then pull the responding address out of the ping text. The walk stops when a hop
 * equals the target, when the network drops, or after 30 hops.
 */
package com.youku.player.detect.tools;

import android.text.TextUtils;

import com.draralor.utils.Util;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TraceRoute tool
 */

public class TraceRoute {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static volatile boolean traceRunning = true;

    public interface Callback {
        void onFinish(String result);
    }

    final String traceHost(String host) {
        StringBuilder tracerouteBuilder = new StringBuilder();
        tracerouteBuilder.append("TraceRoute host " + host);
        if (TextUtils.isEmpty(host)) {
            tracerouteBuilder.append(" ,host is null");
            return tracerouteBuilder.toString();
        }

        // resolveAddresses returns an empty list on failure, which leads to the "unknown host"
        // branch.
        List<String> hostList = resolveAddresses(host);
        if (hostList != null && !hostList.isEmpty()) {
            if (hostList.size() > 1) {
                tracerouteBuilder.append(" has multiple addresses;");
            }
            // use first ip
            String ip = hostList.get(0);
            return buildTraceResult(tracerouteBuilder, ip);
        } else {
            tracerouteBuilder.append(" unknown host");
            return tracerouteBuilder.toString();
        }
    }

    private String buildTraceResult(StringBuilder tracerouteBuilder, String ip) {

        String targetIp = "targetIP:" + ip;
        tracerouteBuilder.append(" TraceRoute using ip: " + ip);

        if (!TextUtils.isEmpty(ip)) {
            StringBuilder tmpLog = new StringBuilder(" Traceroute list:");
            int maxTimes = 30;
            boolean isArrived =false;
            for (int i = 1; i <= maxTimes; i++) {

                // The check runs before each hop, so a lost network ends the walk early with
                // isArrived false.
                if (!Util.hasInternet()) {
                    tmpLog.append(" Net unavailabel");
                    break;
                }
                String[] pingResults = pingHop(ip, i);
                // A hop that names no address after two tries gets no list entry, so the ttl
                // numbers in the output can have gaps.
                if (pingResults != null) {
                    tmpLog.append(" [ttl:" + i);
                    tmpLog.append(" ," + pingResults[0] +"]");
                    // The hop that equals the target ends the trace, and its full ping text is
                    // added as lastPing.
                    if (pingResults[0].equalsIgnoreCase(ip)) {
                        tmpLog.append(" lastPing:" + pingResults[1]);
                        isArrived =true;
                        break;
                    }
                }
            }
            tracerouteBuilder.append(" isArrived:" + isArrived);
            tracerouteBuilder.append(tmpLog);
        } else {
            tracerouteBuilder.append(" ,ip is null");
        }
        return tracerouteBuilder.toString();
    }

    /**
     * 查询某个节点
     */
    private String[] pingHop(String ip, int ttl) {

        // Each attempt is a full 4-packet ping, so a silent hop costs two pings before null is
        // returned.
        for (int i = 0; i < 2; i++) {
            // ping 其中的某个节点
            String tmpLog ="ping process, ttl" + ttl;
            String pingResults = pingOnce(ip, ttl);
            //解析每个节点返回的结果
            String tmpLog2 ="pingResults:" + pingResults;
            String currentIP = parseHopIp(pingResults);
            String tmpLog3 ="currentIP:" + currentIP;
            if (!TextUtils.isEmpty(currentIP)) {
                return new String[]{currentIP, pingResults};
            }
        }

        return null;
    }

    private String pingOnce(String ip, int ttl) {
        Ping p = new Ping(4, 32, ip, ttl);
        p.execute();
        return p.getResult();
    }

    private List<String> resolveAddresses(String host) {
        List<String> result = new ArrayList<String>();
        try {
            // A name that cannot be resolved throws here; the exception is caught and the list
            // stays empty.
            InetAddress addresses[] = InetAddress.getAllByName(host);
            if (addresses != null && addresses.length > 0) {
                for (InetAddress address : addresses) {
                    result.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String parseHopIp(String result) {
        // only parse a reply that names a hop, i.e. not one where every packet was lost
        String ip = null;

        if (!TextUtils.isEmpty(result)) {
            String tmp = result.toLowerCase();
            // Parsing goes ahead when a router reported the TTL exceeded, or when not every packet
            // was lost. Example: "100% packet loss" with no "exceed" gives null.
            if(tmp.contains("exceed")
                ||!(tmp.contains("100%"))){
                ip =extractAddress(tmp);
            }
        }
        return ip;
    }

    private String extractAddress(String str) {
        String ip = null;
        try {
            if (str.contains("from")) {
                // The offset of 5 skips "from" and the space after it; the input is already
                // lowercased.
                ip = str.substring(str.indexOf("from") + 5);
                if (ip.contains("(")) {
                    ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
                } else {
                    ip = ip.substring(0, ip.indexOf("\n"));
                    ip = ip.substring(0, ip.contains(":") ? ip.indexOf(":") : ip.indexOf(" "));
                }
            } else if (str.contains("ping")) {
                ip = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
            }
        } catch (Exception e) {
            // Malformed text that makes an index lookup fail is caught here, so one bad reply does
            // not stop the trace.
            e.printStackTrace();
        }
        return ip;
    }
}
