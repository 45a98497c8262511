/*
 * Launch screen that gathers device, network and screen details into static fields of Youku and
 * Profile, then routes on to Activity_First. Screen size is read first because getProfile copies
 * it into Profile. If the "first" preference is set, the activity forwards at once. Otherwise it
 * shows the agreement text: accepting opens Activity_First, and declining finishes and calls
 * Youku.exit.
 */
package com.youku.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;

public class Activity_Agreement extends Activity
{
	private TelephonyManager tMgr;
	private SharedPreferences sharedPreferences;
	/**
	 * Preference keys; Activity_First reads the same UID key.
	 */
	public static final String UID="uid";
	public static final String first_start="first";
    public void onCreate(Bundle savedInstanceState) 
    {
    	// Orientation is requested before super.onCreate so the activity starts in landscape.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo network = manager.getActiveNetworkInfo();  
		if (network != null) {  
			// Only set when there is an active network; otherwise Profile.NETWORK keeps whatever
			// value it already held.
			Profile.NETWORK= F.URLEncoder(network.getTypeName());
		}
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Youku.UID=sharedPreferences.getString(UID, null);
        String firstStart=sharedPreferences.getString(first_start, null);

        // This must run before getProfile, which reads Youku.WIDTH and Youku.HEIGHT into
        // Profile.WT and Profile.HT.
        getWidthNHeight();
        getProfile();
        // Any non-null value of the "first" preference skips the agreement page.
        if(firstStart!=null)
        {
        	Intent in = new Intent();
		    in.setClass(Activity_Agreement.this, Activity_First.class);
		    startActivity(in);
		    finish();
        }
        else
        {
	        setContentView(R.layout.page_agreement);
	        
	        TextView TextView02 = (TextView)findViewById(R.id.TextView02);
	        TextView02.setText(getString(R.string.Agreement));
	        ImageButton ImageButton01 = (ImageButton)findViewById(R.id.ImageButton01);
	        ImageButton01.setOnClickListener(new OnClickListener() 
	        {
		    public void onClick(View v) 
			{
			    Intent in = new Intent();
			    in.setClass(Activity_Agreement.this, Activity_First.class);
			    startActivity(in);
			    finish();
			    Activity_Agreement.this.finish();
			}});
	        
	        
	        ImageButton ImageButton02 = (ImageButton)findViewById(R.id.ImageButton02);
	        ImageButton02.setOnClickListener(new OnClickListener() 
	        {
		    public void onClick(View v) 
			{
			    Activity_Agreement.this.finish();
			    Youku.exit();
			}});
        }
    }
    private void getWidthNHeight()
    {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        Youku.WIDTH=display.getWidth();
        Youku.HEIGHT=display.getHeight();
        // Below SDK 13 the usable height is the display height minus the status bar. For example,
        // 800 px minus a 25 px bar gives 775. On 13 and above the full height is used unchanged.
        int SDK_INT = Integer.parseInt(Build.VERSION.SDK);
		if(SDK_INT<13)
		{
			try 
			{
			      // The status bar dimension id is read by reflection from an internal resource
			      // class and then resolved to pixels. If any step throws, V_HEIGHT keeps its
			      // earlier value.
			      Class<?> c = Class.forName("com.android.internal.R$dimen");
			      Object obj = c.newInstance();
			      Field field = c.getField("status_bar_height");
			      int x = Integer.parseInt(field.get(obj).toString());
			      int statusBarHeight = getResources().getDimensionPixelSize(x);
			      Youku.V_HEIGHT=Youku.HEIGHT-statusBarHeight;			      	
			} 
			catch (Exception e1) 
			{
			      e1.printStackTrace();
			}
		}
		else
		{
			Youku.V_HEIGHT=Youku.HEIGHT;
		}
    }
    private void getProfile()
    {
        // Each telephony value is passed through F.URLEncoder before it is stored in the static
        // fields.
        Youku.PHONE_NUMBER = tMgr.getLine1Number();
        Youku.PHONE_NUMBER=F.URLEncoder(Youku.PHONE_NUMBER);
        
    	Profile.IMEI = tMgr.getDeviceId();
        Profile.IMEI=F.URLEncoder(Profile.IMEI);
    
        Profile.IMSI = tMgr.getSimSerialNumber();
        Profile.IMSI=F.URLEncoder(Profile.IMSI);
        
        Profile.OPERATOR = tMgr.getSimOperatorName();
        Profile.OPERATOR=F.URLEncoder(Profile.OPERATOR);
        
        Profile.OS_VER= Build.VERSION.RELEASE;                               //获取android系统版本
        Profile.OS=F.URLEncoder(Profile.OS);        				
        Profile.BRAND=F.URLEncoder(Build.BRAND);                               //品牌
        Profile.BTYPE=F.URLEncoder(Build.MODEL);                            //机型   
        Profile.WT=String.valueOf(Youku.WIDTH);
        Profile.HT=String.valueOf(Youku.HEIGHT);
        
        // Appends to any existing agent text, unless that text already ends with the suffix.
        String agentSuffix=";2.1;Android;"+Profile.OS_VER+";"+Profile.BRAND+" "+Profile.BTYPE;
        if(Profile.User_Agent==null||!Profile.User_Agent.endsWith(agentSuffix))
        {
        	// Example: OS_VER "4.0", brand "b" and model "m" give the suffix ";2.1;Android;4.0;b
        	// m".
        	Profile.User_Agent+=agentSuffix;
        }
        
        Profile.DEVICEID=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); //获取设备唯一标识 
        // The fallback UUID is used only when both ANDROID_ID and IMEI are empty. A stored "UUID"
        // preference is reused; otherwise an MD5 of the current time in milliseconds is saved, so
        // the value stays the same across restarts.
        if(Profile.DEVICEID==null||Profile.DEVICEID.equals(""))
        {
	        if(Profile.IMEI==null||Profile.IMEI.equals(""))
	        {
	        	Profile.UUID=sharedPreferences.getString("UUID", "");
	        	if(Profile.UUID==null||"".equals(Profile.UUID))
	        	{
		        	Profile.UUID=Youku.toMD5(""+System.currentTimeMillis());
		        	sharedPreferences.edit().putString("UUID", Profile.UUID).commit();
	        	}
	        }
        }
    }
    
    /**
     * Only delegates to the superclass.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
}
