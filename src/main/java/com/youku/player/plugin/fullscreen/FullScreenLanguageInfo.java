/*
 * Builds the language picker in the fullscreen player's settings panel from the current video's
 * language list, and switches the playback language when a button in it is checked. initLanData
 * shows or hides the language holder, tab and separator views on pluginFullScreenPlay, rebuilds
 * lanRadioGroup with one button per usable language, and wires each button. A checked button saves
 * the choice to SharedPreferences and Profile.langCode, sets the change flags on the player and
 * delegate, and replays the same vid from its current progress without ads. It then calls
 * initLanData again so the picker is rebuilt. lanTabSelected brings the language tab to the front
 * of the panel.
 */
package com.youku.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youku.pad.R;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.util.ArrayList;

public class FullScreenLanguageInfo {

	PluginFullScreenPlay pluginFullScreenPlay;
	MediaPlayerDelegate mMediaPlayerDelegate;
	SharedPreferences sp;
	ArrayList<Language> languages;
	LayoutInflater mLayoutInflater ;

	public FullScreenLanguageInfo(PluginFullScreenPlay pluginFullScreenPlay,MediaPlayerDelegate mMediaPlayerDelegate,SharedPreferences sp,LayoutInflater mLayoutInflater) {
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.sp = sp;
		this.mLayoutInflater = mLayoutInflater;
	}
	
	/** 赋值语言信息 **/
	protected void initLanData() {
		if (mMediaPlayerDelegate.videoInfo.getPlayType() != "local") {// 判断是否为本地视频
			// The list is read from videoInfo on every call, including the one after each
			// switch, so the buttons follow the current video.
			languages = mMediaPlayerDelegate.videoInfo.getLanguage();
			if (languages != null && languages.size() > 0) {

				// Set as soon as the list has any entry, even if every entry is later skipped by
				// the lang/vid filter below.
				pluginFullScreenPlay.hasMultiLan = true;
				
				pluginFullScreenPlay.videoLanHolder.setVisibility(View.VISIBLE);
				pluginFullScreenPlay.lanTabSelector.setVisibility(View.VISIBLE);
				pluginFullScreenPlay.lanTabSplite.setVisibility(View.VISIBLE);
				
				// Detaches the group listener before the rebuild, because adding a button that is
				// already checked makes RadioGroup report a checked change.
				pluginFullScreenPlay.lanRadioGroup.setOnCheckedChangeListener(null);
				// Clears the old buttons so repeated calls, one after each switch, do not stack
				// duplicates.
				pluginFullScreenPlay.lanRadioGroup.removeAllViews();
				
				for (final Language lan : languages) {
					// The header label follows the entry marked isDisplay. If several are marked,
					// the last one wins; if none is, the label keeps its old text. Entries skipped
					// by the filter below still count here.
					if (lan.isDisplay) {
						pluginFullScreenPlay.videolan.setText(lan.lang);
					}
					// Inflated with no parent; the layout params are supplied when the view is
					// added to the group.
					View v = mLayoutInflater.inflate(R.layout.radiobutton_lan2, null);
					RadioButton radioBtn = (RadioButton) v.findViewById(R.id.rd_lan);
					// Entries with a blank lang or vid get no button, and the view inflated for
					// them is dropped.
					if (lan.lang != null && lan.lang.trim().length() > 0 && lan.vid != null && lan.vid.trim().length() > 0) {
						radioBtn.setText(lan.lang);// 设置文字
						// The initial check is set before the listener is attached, so showing the
						// current language does not start a switch.
						radioBtn.setChecked(lan.isDisplay);// 设置默认语言
						// RadioGroup keeps its buttons mutually exclusive by id, so each langCode
						// must hash to a different value.
						radioBtn.setId(lan.langCode.hashCode());// 设置ID值
						radioBtn.setTextColor(pluginFullScreenPlay.getResources().getColor(android.R.color.white));// 设置字体的颜色
						radioBtn.setPadding(35, 0, 0, 0);// 设置文字的距离左边的距离
						RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
						// Each button gets weight 1, so the buttons share the row equally.
						param.weight = 1;
						pluginFullScreenPlay.lanRadioGroup.addView(v, param);

						radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {// 切换语言
									if (FullScreenLanguageInfo.this.languages != null) {
										for (Language lan : FullScreenLanguageInfo.this.languages) {
											// Resolves the language from the button's label, so
											// two entries with the same lang both resolve to the
											// first one in the list.
											if (buttonView.getText().toString()
													.equals(lan.lang)) {
												sp.edit().putString("language", lan.lang).commit();// 缓存中存入语言值
												Profile.langCode = lan.langCode;// 标记语言值
												pluginFullScreenPlay.videolan.setText(lan.lang);// 界面上显示语言
												// 设置首次播放标记为false
												pluginFullScreenPlay.firstLoaded = false;
												FullScreenLanguageInfo.this.mMediaPlayerDelegate.isChangeLan = true;
												// FullScreenLoading.showLoading reads this flag to
												// hide its tip and title text during the reload.
												pluginFullScreenPlay.changeVideoQualityOrLan = true;
												// Restarts the same vid at the position reached so
												// far, skipping ads.
												FullScreenLanguageInfo.this.mMediaPlayerDelegate
														.playVideoWithOutAdv(mMediaPlayerDelegate.videoInfo.getVid(), FullScreenLanguageInfo.this.mMediaPlayerDelegate.videoInfo.getProgress());
												
												// Closes the settings panel once a switch has
												// started; break stops at the first match.
												pluginFullScreenPlay.playSettingView.setVisibility(View.GONE);
												break;
											}
										}
									}
									// 更新语言信息
									FullScreenLanguageInfo.this.initLanData();// 切换语言
								}
							}
						});

					}
				}
			}else {
				// A null or empty list hides the three language views.
				pluginFullScreenPlay.videoLanHolder.setVisibility(View.GONE);
				pluginFullScreenPlay.lanTabSelector.setVisibility(View.GONE);
				pluginFullScreenPlay.lanTabSplite.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only the language tab stays visible. The bottom indicators are made INVISIBLE rather than
	 * GONE, so they keep their space and the row does not shift.
	 */
	protected void lanTabSelected(){
		pluginFullScreenPlay.picTab.setVisibility(View.GONE);
		pluginFullScreenPlay.playTab.setVisibility(View.GONE);
		pluginFullScreenPlay.lanTab.setVisibility(View.VISIBLE);
		
		pluginFullScreenPlay.picBottom.setVisibility(View.INVISIBLE);
		pluginFullScreenPlay.playBottom.setVisibility(View.INVISIBLE);
		pluginFullScreenPlay.lanBottom.setVisibility(View.VISIBLE);
	}
}
