/*
 * A Gallery that moves one item to the right every five seconds. A Timer thread posts MSG_SLIDE to
 * a Handler, and the Handler does the move on the thread that built the view. Attaching to the
 * window starts the timer and detaching cancels it. A touch stops the timer, and a fling moves one
 * item in the swipe's direction and starts it again. On layout the gallery is shifted sideways
 * once after entering landscape, and the shift is undone once after going back to portrait.
 */
package com.youku.pad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class YoukuGallery extends Gallery {
	private static final long PERIOD = 5000;
	private static final int MSG_SLIDE = 1;
	private Timer timer = new Timer();
	/**
	 * The first task; it is scheduled by startAutoSlide when the view is attached, while the
	 * initial timer is still non-null.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			F.ot("prove i'm live");
			Message msg = Message.obtain();
			msg.what = MSG_SLIDE;
			handler.sendMessage(msg);
        }
	};
	
	/**
	 * The Handler is built on the view's construction thread, so timer ticks move the selection on
	 * that thread and not on the Timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				scrollToRight();
				break;

			default:
				break;
			}
		}
	};

    private float myX1;
    private float myX2;
    private boolean isLandScroll;
    private boolean isLandNotLock = true;
    private boolean isPortNotLock = true;
    
	public YoukuGallery(Context context) {
		super(context);
	}

	public YoukuGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YoukuGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

    /**
     * Cancels auto-sliding as soon as a finger goes down, and records the start x that onFling
     * compares against.
     */
    public boolean onDown(android.view.MotionEvent e) {
    	cancelAutoSlide();
    	myX1 = e.getRawX();
        return super.onDown(e);
    }
    
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * A negative x change (finger moved left) shows the next item and a positive one the previous
     * one; equal x moves nothing. It returns false, and the auto-slide is restarted either way.
     */
    public boolean onFling(android.view.MotionEvent e1,android.view.MotionEvent e2,float velocityX,float velocityY) {
    	selectPositon = (int)getSelectedItemId();
    	F.ot(myX1+"onFling========="+e2.getRawX()+"======="+getAdapter().getCount()+"==========="+selectPositon);
    	myX2 = e2.getRawX();
    	if(myX2 - myX1 < 0) {
    		scrollToRight();
    	} else if(myX2 - myX1 > 0){
    		scrollToLeft();
    	}
    	startAutoSlide();
        return false;
    }  
    
    private int selectPositon;
    /**
     * Each move is a one-step onScroll nudge followed by a D-pad key event, which moves the
     * selection by one item.
     */
    private void scrollToLeft() {
    	onScroll(null,null,-1,0);
    	onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }
    private void scrollToRight() {
    	onScroll(null,null,1,0);
    	onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }
    
    /**
     * A cancelled Timer cannot schedule again, so it is dropped and startAutoSlide makes a new
     * one.
     */
    private void cancelAutoSlide() {
    	if(null != timer) {
    		timer.cancel();
    		timer = null;
    	}
    }
    
    private void startAutoSlide() {
    	// After a cancel, both a new Timer and a new TimerTask are created, because a TimerTask
    	// can be scheduled only once.
    	if(null == timer) {
    		timer = new Timer();
    		task = null;
    		task = new TimerTask() {
    		@Override
			public void run() {
    			F.ot("prove i'm l9999999999999999ive");
    			Message msg = Message.obtain();
    			msg.what = MSG_SLIDE;
    			handler.sendMessage(msg);
    	 	}
    		};
    	}
    	// The first tick comes after PERIOD, then one every PERIOD (5000 ms).
    	timer.schedule(task, PERIOD,PERIOD);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// The lock flags limit this to once per switch into landscape. For example, if
    	// getMaxPixels returns 1280, the content scrolls by (1280 - 900) / 2 = 190 px.
    	if(isLandscape() && isLandNotLock) {
            scrollBy((Youku.getMaxPixels() - 900)/2, 0);
    		isLandScroll = true;
    		isLandNotLock = false;
    		isPortNotLock = true;
    	} 
    	
    	// The landscape shift is reversed only if one was applied, and then the lock is reset so
    	// the next landscape layout shifts again.
    	if (!isLandscape() && isPortNotLock && isLandScroll) {
            scrollBy(-(Youku.getMaxPixels() - 900)/ 2, 0);
            isLandScroll = false;
    		isPortNotLock = false;
    		isLandNotLock = true;
    	}
    }
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	startAutoSlide();
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	cancelAutoSlide();
    }
}
