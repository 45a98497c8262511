/*
 * Tracks paging state for a search result channel. nextPage advances the page counter and returns
 * the request URL for it, rollBackPage undoes one advance, and isgetnextPage tells from totalVideo
 * and Pagesize whether more pages exist. The state, URL and result list travel through a Parcel,
 * written and read in the same field order.
 */
package com.youku.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.ui.search.data.SearchTopResult;

import java.util.ArrayList;
import java.util.List;

public class ShowChannel implements Parcelable
{
	public int totalVideo = 0;
	private int nowPage = 0;
	public int nowSize = 0;
	private int Pagesize = 30;
	public int isFetching = 0;
	
	public List<SearchTopResult> results = new ArrayList<SearchTopResult>();
	public String url; 
	public ShowChannel() 
	{}
	public ShowChannel(Parcel source)
	{
    	  totalVideo = source.readInt();
    	  nowPage = source.readInt();
    	  nowSize = source.readInt();
    	  Pagesize = source.readInt();
    	  isFetching = source.readInt();
    	  url = source.readString();
    	  // Fields are read back in exactly the order writeToParcel writes them; changing one side
    	  // alone misaligns every later value.
    	  results= source.readArrayList(SearchTopResult.class.getClassLoader());
	}
	public boolean isgetnextPage()
	{
		// True while the total is unknown (0) or pages, including a last partial one, remain. For example, totalVideo 90
		// with Pagesize 30 allows nextPage while nowPage is below 3.
		return (totalVideo==0 || ((totalVideo + Pagesize - 1)/ Pagesize) > nowPage);
	}
	public String nextPage() 
	{
		// The counter is raised before use, so the first call on a fresh or cleared channel yields
		// url followed by 1.
		nowPage++;
		return url + String.valueOf(nowPage);
	}
	public void clear() 
	{
		totalVideo = 0;
		nowPage = 0;
	     nowSize = 0;
	     Pagesize = 30;
	     isFetching = 0;
	     results.clear();
	}
	public void rollBackPage() 
	{
		nowPage--;	
	}
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(totalVideo);
		dest.writeInt(nowPage);
		dest.writeInt(nowSize);
		dest.writeInt(Pagesize);
		dest.writeInt(isFetching);
		dest.writeString(url);
		dest.writeList(results);
	}
	
	public static final Parcelable.Creator<ShowChannel> CREATOR = new Parcelable.Creator<ShowChannel>(){

		@Override
		public ShowChannel createFromParcel(Parcel source) {
			return new ShowChannel(source);
		}
		@Override
		public ShowChannel[] newArray(int size) {
			return new ShowChannel[size];
		}
	};
	
	
}
