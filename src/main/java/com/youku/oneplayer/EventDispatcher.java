package com.youku.oneplayer;

import com.youku.kubus.Event;
import com.youku.kubus.Response;

/**
 * Asks the bus of a player context and returns the body of the answer, or null when nobody
 * answered with code 200.
 */
public class EventDispatcher {

    public static Object request(PlayerContext playerContext, Event event) {
        try {
            Response response = playerContext.getEventBus().request(event);
            return response.code == 200 ? response.body : null;
        } finally {
            playerContext.getEventBus().release(event);
        }
    }

    public static Object requestBody(PlayerContext playerContext, Event event) {
        return request(playerContext, event);
    }

    public static Object dispatch(PlayerContext playerContext, Event event) {
        return request(playerContext, event);
    }

    public static Object dispatchEvent(PlayerContext playerContext, Event event) {
        return request(playerContext, event);
    }

    public static Object dispatchRequest(PlayerContext playerContext, Event event) {
        return request(playerContext, event);
    }
}
