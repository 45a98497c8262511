/*
 * Implements Call as a facade over interchangeable transports. The Builder stores settings in a
 * CallRequest and, at build time, picks ChannelCall, OkHttpCall or MtopCall, either from an
 * explicit call type or from the URL and bizCode. The chosen transport is wrapped in a
 * CallDispatcher, the filter chain runs over the request, and then the transport prepares from the
 * filtered request. Synchronous calls run on the caller's thread; the async variants move to the
 * request thread pool only when called on the main thread after initialisation has been switched
 * off.
 */
package com.youku.network;

import com.youku.httpcommunication.StringUtils2;
import com.youku.network.call.Call;
import com.youku.network.call.CallDispatcher;
import com.youku.network.call.ChannelCall;
import com.youku.network.call.MtopCall;
import com.youku.network.call.NetworkCall;
import com.youku.network.call.OkHttpCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.network.filter.Filter;
import com.youku.network.filter.FilterChain;
import com.youku.network.strategy.CallTypeStrategy;

import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * 通过Builder暂存请求配置并支持链式调用，build时根据请求类型选择具体的Call实现，
 * 并对请求执行Filter
 */
public class YoukuCall implements Call {

    /**
     * Each call gets its own chain, applied exactly once from build() before the transport sees
     * the request.
     */
    private Filter filterChain = new FilterChain<>();
    /**
     * While this stays true, runOnRequestThread runs work inline even on the main thread; only
     * after it is set false does main-thread work go to the pool.
     */
    public volatile static boolean isInit = true;//项目初始化
    private static Object lock = new Object();
    private CallRequest request;
    /**
     * Stays null until setCallImpl runs; every Call method delegates to this dispatcher.
     */
    private CallDispatcher callImpl;

    public static class Builder {
        private CallRequest request;
        /**
         * A null value means no type was chosen explicitly, so build() derives one.
         */
        private YKNetworkConfig.CallType callType = null;

        /**
         * Each builder owns one CallRequest, and build() hands over that same object, so building
         * twice from one builder makes two calls that share one request.
         */
        public Builder() {
            request = CallRequest.create();
        }

        public Builder setBizCode(String bizCode) {
            request.setBizCode(bizCode);
            return this;
        }

        public Builder setUrl(String url) {
            request.setUrl(url);
            return this;
        }

        public Builder setIp(String ip) {
            request.setIp(ip);
            return this;
        }

        public Builder setHost(String host) {
            request.setHost(host);
            return this;
        }

        /**
         * Setting a type here skips both the URL-based lookup and CallTypeStrategy in build().
         */
        public Builder setCallType(YKNetworkConfig.CallType calType) {
            this.callType = calType;
            return this;
        }


        public Builder setConnectTimeout(int connectTimeout) {
            request.setConnectTimeout(connectTimeout);
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            request.setReadTimeout(readTimeout);
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            request.setWriteTimeout(writeTimeout);
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            request.setSocketTimeout(socketTimeout);
            return this;
        }

        public Builder setMethod(String method) {
            request.setMethod(method);
            return this;
        }

        public Builder setAutoRedirect(boolean autoRedirect) {
            request.setAutoRedirect(autoRedirect);
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            request.setRetryTimes(retryTimes);
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public Builder addExtraParam(String name, String value) {
            request.addExtraParam(name, value);
            return this;
        }

        /**
         * Despite the parameter name, this replaces the request's params map, not its headers.
         */
        public Builder setParams(Map<String, String> headers) {
            request.setParams(headers);
            return this;
        }

        public Builder setExtraPayload(String valParam) {
            request.setExtraPayload(valParam);
            return this;
        }

        public Builder setCharset(String charset) {
            request.setCharset(charset);
            return this;
        }

        public Builder mtop(Mtop mtop) {
            request.setMtop(mtop);
            return this;
        }

        public Builder setApiName(String apiName) {
            request.setApiName(apiName);
            return this;
        }

        public Builder setVersion(String version) {
            request.setVersion(version);
            return this;
        }

        public Builder setData(String data) {
            request.setData(data);
            return this;
        }

        public Builder setNeedEcode(boolean needEcode) {
            request.setNeedEcode(needEcode);
            return this;
        }

        /**
         * 未指定请求类型时，根据url和bizCode确定请求类型
         *
         * @return
         */

        public YoukuCall build() {
            YoukuCall call = new YoukuCall();
            call.setRequest(request);
            // The URL-derived type is only a first guess; CallTypeStrategy.select receives it
            // together with bizCode and returns the type that is actually used.
            if (callType == null) {
                callType = YKNetworkConfig.getCallType(request.getUrl());
                callType = CallTypeStrategy.select(request.getBizCode(), callType);
            }
            String tag = "callType---" + callType + "--url--:" + request.getUrl();
            // Only these three constants install a transport; any other value leaves callImpl
            // null, so applyFilters would then fail with a NullPointerException at prepare.
            switch (callType) {
                case NETWORKSDK:
                    call.setCallImpl(new ChannelCall());
                    break;
                case OKHTTP:
                    call.setCallImpl(new OkHttpCall());
                    break;
                case MTOP:
                    call.setCallImpl(new MtopCall());
                    break;
            }
            // Filters must run before building returns, so the transport prepares from the request
            // as the filters left it.
            call.applyFilters();
            return call;
        }
    }

    /**
     * 请求发送前的预留回调，默认空实现
     */
    public void onPrepare() {

    }

    /**
     * The order matters: prepare must see headers or params that filters added, so doFilter comes
     * first.
     */
    private void applyFilters() {
        filterChain.doFilter(request);
        callImpl.prepare(request);
    }

    /**
     * Runs on the caller's thread and skips onPrepare, so callers must keep it off the main thread
     * themselves.
     */
    @Override
    public NetworkResponse syncCall() {
        return callImpl.syncCall();
    }

    @Override
    public void asyncCall(final Callback callback) {
        runOnRequestThread(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                callImpl.asyncCall(callback);
            }
        });
    }

    @Override
    public void asyncUICall(final Callback callback) {
        runOnRequestThread(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                callImpl.asyncUICall(callback);
            }
        });
    }

    /**
     * Work is handed off only when both conditions hold. A background caller, or any caller while
     * isInit is true, runs the runnable inline and blocks until it finishes. The Future returned
     * by submit is discarded.
     */
    private void runOnRequestThread(Runnable runnable) {
        if (StringUtils2.isMainThread() && !isInit) {
            ThreadPools.getRequestThreadPoolExecutor().submit(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void cancel() {
        callImpl.cancel();
    }

    /**
     * Every transport is wrapped in a new CallDispatcher, so calls never share a dispatcher.
     */
    public void setCallImpl(NetworkCall callImpl) {
        this.callImpl = new CallDispatcher(callImpl);
    }

    public void setRequest(CallRequest request) {
        this.request = request;
    }

}
