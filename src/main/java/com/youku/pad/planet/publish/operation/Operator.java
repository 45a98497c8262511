/*
 * Chain-of-operations contract: an operation reads chain.request() and may hand a map to
 * chain.proceed() to get a result map.
 */
package com.youku.pad.planet.publish.operation;

import java.io.IOException;
import java.util.Map;

public interface Operator {

    Map<String, Object> operation(Chain chain) throws IOException, PublishExption;

    interface Chain {
        Map<String, Object> request();

        Map<String, Object> proceed(Map<String, Object> request) throws IOException, PublishExption;
    }
}
