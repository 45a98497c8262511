package com.youku.YKAnTracker.data;

public class Header {
	public Initial initial;
}
