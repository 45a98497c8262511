/*
 * Runs a GET request off the UI thread and reports the outcome to a Handler. doInBackground hands
 * the Handler array to connectInBackground, which calls connectAPI and returns the first Handler.
 * onPostExecute passes that Handler to postResult, which wraps the collected fields in an
 * ApiResult and sends a Message whose what is the success or fail code that connectAPI chose.
 * connectAPI writes the instance fields that postResult reads, so it must run first; it also sets
 * MediaPlayerDelegate.lastErrorCode as a side effect.
 */
package com.youku.player.goplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.youku.network.NetworkResponse;
import com.youku.network.YoukuAsyncTask;
import com.youku.network.YoukuCall;
import com.youku.network.stats.StatsReporter;
import com.youku.player.PlayerConstants;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LogUtil;
import com.youku.player.util.LoginUtil;

import com.draralor.utils.Logger2;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask获取视频数据
 *
 */
public class ConnectApiTask extends YoukuAsyncTask {
    private static final String TAG = ConnectApiTask.class
            .getSimpleName();
    private String url;
    private int message;
    /**
     * Default timeout in milliseconds; connectAPI uses the same 15000 literal directly when
     * mTimeout is 0.
     */
    public final int TIMEOUT = 15000;
    private int status = 0;
    private int errorCode = 0;
    /**
     * connectAPI fills responseOk and connectTime here, and postResult passes the whole object
     * into the ApiResult.
     */
    private ConnectStats stats = new ConnectStats();

    /**
     * 请求错误信息
     */
    private String errorText = null;
    private String responseBody = null;
    private Map<String, List<String>> header = null;
    /**
     * Message.what values for the two outcomes; both constructors set them to -1, so unless
     * setSuccess or setFailCode is called the handler receives -1.
     */
    private int success;
    private int failCode;

    private Context context;
    /**
     * A value of 0, which the one-argument constructor leaves in place, means 15000 ms for both
     * connect and read.
     */
    private int mTimeout;

    @Override
    protected Object doInBackground(Object[] os) {
        // Callers must pass Handler instances, and at least one of them, because only params[0]
        // receives the result.
        return connectInBackground((Handler[]) os);
    }

    @Override
    protected void onPostExecute(Object o) {
        postResult((Handler) o);
    }

    /**
     * 
     * @param url 请求地址，返回json数据
     */
    public ConnectApiTask(String url) {
        this.url = url;
        this.success = -1;
        this.failCode = -1;
    }

    /**
     * 
     * @param url 请求地址，返回json数据
     * @param ctx 上下文
     * @param timeout 连接及数据读取超时时间，0为默认值
     */
    public ConnectApiTask(String url, Context ctx, int timeout) {
        this.url = url;
        this.context = ctx;
        this.success = -1;
        this.failCode = -1;
        this.mTimeout = timeout;
    }

    /**
     * 成功消息类型
     *
     * @param what
     */
    public void setSuccess(int what) {
        this.success = what;
    }

    public void setFailCode(int what) {
        this.failCode = what;
    }

    /**
     * 线程中执行
     */

    protected Handler connectInBackground(Handler... params) {
        connectAPI();
        return params[0];
    }

    /**
     * 处理结果
     */

    protected void postResult(Handler handler) {
        Message msg = Message.obtain();
        try {
            msg.what = message;
            msg.obj = new ApiResult(responseBody, errorText, status, errorCode, header, stats);
        } catch (Exception e) {
            // If building the ApiResult throws, msg.obj stays unset but the message is still sent
            // with what already assigned.
            errorText = errorText + e.toString();
        } finally {
            // With a null handler no message is sent, but super.onPostExecute still runs.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        super.onPostExecute(handler);
    }

    /**
     * 连接到网络，获取数据
     */
    public void connectAPI() {
        // Clears body and error left by an earlier call; status and errorCode are overwritten only
        // on the paths that assign them.
        errorText = null;
        responseBody = null;
        String body = "";
        
        try {
            long startTime = System.currentTimeMillis();
            LogUtil.log("-----> connectAPI url :" + url);
            StatsReporter.onRequestStart(url, startTime);
            YoukuCall.Builder builder = new YoukuCall.Builder()
            .setUrl(url)
            .setConnectTimeout(mTimeout == 0 ? 15000 : mTimeout)
            .setReadTimeout(mTimeout == 0 ? 15000 : mTimeout)
            .setAutoRedirect(true)
            .setMethod("GET");
            
            String cookie = AdUtil.getCookie();
            // The Cookie header is added only when the cookie is non-empty.
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
            LogUtil.log("-----> cookie:" + cookie);
            YoukuCall youkuCall = builder.build();
            LogUtil.log("-----> before httpConn.connect() ");
            // Taken just before syncCall, so connectTime covers the call plus converting the bytes
            // to a String.
            long httpConnTime = System.currentTimeMillis();
            NetworkResponse networkResponse = youkuCall.syncCall();
            LogUtil.log("-----> after httpConn.connect() ");
            StatsReporter.onResponse(url, startTime, networkResponse);
            boolean success = networkResponse.isSuccess();
            int responseCode = networkResponse.getResponseCode();
            LogUtil.log("-----> get responseCode : " + responseCode);
            status = responseCode;
            if (success) {
                StatsReporter.onRequestSuccess(url, startTime);
                // A response that isSuccess reports as successful but whose code is not 200, such
                // as 204, takes the else branch: fail code plus onHttpError.
                if (status == 200) {
                    stats.responseOk = true;

                    byte[] database = networkResponse.getBytedata();

                    if (database != null && database.length > 0) {
                        // new String(byte[]) decodes with the platform default charset.
                        body = new String(database);// 将byte转换成String类型
                    } else {
                        body = "";
                    }

                    stats.connectTime = System.currentTimeMillis() - httpConnTime;
                    
                    LogUtil.log("-----> getInputStream : " + body);
                    responseBody = body;
                    // An empty body makes this throw JSONException, so the catch block runs and
                    // classifyError("") yields 102.
                    JSONObject jsonObj = new JSONObject(responseBody);
                    // error_code is read first, with code as the fallback when error_code is 0 or
                    // absent; for {"code":-204}, errCode becomes -204 and the fail code is sent.
                    int errCode = LoginUtil.getInt(jsonObj, "error_code", 0);
                    if (errCode == 0) {
                        errCode = LoginUtil.getInt(jsonObj, "code", 0);
                    }
                    // These codes count as failures even with HTTP 200; any other value, including
                    // 0, counts as success.
                    if (errCode == -100 || errCode == -101 || errCode == -102
                            || errCode == -104 || errCode == -105 || errCode == -106
                            || errCode == -107 || errCode == -108 || errCode == -112
                            || errCode == -125 || errCode == -126 || errCode == -127
                            || errCode == -128 || errCode == -202 || errCode == -204
                            || errCode == -205 || errCode == -301 || errCode == -308
                            || errCode == -309   || errCode == 400) {
                        // For -100 the reported code comes from the nested err_code field:
                        // {"error_code":-100,"err_code":3} gives errorCode 3, while lastErrorCode
                        // becomes "-100".
                        if(errCode == -100){
                            errorCode = LoginUtil.getInt(jsonObj, "err_code", 0);
                        }else{
                            errorCode = errCode;
                        }
                        MediaPlayerDelegate.lastErrorCode = Integer.toString(errCode);
                        message = failCode;
                    } else {
                        message = this.success;
                        MediaPlayerDelegate.lastErrorCode = "200";
                    }

                } else {
                    // On this path the failure message is sent.
                    stats.responseOk = false;
                    message = failCode;
                    MediaPlayerDelegate.onHttpError(status,true);
                }
            } else {
                StatsReporter.onRequestFail(url, startTime);
                // On a transport failure, status is forced to 101 whatever responseCode was, and
                // errorCode keeps its previous value.
                status = 101;
                MediaPlayerDelegate.lastErrorCode = "-998";
                message = failCode;
                if (networkResponse.getError() != null) {
                    errorText = networkResponse.getError().toString();
                    Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(networkResponse.getError()));
                    LogUtil.log(LogUtil.getPrefix() + "HTTP_EXCEPTION :" + Log.getStackTraceString(networkResponse.getError()));
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON puts the same classified value in both status and errorCode;
            // an HTML page mentioning Tengine gives 105.
            status = classifyError(body);
            errorCode = classifyError(body);
            MediaPlayerDelegate.lastErrorCode = "-998";
            errorText = e.toString();
            message = failCode;;
            Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
            LogUtil.log(LogUtil.getPrefix() + " JSON_EXCEPTION :" + Log.getStackTraceString(e));
        }
    }

    /**
     * 返回内容不是json时，根据是否为HTML页面判断错误类型
     */
    private int classifyError(String htmlContent) {
        // contains is case-sensitive, so "<h1>Not Found</h1>" gives 106 and "<HTML>" alone gives
        // 102, as does any plain text.
        if (!TextUtils.isEmpty(htmlContent) && (htmlContent.contains("<html>") || htmlContent.contains("<h1>"))) {
            return htmlContent.contains("Tengine") ? 105 : 106;
        } else {
            return 102;
        }
    }
}
