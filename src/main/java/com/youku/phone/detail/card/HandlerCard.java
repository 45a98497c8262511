/*
 * Card base that stores the detail activity and Handler passed to its constructor, plus a public
 * state field starting at 0.
 */
package com.youku.phone.detail.card;

import android.os.Handler;

import com.draralor.basecard.impl.IDetailActivity;

/**
 * 带handler的详情页上面的card实现
 * 
 */
public abstract class HandlerCard extends DetailCard{
	
	public Handler handler = null;
	
	public int state = 0;
	
	public IDetailActivity activity;
	
	public HandlerCard(IDetailActivity activity,Handler handler){
		this.activity = activity;
		this.handler = handler;
	}

}
