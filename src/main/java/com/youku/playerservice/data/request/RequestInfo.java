package com.youku.playerservice.data.request;

/**
 * The parameters that a caller adds to every UPS request of a play (none are set by this app).
 */
public class RequestInfo {
}
