/*
 * Builds the full-screen volume panel: a vertical seek bar inflated into the volume container and
 * a mute icon, both driving the music stream through AudioManager. Slider moves and icon taps
 * report user activity through FullScreenUserAction, write the stream volume, then refresh the
 * icon through updateVolumnIcon. isMute and currentSound are shared between the tap handler and
 * the icon refresh, which clears the mute flag and records the level whenever the stream is
 * audible. onVolumnUp and onVolumnDown resync the bar and icon from the volume the system already
 * holds, while onMute refreshes only the icon.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.player.ui.widget.VerticalSeekBar;

public class FullScreenAudio {
	View containerView;
	Activity context;
	private ImageView soundIcon;
	private VerticalSeekBar soundBar;
	private AudioManager am;
	private boolean isMute = false;
	/**
	 * Volume to restore on unmute; -1 means no level has been remembered yet.
	 */
	private int currentSound = -1;
	FullScreenUserAction userAction;
	
	 FullScreenAudio(View containerView,Activity context,FullScreenUserAction userAction){
		this.containerView = containerView;
		this.context=context;
		this.userAction=userAction;
		// All wiring happens here, so the mute icon and volume container must already be in
		// containerView when the object is built.
		initSettingRight();
	}
	
	 /**
     * 初始化 设置面板 右边的控件
     */
   public void initSettingRight() {
        // 音量条
    	ViewGroup contain = ((ViewGroup) containerView.findViewById(R.id.volumn_bar_container));
    	if(contain!=null){
            try {
        		// Emptied first so that calling this again does not stack a second inflated bar in
        		// the container.
        		contain.removeAllViews();
			} catch (Exception e) {
			}
    	}

        am = (AudioManager) Youku.context.getSystemService(Context.AUDIO_SERVICE);

        soundIcon = (ImageView) containerView.findViewById(R.id.mute);

        LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.volumbar, null);
        contain.addView(view);
        
        // Looked up through containerView only after addView, since the bar exists only once the
        // volumbar layout is attached.
        soundBar = (VerticalSeekBar) containerView.findViewById(R.id.volumn_bar);
        // The bar's range equals the stream's number of steps, so each progress value maps
        // directly to a volume index.
        soundBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 处理音量
            	userAction.userAction();
                // Flags 0 set the level without showing the system volume UI.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                updateVolumnIcon();
            }
        });

        soundIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //处理 静音 或 开启声音
                userAction.userAction();
                if (!isMute) { // 点击静音 状态
                    isMute = true;
                    // The audible level is saved before zeroing so the next tap can restore it.
                    currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    am.setStreamVolume(
                            AudioManager.STREAM_MUSIC, 0, 0);
                    soundBar.setProgressAndThumb(0);
                } else { // 点击开启状态
                    isMute = false;
                    // Restores the saved level, or with nothing saved falls back to a third of the
                    // maximum by integer division, e.g. a maximum of 15 gives 5.
                    if (currentSound > 0){
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, currentSound, 0);
                        soundBar.setProgressAndThumb(currentSound);
                        currentSound = -1;
                    } else {
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
                        soundBar.setProgressAndThumb(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3);
                    }
                }
                // After a restore, updateVolumnIcon sees a nonzero volume and writes the restored
                // level back into currentSound, replacing the -1 set above.
                updateVolumnIcon();
            }
        });
        
        int soundSize = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        if(soundSize>0){
        	isMute=false;
        } 
        if (isMute) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            soundBar.invalidate();
            soundBar.setProgressAndThumb(0);
        } else {
        	if(soundSize!=0){
        		soundBar.invalidate();
        	}
            // Progress is set to soundSize-1 and then to soundSize; for a silent stream the first
            // call passes -1, and the zero case is set to 0 again just below.
            soundBar.setProgressAndThumb(soundSize-1);
            soundBar.invalidate();
            soundBar.setProgressAndThumb(soundSize);
            if(soundSize==0){
            	soundBar.setProgressAndThumb(0);
            }
        }
        if (!(am.getRingerMode() != AudioManager.RINGER_MODE_SILENT || isMute)) {
            isMute = false;
        }
        updateVolumnIcon();
    }
   
   private void updateVolumnIcon() {
       // The icon follows the live stream volume, not the isMute flag.
       if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
           soundIcon.setImageResource(R.drawable.play_btn_volume_no);
       } else{
    	   // Any audible level ends mute and becomes the level a later unmute will restore.
    	   isMute = false;
           currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
           
           soundIcon.setImageResource(R.drawable.play_btn_volume);
       }
   }

   public void onVolumnUp() {
	   // The system has already changed the volume; this only mirrors the new level on the bar and
	   // icon.
	   int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	   soundBar.setProgressAndThumb(cur);
       updateVolumnIcon();
   }

   public void onVolumnDown() {
	   int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	   soundBar.setProgressAndThumb(cur);
       updateVolumnIcon();
   }

   public void onMute(boolean mute) {
       updateVolumnIcon();
   }

}
