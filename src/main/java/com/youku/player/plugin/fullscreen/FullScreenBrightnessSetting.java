/*
 * Connects the full-screen brightness slider to the activity window's own brightness, leaving the
 * system setting untouched. brightnessSetting reads a saved level from the shared preferences,
 * falls back to the system brightness when none is stored, positions the slider, and listens for
 * user drags that both apply and store the new level. setBrightness turns a 0–255 level into the
 * 0–1 fraction the window expects.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.youku.pad.R;

public class FullScreenBrightnessSetting {
	SharedPreferences sp;
	View containerView;
	Activity context;
	private SeekBar brightnessBar;
	
	FullScreenBrightnessSetting(Activity context,View containerView,SharedPreferences sp){
		this.containerView=containerView;
		this.context=context;
		this.sp=sp;
	}
	

    void brightnessSetting() {
        ContentResolver cr = context.getContentResolver();
        // 0 stands for no saved level, so a stored 0 is treated the same as none.
        int value = sp.getInt("bright", 0);


        if (value == 0) {
            try {
                // Read only to position the slider; the window keeps its current brightness here.
                // If the setting is missing, value stays 0.
                value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            setBrightness(value);
        }
        
        
        brightnessBar = (SeekBar) containerView.findViewById(R.id.seekBar_brightness);

        brightnessBar.setProgress(value);

        /**
         * 针对触屏的亮度监听侦听器实现
         */
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls are skipped, so only user drags are applied and
                // saved.
                if (fromUser) {
                    Integer tmpInt = seekBar.getProgress();
                    setBrightness(tmpInt);

                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("bright", tmpInt);
                    edit.commit();
                }
            }
        });
    }

    private void setBrightness(Integer tmpInt) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Example: 128 gives about 0.50 and is applied; 0 gives 0, fails the range check, and the
        // window keeps its previous brightness.
        Float tmpFloat = (float) tmpInt / 255;
        if (tmpFloat > 0 && tmpFloat <= 1) {
            lp.screenBrightness = tmpFloat;
        }
        context.getWindow().setAttributes(lp);
    }

}
