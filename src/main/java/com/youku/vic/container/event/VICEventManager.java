/*
 * Routes events to observers by event type string. registerEvent fills a map from each type to an
 * ordered observer list, and postEvent reads it. The constructor registers the owning container
 * under each fixed external and inner event name, so the container receives every one of those
 * events once posted. registerEvent and postEvent synchronize on the manager, and destroy clears
 * and nulls the map.
 */
package com.youku.vic.container.event;

import android.support.annotation.NonNull;

import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.event.observer.VICObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VICEventManager extends VICContainerHolder {

    /**
     * Observer lists keyed by event type; each list keeps registration order and holds an observer
     * at most once, compared by identity.
     */
    protected HashMap<String, List<VICObserver>> eventObservers = new HashMap();

    /**
     * Event types registered for the container at construction; any other type reaches only
     * observers registered for it later.
     */
    private String[] eventNames = {
            "VIC.Event.External.ActivityOnCreate",
            "VIC.Event.External.ActivityOnStart",
            "VIC.Event.External.ActivityOnPause",
            "VIC.Event.External.ActivityOnResume",
            "VIC.Event.External.ActivityOnStop",
            "VIC.Event.External.ActivityOnDestroy",

            "VIC.Event.External.PlayerPrepared",

            "VIC.Event.External.PlayerLoadingStart",
            "VIC.Event.External.PlayerLoadingEnd",

            "VIC.Event.External.PlayerRealVideoStart",

            "VIC.Event.External.PlayerLoadingViewShow",
            "VIC.Event.External.PlayerLoadingViewHide",

            "VIC.Event.External.PlayerCompletion",
            "VIC.Event.External.PlayerReplay",

            "VIC.Event.External.PlayerRelease",
            "VIC.Event.External.PlayerDestroy",

            "VIC.Event.External.PlayerError",

            "VIC.Event.External.PlayerAdStart",
            "VIC.Event.External.PlayerAdEnd",

            "VIC.Event.External.PlayerPause",
            "VIC.Event.External.PlayerResume",

            "VIC.Event.External.PlayerSeekStart",
            "VIC.Event.External.PlayerSeekEnd",

            "VIC.Event.External.PlayerScreenModeChange",

            "VIC.Event.External.PlayerScreenshotModeChange",

            "VIC.Event.Inner.LoadPlugin",
            "VIC.Event.Inner.UnloadPlugin"

    };

    public VICEventManager(VICContainer container) {
        super(container);

        for (String eventName : eventNames) {
            // The container itself is passed as the observer, so VICContainer must implement
            // VICObserver for this call to compile.
            registerEvent(eventName, container);
        }

        // Logs the milliseconds elapsed since VICSdk.startTime as a startup timing mark.
        TLog.logd("YoukuVICSDK", "YoukuVICSDK-Monitor-VICEventManager--" + (System.currentTimeMillis() - VICSdk.startTime));
    }

    /**
     * Throws NullPointerException for a null observer but silently ignores a null eventName.
     */
    public void registerEvent(String eventName, VICObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            if (eventName != null) {
                if (eventObservers.containsKey(eventName)) {
                    List<VICObserver> observers = eventObservers.get(eventName);
                    if (observers != null) {
                        boolean needAdd = true;
                        // Identity comparison: registering the same container twice for
                        // "VIC.Event.External.PlayerPause" leaves one entry, so each post delivers
                        // to it once; an equal but distinct object is still added.
                        for (VICObserver _observer : observers) {
                            if (_observer != null && _observer == observer) {
                                needAdd = false;
                                break;
                            }
                        }
                        if (needAdd) {
                            observers.add(observer);
                        }
                        // Putting the same list back leaves the mapping unchanged; the return
                        // skips creating a fresh list below.
                        eventObservers.put(eventName, observers);
                        return;
                    }
                }

                // Reached for a new type, or for a type mapped to null, which is replaced by a
                // one-element list.
                List<VICObserver> observers = new ArrayList<>();
                observers.add(observer);
                eventObservers.put(eventName, observers);

            }
        }
    }


    /**
     * Removes every type and its observers but keeps the map, so registerEvent can fill it again.
     */
    public void clearObservers() {
        eventObservers.clear();
    }

    /**
     * Afterwards the map is null and cannot be refilled; clearObservers alone keeps the manager
     * usable.
     */
    public void destroy() {
        if (eventObservers != null) {
            clearObservers();
            eventObservers.clear();
            eventObservers = null;
        }
    }


    /**
     * Delivers synchronously, in registration order, while holding the lock. An exception from one
     * observer is logged, not rethrown, and delivery continues to the rest.
     */
    public synchronized void postEvent(@NonNull VICEvent event) {
        // The presence check is logged before delivery, so a post with no observers still leaves a
        // log line.
        TLog.logd("YoukuVICSDK","YoukuVICSDK-event-check--"+eventObservers.containsKey(event.eventType));
        if (eventObservers.containsKey(event.eventType)) {
            List<VICObserver> observers = eventObservers.get(event.eventType);
            if (observers != null) {
                // Iterates over a snapshot, so an observer registered for this same event from
                // inside receiveEvent is reached from the next post onwards.
                for (VICObserver observer : new ArrayList<>(observers)) {
                    if (observer != null) {
                        try {
                            TLog.logd("YoukuVICSDK", "YoukuVICSDK-event-eventType--" + event.eventType);
                            observer.receiveEvent(event);
                        }catch (Exception e){
                            e.printStackTrace();
                            TLog.logd("YoukuVICSDK","YoukuVICSDK---eventType-Exception-"+e.toString());
                        }
                    }
                }
            }
        }
    }

}
