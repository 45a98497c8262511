/*
 * Tracking plugin: the host reports each event as a source, an event type and string parameters,
 * and the constants below name these sources and types.
 */
package com.youku.planet.input.plugin;

import java.util.Map;

public interface UtPlugin extends Plugin {


    /**
     * UtSource and UtType hold the source and type strings defined here.
     */
    void onUtEvent(String source, String type, Map<String, String> params);


    /**
     * 事件类型
     */
    interface UtType {
        /**
         * 点击
         */
        String CLICK = "click";
        /**
         * 曝光
         */
        String EXPOSE = "expose";

    }

    /**
     * Source names for input elements such as topic picking, emoji text, media, sending and image
     * editing.
     */
    interface UtSource {

        String TOPIC_CHOOSE = "topic-choose";

        String TOPIC_BUBBLE = "topic-bubble";

        String TOPIC = "topic";

        String TEXT_EMOJI = "text-emoji";

        String IMG = "img";

        String VIDEO = "video";

        String AUDIO = "audio";

        String SEND = "send";

        String DELETE_IMG = "deleteImg";

        String MOVE_IMG = "moveImg";
        String PREVIEW_IMG="previewImg";
    }
}
