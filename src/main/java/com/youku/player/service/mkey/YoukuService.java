/*
 * Looks up shared objects in a static map keyed by fully qualified class name and casts them to
 * the requested type. With newObj true it instead builds a new instance of the stored object's
 * runtime class through its no-argument constructor. It returns null when nothing is stored or
 * instantiation fails.
 */
package com.youku.player.service.mkey;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局服务
 *
 */
public final class YoukuService {

	private static Map<String, Object> services = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clas) {
		Object obj = services.get(clas.getName());
		return (T) obj;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clas, boolean newObj) {
		Object obj = null;
		if (newObj == false) {
			obj = getService(clas);
		} else {
			try {
				Object current = getService(clas);
				if (current != null) {
					obj = current.getClass().newInstance();
				}
			} catch (InstantiationException | IllegalAccessException e) {
			}
		}

		return (T) obj;
	}

}
