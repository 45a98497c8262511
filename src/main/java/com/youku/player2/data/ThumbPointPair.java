/*
 * Mutable holder pairing two android PointF values, a thumb point and an end point, exposed as
 * public fields and through getters and setters.
 */
package com.youku.player2.data;

import android.graphics.PointF;

public class ThumbPointPair {
	public PointF thumbPoint;
	public PointF endPoint;
	/**
	 * Leaves both points null until they are set.
	 */
	public ThumbPointPair(){
		
	}
	public ThumbPointPair(PointF thumbPoint, PointF endPoint){
		this.thumbPoint = thumbPoint;
		this.endPoint = endPoint;
	}
	public PointF getThumbPoint() {
		return thumbPoint;
	}
	public void setThumbPoint(PointF thumbPoint) {
		this.thumbPoint = thumbPoint;
	}
	public PointF getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(PointF endPoint) {
		this.endPoint = endPoint;
	}
	
}
