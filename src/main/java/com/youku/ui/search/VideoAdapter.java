/*
 * Adapts a list of search video results to list rows of two cells each. The constructor sets the
 * shared ImageResizer's target size and crop, then derives cell and image sizes from the screen
 * width and orientation held by SearchActivity. getView maps row n to items 2n and 2n+1 and hides
 * the right cell when there is no second item. A tap on either cell goes through goDetail, which
 * records a tracking event and opens the detail page by videoid.
 */
package com.youku.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.SearchActivity;
import com.youku.ui.search.data.SearchOtherGridviewResults;

import java.util.List;

public class VideoAdapter extends VideoBaseAdapter{
     

	private int mUGCitem_width,mUGCitem_height,mUGCimage_width,mUGCimage_height,mUGCtitle_height;
	private int grid_space = 12;
	Context c;
	private LayoutInflater inflater;
	public ImageResizer imageWorker;
	
	public VideoAdapter(List<SearchOtherGridviewResults> list1, Context c,ImageResizer imageWorker) 
	{
		this.c = c;
		inflater = LayoutInflater.from(c);
		list = list1;
		this.imageWorker = imageWorker;
		imageWorker.setImageSize(448,336);
		imageWorker.setCropHeight(83);
		initAutoFitGridItemParam();
	}
   
	private void initAutoFitGridItemParam()
    {
        // Cell width is the screen width minus the grid gaps, divided by the cells per line. For
        // example, in portrait a width of 800 gives (800 - 36) / 2 = 382. Height is 14/19 of that
        // (281) and the image takes 43/76 (216), leaving 65 for the title.
        if (SearchActivity.isLandspace) {
            mUGCitem_width = (SearchActivity.WT - grid_space * 4) / 4;
        } else {
            mUGCitem_width = (SearchActivity.WT - grid_space * 3) / 2;
        }
        mUGCitem_height = (mUGCitem_width * 14) / 19;
        mUGCimage_width = mUGCitem_width;
        mUGCimage_height = (mUGCitem_width * 43) / 76;
        mUGCtitle_height = mUGCitem_height - mUGCimage_height;
    }
	
	@Override
	public int getCount() 
	{
		// Rows are half the item count rounded up: 5 items give 3 rows, and the last row holds one
		// item.
		return list!=null?(list.size()%2==0?(list.size()/2):(list.size()/2+1)):0;
	}

	@Override
	public SearchOtherGridviewResults getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewCache2 viewCache = null;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.search_listview_2_ugc, null);
			viewCache = new ViewCache2();
			viewCache.one = (RelativeLayout) convertView.findViewById(R.id.one);
			// Only the left cell gets a left margin, so a row of two has three gaps of grid_space
			// across it.
			LinearLayout.LayoutParams rlPram = new LinearLayout.LayoutParams(mUGCitem_width,LinearLayout.LayoutParams.WRAP_CONTENT);
			rlPram.setMargins(grid_space, grid_space, grid_space, 0);
			viewCache.one.setLayoutParams(rlPram);
			viewCache.two = (RelativeLayout) convertView.findViewById(R.id.two);
			rlPram = new LinearLayout.LayoutParams(mUGCitem_width,LinearLayout.LayoutParams.WRAP_CONTENT);
			rlPram.setMargins(0, grid_space, grid_space, 0);
			viewCache.two.setLayoutParams(rlPram);
			viewCache.imageView = (ImageView) convertView.findViewById(R.id.upload_img);
			viewCache.imageView.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView = (TextView) convertView.findViewById(R.id.upload_title);
			viewCache.imageView2 = (ImageView) convertView.findViewById(R.id.upload_img2);
			viewCache.imageView2.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView2 = (TextView) convertView.findViewById(R.id.upload_title2);
			convertView.setTag(viewCache);
		} 
		else {
			viewCache = ((ViewCache2) convertView.getTag());
		}
		
		// Rows are recycled, so the right cell is made visible again before binding in case an
		// earlier last row hid it.
		viewCache.two.setVisibility(View.VISIBLE);
		// Row n starts at item 2n; for row 2 that is items 4 and 5.
		final SearchOtherGridviewResults item = list.get(position*2);
			viewCache.titleView.setText(item.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item.img_hd, viewCache.imageView);
			}
			final ViewCache2 cache = viewCache;
		viewCache.one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				goDetail(cache,item);
			}
		});
		
		// a missing second item leaves the right cell hidden
		try {
			final SearchOtherGridviewResults item2 = list.get(position*2+1);
			viewCache.titleView2.setText(item2.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item2.img_hd, viewCache.imageView2);
			}
			viewCache.two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					goDetail(cache,item2);
				}
			});
		} catch (Exception e) {
			   viewCache.two.setVisibility(View.GONE);
		}
		
		return convertView;
	}	
	
	/**
	 * Both cells of the row are disabled for 1000 ms to block repeated taps. A delayed task posted
	 * to the row restores them. The tracking event differs when isNullVideo is set.
	 */
	private void goDetail(final ViewCache2 viewCache,SearchOtherGridviewResults item){
		viewCache.one.setClickable(false);
		viewCache.two.setClickable(false);
		//防止快速点击
		viewCache.one.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewCache.one.setClickable(true);
				viewCache.two.setClickable(true);
			}					
		}, 1000);
		if(isNullVideo)
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("无结果推荐视频点击","搜索页");
		else
		  YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("普通视频点击","搜索页");
		// Navigation uses the Context given to the constructor.
		Youku.goDetailByVid(c, item.videoid);
	}

	   /**
	    * Holds the two cells of a row with their title and image views, stored as the row's tag so
	    * recycled rows skip the view lookups.
	    */
	   static class ViewCache2 
	    {
	    	RelativeLayout one;
	    	RelativeLayout two;
	        TextView titleView;
	        ImageView imageView;
	        TextView titleView2;
	        ImageView imageView2;
	    }

}
