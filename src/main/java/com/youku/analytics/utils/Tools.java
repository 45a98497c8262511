/*
 * Device and environment helpers for analytics: setContext stores the application context, which
 * getVersionName, isDebuggable and the connectivity receiver methods then use.
 * getInitInfoForDevice gathers screen, app, OS, phone and network attributes into the static
 * DeviceParams fields. Identifier lookups cache their first non-empty result in static fields, and
 * guid, gdid and android_id are also saved through StorageTools so they survive restarts. Most
 * lookups catch failures, log them and return "" or 0 rather than throwing, and a registered
 * ConnectionChangeReceiver refreshes the network and operator fields when connectivity returns.
 */
package com.youku.analytics.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.analytics.utils.Logger;
import com.ta.utdid2.device.DeviceInfo;
import com.ut.device.UTDevice;
import com.youku.analytics.core.DeviceParams;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tools.
 */
public class Tools {
	private static ConnectionChangeReceiver mConnectionChangeReceiver;
	/**
	 * Set only by setContext; getVersionName dereferences it without a null check, so setContext
	 * must run before getVersionName or getInitInfoForDevice.
	 */
	private static Context mContext;
    /**
     * Per-process caches: a getter returns the cached value once it is non-empty, while an empty
     * or null value is looked up again on the next call.
     */
    private static String sIMEI;
    private static String sIMSI;
    private static String sMacAddress;
    private static String sGUID;
    private static String sGDID;

	public static void setContext(Context context) {
		// Keeps the application context rather than the one passed in; a null argument throws
		// NullPointerException here.
		mContext = context.getApplicationContext();
	}

    public static Context getContext() {
    	// Returns null and logs an error when setContext has not been called yet.
    	Context context = null;
    	if (mContext != null) {
    		context = mContext;
    	} else {
    		AnalyticsLog.e("getContext返回结果为空");
    	}
        return context;    	
    }
	
    /**
     * 检查是否获取到权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Any Exception or Error, such as one from a null context, counts as not granted.
        boolean rst = false;
        try {
            if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission)) {
                rst = true;
            } else {
            	rst = false;
            	AnalyticsLog.e("no permission");
            }
        } catch (Exception e) {
        	rst = false;
        	AnalyticsLog.e("checkPermission exception");
        } catch (Error e) {
        	rst = false;
        	AnalyticsLog.e("checkPermission error");
        }
        return rst;
    }		
	
    /**
     * 检测权限（兼容Android M版本）
     */
    public static boolean checkPermissionM(Context context, String permission) {
        boolean permissionGranted = false;
		// A null context or an empty permission name is treated as not granted before any lookup.
		if (context == null || TextUtils.isEmpty(permission)) {
			AnalyticsLog.e("checkPermissionM context is null or permission is " + permission);
			return permissionGranted;
		}
    	
        // From API 23 runtime grants apply, so the check goes through ContextCompat; older
        // versions fall back to checkPermission.
        if (Build.VERSION.SDK_INT >= 23) {
        	if(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
				permissionGranted = true;
        	}
        } else {
        	permissionGranted = checkPermission(context, permission);
        }
        
        return permissionGranted;
    }    
    
    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
    	// If the lookup throws on the first call the field keeps its previous value, so the result
    	// can be null.
    	if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;  
        	}
    	try {
    		sMacAddress = NetworkUtil.getWifiAddress(context);
    		} catch(Exception e){
    		e.printStackTrace();
    	}
		return sMacAddress;
    }
    
    /**
     * 获取运营商信息
     */
    public static String getOperator(Context context) {
        String rst = "";
        try {
            // Builds "operatorName_mccmnc" and URL-encodes it, e.g. name "Net A" with SIM operator
            // "12345" gives "Net A_12345", returned as "Net+A_12345".
            StringBuilder temp = new StringBuilder();

            // 首先: 须要READ_PHONE_STATE权限
			if (!checkPermissionM(context,
					android.Manifest.permission.READ_PHONE_STATE)) {
                return rst;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // 运营商名称
            String operatorName = telephonyManager.getSimOperatorName();
            // The SIM operator name wins; the network operator name is the fallback, and if both
            // are empty the result is "".
            if (!TextUtils.isEmpty(operatorName)) {
                temp.append(operatorName);
            } else {
                operatorName = telephonyManager.getNetworkOperatorName();
                if (TextUtils.isEmpty(operatorName)) {
                    return rst;
                }
                temp.append(operatorName);
            }

            temp.append("_");

            // MCC+MNC
            String simOperator = telephonyManager.getSimOperator();
            // Without a SIM operator code the result still ends in the separator, e.g. "Net+A_".
            if (!TextUtils.isEmpty(simOperator)) {
                temp.append(simOperator);
            }

            if (temp.length() > 1) {
                rst = URLEncoder(temp.toString());
            }
        } catch (Exception e) {
        	AnalyticsLog.e("getOperator exception");
        } catch (Error e) {
        	AnalyticsLog.e("getOperator error");
        }
        return rst;
    }
	
	/**
	 * 获取当前设备连网状态（WIFI、移动网络类型编号或OTHER）
	 */
    public static String getNetworkType(Context context) {
        // Returns "WIFI", "OTHER", or for mobile data the TelephonyManager network type code as
        // decimal text; "" means no active network, no READ_PHONE_STATE grant, or a failure.
        String strNetworkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netType = connectivityManager.getActiveNetworkInfo();
            if (netType == null) {
                return strNetworkType;
            } else {
                int nType = netType.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "WIFI";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                	if (!checkPermissionM(context, Manifest.permission.READ_PHONE_STATE)) {
                        return strNetworkType;
                    }
                    strNetworkType = String.valueOf(((TelephonyManager)  context.getSystemService(
                            Context.TELEPHONY_SERVICE)).getNetworkType());
                } else {
                    strNetworkType = "OTHER";
                }
            }
        } catch (Exception e) {
        	AnalyticsLog.e("getNetworkType exception");
        } catch (Error e) {
        	AnalyticsLog.e("getNetworkType error");
        }
        return strNetworkType;
    }
	
    public static String URLEncoder(String str) {
        String rst = "";

        // Null or empty input returns "" without encoding, and a failed encode also yields "".
        if (str == null || str.length() == 0) {
            return rst;
        }

        try {
            // Form encoding, so spaces become "+" and non-ASCII characters become UTF-8 percent
            // escapes.
            rst = java.net.URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        	AnalyticsLog.e("URLEncoder exception");
        } catch (Error e) {
        	AnalyticsLog.e("URLEncoder error");
        }
        return rst;
    }	
	
	/**
	 * 获取device id
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// A saved value wins over the system setting, so once saved the same id is returned;
			// nothing is cached in memory, so every call reads preferences.
			androidId = StorageTools.getHeaderPreference(context, "android_id");
			if (androidId == null || androidId.length() <= 0) {
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// An empty system value is not saved, so the next call asks the system again.
				if (androidId == null || androidId.length() <= 0) {
					return "";
				}
				StorageTools.savePreference(context, "android_id", androidId);				
			}
		} catch (Exception e) {
			androidId = "";
			AnalyticsLog.e("getAndroidId exception");
		} catch (Error err) {
			androidId = "";
			AnalyticsLog.e("getAndroidId error");
		}
		return androidId;
	}	
	
	/**
	 * 获取屏幕高度
	 */
    public static int getScreenHeight(Context context) {
        int height = 0;
        try {
        	// Height in pixels of the current display metrics; a null context or any failure
        	// leaves 0.
        	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            height = metrics.heightPixels;
        } catch (Exception e) {
        	AnalyticsLog.e("getScreenHeight exception");
        } catch (Error e) {
        	AnalyticsLog.e("getScreenHeight error");
        }

        return height;
    }
	
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        int width = 0;
        try {
        	// Same as getScreenHeight but for the width.
        	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
        } catch (Exception e) {
        	AnalyticsLog.e("getScreenWidth exception");
        } catch (Error err) {
        	AnalyticsLog.e("getScreenWidth error");
        }
        return width;
    }
    
    /**
     * Md5
     */
    public static String md5(String input) {
    	String ret = "";
    	try{
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		// getBytes uses the platform default charset; a null input throws inside the try and
    		// yields "".
    		md.update(input.getBytes());
    		//buffer md5 code
    		byte byteData[] = md.digest();
    		//HEX md5 code
    		StringBuffer sb = new StringBuffer();
    		for (int i = 0; i < byteData.length; i++) {
		    	// Masking with 0xFF turns a signed byte into 0..255 (byte -1 gives "ff"), and
		    	// padding makes every byte two digits (10 gives "0a"), so the result is 32
		    	// lowercase hex characters.
		    	String hex = Integer.toHexString(0xFF & byteData[i]);
		    	while (hex.length() < 2){
		    		hex = "0" + hex;
		    	}
		    	sb.append(hex);
    		}
    		ret = sb.toString();
    	} catch(Exception e) {
    		AnalyticsLog.e("md5 exception");
    	} catch(Error err) {
    		AnalyticsLog.e("md5 error");
    	}
    	return ret;
    }

    public static String getGUID(Context context) {
    	// Lookup order is memory cache, then saved preference, then a newly derived value that is
    	// saved, so even a random guid stays fixed across restarts.
    	if (!TextUtils.isEmpty(sGUID)) {
    		return sGUID;
    	}
    	
    	sGUID = StorageTools.getHeaderPreference(context, "guid");
    	if (!TextUtils.isEmpty(sGUID)) {
    		return sGUID;
    	}	
    	
		String mac = getMacAddress(context);
		String tdid = getIMEI(context);
		
		// A random UUID is hashed only when the MAC is empty or "02:00:00:00:00:00" and there is
		// no IMEI; otherwise, e.g., that MAC with IMEI "123" hashes "02:00:00:00:00:00&123&&", and
		// a null IMEI concatenates as "null".
		if ((TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equalsIgnoreCase(mac)) && TextUtils.isEmpty(tdid)) {
			sGUID = md5(UUID.randomUUID().toString());
		} else {
			sGUID = md5(mac + "&" + tdid + "&&");
		}
    	
		// md5 gives "" only when hashing fails; then nothing is saved and the next call derives
		// again.
		if (!TextUtils.isEmpty(sGUID)) {
			StorageTools.savePreference(context, "guid", sGUID);
		} else {
			return "";
		}
		
        return sGUID;
    }	
    
    public static String getGDID(Context context) {
    	if (!TextUtils.isEmpty(sGDID)) {
    		return sGDID;
    	}
    	
    	sGDID = StorageTools.getHeaderPreference(context, "gdid");
    	if (!TextUtils.isEmpty(sGDID)) {
    		return sGDID;
    	}
    	
		// There is no random fallback here: with an empty MAC and empty IMEI the hash input is
		// just "&".
		sGDID = md5(getMacAddress(context) + "&" + getIMEI(context));
		if (!TextUtils.isEmpty(sGDID)) {
			StorageTools.savePreference(context, "gdid", sGDID);
		} else {
			return "";			
		}
		
		return sGDID;
    }    
    
    public static String getRGUID(Context context) {
    	// Delegates to UTDevice on every call; nothing is cached or saved here.
    	return UTDevice.getUtdid(context);
    }
    
    /**
     * 获取imei
     */
    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE it returns "" and caches nothing, so a later grant is picked
        // up; a failure leaves the previous value, possibly null.
        if (!TextUtils.isEmpty(sIMEI)) {
            return sIMEI;
        }
        try {
        	if (!checkPermissionM(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            sIMEI = DeviceInfo.getDevice(context).getImei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sIMEI;
    }
    
    /**
     * 获取imsi
     */
    public static String getIMSI(Context context) {
        // Same caching and permission rules as getIMEI.
        if (!TextUtils.isEmpty(sIMSI)) {
            return sIMSI;
        }
        try {
        	if (!checkPermissionM(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            sIMSI = DeviceInfo.getDevice(context).getImsi();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return sIMSI;
    }
	
    public static void printDeviceInfo() {
        // Passes each DeviceParams field through AnalyticsLog.d under a short key, so values
        // reflect the last getInitInfoForDevice call; the iOS-only keys carry empty values.
        AnalyticsLog.d("g1:"+DeviceParams.guid);
        AnalyticsLog.d("g2:"+DeviceParams.gdid);
        AnalyticsLog.d("a2:"+DeviceParams.appver);
        AnalyticsLog.d("b1:"+DeviceParams.brand);
        AnalyticsLog.d("b2:"+DeviceParams.btype);
        AnalyticsLog.d("o:"+DeviceParams.operator);
        AnalyticsLog.d("o1:Android");
        AnalyticsLog.d("o2:"+DeviceParams.os_ver);
        AnalyticsLog.d("w:"+DeviceParams.wt);
        AnalyticsLog.d("h:"+DeviceParams.ht);
        AnalyticsLog.d("i1:"+DeviceParams.imei);
        AnalyticsLog.d("i3(ios设备idfa，赋为空):");
        AnalyticsLog.d("d1(ios设备deviceId，赋为空):");
        AnalyticsLog.d("d2(ios设备ndeviceid，赋为空):");
        AnalyticsLog.d("v(ios设备vdid，赋为空):");
        AnalyticsLog.d("m:"+DeviceParams.mac);
    }
	
    /**
     * 获取设备信息。
     */
    public static void getInitInfoForDevice(Context context) {
        /**brand, type*/
        DeviceParams.brand = URLEncoder(Build.BRAND);//品牌:HTC,Huawei
        // Brand and model are URL-encoded, e.g. model "A 1" is stored as "A+1", while the OS
        // version below is stored raw; the app version comes from the stored context, not the
        // argument.
        DeviceParams.btype = URLEncoder(Build.MODEL);//型号:HTC Z710e,Lenovo A390t
        /**software version*/
        DeviceParams.appver = Tools.getVersionName();
        DeviceParams.os_ver = Build.VERSION.RELEASE;//操作系统版本
        DeviceParams.ht = Tools.getScreenHeight(context);
        DeviceParams.wt = Tools.getScreenWidth(context);
        // IMEI and MAC are read before guid and gdid, so those two reuse the filled caches instead
        // of querying again.
        DeviceParams.imei = Tools.getIMEI(context);
        DeviceParams.mac = Tools.getMacAddress(context);
        DeviceParams.guid = Tools.getGUID(context);
        DeviceParams.gdid = Tools.getGDID(context);
        DeviceParams.network = Tools.getNetworkType(context);
        DeviceParams.operator = Tools.getOperator(context);
        DeviceParams.deviceid = Tools.getAndroidId(context);
        DeviceParams.rguid = Tools.getRGUID(context);
    }

	public static Map<String, String> convertJsonToMap(String json) {
		// Every value is read with getString, so numbers, booleans and nested objects arrive as
		// their string form; malformed JSON leaves the map empty.
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				Object value = jsonObject.getString(key).toString();
				map.put(key, value.toString());
			}
		} catch (JSONException e) {
		}
		return map;
	}

	public static String convertMapToJsonStr(Map<String, String> map) {
		// The JSON text is also handed to AnalyticsLog when the app is built debuggable.
		JSONObject jsonObject = new JSONObject(map);
		String str = jsonObject.toString();
		if (Tools.isDebuggable()) {
			AnalyticsLog.d("Youku_Analytics_UT", str);
		}
		return str;
	}
   
	/**
	 * 注册网络变化通知
	 */
	public static void registerConnectionChangeReceiver() {
		try {
			// Without a stored context nothing happens. Unregistering first keeps at most one
			// receiver registered, and each call replaces it with a new instance.
			if (mContext != null) {
				// 定义意图过滤器  
				IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				// 先取消注册网络连接状态广播，再进行注册
				Tools.unregisterConnectionChangeReceiver();
				// 初始化广播接受者  
				mConnectionChangeReceiver = new ConnectionChangeReceiver();
				// 在Context中注册  
				mContext.registerReceiver(mConnectionChangeReceiver, intentFilter);
				// The flag is set only after registerReceiver returns, so a failed registration
				// leaves it false and unregister skips that receiver.
				mConnectionChangeReceiver.setRegistered(true);
				AnalyticsLog.i("当前网络连接广播接收器注册成功.");				
			}
		} catch (Exception e) {
			AnalyticsLog.e("registerConnectionChangeReceiver exception");
		}  catch (Error e) {
			AnalyticsLog.e("registerConnectionChangeReceiver error");
		}
	}

	/**
	 * 注销网络变化通知
	 */
	public static void unregisterConnectionChangeReceiver() {
		try {
			// Unregisters only a receiver marked registered; otherwise it just logs, so repeated
			// calls change nothing.
			if (mConnectionChangeReceiver != null && mConnectionChangeReceiver.isRegistered() && mContext != null) {
				mContext.unregisterReceiver(mConnectionChangeReceiver);
				mConnectionChangeReceiver.setRegistered(false);
				AnalyticsLog.i("当前网络连接广播接收器注销成功.");
			} else {
				AnalyticsLog.d("当前网络连接广播接收器已经被注销过，不必再次注销.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前网络连接广播接收器
	 */
	private static class ConnectionChangeReceiver extends BroadcastReceiver {
		/**
		 * Tracks registration so unregisterReceiver is only called on a receiver that
		 * registerConnectionChangeReceiver registered.
		 */
		private boolean registered = false;
		private boolean isRegistered() {
			return registered;
		}
		private void setRegistered(boolean registered) {
			this.registered = registered;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Without ACCESS_NETWORK_STATE the broadcast is ignored.
				if (Tools.checkPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
		            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		            if(connectivityManager == null) {
		            	AnalyticsLog.e("connectivityManager对象为空");
		            	return;
		            }
		            NetworkInfo mobNetInfo =  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		            NetworkInfo wifiNetInfo =  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		            if(mobNetInfo != null) {
		            	AnalyticsLog.d("运营商网络mobNetInfo.isConnected():" + mobNetInfo.isConnected());
		            }
		            if(wifiNetInfo != null)  {
		            	AnalyticsLog.d("wifi网络wifiNetInfo.isConnected():" + wifiNetInfo.isConnected());
		            }
		            // && binds tighter than ||, so the second test means mobile connected or Wi-Fi
		            // connected; when one NetworkInfo is null and the other is disconnected,
		            // neither branch runs and nothing is refreshed.
		            if(mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null && !wifiNetInfo.isConnected()) { 
		            	AnalyticsLog.d("网络无连接");					
					} else if(mobNetInfo != null && mobNetInfo.isConnected() || wifiNetInfo != null && wifiNetInfo.isConnected()) {
				        AnalyticsLog.d("网络可用时，获取地理位置信息");
						// Overwrites the network and operator values that getInitInfoForDevice
						// wrote.
						DeviceParams.network = Tools.getNetworkType(context);
						DeviceParams.operator = Tools.getOperator(context);
				        AnalyticsLog.d("Device's network:" + DeviceParams.network);
				        AnalyticsLog.d("Device's operator:" + DeviceParams.operator);
		            }		
				}
			} catch (Exception e) {
				AnalyticsLog.e("ConnectionChangeReceiver.onReceive exception");
			}  catch (Error e) {
				AnalyticsLog.e("ConnectionChangeReceiver.onReceive error");
			}
		}
	}

	// 获取APP版本信息
	public static String getVersionName() {
		String versionName = "";
		// If the package is not found the result stays "".
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}	
	
	/**
	 * 当前应用是否处于debug模式
	 */
	public static boolean isDebuggable() {
		boolean debuggable = false;
		if (mContext != null) {
			ApplicationInfo info= mContext.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit of the application flags; false when setContext has
			// not run.
			debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE)); 
		}
		return debuggable;
	}
	
	public static String getScmId(String spmString) {
		String scmId = "";
		if(TextUtils.isEmpty(spmString)){
			return scmId;
		}
		// split takes a regex, so the dot is escaped; trailing empty parts are dropped, so
		// "a.b.c." gives three parts.
		String[] spmStrings = spmString.split("\\.");
		try{
			// Third dot-separated part, e.g. "a.b.c.d" gives "c"; fewer than three parts throws,
			// is logged, and "" is returned.
			scmId = spmStrings[2];
		} catch(Exception e){
			Logger.e(e.getLocalizedMessage());
		}
		return scmId;
		
	}
	
	public static String getSpmCD (String spmString){
		String spmCD = "";
		if(TextUtils.isEmpty(spmString)){
			return spmCD;
		}
		String[] spmStrings = spmString.split("\\.");
		try{
			// Third and fourth parts joined, e.g. "a.b.c.d" gives "c.d"; "a.b.c" has no fourth
			// part, so the assignment never happens and "" is returned.
			spmCD = spmStrings[2] + "." + spmStrings[3];
		} catch(Exception e){
			Logger.e(e.getLocalizedMessage());
		}
		return spmCD;
	}
}
