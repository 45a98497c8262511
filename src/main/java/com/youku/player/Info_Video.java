/*
 * Holds one video's metadata together with a lazily loaded thumbnail and that thumbnail's load
 * state. The first getImage call in state IMAGE_NULL queues a NetTask and moves the state to
 * IMAGE_WAIT. Later progress arrives through setImageState and setImage. Reputation is kept as
 * half of the raw value. setSeconds keeps the raw seconds and the formatted time in step.
 */
package com.youku.player;

import android.graphics.Bitmap;
import android.os.Handler;

public class Info_Video {
	
	//图片加载状态定义 begin
	public static final int IMAGE_NULL			= 0;
	public static final int IMAGE_WAIT			= 1;
	public static final int IMAGE_LOADING			= 2;
	public static final int IMAGE_SUCESS			= 3;
	public static final int IMAGE_NATIVE		= 4; //已定制图片
	public static final int IMAGE_ERROE		= 5;
	//图片加载状态定义 end
	
	/** 视频的地址 */
	public String videoUrl;
public void setVideoUrl(String VideoUrl) {
		
		videoUrl = VideoUrl;
	}
	public String getVideoUrl() {
		
		return videoUrl;
	}
	
	
	
	private String videoId 			= "";
	/** 视频的名称*/
	private String showname 			= ""; //Name
	/**图片的地址*/
	private String image_url 		= "";
	private Bitmap image 			= null;
	/**
	 * Starts at IMAGE_NULL, so the first getImage call queues a download.
	 */
	private int imageState		    = IMAGE_NULL;
	private String seconds			= "";
	private String fomatTime;   //00:00:00 格式的总时长
	private String nowSeconds		= ""; //当前列表项显示的播放信息：已播时间
	
	/**
	 * Half of the raw reputation value; stays 0 if parsing fails in setReputation.
	 */
	float reputation;
	
	public void setReputation(String Reputation)
	{
		try {
			//评价的星级：level / 2
			this.reputation = Float.parseFloat(Reputation) / 2;
		} catch (Exception e) {
			System.out.println("!!!ERROR setReputation");
		}
	}
	
	public float getReputation()
	{
		return reputation;
	}

	

	public void setVideoId(String VideoId)
	{
		videoId = VideoId;
	}
	
	
	public String getVideoId()
	{
		return videoId;
	}
	public void setShowname(String Showname) {
		showname = Showname;
	}
	
	public String getShowname() {
		return showname;
	}
	
	/**
	 * 设置图片地址
	 */
	public void setImageUrl(String Image_url) {
		// Only the first "com/1" in the URL is rewritten to "com/0"; a null argument throws
		// NullPointerException.
		image_url = Image_url.replaceFirst("com/1", "com/0");
	}
	
	/**
	 * 返回图片地址
	 */
	public String getImageUrl() {
		return image_url;
	}
	
	public void setImage(Bitmap newImage) {
		if (image!=null) 
			image=null;
		image = newImage;
	}
	
	public Bitmap getImage(Handler h) {
		Bitmap ret = null;
		switch (imageState) {
			case IMAGE_LOADING: // 正在下载
				break;
			case IMAGE_SUCESS: // 下载成功
				ret = image;
				break;
			case IMAGE_NULL: // 未进入下载
				// With the state now IMAGE_WAIT, later calls reach the default branch and return
				// image, which stays null until it is set, so the download is queued only once.
				imageState=IMAGE_WAIT;
				NetTaskManager.addTask(new NetTask(this,h));
				break;
			// A failed image is never retried here; the state must be reset to IMAGE_NULL before
			// another download is queued.
			case IMAGE_ERROE: // 失败状态
				break;
			case IMAGE_NATIVE: // 本地图片，已定制
				ret = image;
				break;
			default:
				ret = image;
				break;
		}
		return ret;
	}
	
	public void setImageState(int State) {
		imageState = State;
	}
	
	public int getImageState() {
		return imageState;
	}

	
	public void setSeconds(String Seconds) {
		
		try {
			// Either form fills both fields: "00:01:30" is kept as the formatted time and
			// converted with F.getSecond, while "90" is kept as the seconds and formatted with
			// F.formatTime. A null argument throws, is caught, and leaves both fields null.
			if (Seconds.contains(":")) { //"00:00:00" 
				fomatTime = Seconds;
				seconds = F.getSecond(Seconds);
			} else { //秒数
				seconds = Seconds; 
				fomatTime = F.formatTime(Seconds);
			}
		} catch (Exception e) {
			seconds = null;
			fomatTime = null;
			System.out.println("ERROR F.setSeconds()!!!");
		}
	}
	
    public long getSeconds() {
    	long ret = 0;
        try {   
        	// Returns 0 when seconds is null or not a whole number.
        	ret = Long.parseLong(seconds);
        } catch (Exception e) { 
        	ret = 0; 
        }
        return ret;
    }

    public String getFomatTime() {
    	return fomatTime;
    }
    
	public String getNowSeconds() {
		return nowSeconds;
	}

	public void destroyData() {
		videoId 			= null;
		showname 			= null;
		image_url 			= null;
		image 				= null;
		seconds				= null;
		fomatTime			= null;
		nowSeconds			= null;
	}

}
