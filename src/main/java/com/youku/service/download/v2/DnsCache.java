package com.youku.service.download.v2;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolved addresses of download hosts, kept for five minutes. A host that does not resolve is
 * returned unchanged, so the connection resolves it itself.
 */
public class DnsCache {
    private static final long TTL = 5 * 60 * 1000L;
    private static final ConcurrentHashMap<String, String[]> cache = new ConcurrentHashMap<String, String[]>();

    public static String resolveHost(String host) {
        if (host == null || host.length() == 0) {
            return host;
        }
        String[] entry = cache.get(host);
        long now = System.currentTimeMillis();
        if (entry != null && now - Long.parseLong(entry[1]) < TTL) {
            return entry[0];
        }
        try {
            String address = InetAddress.getByName(host).getHostAddress();
            cache.put(host, new String[]{address, String.valueOf(now)});
            return address;
        } catch (Exception e) {
            return host;
        }
    }
}
