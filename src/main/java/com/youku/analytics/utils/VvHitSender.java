/*
 * Sends vv analytics hits through the default UT tracker after stripping keys that remote config
 * marks as ignored for event ids 12002, 12003, 12008 and 12009. A lazily created singleton
 * registers a VvConfigListener when it is built, and that listener fills the four lists. sendHit
 * then removes the listed keys for its event id from the caller's map before it builds the hit.
 */
package com.youku.analytics.utils;

import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送vv的所有类型
 */
public class VvHitSender {
	/**
	 * Private, so the only instance comes from the holder, and the listener is registered once, on
	 * the first getInstance call.
	 */
	private VvHitSender(){
		OrangeConfig.getInstance().registerListener(new String[]{"youku_analytics_vv_config"}, new VvConfigListener(this), true);
	}
	
	/**
	 * Filled by VvConfigListener from remote config; each list holds keys stripped from hits with the
	 * matching event id.
	 */
	List<String> ignoredKeys12002=new ArrayList<String>(30);
	List<String> ignoredKeys12003=new ArrayList<String>(30);
	List<String> ignoredKeys12008=new ArrayList<String>(30);
	List<String> ignoredKeys12009=new ArrayList<String>(30);
	
	/**
	 * Removes the keys from data in place; any event id other than the four cases leaves data
	 * unchanged.
	 */
	public void removeIgnoredKeys(int eventId,Map<String,String> data){
		switch(eventId){
		case 12002:
			this.removeKeys(data, ignoredKeys12002);
			break;
		case 12003:
			this.removeKeys(data, ignoredKeys12003);
			break;
		case 12008:
			this.removeKeys(data, ignoredKeys12008);
			break;
		case 12009:
			this.removeKeys(data, ignoredKeys12009);
			break;
		}
	}
	private void removeKeys(Map<String,String> data,List<String> keyList){
		for(String key:keyList){
			data.remove(key);
		}
	}
	/**
	 * Returns true for exactly the four ids that have an ignore list.
	 */
	public boolean isIgnoredCode(int eventId){
		switch(eventId){
		case 12002:
		case 12003:
		case 12008:
		case 12009:
			return true;
		default:return false;
		}
	}
	
	public void sendHit(String page,int eventId,String arg1,String arg2,String arg3,Map<String,String> data){
		// A hit whose playtrigger is "-1", in any case, is dropped. A missing playtrigger or any
		// other value is sent. For example, playtrigger "1" with event 12003 is sent after the
		// ignore12003 keys are removed.
		if(!data.containsKey("playtrigger") || !"-1".equalsIgnoreCase(data.get("playtrigger"))){
			VvHitSender.getInstance().removeIgnoredKeys(eventId, data);
			UTOriginalCustomHitBuilder hbuilder = new UTOriginalCustomHitBuilder(page, eventId, arg1,arg2, arg3, data);
			UTAnalytics.getInstance().getDefaultTracker().send(hbuilder.build());
		}
	}
	
	/**
	 * INSTANCE is built when this holder class is first initialized, which happens once, on the
	 * first getInstance call.
	 */
	private static class SingletonHolder{
		private static final VvHitSender INSTANCE=new VvHitSender();
	}
	public static final VvHitSender getInstance(){
		return SingletonHolder.INSTANCE;
	}
}
