/*
 * Lays out show results in landscape as a two-column grid, built directly into nested
 * LinearLayouts rather than a ListView. For each row i, creatShowVideos asks getView for positions
 * 2i and 2i+1. getView builds each card and shows either the description or SearchBaseShow's
 * episode picker. When the result count is odd, the final slot gets a placeholder card. Taps on
 * the poster or the description open the show's details page.
 */
package com.youku.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class SearchLandShow extends SearchBaseShow  {

	public SearchLandShow(Context context, List<SearchTopResult> list,
			ImageResizer imageWorker2) {
		
		super(context, list, imageWorker2);
	}
	/**
	 * Row count: 5 results (isHaveNull set) give 5/2+1 = 3 rows, and 4 results give 2 rows.
	 */
	public int getCount() {
		if(list!=null){
			if(isHaveNull){
				return list.size()/2+1;
			}else{
				return list.size()/2;
			}
		}else{
			return 0;
		}
	
	}
	/**
	 * Cell count including the placeholder: 5 results give 6, so index 5 is the filler.
	 */
	public int getListCount() {
		if(list!=null){
			if(isHaveNull){
				return list.size()+1;
			}else{
				return list.size();
			}
		}else{
			return 0;
		}
	
	}
	public LinearLayout creatShowVideos(){
		LinearLayout container;
		try{
			container=new LinearLayout(mContext);
			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(ll);
			for (int i = 0; i < getCount(); i++) {
				LinearLayout ll_container=new LinearLayout(mContext);
				ll_container.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams l1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				ll_container.setLayoutParams(l1);
				
				
				
				View v=null;
				// Passing null makes getView inflate a new card for every cell.
				v=getView(i*2, v);
				
				ll_container.addView(v);
				
				View v2=null;
				v2=getView(i*2+1, v2);

				ll_container.addView(v2);
				container.addView(ll_container);
			}
		}catch (Exception e) {
			// Any exception while building replaces the whole grid with an empty container.
			container =new LinearLayout(mContext);
		}
	
	return container;
	}

	
	public View getView(final int position,  View convertView) {
		try{
			ViewCache cache;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_searchshow,null);
				// 创建缓存视图
				cache = new ViewCache();
				cache.imageView = (ImageView) convertView.findViewById(R.id.upload_img);
				cache.imageView2 = (ImageView) convertView.findViewById(R.id.upload_img2);
				cache.imageView.setLayoutParams(new FrameLayout.LayoutParams(
						mShowimage_width,mShowimage_height));
				cache.imageView2.setLayoutParams(new FrameLayout.LayoutParams(
						mShowimage_width,mShowimage_height));
				cache.titleView = (TextView) convertView.findViewById(R.id.upload_title);
				cache.titleView.setWidth(mShowimage_width);
				cache.container=(LinearLayout) convertView.findViewById(R.id.container);

				
				cache.container.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,mShowimage_height));

				cache.container.setPadding(mShowright_series_padding, 0, mShowright_series_padding, 0);
				cache.ll_convertview=(LinearLayout) convertView.findViewById(R.id.ll_convertview);
				// Each card gets the column width and a left and top margin of grid_space; the
				// right gap is what remains from the width formula.
				LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(mShowitem_width, ViewGroup.LayoutParams.WRAP_CONTENT);
				pram.setMargins(grid_space, grid_space, 0, 0);
				cache.ll_convertview.setLayoutParams(pram);
				
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			if(isHaveNull){
				// The placeholder is only the last cell of an odd count. It returns before
				// list.get, which would be out of range at that index.
				if(position==getListCount()-1){
					View v= inflater.inflate(R.layout.grid_item_searchshow_null,null);
					ImageView m=(ImageView)v.findViewById(R.id.img);
					LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(mShowitem_width, mShowitem_height);
					ivp.setMargins(grid_space, grid_space, 0, 0);
					m.setLayoutParams(ivp);
					return v;
				}
			}
			final SearchTopResult item = list.get(position);

			
			cache.titleView.setText(item.showname);
			if(imageWorker!=null){
				// The same thumbnail is loaded into both image views.
				imageWorker.loadImage(item.show_thumburl_hd, cache.imageView);
				imageWorker.loadImage(item.show_thumburl_hd, cache.imageView2);
			}
			
			final ViewCache cache2 = cache;
			
		
			cache.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// One-second click lock against repeated taps, as in goPlayer.
					cache2.imageView.setClickable(false);
					cache2.imageView.postDelayed(new Runnable() {
						@Override
						public void run() {
							cache2.imageView.setClickable(true);
						}
					}, 1000);
					goDetail(item);

				}

			});
			List<Series> series = item.series;

			// With zero or one episode, the description is shown instead of an episode picker.
			if(series==null||series.size()==0||series.size()==1){
				View v= inflater.inflate(R.layout.search_show_dec,null);
				LinearLayout contain=(LinearLayout) v.findViewById(R.id.contain);
				LinearLayout.LayoutParams rcontain_ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						mShowimage_height);

				contain.setLayoutParams(rcontain_ll);


				final TextViewEllipseEndFixed text=(TextViewEllipseEndFixed)v.findViewById(R.id.dec);
				text.setText(item.deschead);
				text.setLineSpacing(7.4f, 1.0f);

				text.setEllipsize(TextUtils.TruncateAt.END);

				text.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						goPlayer(item,text);
					}

				});

				cache.container.removeAllViews();
				cache.container.addView(v);
			}else{
				setViewContainer(cache.container,item,series);
			}
			
			return convertView;
		}catch (Exception e) {
		}
		// Reached when any step above throws, so no card is returned.
		return null;
	}
	private void goDetail(final SearchTopResult item) {
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("直达区点击","搜索页");
		Youku.goDetailByVid(mContext, item.showid);
	}

	/**
	 * Opens the show's details page by showid with the same one-second lock and tracking event
	 * used for the poster.
	 */
	private void goPlayer(final SearchTopResult item, final View play ){
		//防止快速点击多次执行跳转播放页面
		play.setClickable(false);
		play.postDelayed(new Runnable() {
			@Override
			public void run() {
				play.setClickable(true);
			}
		}, 1000);
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("直达区点击","搜索页");
		Youku.goDetailByVid(mContext, item.showid);
	}
}
