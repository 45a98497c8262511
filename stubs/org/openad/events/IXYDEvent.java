// Stand-in for the OpenAd SDK: an event with a type and a data map.
package org.openad.events;

import java.util.Map;

public interface IXYDEvent {
    String getType();

    Map<String, Object> getData();
}
