/*
 * Carries an event type string and an optional parameter map between components.
 */
package com.youku.vic.container.event;

import java.util.Map;

public class VICEvent {
    public Map<String,Object> params;
    public String eventType;


    public VICEvent(String eventType) {
        this.eventType = eventType;
    }



}
