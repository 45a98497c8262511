/*
 * Drives the fullscreen player's like ("up"), dislike ("down"), favourite and share controls.
 * initIneract looks up the views inside the container and wires a click listener to each. Up/down
 * clicks first check the vote UpDown has stored for the current video, and only POST to the up or
 * down URL when there is none. A successful request posts a code to the handler, which shows a
 * tip, passes the vote to UpDown.setStatus and refreshes the labels and the plugin manager. onUp,
 * onDown, onFavor and clearUpDown repaint the controls, and newVideo resets the labels and then
 * rewires the views.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.player.plugin.UpDown;
import com.youku.player.service.FavorService;
import com.youku.service.YoukuService;
import com.youku.util.UIUtils;
import com.youku.util.Util;

/**
 * The view fields stay null until initIneract has run; clearUpDown checks down for that case
 * before touching any view.
 */
public class FullscreenUserInteraction implements DetailMessage {
	ImageView fav;
	View playActionView;
	MediaPlayerDelegate mMediaPlayerDelegate;
	View containerView;
	/**
	 * Set from the current video info on each up/down click and request; the handler reads it back
	 * through UpDown.getStatus, so it must still hold the clicked video when the response arrives.
	 */
	String video_id;
	Activity context;
	private ImageView up;
	private ImageView down;
	private ImageView share;
	private TextView upText;
	private TextView downText;
	private TextView favText;
	
	/* 上下、收藏 */
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// up/down status: 1 = up, -1 = down, 0 = none
			switch (msg.what) {
				case 10:
					// After a successful up request the stored status is normally 0, because
					// isUpdown blocks the request otherwise; updown_Toast then records vote 1, and
					// the label refresh re-reads the status.
					updown_Toast(UpDown.getStatus(context,video_id),1);
					updown_setButtonStatus();
					break;
				case 11:
					updown_Toast(UpDown.getStatus(context,video_id),1);
					break;
				case 20:
					updown_Toast(UpDown.getStatus(context,video_id),-1);
					updown_setButtonStatus();
					break;
				case 21:
					updown_Toast(UpDown.getStatus(context,video_id),-1);
					break;
				case 202:
					mMediaPlayerDelegate.pluginManager.setFav();
					break;
				case 203:
					Util.showTips(R.string.info_toast_fav_5);
					break;
				case 207:
					clearUpDown();
					break;
			}
		}
	}; 

	public FullscreenUserInteraction(View container, MediaPlayerDelegate mediaPlayerDelegate, Activity context) {
		containerView = container;
		mMediaPlayerDelegate = mediaPlayerDelegate;
		this.context = context;
	}

	/**
	 * Hides the play_action panel on every call; newVideo calls this again, which replaces each
	 * listener.
	 */
	void initIneract() {/** 初始化interact */
		playActionView = containerView.findViewById(R.id.play_action);
		playActionView.setVisibility(View.GONE);
		this.up = (ImageView) containerView.findViewById(R.id.iv_full_up);
		this.down = (ImageView) containerView.findViewById(R.id.iv_full_down);
		this.fav = (ImageView) containerView.findViewById(R.id.iv_full_favorite);
		this.share = (ImageView) containerView.findViewById(R.id.iv_full_share);
		
		this.upText = (TextView) containerView.findViewById(R.id.tv_full_up);
		this.downText = (TextView) containerView.findViewById(R.id.tv_full_down);
		this.favText = (TextView) containerView.findViewById(R.id.tv_full_favorite);
		
		RelativeLayout rl_up = (RelativeLayout) containerView.findViewById(R.id.rl_full_up);
		RelativeLayout rl_down = (RelativeLayout) containerView.findViewById(R.id.rl_full_down);
		// Declared final so the favourite callback below can re-enable it.
		final RelativeLayout rl_fav = (RelativeLayout) containerView.findViewById(R.id.rl_full_favorite);
		RelativeLayout rl_share = (RelativeLayout) containerView.findViewById(R.id.rl_full_share);

		rl_up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Captures the video id at click time, for use by the handler later.
				video_id = mMediaPlayerDelegate.videoInfo.getVid();
				if (!isUpdown(1)) {
					upVideo();
				}
			}
		});

		rl_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				video_id = mMediaPlayerDelegate.videoInfo.getVid();
				if (!isUpdown(-1)) {
					downVideo();
				}
			}
		});
		
		rl_fav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Youku.isLogined) {
					/** 不能收藏 */
					mMediaPlayerDelegate.login(true);
				} else {
					// Blocks repeat taps while the favourite request is pending; only a failed
					// result makes it clickable again.
					rl_fav.setClickable(false);
					FavorService favo = new FavorService();
					favo.favor(mMediaPlayerDelegate.videoInfo.getVid(),
							new FavorService.NetListener() {

								@Override
								public void callback(SimpleMsgResult result) {
									if (result.getSucc()) {
										/** 收藏成功 */
										mMediaPlayerDelegate.pluginManager.setFav();
									} else {
										/** 收藏失败 */
										rl_fav.setClickable(true);
									}
								}
							});
				}
				
			}
		});
		
		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Youku.isLogined) {
					Youku.shareVideo(context,
							mMediaPlayerDelegate.videoInfo.getVid(),
							mMediaPlayerDelegate.videoInfo.getTitle(),
							UIUtils.isTablet(context) ? false : true);
				} else {
					// 没登陆
					Youku.Login(context, 0, 301, true);
				}
				// Runs whether or not the user was logged in, so the panel closes either way.
				playActionView.setVisibility(View.GONE);
			}
		});
	}
	
	public void onUp() {
		this.up.setImageResource(R.drawable.detail_btn_top_selected);
		this.up.setClickable(false);
		upText.setText("已顶");
	}
	
	public void onDown() {
		this.down.setImageResource(R.drawable.detail_btn_tread_selected);
		this.down.setClickable(false);
		downText.setText("已踩");
	}

	/**
	 * Flags the current video info as favourited when the delegate and info exist; the image and
	 * text change regardless.
	 */
	public void onFavor() {
		if( mMediaPlayerDelegate != null ){
			if( mMediaPlayerDelegate.videoInfo != null ){
				mMediaPlayerDelegate.videoInfo.isFaved = true ;
			}
		}
		this.fav.setImageResource(R.drawable.detail_btn_favorite_selected);
		favText.setText("已收藏");
	}

	/**
	 * Changes only the text; the favourite image keeps whatever drawable it has.
	 */
	public void onUnFavor() {
		favText.setText("未收藏");
	}
	
	public void newVideo() {
		upText.setText("顶");
		downText.setText("踩");
		favText.setText("收藏");
		
		initIneract() ;
	}
	
	public void clearUpDown() {
		if (this.down != null) {
			down.setImageResource(R.drawable.detail_btn_tread);
			downText.setText("踩");
			up.setImageResource(R.drawable.detail_btn_top);
			upText.setText("顶");
			fav.setImageResource(R.drawable.detail_btn_favorite);
			favText.setText("收藏");
		}
	}
	
	/**
	 * Maps the stored vote to the labels: -1 marks down and calls setDown, 0 resets both texts, 1
	 * marks up and calls setUp. Any exception thrown here is discarded, leaving the labels as they
	 * were.
	 */
	public void updown_setButtonStatus() {
		try{
			switch (UpDown.getStatus(context, video_id)) {
			case -1:
				mMediaPlayerDelegate.pluginManager.setDown();
				downText.setText("已踩");
				break;
			case 0:
				upText.setText("顶");
				downText.setText("踩");
				break;
			case 1:
				upText.setText("已顶");
				mMediaPlayerDelegate.pluginManager.setUp();
				break;
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * nowstatus is the stored vote and newstatus the requested one. For example, (0, 1) stores
	 * vote 1, while (1, -1) only shows the already-liked tip and leaves the stored vote unchanged.
	 * A nowstatus other than -1, 0 or 1 does nothing.
	 */
	public void updown_Toast(int nowstatus, int newstatus) {
		switch (nowstatus) {
		case 1:
			if (newstatus == 1) {
				Util.showTips(R.string.info_toast_up1) ;
			} else if (newstatus == -1) {
				Util.showTips(R.string.info_toast_up1_down) ;
			}
			break;
		case -1:
			if (newstatus == 1) {
				Util.showTips(R.string.info_toast_down1_up) ;
			} else if (newstatus == -1) {
				Util.showTips(R.string.info_toast_down1) ;
			}
			break;
		case 0:
			if (newstatus == 1) {
				UpDown.setStatus(context, video_id, 1, handler);
			} else {
				UpDown.setStatus(context, video_id, -1, handler);
			}
			break;
		}
	}

	/**
	 * Returns true when a vote already exists, after showing the matching tip and syncing the
	 * plugin manager; a status of 0, or any other value, returns false, so the click goes on to
	 * send a request.
	 */
	private boolean isUpdown(int newstatus) {
		switch (UpDown.getStatus(context, mMediaPlayerDelegate.videoInfo.getVid())) {
		case -1:
			mMediaPlayerDelegate.pluginManager.setDown();
			if (newstatus == -1) {
				Util.showTips(R.string.info_toast_down1);
			} else if (newstatus == 1) {
				Util.showTips(R.string.info_toast_down1_up);
			}
			return true;
		case 1:
			
			if (newstatus == 1) {
				Util.showTips(R.string.info_toast_up1) ;
			} else if (newstatus == -1) {
				Util.showTips(R.string.info_toast_up1_down) ;
			}
			this.mMediaPlayerDelegate.pluginManager.setUp();
			return true;
		default:
			return false;
		}
	}
	
	public void upVideo() {// 顶视频
		
		// An offline device gets a message and no request is made.
		if (!Util.hasInternet()) {
			DetailUtil.showFailedMsg("网络没有连接上哦");
		} else {
			upVideoNew();
		}
	}
	public void upVideoNew() {// 顶视频
		
		video_id = this.mMediaPlayerDelegate.videoInfo.getVid() ;
		// An empty id sends nothing and shows no feedback.
		if (!DetailUtil.isEmpty(video_id))
		{
			String url = URLContainer.getUpVideoURL(video_id);
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(url, "POST", false);
			
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
					
				@Override
				public void onSuccess(HttpRequestManager response) {
					// Posting code 10 moves the follow-up work onto the handler's thread, which is
					// where the views are updated.
					handler.sendEmptyMessage(10);
				}
				
				@Override
				public void onFailed(String pb) {
					// Shows the failure text it is given; the stored vote and the labels are left
					// unchanged.
					Util.showTips(pb);
				}
			});

		}
	}
	
	public void downVideo() {// 踩视频
		if (!Util.hasInternet()) {
			DetailUtil.showFailedMsg("网络没有连接上哦");
		}else {
			// The id is checked here and checked again in downVideoNew before the URL is built.
			if(!DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())){
				downVideoNew();
			}
		}
	}
	
	public void downVideoNew() {// 踩视频
		video_id = this.mMediaPlayerDelegate.videoInfo.getVid() ;
		if (!DetailUtil.isEmpty(video_id))
		{
			String url = URLContainer.getDownVideoURL(video_id);
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(url, "POST", false);
			
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
					
				@Override
				public void onSuccess(HttpRequestManager response) {
					// Code 20 makes the handler record a down vote (-1) and refresh the labels.
					handler.sendEmptyMessage(20);
				}
				
				@Override
				public void onFailed(String pb) {
					Util.showTips(pb);
				}
			});

		}
	}
}
