/*
 * Builds a modal detail popup for one video from a DataPackage: createPopuWindow inflates the
 * layout, fills fields whose labels and visibility depend on the video type, loads the thumbnail
 * and wires three buttons. The more-details and play buttons log a tracking event, post message
 * 111 or 112 to the handler given at construction, and dismiss; close only dismisses. The returned
 * window is a new PopupWindow wrapping the layout, not this instance, so it is the returned object
 * that carries the content.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.Tracker;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.DataPackage;

public class DetailPopWindow extends PopupWindow {

	private DataPackage cur_data;
	private Handler handler;
	private int videoType;
	
	/**
	 * Type codes used inside createPopuWindow; incoming codes 16, 17 and 18 are mapped onto the
	 * first three.
	 */
	private final static int movie = 1;
	private final static int tv = 2;
	private final static int variety = 3;
	private final static int video = 4;
	
	private LayoutInflater inflater;
	
	public DetailPopWindow(Context context,DataPackage cur_data, Handler handler,int videoType){
		super(context);
		this.videoType = videoType;
		this.handler = handler;
		this.cur_data = cur_data;
		inflater = LayoutInflater.from(context);
	}
	
	public PopupWindow createPopuWindow(){
		
		
		// Codes other than 16 to 18 pass through unchanged, so 4 gets the video labels and any
		// other unmatched code falls into the performer and director branch.
		if(videoType == 16)
			videoType = movie;
		if(videoType == 17)
			videoType = tv;
		if(videoType == 18)
			videoType = variety;
		
		
		final View layout = inflater.inflate(R.layout.dailog_detail, null);
		
		  TextView titleView = (TextView)layout.findViewById(R.id.title);
		  ImageView imageView = (ImageView)layout.findViewById(R.id.imageurl);
		  TextView performer = (TextView)layout.findViewById(R.id.performer);
		  TextView director = (TextView)layout.findViewById(R.id.director);
		  TextView desc = (TextView)layout.findViewById(R.id.desc);
		  RatingBar rateView = (RatingBar)layout.findViewById(R.id.ratingBar1);
		  TextView duration = (TextView) layout.findViewById(R.id.duration);
		  TextView performerText = (TextView)layout.findViewById(R.id.performertext);
		  TextView directorText = (TextView)layout.findViewById(R.id.directortext);
		  TextView durationText = (TextView)layout.findViewById(R.id.durationtext);
		  TextView esp_desc = (TextView)layout.findViewById(R.id.esp_desc);
		  
		  // Only movies show the duration row, filled from stripe_bottom; every other type hides
		  // the row and its label and shows stripe_bottom in esp_desc instead.
		  if(videoType == movie)
			  duration.setText(cur_data.stripe_bottom);
		  else{
			  duration.setVisibility(View.GONE);
			  durationText.setVisibility(View.GONE);
		  }
		  
		  if(videoType != movie){
			  esp_desc.setText(cur_data.stripe_bottom);
		  }
		  
		  // Variety relabels the two rows as station and compere, video as user and duration;
		  // other types keep the layout's labels and show performer and director.
		  if(videoType == variety){
			  performerText.setText(R.string.text_station);
			  performer.setText(cur_data.station);
			  directorText.setText(R.string.text_compere);
			  director.setText(cur_data.compere);
		  }else if(videoType == video){
			  performerText.setText(R.string.text_user);
			  performer.setText(cur_data.user);
			  directorText.setText(R.string.text_duration);
			  director.setText(cur_data.duration);
		  }else{
			  performer.setText(cur_data.performer);
			  director.setText(cur_data.director); 
		  }
		  imageView.setTag(cur_data.imageURL);
		  rateView.setRating(cur_data.starNum);
		  // A null or empty description shows a fixed placeholder text.
		  if(cur_data.desc == null || "".equals(cur_data.desc))
				desc.setText("暂无");
			else
				desc.setText(cur_data.desc);
		  String title = cur_data.title;
	        // Titles longer than eight characters are cut: a 12-character title shows its first 8
	        // characters followed by an ellipsis.
	        if (title.length() > 8) {
	            titleView.setText(title.substring(0, 8) + "...");
	        } else {
	            titleView.setText(title);
	        }
	      
	      AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	      Drawable cachedImage = asyncImageLoader.loadDrawable(cur_data.vid, cur_data.imageURL, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, java.lang.String imageUrl){
					// Searches only this popup's layout for the URL tag set earlier, so the late
					// image reaches this popup's image view.
					ImageView imageViewByTag = (ImageView) layout.findViewWithTag(imageUrl);
					if(imageViewByTag!=null)
						imageViewByTag.setBackgroundDrawable(imageDrawable);
				}
	      });
	      if(cachedImage==null)
	    	  imageView.setBackgroundResource(R.drawable.moredetail_empty);
	      else
	    	  imageView.setBackgroundDrawable(cachedImage);
	      
		  final Button morebButton = (Button)layout.findViewById(R.id.moredetail);
		  final Button playButton = (Button)layout.findViewById(R.id.playnow);
		  Button closeButton = (Button)layout.findViewById(R.id.closedialog);
		  
		  // The final true makes the window focusable, and FILL_PARENT in both directions lets the
		  // translucent background cover the whole area it is shown in.
		  final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		   
		  morebButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				Tracker.trackEvent(Tracker.Category[1], Tracker.i_button[0], "i", 1);
				Message message =Message.obtain();
				message.what = 111;
				handler.sendMessage(message); 
				popupWindow.dismiss();
			}
		  });
		  closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  
					popupWindow.dismiss();
				}
			  });
		  
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				Tracker.trackEvent(Tracker.Category[1], Tracker.i_button[1], "i", 1);
				Message message =Message.obtain();
				message.what = 112;
				handler.sendMessage(message);
				popupWindow.dismiss(); 
			}
		   });
		
		popupWindow.setOutsideTouchable(false);
		
		// 0x70000000 is black with alpha 0x70, that is 112 of 255 or about 44 percent opacity,
		// behind the dialog content.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
		popupWindow.update();
		return popupWindow;
	}

}
