package com.youku.network;

/**
 * One HTTP request described by an HttpIntent; the implementations are YoukuHttpRequest and
 * HttpRequestManager. The callback classes below adapt RequestListener to the forms the callers
 * implement.
 */
public interface IHttpRequest {
    void request(HttpIntent intent, RequestListener listener);

    void request(HttpIntent intent, RequestListener listener, String preURL);

    void cancel();

    boolean isCancel();

    String getDataString();

    String getFailReason();

    String getErrorData();

    int getResponseCode();

    <T> T parse(T modelEntity);

    void setSaveCookie(boolean isSaveCookie);

    void setGetCookie(boolean shouldGetCookie);

    void setParseErrorCode(boolean parseErrorFlag);

    /**
     * Success and one failure callback. A failure reaches onFailed(request, reason), which by
     * default hands on to onFailure(request, reason), then to onFailed(reason).
     */
    abstract class Callback implements RequestListener {
        public abstract void onSuccess(IHttpRequest request);

        @Override
        public boolean onSuccessDoParse(IHttpRequest request) {
            return true;
        }

        @Override
        public void onLocalLoad(IHttpRequest request) {
        }

        @Override
        public void onFailed(int state, String reason) {
        }

        @Override
        public void onFailed(IHttpRequest request) {
            onFailed(request, request.getFailReason());
        }

        public void onFailed(IHttpRequest request, String reason) {
            onFailure(request, reason);
        }

        public void onFailure(IHttpRequest request, String reason) {
            onFailed(reason);
        }

        public void onFailed(String reason) {
        }
    }

    abstract class ResultCallback extends Callback {
    }

    abstract class a extends Callback {
    }

    /** The callback of HttpRequestManager: success hands over the manager that holds the body. */
    abstract class IHttpRequestCallBack extends Callback {
        public abstract void onSuccess(HttpRequestManager httpRequestManager);

        @Override
        public void onSuccess(IHttpRequest request) {
            onSuccess((HttpRequestManager) request);
        }

        @Override
        public abstract void onFailed(String reason);
    }
}
