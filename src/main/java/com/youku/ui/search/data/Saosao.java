/*
 * Pairs a status string with a single SaosaoResult entry.
 */
package com.youku.ui.search.data;

public class Saosao{
	public String status;
	public SaosaoResult result;
}
