/*
 * Send callback receiving a map; the builder's adapter reads its "content", "title" and plugin-id
 * keys.
 */
package com.youku.planet.input;

import java.util.Map;

public interface SendCallBack2 {

    void send(Map<String, Object> map);
}
