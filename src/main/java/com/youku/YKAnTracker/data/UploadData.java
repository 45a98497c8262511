package com.youku.YKAnTracker.data;

/**
 * 一次上报：{"header":{"initial":{...}},"body":{"actions":[...]}}
 */
public class UploadData {
	public Header header;
	public Body body;
}
