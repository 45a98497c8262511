package com.youku.network;

/**
 * The HTTP request under the name that most callers and IHttpRequestCallBack use.
 */
public class HttpRequestManager extends YoukuHttpRequest {
}
