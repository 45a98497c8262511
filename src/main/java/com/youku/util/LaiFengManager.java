package com.youku.util;

import android.content.Intent;
import android.net.Uri;

import com.youku.phone.AppEnvironment;

public class LaiFengManager {

	public final String TAG = "LaiFengManager";
	
	public static String roomUrlPrefix = "lfsdk://room/";
	public static String roomByUidUrl = "lfsdk://roomByUid";  // 主播直播间URL
	public static String rechargeUrl = "lfsdk://recharge";  // 充值URL
    public static String showUrl = "lfsdk://show";  // 我要开播URL
    public static String homeUrl = "lfsdk://home"; // 来疯首页 URL
	
	public static boolean enabled = false;
	
	
	private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created when getInstance first loads SingletonHolder.
         */
        private static final LaiFengManager instance = new LaiFengManager();
    }

    private LaiFengManager() {
    }
 
    public static LaiFengManager getInstance() {
        return SingletonHolder.instance;
    }
    
    
    public void enterLaifengRoom(String uid, String cps) {
    	startScheme(roomUrlPrefix + uid + "?type=0&cps=" +cps);
    }
    
    public void enterLaifengRoomWithType(String uid, String cps, int type) {
        startScheme(roomUrlPrefix + uid + "?type=" + type +"&cps=" +cps);
    }
    
    public void enterLaifenBeginShow(String cps) {
        startScheme(showUrl + "?cps=" +cps);
    }
    
    public void enterLaifengHomePage(String cps) {
        startScheme(homeUrl + "?cps=" +cps);
    }
    
    private void startScheme(String scheme) {
        Intent intent = new Intent("com.youku.laifeng.sdk.SCHEME",
                Uri.parse(scheme));
        // Needed when the context starting the activity is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEnvironment.context.startActivity(intent);
    }
    
}
