// Stand-in for the UT analytics SDK: builders of hit maps.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String FIELD_PAGE = "_field_page";
    public static final String FIELD_EVENT_ID = "_field_event_id";
    public static final String FIELD_ARG1 = "_field_arg1";
    public static final String FIELD_ARG2 = "_field_arg2";
    public static final String FIELD_ARG3 = "_field_arg3";

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    setProperty(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public UTHitBuilder setEventPage(String page) {
            mHit.put(FIELD_PAGE, page);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    /** A click on a control: event 2101, arg1 the control name. */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            mHit.put(FIELD_EVENT_ID, "2101");
            mHit.put(FIELD_ARG1, controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            this(controlName);
            mHit.put(FIELD_PAGE, pageName);
            mHit.put(FIELD_ARG1, pageName + "_" + controlName);
        }
    }

    /** A custom event: event 19999, arg1 the event label. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            mHit.put(FIELD_EVENT_ID, "19999");
            mHit.put(FIELD_ARG1, eventLabel);
        }
    }
}
