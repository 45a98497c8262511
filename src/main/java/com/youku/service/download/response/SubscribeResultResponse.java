package com.youku.service.download.response;

/**
 * Answer of a subscription create or cancel: whether it was done.
 */
public class SubscribeResultResponse {
    public boolean result;
}
