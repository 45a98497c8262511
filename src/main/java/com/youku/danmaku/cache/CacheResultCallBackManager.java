/*
 * A process-wide singleton keeps a list of ICacheResult listeners and passes each cache result to
 * all of them. The list is created only on the first registerCallBack, so unregister, clear and
 * notify do nothing until then. Once it exists, the list object itself is the lock for every edit
 * and broadcast.
 */
package com.youku.danmaku.cache;

import android.os.RemoteException;

import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.util.DanmakuUtils2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通知缓存结果回调管理
 */

public class CacheResultCallBackManager {
	private static CacheResultCallBackManager instance;
	/**
	 * Static and shared by every caller of getInstance; stays null until the first registration.
	 */
	private static volatile ArrayList<ICacheResult> callbacks;

	public static synchronized CacheResultCallBackManager getInstance() {
		if(instance == null) {
			instance = new CacheResultCallBackManager();
		}

		return instance;
	}

	private CacheResultCallBackManager() {

	}

	public void registerCallBack(ICacheResult listener) throws RemoteException {
		// The class lock lets only one of two concurrent first registrations create the list.
		synchronized(CacheResultCallBackManager.class) {
			if(callbacks == null) {
				callbacks = new ArrayList<ICacheResult>();
			}
		}
		synchronized(callbacks) {
			// A null listener or one already present is ignored, so each listener is notified once
			// per broadcast.
			if(listener != null && !callbacks.contains(listener)) {
				callbacks.add(listener);
			}
		}
	}

	public void unregisterCallBack(ICacheResult listener) throws RemoteException {
		if(callbacks != null) {
			synchronized(callbacks) {
				if(listener != null && callbacks.contains(listener)) {
					callbacks.remove(listener);
				}
			}
		}
	}

	public void clearCallBacks() {
		if(callbacks == null) {
			return;
		}
		synchronized(callbacks) {
			if(!DanmakuUtils2.isEmpty(callbacks)) {
				callbacks.clear();
			}
		}
	}

	public void notifyCacheResult(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> result, CosPlayerResult playerResult) {
		if(callbacks == null) {
			return;
		}
		synchronized(callbacks) {
			if(!DanmakuUtils2.isEmpty(callbacks)) {
				// Listeners run on the caller's thread, in registration order, while the list lock
				// is held.
				for(ICacheResult callback : callbacks) {
					callback.onCacheResult(result, playerResult);
				}
			}
		}
	}

	public static interface ICacheResult {
		public void onCacheResult(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> result, CosPlayerResult payload);
	}
}
