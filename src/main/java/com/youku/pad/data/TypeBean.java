/*
 * Holds an id and name pair for one type.
 */
package com.youku.pad.data;

public class TypeBean {
	public String id;
	public String name;
}
