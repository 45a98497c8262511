/*
 * Keeps one callback per integer key in a process-wide singleton. register stores a callback only
 * when the key is free, post hands data to that key's callback, and release frees the key for a
 * new registration.
 */
package com.renvomex.searchsdk.util;

import java.util.HashMap;

public final class DefaultEventBus {

	private static DefaultEventBus instance = null;
	private final HashMap<Integer, CallBack> callbacks = new HashMap<Integer, CallBack>();

	public static DefaultEventBus getInstance() {
		if (instance == null) {
			synchronized (DefaultEventBus.class) {
				if (instance == null) {
					instance = new DefaultEventBus();
				}
			}
		}
		return instance;
	}

	public void register(int key, CallBack callBack) {
		synchronized (callbacks) {
			CallBack callBack1 = callbacks.get(key);
			if (callBack1 == null) {
				callbacks.put(key, callBack);
			}
		}
	}

	public void post(int key, Object data) {
		synchronized (callbacks) {
			CallBack callBack = callbacks.get(key);
			if (callBack != null) {
				// The callback runs on the posting thread while the map lock is held, so a post
				// and a register or release cannot overlap.
				callBack.onCallBack(data);
			}
		}
	}

	public void release(int key) {
		synchronized (callbacks) {
			if (callbacks.containsKey(key)) {
				callbacks.remove(key);
			}
		}
	}

	// 不需要拿到返回值的
	public interface CallBack {
		public void onCallBack(Object data);
	}

}
