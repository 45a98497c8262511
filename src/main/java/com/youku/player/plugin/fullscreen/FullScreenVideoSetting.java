/*
 * Binds and drives a full-screen player settings panel: orientation lock, play mode and skip
 * toggles, display size, and playback quality. Each of the three setup methods looks up its
 * widgets in containerView, initialises them from SharedPreferences or Profile, and routes clicks
 * to the shared FullScreenClickOperate listener. The later setters use the same widget fields, so
 * videoQualitySetting must run before the quality setters and changeVideoQuality. Likewise
 * videoPlayRuleSetting must run before changeLoop or setOrientationLocked, or those fields are
 * still null. Orientation changes go through the Activity and are reported to the tracker service.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.UIUtils;

public class FullScreenVideoSetting {

	private Activity context = null;
	private View containerView = null;
	private FullScreenClickOperate listener = null;
	CheckBox orientationLock;
	/**
	 * Mirrors the lock checkbox and is written only by its change listener.
	 */
	boolean orientLock = false;
	private CheckBox cb_skip;
	private RadioButton rdo_50, rdo_75, rdo_100, rdo_loop;
	private RadioButton rdo_fullscreen, rdo_alwaysHookup, rdo_noHookup;
	TextView videoQuality;
	CheckedTextView rdo_1080p;
	CheckedTextView rdo_super;
	CheckedTextView rdo_high;
	CheckedTextView rdo_standard;
	RadioButton default_1080p;
	RadioButton default_super;
	RadioButton default_high;
	RadioButton default_standard;
	private SharedPreferences sp;
	private MediaPlayerDelegate mediaPlayerDelegate;

	public FullScreenVideoSetting(Activity context, View containerView, FullScreenClickOperate clickOperate, SharedPreferences sp,
			MediaPlayerDelegate mMediaPlayerDelegate) {
		this.context = context;
		this.containerView = containerView;
		this.sp = sp;
		this.listener = clickOperate;
		this.mediaPlayerDelegate = mMediaPlayerDelegate;
	}

	void videoPlayRuleSetting() {
		videoQuality = (TextView) containerView.findViewById(R.id.video_quality);
		// The label starts at the standard-quality text; the setRdo methods overwrite it whenever
		// a quality is applied.
		videoQuality.setText("标清");
		orientationLock = (CheckBox) containerView.findViewById(R.id.orientation_lock);
		// Each toggle saves the new state under "video_lock" with a synchronous commit before
		// changing orientation, so the stored flag matches the box even when setOrientUnlock
		// returns early.
		orientationLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				orientLock = isChecked;
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("video_lock", isChecked);
				editor.commit();
				if (isChecked) {
					setOrientLocked();
				} else {
					setOrientUnlock();
				}
			}
		});
		rdo_alwaysHookup = (RadioButton) containerView.findViewById(R.id.rdo_alwaysHookup);
		rdo_noHookup = (RadioButton) containerView.findViewById(R.id.rdo_noHookup);
		rdo_loop = (RadioButton) containerView.findViewById(R.id.rdo_loop);
		cb_skip = (CheckBox) containerView.findViewById(R.id.cb_skip);
		changeRadioPadding(orientationLock, rdo_alwaysHookup, rdo_noHookup, rdo_loop, cb_skip);
		cb_skip.setChecked(Profile.isSkipHeadAndTail());
		// changeLoop checks at most one radio: mode 1, 2 or 3 selects rdo_alwaysHookup,
		// rdo_noHookup or rdo_loop, and any other value leaves all three unchecked.
		int playMode = Profile.getPlayMode(context);
		changeLoop(playMode);
		rdo_alwaysHookup.setOnClickListener(listener);
		rdo_noHookup.setOnClickListener(listener);
		rdo_loop.setOnClickListener(listener);
		cb_skip.setOnClickListener(listener);
	}

	void videoSizeChangeSetting() {
		rdo_50 = (RadioButton) containerView.findViewById(R.id.rdo_50);
		rdo_75 = (RadioButton) containerView.findViewById(R.id.rdo_75);
		rdo_100 = (RadioButton) containerView.findViewById(R.id.rdo_100);
		rdo_fullscreen = (RadioButton) containerView.findViewById(R.id.rdo_fullscreen);
		changeRadioPadding(rdo_50, rdo_75, rdo_100, rdo_fullscreen);
		rdo_50.setOnClickListener(listener);
		rdo_75.setOnClickListener(listener);
		rdo_100.setOnClickListener(listener);
		rdo_fullscreen.setOnClickListener(listener);

		// The stored size defaults to 100 when absent. Both 0 and -1 select rdo_fullscreen, while
		// 50, 75 and 100 select their own radio; for example 75 checks only rdo_75. Any other
		// value leaves all four unchecked.
		int size = sp.getInt("video_size", 100);
		if (size == 0) {
			rdo_fullscreen.setChecked(true);
		} else {
			rdo_50.setChecked(size == 50 ? true : false);
			rdo_75.setChecked(size == 75 ? true : false);
			rdo_100.setChecked(size == 100 ? true : false);
			rdo_fullscreen.setChecked(size == -1 ? true : false);
		}
	}

	void changeRadioPadding(View... views) {
		// On API 17 and above, each view gets a left padding of 10 pixels and zero on the other
		// sides, replacing any padding set in the layout.
		if (Build.VERSION.SDK_INT >= 17) {
			for (View view : views) {
				view.setPadding(10, 0, 0, 0);
			}
		}
	}

	void videoQualitySetting() {
		rdo_1080p = (CheckedTextView) containerView.findViewById(R.id.rdo_1080p);
		rdo_super = (CheckedTextView) containerView.findViewById(R.id.rdo_super);
		rdo_high = (CheckedTextView) containerView.findViewById(R.id.rdo_high);
		rdo_standard = (CheckedTextView) containerView.findViewById(R.id.rdo_standard);
		default_1080p = (RadioButton) containerView.findViewById(R.id.default_1080p);
		default_super = (RadioButton) containerView.findViewById(R.id.default_super);
		default_high = (RadioButton) containerView.findViewById(R.id.default_high);
		default_standard = (RadioButton) containerView.findViewById(R.id.default_standard);
		// The CheckedTextViews show the quality now in use, while the RadioButtons choose the
		// stored default.
		changeRadioPadding(rdo_1080p, rdo_super, rdo_high, rdo_standard, default_1080p, default_super, default_high, default_standard);
		default_1080p.setOnClickListener(listener);
		default_high.setOnClickListener(listener);
		default_standard.setOnClickListener(listener);
		// Without HD2 support, the super option is disabled and hidden in both lists and gets no
		// click listener. The isEnabled cascades below and in changeVideoQuality then skip past
		// it.
		if (!MediaPlayerProxy.isHD2Supported()) {
			default_super.setEnabled(false);
			default_super.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
			default_super.setVisibility(View.GONE);
			rdo_super.setVisibility(View.GONE);
		} else {
			default_super.setOnClickListener(listener);
		}
		// The stored code picks a starting point and falls to the next enabled default radio: 4
		// starts at 1080p, 0 at super and 1 at high. For example, code 0 with super disabled and
		// high enabled checks default_high. Any other code checks standard.
		if (Profile.getVideoQuality(context) == 4) {
						if (default_1080p.isEnabled()) {
				default_1080p.setChecked(true);
			} else if (default_super.isEnabled()) {
				default_super.setChecked(true);
			} else if (default_high.isEnabled()) {
				default_high.setChecked(true);
			} else {
				default_standard.setChecked(true);
			}
		} else if (Profile.getVideoQuality(context) == 0) {
			if (default_super.isEnabled()) {
				default_super.setChecked(true);
			} else if (default_high.isEnabled()) {
				default_high.setChecked(true);
			} else {
				default_standard.setChecked(true);
			}
		} else if (Profile.getVideoQuality(context) == 1) {
			if (default_high.isEnabled()) {
				default_high.setChecked(true);
			} else {
				default_standard.setChecked(true);
				// Only this fallback also moves the checked state in the displayed list from high
				// to standard; the selection icon is not changed here.
				rdo_high.setChecked(false);
				rdo_standard.setChecked(true);
			}
		} else {
			default_standard.setChecked(true);
		}
	}

	/**
	 * Locks to the landscape side the display shows now: rotation 90 maps to landscape, and any
	 * other rotation, 0 included, maps to reverse landscape. Before Gingerbread, only plain
	 * landscape is requested.
	 */
	public void setOrientLocked() {
		if (UIUtils.hasGingerbread()) {
			Display display = context.getWindowManager().getDefaultDisplay();
			if (display.getRotation() == Surface.ROTATION_90) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		} else {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("播放锁屏开启", "播放页");
	}

	private void setOrientUnlock() {
		// With no video info, the orientation is left as it is and no unlock event is tracked.
		if(this.mediaPlayerDelegate.videoInfo==null) return;
		if("local".equals(this.mediaPlayerDelegate.videoInfo.playType)) return;// local videos keep their current orientation
		// Tablets follow the sensor between the two landscape sides only; other devices follow the
		// sensor in every orientation.
		if (UIUtils.isTablet(context)) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("播放锁屏关闭", "播放页");
	}

	void changeLoop(int playMode) {
		rdo_alwaysHookup.setChecked(playMode == 1);
		rdo_noHookup.setChecked(playMode == 2);
		rdo_loop.setChecked(playMode == 3);
	}

	/**
	 * Unlike the other enable setters, this one also shows or hides both 1080p views, so a
	 * disabled 1080p option leaves the panel entirely.
	 */
	void set1080pEnable(boolean enable) {
		if (enable) {
			default_1080p.setEnabled(true);
			default_1080p.setVisibility(View.VISIBLE);
			default_1080p.setTextColor(context.getResources().getColor(R.color.white));
            rdo_1080p.setVisibility(View.VISIBLE);
		} else {
			default_1080p.setEnabled(false);
			default_1080p.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
			default_1080p.setVisibility(View.GONE);
            rdo_1080p.setVisibility(View.GONE);
		}
	}

	/**
	 * These setters change only the enabled state and text colour. The enabled flag is what
	 * videoQualitySetting and changeVideoQuality test when picking a fallback, so calling them
	 * first changes which option gets selected.
	 */
	void setSuperEnable(boolean enable) {
		if (enable) {
			default_super.setEnabled(true);
			default_super.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_super.setEnabled(false);
			default_super.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	void setHighEnable(boolean enable) {
		if (enable) {
			default_high.setEnabled(true);
			default_high.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_high.setEnabled(false);
			default_high.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	void setStdEnable(boolean enable) {
		if (enable) {
			default_standard.setEnabled(true);
			default_standard.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_standard.setEnabled(false);
			default_standard.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	/**
	 * Shows a quality in the displayed list, falling to the next lower enabled option: 3 starts at
	 * 1080p, 0 at super, 1 at high, and 2 goes straight to standard. For example, 3 with 1080p and
	 * super disabled but high enabled shows high. Only 2 also checks the default standard radio,
	 * and an unknown code changes nothing.
	 */
	public void changeVideoQuality(int quality) {
		if (quality == 0) {
			if (default_super.isEnabled()) {
				setRdoSuper();
			} else if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		} else if (quality == 1) {
			if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		} else if (quality == 2) {
			setRdoStandard();
			default_standard.setChecked(true);
		} else if (quality == 3) {
			if (default_1080p.isEnabled()) {
				setRdo1080p();
			} else if (default_super.isEnabled()) {
				setRdoSuper();
			} else if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		}

	}

	/**
	 * Each setRdo method updates the label, unchecks the other three list entries and marks the
	 * chosen one through setLeftDrawable. All except the 1080p one also log a selection event.
	 */
	private void setRdoStandard() {
		videoQuality.setText("标清");
		rdo_1080p.setChecked(false);
		rdo_super.setChecked(false);
		rdo_high.setChecked(false);
		setLeftDrawable(rdo_standard);
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("标清选择", "播放页");
	}

	private void setRdoHigh() {
		videoQuality.setText("高清");
		rdo_1080p.setChecked(false);
		rdo_super.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_high);
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("高清选择", "播放页");
	}

	private void setRdoSuper() {
		videoQuality.setText("超清");
		rdo_1080p.setChecked(false);
		rdo_high.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_super);
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("超清选择", "播放页");
	}
	
	private void setRdo1080p() {
		videoQuality.setText("1080p");
		rdo_super.setChecked(false);
		rdo_high.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_1080p);
	}

	/**
	 * Passing null for all four sides removes the selection icon from every list entry.
	 */
	private void setAllNoneImg() {
		rdo_1080p.setCompoundDrawables(null, null, null, null);
		rdo_super.setCompoundDrawables(null, null, null, null);
		rdo_high.setCompoundDrawables(null, null, null, null);
		rdo_standard.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Clearing every icon first leaves exactly one entry showing the selected icon, drawn at its
	 * intrinsic size.
	 */
	private void setLeftDrawable(CheckedTextView ctv) {
		setAllNoneImg();
		ctv.setChecked(true);
		ctv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.play_site_icon_selected), null, null, null);
	}

	/**
	 * If the box was unchecked, this fires its change listener, which saves "video_lock" and locks
	 * the orientation. If the box is already checked, nothing happens.
	 */
	public void setOrientationLocked() {
		orientationLock.setChecked(true);
	}
	
}
