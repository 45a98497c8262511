/*
 * Shows the same video details as a Dialog rather than a popup: onCreate sets the content view,
 * maps type codes 16 to 18 onto the movie, tv and variety values, fills the fields per type and
 * loads the thumbnail. Only the close button dismisses; more details and play post messages 111
 * and 112 to the handler and leave the dialog open. All view setup happens in onCreate, so the
 * constructor only stores the data, the handler and the raw type.
 */
package com.youku.pad.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.DataPackage;

public class DialogDetail extends Dialog {

	private DataPackage cur_data;
	private Handler handler;
	private int videoType ;
	
	private final static int movie = 1;
	private final static int tv = 2;
	private final static int variety = 3;
	private final static int video = 4;
	
	public DialogDetail(Context context,DataPackage cur_data,Handler handler,int videoType) {
		super(context);
		this.cur_data = cur_data;
		this.handler = handler;		
		this.videoType = videoType;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.dailog_detail);
	      
	      // Codes other than 16 to 18 are kept, so 4 selects the video labels and any other
	      // unmatched code falls to performer and director.
	      if(videoType == 16)
	    	  videoType = movie;
	      if(videoType == 17)
	    	  videoType = tv;
	      if(videoType == 18)
	    	  videoType = variety;
	      
		  TextView titleView = (TextView)findViewById(R.id.title);
		  TextView esp_desc = (TextView)findViewById(R.id.esp_desc);
		  ImageView imageView = (ImageView)findViewById(R.id.imageurl);
		  TextView performer = (TextView)findViewById(R.id.performer);
		  TextView performerText = (TextView)findViewById(R.id.performertext);
		  TextView director = (TextView)findViewById(R.id.director);
		  TextView directorText = (TextView)findViewById(R.id.directortext);
		  TextView desc = (TextView)findViewById(R.id.desc);
		  RatingBar rateView = (RatingBar)findViewById(R.id.ratingBar1);
		  TextView duration = (TextView) findViewById(R.id.duration);
		  TextView durationText = (TextView)findViewById(R.id.durationtext);
		  
		  // Movies fill the duration row from stripe_bottom; other types hide that row and its
		  // label and put stripe_bottom into esp_desc.
		  if(videoType == movie)
			  duration.setText(cur_data.stripe_bottom);
		  else{
			  duration.setVisibility(View.GONE);
			  durationText.setVisibility(View.GONE);
		  }
		  
		  if(videoType != movie){
			  esp_desc.setText(cur_data.stripe_bottom);
		  }
		  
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
		  
		  // Unlike the popup, the full title is shown without truncation.
		  titleView.setText(cur_data.title);
		  rateView.setRating(cur_data.starNum);
		  // A null or empty description falls back to a fixed placeholder text.
		  desc.setText(cur_data.desc == null || cur_data.desc.equals("")? "暂无":cur_data.desc);
		  final AsyncImageLoader ansy = new AsyncImageLoader();
		  // The loader's immediate return value is set as the background directly; the callback
		  // later finds the image view by its id rather than by a URL tag.
		  imageView.setBackgroundDrawable(ansy.loadDrawable(cur_data.vid, cur_data.imageURL,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, java.lang.String imageUrl){
					ImageView image = (ImageView)findViewById(R.id.imageurl);
					if(image!=null)
					image.setBackgroundDrawable(imageDrawable);
				}
			}));
			
		  Button closeButton = (Button)findViewById(R.id.closedialog);
		  closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  
					dismiss();
				}
			  });
		
		  Button morebButton = (Button)findViewById(R.id.moredetail);
		  Button playButton = (Button)findViewById(R.id.playnow);

		   // Posts 111 without a tracking event and without dismissing the dialog.
		   morebButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  
					Message message =Message.obtain();
					message.what = 111;
					handler.sendMessage(message);
				}
			  });
		   
		playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {  
						Message message =Message.obtain();
						message.what = 112;
						handler.sendMessage(message);  
					}
				  });
		
	}

}
