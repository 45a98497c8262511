/*
 * Holds one comment's author name, time text and body.
 */
package com.youku.pad.data;

public class Comment {
	public String name;
	public String time;
	public String contents;
}
