/*
 * Tests whether a TCP connection to host:port can be opened within 15 seconds. It records the
 * outcome, the time taken on success, and an error code and detail on failure. connect() must run
 * before the getters mean anything. The socket is closed straight away, so only reachability is
 * tested.
 */
package com.youku.player.detect.tools;

import com.youku.player.detect.util.DetectUtils;
import com.youku.player2.detect.DetectLogger;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 用于检测某个主机端口是否连接通
 */

public class TcpConnect {

    private String host;
    private int port;

    //检测结果
    private int errorCode = -1;
    private String errorDetail = "";
    private boolean connected;
    private long connectTime;

    public TcpConnect() {
    }

    public TcpConnect(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() {
        Socket socket = null;

        try {
            socket = new Socket();
            long start = System.currentTimeMillis();
            try {
                // The read timeout does not apply to connect; the connect call takes its own limit
                // of 15000 ms below.
                socket.setSoTimeout(15 * 1000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // If the limit runs out, a SocketTimeoutException is thrown and handled by the general
            // branch.
            socket.connect(new InetSocketAddress(host, port), 15 * 1000);
            connected = socket.isConnected();
            if (connected) {
                // connectTime is set only on success and stays 0 otherwise.
                connectTime = System.currentTimeMillis() - start;
            } else {
                errorCode = 50019;
            }

        } catch (UnknownHostException e) {
            // An address that could not be resolved gets its own code, so a name-lookup failure
            // can be told apart from a failed connection.
            e.printStackTrace();
            errorCode = 50018;
            errorDetail = DetectUtils.getErrorDetail(e);
            DetectLogger.log("UnknownHostException error:" + e);
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 50019;
            errorDetail = DetectUtils.getErrorDetail(e);
            DetectLogger.log("Connect error:" + e);
        } finally {
            try {
                // Closing in finally releases the socket whether or not the connection was made.
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                DetectLogger.log("Socket close error:" + e);
            }
        }
    }
    

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

}
