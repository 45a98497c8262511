/*
 * Origin categories of a history record with their numeric ids; PlayHistory drops LIVE_VIDEO
 * records when asked to filter live video.
 */
package com.youku.playhistory.data;

public enum Source {
	
	DEFAULT_VIDEO(0),
	PAID_VIDEO(1),
	NOTIFY_VIDEO(2),
	ALI_VIDEO(20),
	LIVE_VIDEO(101);
	
	private int mId;

	private Source(int aId) {
		mId = aId;
	}

	public int getId(){
		return mId;
	}

	/**
	 * Unknown ids fall back to DEFAULT_VIDEO; for example, getSource(5) returns DEFAULT_VIDEO.
	 */
	public static Source getSource(int aSource){
		Source retSource = DEFAULT_VIDEO;
		switch (aSource) {
		case 0:
			retSource = DEFAULT_VIDEO;
			break;
		case 1:
			retSource = PAID_VIDEO;
			break;
		case 2:
			retSource = NOTIFY_VIDEO;
			break;
		case 20:
			retSource = ALI_VIDEO;
			break;
		case 101:
			retSource = LIVE_VIDEO;
			break;
		default:
			break;
		}
		return retSource;
	}
	
}
