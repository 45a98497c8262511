/*
 * Custom hit sender that sets the _field_event_id property to 2201 when it is created.
 */
package com.youku.pad.planet.stat;

public class EventIdHitSender extends CustomHitSender{

    /**
     * must set page
     */
    public EventIdHitSender(String page) {
        super(page);
        hitBuilder.setProperty("_field_event_id","2201");
    }
}
