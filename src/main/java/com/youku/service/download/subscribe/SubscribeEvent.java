package com.youku.service.download.subscribe;

import com.youku.service.download.model.DownloadItem;

/**
 * A change of the subscription downloads: its type (1 added, 2 removed, 4 merged), whether it
 * worked, the item, and the error when it did not.
 */
public class SubscribeEvent {
    private final int eventType;
    private final boolean result;
    public DownloadItem downloadItem;
    public int errorCode;
    public String errorMsg;

    public SubscribeEvent(int eventType, boolean result) {
        this.eventType = eventType;
        this.result = result;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean getResult() {
        return result;
    }
}
