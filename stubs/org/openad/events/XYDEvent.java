// Stand-in for the OpenAd SDK: an event with a type and a data map.
package org.openad.events;

import java.util.HashMap;
import java.util.Map;

public class XYDEvent implements IXYDEvent {
    private final String mType;
    private final Map<String, Object> mData = new HashMap<>();

    public XYDEvent(String type) {
        mType = type;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public Map<String, Object> getData() {
        return mData;
    }
}
