/*
 * Drives a gallery of posters that appears to scroll without end. The list from setData is
 * repeated by taking each position modulo its size. getView sizes each item to the full screen
 * width and gives it a height that keeps the bitmap's proportions. Until a poster's bitmap
 * arrives, the item shows a placeholder and a progress bar. A Handler on the adapter lets a bind
 * that finds inconsistent flags ask for another pass through notifyDataSetChanged.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.youku.pad.R;
import com.youku.util.Logger;
import com.youku.vo.Poster;
import com.youku.pad.YoukuGallery;

import java.util.ArrayList;

public class PosterAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<Poster> videoInfos;

	private YoukuGallery gallery;

	public PosterAdapter(Context context,YoukuGallery gallery){
		mInflater = LayoutInflater.from(context);
		this.gallery = gallery;
	}

	/**
	 * Stores the list reference as given, with no copy, and does not notify the gallery; callers
	 * must call notifyDataSetChanged themselves.
	 */
	public void setData(ArrayList<Poster> d){
		videoInfos = d;
	}

	
	public int getCount() {
		if(videoInfos==null||videoInfos.isEmpty()){return 0;}
		// A null or empty list shows nothing; otherwise the count is effectively unbounded so the gallery
		// can keep scrolling either way.
		return Integer.MAX_VALUE;
	}

	
	/**
	 * Returns the raw position rather than a Poster, so callers must apply the same modulo as
	 * getView to find the item.
	 */
	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	public static final  int MSG_REFRESH = 1;
	/**
	 * Posting MSG_REFRESH, rather than calling notifyDataSetChanged directly, defers the rebind
	 * until the current getView pass is finished.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_REFRESH ){
				notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * The views are looked up again on every call, because the Holder is never stored as a tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.top_gallery, null);
		}

		holder = new Holder();
		holder.poster = (ImageView)convertView.findViewById(R.id.poster);
		holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);

		Bitmap bitmap ;
		try{
			// getCount() is unbounded, so wrap the position around the list
			Poster videoInfo = videoInfos.get(position%videoInfos.size());
			// Tags the image view with the poster's URL, so other code can match a loaded image to
			// the view it belongs to.
			holder.poster.setTag(videoInfo.imgUrl);
			if(videoInfo.img!=null){
				holder.progress.setVisibility(View.GONE);
				holder.poster.setImageBitmap(videoInfo.img);
				videoInfo.isLoadedImage = true;
				
				DisplayMetrics dm = gallery.getContext().getResources().getDisplayMetrics();
				// The height uses integer math: on an 800 px wide screen, a 400x200 bitmap gives
				// 800*200/400 = 400 px.
				Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,dm.widthPixels*(videoInfo.img.getHeight())/videoInfo.img.getWidth());
				convertView.setLayoutParams(params);
			}else if(videoInfo.isLoadedImage==false&&videoInfo.isLoadingImage==false){
				holder.progress.setVisibility(View.VISIBLE);
				holder.poster.setImageResource(R.drawable.poster_bg);
				
				DisplayMetrics dm = gallery.getContext().getResources().getDisplayMetrics();	
				gallery.getContext().getResources().getDrawable(R.drawable.poster_bg);
				bitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.poster_bg);
				// The placeholder's proportions size the item, so it keeps roughly its height
				// while the real image loads.
				Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,dm.widthPixels*(bitmap.getHeight())/bitmap.getWidth());
				convertView.setLayoutParams(params);
			}else if(videoInfo.isLoadedImage){
				// Flagged as loaded but without a bitmap, so clear the flag and ask for a rebind.
				videoInfo.isLoadedImage = false;
				handler.sendEmptyMessage(MSG_REFRESH);
			}
		}catch(Exception e){
			// Any failure, such as an empty list or a zero-width bitmap, is logged, and the view
			// is returned as far as it was bound.
			Logger.e("PosterAdapter.getView()", e);
		}

		return convertView;
	}

	static class Holder{
		ImageView poster;
		ProgressBar progress;
	}

}
