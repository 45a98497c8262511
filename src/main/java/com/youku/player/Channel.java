/*
 * Holds a list of related videos, a cached count of that list, and a related-video URL built from
 * an id and a numeric path type. nowSize changes only when updateSize runs, so readers of getSize
 * see the count from the last update, not the live list length.
 */
package com.youku.player;

import java.util.ArrayList;

public class Channel
{
	
	private String url;	
	public ArrayList<Info_Video> videoList = new ArrayList<Info_Video>();
	
	private int nowSize = 0;
	private String VideoId = null;
	public String getVideoId() {
		return VideoId;
	}
	public void setVideoId(String videoId) {
		VideoId = videoId;
	}
	
	public String geturl()
	{
		return url;
	}
	
	public int getSize()
	{
		return nowSize;
	}

	/**
	 * Copies videoList.size() into nowSize; if the list is null or the read throws, the count
	 * becomes 0 and false is returned.
	 */
	public boolean updateSize()
	{
		boolean ret = true;
		try {
			if (videoList != null) {
				nowSize = videoList.size();
				F.out("nowSize============"+nowSize);
			}
			else {
				nowSize = 0;
				ret = false;
			}
		} catch (Exception e) {
			System.out.println("ERROR updateSize()!!");
			nowSize = 0;
			ret = false;
		}
		return ret;
	}
	
	
	public void destroyData() { 
		try {
			url			= null;
			VideoId		= null;
			// Entries are taken from the front, cleared with destroyData and removed until the
			// list is empty.
			while (videoList.size() > 0) {
				Info_Video	temp	= videoList.get(0);
				temp.destroyData();
				videoList.remove(0);
			}
		} catch (Exception e) {
			System.out.println("ERROR channel destroyData()!!!");
		}
	}
	
	public void setpath(String totlaId,int pathType){
		
		String type="";
		// Maps pathType to the API type string, for example 7 gives "2"; 3 and 8 both give "1",
		// and any unlisted value leaves type empty.
		switch (pathType) {
		case 7:
			type="2";
			break;

		case 6:
			type="4";
			break;
		case 8:
			type="1";
			break;
		case 3:
			type="1";
			break;
		case 4:
			type="6";
			break;
		case 9:
			type="5";
			break;
		default:
			break;
		}
		url =Option.getUrlRelatedVideo(totlaId, type);
	}
}
