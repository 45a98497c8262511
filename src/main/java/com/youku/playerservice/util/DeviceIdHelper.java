/*
 * Builds a device id as the MD5 hex digest of the current timestamp, one random digit and the
 * UTDevice utdid. getDeviceId shares the initialized flag with generateDeviceId.
 */
package com.youku.playerservice.util;

import android.content.Context;

import com.ut.device.UTDevice;
import com.youku.player.util.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DeviceIdHelper {
	public static Map<String, String> cacheMap = new HashMap<String, String>();
	private static boolean initialized = false;
	public static String deviceId;
	
	public static String generateDeviceId(Context ctx){
		// Setting the flag here makes the next getDeviceId return the stored deviceId without
		// regenerating it, then clear the flag.
		initialized = true;
		return md5(getTimestamp() + randomDigit() + UTDevice.getUtdid(ctx) );
		
	}
	
	public static int randomDigit(){
		return (int)(Math.random()*10);
	}
	
	

	public static String getDeviceId(Context ctx) {
		// The flag is cleared after every call, so consecutive getDeviceId calls each build a
		// fresh id.
		if (!initialized) {
			deviceId = generateDeviceId(ctx);
		}
		initialized = false;
		return deviceId;
	}
	
	public static String md5(String string) {
		MessageDigest md5;
		String str = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byte[] result = md5.digest();
			StringBuffer sb = new StringBuffer();
			// Each byte becomes two lowercase hex digits, e.g. 0x0A gives "a", padded to "0a", for
			// 32 characters in all.
			for (int i = 0; i < result.length; i++) {
				String s = Integer.toHexString((0xFF & result[i]));
				while (s.length() < 2) {
					s = "0" + s;
				}
				sb.append(s);
			}

			str = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger2.e("Util.md5()", e);
		}
		// Returns "" if MD5 is unavailable.
		return str;
	}
	
	public static String getTimestamp() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// The 14 digits (12-hour clock) lose their two century digits and gain "000", giving 15
		// characters.
		return df.format(new Date()).replace("-", "").replace("-", "").replace(":", "").replace(":", "").replace(" ", "").substring(2) + "000"; 
	    
    
	}
	
}
