/*
 * Adapts a list of search video results to grid rows of four cells each. The constructor sets the
 * shared ImageResizer's target size and crop and derives cell and image sizes from
 * SearchActivity's screen width and orientation. getView maps row n to items 4n through 4n+3 and
 * binds each cell in its own try block, so cells past the end of the list stay hidden. A tap on
 * any cell goes through goDetail, which briefly disables the whole row, records a tracking event
 * and opens the detail page by videoid.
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

public class VideoLandAdapter extends VideoBaseAdapter{
     

	private int mUGCitem_width,mUGCitem_height,mUGCimage_width,mUGCimage_height,mUGCtitle_height;
	private int grid_space = 12;
	Context c;
	private LayoutInflater inflater;
	public ImageResizer imageWorker;
	
	public VideoLandAdapter(List<SearchOtherGridviewResults> list1, Context c,ImageResizer imageWorker) 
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
        if (SearchActivity.isLandspace) {
            // In landscape, four cells share the width with five gaps of grid_space. For example,
            // a width of 1280 gives (1280 - 60) / 4 = 305. Height is then 305 * 14 / 19 = 224 and
            // the image is 305 * 43 / 76 = 172, leaving 52 for the title; integer division drops
            // each remainder.
            mUGCitem_width = (SearchActivity.WT - grid_space * 5) / 4;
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
		
		// Rows are the item count divided by four, rounded up: 10 items give 3 rows, and the last
		// row holds only items 8 and 9.
		return list!=null?(list.size()%4==0?(list.size()/4):(list.size()/4+1)):0;
	}

	@Override
	public SearchOtherGridviewResults getItem(int position) {
		// getItem indexes the list directly by position, not by row.
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewCache viewCache = null;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.search_listview_4_ugc, null);
			viewCache = new ViewCache();
			viewCache.one = (RelativeLayout) convertView.findViewById(R.id.one);
			LinearLayout.LayoutParams rlPram = new LinearLayout.LayoutParams(mUGCitem_width,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first cell has a left margin, so across four cells there are five gaps,
			// matching the landscape width formula.
			rlPram.setMargins(grid_space, grid_space, grid_space, 0);
			viewCache.one.setLayoutParams(rlPram);
			viewCache.two = (RelativeLayout) convertView.findViewById(R.id.two);
			rlPram = new LinearLayout.LayoutParams(mUGCitem_width,LinearLayout.LayoutParams.WRAP_CONTENT);
			rlPram.setMargins(0, grid_space, grid_space, 0);
			viewCache.two.setLayoutParams(rlPram);
			viewCache.three = (RelativeLayout) convertView.findViewById(R.id.three);
			// Cells three and four share the params object built for cell two, so all three have
			// only top and right margins.
			viewCache.three.setLayoutParams(rlPram);
			viewCache.four = (RelativeLayout) convertView.findViewById(R.id.four);
			viewCache.four.setLayoutParams(rlPram);
			viewCache.imageView = (ImageView) convertView.findViewById(R.id.upload_img);
			viewCache.imageView.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView = (TextView) convertView.findViewById(R.id.upload_title);
			viewCache.imageView2 = (ImageView) convertView.findViewById(R.id.upload_img2);
			viewCache.imageView2.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView2 = (TextView) convertView.findViewById(R.id.upload_title2);
			viewCache.imageView3 = (ImageView) convertView.findViewById(R.id.upload_img3);
			viewCache.imageView3.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView3 = (TextView) convertView.findViewById(R.id.upload_title3);
			viewCache.imageView4 = (ImageView) convertView.findViewById(R.id.upload_img4);
			viewCache.imageView4.setLayoutParams(new FrameLayout.LayoutParams(mUGCimage_width, mUGCimage_height));
			viewCache.titleView4 = (TextView) convertView.findViewById(R.id.upload_title4);
			convertView.setTag(viewCache);
		} 
		else {
			viewCache = ((ViewCache) convertView.getTag());
		}
		
		// A recycled row may have had trailing cells hidden by an earlier short last row, so cells
		// two to four are shown again before binding.
		viewCache.two.setVisibility(View.VISIBLE);
		viewCache.three.setVisibility(View.VISIBLE);
		viewCache.four.setVisibility(View.VISIBLE);
		// Row n begins at item 4n; row 2 starts at item 8.
		final SearchOtherGridviewResults item = list.get(position*4);
			viewCache.titleView.setText(item.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item.img_hd, viewCache.imageView);
			}
			final ViewCache cache = viewCache;
		viewCache.one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				goDetail(item,cache);
			}
		});
		
		// missing trailing items leave their cells hidden
		try {
			final SearchOtherGridviewResults item2 = list.get(position*4+1);
			viewCache.titleView2.setText(item2.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item2.img_hd, viewCache.imageView2);
			}
			viewCache.two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					goDetail(item2,cache);
				}
			});
		} catch (Exception e) {
			   viewCache.two.setVisibility(View.GONE);
		}
		
		try {
			// For the row holding items 8 and 9 of a 10-item list, this index is 10, which is past
			// the end. The thrown exception hides cell three, and the same happens to cell four.
			final SearchOtherGridviewResults item3 = list.get(position*4+2);
			viewCache.titleView3.setText(item3.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item3.img_hd, viewCache.imageView3);
			}
			viewCache.three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					goDetail(item3,cache);
				}
			});
		} catch (Exception e) {
			   viewCache.three.setVisibility(View.GONE);
		}
		
		try {
			final SearchOtherGridviewResults item4 = list.get(position*4+3);
			viewCache.titleView4.setText(item4.title);
			if (imageWorker!=null) {
				imageWorker.loadImage(item4.img_hd, viewCache.imageView4);
			}
			viewCache.four.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					goDetail(item4,cache);
				}
			});
		} catch (Exception e) {
			   viewCache.four.setVisibility(View.GONE);
		}
		return convertView;
	}	
	
	/**
	 * All four cells of the row are disabled for 1000 ms to block repeated taps. A delayed task
	 * posted to the row restores them. The tracking event differs when isNullVideo is set.
	 */
	private void goDetail(SearchOtherGridviewResults item,final ViewCache viewCache){
		viewCache.one.setClickable(false);
		viewCache.two.setClickable(false);
		viewCache.three.setClickable(false);
		viewCache.four.setClickable(false);
		//防止快速点击
		viewCache.one.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewCache.one.setClickable(true);
				viewCache.two.setClickable(true);
				viewCache.three.setClickable(true);
				viewCache.four.setClickable(true);
			}					
		}, 1000);
		if(isNullVideo)
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("无结果推荐视频点击","搜索页");
		else
		  YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("普通视频点击","搜索页");
		// Navigation uses the Context passed to the constructor, not the tapped view's.
		Youku.goDetailByVid(c, item.videoid);
	}

	   /**
	    * Holds the four cells of a row with their title and image views, kept as the row's tag so
	    * a recycled row skips the lookups.
	    */
	   static class ViewCache 
	    {
	    	RelativeLayout one;
	    	RelativeLayout two;
	    	RelativeLayout three;
	    	RelativeLayout four;
	        TextView titleView;
	        ImageView imageView;
	        TextView titleView2;
	        ImageView imageView2;
	        TextView titleView3;
	        ImageView imageView3;
	        TextView titleView4;
	        ImageView imageView4;
	    }

}
