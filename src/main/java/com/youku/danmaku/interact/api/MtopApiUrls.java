/*
 * Supplies the gateway API names that InteractApi hands to DanmakuMtopRequest, one for listing
 * interactions and one for recording them.
 */
package com.youku.danmaku.interact.api;

public class MtopApiUrls {

    static String getInteractiveListApi() {
        return "mtop.youku.danmu.interactiveList";
    }

    static String getInteractiveRecordApi() {
        return "mtop.youku.danmu.interactive.record";
    }

}
