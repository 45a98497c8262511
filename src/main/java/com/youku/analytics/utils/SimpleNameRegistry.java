/*
 * Keeps one shared set of class simple names; the nested holder builds the instance on the first
 * getInstance call through class initialization, and addClassName records each object's class
 * once, ignoring duplicates.
 */
package com.youku.analytics.utils;

import java.util.HashSet;
import java.util.Set;

public class SimpleNameRegistry {

	private Set<String> simpleNames;
	
	private SimpleNameRegistry(){
		simpleNames = new HashSet<String>(30);
	}
	
	private static class InstanceHolder{
		private static final SimpleNameRegistry INSTANCE = new SimpleNameRegistry();
	}
	
	public static final SimpleNameRegistry getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public void addClassName(Object obj){
		simpleNames.add(obj.getClass().getSimpleName());
	}
	
}
