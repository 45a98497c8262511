// Stand-in for the OpenAd SDK: runs when an event of the type it listens to is dispatched.
package org.openad.events;

public interface IXYDEventListener {
    void run(IXYDEvent event);
}
