/*
 * Lists the preferred cache languages as one radio row per entry of
 * MyCenterSettingsActivity.ALL_LANGAUGE and stores the chosen index under "cachepreferlanguage".
 * onCreateView gets the tracker and preferences, logs an orientation event after a rebuild, and
 * finds the container; onResume then calls initView, which rebuilds every row from scratch so the
 * checked row matches the stored value. Each row's button carries its index as a tag, and its
 * click handler walks all rows, checking the matching one and unchecking the rest, so only one
 * stays selected without a RadioGroup.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.util.Logger;
import com.youku.util.Util;

/**
 * 设置的语言选择页面
 * 
 */
public class MyCenterSettingsFragmentLanguage extends YoukuFragment {
    public static final String TAG = "MyCenterSettingsFragmentLanguage";
    private SharedPreferences sp;
    private ITracker tracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marker entry so a rebuilt view sees a non-null bundle and logs the rotation.
        outState.putString("rotate", "rotate");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tracker = YoukuService.getService(ITracker.class);
        // Landscape at rebuild time logs one orientation event; anything else logs the other.
        if (savedInstanceState != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                tracker.trackCustomEventIgnorResult("设置页竖屏切换横屏", "主界面个人中心");
            else
                tracker.trackCustomEventIgnorResult("设置页横屏切换竖屏", "主界面个人中心");
            
        }
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v = inflater.inflate(R.layout.fragment_mycentersettings_language, container, false);
        findViewsById(v);
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Holds one inflated item per language; child order equals array order, which the click
     * handler relies on.
     */
    private LinearLayout languageSuggestions;
    
    private void findViewsById(View view) {
        languageSuggestions = (LinearLayout)view.findViewById(R.id.language_suggestion);
    }
    
    private void initView() {
        // Removing old rows first stops rows piling up across repeated resumes.
        languageSuggestions.removeAllViews();
        final int languageindex = sp.getInt("cachepreferlanguage", 0);
        for (int i = 0; i < MyCenterSettingsActivity.ALL_LANGAUGE.length; i++) {
            // Rows are built only while an activity is attached, since inflation needs its
            // context.
            if (getActivity() != null) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycentersettings_language_item, null);
                TextView text = (TextView) v.findViewById(R.id.text);
                text.setText(MyCenterSettingsActivity.ALL_LANGAUGE[i].desc);
                final RadioButton checkbox = (RadioButton) v.findViewById(R.id.checkbox);
                // The index tag lets the handler compare the tapped row with each child position.
                checkbox.setTag(Integer.valueOf(i));
                checkbox.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Util.showTips(R.string.mycenter_setting_success);
                        // Example: with three languages and index 2 tapped, child 2 is checked and
                        // 2 is saved, while children 0 and 1 are unchecked.
                        for (int j = 0; j < languageSuggestions.getChildCount(); j++) {
                            if (((Integer)checkbox.getTag()).intValue() == j) {
                                Logger.d(TAG, "language: " + MyCenterSettingsActivity.ALL_LANGAUGE[((Integer)checkbox.getTag()).intValue()].desc);
                                tracker.trackCustomEventIgnorResult("缓存优先" + MyCenterSettingsActivity.ALL_LANGAUGE[((Integer)checkbox.getTag()).intValue()].desc, "主界面个人中心");
                                sp.edit().putInt("cachepreferlanguage", ((Integer)checkbox.getTag())).commit();
                                ((RadioButton)languageSuggestions.getChildAt(j).findViewById(R.id.checkbox)).setChecked(true);
                            }
                            else {
                                ((RadioButton)languageSuggestions.getChildAt(j).findViewById(R.id.checkbox)).setChecked(false);
                            }
                        }
                    }
                });
                
                ((RelativeLayout)checkbox.getParent()).setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Row taps go through the button so both paths run the same handler.
                        checkbox.performClick();
                    }
                });
                
                // Initial state comes from preferences; a stored index outside the array leaves no
                // row checked.
                if (i == languageindex) {
                    checkbox.setChecked(true);
                }
                else {
                    checkbox.setChecked(false);
                }
                
                languageSuggestions.addView(v);
            }
        }
    }
}
