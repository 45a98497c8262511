/*
 * Feeds poster images to YoukuGallery as a strip that appears endless. Each row index is reduced
 * modulo posterSize to pick a Poster. A poster without a bitmap starts a LoadPosterThread, whose
 * callback sends MSG_REFRESH to handler; the redraw then shows the bitmap if it has been filled by
 * then.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.youku.pad.F;
import com.youku.pad.R;
import com.youku.pad.YoukuGallery;
import com.youku.pad.data.LoadPosterThread;
import com.youku.pad.data.Poster;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	public static final int MSG_REFRESH = 1;
	private ArrayList<Poster> videoInfos;
	/**
	 * Used as the modulus in getView; setData sets it to the list size, or to 5 for an empty list,
	 * which getCount turns into zero rows anyway.
	 */
	public int posterSize = 5;
	private YoukuGallery gallery;
	public GalleryAdapter(Context context,YoukuGallery gallery) {
		mInflater = LayoutInflater.from(context);
		this.gallery = gallery;
	}
	
	public void setData(ArrayList<Poster> d) {
		videoInfos = d;
		this.posterSize=d.size();
		if(posterSize==0){
			posterSize = 5;
		}
	}

	@Override
	public int getCount() {
		// A huge count lets the gallery scroll round the posters endlessly
		int posterSize = videoInfos == null || videoInfos.isEmpty() ? 0 : Integer.MAX_VALUE;
		return posterSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Bound to the looper of the thread that built the adapter, so refreshes requested from the
	 * load threads run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REFRESH) {
				notifyDataSetChanged();
			}
		};
	};

	static class Holder {
		ImageView poster;
		ProgressBar progress;
	}

	/**
	 * Positions run far past the poster count. With 3 posters, position 7 picks index 7 % 3 = 1,
	 * the second poster, so the posters repeat in order.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		F.ot("!!!!!!!!!!!!!!"+position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.top_gallery, null);
		}
		if (position > getCount()) {
			position = 0;
		}
		Holder holder = new Holder();
		holder.poster = (ImageView) convertView.findViewById(R.id.poster);
		holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
		// Keeps each poster at least 900 pixels wide and 300 pixels high.
		holder.poster.setMinimumHeight(300);
		holder.poster.setMinimumWidth(900);
		try {
			final Poster videoInfo = videoInfos.get(position % posterSize);
			holder.poster.setTag(videoInfo.imgUrl);
			if (videoInfo.img != null) {
				holder.progress.setVisibility(View.GONE);
				holder.poster.setBackgroundDrawable(new BitmapDrawable(videoInfo.img));
			} else if (!videoInfo.isLoadImage) {
				// A load starts only while isLoadImage is false. The callback queues the refresh
				// and then sets the flag back to false.
				holder.progress.setVisibility(View.VISIBLE);
				LoadPosterThread l = new LoadPosterThread(videoInfo,gallery);
				l.setImageCallBack(new LoadPosterThread.ImageCallBack() {
					public void imageLoaded() {
						handler.sendEmptyMessage(MSG_REFRESH);
						videoInfo.isLoadImage=false;
					}
				});
				l.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
}
