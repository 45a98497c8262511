/*
 * Plain data holder: two string arrays, a string, and Partner pid/url entries.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * 开机广告
 */
public class AdStartpage {
	public String[] SUS;
	public String[] SUE;
	public class Partner {
		public String pid;
		public String url;
	}
	public String RS;
	public ArrayList<Partner> partner;
}
