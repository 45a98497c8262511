/*
 * Builds the search page's top-result block: creatShowVideos asks getCount for the number of rows
 * and stacks one getView result per row into a vertical LinearLayout. getView inflates a row, then
 * sizes its image, title and container from dimension fields kept by SearchBaseShow. It fills the
 * container either with a series strip via setViewContainer or with a tappable description. When
 * isHaveNull is set, an extra final row shows a placeholder layout instead of a result. Taps on
 * the poster or the description go through goPlayer, which opens the detail page for the result's
 * showid.
 */
package com.youku.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.search.data.SearchTopResult;
import com.youku.ui.search.data.Series;
import com.youku.widget.TextViewEllipseEndFixed;

import java.util.List;

public class SearchShow extends SearchBaseShow{

	public SearchShow(Context c,List<SearchTopResult> list1,ImageResizer imageWorker)
	{
		super(c,list1,imageWorker);
	}

	@Override
	public int getCount() {
		return list!=null?(isHaveNull?list.size()+1:list.size()):0;
	}

	@Override
	public LinearLayout creatShowVideos() {
		
		try 
		{
			LinearLayout ly = new LinearLayout(mContext);
			ly.setOrientation(LinearLayout.VERTICAL);
				
			LinearLayout.LayoutParams layoutpram1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ly.setLayoutParams(layoutpram1);
			// Each pass hands getView a null convertView, so every row is freshly inflated and
			// none is reused.
			for(int i = 0;i<getCount();i++)
			{
				View convertView = null;
				
				convertView =  getView(i,convertView);
				ly.addView(convertView);
			}
			
			return ly;
		} catch (Exception e) {
			return new LinearLayout(mContext);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView) {	
		ViewCache viewCache = null;
		try 
		{
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.grid_item_searchshow, null);
				
				// The looked-up children and their sizes are kept in a ViewCache set as the row's
				// tag, so a reused convertView skips the lookups.
				viewCache = new ViewCache();
				
				viewCache.imageView = (ImageView) convertView.findViewById(R.id.upload_img);
				viewCache.imageView.setLayoutParams(new FrameLayout.LayoutParams(mShowimage_width, mShowimage_height));
				
				viewCache.imageView2 = (ImageView) convertView.findViewById(R.id.upload_img2);
				viewCache.imageView2.setLayoutParams(new FrameLayout.LayoutParams(mShowimage_width, mShowimage_height));
				
				viewCache.titleView = (TextView) convertView.findViewById(R.id.upload_title);
				viewCache.titleView.setWidth(mShowimage_width);
				
				viewCache.container = (LinearLayout) convertView.findViewById(R.id.container);
				viewCache.container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, mShowimage_height));
				viewCache.container.setPadding(mShowright_series_padding, 0, mShowright_series_padding, 0);
				viewCache.ll_convertview = (LinearLayout) convertView.findViewById(R.id.ll_convertview);
				LinearLayout.LayoutParams pram =new LinearLayout.LayoutParams(mShowitem_width, LinearLayout.LayoutParams.WRAP_CONTENT);
				pram.setMargins(grid_space, grid_space, grid_space, 0);
				viewCache.ll_convertview.setLayoutParams(pram);
				convertView.setTag(viewCache);
			} 
			else {
				viewCache = ((ViewCache) convertView.getTag());
			}
			// The placeholder row replaces convertView with a separately inflated layout sized to
			// the full item, so it carries no ViewCache tag.
			if(isHaveNull && position == getCount()-1)
			{
				convertView = inflater.inflate(R.layout.grid_item_searchshow_null, null);
				ImageView img = (ImageView)convertView.findViewById(R.id.img);
				img.setLayoutParams(new LinearLayout.LayoutParams(mShowitem_width,mShowitem_height));
			}
			else
			{
				final SearchTopResult item = list.get(position);
				
				viewCache.titleView.setText(item.showname);
				if (imageWorker!=null) {					
					// Both image views load the same high-definition thumbnail URL.
					imageWorker.loadImage(item.show_thumburl_hd, viewCache.imageView);
					imageWorker.loadImage(item.show_thumburl_hd, viewCache.imageView2);
				}
				
				final ViewCache cache = viewCache;
				viewCache.imageView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) 
					{
						goPlayer(item,cache.imageView);
					}
				});
				
				
				List<Series> series = item.series;
				
				// Only two or more series entries get the series strip; a null, empty or
				// single-entry list falls back to the description text.
				if(series !=null && series.size()!=0 && series.size() !=1)
				{
					setViewContainer(viewCache.container,item, series);
				}
				else
				{
					View	convertView2 = inflater.inflate(R.layout.search_show_dec, null);			
					LinearLayout contain = (LinearLayout) convertView2.findViewById(R.id.contain);
					contain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mShowimage_height));
					final TextView text = (TextViewEllipseEndFixed) convertView2.findViewById(R.id.dec);
					text.setText(item.deschead);
					text.setLineSpacing(7.4f, 1.0f);
					text.setEllipsize(TextUtils.TruncateAt.END);
					text.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View arg0) 
						{
							goPlayer(item,text);
						}
					});
					// The container is emptied before the description is added, so only this
					// description fills it.
					viewCache.container.removeAllViews();
					viewCache.container.addView(convertView2);
					
				}
			}
		} catch (Exception e) {
			// A failure anywhere in binding returns null instead of a row.
			return null;
		}
		return convertView;
	}
	/**
	 * Disables the tapped view for 1000 ms to block repeated taps. A delayed task posted to the view
	 * re-enables it, while the tracking event and navigation happen at once.
	 */
	private void goPlayer(final SearchTopResult item,final View v){
		v.setClickable(false);
		//防止快速点击
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setClickable(true);
			}					
		}, 1000);
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("直达区点击", "搜索页");
		Youku.goDetailByVid(mContext,item.showid);
	}
	
}
