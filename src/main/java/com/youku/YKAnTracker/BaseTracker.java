package com.youku.YKAnTracker;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weldanix.TGStatistics;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.runnable.EventRunnable;
import com.youku.YKAnTracker.runnable.MyTime;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.F;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 客户端流量统计基础服务
 * **/
public class BaseTracker {
	public static Context context;// app环境上下文
	public static Boolean DEBUG = false;// 流量统计调试标志位
	
	public static Boolean ISAPPSTART = false;// 定时器是否已启动
	public static Boolean ISOFF = true;// 流量统计开关
	
	
	public static SQLiteManager sqLiteManager;
private static final int CORE_POOL_SIZE = 1;//线程池中工作线程的数目
    
    private static final int MAXIMUM_POOL_SIZE = 3;//线程池最大容量大小
   
    private static final int KEEP_ALIVE_TIME = 10;//线程池中超过corePoolSize数目的空闲线程最大存活时间；可以allowCoreThreadTimeOut(true)使得核心线程有效时间
    
    private static final int WORK_QUEUE_SIZE = 200;//任务阻塞队列长度

    
    private static volatile ArrayBlockingQueue<Runnable> mQueue = new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE);

    private static volatile ThreadPoolExecutor mPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,  
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, mQueue, new ThreadPoolExecutor.DiscardPolicy());
    
    public static enum Apptype {
		YOUKU,TUDOU;
	}
    
    /**
     * app使用的appKey
     */
    private static String appKey;
	/**
	 * 客户端启动事件
	 */
	protected static void appEvent(String type, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.type = type;
		if(type.equals("A1002")){
			
			if (sqLiteManager != null) {
				sqLiteManager.add(dataStat);
			}
			if (DEBUG) {
				Log.d("客户端退出", JSON.toJSONString(dataStat));
			}
		}else{
			
			startTimer();//启动定时发送
			mPoolExecutor.execute(new EventRunnable(dataStat));
			if (DEBUG) {
				Log.d("客户端启动", JSON.toJSONString(dataStat));
			}
		}
	}

	private static Timer mTimer;
	private static TimerTask mTimerTask;
	private static int sendTime = 1200000;//发送间隔
	
	public static int getSendTime() {
		
		return sendTime;
	}
	public static void setSendTime(int time) {
		
		sendTime = time;
	}

	/**
	 * 启动定时器发送流量数据
	 */
	private static void startTimer(){
		if(!ISAPPSTART){
			if(mTimer!=null){
				mTimer.cancel();
				mTimer=null;
			}
			if(mTimerTask!=null){
				mTimerTask.cancel();
				mTimerTask = null;
			}
			if (mTimer == null) {
				mTimer = new Timer();
			}
			
			if (mTimerTask == null) {
				mTimerTask = new MyTime(context);
			}
			
			
			ISAPPSTART=true;
			mTimer.scheduleAtFixedRate(mTimerTask, 3*1000, getSendTime());
		}
		
	}
	/**
	 * 关闭定时器，关闭流量统计
	 */
	protected static void stopTimer(){
		ISAPPSTART=false;
		if(ISOFF){
			//关闭流量SDK
			TGStatistics.getInstance(context).onAppTerminate();	
			Log.d("流量统计", "流量统计开关：关闭");
		}
		
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		if(mTimerTask!=null){
			mTimerTask.cancel();
			mTimerTask = null;
			
		}
	}
	private static DataStat appHomeKeyStat;// app挂起事件

	/**
	 * 客户端从后台返回事件
	 */
	

	protected static void appHomeKeyBack(String type, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.type = type;
		backToFrontRequest(dataStat);
	}

	/**
	 * 客户端后台挂起事件
	 */
	
	protected static void appHomeKey(String type, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.type = type;
		appHomeKeyStat = dataStat;
	}
	
	//如果从后台返回,发送数据

	private static void backToFrontRequest(DataStat dataStat) {
		/**
		 * 保存事件到数据库
		 */
		if (sqLiteManager != null) {
			sqLiteManager.add(appHomeKeyStat);
			if (DEBUG) {
				Log.d("客户端挂起", JSON.toJSONString(appHomeKeyStat));
			}
		}
		/**
		 * 请求
		 */
		mPoolExecutor.execute(new EventRunnable(dataStat));

	}

	/**
	 * 页面事件
	 */
	protected static void pageEvent(String sessionid, String type, String pageName, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.pagesid = sessionid;
		dataStat.type = type;
		dataStat.page = pageName;
		if (type.equals("A1005")) {// 页面启动事件不保存数据

			if (DEBUG) {
				Log.d("页面启动", JSON.toJSONString(dataStat));
			}
		} else {

			if (DEBUG) {
				Log.d("页面退出", JSON.toJSONString(dataStat));
			}
		}
		mPoolExecutor.execute(new EventRunnable(dataStat));
	}

	/**
	 * 联网事件请求事件
	 */
	protected static void netEvent(String sessionid, String type, String uri, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.netsid = sessionid;
		dataStat.type = type;
		dataStat.apiurl = uri;
		if (DEBUG) {
			Log.d("联网操作", JSON.toJSONString(dataStat));
		}
		if (sqLiteManager != null) {
			sqLiteManager.add(dataStat);
		}
	}

	/**
	 * 联网事件返回事件 增加了联网get结果param
	 */
	protected static void netEvent(String sessionid, String type, String uri, String result,
			Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.netsid = sessionid;
		dataStat.type = type;
		dataStat.apiurl = uri;
		dataStat.respcode = result;
		if (DEBUG) {
			Log.d("联网操作结果", JSON.toJSONString(dataStat));
		}
		if (sqLiteManager != null) {
			sqLiteManager.add(dataStat);
		}
	}

	/**
	 * 播放请求事件
	 */
	protected static void playRequestEvent(String playsessionid, String type, String vid,
			String playType, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.playsid = playsessionid;
		dataStat.type = type;
		dataStat.vid = vid;
		dataStat.playtype = playType;
		if (DEBUG) {
			Log.d("播放请求", JSON.toJSONString(dataStat));
		}
		mPoolExecutor.execute(new EventRunnable(dataStat));
		
	}

	/**
	 * 播放事件，心跳事件只保存到本地，其他事件发送
	 * 
	 * 
	 */
	protected static void playEvent(String playsessionid, String type, String vid, String playcode,
			Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.playsid = playsessionid;
		dataStat.type = type;
		dataStat.vid = vid;
		dataStat.playcode = playcode;
		if ("A2008".equals(type)) {// 心跳本地保存
			/**
			 * 不发送但保存事件到数据库
			 */
			if (sqLiteManager != null) {
				sqLiteManager.add(dataStat);
			}
			if (DEBUG) {
				Log.d("播放心跳", JSON.toJSONString(dataStat));
			}

		} else {// 其他播放事件发送日志信息
			if (DEBUG) {
				if ("A2002".equals(type)) {
					Log.d("播放开始", JSON.toJSONString(dataStat));
				} else if ("A2004".equals(type)) {
					Log.d("播放继续", JSON.toJSONString(dataStat));
				} else if ("A2003".equals(type)) {
					Log.d("播放暂停", JSON.toJSONString(dataStat));
				}
			}
			mPoolExecutor.execute(new EventRunnable(dataStat));
		}

	}

	/**
	 * 播放结束事件
	 **/
	protected static void playEndEvent(String playsessionid, String type, String vid,
			Boolean isfinish, Boolean isLogin) {
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.playsid = playsessionid;
		dataStat.type = type;
		dataStat.vid = vid;
		if (isfinish) {
			dataStat.complete = "1";
		} else {
			dataStat.complete = "0";
		}

		if (DEBUG) {
			Log.d("播放结束", JSON.toJSONString(dataStat));
		}
		mPoolExecutor.execute(new EventRunnable(dataStat));
	}
	/**
	 * 广告事件
	 * 广告事件上报多个监测地址或某个广告监测地址
	 * **/
	protected static void adPlayEvent(String playsessionid, String type, String vid, Boolean isfinish,
			ArrayList<String> urls,Boolean isLogin ){
		postURL(urls);
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		if (!urls.isEmpty()) dataStat.adurl = urls.get(0);
		for (int i = 1; i < urls.size(); i++) {
			
			dataStat.adurl = dataStat.adurl + "||" + urls.get(i);
		}
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.playsid = playsessionid;
		dataStat.type = type;
		dataStat.vid = vid;
		if (isfinish) {
			dataStat.complete = "1";
		} else {
			dataStat.complete = "0";
		}
		mPoolExecutor.execute(new EventRunnable(dataStat));
	}
	/**
	 * 发送广告监测地址
	 * **/
	private static void postURL(final ArrayList<String> urls) {
		if(urls==null||urls.size()==0){
			return;
		}
	
		mPoolExecutor.execute(new Runnable(){
			@Override
			public void run() {
				for (String url : urls) {
					HttpApiImpl httpApi = new HttpApiImpl();
					httpApi.doHttpPost(url, new HttpApi.HttpReulst() {
						
						@Override
						public void requestOK(String message) {
						}
						
						@Override
						public void requestFAIL(int statusCode, String error) {
						}
					}, null);
				}
			}		
		});

	}

	/**
	 * 自定义日志事件
	 */
	protected static void tracker(String sessionid, String name, String type, String pageName,
			String target, Boolean isLogin) {
		InitBaseInfo();
		DataStat dataStat = new DataStat();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.type = type;
		dataStat.page = pageName;
		dataStat.time = CommonUnitil.creatTime();
		if (isLogin == true) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.target = target;
		dataStat.customsid = sessionid;
		dataStat.name = name;
		/**
		 * 保存日志到数据库
		 */
		if (sqLiteManager != null) {
			sqLiteManager.add(dataStat);
			
			if (DEBUG) {
				Log.d("自定义事件", JSON.toJSONString(dataStat));
			}
		}
	}

	/**
	 * 客户端首次启动事件
	 */
	public static void startNew(Apptype apptype, Context context, String pid, String oldguid, String uuid,
			String appname, String appver) {
		//保存传递进来的上下文信息，用于获取设备信息和开始定时
		BaseTracker.context = context;
		Device.pid = pid;
		Device.guid = oldguid;
		Device.UUID = uuid;
		Device.appname = appname;
		Device.appver = appver;
		//初始化数据库管理器
		sqLiteManager = SQLiteManager.getInstance(BaseTracker.context);
		getAutoInitInfo(BaseTracker.context);
		//根据应用类型启动流量统计
		getApiMUT(apptype);
	}
	private static void getApiMUT(Apptype apptype){
		if (apptype==Apptype.YOUKU) {
		
			appKey="APP_KEY_PLACEHOLDER_1";
		} else if (apptype==Apptype.TUDOU) {
			
			appKey="APP_KEY_PLACEHOLDER_2";
		}
		
		// 流量统计
		if(ISOFF){
			TGStatistics.getInstance(context).setLogEnabled(true);
			TGStatistics.getInstance(context).onAppLaunch(appKey);
			Log.d("流量统计", "流量统计开关：打开");
			
		}
	}

	/**
	 * 动态实时初始化参数数据
	 */
	public static void InitBaseInfo() {
		Device.NETWORK = CommonUnitil.getNetTypeName();
		Device.OPERATOR = CommonUnitil.getOperate();
	}

	/**
	 * 获取客户端sdk自动初始化信息
	 */
	private static void getAutoInitInfo(Context context) {
		TelephonyManager mTMgr = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		Device.BRAND = F.URLEncoder(Build.BRAND);
		Device.BTYPE = F.URLEncoder(Build.MODEL);
		Device.OS = F.URLEncoder(Device.OS);
		Device.OS_VER = Build.VERSION.RELEASE;
		Device.HT = F.getScreenHeight(context);
		Device.WT = F.getScreenWidth(context);
		Device.IMEI = CommonUnitil.getIMEI(context);
		Device.IMSI = F.URLEncoder(mTMgr.getSimSerialNumber());
		Device.DEVICEID = CommonUnitil.getAndroidId(context);// 手机唯一标识码
		Device.MAC = CommonUnitil.getMAC(context);// 无线网卡mac
		Device.UUID = CommonUnitil.getUUID(context);
		Device.gdid = CommonUnitil.getGDID(context);
		InitBaseInfo();
	}

}
