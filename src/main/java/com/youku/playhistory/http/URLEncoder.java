/*
 * Wraps java.net.URLEncoder and returns an empty string instead of failing.
 */
package com.youku.playhistory.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

	/**
	 * Encodes as UTF-8 form data, so a space becomes +.
	 */
	public static String encode(String str){
		String enstr = "";
		try {
			if (null != str && 0 != str.length()) {
				enstr = java.net.URLEncoder.encode(str, "UTF-8");
			} 
		} catch (UnsupportedEncodingException e) {
		}catch (NullPointerException e) {
		}
		return enstr;
	}
	
	/**
	 * Returns empty when either argument is empty or the named charset is unsupported.
	 */
	public static String encode(String str, String enc){
		if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(enc)) {
			try {
				return java.net.URLEncoder.encode(str, enc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}


}
