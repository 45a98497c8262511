/*
 * Wraps AppUtils network checks so failures go to ErrorReporter and read as false, and picks a
 * local IPv4 address from non-Wi-Fi, non-USB interfaces. Mobile data is taken to mean internet
 * present without Wi-Fi. getLocalIp returns the first address outside a listed set of prefixes at
 * once; addresses within them are kept as fallbacks, and only the first is used when nothing else
 * is found. Each outcome is counted in AppMonitorStats.
 */
package com.youku.phone.freeflow.utils;

import com.youku.service.network.AppUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtil2 {
    public static boolean hasInternet() {
        boolean hasInternet = false;
        try {
            hasInternet = AppUtils.hasInternet();
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }

        return hasInternet;
    }

    public static boolean isWifi() {
        boolean isWifi = false;
        try {
            isWifi = AppUtils.isWifi();
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }

        return isWifi;
    }

    public static boolean isMobileDataNetwork() {
        boolean isMobile = false;
        try {
            // Examples: connected over Wi-Fi gives false, connected without Wi-Fi gives true, and
            // no connection gives false.
            isMobile = hasInternet() && !isWifi();
        } catch (Throwable e){
            ErrorReporter.reportError(e);
        }

        return isMobile;
    }

    public static String getLocalIp() {
        List<String> possibleIP = new ArrayList<String>();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                // 跳过 usb、wlan 和回环接口
                if (intf.getName().contains("usbnet")
                        || intf.getName().contains("wlan")
                        || intf.getName().equals("lo")) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 判断是否是ipv6

                    if (inetAddress instanceof Inet6Address) {
                        // Only IPv4 addresses are considered.
                        continue;
                    }
                    String currentIp = inetAddress.getHostAddress();

                    if ("127.0.0.1".equals(currentIp)) {
                        continue;
                    }
                    // 这里配置一些黑名单的段
                    if (currentIp.startsWith("192.168.")
                            || currentIp.startsWith("24.")
                            || currentIp.startsWith("26.")
                            || currentIp.startsWith("198.")
                            || currentIp.startsWith("196.")
                            || currentIp.startsWith("10.0.2.15")
                    ) {
                        possibleIP.add(currentIp);
                        FreeFlowLog.debugSdk("getIP:发现可疑ip" + currentIp);
                        continue;
                    }
                    // 反正只要获得的ip和提供ip段不同，就属于合理情况
                    AppMonitorStats.commitCounter("获取IP正确");
                    FreeFlowLog.debugSdk("getIP:合理的ip" + currentIp);
                    // The first acceptable address wins, so the order returned by
                    // getNetworkInterfaces decides which interface is used.
                    return currentIp;
                }
            }
        } catch (Throwable e) {
        }
        if (possibleIP.isEmpty()) {
            AppMonitorStats.commitCounter("取到IP失败");
            return null;
        } else {
            AppMonitorStats.commitCounter("获取IP不确定");
            FreeFlowLog.debugSdk("getIP:使用可疑ip" + possibleIP.get(0));
            return possibleIP.get(0);
        }
    }
}
