package com.youku.player2.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.draralor.utils.AppContextHolder;
import com.youku.phone.freeflow.utils.NetworkUtil2;
import com.youku.player.apiservice.UserHelper;
import com.youku.usercenter.passport.PassportManager;

import mtopsdk.mtop.util.ReflectUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player's helpers for the signed-in state, the request data of mtop calls, and the IP
 * addresses that the play statistics report.
 */
public class LoginUtils {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static boolean isLogin() {
        return UserHelper.isLogin();
    }

    public static boolean isVip() {
        return UserHelper.isVip();
    }

    public static boolean isVipUser() {
        return isLogin() && isVip();
    }

    /** Opens the sign-in screen. */
    public static void goLogin(Activity activity) {
        PassportManager.getInstance().startLoginActivity(activity);
    }

    /** The mtop request data: the map as a JSON object. */
    public static String convertMapToDataStr(Map<String, ?> map) {
        return ReflectUtil.convertMapToDataStr(map);
    }

    public static String toJsonString(Map<String, ?> map) {
        return convertMapToDataStr(map);
    }

    /** An IPv4 address that the player reports as an int, lowest byte first: 0x0100007f is 127.0.0.1. */
    public static String formatIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /** The IP of a segment's server, as the player reports it. */
    public static String getServerIp(int ip) {
        return formatIp(ip);
    }

    public static String longToIp(long ip) {
        return formatIp((int) ip);
    }

    /** The name under which a segment's source is counted. */
    public static String getSourceName(int source) {
        return String.valueOf(source);
    }

    /** This device's own IP address. */
    public static String getIp() {
        return NetworkUtil2.getLocalIp();
    }

    /** The DNS servers of the active network. */
    public static List<String> getDnsServers() {
        List<String> servers = new ArrayList<String>();
        Context context = AppContextHolder.mContext;
        if (context == null) {
            return servers;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
        if (lp != null) {
            for (InetAddress address : lp.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }
}
