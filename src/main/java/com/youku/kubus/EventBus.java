package com.youku.kubus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Delivers events by type to the methods annotated with {@link Subscribe}, in order of priority
 * (highest first) and on the thread that each asks for. Sticky events are kept by type and handed
 * to sticky subscribers when they register. A request is delivered at once to its subscribers,
 * one of which answers it with {@link #response(Event, Object)}; the requester reads the
 * {@link Response} and then releases the request.
 */
@NoProguard
public class EventBus {
    private static final String TAG = "kubus";
    private static final long REQUEST_TIMEOUT_MS = 3000;

    private final boolean mLoggable;
    private final Map<String, CopyOnWriteArrayList<Subscription>> mSubscriptionsByType = new ConcurrentHashMap<>();
    private final Map<Object, List<Subscription>> mSubscriptionsBySubscriber = new HashMap<>();
    private final Map<String, Event> mStickyEvents = new ConcurrentHashMap<>();
    private final Map<Event, Request> mRequests = new ConcurrentHashMap<>();
    private final Set<Event> mDispatching = Collections.newSetFromMap(new ConcurrentHashMap<Event, Boolean>());
    private final Set<Event> mReleased = Collections.newSetFromMap(new ConcurrentHashMap<Event, Boolean>());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    EventBus(EventBusBuilder builder) {
        mLoggable = builder.loggable;
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }

    public void register(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        synchronized (this) {
            if (subscriber == null || mSubscriptionsBySubscriber.containsKey(subscriber)) {
                return;
            }
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || method.getParameterTypes().length != 1
                            || !method.getParameterTypes()[0].isAssignableFrom(Event.class)
                            || overridden(found, method)) {
                        continue;
                    }
                    method.setAccessible(true);
                    for (String type : subscribe.eventType()) {
                        Subscription subscription = new Subscription(subscriber, method, type, subscribe);
                        found.add(subscription);
                        add(subscription);
                    }
                }
            }
            mSubscriptionsBySubscriber.put(subscriber, found);
        }
        for (Subscription subscription : found) {
            if (subscription.subscribe.sticky()) {
                Event sticky = mStickyEvents.get(subscription.eventType);
                if (sticky != null) {
                    deliver(subscription, sticky);
                }
            }
        }
    }

    private static boolean overridden(List<Subscription> found, Method method) {
        for (Subscription s : found) {
            if (s.method.getName().equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    private void add(Subscription subscription) {
        CopyOnWriteArrayList<Subscription> list = mSubscriptionsByType.get(subscription.eventType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mSubscriptionsByType.put(subscription.eventType, list);
        }
        int i = 0;
        while (i < list.size() && list.get(i).subscribe.priority() >= subscription.subscribe.priority()) {
            i++;
        }
        list.add(i, subscription);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> subscriptions = mSubscriptionsBySubscriber.remove(subscriber);
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            subscription.active = false;
            List<Subscription> list = mSubscriptionsByType.get(subscription.eventType);
            if (list != null) {
                list.remove(subscription);
            }
        }
    }

    /**
     * Delivers the event to its subscribers in order of priority. A subscriber that handles the
     * event for good releases it ({@link #release(Event)}): it then reaches no further subscriber
     * and this returns true.
     */
    public boolean post(Event event) {
        if (event == null || event.type == null) {
            return false;
        }
        List<Subscription> list = mSubscriptionsByType.get(event.type);
        if (list == null || list.isEmpty()) {
            if (mLoggable) {
                Log.d(TAG, "no subscriber for " + event.type);
            }
            return false;
        }
        mDispatching.add(event);
        try {
            for (Subscription subscription : list) {
                deliver(subscription, event);
                if (mReleased.remove(event)) {
                    return true;
                }
            }
            return false;
        } finally {
            mDispatching.remove(event);
            mReleased.remove(event);
        }
    }

    public boolean postSticky(Event event) {
        if (event == null || event.type == null) {
            return false;
        }
        mStickyEvents.put(event.type, event);
        return post(event);
    }

    public Event getStickyEvent(String type) {
        return type == null ? null : mStickyEvents.get(type);
    }

    public Event removeStickyEvent(String type) {
        return type == null ? null : mStickyEvents.remove(type);
    }

    public void removeAllStickyEvents() {
        mStickyEvents.clear();
    }

    public Response request(Event event) {
        return request(event, null);
    }

    /**
     * Delivers the request to its subscribers before returning; each runs on its thread mode and
     * the caller waits for it. The response is 404 if none answered.
     */
    public Response request(Event event, Object params) {
        Request request = new Request(event, params);
        mRequests.put(event, request);
        List<Subscription> list = event.type == null ? null : mSubscriptionsByType.get(event.type);
        if (list != null) {
            for (Subscription subscription : list) {
                invokeAndWait(subscription, event);
                if (request.response.code == Response.CODE_OK) {
                    break;
                }
            }
        }
        return request.response;
    }

    public Request getRequest(Event event) {
        return mRequests.get(event);
    }

    public void response(Event event, Object body) {
        Request request = mRequests.get(event);
        if (request != null) {
            request.response = new Response(Response.CODE_OK, body);
        }
    }

    /**
     * Ends a request, or stops an event that is being posted from going further.
     */
    public void release(Event event) {
        if (event != null) {
            mRequests.remove(event);
            if (mDispatching.contains(event)) {
                mReleased.add(event);
                if (!mDispatching.contains(event)) {
                    mReleased.remove(event);
                }
            }
        }
    }

    private void deliver(final Subscription subscription, final Event event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (subscription.subscribe.threadMode()) {
            case MAIN:
                if (onMain) {
                    invoke(subscription, event);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscription, event);
                        }
                    });
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscription, event);
                        }
                    });
                } else {
                    invoke(subscription, event);
                }
                break;
            default:
                invoke(subscription, event);
        }
    }

    private void invokeAndWait(final Subscription subscription, final Event event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        ThreadMode mode = subscription.subscribe.threadMode();
        if (mode == ThreadMode.POSTING || (mode == ThreadMode.MAIN) == onMain) {
            invoke(subscription, event);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    invoke(subscription, event);
                } finally {
                    done.countDown();
                }
            }
        };
        if (mode == ThreadMode.MAIN) {
            mMainHandler.post(task);
        } else {
            mExecutorService.execute(task);
        }
        try {
            done.await(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void invoke(Subscription subscription, Event event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + subscription.method + " failed on " + event.type, e.getCause());
            Request request = mRequests.get(event);
            if (request != null && request.response.code != Response.CODE_OK) {
                request.response = new Response(Response.CODE_ERROR, null);
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + subscription.method, e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String eventType;
        final Subscribe subscribe;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, String eventType, Subscribe subscribe) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.subscribe = subscribe;
        }
    }
}
