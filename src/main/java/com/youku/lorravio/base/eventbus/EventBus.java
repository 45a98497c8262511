/*
 * Delivers EventMessage objects to the one listener registered for their integer type, always on
 * the main thread. post may be called from any thread: it queues an Android Message whose what is
 * the event type. The main-looper Handler looks the listener up only when the message is handled,
 * so registering or removing a listener in between decides whether the message is delivered. The
 * listener map is guarded by this instance's lock.
 */
package com.youku.lorravio.base.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

/**
 * 在主线程上将事件分发给已注册的监听器。
 */
public class EventBus {
    private SparseArray<IEventListener> listeners = new SparseArray<>();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.what;
            IEventListener listener;
            synchronized (EventBus.this) {
                listener = listeners.get(event);
            }
            if(listener != null) {
                listener.run((EventMessage) msg.obj);
            }
        }
    };

    public static EventBus getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registering again for the same event replaces the earlier listener.
     */
    public synchronized void registerListener(int event, IEventListener listener) {
        listeners.put(event, listener);
    }

    public synchronized void unregisterListener(int event) {
        listeners.remove(event);
    }

    public void post(EventMessage eventMessage) {
        Message msg = mHandler.obtainMessage(eventMessage.getEventType(), eventMessage);
        mHandler.sendMessage(msg);
    }

    public interface IEventListener {
        void run(EventMessage eventMessage);
    }

    private static class SingletonHolder {
        private static final EventBus instance = new EventBus();
    }

    private EventBus() {
    }
}
