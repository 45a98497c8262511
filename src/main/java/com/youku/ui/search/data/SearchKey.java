/*
 * Pairs a search keyword with an integer count in public fields.
 */
package com.youku.ui.search.data;

public class SearchKey {

	public String keyword;
	public int count;

}
