/*
 * Drives the small-screen "more" panel. The constructor builds a MoreView, links the two, and
 * registers this object on the player event bus. Bus events then show or hide the panel, refresh
 * the lock-play button and close the panel on release or on a screen-mode change. User actions
 * from the view turn into bus requests, and the report action goes through a confirm dialog.
 * Registration lasts until the player-destroy event unregisters it.
 */
package com.youku.player2.plugin.playersmallmore;

import android.app.Activity;
import android.view.View;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.widget.YoukuPlayerTipDialog;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.apiservice.UserHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class MorePresenter extends AbsPlugin implements MoreContract.Presenter{

    private MoreContract.View moreView;
    private Player mPlayer;
    private Activity mActivity;

    public MorePresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The player and activity are cached once at construction and are not refreshed later.
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();
        moreView = new MoreView(mContext, mPlayerContext.getLayerManager(), mLayerId);
        moreView.setPresenter(this);
        // Registration must happen here so that the annotated handlers below receive events.
        // onDestroy undoes it.
        mPlayerContext.getEventBus().register(this);
        this.mAttachToParent = true;
    }
    
    
    @Override
    public Player getPlayer() {
        return this.mPlayer;
    }

    @Override
    public PlayerContext getPlayerContext() {
        return this.mPlayerContext;
    }


    @Subscribe(eventType = "kubus://function/notification/func_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void hide(Event data) {
        this.moreView.hide();
    }

    @Subscribe(eventType = "kubus://function/notification/func_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event data) {
        this.moreView.show();
    }
    
    /**
     * Kept as a field so the two button listeners, which are created inside the constructor call,
     * can dismiss the dialog that call returns.
     */
    YoukuPlayerTipDialog tipDialog;
    public void doClickReportBtn() {
        tipDialog = new YoukuPlayerTipDialog("\u60a8\u786e\u5b9a\u8981\u4e3e\u62a5\u5f53\u524d\u89c6\u9891\u5417\uff1f",
                "\u53bb\u4e3e\u62a5", "\u53d6\u6d88",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm path closes the dialog and the panel before asking the host
                        // to open the report page.
                        tipDialog.dismissAllowingStateLoss();
                        moreView.hide();
                      mPlayerContext.getEventBus().post(new Event("kubus://detail/request/request_show_detail_report_page"));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreView.hide();
                        tipDialog.dismissAllowingStateLoss();
                    }
                });
        tipDialog.showDialog(mActivity);
    }


    @Override
    public void changeAudioMode() {
        // The request is posted first and the panel is then closed. The new lock state comes back
        // through the response event handled in updateLockPlayBtnState(Event).
        mPlayerContext.getEventBus().post(new Event("kubus://audio/request/change"));
        moreView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event) {
    	// Guards against a release event arriving while the view reference is null.
    	if(this.moreView != null){
    		this.moreView.hide();
    	}
    }
    

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
    	mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "request_more_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void showSlideBar(Event event) {
        // Acts only in small-screen mode; in any other mode the request is ignored. The sticky
        // post keeps the visible=true notification, so subscribers that register later still
        // receive it.
        if (ModeManager.isSmallScreen(getPlayerContext())) {
        	Event ctrlEvent = new Event("kubus://function/notification/func_show_visible_changed");
        	HashMap<String, Object> event_data = new HashMap<>();
        	event_data.put("visible", true);
        	ctrlEvent.data = event_data;
			mPlayerContext.getEventBus().postSticky(ctrlEvent );
			moreView.show();
		} 
    }

	@Override
	public void onHide() {
		// Fired when a touch outside the panel closes it, so the player controls come back.
		mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
	}
	
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer value = (Integer) event.data;
        // A null payload is ignored. Values 1 and 2 close the panel and every other value leaves
        // it as it is.
        if(value != null){
        	switch (value) {
			case 1:
			case 2:
				moreView.hide();
				break;
				default:
					break;
			}
        }
    }

    @Override
    public boolean isLockPlaying() {
        // Reads the last sticky response rather than querying state. No event yet means false, and
        // a present event's data must be a Boolean.
        Event lockPlayEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return lockPlayEvent != null && (Boolean) lockPlayEvent.data;
    }

    @Override
    public boolean shouldShowReport() {
        return true;
    }

    @Subscribe(eventType = "kubus://audio/request/response_lock_play_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void updateLockPlayBtnState(Event event) {
		updateLockPlayBtnState();
    }

    /**
     * Does nothing before inflation, since the button does not exist yet. Unplayable or RTMP video
     * hides the button. Otherwise it is shown, selected from the sticky lock state, and disabled
     * in DLNA mode. For example, lock state true under DLNA calls updateLockPlayBtn(true, false).
     */
    public void updateLockPlayBtnState() {
        if(!moreView.isInflated()){
        	return;
        }
        if (!PlayerSupport.isPlayable(getPlayer().getVideoInfo()) || getPlayer().getVideoInfo().isRTMP()) {
			moreView.setLockPlayBtnGone();
        }else{
        	moreView.setLockPlayBtnVisible();
        	boolean isLockPlaying = isLockPlaying();
            boolean enable = !ModeManager.isDlna(getPlayerContext());
            moreView.updateLockPlayBtn(isLockPlaying, enable);
        }
    }

	@Override
	public void trackExposure(String spmNode, String videoId) {
        // Logs only when the player has video info. Null vid, uid or showid become empty strings
        // so the map holds no nulls. The second parameter is passed as the event's argument, not
        // as the vid.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("spm", spmNode);
            map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            map.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            map.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, videoId, "", "", map);
        }
	}
}
