/*
 * Shows a channel's favourite videos in a grid, each with a title, duration, rating and a
 * thumbnail fetched by AsyncImageLoader. In edit mode each cell shows a delete button. A tap hands
 * the vid to handler2 and drops the entry from the channel list; handler2 then starts a FavTask
 * for that vid and redraws. Outside edit mode, a thumbnail tap sends message 101 with the position
 * to the handler given to the constructor, and that handler is also passed to each FavTask.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.task.FavTask;

public class FavAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;
	private boolean isFavEdit;
	private Channel chn;
	private String delvids;
	private Handler handler;
	public void setFavEdit(boolean isFavEdit) {
		this.isFavEdit = isFavEdit;
	}
	
	public String delVids(){
		return delvids;
	}
	
	public FavAdapter(Context context,GridView gView,Handler handler) {
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
		gridView = gView;
		if (asyncImageLoader == null)
			asyncImageLoader = new AsyncImageLoader();		
	}
	
	public void setData(Channel channel){
		this.chn=channel;
	}
	@Override
	public int getCount() {
		int size=0;
		// A missing channel or video list throws here and counts as zero rows.
		try{
			size = chn.videoList.size() ;
		}catch(Exception e){
			size = 0;
		}
		return size;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearImage(){
		asyncImageLoader.clearImage();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		try{
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.item_fav_view, null);
			}
			// A fresh holder is filled on every call, so the tag is written each time but never
			// read back.
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.durationVeiw = (TextView) convertView.findViewById(R.id.duration);
			holder.imageView = (ImageView) convertView.findViewById(R.id.preview_image);
			holder.rateView = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.deleteBtn =(Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);			
			final DataPackage dp = chn.videoList.get(position);
			holder.titleView.setEllipsize(TextUtils.TruncateAt.END); 
	        holder.titleView.setSingleLine(); 
	        holder.titleView.setMaxEms(7); 
	        holder.titleView.setText(dp.title);
	        // The image view is tagged with its URL so the load callback can find it through
	        // findViewWithTag. If the cell has since been rebound to another URL and no view
	        // carries this one, the late image is dropped.
	        holder.imageView.setTag(dp.imageURL);
			holder.rateView.setRating(dp.starNum);
			holder.durationVeiw.setText(dp.duration);
			Drawable cachedImage = asyncImageLoader.loadDrawable(dp.vid,dp.imageURL,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			// A null result means the image is not cached yet; the placeholder shows until the
			// callback sets the real one.
			if (cachedImage == null) {
				holder.imageView.setBackgroundResource(R.drawable.empty);
			} else {
				holder.imageView.setBackgroundDrawable(cachedImage);
			}	
			if(isFavEdit){
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {							
							// The vid is read and sent before the entry is removed, so handler2
							// receives the removed item's id. The grid is redrawn only when
							// handler2 handles the message.
							if(chn.videoList.size()>0){
								Message message =Message.obtain();
								message.what =MSG_DEL;
								message.obj = chn.videoList.get(position).vid;
								handler2.sendMessage(message);
								chn.videoList.remove(position);
							}	
					}
				});
				holder.imageView.setClickable(false);
			}else{
				holder.deleteBtn.setVisibility(View.GONE);
				holder.imageView.setClickable(true);
				holder.imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The receiver of message 101 gets only the position in arg1, not the
						// DataPackage.
						Message message = Message.obtain();
						message.what = 101;
						message.arg1 = position;
						handler.sendMessage(message);
					}
				});
			}
		}catch(Exception e){
			// Any failure while binding is printed, and the view is returned filled only as far as
			// binding got.
			e.printStackTrace();
		}
		return convertView;		
	}
	
	private static final int MSG_DEL = 111;
	/**
	 * Every message redraws the grid; MSG_DEL first starts a FavTask for the vid carried in obj.
	 */
	Handler handler2 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_DEL:
					delFavs(msg.obj.toString());
					notifyDataSetChanged();
					break;
				default:
					notifyDataSetChanged();
					break;
				}
			}
	};
	
	private void delFavs(String vid){
		FavTask favTask=new FavTask(vid, false);
		favTask.execute(handler);
	}
	
}
