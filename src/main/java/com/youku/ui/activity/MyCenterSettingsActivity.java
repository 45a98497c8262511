/*
 * Settings screen that shows either the general settings fragment or the language fragment in one
 * container. CurFragment records which one is shown; it is saved on state save and read back on
 * create. The "languageonly" extra opens the language list directly and makes back leave the
 * activity instead of returning to settings.
 */
package com.youku.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.youku.pad.R;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.MyCenterSettingsFragment;
import com.youku.ui.fragment.MyCenterSettingsFragmentLanguage;
import com.youku.vo.LanguageBean;

public class MyCenterSettingsActivity extends BaseActivity {

	private RelativeLayout mFragmentHolder;
	private MyCenterSettingsFragment mSettingFragment;
	private MyCenterSettingsFragmentLanguage mLanguageFragment;
	private static final String TAG = "MyCenterSettingsActivity";
	public static final int FRAGMENT_SETTING = 0;
	public static final int FRAGMENT_LANGUAGE = 1;
	/**
	 * Value callers can pass as the "languageonly" extra.
	 */
	public static final boolean ONLY_SHOW_LANGUAGE = true;
	private Context mContext;
	
	/**
	 * From the "languageonly" extra; when true, back from the language fragment closes the
	 * activity.
	 */
	private boolean mLanguageOnly;
	
	//当前显示的Fragment
	private int CurFragment;

	/**
	 * Language table: each entry holds an index equal to its array position, a short code and a
	 * display name.
	 */
	public static final LanguageBean ALL_LANGAUGE[] = {new LanguageBean(0, "default", "默认语言"),
		   new LanguageBean(1, "guoyu", "国语"),
		   new LanguageBean(2, "yue", "粤语"),
		   new LanguageBean(3, "chuan", "川话"),
		   new LanguageBean(4, "tai", "台语"),
		   new LanguageBean(5, "min", "闽南语"),
		   new LanguageBean(6, "en", "英语"),
		   new LanguageBean(7, "ja", "日语"),
		   new LanguageBean(8, "kr", "韩语"),
		   new LanguageBean(9, "in", "印度语"),
		   new LanguageBean(10, "ru", "俄语"),
		   new LanguageBean(11, "fr", "法语"),
		   new LanguageBean(12, "de", "德语"),
		   new LanguageBean(13, "it", "意大利语"),
		   new LanguageBean(14, "es", "西班牙语"),
		   new LanguageBean(15, "th", "泰语"),
		   new LanguageBean(16, "po", "葡萄牙语"),
		   };
	
	@Override
	public String getPageName() {
		return "设置页";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycentersettings_page);
		mContext = this;
		TextView title = (TextView) findViewById(R.id.sub_title);
		title.setText(R.string.settings);
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setVisibility(TextView.GONE);
		mFragmentHolder = (RelativeLayout) findViewById(R.id.mycentersettingsfragment);
		
		//初始化设置和语言Fragment
		mSettingFragment = new MyCenterSettingsFragment();
		mLanguageFragment = new MyCenterSettingsFragmentLanguage();
		
		// Defaults to false, which opens the general settings.
		mLanguageOnly = getIntent().getBooleanExtra("languageonly", false);
		//渲染
		if(savedInstanceState!=null)
		{
			// After a restore the saved fragment is shown again using fresh instances that replace
			// what the FragmentManager restored; the key defaults to FRAGMENT_SETTING.
			if(savedInstanceState.getInt("curFragment", 0)==FRAGMENT_SETTING)
				changeFragment(0);
			else
				changeFragment(1);
			
		}else	{
			if(mLanguageOnly)
			changeFragment(FRAGMENT_LANGUAGE);
			else
			changeFragment(FRAGMENT_SETTING);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		int API_VERSION = android.os.Build.VERSION.SDK_INT;
		// API 11 and above inflate the main-page menu, older versions the low-version menu.
		if (API_VERSION >= 11) {
			getSupportMenuInflater().inflate(R.menu.home_mainpage, menu);
		} else {
			getSupportMenuInflater().inflate(R.menu.home_lowversion, menu);
		}
		
		// Remove setting from the menu
		menu.removeItem(R.id.menu_setting);

		// The settings entry is dropped from the inflated menu before the search item is set up.
		setupSearchMenuItem(menu);
		
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		

		return true;
	}

	@Override
	public void onBackPressed() {
		//分别处理底部返回点击事件
		if(CurFragment != FRAGMENT_LANGUAGE)
		{
			// From the settings fragment, back is tracked and then leaves the activity.
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("返回点击", "主界面个人中心");
			super.onBackPressed();
		}else{
			// From the language fragment, back leaves only in language-only mode; otherwise it
			// returns to settings.
			if(mLanguageOnly)
				super.onBackPressed();
			else
				changeFragment(FRAGMENT_SETTING);
		}
	}

	
	//切换Fragment
	public void changeFragment(int fragmentID){
		// Any value other than 0 shows the language fragment; CurFragment is updated to match.
		if(fragmentID == 0)
		   {
			  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			  ft.replace(R.id.mycentersettingsfragment, mSettingFragment);
			  ft.commit();
			  CurFragment = FRAGMENT_SETTING;
		   }
		   else
		   {
			  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			  ft.replace(R.id.mycentersettingsfragment, mLanguageFragment);
			  ft.commit();
			  CurFragment = FRAGMENT_LANGUAGE;
		   }
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same key.
		outState.putInt("curFragment", CurFragment);
		super.onSaveInstanceState(outState);
	}
}
