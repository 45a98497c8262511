/*
 * Shows a debug settings dialog for choosing the API environment, log output, floating ball and a
 * phone-test flag, and for copying the device ID. onCreate inflates the layout and initView wires
 * each control, loading current values into fields. The log and floating-ball choices stay in
 * fields until the set button runs doSet, while the phone-test flag is saved at once. doSet
 * persists choices to the eggDialog preferences and the debug store; when the environment differs
 * from the one shown at opening, it schedules a relaunch of the welcome activity and kills the
 * app's processes. isAvailable decides whether the dialog should be offered.
 */
package com.youku.core.egg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.youku.arch.eastenegg.DebugDataStore;
import com.youku.arch.eastenegg.ui.floatball.FloatingBall;
import com.youku.core.app.AppUtil;
import com.youku.pad.R;
import com.youku.phone.AppEnvironment;
import com.youku.service.network.AppUtils;
import com.youku.service.download.DownloadManager;
import com.youku.util.YoukuUtil;

import java.util.List;

public class EggDialog extends Dialog implements View.OnClickListener {

	
	/**
	 * Name of the SharedPreferences file that savePreference and getPreference both use.
	 */
	public static final String SHARE_PREFERENCE_EGGDIALOG_NAME = "eggDialog";
	
	// 彩蛋可选字段
	public static final String EGG_DIALOG_LOG_KEY = "eggLog";
	public static final String EGG_DIALOG_LOG_SHOW = "show";
	public static final String EGG_DIALOG_LOG_HIDE = "hide";

	public static final String EGG_DIALOG_API_KEY = "eggApi";
	public static final String EGG_DIALOG_API_PRE = "prepare";
	public static final String EGG_DIALOG_API_TEST = "test";
	public static final String EGG_DIALOG_API_OFFICIAL = "official";
	
	public static final String EGG_DIALOG_CMS_KEY = "eggCMS";
	public static final String EGG_DIALOG_CMS_YES = "yes";
	public static final String EGG_DIALOG_CMS_NO = "no";

	/**
	 * Static, so the chosen environment outlives one dialog and the next dialog opens with it
	 * preselected; null means no choice yet, leaving every radio button unchecked.
	 */
	public static String egg_dialog_api = null;	
	
	/**
	 * Cached result of isAvailable: -1 not yet computed, 0 unavailable, 1 available.
	 */
	private static int sAvailable = -1;
		
	private View layout_egg_dialog_cancel = null,layout_egg_dialog_set =null;
	
	private RadioGroup radiogroup_egg_dialog_api = null;
	
	private CheckBox chk_egg_dialog_switch_log = null, chk_egg_dialog_switch_float_ball = null ,chk_egg_dialog_switch_cms= null;
	
	private RadioButton btn_egg_dialog_api_prepare = null,btn_egg_dialog_api_test = null,btn_egg_dialog_api_official = null;
	
	private Button chk_egg_dialog_player,chk_egg_dialog_network;

	private TextView txt_egg_dialog_copyID;
	private boolean isShowLog = false,isShowFloatingBall = false;
	/**
	 * Environment in effect when this dialog opened; doSet compares against it to decide whether
	 * to restart.
	 */
	private String pre_egg_dialog_api = null;
	
	public static void showEggDialog(Context context){
		new EggDialog(context).show();
	}
	
	public EggDialog(Context context) {
		super(context,R.style.EggDialog);
	}

	public EggDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.egg_dialog_view);	
		initView();
	}

	private void initView(){
		layout_egg_dialog_cancel = findViewById(R.id.layout_egg_dialog_cancel);
		layout_egg_dialog_set = findViewById(R.id.layout_egg_dialog_set);
		layout_egg_dialog_cancel.setOnClickListener(EggDialog.this);
		layout_egg_dialog_set.setOnClickListener(EggDialog.this);

		radiogroup_egg_dialog_api = (RadioGroup) findViewById(R.id.radiogroup_egg_dialog_api);
		// Writes the static egg_dialog_api on every change, so a new selection stays in memory
		// even if the dialog is then cancelled.
		radiogroup_egg_dialog_api.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.btn_egg_dialog_api_test){
					egg_dialog_api = EGG_DIALOG_API_TEST;
				}else if(checkedId == R.id.btn_egg_dialog_api_test2){
					egg_dialog_api = EGG_DIALOG_API_PRE;
				}else if(checkedId == R.id.btn_egg_dialog_api_official){
					egg_dialog_api = EGG_DIALOG_API_OFFICIAL;
				}
			}
		});			
		
		btn_egg_dialog_api_test= (RadioButton) findViewById(R.id.btn_egg_dialog_api_test);
		btn_egg_dialog_api_test.setText("测试");
		btn_egg_dialog_api_test.setVisibility(View.VISIBLE);
		
		btn_egg_dialog_api_prepare= (RadioButton) findViewById(R.id.btn_egg_dialog_api_test2);
		btn_egg_dialog_api_prepare.setText("预发");
		btn_egg_dialog_api_prepare.setVisibility(View.VISIBLE);
		
		btn_egg_dialog_api_official= (RadioButton) findViewById(R.id.btn_egg_dialog_api_official);
		// Preselects the button matching the stored environment and records it in
		// pre_egg_dialog_api; setChecked also fires the listener above, which writes back the same
		// value. If egg_dialog_api is null or unknown, nothing is checked and pre_egg_dialog_api
		// stays null.
		if(EGG_DIALOG_API_PRE.equals(egg_dialog_api)){
			btn_egg_dialog_api_prepare.setChecked(true);
			btn_egg_dialog_api_test.setChecked(false);
			btn_egg_dialog_api_official.setChecked(false);
			egg_dialog_api = EGG_DIALOG_API_PRE;
			pre_egg_dialog_api = EGG_DIALOG_API_PRE;	
		}else if(EGG_DIALOG_API_TEST.equals(egg_dialog_api)){
			btn_egg_dialog_api_prepare.setChecked(false);
			btn_egg_dialog_api_test.setChecked(true);
			btn_egg_dialog_api_official.setChecked(false);
			egg_dialog_api = EGG_DIALOG_API_TEST;
			pre_egg_dialog_api = EGG_DIALOG_API_TEST;	
		}else if(EGG_DIALOG_API_OFFICIAL.equals(egg_dialog_api)){
			btn_egg_dialog_api_prepare.setChecked(false);
			btn_egg_dialog_api_test.setChecked(false);
			btn_egg_dialog_api_official.setChecked(true);
			egg_dialog_api = EGG_DIALOG_API_OFFICIAL;
			pre_egg_dialog_api = EGG_DIALOG_API_OFFICIAL;	
		}
				
		isShowLog = AppEnvironment.isShowLog;
		// Floating-ball state comes from the debug store and defaults to off.
		isShowFloatingBall = DebugDataStore.getDefault().getBoolean("debug_floating_ball_show", false);

		chk_egg_dialog_switch_log = (CheckBox)findViewById(R.id.chk_egg_dialog_switch_log);
		chk_egg_dialog_switch_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isShowLog = isChecked;
								
			}
		});
		// Runs after the listener is attached, so the listener fires and assigns isShowLog its own
		// value.
		chk_egg_dialog_switch_log.setChecked(isShowLog);

		chk_egg_dialog_switch_float_ball = (CheckBox)findViewById(R.id.chk_egg_dialog_switch_float_ball);
		chk_egg_dialog_switch_float_ball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isShowFloatingBall = isChecked;
			}
		});
		chk_egg_dialog_switch_float_ball.setChecked(isShowFloatingBall);

		chk_egg_dialog_switch_cms = (CheckBox)findViewById(R.id.chk_egg_dialog_switch_cms);
		// The CMS switch is hidden and has no listener, so doSet never sees it.
		chk_egg_dialog_switch_cms.setVisibility(View.GONE);

		final CheckBox chk_egg_dialog_switch_phone_test = (CheckBox) findViewById(R.id.chk_egg_dialog_switch_phone_test);
		// Defaults to checked when no preference exists; the listener is attached afterwards, so
		// this initial state is not written back.
		chk_egg_dialog_switch_phone_test.setChecked(AppUtils.getPreferenceBoolean("DETAIL_DEVICE_PHONE_TEST", true));
		chk_egg_dialog_switch_phone_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved immediately, so this flag does not wait for the set button and survives a
				// cancel.
				AppUtils.savePreference("DETAIL_DEVICE_PHONE_TEST", Boolean.valueOf(isChecked));
			}
		});

		chk_egg_dialog_network = (Button)findViewById(R.id.chk_egg_dialog_network);
		chk_egg_dialog_network.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				(new NetworkDialog(getContext())).show();
				// Switches to the network dialog without applying pending choices from this one;
				// the player button below behaves the same.
				EggDialog.this.dismiss();
			}
		});
		
		chk_egg_dialog_player = (Button)findViewById(R.id.chk_egg_dialog_player);
		chk_egg_dialog_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				(new PlayerEggDialog(getContext())).show();
				EggDialog.this.dismiss();
			}
		});

		txt_egg_dialog_copyID = (TextView) findViewById(R.id.txt_egg_dialog_copyID);
		txt_egg_dialog_copyID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the application context from AppEnvironment, not the dialog's context, for
				// the clipboard service.
				ClipboardManager clipboard = (ClipboardManager) AppEnvironment.context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the UTDID as plain text labelled utdid, then shows a tip confirming the
				// copy.
				ClipData clip = ClipData.newPlainText("utdid", YoukuUtil.getUtdid());
				clipboard.setPrimaryClip(clip);
				AppUtils.showTips("已复制到剪贴板");
			}
		});
	}
	
	/**
	 * Applies the log and floating-ball settings every time, and the environment only when it
	 * changed, which then triggers restartApp.
	 */
	private void doSet(){
		// The log choice is stored as show or hide before AppEnvironment.initLog() and the
		// download manager are updated.
		savePreference(getContext(),EGG_DIALOG_LOG_KEY, isShowLog? EGG_DIALOG_LOG_SHOW : EGG_DIALOG_LOG_HIDE);
		DebugDataStore.getDefault().storeKV("debug_floating_ball_show", isShowFloatingBall);
		AppEnvironment.initLog();
		DownloadManager.getInstance().setLog(isShowLog? EGG_DIALOG_LOG_SHOW : EGG_DIALOG_LOG_HIDE);
		if (isShowFloatingBall){
			// Injection needs an Activity; with any other context the choice is stored but no ball
			// appears now.
			if (getContext() instanceof Activity){
				FloatingBall.inject( (Activity) getContext());
			}
		}else{
			FloatingBall.removeALlFloatingBall();
		}
		AppUtils.showTips("接口:"+ egg_dialog_api + ",日志:"+isShowLog);
		// 如果切换环境需要重启APP
		if(!TextUtils.isEmpty(egg_dialog_api) && !TextUtils.equals(egg_dialog_api,pre_egg_dialog_api)){
			savePreference(getContext(),EGG_DIALOG_API_KEY,egg_dialog_api);		
			AppEnvironment.initEnvironment();
			DownloadManager.getInstance().setApi(egg_dialog_api);
			
			// 重启APP
			restartApp(getContext());
			
		}		
	}
		
	/**
	 * Writes one string with commit, which blocks until written; a null context makes this a
	 * no-op. MODE_MULTI_PROCESS is requested when DeviceUtil2.hasGingerbread() is true.
	 */
	public static void savePreference(Context context,String key,String value){
		if(context == null){
			return;
		}else{
			context.getSharedPreferences(SHARE_PREFERENCE_EGGDIALOG_NAME,
					DeviceUtil2.hasGingerbread()?
							Context.MODE_MULTI_PROCESS :
							Context.MODE_PRIVATE)
					.edit().putString(key, value).commit();
		}
	}
	
	/**
	 * Returns an empty string both for a null context and for a missing key, so callers cannot
	 * tell the two apart.
	 */
	public static String getPreference(Context context,String key){
		
		return context!=null?
			context.getSharedPreferences(SHARE_PREFERENCE_EGGDIALOG_NAME,
				DeviceUtil2.hasGingerbread()?
						Context.MODE_MULTI_PROCESS :
						Context.MODE_PRIVATE)
				.getString(key, "")
			:"";
	}
	
	@Override
	public void onClick(View v) {
		// Cancel closes without doSet, though egg_dialog_api already holds any new radio
		// selection; set applies, then closes.
		if(v.getId() == R.id.layout_egg_dialog_cancel){
			this.dismiss();
		}else if(v.getId() == R.id.layout_egg_dialog_set){
			doSet();
			this.dismiss();
		}
	}
	
    /**
     * Kills each running process sharing this app's uid whose name differs from the package name,
     * leaving the main process alone; any exception is logged and ends the loop.
     */
    private void killChildProcesses(Context context) {
		try {
	        int uid = context.getApplicationInfo().uid;
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> processInfos =  am.getRunningAppProcesses();
	        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
	            if (processInfo.uid == uid && !processInfo.processName.equals(context.getPackageName())) {
	                android.os.Process.killProcess(processInfo.pid);
	            }
	        }
		} catch (Exception e) {
			Logger2.e("killChildProcesses", e);
		}
    }
    
    /**
     * Clears the Atlas activity stack, kills the other processes, then kills the current process
     * last, since nothing after that call runs.
     */
    private void killAllProcesses(Context context) {
    	ActivityTaskMgr.getInstance().clearActivityStack();
    	killChildProcesses(context);
    	try {
    		int pid = android.os.Process.myPid();
        	android.os.Process.killProcess(pid);
		} catch (Exception e) {
			Logger2.e("killAllProcesses", e);
		}
    }
    
    /**
     * 调试包，或版本号不是3段的包，才有彩蛋
     */
    public static boolean isAvailable(){
        if (sAvailable < 0) {
            if (AppUtil.isDebuggable()) {
                sAvailable =  1;
            }
            else {
                String version = AppUtil.getVersionName();
                sAvailable = version.split("\\.").length == 3 ? 0 : 1;
            }
        }
        return sAvailable != 0;
    }
    
    // 用闹钟延时拉起欢迎页，然后杀掉所有进程
    private void restartApp(final Context context) {
    	// Waits 4000 ms on the one device model checked here and 2000 ms on any other before the
    	// alarm fires.
    	long delay = TextUtils.equals("MI 2S", Build.MODEL)? 4000L : 2000L;
		final Runnable restartRunnable = new Runnable() {
			@Override
			public void run() {
				AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent();
		        intent.setClassName(context.getPackageName(), "com.youku.phone.ActivityWelcome");
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending
				// intent.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// The alarm is set before the kill so the system relaunches the welcome activity
				// after the processes are gone; RTC does not wake a sleeping device.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
				killAllProcesses(getContext());
			}
		};
    	// The handler binds to the calling thread's looper, so the runnable runs after the current
    	// message, letting the click handler's dismiss finish first.
    	Handler handler = new Handler();
    	handler.post(restartRunnable);
    	
	}
}
