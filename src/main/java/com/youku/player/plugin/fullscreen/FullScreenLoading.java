/*
 * Drives the fullscreen buffering overlay: a container with a title label, a tip line and a
 * SeekBar used as an endless progress animation. initSeekLoading must run first, because it looks
 * up every view that the other methods use. showLoading reveals the overlay, chooses the texts and
 * background from pluginFullScreenPlay's firstLoaded and changeVideoQualityOrLan flags, and starts
 * a Handler loop that advances the bar every 100 ms. hideLoading ends the loop and hides the
 * overlay through the same Handler.
 */
package com.youku.player.plugin.fullscreen;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.activity.NewDetailActivity;

public class FullScreenLoading{

	private TextView loadingTipView;
	private SeekBar playLoadingBar;
	/**
	 * Bar position for the animation; it cycles through 1 to 95.
	 */
	private int seekcount = 0;
	public static final int SHOW_LOADING = 1111;
	public static final int HIDE_LOADING = 1112;
	
	TextView playNameTextView;
	String text;
	View containerView;
	View seekLoadingContainerView;
	View seekBackground;
	
	PluginFullScreenPlay pluginFullScreenPlay;
	
	public FullScreenLoading(View containerView,String text,PluginFullScreenPlay pluginFullScreenPlay) {
		this.containerView = containerView;
		this.text = text;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
	}
	
	//添加缓冲相关控件
	void initSeekLoading(){
		//3g提示文字
		loadingTipView = (TextView) containerView.findViewById(R.id.loading_tips);
		playNameTextView = (TextView) containerView.findViewById(R.id.detail_play_load_name);
		seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
		
		seekLoadingContainerView.setBackgroundDrawable(null);
		playLoadingBar = (SeekBar) containerView.findViewById(R.id.loading_seekbar);
		if(playLoadingBar !=null){
			playLoadingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if(!fromUser)
						seekBar.setProgress(progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
			});			
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, and
	 * each message is then run through runOnUiThread.
	 */
	private Handler seekHandler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			pluginFullScreenPlay.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {	
					// pluginFullScreenPlay.context must be a NewDetailActivity. While its onPause
					// flag is set, every queued message is dropped, which stops the loop and also
					// cancels any pending hide.
					if(((NewDetailActivity)pluginFullScreenPlay.context).onPause){
						seekHandler.removeCallbacksAndMessages(null);
						return;
					}else{
						if(msg.what == SHOW_LOADING){
							// Example: at 95 the count resets to 0 and then increments to 1, so
							// one sweep is 95 ticks of 100 ms, about 9.5 s.
							if(seekcount>=95){seekcount=0;}
							seekcount++;
							// Removing queued SHOW_LOADING before re-posting keeps a single loop
							// running, even when showLoading is called repeatedly.
							seekHandler.removeMessages(SHOW_LOADING);
							seekHandler.sendEmptyMessageDelayed(SHOW_LOADING, 100);
							playLoadingBar.setProgress(seekcount);
						}else{
							// HIDE_LOADING clears all queued messages, including the next
							// SHOW_LOADING tick, so the bar stops.
							seekLoadingContainerView.setVisibility(View.GONE);
							seekHandler.removeCallbacksAndMessages(null);
						}
					}
				}
			});
		}
	};

	//显示缓冲进度条
	public void showLoading(boolean isLocal) {
		// The counter resets only when the overlay was hidden; a call while it is already showing
		// keeps the bar where it is.
		if(seekLoadingContainerView != null && seekLoadingContainerView.getVisibility() == View.GONE){
			seekLoadingContainerView.setVisibility(View.VISIBLE);
			seekcount = 0;
		}
		
		playNameTextView.setText(text);
		
		// After the first load or a quality or language switch, only the bar shows. Otherwise a
		// black background is used for local files and the bg_play image for others, with the tip
		// and title shown.
		if(pluginFullScreenPlay.firstLoaded || pluginFullScreenPlay.changeVideoQualityOrLan){
			loadingTipView.setVisibility(View.GONE);
			playNameTextView.setVisibility(View.GONE);
		}else{
			if(isLocal){
				seekLoadingContainerView.setBackgroundColor(Color.BLACK);
			} else {
				seekLoadingContainerView.setBackgroundResource(R.drawable.bg_play);
			}
			loadingTipView.setVisibility(View.VISIBLE);
			
			playNameTextView.setVisibility(View.VISIBLE);
		}
		seekHandler.sendEmptyMessage(SHOW_LOADING);
	}
	
	public void hideLoading() {
			// The overlay disappears 100 ms later, when the handler processes HIDE_LOADING.
			seekHandler.sendEmptyMessageDelayed(HIDE_LOADING,100);
	}

	/**
	 * Has an effect only after initSeekLoading has found the tip view.
	 */
	public void set3GTips() {
		if(loadingTipView != null){
			loadingTipView.setText(containerView.getResources().getString(
					R.string.detail_3g_tips));
		}
	}
}
