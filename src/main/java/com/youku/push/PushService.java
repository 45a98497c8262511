/*
 * Keeps an MQTT subscription to a push broker open and turns arriving messages into status-bar
 * notifications. Callers use static helpers that send START, STOP or KEEP_ALIVE intents to this
 * service, and onStart routes each one to start, stop, keepAlive or connect. connect builds an
 * MQTTConnection on a worker thread. On success it marks the service started and arms a repeating
 * ping alarm; on failure it arms a one-shot reconnect alarm whose delay grows. A connectivity
 * receiver reconnects when the network returns and drops the link when it goes away, and
 * mConnection, mStarted, isConnecting and retrycount are shared between the main thread, worker
 * threads and the MQTT callback.
 */
package com.youku.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.youku.YKAnTracker.data.Device;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 优酷WEB推送，这里采用的是MQTT的方式
 * 
 */
public class PushService extends Service {
	// 日志标签
	public static final String TAG = "YoukuPushService";
	// 智能手机唯一标识
	public static final String KEY_DEVICE_ID = "androidId";
	// MQTT主机地址
	private static final String MQTT_HOST = "mqtt.push.example";
	// MQTT端口
	private static int MQTT_BROKER_PORT_NUM = 8080;
	// MQTT心跳间隔（秒）
	private static final short MQTT_KEEP_ALIVE = 60 * 5;
	/**
	 * Passed as the clean-start flag on connect, so the broker keeps no session between
	 * connections; this is why MQTTConnection subscribes to both topics again after every connect.
	 */
	private static boolean MQTT_CLEAN_START = true;
	/**
	 * One QoS entry per topic in a subscribe call; each call here subscribes a single topic, so
	 * one entry at level 0 (at-most-once delivery) matches.
	 */
	private static int[] MQTT_QUALITIES_OF_SERVICE = { 0 };
	/**
	 * Actions of intents sent back to this same service; the KEEP_ALIVE and RECONNECT actions are
	 * also the targets of the alarms built in startKeepAlives and scheduleReconnect.
	 */
	private static final String ACTION_START = "youku.START";
	private static final String ACTION_STOP = "youku.STOP";
	private static final String ACTION_KEEPALIVE = "youku.KEEP_ALIVE";
	private static final String ACTION_RECONNECT = "youku.RECONNECT";
	/**
	 * A payload exactly equal to this string is treated as a heartbeat and never shown as a
	 * notification.
	 */
	private static final String KEEP_ALIVE_STRING = "keepAlive";
	/**
	 * State strings that open and close report to the push-collection URL.
	 */
	private static final String ENABLED = "ENABLED";
	private static final String DISABLED = "DISABLED";
	/**
	 * Ping alarm period, 1000 * 60 * 15 = 900000 ms (15 minutes), separate from the 300-second
	 * keep-alive handed to the broker on connect.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 15;
	/**
	 * Reconnect delays of 5, 10, 20 and 40 minutes, picked by retrycount in scheduleReconnect.
	 */
	private static final long RETRY_INTERVAL_FIRST = 1000 * 60 * 5;
	private static final long RETRY_INTERVAL_SECOND = 1000 * 60 * 10;
	private static final long RETRY_INTERVAL_THIRD = 1000 * 60 * 20;
	private static final long RETRY_INTERVAL_FOURTH = 1000 * 60 * 40;
	/**
	 * Index into the retry delays; scheduleReconnect caps it at 3, and a successful connect, stop,
	 * cancelReconnect or a restored network reset it to 0.
	 */
	private static int retrycount = 0;
	/**
	 * Stops connect from starting a second worker thread; it is cleared at the end of the
	 * MQTTConnection constructor or when the connect attempt throws.
	 */
	private boolean isConnecting = false;

	// 中心Notification Manager
	private NotificationManager mNotifMan;

	// 保持服务开启的标志
	private boolean mStarted;

	// 保持Connection状态
	private MQTTConnection mConnection;

	/**
	 * While true, the next connectivity broadcast only clears the flag and is otherwise ignored;
	 * onCreate also clears it 5 seconds after creation, and stop sets it back.
	 */
	private boolean connectivityLock = true;

	/**
	 * 打开推送
	 */
	public static void open() {
		IHttpRequest httpRequest = YoukuService
				.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(URLContainer
				.getPushCollectionURL(4, ENABLED), "POST");
		// Either outcome starts the service; only on success is video_notifi copied to
		// video_notifi_temp, which records the state last reported to the server.
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager request) {
				Youku.savePreference(
						"video_notifi_temp",
						Youku.getPreferenceBoolean(
								"video_notifi", true));
				PushService.actionStart(Youku.context);
			}

			@Override
			public void onFailed(String failReason) {
				PushService.actionStart(Youku.context);
			}
		});
	}

	/**
	 * 关闭推送
	 */
	public static void close() {
		// The service stops before the report is sent; if the report fails, video_notifi_temp
		// keeps its old value, so the connectivity receiver sees the mismatch and calls close
		// again later.
		PushService.actionStop(Youku.context);
		IHttpRequest httpRequest = YoukuService
				.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(
				URLContainer.getPushCollectionURL(4,
						DISABLED), "POST");
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager request) {
				Youku.savePreference(
						"video_notifi_temp",
						Youku.getPreferenceBoolean(
								"video_notifi", true));
			}

			@Override
			public void onFailed(String failReason) {
			}
		});

	}

	/**
	 * 静态方法启动服务
	 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		// Goes through startService so the action reaches onStart; when the service is not running
		// it is created first, and onCreate already calls start.
		ctx.startService(i);
	}

	/**
	 * 静态方法关闭服务
	 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	/**
	 * 静态方法启动心跳
	 */
	public static void actionPing(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("Creating service");

		isConnecting = false;

		// 获取系统Notification Manager
		mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		retrycount = 0;

		// 加入Connectivity改变时的Receiver
		registerReceiver(mConnectivityChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// The posted Runnable runs on the main thread and unlocks the connectivity receiver even
		// if no broadcast arrived to clear the lock.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				connectivityLock = false;
			}
		}, 5000);
		// For a fresh start via actionStart, start also runs again from onStart; that second call
		// finds mStarted set or isConnecting true and does nothing.
		start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		log("Service started with intent = " + intent);

		// A null intent arrives when the system restarts the service after killing it, and is
		// handled like a start.
		if (intent == null) {
			start();
		} else if (intent.getAction().equals(ACTION_STOP)) {
			stop();
			stopSelf();
		} else if (intent.getAction().equals(ACTION_START)) {
			start();
		} else if (intent.getAction().equals(ACTION_KEEPALIVE)) {
			keepAlive();
		} else if (intent.getAction().equals(ACTION_RECONNECT)) {
			// The reconnect alarm may fire after the connectivity receiver has already
			// reconnected, so it connects only when online and no connection exists.
			if (Util.hasInternet() && mConnection == null) {
				log("ReConnect");
				connect();
			}
		}
	}

	@Override
	public void onDestroy() {
		log("Service destroyed (started=" + mStarted + ")");
		// stop would return early anyway, but a service that never connected also has no alarms or
		// connection to release.
		if (mStarted)
			stop();
	}

	// 强制开启服务
	private synchronized void start() {
		log("Starting service...");
		if (mStarted) {
			log("Attempt to start connection that is already active");
		} else
			connect();
	}

	// 强制关闭服务，并解除注册
	private synchronized void stop() {
		if (!mStarted) {
			log("Attempt to stop connection not active.");
			return;
		}

		// Tears down in this order: retry count, started flag, receiver, pending reconnect alarm,
		// ping alarm, then the MQTT link, which disconnect closes on its own thread.
		retrycount = 0;
		setStarted(false);
		unregisterReceiver(mConnectivityChanged);
		connectivityLock = true;
		cancelReconnect();
		stopKeepAlives();
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}

	// 建立TCP连接
	private synchronized void connect() {
		if (isConnecting) {
		} else {
			log("Connecting...");
			isConnecting = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						// The constructor blocks on network I/O and a 1-second sleep, so it runs
						// off the main thread; on success the service is marked started, pings are
						// armed and the retry count resets.
						mConnection = new MQTTConnection(MQTT_HOST);
						setStarted(true);
						startKeepAlives();
						retrycount = 0;
					} catch (MqttException e) {
						setStarted(false);
						isConnecting = false;
						// Schedule a reconnect, if we failed to connect
						if (Util.hasInternet()) {
							scheduleReconnect();
						}
					}
				}
			}).start();
		}
	}

	// 发送心跳
	private synchronized void keepAlive() {
		// The ping is network I/O, so it runs on a new thread rather than in onStart on the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				// A connectivity change may null mConnection on another thread meanwhile
				MQTTConnection connection = mConnection;
				try {
					if (mStarted && connection != null) {
						connection.sendKeepAlive();
					}
				} catch (MqttException e) {
					// A failed ping clears the reconnect alarm and retry count, closes the link
					// and nulls mConnection, so a later connectivity change or RECONNECT intent
					// sees no connection and connects again.
					log("MqttException: "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"), e);
					cancelReconnect();
					connection.disconnect();
					mConnection = null;
				}
			}
		}.start();
	}

	// 接口
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is driven only through startService intents.
		return null;
	}

	// 网络连接改变时的receiver
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (connectivityLock) {
				connectivityLock = false;
			} else {

				log("Connectivity changed: connected=" + Util.hasInternet());

				if (Util.hasInternet()) {

					// video_notifi is the user's switch and video_notifi_temp the last state the
					// server accepted; for example, if the user turned push off while offline,
					// close's report failed, so here false differs from true and close is sent
					// again.
					if (Youku.getPreferenceBoolean("video_notifi",
							true) != Youku.getPreferenceBoolean(
							"video_notifi_temp", true)) {
						if (Youku.getPreferenceBoolean("video_notifi",
								true)) {
							open();
						} else {
							close();
						}
					}

					// A restored network starts the backoff over and connects at once when no link
					// exists.
					retrycount = 0;
					if (mConnection == null) {
						connect();
					}
				} else {
					// On losing the network the pending reconnect is dropped and the link closed,
					// leaving reconnection to the next connectivity change.
					if (mConnection != null) {
						cancelReconnect();
						mConnection.disconnect();
						mConnection = null;
					}
				}
			}
		}
	};

	// 设置当前连接状态
	private void setStarted(boolean started) {
		if (started) {
			log("connect == success");
		} else {
			log("connect == fail");
		}
		// The single writer of mStarted, called from both the worker thread and the MQTT callback.
		mStarted = started;
	}

	// 计划重新连接
	private void scheduleReconnect() {
		long now = System.currentTimeMillis();
		long intetval;
		// The delay is read before retrycount is raised: counts 0, 1, 2 give 5, 10 and 20 minutes,
		// and from 3 on every retry waits 40 minutes because the count stays at 3.
		switch (retrycount) {
		case 0:
			intetval = RETRY_INTERVAL_FIRST;
			break;
		case 1:
			intetval = RETRY_INTERVAL_SECOND;
			break;
		case 2:
			intetval = RETRY_INTERVAL_THIRD;
			break;
		case 3:
			intetval = RETRY_INTERVAL_FOURTH;
			break;
		default:
			intetval = RETRY_INTERVAL_FOURTH;
			break;

		}
		log("Connect fail " + (retrycount + 1) + " retrycount / "
				+ (int) (intetval / (1000 * 60)) + " Minutes later retry");
		if (retrycount < 3) {
			retrycount++;
		}

		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		// Request code 0 with the RECONNECT action matches the PendingIntent cancelReconnect
		// builds, so cancel(pi) removes an earlier alarm and only one reconnect is pending;
		// RTC_WAKEUP wakes the device when it fires.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + intetval, pi);
	}

	// 取消当前重新连接的计划
	private void cancelReconnect() {
		// Cancelling also restarts the backoff at its first delay.
		retrycount = 0;
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	// 开始心跳
	private void startKeepAlives() {
		log("startKeepAlives()");
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Cancelling first keeps a single repeating alarm; the first ping fires 15 minutes from
		// now, then every 15 minutes. It differs from the reconnect alarm by action, so the two
		// PendingIntents stay separate despite both using request code 0.
		alarmMgr.cancel(pi);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
	}

	// 取消心跳
	private void stopKeepAlives() {
		log("stopKeepAlives()");
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	// 显示消息
	@SuppressWarnings("deprecation")
	private void showNotification(String text) {
		// Runs on the MQTT callback thread; the JSON is mapped onto PushMsg, and receipt is
		// reported by message id with no callback before anything is shown.
		PushMsg pushMsg = JSON.parseObject(text, PushMsg.class);

		// 反馈
		IHttpRequest h = YoukuService
				.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(URLContainer
				.getPushFeedbackForReceiveURL(pushMsg.getMid()));
		h.request(httpIntent, null);

		Intent i = new Intent();
		i.setClass(this, StartActivityService.class);
		Notification n = new Notification();
		// Each type has its own notification id from 2047 to 2050, so a new message of a type
		// replaces the earlier one of that type; types other than 1 to 4 post nothing.
		switch (pushMsg.getType()) {
		case 1: {
			// 版本更新
			pushMsg.setTitle("版本更新");
			i.putExtra("PushMsg", pushMsg);
			initNotificationNomal(n, pushMsg, i);
			mNotifMan.notify(2047, n);
			break;
		}
		case 2: {
			// 视频更新
			pushMsg.setTitle("有视频更新");
			i.putExtra("PushMsg", pushMsg);
			initNotificationNomal(n, pushMsg, i);
			mNotifMan.cancel(2048);
			mNotifMan.notify(2048, n);
			break;
		}
		case 3: {
			// 自定义更新
			i.putExtra("PushMsg", pushMsg);
			initNotificationCustom(n, pushMsg, i);
			mNotifMan.cancel(2049);
			mNotifMan.notify(2049, n);
			break;
		}
		case 4: {
			// RSS 更新
			pushMsg.setContent("");
			i.putExtra("PushMsg", pushMsg);
			initNotificationNomal4(n, pushMsg, i);
			mNotifMan.cancel(2050);
			mNotifMan.notify(2050, n);
			break;
		}

		}

	}

	private void initNotificationNomal(Notification n, PushMsg pushMsg,
			Intent i) {
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();
		// The request code is the message type, so each type has its own tap intent, and
		// FLAG_UPDATE_CURRENT puts the newest PushMsg in it.
		PendingIntent pi = PendingIntent.getService(this, pushMsg.getType(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setEventInfo(n, pushMsg.getTitle(), pushMsg.getContent(), pi);
	}

	private void initNotificationNomal4(Notification n, PushMsg pushMsg,
			Intent i) {
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();
		// For showname "X" and ep 12 the ticker is "X有更新" and the title "X更新第12集", with desc as
		// the body; content was cleared in showNotification.
		n.tickerText = pushMsg.getShowname() + "有更新";
		PendingIntent pi = PendingIntent.getService(this, pushMsg.getType(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		setEventInfo(n, pushMsg.getShowname() + "更新第"
				+ pushMsg.getEp() + "集", pushMsg.getDesc(), pi);
	}

	/** What Notification.setLatestEventInfo did, which the current platform no longer has. */
	private static void setEventInfo(Notification n, CharSequence title, CharSequence text, PendingIntent pi) {
		// The callers set the icon, flags, defaults and time before this; it adds only the tap
		// intent and the standard title and text extras.
		n.contentIntent = pi;
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
	}

	@SuppressWarnings("deprecation")
	private void initNotificationCustom(Notification n, PushMsg msg, Intent i) {
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;

		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon;
		n.contentIntent = PendingIntent.getService(this, msg.getType(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The wall-clock time of arrival shown in the layout, for example "09:05".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Calendar calendar = Calendar.getInstance();
		String now_time = format.format(calendar.getTime());
		String url = msg.getImageurl();
		// With no image URL or on API levels below 14 the text-only layout is used; otherwise
		// push_custom is used and the image is downloaded synchronously on this thread.
		if (url == null || url.length() == 0 || Build.VERSION.SDK_INT < 14) {
			n.contentView = new RemoteViews(getPackageName(),
					R.layout.push_nomal);
			n.contentView.setTextViewText(R.id.notify_text, msg.getContent());
			n.contentView.setTextViewText(R.id.notify_time, now_time);
		} else {
			n.contentView = new RemoteViews(getPackageName(),
					R.layout.push_custom);
			n.contentView.setTextViewText(R.id.notify_text, msg.getContent());
			n.contentView.setTextViewText(R.id.notify_time, now_time);
			URL u;
			try {
				u = new URL(url);
				Bitmap bitmap = BitmapFactory.decodeStream((InputStream) u
						.getContent());
				n.contentView.setImageViewBitmap(R.id.noitfy_icon, bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void log(String message) {
		log(message, null);
	}

	private void log(String message, Throwable e) {
	}

	// 连接类
	private class MQTTConnection implements MqttSimpleCallback {
		private MqttPersistence MQTT_PERSISTENCE = null;
		private IMqttClient mqttClient = null;

		// constructor
		public MQTTConnection(String brokerHostName) throws MqttException {

			String mqttConnSpec = "tcp://" + brokerHostName + "@"
					+ MQTT_BROKER_PORT_NUM;

			// 创建客户端
			mqttClient = MqttClient.createMqttClient(mqttConnSpec,
					MQTT_PERSISTENCE);

			// 客户端ID：设备ID/版本号
			String clientID = Device.DEVICEID + "/" + Youku.versionName;
			log("clientID :" + clientID);

			// 建立连接
			mqttClient.connect(clientID, MQTT_CLEAN_START,
					(short) MQTT_KEEP_ALIVE);
			// The InterruptedException is swallowed, so an interrupt only cuts the wait short.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// 注册回调函数
			mqttClient.registerSimpleHandler(this);

			// 注册订阅器
			if (mqttClient != null && mqttClient.isConnected()) {
				/**
				 * 唯一标示订阅
				 */
				String topic1 = Device.DEVICEID + "1";
				log("Topic1 :" + topic1);
				// The first topic is the device id followed by "1"; the second, built below, is
				// model, manufacturer, brand and a fixed last segment joined by '/'.
				mqttClient.subscribe(new String[] { topic1 },
						MQTT_QUALITIES_OF_SERVICE);
				/**
				 * 设备标示订阅
				 */
				String topic2 = android.os.Build.MODEL.replace("+", "_") + "/"
						+ android.os.Build.MANUFACTURER + "/"
						+ android.os.Build.BRAND + "/APP_KEY_PLACEHOLDER";
				log("Topic2 :" + topic2);
				mqttClient.subscribe(new String[] { topic2 },
						MQTT_QUALITIES_OF_SERVICE);
				log("Connection established to " + brokerHostName
						+ " on topic " + topic1);
			} else {
				// The constructor still returns normally here, so connect treats the connection as
				// made and marks the service started.
				log("Connection error No connection");
			}
			// Cleared only after a complete construction; the failure path in connect clears it
			// when construction throws.
			isConnecting = false;
		}

		// 发送心跳包
		public void sendKeepAlive() throws MqttException {
			log("Sending keep alive");
			// When the client is missing or disconnected it returns without throwing, so keepAlive
			// leaves the connection in place.
			if (mqttClient != null && mqttClient.isConnected()) {
			} else {
				log("No connection to public to");
				return;
			}
			mqttClient.ping();
		}

		// 断开连接
		public void disconnect() {
			// Pings stop at once, while the blocking client disconnect runs on a new thread so
			// main-thread callers do not wait on the network.
			stopKeepAlives();

			new Thread() {
				@Override
				public void run() {

					try {
						mqttClient.disconnect();
					} catch (MqttPersistenceException e) {
						log(
								"MqttException"
										+ (e.getMessage() != null ? e
												.getMessage() : " NULL"), e);
					}

				}
			}.start();

		}

		// 连接意外中断时重新连接
		@Override
		public void connectionLost() throws Exception {
			// Called by the MQTT client on its own thread; it reconnects at once when online,
			// without the retry delay, and otherwise waits for the connectivity receiver.
			log("Loss of connection connection downed");

			setStarted(false);
			stopKeepAlives();
			mConnection = null;

			if (Util.hasInternet()) {
				connect();
			}
		}

		@Override
		public void publishArrived(String topicName, byte[] payload, int qos,
				boolean retained) {
			// 当客户端接收到新推送时，执行该段代码
			String s = new String(payload);
			log("Got message: " + s);
			if (KEEP_ALIVE_STRING.equals(s)) {
				log("keepAlive");
			} else {
				showNotification(new String(s));
			}
		}
	}
}
