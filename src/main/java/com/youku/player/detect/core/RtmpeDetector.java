/*
 * Checks that the host and port of an RTMPE address accept a TCP connection and reports the
 * outcome to an RTMPListener; when the check fails, it also tries port 80 on the same host.
 * parseUrl, connectTarget and callback pass state to one another through the fields.
 */
package com.youku.player.detect.core;

import android.text.TextUtils;

import com.youku.player.detect.constants.StatusCodes;
import com.youku.player.detect.listener.RTMPListener;
import com.youku.player.detect.tools.TcpConnect;

import java.net.URI;

public class RtmpeDetector extends BaseDetector {
    private RTMPListener listener;
    private String inputUrl;
    private int errorCode = -1;
    private String errorDetail;
    private long connTime;
    private String host;
    private int port;

    @Override
    public String getDetectorName() {
        return "RTMPE_DETECTOR";
    }

    @Override
    protected void process(Object input) {
        startDetect((String) input);
    }

    protected void startDetect(String input) {
        this.inputUrl = input;
        detect();
    }
    
    public void detect() {
        if (listener != null) {
            listener.onStart();
        }
        parseUrl();
        // When parseUrl succeeds, errorCode keeps its starting -1, so the connect branch is taken
        // whenever StatusCodes.isSuccess accepts that value.
        if (StatusCodes.isSuccess(errorCode)) {
            connectTarget();
        } else {
            callback();
        }
    }

    private void parseUrl() {
        if(TextUtils.isEmpty(inputUrl)) {
            errorCode = 50004;
        } else {
            String[] params = inputUrl.split(" ");
            if (params != null && params.length > 0) {
                try {
                    URI uri = new URI(params[0]);
                    host = uri.getHost();
                    port = uri.getPort();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when parsing throws, or when the input is only spaces, since split then
            // returns an empty array.
            errorCode = 50005;
        }
    }

    private void connectTarget() {
        TcpConnect connect = new TcpConnect(host, port);
        connect.connect();
        if (connect.isConnected()) {
            connTime = connect.getConnectTime();
        } else {
            // On a failed connect, connTime keeps its earlier value (0 on a fresh detector), and
            // onProcess reports that value.
            errorCode = connect.getErrorCode();
            errorDetail = connect.getErrorDetail();
        }
        callback();
    }

    private void callback() {
        if (listener != null) {
            listener.onProcess(inputUrl, host, port, connTime);
            if (StatusCodes.isSuccess(errorCode)) {
                listener.onSuccess();
            } else {
                listener.onFail(errorCode, errorDetail);
                listener.onHttpPortStart();
                // The port-80 check runs on this thread and also follows a parse failure, using
                // host as parseUrl left it.
                TcpConnect connect = new TcpConnect(host, 80);
                connect.connect();
                listener.onHttpPortEnd(connect.isConnected(), connect.getErrorCode(), connect.getConnectTime());
            }
        }
    }

    public void setListener(RTMPListener listener) {
        this.listener = listener;
    }
}
