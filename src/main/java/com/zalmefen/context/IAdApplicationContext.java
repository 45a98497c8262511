/*
 * Declares the contract for an interactive HTML5 ad host that also dispatches events: callers give
 * it a context, a container, ad data and playback times, call load, then drive it through show,
 * hide and lifecycle hooks, while listeners receive the string event types below.
 */
package com.zalmefen.context;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zalmefen.view.MraidView;

import org.json.JSONObject;
import org.openad.constants.IOpenAdContants;
import org.openad.events.IXYDEventDispatcher;

public interface IAdApplicationContext extends IXYDEventDispatcher {

	/**
	 * Listeners must match on these string values, which differ from the constant names in places:
	 * AD_STOPED carries ad_stop.
	 */
	final static String AD_ERROR="ad_error";
	final static String AD_STOPED="ad_stop";
	final static String AD_PREPARED="ad_prepared";
	final static String AD_CLOSE="ad_close";
	final static String VIDEO_PAUSE="video_pause";
	final static String VIDEO_RESUME="video_resume";
	final static String AD_VIEW_MODE_CHANGE="ad_view_mode_change";
	final static String CLOSE_INTERACT_PAGE="close_interact_page";
	final static String SHOW_INTERACT_PAGE="show_interact_page";

	public void setVideoAdPlayheadTime(double playheadTime);

	public void setVideoAdDuration(double videoAdDuration);

	/**
	 * AdApplicationContext builds its renderer here from the context, container and ad data set
	 * earlier, so those setters must run before load.
	 */
	public void load(String ari)throws Exception;

	public void setTimeout(int timeize);

	public int getTimeout();

	public void hide();

	public void show();

	public void onPause();

	public void onStart();

	public void onResume();

	public void setContext(Context context);
	
	public Context getContext();
	
	public void setAdData(JSONObject obj);
	
	public void setWMHtml5AdViewContainer(RelativeLayout container);

	public RelativeLayout getWMHtml5AdViewContainer();

	public MraidView getWebView();
	
	public void setVideoState(IOpenAdContants.VideoState thumbnail);
	
	public IOpenAdContants.VideoState getVideoState();
}
