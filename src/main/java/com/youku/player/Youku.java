/*
 * Keeps process-wide static player settings and builds the query URLs used to fetch play data,
 * episode lists and related videos. setContext must run first. It caches the context and GUID,
 * loads login fields and the pid from default shared preferences, and fills VER, OPERATOR and
 * NETWORKTYPE before folding them into the statistic suffix. The play and list builders choose
 * their path by Profile.from: 0 gives ipad2_2, anything else gives phone2_1. Each builder then
 * appends the pid, a format, GUID and that suffix.
 */
package com.youku.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.youku.http.ApiUrls;
import com.youku.player.goplay.Profile;
import com.youku.player.tools.F;
import com.youku.player.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Youku {
	/**
	 * Both host prefixes are concatenated once at class initialization, so later results of
	 * ApiUrls.contentHost() are not picked up unless these fields are reassigned.
	 */
	public static String	YOUKU_WIRELESS_DOMAIN = ApiUrls.contentHost() + "/openapi-wireless/";
	public static String	YOUKU_WIRELESS_LAYOUT_DOMAIN = ApiUrls.contentHost() + "/layout/";
	
	/**
	 *  pid ,请勿修改
	 */
	public static String Wireless_pid ="YOUR_WIRELESS_PID";
	/*音频语言*/
	public final static int audiolang =1;
	
	public  static  Context mContext=null;
	
	/**视频播放器推荐类型*/
	public static String suggest_videotype;
	/**用户的guid*/
	public static String GUID = "";
	public static void setContext(Context context){
		mContext=context;
		// GUID is copied once here, so builders that read this copy do not see later changes to
		// the phone package's GUID.
		GUID=com.youku.phone.Youku.GUID;
		/**
		 * 取出用户信息,如果用户已登录则使用用户的pid
		 */
		loginAccount = PreferenceManager.getDefaultSharedPreferences(mContext).getString("loginAccount","");
		loginPassword = PreferenceManager.getDefaultSharedPreferences(mContext).getString("loginPassword","");
		cookieV = PreferenceManager.getDefaultSharedPreferences(mContext).getString("cookieV", "");
		cookie = PreferenceManager.getDefaultSharedPreferences(mContext).getString("cookie", "");
		userName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("userName", "");
		isLogined = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("isLogined", false);
		// An absent "pid" preference yields "", which replaces the initial value of Wireless_pid.
		Wireless_pid= PreferenceManager.getDefaultSharedPreferences(mContext).getString("pid", "");
		// environmentSetup must fill VER, OPERATOR and NETWORKTYPE before getStatisticsParameter
		// reads them; in the reverse order the statistic suffix would come out empty.
		environmentSetup(context);
		getStatisticsParameter();
	}
	
	
	public static final String ACTION_FEEDBACK="com.youku.feedback.player_error";
	/**推荐播放格式 */
	public static void setSuggestVideoType(String VideoType,Context context)
	{
		// When F.isNull rejects the value, neither Profile.playerType nor suggest_videotype
		// changes.
		if (!F.isNull(VideoType))
		{
			// Only "5" selects PLAYER_OUR; any other value, such as "1", sets PLAYER_DEFAULT.
			if(VideoType.equals("5"))
			{ 
				/*使用自有播放器*/
				Profile.playerType = Profile.PLAYER_OUR;
			}
			else {
				Profile.playerType = Profile.PLAYER_DEFAULT;
			}
			Logger.d("playertype:" + Profile.playerType);
			suggest_videotype = VideoType;
		}

	}
	public static int statusBarHeight;

	/**获取推荐播放格式 */
	public static String getSuggestVideoType()
	{
		return suggest_videotype;
	}
	
	
	
	public static String cookieSid = null;
	/** 用户的cookie*/
	public static String cookieV = null ;
	/** 用户的cookie*/
	public static String cookie =null ;
	
	   /** user's loginAccount */
	public static String loginAccount = null;
		
	/** user's loginPassword */
	public static String loginPassword = null;
	/**
	 * 判断用户是否已登录,注意读取系统配置文件的问题
	 */
	public static boolean isLogined=  false;
	/**
	 * 用户登录名
	 */
	public static String userName = null;
	 
	/**
	 * 判断是否是pad
	 */
	public static boolean isPad;
	/**
	 * 取视频列表内地址
	 * 
	 * @param id
	 * @param format
	 * @return
	 */
	public static String getVideoUrl(String id,String format) {
		// Neither id nor format is encoded. With Profile.from 1, id "X" and format "4", the result
		// is the layout host + "phone2_1/play?point=1&id=X&pid=" + pid +
		// "&format=4&audiolang=1&guid=" + GUID, followed by the statistic suffix.
		String playUrl;
		if (Profile.from == 0)
			playUrl = YOUKU_WIRELESS_LAYOUT_DOMAIN+"ipad2_2/play?point=1&id=" + id + "&pid=" + getPadPid()
					+ "&format=" + format + "&audiolang=" + audiolang + "&guid=" + GUID+statistic;
		else
			playUrl = YOUKU_WIRELESS_LAYOUT_DOMAIN+"phone2_1/play?point=1&id=" + id + "&pid=" + getPhonePid()
					+ "&format=" + format + "&audiolang=" + audiolang + "&guid=" + GUID+statistic;
		return playUrl;
	}
	/**
	 * 取电视剧列表
	 * 
	 * @param id
	 *            : 电视剧showid
	 * @param videoType
	 *            : 视频格式
	 * @return : 电视剧列表url
	 */
	public static String getListUrl(String id, int videoType) {
		// The format sent equals videoType, because getFormat returns its argument unchanged;
		// videoType 4 yields "&format=4".
		String playUrl;
		if (Profile.from == 0)
			playUrl = YOUKU_WIRELESS_LAYOUT_DOMAIN+"ipad2_2/draw?id=" + id + "&pid=" + getPadPid()
					+ "&format=" + getFormat(videoType)  + "&guid=" + GUID+statistic;
		else
			playUrl = YOUKU_WIRELESS_LAYOUT_DOMAIN+"phone2_1/draw?id=" + id + "&pid=" + getPhonePid()
					+ "&format=" + getFormat(videoType)  + "&guid=" + GUID+statistic;
		return playUrl;
	}
	public static String getYouMayLikeUrl(String vid) {
		// Always uses the phone pid and the non-layout host, with page fixed at 1 and module at 2,
		// and takes the format number from Profile.getVideoFormat().
		String playUrl = Youku.YOUKU_WIRELESS_DOMAIN + "videos/" + vid
				+ "/related" + "?pid=" + Youku.getPhonePid() + "&page="
				+ 1 + "&module=2" + "&format="
				+ getFormat(Profile.getVideoFormat()) + "&guid="
				+ Youku.GUID+statistic;
		return playUrl;
	}
	
	/**
	 * 取视频列表内地址
	 * 
	 * @param id
	 * @param format
	 * @param language
	 * @param videoStage
	 * @return
	 */
	public static String getVideoUrl(String id,int format, String language, int videoStage) {
		String playUrl;
		// Only language passes through F.URLEncoder; id is appended as given.
		language=F.URLEncoder(language);
		// GUID is read from the phone package's class at call time, not from the copy cached by
		// setContext.
		if (Profile.from == 0)
			playUrl = YOUKU_WIRELESS_LAYOUT_DOMAIN+"ipad2_2/play?point=1&id=" + id + "&pid=" + getPadPid()
					+ "&format=" + format + "&videostage=" + videoStage + "&language=" + language 
					+ "&audiolang=" + audiolang + "&guid=" + com.youku.phone.Youku.GUID+statistic;
		else
			playUrl =  YOUKU_WIRELESS_LAYOUT_DOMAIN+"phone2_1/play?point=1&id=" + id + "&pid=" + getPhonePid()
					+ "&format=" + format + "&videostage=" + videoStage
					+ "&language=" + language + "&audiolang=" + audiolang + "&guid="
					+ com.youku.phone.Youku.GUID+statistic;
		return playUrl;
	}
	/**
	 *  综艺 ,跳转 videoseq
	 * @param id
	 * @param format
	 * @param language
	 * @param seq
	 * @return
	 */
	public static  String getVideoBySeq(String id,String format, String language, int seq)
	{
		String playUrl;
		language=F.URLEncoder(language);
		// Always builds the phone2_1 path regardless of Profile.from, and sends videoseq where the
		// other play builder sends videostage.
		playUrl =  YOUKU_WIRELESS_LAYOUT_DOMAIN+"phone2_1/play?point=1&id=" + id + "&pid=" + getPhonePid()
				+ "&format=" + format + "&videoseq=" + seq +"&language=" + language + "&audiolang=" + audiolang + "&guid="+ GUID+statistic;
		return playUrl;
	}
	

	/**
	 * Returns videoType unchanged; for 4, 1, 2, 5 and 6 it also hands a name to F.out, whose
	 * result is not used.
	 */
	public static int getFormat(int videoType) {

		if (videoType == 4) {
			F.out(1,"3gphd");
		} else if (videoType == 1) {
			F.out(1,"mp4");
		}else if (videoType == 2) {
			F.out(1,"3gp");
		}else if (videoType == 5) {
			F.out(1,"flv");
		} else if (videoType == 6) {
			F.out(1,"m3u8");
		}
		return videoType;
	}

	public static String getFormatAll(String videoType) {

		if(F.isNull(videoType))
		{
			// Values rejected by F.isNull give "".
			return "";
		}
		
		// "1", "5" and "7" collapse to "1,5,7", while "2", "4", "6" and unknown strings come back
		// as given; "7" yields "1,5,7" and "3" yields "3".
		if (videoType.equals("4")) {
			F.out(1,"3gphd");
		} else if (videoType.equals("2")) {
			F.out(1,"3gp");
		}else if (videoType.equals("6")) {
			F.out(1,"m3u8");
		}else if(videoType.equals("5")){
			F.out(1,"flv");
			return "1,5,7";//同1
		}else if(videoType.equals("7")){
			F.out(1,"hd2");
			return "1,5,7";//同1
		} else if (videoType.equals("1")) {
			F.out(1,"mp4");
			return "1,5,7";
		}
		return videoType;
	}
	
	/**
	 * 页面统计的参数，由ver , operator , network 组成
	 */
	private static String statistic = "";
	/**
	 * 版本号
	 */
	public static String VER = null;
	/**
	 * 手机服务提供商
	 */
	public static String OPERATOR = null;
	/**
	 * 网络类型
	 */
	public static String NETWORKTYPE = null;
	/**
	 * 检查字符串
	 * @param s
	 * @return
	 */
	private static boolean isStringValid(String s)
	{
		// Whitespace-only strings such as "  " count as invalid.
		return s!=null&&s.trim().length()!=0;
	}
	/**
	 * 获取页面统计的参数
	 */
	private static void getStatisticsParameter()
	{
		// Each part is added only when it is non-blank, so the result is either "" or begins with
		// "&" and can be appended directly to a query. VER "2.1.1", OPERATOR "" and NETWORKTYPE
		// "WIFI" give "&ver=2.1.1&network=WIFI".
		StringBuilder sb = new StringBuilder();
		if(isStringValid(VER))
		{
			sb.append("&ver="+VER);
		}
		
		if(isStringValid(OPERATOR))
		{
			sb.append("&operator="+OPERATOR);
		}
		
		if(isStringValid(NETWORKTYPE))
		{
			sb.append("&network="+NETWORKTYPE);
		}
		// Built only when setContext runs, so a later network change is not reflected until
		// setContext is called again.
		statistic = sb.toString();
	}
	/**
	 * 获取统计需要的参数
	 * @return
	 */
	public static String getStatistic() {
		return statistic;
	}
	/**
	 * 应用环境基本参数的初始化
	 */
	private static void environmentSetup(Context context)
	{
		try {//设置版本号
			// VER is the installed package's versionName; "2.1.1" is used only when the package
			// lookup throws NameNotFoundException.
			VER = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).versionName;
		}catch (PackageManager.NameNotFoundException e) {
			VER = "2.1.1";
		}
		
		try {//设置服务提供商
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tMgr == null) {
				OPERATOR = "";
			} else if (!isStringValid(tMgr.getSimOperatorName()) && !isStringValid(tMgr.getSimOperator())){
				OPERATOR = "";
			} else {
				OPERATOR = F.URLEncoder(tMgr.getSimOperatorName() + "_" + tMgr.getSimOperator());
			}
		} catch (Exception e) {
			// Any exception thrown while querying the telephony service leaves OPERATOR as "".
			OPERATOR = "";
		}
		
		try {//设置网络类型
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				NETWORKTYPE = "";
			} else {
				NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
				// NETWORKTYPE is the active network's type name, or "" when no network is active.
				NETWORKTYPE = (netWorkInfo == null ? "" : netWorkInfo.getTypeName());
			}
		} catch (Exception e) {
			NETWORKTYPE = "";
		}
		User_Agent = "VideoApp;"+VER+";Android;"+android.os.Build.VERSION.RELEASE+";"+android.os.Build.MODEL;
	}

	
	/**
	 * pad的UA
	 */
	public static String getPadUserAgent(){
		// VER is read at call time, so before setContext the string contains "null". Brand and
		// model are URL-encoded here, while getPhoneUserAgent appends the model as is.
		return "VideoApp HD;"+VER+";Android;"+android.os.Build.VERSION.RELEASE+";"+urlEncode(android.os.Build.BRAND)+" "+urlEncode(android.os.Build.MODEL);
	}
	/**
	 *  设置默认的UA
	 */
	private static String User_Agent;
	
	public static String getPhoneUserAgent(){
		
		return "VideoApp;"+VER+";Android;"+android.os.Build.VERSION.RELEASE+";"+android.os.Build.MODEL;
	}
	
	/**
	 * The pad and phone getters both return the same Wireless_pid field.
	 */
	public static  String getPadPid()
	{
		return Wireless_pid;
	}
	public static  String getPhonePid()
	{
		
		return Wireless_pid;
		
		
	}
	public static String urlEncode(String str){
		// null and "" both return "".
		if (str == null || "".equals(str)) {
			str = "";
		} else {
			try {
				// Encodes as UTF-8 form data, so "Galaxy S" becomes "Galaxy+S".
				str = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On failure, the input is returned unchanged after logging.
				Logger.e(F.TAG_GLOBAL, "F.URLEncoder()", e);
			} catch (NullPointerException e) {
				Logger.e(F.TAG_GLOBAL, "F.URLEncoder()", e);
			}
		}
		return str;
	}
	
public static boolean isnofreedata(String MODEL){
	
		// MODEL must be non-null, because startsWith on null throws; a match on any listed prefix
		// logs an error and returns true.
		if(MODEL.startsWith("GT-I9228") || MODEL.startsWith("Note") ||
	   	 MODEL.startsWith("9220") || MODEL.startsWith("I889") ||
		   	 MODEL.startsWith("I717") || MODEL.startsWith("I9228") ){
		
			Logger.e("Youku","isnofreedata ERROR");
			return true;
		}
		return false;
	}

/**
 * 格式化服务端的播放数
 */
public static String formatTotalVV(String total_vv){
	// Thresholds are checked largest first: "250000000" gives "2.5 亿", "25000" gives "2.5 万", and
	// values below 10000 return the original string. Non-numeric input makes Float.valueOf throw
	// NumberFormatException. String.format uses the default locale, so the decimal separator
	// follows it.
	if(Float.valueOf(total_vv) >= 100000000){
		return String.format("%.1f 亿",Float.valueOf(total_vv) / 100000000);
	}
	
	if(Float.valueOf(total_vv) >= 10000){
		return String.format("%.1f 万", Float.valueOf(total_vv) / 10000);
	}
	return total_vv;
}
}
