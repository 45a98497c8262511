/*
 * Finds an accelerator on the local Wi-Fi network by UDP broadcast on port 1900 and rewrites media
 * URLs to pass through it. The constructor derives the subnet broadcast address from DHCP info,
 * opens the socket, broadcasts a search and starts GetIkuNotifyIntentService, whose worker thread
 * runs getIkuNotify until the socket closes. A valid announcement leads to an HTTP fetch of a
 * description whose accelerator port becomes ikuacc_location. A Timer posting to a Handler clears
 * that state after three silent periods, and a byebye announcement clears it at once.
 */
package com.youku.iku;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.YKAnTracker.data.Device;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LanCommunication implements ICommunication{

    /**
     * Bound to port 1900 and used for both sending and receiving; once it is closed, the
     * getIkuNotify loop ends.
     */
    private MulticastSocket mMulticastSocket;
    private Context mContext;
    private InetAddress mInetAddress;

    private static String CLIENT_IP_ADDRESS;
    private static String BROADCAST_IP_ADDRESS;
    private static final int BROADCAST_PORT = 1900;
    private static final int MSG_CHECK_IKUACC_ALIVE = 1;
    private static final String SSDP_BYEBYE = "ssdp:byebye";
    /**
     * Liveness period in milliseconds; the Handler resets after three periods (18000 ms) with no
     * valid announcement.
     */
    private static final int sIkuNotifyFreq = 6000;

    public static final String SEARCH_HEAD = "YOUKU-SEARCH";
    public static final String NOTIFY_HEAD = "YOUKU-NOTIFY";

    public static final String ST_IKUACC = "urn:schemas-youku-com:service:ikuacc";
    /**
     * An announcement counts only if some line contains this GUID, another NOTIFY_HEAD, and
     * another "ikuacc".
     */
    public static final String IKU_GUID = "915cfc5c-7ed5-4347-b0b7-70993463af18";
    public static final String MAIN_GUID = "07872e04-e625-41f4-8dbe-c814204e7956";

    public static final String MMAIN = "mmain";
    public static final String MAIN_DISCOVER = "MAN:\"ssdp:discover\"";


    private CheckAliveTimerTask timerTask;
    private Timer timer;

    /**
     * False while a description request is in flight; either callback sets it back, so requests
     * never overlap.
     */
    private boolean isHttpReturn = true;
    private long lastFailedTime;
    /**
     * Set only once a description reply has been parsed; while true, announcements refresh
     * liveness but fetch nothing.
     */
    public boolean isAccelerated;
    private boolean isScheduleTimer;

    /**
     * Order matters: getDhcpInfo must fill BROADCAST_IP_ADDRESS before it is resolved, and the
     * socket and address must exist before send. Any exception is only logged, so a failure
     * part-way leaves later fields null and may leave the service unstarted.
     */
    public LanCommunication(Context context) {
        try {
            mContext = context;
            getDhcpInfo();
            mInetAddress = InetAddress.getByName(BROADCAST_IP_ADDRESS);
            mMulticastSocket = new MulticastSocket(BROADCAST_PORT);
            send(obtainDatagramPacket(getSearchDatagramPacket()));
            context.startService(new Intent(context,GetIkuNotifyIntentService.class));
        } catch (Exception e) {
            Logger.e("Youku","LanCommunication#LanCommunication()",e);
        }
    }

    /**
     * DhcpInfo stores each address as an int with the first octet in its lowest byte, which is why
     * int2Ip reads bytes low to high.
     */
    private void getDhcpInfo(){
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ipAddress = dhcpInfo.ipAddress;
        CLIENT_IP_ADDRESS = int2Ip(ipAddress);
        String netMask = int2Ip(dhcpInfo.netmask);
        BROADCAST_IP_ADDRESS = getBroadcastIp(CLIENT_IP_ADDRESS,netMask);
    }

    /**
     * Computes each octet as client | ~mask, then normalises it through turnToStr and turnToIp.
     * Because ~mask sets the upper 24 bits, each intermediate value is negative and only its low
     * byte survives. netMask needs at least as many segments as clientIp.
     */
    public String getBroadcastIp(String clientIp ,String netMask){
        String[] clientIpSegments = clientIp.split("\\.");
        String[] netMaskSegments = netMask.split("\\.");
        StringBuffer broadcastAddress = new StringBuffer();
        for(int i =0;i<clientIpSegments.length;i++){
            clientIpSegments[i] = String.valueOf(Integer.parseInt(clientIpSegments[i])|(~Integer.parseInt(netMaskSegments[i])));
            broadcastAddress.append(turnToStr(Integer.parseInt(clientIpSegments[i])));

            if(i != clientIpSegments.length -1){
                broadcastAddress.append(".");
            }
        }
        return turnToIp(broadcastAddress.toString());
    }

    /**
     * Left-pads short binary strings to 8 digits; a 32-digit string from a negative int keeps its
     * last 8, e.g. -64 gives 11000000.
     */
    private String turnToStr(int num){
        String str = Integer.toBinaryString(num);
        int t = 8-str.length();
        for(int i=0;i<t;i++){
            str = "0"+str;
        }
        if(t<0){
            str=str.substring(24,32);
        }
        return str;
    }

    /**
     * Converts dotted binary octets to decimal, e.g. 11000000.11111111 to 192.255; deleteCharAt
     * drops the trailing dot the loop adds.
     */
    private String turnToIp(String str){
        String[] ipStr = str.split("\\.");
        StringBuffer ip = new StringBuffer();
        for(int i=0;i<ipStr.length;i++){
            ip.append(turnToInt(ipStr[i])).append(".");
        }
        ip.deleteCharAt(ip.length()-1);
        return ip.toString();
    }

    /**
     * Reads binary most significant digit first: 11000000 gives 2^7 + 2^6 = 192.
     */
    private int turnToInt(String str){
        int precent = 0;
        int t = str.length();
        for(int i=0;i<str.length();i++){
            String s = String.valueOf(str.charAt(i));
            t = t-1;
            precent += (int) Math.pow(2,t) * Integer.parseInt(s);
        }
        return precent;
    }

    /**
     * Takes the lowest byte as the first octet, so 0x6401A8C0 becomes 192.168.1.100.
     */
    private String int2Ip(int i){
        return new StringBuilder().append((i & 0xff)).append('.').
                append((i >> 8) & 0xff).append('.').
                append((i >> 16) & 0xff).append('.').
                append((i >> 24) & 0xff).toString();
    }

    @Override
    public void send(final DatagramPacket dp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mMulticastSocket.send(dp);
                    Logger.d("LanCommunication.send(...).new AsyncTask() {...}#doInBackground()","s");
                } catch (IOException e) {
                    Logger.e("Youku","LanCommunication.send(...).new AsyncTask() {...}#doInBackground()",e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Uses the platform default charset and targets the broadcast address on port 1900, so
     * mInetAddress must already be set.
     */
    private DatagramPacket obtainDatagramPacket(String dpString) {
        byte[] b = dpString.toString().getBytes();
        return new DatagramPacket(b, b.length, mInetAddress, BROADCAST_PORT);
    }


    /**
     * Each line ends with CRLF; HOST carries this device's own IP rather than the destination
     * address.
     */
    public String getSearchDatagramPacket(){
        StringBuilder dpString = new StringBuilder();
        dpString.append(SEARCH_HEAD+" * HTTP/1.1").append("\r\n");
        dpString.append("HOST:").append(CLIENT_IP_ADDRESS).append(":").append(BROADCAST_PORT).append("\r\n");
        dpString.append("USER-AGENT:").append(getUserAgent()).append("\r\n");
        dpString.append(MAIN_DISCOVER).append("\r\n");
        return dpString.toString();
    }

    @Override
    public void receive(DatagramPacket dp) {
        try {
            mMulticastSocket.receive(dp);
        } catch (IOException e) {
            Logger.e("Youku","LanCommunication#receive()",e);
            mMulticastSocket.close();
        }
    }

    public String getSearchReplyDatagramPacket(){
        StringBuilder dpString = new StringBuilder();
        dpString.append("HTTP/1.1 200 OK").append("\r\n");
        dpString.append("SERVER:").append(getUserAgent()).append("\r\n");
        dpString.append("LOCATION:").append("\r\n");
        dpString.append("CACHE-CONTROL:").append("\r\n");
        return dpString.toString();
    }


    /**
     * Slash-joined device model, app version, MMAIN, MAIN_GUID and Device.MAC, with no slash
     * between the version and MMAIN.
     */
    private String getUserAgent() {
        String userAgent = new StringBuilder().append("mobile/").append(Build.MODEL).append("/android/Youku Mobile/V").append(Youku.versionName).
                append(MMAIN).append("/").append(MAIN_GUID).append("/").append(Device.MAC).toString();
        return userAgent;
    }

    public static final String HTTP_OK = "HTTP/1.1 200 OK";
    private static final String LINE_SEPORATOR = "\r\n";

    /**
     * Accelerator proxy as ip:port, written only by the description callback;
     * getIkuAcceleratedAddress inserts it into URLs.
     */
    public String ikuacc_location;
    public String ikuacc_ip_address;
    /**
     * Sender IP plus LOCATION value from the latest valid announcement, used as the description
     * URL; reset leaves it as is.
     */
    public String ikuacc_describe_location;

    private long lastIkuNotifyTime;

    /**
     * Blocks on receive in a loop, so it must run off the main thread. Each pass reads one
     * datagram, flags it by substring matches on each line, then resets on byebye or, for a live
     * announcement with a LOCATION, records its address, may fetch the description and keeps the
     * liveness timer running.
     */
    public void getIkuNotify(){
        while (!mMulticastSocket.isClosed()) {
            boolean isIku = false;
            boolean isIKuAcc = false;
            boolean isByebye = false;
            boolean isHttpOk = false;
            boolean isSearch = false;
            boolean isNotify = false;
            // Shadows the field of the same name; only the HTTP callback writes the field.
            String ikuacc_location = null;
            // Datagrams longer than 512 bytes are truncated, so later header lines are never seen.
            DatagramPacket inPacket = new DatagramPacket(new byte[512], 512);
            receive(inPacket);
            String packetText = new String(inPacket.getData(), 0, inPacket.getLength());
            String[] lines = packetText.split(LINE_SEPORATOR);
            for (int i=0;i < lines.length;i++) {
                String temp = lines[i];
                if (temp.contains(IKU_GUID)) {
                    isIku = true;
                }
                if (temp.contains("ikuacc")) {
                    isIKuAcc = true;
                }
                if (temp.contains(SSDP_BYEBYE)) {
                    isByebye = true;
                }
                if (temp.contains(HTTP_OK)) {
                    isHttpOk = true;
                }
                if (temp.contains(SEARCH_HEAD)) {
                    isSearch = true;
                }
                if (temp.contains(NOTIFY_HEAD)) {
                    isNotify = true;
                }
                if(temp.contains("LOCATION")){
                    String[] locationParts = temp.split(":");
                    if (locationParts.length > 1) {
                        ikuacc_ip_address = inPacket.getAddress().getCanonicalHostName();
                        ikuacc_location = ikuacc_ip_address +":"+locationParts[1];
                    }
                }

            }
            if(isIku && isNotify && isIKuAcc){
                if(!isByebye){
                    if(!TextUtils.isEmpty(ikuacc_location)){
                        this.ikuacc_describe_location = ikuacc_location;
                        if(!isAccelerated){
                            // Requires no pending request and 120000 ms since the last failure; a
                            // failure at t=0 blocks fetches until t=120 s.
                            if(System.currentTimeMillis() - lastFailedTime >= 2 * 60 *1000 && isHttpReturn){
                                isHttpReturn = false;
                                final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
                                HttpIntent httpIntent = new HttpIntent(new StringBuilder("http://").append(ikuacc_describe_location).append("/").toString());
                                httpRequest.request(httpIntent,new IHttpRequest.IHttpRequestCallBack() {
                                    @Override
                                    public void onSuccess(HttpRequestManager httpRequestManager) {
                                        try {
                                            JSONObject rootObj = new JSONObject(httpRequestManager.getDataString());
                                            // getJSONObject throws if interactions or accelerator
                                            // is missing, while optString gives an empty port. A
                                            // JSONException leaves isAccelerated false without
                                            // setting lastFailedTime, so the next announcement
                                            // retries at once.
                                            String port = rootObj.getJSONObject("interactions").getJSONObject("accelerator").optString("port");
                                            LanCommunication.this.ikuacc_location = ikuacc_ip_address +":"+port;
                                            isAccelerated = true;
                                            Logger.d("LanCommunication#getIkuNotify()", "已被iku加速 " + ikuacc_describe_location);
                                        } catch (JSONException e) {
                                            Logger.e("Youku","LanCommunication.getIkuNotify().new IHttpRequestCallBack() {...}#onSuccess()",e);
                                        }
                                        isHttpReturn = true;
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        lastFailedTime = System.currentTimeMillis();
                                        isHttpReturn = true;
                                    }
                                });
                            }
                            // Starts the liveness timer once; reset cancels it so a later
                            // announcement starts a new one.
                            if(!isScheduleTimer){
                                scheduleTimer();
                            }

                        }
                        // Refreshed for every valid announcement, accelerated or not; this is what
                        // stops the Handler check from resetting.
                        lastIkuNotifyTime = System.currentTimeMillis();
                    }
                } else {
                    if (isAccelerated) {
                        Logger.d("LanCommunication#getIkuNotify()","iku已断开");
                    }
                    reset();
                }
            }
        }
    }

    /**
     * First tick after 6000 ms, then every 6000 ms; a new Timer each time because a cancelled
     * Timer cannot schedule again.
     */
    private void scheduleTimer() {
        timer = new Timer();
        timerTask = new CheckAliveTimerTask();
        timer.schedule(timerTask, sIkuNotifyFreq, sIkuNotifyFreq);
        isScheduleTimer = true;
    }

    private void cancelScheduleTimer() {
        if(timerTask != null){
            timerTask.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        isScheduleTimer = false;
    }

    /**
     * Returns to the undiscovered state so the next valid announcement fetches the description
     * again.
     */
    public void reset(){
        ikuacc_location = null;
        isAccelerated = false;
        cancelScheduleTimer();
    }

    /**
     * The no-argument constructor binds it to the looper of the constructing thread, which must
     * have one, so the check and reset run there rather than on the Timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CHECK_IKUACC_ALIVE:
                    // Resets after at least 18000 ms without a valid announcement; with ticks
                    // every 6000 ms, loss is noticed 18 to 24 s after the last one.
                    if(System.currentTimeMillis() - lastIkuNotifyTime >= 3 * sIkuNotifyFreq){
                        if (isAccelerated) {
                            Logger.d("LanCommunication#handleMessage()", "iku已断开");
                        }
                        reset();
                    }
                    break;
            }
        }
    };

    public String getIkuAcceleratedAddress(String url){
        if(TextUtils.isEmpty(url) || url.contains(ikuacc_location)){
            Logger.d("LanCommunication#getIkuAcceleratedAddress()", "已找到iku加速器地址 " + ikuacc_location);
            return url;
        }
        URL _url = null;
        try {
            _url = new URL(url);
        } catch (MalformedURLException e) {
        }
        if (_url != null) {
            String host = _url.getHost();
            int hostIndex = url.indexOf(host);
            url = url.substring(0, hostIndex) + ikuacc_location + "/" + url.substring(hostIndex);
            Logger.d("LanCommunication#getIkuAcceleratedAddress()", "已被iku加速 " + url);
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Runs on the Timer thread and only posts a message, leaving the check to the Handler's
     * thread.
     */
    private class CheckAliveTimerTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(MSG_CHECK_IKUACC_ALIVE);
        }
    }

}
