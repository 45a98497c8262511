/*
 * Hashes a string to lowercase hex MD5, logging and returning an empty string on any failure,
 * including a null input.
 */
package com.youku.playerservice.statistics;

import com.alibaba.analytics.utils.Logger;

import java.security.MessageDigest;

public class Md5Util {
	
	public static String md5(String string) {
		String resultStr = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			byte[] bytes = md.digest();
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String tmp = Integer.toHexString(bytes[i] & 0xFF);
				// Pads single-digit bytes, e.g. 0x0a gives "a" and becomes "0a", so a successful
				// hash is 32 characters.
				while (tmp.length() < 2) {
					tmp = "0" + tmp;
				}
				ret.append(tmp);
			}
			resultStr = ret.toString();
		} catch (Exception e) {
			Logger.e("md5 exception");
		} catch (Error e){
			Logger.e("md5 error");
		}
		return resultStr;
	}
	
}
