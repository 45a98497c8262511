/*
 * Hosts one interactive HTML5 ad: it stores the context, container and ad data, builds an
 * InteractAdRenderer on load, and forwards playback times, show, hide and lifecycle calls to that
 * renderer. Renderer events return through rendererEventHandler, which turns them into XYDEvents
 * dispatched to this object's listeners or into calls on the player callback. The dispatched pause
 * and resume events let the host player follow the interactive page. The setters must run before
 * load, because load reads their values when constructing the renderer.
 */
package com.zalmefen.renderers.mraid;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.lorravio.view.PluginVideoAd;
import com.zalmefen.ad.interfaces.IAdDataVO;
import com.zalmefen.context.IAdApplicationContext;
import com.zalmefen.data.AdDataVO;
import com.zalmefen.view.MraidView;
import com.youku.lorravio.base.util.AdLog;

import org.json.JSONObject;
import org.openad.constants.IOpenAdContants;
import org.openad.events.IXYDEventDispatcher;
import org.openad.events.XYDEvent;
import org.openad.events.XYDEventDispatcher;

public class AdApplicationContext extends XYDEventDispatcher implements IAdApplicationContext, IXYDEventDispatcher {

	private IAdDataVO adData;
	private RelativeLayout container;
	public InteractAdRenderer interactRenderer;
	private Context mContext;
	private IOpenAdContants.VideoState videoState = IOpenAdContants.VideoState.IDLE;
	private int mTimeout = 5;
	/**
	 * Set by show and hide and read only for the log line in onShow.
	 */
	private IOpenAdContants.ViewMode viewMode = null;

	private PluginVideoAd.IInteractiveAdCallback callback;

	public AdApplicationContext(PluginVideoAd.IInteractiveAdCallback callback) {
		this.callback = callback;
	}

	@Override
	public void load(String ari) {
		// adData must be set first, because the renderer constructor reads its duration, and
		// container too, because the renderer's load adds the web view to it.
		interactRenderer = new InteractAdRenderer(mContext, container, adData, this, rendererEventHandler);
		interactRenderer.setDefaultAd(ari);
		interactRenderer.load();
	}

	@Override
	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	@Override
	public int getTimeout() {
		return this.mTimeout;
	}

	@Override
	public void setVideoAdPlayheadTime(double playheadTime) {
		// Calls arriving before load are dropped, since no renderer exists yet.
		if (interactRenderer != null)
			interactRenderer.setVideoAdPlayheadTime(playheadTime);
	}

	@Override
	public void setVideoAdDuration(double videoAdDuration) {
		if (interactRenderer != null)
			interactRenderer.setVideoAdDuration(videoAdDuration);
	}

	@Override
	public void setAdData(JSONObject obj) {
		adData = new AdDataVO(obj);
	}

	@Override
	public void setWMHtml5AdViewContainer(RelativeLayout container) {
		this.container = container;
		this.container.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public RelativeLayout getWMHtml5AdViewContainer() {

		return this.container;
	}

	@Override
	public Context getContext() {
		return this.mContext;
	}

	@Override
	public void setContext(Context context) {
		// A null context is ignored and the previous one is kept.
		if (context != null) {
			this.mContext = context;
		}
	}

	@Override
	public void dispose() {
		AdLog.info("AdApplicationContext", "dispose");
		// Listeners are released first; the web view is disposed before the renderer, because the
		// renderer's dispose nulls its webView reference and getWebView would then return null.
		super.dispose();
		if (interactRenderer != null) {
			if (getWebView() != null) {
				getWebView().dispose();
			}
			interactRenderer.dispose();
		}
	}

	@Override
	public void onResume() {
		AdLog.info("AdApplicationContext", "onResume");
		if (interactRenderer != null) {
			// When the ad has the camera open, camera is called again with APP as the sender on
			// resume.
			if (interactRenderer.getWebView() != null && interactRenderer.getWebView().isCameraOpened()) {
				interactRenderer.getWebView().camera(IOpenAdContants.MessageSender.APP);
			}
		}
	}

	@Override
	public void onStart() {
		AdLog.info("AdApplicationContext", "onStart");
	}

	@Override
	public void onPause() {
		AdLog.info("AdApplicationContext", "onPause");
		if (interactRenderer != null) {
			if (interactRenderer.getWebView() != null) {
				// On pause the ad is hidden and audio recording is stopped, both on behalf of the
				// app.
				interactRenderer.getWebView().hide(IOpenAdContants.MessageSender.APP);
				interactRenderer.getWebView().stopAudioRecord();
			}
		}
	}

	@Override
	public void hide() {
		AdLog.info("AdApplicationContext", "hide");
		// The view mode is recorded even when no renderer exists yet.
		viewMode = IOpenAdContants.ViewMode.THUMBNAIL;
		if (interactRenderer != null)
			interactRenderer.hide(IOpenAdContants.MessageSender.APP);
	}

	@Override
	public void show() {
		AdLog.info("AdApplicationContext", "show");
		viewMode = IOpenAdContants.ViewMode.EXPAND;
		if (interactRenderer != null)
			interactRenderer.show(IOpenAdContants.MessageSender.APP);
	}

	@Override
	public MraidView getWebView() {
		// Unlike the other forwarding methods this does not check interactRenderer, so it may only
		// be called after load.
		return interactRenderer.getWebView();
	}

	@Override
	public void setVideoState(IOpenAdContants.VideoState videoState) {
		this.videoState = videoState;
	}

	@Override
	public IOpenAdContants.VideoState getVideoState() {
		return videoState;
	}

	/**
	 * 用户点击返回键
	 */
	public void onBackClick() {
		if (interactRenderer != null) {
			interactRenderer.onBackClick();
		}
	}

	/**
	 * Translates renderer callbacks: close, ready, error and page changes become dispatched
	 * events, while timer ticks, video changes, tracking URLs and clicks go straight to callback,
	 * which must be non-null by then.
	 */
	InteractAdRenderer.EventHandler rendererEventHandler = new InteractAdRenderer.EventHandler() {
		@Override
		public void onCloseAd() {
			dispatchEvent(new XYDEvent(AD_STOPED));
		}

		@Override
		public void onTimerCallback(int timerCount) {
			callback.onCount(timerCount);
		}

		@Override
		public void onReady() {
			XYDEvent event = new XYDEvent(AdApplicationContext.this.AD_PREPARED);
			dispatchEvent(event);
		}

		@Override
		public void onError(int error) {
			// A paused video gets a resume event first, so an error does not leave playback
			// paused; AD_ERROR then carries the code under the error key.
			if (getVideoState() == IOpenAdContants.VideoState.PAUSED) {
				dispatchEvent(new XYDEvent(VIDEO_RESUME));
			}
			XYDEvent e = new XYDEvent(AD_ERROR);
			e.getData().put("error", error);
			dispatchEvent(e);
		}

		@Override
		public void onShow() {
			AdLog.info("AdApplicationContext",
					"onShow mVideoState = " + getVideoState() + ", viewMode = " + viewMode);

			XYDEvent event = null;
			// Showing the ad pauses the video while the interactive page is open and resumes it
			// otherwise.
			if (interactRenderer.isInteractivePageShowing()) {
				 event = new XYDEvent(VIDEO_PAUSE);
			} else {
				event = new XYDEvent(VIDEO_RESUME);
			}
			dispatchEvent(event);

		}

		@Override
		public void onHide() {

		}

		@Override
		public void onCloseInteractivePage() {
			// The close event is dispatched before the resume event; onShowInteractivePage below
			// mirrors this with pause before show.
			XYDEvent eventClose = new XYDEvent(CLOSE_INTERACT_PAGE);
			dispatchEvent(eventClose);

			XYDEvent eventPlay = new XYDEvent(VIDEO_RESUME);
			dispatchEvent(eventPlay);
		}

		@Override
		public void onShowInteractivePage() {
			XYDEvent event = new XYDEvent(VIDEO_PAUSE);
			dispatchEvent(event);

			XYDEvent eventShow = new XYDEvent(SHOW_INTERACT_PAGE);
			dispatchEvent(eventShow);
		}

		@Override
		public void onVideoChanged(String url) {
			callback.onVideoChange(url);
		}

		@Override
		public void onActionTracking(String url) {
			callback.onActionTracking(url);
		}

		@Override
		public void onClick() {
			callback.onClick();
		}
	};

}
