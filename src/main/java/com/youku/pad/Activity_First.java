/*
 * Splash activity that loads stored data and then chooses where the app goes. It reads everything
 * from SQLite and checks connectivity. Without internet and with a disallowed APN, it posts a
 * message that raises a blocking dialog. Otherwise it posts GO_DOWNLOAD or GO_HOME to reach
 * TabBarActivity, after restoring login state from preferences. The handler holds the latest
 * message while the activity is paused and onPostResume re-sends it, so navigation waits until the
 * activity is visible. this_ points at the newest instance for use in dialogs.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.youku.pad.data.Channel;
import com.youku.pad.data.SQLite;
import com.youku.pad.task.GetHistoryTask;

public class Activity_First extends Activity
{
	/**
	 * Of these codes, the handler acts only on GO_DOWNLOAD and GO_HOME; it also handles the raw
	 * values 0 and 400.
	 */
	public static final int ERROR_NO_NETWORK=0;
    public static final int ERROR_TIME_OUT=1;
    public static final int ERROR_NET_ERROR=2;
    public static final int SUCESS=3;
    public static final int GO_DOWNLOAD=5;
	public static final int GO_HOME=6;
    
    /**
     * onPause acts on PauseState: Exit kills the process, colseAndOpenOther finishes, and the
     * other values do nothing.
     */
    public static final int PauseState_Pause=0;
    public static final int PauseState_Exit=1;
    public static final int PauseState_colseAndOpenOther=2;
    public static final int PauseState_close_this=4;
	
	public int PauseState=PauseState_Pause;
	/**
	 * Set in onCreate and used by the handler and dialog callbacks as their context.
	 */
	public static Activity_First this_;
	
	SharedPreferences sharedPreferences;
	
	public static boolean bPrior=true;
	
	boolean beOnPause=false;
	boolean sotpMessage=false;
	private Message pausedMessage;
	final Handler handler  = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// While paused only the last message is kept, with its arg1; a newer message replaces an older
			// one. onPostResume replays it.
			if(beOnPause)
			{
				sotpMessage=true;
				pausedMessage=Message.obtain(msg);
				super.handleMessage(msg);
				return;
			}
			switch (msg.what)
			{
			case 0:
				// Only arg1 3 opens the dialog. It cannot be cancelled, and both buttons finish
				// and exit; "yes" first opens the system APN settings.
				if (msg.arg1==3)
				{
					new AlertDialog.Builder(this_)
					.setTitle(R.string.AlertDialog_tips)
					.setMessage(this_.getString(R.string.AlertDialog_net_not_support))
					.setPositiveButton(R.string.AlertDialog_yes,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent();
							intent.setClassName("com.android.settings",
									"com.android.settings.ApnSettings");
							startActivity(intent);

							this_.finish();
							Youku.exit();
						}
					})
					.setNegativeButton(R.string.AlertDialog_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							this_.finish();
							Youku.exit();
						}
					})
					.setCancelable(false)
					.show();
				}
				break;
			case 400:
				// Message 400 clears the shared poster cache.
				Youku.movie_poster.clear();
				break;
			case GO_HOME:
				goHome();
				break;
			case GO_DOWNLOAD:
				noNetWorkToLocal();
				break ;
			}
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Opens TabBarActivity in state 0 with lastState -1, clearing activities above it and without
	 * a transition animation.
	 */
	private void goHome() {
		Intent in = new Intent(Activity_First.this,TabBarActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("state",0);
		bundle.putInt("lastState", -1);
		in.putExtras(bundle);
		startActivity(in);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * The offline route opens TabBarActivity in state 7.
	 */
	private void noNetWorkToLocal() {
		Intent in = new Intent(this_,TabBarActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("state",7);
		in.putExtras(bundle);
		startActivity(in);
		overridePendingTransition(0, 0);
		finish();
	}
	
	public void getStrings(Context c)
	{
        Youku.dataLoading=c.getString(R.string.dataLoading);
        Youku.netError=c.getString(R.string.AlertDialog_net_error);

	}
	
	/**
	 * An unknown (null) APN counts as supported. A name containing "ctwap" or "cmwap", in any
	 * case, counts as unsupported.
	 */
	private boolean isSupportAPN()
	{
		if(Youku.APN_NAME==null)
			return true;
		boolean mobile=true;
		if(Youku.APN_NAME.toLowerCase().contains("ctwap")||Youku.APN_NAME.toLowerCase().contains("cmwap"))
			mobile=false;
		return mobile;
	}
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this_=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.page_logo);
		
		// Opened, fully read and closed before any routing message is handled.
		SQLite.openSQLite(this_);
		SQLite.readAllData();
		SQLite.closeSQLite();
    	
		Youku.deleteExternalStoragePrivatePicture();
		// The dialog appears only when both checks fail. Otherwise the route depends on
		// hasInternet alone.
		if (!Youku.hasInternet()&&!isSupportAPN())
		{
			try 
			{
				Message msg=Message.obtain();
				msg.what=0;
				msg.arg1=3;
				this_.handler.sendMessage(msg);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
				
		} 
		else
		{
			if(!Youku.hasInternet()){
				//点播 --> 下载， 不显示提示。。
				handler.sendEmptyMessage(GO_DOWNLOAD);
			}else{
				handler.sendEmptyMessage(GO_HOME);
			}
			// These run before the posted routing message is handled, because the handler only
			// runs after onCreate returns. The login state is therefore in place when
			// TabBarActivity starts.
			getStrings(this_);
	        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Activity_First.this);
	        isLogin();
	        // Reads the same "uid" key as isLogin but with null as the default, so a missing id
	        // ends up as null instead of an empty string.
	        Youku.UID=sharedPreferences.getString(Activity_Agreement.UID, null);
		}
	}
	
	
	@Override
	protected void onPause() 
	{
		// Set first so any message arriving from now on is held rather than acted on.
		beOnPause=true;	
		try 
		{
			switch(PauseState)
			{
				case PauseState_Pause:
					break;
				case PauseState_close_this:
					break;
				case PauseState_Exit:
					android.os.Process.killProcess(android.os.Process.myPid() );
					break;
				case PauseState_colseAndOpenOther:
					finish();
					break;
			}
		}
		catch (Exception e) 
		{
			System.out.println("PauseState="+PauseState+"e="+e);
		}
		
		super.onPause();
	}

	@Override
	protected void onPostResume() 
	{
		// Cleared before the replay so the re-sent message is handled instead of being held again.
		beOnPause=false;
		super.onPostResume();
		if(sotpMessage)
		{
        	sotpMessage=false;
        	
        	
        	Message m=pausedMessage;
        	this_.handler.sendMessage(m);
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes the activity and is still passed on to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void isLogin()
	{
		String name = sharedPreferences.getString("username", "");
		String pwdString = sharedPreferences.getString("password", "");
		String cookieString = sharedPreferences.getString("cookie", "");
		String account = sharedPreferences.getString("loginAccount", "");
		String logout = sharedPreferences.getString("logout", "0");
		String username = sharedPreferences.getString("uid", "");
		Youku.UID = username;
		Youku.initInterString();
		// The user counts as logged in only when "logout" is not "1" and a username is stored.
		// Otherwise "1" is written, so later starts take this branch too unless that key is
		// rewritten.
		if(!"1".equals(logout)&&(name!=null&&!"".equals(name))){
			Youku.loginAccount = account;
			Youku.userName = name;
			Youku.password = pwdString;
			Youku.USER_LOGLIN = true;
			Youku.cookieString = cookieString;
		}else{
			
			Youku.USER_LOGLIN = false;
			sharedPreferences.edit().putString("logout", "1").commit();
		}
	}
    public void initHistory()
    {
    	Youku.historyChannel=new Channel();
    	GetHistoryTask task=new GetHistoryTask(Youku.historyChannel);
    	// The history task receives this handler, so its messages are subject to the same
    	// pause-and-replay handling.
    	task.execute(handler);
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
