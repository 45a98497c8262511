/*
 * Connects the player's event bus to the VR overlay and the gyroscope controller for panoramic
 * videos. Start events register the controller's update loop and show the overlay; release,
 * completion and destroy stop it and hide the overlay, and destroy also quits the reader thread.
 * The "vr_check" preference picks binocular mode, and the radar is hidden when it is set. The
 * preference is cleared on construction and on destroy. The view calls back into
 * recenterPerspective, panGuesture and onSingleTapConfirmed, which forward to the controller or
 * post a tap event.
 */
package com.youku.player2.plugin.vr;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.util.PreferenceUtil;

public class VrPlugin extends AbsPlugin implements BasePresenter<VrView>,OnInflateListener {

	private VrView vrView;
	private VrGyroscopeController mGyroController;
	
	public VrPlugin(PlayerContext context, PluginConfig config) {
		super(context, config);
		vrView = new VrView(context.getActivity(), context.getLayerManager(), mLayerId);
		vrView.setPresenter(this);
		vrView.setOnInflateListener(this);
		
		mAttachToParent = true;
		// The controller is built here, so its reader thread starts as soon as the plugin exists,
		// whatever the video.
		mGyroController = new VrGyroscopeController(this.getPlayerContext());
		vrView.setmGyroController(mGyroController);
		
		// Registering makes the @Subscribe methods below receive bus events.
		getPlayerContext().getEventBus().register(this);
		PreferenceUtil.savePreference("vr_check", false);
	}

	@Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onRealVideoPlay(Event event){
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			mGyroController.registerGyroscopeSensor();
			// Read on every start, so a changed preference takes effect at the next video.
			boolean isBinocular = PreferenceUtil.getPreferenceBoolean("vr_check",false);
			
			getPlayerContext().getPlayer().setBinocularMode(isBinocular);
			if(isBinocular){
				vrView.hideVRRadarView();
			}else{
				vrView.showVRRadarView();
			}
			
			vrView.show();

			// Runs the switch to screen mode 2 through the inflated view's message queue, after
			// this handler returns.
			vrView.getInflatedView().post(new Runnable() {

				@Override
				public void run() {
					ModeManager.changeScreenMode(VrPlugin.this.getPlayerContext(), 2);//此处进入vr模式
				}
			});

		}
	}
	
	@Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onRealVideoStart(Event event){
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			mGyroController.registerGyroscopeSensor();
			vrView.show();
		}
	}
	
	@Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onPlayerPause(Event event){
	}

	
	@Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onPlayerRealease(Event event){
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			mGyroController.unRegisterGyroscopeSensor();
			vrView.hide();
		}
	}
	@Subscribe(eventType = "kubus://player/notification/on_player_completion", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onPlayerCompletion(Event event){
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			mGyroController.unRegisterGyroscopeSensor();
			vrView.hide();
		}
	}
	@Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onPlayerDestroy(Event event){
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			mGyroController.unRegisterGyroscopeSensor();
			vrView.hide();
		}
		// The controller's reader thread runs for every video, so it is quit whatever the video.
		// Quitting the thread ends the update loop for good. Registering afterwards no longer
		// runs it.
		mGyroController.quitGyroscopeReaderThread(true);
		// Cleared so the next plugin starts in non-binocular mode.
		PreferenceUtil.savePreference("vr_check", false);
	}
	
	@Subscribe(eventType = "kubus://vr/response\uff0fresponse_switch_vr_on" ,priority = 1 ,threadMode = ThreadMode.POSTING)
	public void onVrSwitchOn(Event event){
		if(PreferenceUtil.getPreferenceBoolean("vr_check",false)){
			mGyroController.resetVRState();
			vrView.hideVRRadarView();
		}
		
	}
	
	
	@Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",priority = 1,threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		if (getPlayerContext().getPlayer().getVideoInfo().isPanorama()) {
			// The cast expects event.data to be an Integer; mode 0 clears the VR state and the
			// radar, mode 2 shows the radar, and other modes are ignored.
			Integer  modeObject=(Integer) event.data;
			if(modeObject!=null){
				int mode = modeObject;
				switch (mode) {
				case 0:
					mGyroController.resetVRState();
					vrView.hideVRRadarView();
					break;

				case 2:
					vrView.showVRRadarView();
					break;
				}
			}
		}
	}
	
	public void recenterPerspective() {
		// Always animated, so a radar tap eases back to center.
		mGyroController.resetVRMainPerspective(true);
	}
	public void onSingleTapConfirmed() {
		getPlayerContext().getEventBus().post(new Event("kubus://gesture/notification\uff0fon_gesture_single_tap"));
	}
	
	public void panGuesture(int action, float x, float y) {
		mGyroController.panGuesture(action, x, y);
	}
	
	@Override
	public void onInflate() {
		vrView.getInflatedView().post(new Runnable() {

			@Override
			public void run() {
				ModeManager.changeScreenMode(VrPlugin.this.getPlayerContext(), 2);
			}
		});
		
	}

}
