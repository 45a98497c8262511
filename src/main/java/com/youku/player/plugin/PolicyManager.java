/*
 * Creates Window and LayoutInflater objects for a Context through a platform-internal policy class
 * reached by reflection. The static block loads and instantiates that class once, when
 * PolicyManager is first used. If that fails, class initialization fails with a RuntimeException.
 * Each factory method then looks up the same-named method on that instance and invokes it with the
 * given Context.
 */
package com.youku.player.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import java.lang.reflect.Method;

public final class PolicyManager {
	
	private static final String POLICY_IMPL_CLASS_NAME =
		"com.android.internal.policy.impl.Policy";
	
	private static final Object instance;
	
	static {
		try {
			Class policyClass = Class.forName(POLICY_IMPL_CLASS_NAME);
			instance = policyClass.newInstance();
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(POLICY_IMPL_CLASS_NAME + " could not be loaded", ex);
		} catch (InstantiationException ex) {
			throw new RuntimeException(POLICY_IMPL_CLASS_NAME + " could not be instantiated", ex);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(POLICY_IMPL_CLASS_NAME + " could not be instantiated", ex);
		}
	}
	
	private PolicyManager() {}
	
	public static Window makeNewWindow(Context context) {
		Window window = null;
		Method method;
		try {
			// Any lookup or invocation failure is printed and swallowed, so callers get null back
			// and must check for it.
			method = instance.getClass().getDeclaredMethod("makeNewWindow", new Class[] {Context.class});
			window = (Window)method.invoke(instance, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return window;
	}
	
	public static LayoutInflater makeNewLayoutInflater(Context context) {
		LayoutInflater inflater =null;
		Method method;
		try {
			method = instance.getClass().getDeclaredMethod("makeNewLayoutInflater", new Class[] {Context.class});
			inflater = (LayoutInflater)method.invoke(instance, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inflater;
	}

}
