// Stand-in for the OpenAd SDK: something that dispatches events to listeners by type.
package org.openad.events;

public interface IXYDEventDispatcher {
    void addEventListener(String type, IXYDEventListener listener);

    void dispatchEvent(IXYDEvent event);
}
