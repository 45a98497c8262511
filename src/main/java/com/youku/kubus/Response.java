package com.youku.kubus;

/**
 * The answer to a request: code 200 with the body that the responder gave, 404 when nobody
 * answered, 500 when the responder failed.
 */
@NoProguard
public class Response {
    public static final int CODE_OK = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    public int code;
    public Object body;

    public Response() {
        this(CODE_NOT_FOUND, null);
    }

    public Response(int code, Object body) {
        this.code = code;
        this.body = body;
    }
}
