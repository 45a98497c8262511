/*
 * Shows a settings screen that loads stored preferences into its radio buttons and check boxes
 * each time it resumes, and writes each change straight back to the default SharedPreferences.
 * onCreateView fetches the tracker, logs an orientation event when the view is rebuilt from saved
 * state, gets the preferences, looks up the widgets and attaches listeners. onResume then calls
 * initView to fill them, so widgets and preferences must be set before any refresh. The three
 * quality buttons share the "definition" key and are kept exclusive by hand through
 * clearQualityChecks. Each row container forwards taps to its control with performClick, so every
 * setting runs one handler, while the language row hands control to the hosting activity instead
 * of storing anything here.
 */
package com.youku.ui.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.image.ImageCache;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.push.PushService;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.Util;

/**
 * 设置主界面
 * 
 */
public class MyCenterSettingsFragment extends YoukuFragment {
    public static final String TAG = "MyCenterSettingsFragment";
    /**
     * Default preferences of the hosting activity, assigned in onCreateView; initView and every
     * setting handler read or write through it.
     */
    private SharedPreferences sp;
    /**
     * Event tracker fetched from YoukuService in onCreateView, used both for rotation events and
     * for each setting change.
     */
    private ITracker tracker;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a marker entry to the saved state; onCreateView treats any non-null saved bundle as
        // a rebuild after an orientation change.
        outState.putString("rotate", "rotate");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tracker = YoukuService.getService(ITracker.class);
        // A non-null bundle means the view is being rebuilt, and the current orientation tells
        // which way the screen turned: landscape logs one event, anything else logs the other.
        if (savedInstanceState != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                tracker.trackCustomEventIgnorResult("设置页竖屏切换横屏", "主界面个人中心");
            else
                tracker.trackCustomEventIgnorResult("设置页横屏切换竖屏", "主界面个人中心");
            
        }
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v = inflater.inflate(R.layout.fragment_mycentersettings, container, false);
        // Widgets must be assigned before listeners are attached, because setOnclickListener
        // dereferences each field.
        findViewsById(v);
        setOnclickListener();
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up values changed while this fragment was not shown,
        // such as the language picked on the language page, whose description appears here.
        initView();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * The three quality buttons map to stored definition values 7, 1 and 5 in that order; initView
     * and the click handlers both follow this mapping.
     */
    private RadioButton mQualityHD; //超清
    
    private RadioButton mQualityMP4; //高清
    
    private RadioButton mQualityFLV; //标清
    
    /**
     * Clicking it clears the image and application caches, then installs a fresh image cache.
     */
    private RelativeLayout mClearButton;//清除缓存
    
    private CheckBox autoplayCheckBox;
    private CheckBox playonwlanCheckBox;
    private CheckBox cachewlanCheckBox;
    private CheckBox pushCheckBox;
    /**
     * Not bound to any stored value; clicking it or its row switches the activity to its language
     * page.
     */
    private CheckBox languageCheckBox;
    /**
     * Shows the description of the stored preferred language, refreshed in initView.
     */
    private TextView langaugeText;
    private CheckBox fullscreenplayCheckBox;
    
    private void findViewsById(View view) {
        // Devices not flagged high-end hide the whole quality block, though its buttons are still
        // looked up and wired below.
        if (!Youku.isHighEnd) {
            LinearLayout hideQualityOptions = (LinearLayout) view.findViewById(R.id.quality_suggestion);
            hideQualityOptions.setVisibility(View.GONE);
        }
        
        /* Hide super quality option if not supported. */
        RelativeLayout hide = (RelativeLayout)view.findViewById(R.id.super_quality_option);
        // The divider is hidden together with the option row when HD2 is unsupported.
        TextView hidedivider = (TextView) view.findViewById(R.id.super_quality_option_divider);
        if(!MediaPlayerProxy.isHD2Supported()) {
            hide.setVisibility(View.GONE);
            hidedivider.setVisibility(View.GONE);
        }
        
        mQualityHD = (RadioButton)view.findViewById(R.id.superquality);
        mQualityMP4 = (RadioButton)view.findViewById(R.id.highquality);
        mQualityFLV = (RadioButton)view.findViewById(R.id.normalquality);
        mClearButton = (RelativeLayout)view.findViewById(R.id.cleartext);
        
        autoplayCheckBox = (CheckBox) view.findViewById(R.id.autoplay);
        playonwlanCheckBox = (CheckBox) view.findViewById(R.id.playonwlan);
        cachewlanCheckBox = (CheckBox) view.findViewById(R.id.cachewlan);
        pushCheckBox = (CheckBox) view.findViewById(R.id.pushcheckbox);
        languageCheckBox = (CheckBox) view.findViewById(R.id.language_selection);
        languageCheckBox.setClickable(true);
        langaugeText = (TextView) view.findViewById(R.id.maintextlanguageb);
    }
    
    /**
     * Callers clear all three buttons before checking one, so at most one quality stays checked.
     */
    private void clearQualityChecks() {
        mQualityFLV.setChecked(false);
        mQualityMP4.setChecked(false);
        mQualityHD.setChecked(false);
    }
    
    private void initView() {
        int videoQualiy;
        try {
            // getInt throws ClassCastException if the value was stored as a string, so the
            // fallback parses the string form; both paths default to 5.
            videoQualiy = sp.getInt("definition",5);
        }catch(Exception e) {
            videoQualiy = Integer.parseInt(sp.getString("definition", String.valueOf(5)));
        }
        clearQualityChecks();
        // Maps 7 to the HD button and 1 to the MP4 button; any other value, the default 5 or an
        // unknown 3 alike, checks the FLV button.
        if (videoQualiy == 7) {
            mQualityHD.setChecked(true);
        } else if(videoQualiy == 1) {
            mQualityMP4.setChecked(true);
        }
        else {
            mQualityFLV.setChecked(true);
        }
        // Index into MyCenterSettingsActivity.ALL_LANGAUGE, defaulting to its first entry.
        final int language = sp.getInt("cachepreferlanguage", 0);
        langaugeText.setText(MyCenterSettingsActivity.ALL_LANGAUGE[language].desc);
        // Defaults when no value is stored: autoplay on, online play over mobile networks on,
        // caching over mobile networks off, notifications on.
        boolean ifautoplay  = sp.getBoolean("ifautoplay", true);
        autoplayCheckBox.setChecked(ifautoplay);
        boolean allowONline3G = sp.getBoolean("allowONline3G", true);
        playonwlanCheckBox.setChecked(allowONline3G);
        boolean allowCache3G = sp.getBoolean("allowCache3G", false);
        cachewlanCheckBox.setChecked(allowCache3G);
        boolean videoNotifi = sp.getBoolean("video_notifi", true);
        pushCheckBox.setChecked(videoNotifi);
    }

    /**
     * Each setting gets two listeners: the control's own listener does the work, and its parent
     * row's listener only calls performClick, so a tap anywhere in the row toggles a check box
     * first and then runs the same handler.
     */
    private void setOnclickListener() {
        ((RelativeLayout)mQualityFLV.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQualityFLV.performClick();
            }
        });
        mQualityFLV.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Order: show the tip, clear all three buttons, check this one, then save 5 with
                // commit, which writes synchronously.
                Util.showTips(R.string.mycenter_setting_success);
                clearQualityChecks();
                mQualityFLV.setChecked(true);
                tracker.trackCustomEventIgnorResult("缓存优先标清", "主界面个人中心");
                sp.edit().putInt("definition", 5).commit();
            }
        });

        ((RelativeLayout)mQualityMP4.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQualityMP4.performClick();
            }
        });
        mQualityMP4.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same steps as the FLV handler, saving 1.
                Util.showTips(R.string.mycenter_setting_success);
                clearQualityChecks();
                mQualityMP4.setChecked(true);
                tracker.trackCustomEventIgnorResult("缓存优先高清", "主界面个人中心");
                sp.edit().putInt("definition", 1).commit();
            }
        });

        ((RelativeLayout)mQualityHD.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mQualityHD.performClick();
            }
        });
        mQualityHD.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same steps as the FLV handler, saving 7.
                Util.showTips(R.string.mycenter_setting_success);
                clearQualityChecks();
                mQualityHD.setChecked(true);
                tracker.trackCustomEventIgnorResult("缓存优先超清", "主界面个人中心");
                sp.edit().putInt("definition", 7).commit();              
            }
        });
        
        // Asks the host to switch to its fragment index 1; the cast requires the host to be
        // MyCenterSettingsActivity.
        languageCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ((MyCenterSettingsActivity) getActivity()).changeFragment(1);
            }
        });
        
        ((RelativeLayout)languageCheckBox.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MyCenterSettingsActivity) getActivity()).changeFragment(1);
            }
        });
        
        mClearButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Util.showTips(R.string.mycenter_setting_cache_success);
                tracker.trackCustomEventIgnorResult("清除应用缓存", "主界面个人中心");
                // Clears the current image cache, then the app cache through Util, and finally
                // installs a new cache named "images" so later image loads have a cache again.
                getImageWorker().getImageCache().clearCaches();
                Util.clearCache(getActivity());
                getImageWorker().setImageCache(ImageCache.findOrCreateCache(getActivity(), "images"));
            }
        });

        autoplayCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Util.showTips(R.string.mycenter_setting_success);
                // The box has already toggled when this runs, so isChecked gives the new value,
                // which is both tracked and saved.
                if (autoplayCheckBox.isChecked()) {
                    tracker.trackCustomEventIgnorResult("开启详情页自动播放", "主界面个人中心");
                } else {
                    tracker.trackCustomEventIgnorResult("关闭详情页自动播放", "主界面个人中心");
                }
                sp.edit().putBoolean("ifautoplay", autoplayCheckBox.isChecked()).commit();
            }
        });
        ((RelativeLayout)autoplayCheckBox.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                autoplayCheckBox.performClick();
            }
        });

        playonwlanCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Util.showTips(R.string.mycenter_setting_success);
                if (playonwlanCheckBox.isChecked()) {
                    tracker.trackCustomEventIgnorResult("开启2G3G播放", "主界面个人中心");
                } else {
                    tracker.trackCustomEventIgnorResult("关闭2G3G播放", "主界面个人中心");
                }
                // Same pattern as autoplay, stored under "allowONline3G".
                sp.edit().putBoolean("allowONline3G", playonwlanCheckBox.isChecked()).commit();
            }
        });
        ((RelativeLayout)playonwlanCheckBox.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playonwlanCheckBox.performClick();
            }
        });

        cachewlanCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Util.showTips(R.string.mycenter_setting_success);
                if (cachewlanCheckBox.isChecked()) {
                    tracker.trackCustomEventIgnorResult("开启2G3G缓存", "主界面个人中心");
                } else {
                    tracker.trackCustomEventIgnorResult("关闭2G3G缓存", "主界面个人中心");
                }
                // Same pattern as autoplay, stored under "allowCache3G".
                sp.edit().putBoolean("allowCache3G", cachewlanCheckBox.isChecked()).commit();
            }
        });
        ((RelativeLayout)cachewlanCheckBox.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cachewlanCheckBox.performClick();
            }
        });
        pushCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Util.showTips(R.string.mycenter_setting_success);
                // Saves the new value first, then opens or closes the push service to match it.
                sp.edit().putBoolean("video_notifi", pushCheckBox.isChecked()).commit();
                if (pushCheckBox.isChecked()) {
                    tracker.trackCustomEventIgnorResult("开启通知", "主界面个人中心");
                    PushService.open();
                } else {
                    tracker.trackCustomEventIgnorResult("关闭通知", "主界面个人中心");
                    PushService.close();
                }
            }
        });
        ((RelativeLayout)pushCheckBox.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pushCheckBox.performClick();
            }
        });
    }
}
