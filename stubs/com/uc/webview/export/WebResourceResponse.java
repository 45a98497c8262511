// Stand-in for the UC web core: a response for the page, turned into the platform WebView's response.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;
    private int statusCode = 200;
    private String reasonPhrase = "OK";
    private Map<String, String> headers;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    WebResourceResponse(android.webkit.WebResourceResponse r) {
        this(r.getMimeType(), r.getEncoding(), r.getData());
        statusCode = r.getStatusCode();
        reasonPhrase = r.getReasonPhrase();
        headers = r.getResponseHeaders();
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    android.webkit.WebResourceResponse toPlatform() {
        android.webkit.WebResourceResponse r = new android.webkit.WebResourceResponse(mimeType, encoding, data);
        if (statusCode != 200 || headers != null) {
            r.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase == null || reasonPhrase.isEmpty() ? "OK" : reasonPhrase);
            r.setResponseHeaders(headers);
        }
        return r;
    }
}
