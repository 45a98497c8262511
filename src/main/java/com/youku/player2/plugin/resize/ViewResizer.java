/*
 * Sizes a playback view inside its parent so it keeps the video aspect ratio, and maps cut modes
 * to a render setting on the player. resize reads the shared fields mTargetAspectRatio,
 * viewCutMode and videoOrientation and writes the view's layout params. It is called again on
 * parent bounds changes, on video size events from the event bus and on ratio or cut mode changes.
 * The constructor requires the view to already have a parent, and it registers this object on the
 * bus.
 */
package com.youku.player2.plugin.resize;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;

import java.util.Map;

public class ViewResizer implements Resizer {

	private final View mView;
	private float mTargetAspectRatio;
	private int viewCutMode = VIEW_CUT_MODE_NONE;
	private PlayerContext mPlayerContext;

	/**
	 * Set only through setVideoOrientation; the values 1 and 2 make resize invert the aspect
	 * ratio.
	 */
	private int videoOrientation;

	public ViewResizer(PlayerContext playerContext, View view) {
		this.mPlayerContext = playerContext;
		this.mView = view;

		((View) mView.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
									   int oldTop, int oldRight, int oldBottom) {
				// Only a real bounds change triggers resize, so a relayout with the same bounds
				// does not resize again.
				if (left!=oldLeft || top!=oldTop || right!=oldRight || bottom!=oldBottom) {
					resize();
				}
			}
		});
		mPlayerContext.getEventBus().register(this);
	}

	public void onVideoSizeChanged(MediaPlayer mp,int width, int height) {
		// A zero height is ignored until real dimensions arrive; 1920x1080 gives about 1.78.
		if (height == 0) {
			return;
		}
		setAspectRatio((float) width / height);
	}

	@Subscribe(eventType = "kubus://player/notification/on_video_size_change",priority = 1,threadMode = ThreadMode.POSTING)
	public void onVideoSizeChanged(Event event) {
		// Expects both the width and height keys; a missing one fails when the Integer is unboxed.
		Map map = (Map) event.data;
		Integer width = (Integer) map.get("width");
		Integer height = (Integer) map.get("height");
		onVideoSizeChanged(null,width,height);
	}


	@Override
	public void setAspectRatio(float aspectRatio) {
		// This is an exact float comparison; an unchanged ratio skips resizing.
		if (mTargetAspectRatio != aspectRatio) {
			mTargetAspectRatio = aspectRatio;
			resize();
		}
	}

	public void setViewCutMode(int mode) {
            float xoffset = 0f;
            float yoffset = 0f;
		int cutModle = 0;
		viewCutMode = mode;
		// resize runs first with the new mode, and its result picks the crop direction for center
		// crop.
		int rect = resize();
		if (viewCutMode == Resizer.VIEW_CUT_MODE_NONE
				|| viewCutMode == Resizer.VIEW_CUT_MODE_FITXY
                || (viewCutMode == Resizer.VIEW_CUT_MODE_CENTER_CROP && rect == 0)) {// 如果等比例缩小，则已经居中
            cutModle = 0;
            xoffset = 0f;
            yoffset = 0f;
		}
		else if (viewCutMode == Resizer.VIEW_CUT_MODE_WIDTH
				|| (viewCutMode == Resizer.VIEW_CUT_MODE_CENTER_CROP && rect == 2)) {
			// rect 2 comes from a video no wider than its parent, such as 4:3 in a 16:9 parent.
			cutModle = 1;
			xoffset = 0f;
			yoffset = 0.5f;
		}
		else if (viewCutMode == Resizer.VIEW_CUT_MODE_HEIGHT || (viewCutMode == Resizer.VIEW_CUT_MODE_CENTER_CROP && rect == 1)) {
			cutModle = 2;
			xoffset = 0.5f;
			yoffset = 0f;
		}
		// The player call is skipped when the context or player is missing.
		if (mPlayerContext != null && mPlayerContext.getPlayer()!=null) {
			mPlayerContext.getPlayer().setVideoRendCutMode(cutModle, xoffset, yoffset);
		}
	}

	/**
	 * 
	 * @return 0:等比例填充满,宽高都达到最大取值,不会出现黑框,1:宽达到最大改值 2:高达到最大改值
	 */
	@Override
	 public int resize() {
		int outOfRange = 0;
		if (mView.getParent()!=null) {
			int viewWidth = ((ViewGroup) mView.getParent()).getWidth();
			int viewHeight = ((ViewGroup) mView.getParent()).getHeight();
			// Before the parent is laid out its size is 0, so nothing changes and 0 is returned;
			// the layout listener calls resize again once bounds appear.
			if (viewWidth == 0 || viewHeight == 0) {
				return outOfRange;
			}
			float targetAspectRatio = mTargetAspectRatio;
//		 	mTargetAspectRatio为0 表示全屏
            // 竖向视频取倒数
            if(mTargetAspectRatio != 0 && (videoOrientation == 1 || videoOrientation == 2)){
                    targetAspectRatio = 1/mTargetAspectRatio;
            }
			int width, height;
			float viewAspectRatio = (float) viewWidth / viewHeight;
			// This is positive when the video is wider than the parent: a ratio of 2.0 in a
			// 1920x1080 parent gives 2.0/1.778-1 ≈ 0.125.
			float aspectDeformation = targetAspectRatio / viewAspectRatio - 1;// 如有粗体比例变形，则变形比例加1为倍率变量，不变则为1
			if (viewCutMode == Resizer.VIEW_CUT_MODE_NONE) {
				width = viewWidth;
				height = viewHeight;
				// Unknown video info, a panorama or a ratio of 0 leaves the view at full parent
				// size.
				if(mPlayerContext.getPlayer().getVideoInfo()!= null && !mPlayerContext.getPlayer().getVideoInfo().isPanorama() && targetAspectRatio!=0) {
				    if (aspectDeformation > 0) {
                        // Example: a ratio of 2.0 in 1920x1080 gives height round(1920/2.0)=960,
                        // with width kept at 1920.
                        height = Math.round(viewWidth / targetAspectRatio);// 横向拉动比例，缩到视频比例，两边留黑
                    } else {
                        // Example: a ratio of 4/3 in 1920x1080 gives deformation -0.25 and width
                        // round(1080*1.333)=1440.
                        width = Math.round(viewHeight * targetAspectRatio);// 纵向拉动比例，缩到视频比例，两边留黑
                    }
				}
				// 宽高取偶数
					if(width%2 == 1){
						// An odd size drops by one; for example, 1441 becomes 1440.
						width--; 
					}
	                               if(height%2 == 1){
	                                       height--;
	                               }
			} else {
				// 裁剪模式下视图填满父布局，只返回超出的方向
				width = viewWidth;
				height = viewHeight;
				// Equal ratios give deformation 0 and return 2, as does a ratio of 0, which gives
				// -1.
				if (aspectDeformation > 0) {
					outOfRange = 1;//宽达到最大改值,高没有达到最大改值 则返回1
				} else {
					outOfRange = 2;//高达到最大改值,宽没有达到最大改值 则返回2
				}
			}
			// This writes into the existing layout params, so the view must already have them.
			mView.getLayoutParams().width = width;
			mView.getLayoutParams().height = height;
			mView.requestLayout();
		}
		return outOfRange;
	}

	 public void setVideoOrientation(int orientation){
        videoOrientation =  orientation;
     }
}
