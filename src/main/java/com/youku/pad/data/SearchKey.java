/*
 * Holds a search keyword together with its count.
 */
package com.youku.pad.data;

public class SearchKey {
	public String keyword;
	public int count;
}
