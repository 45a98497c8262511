package com.youku.kubus;

/**
 * A request in flight: the event that carries it, the parameters that the requester passed,
 * and the response that a subscriber gave.
 */
@NoProguard
public class Request {
    public final Event event;
    public Object params;
    public Response response = new Response();

    public Request(Event event, Object params) {
        this.event = event;
        this.params = params;
    }
}
