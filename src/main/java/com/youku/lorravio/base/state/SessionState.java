package com.youku.lorravio.base.state;

/**
 * 记录状态
 */
public class SessionState {

    /**
     * Process-wide mutable statics with no locking. They hold "" and 0 until some caller sets
     * them.
     */
    public static String sessionTag = "";
    public static int sessionCount = 0;
    /** The request id of the last ad answer, and how many of its ads have played. */
    public static String lastReqId = "";
    public static int playedAdCount = 0;
}
