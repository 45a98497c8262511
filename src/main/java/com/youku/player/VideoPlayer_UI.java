/*
 * Builds and drives the screen of a video player: a SurfaceView for the picture, a control layer
 * with time and volume seek bars and play, previous, next and exit buttons, loading, logo and ad
 * layers, four bars that frame the picture, and a related-items list. Clicks, drags and keys are
 * not acted on directly; they are turned into integer message codes handed to the sendThisMessage
 * overloads. setShowState maps a player state code to which layers and which play icon are shown.
 * The init methods look views up by id, so they must run after a content view holding those ids is
 * set, and setShowState, setFixedType and the button setters rely on the fields they fill.
 * ControlShowTime is a static counter that each user interaction here resets to 0.
 */
package com.youku.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.R;

/**
 * Of its two listener interfaces, the surface callbacks only record the holder or log, and
 * onVideoSizeChanged has an empty body.
 */
public class VideoPlayer_UI extends Activity implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
	/**
	 * Dialog codes; DIALOG_ERROR_VID_GET_PATH shares the value 36 with MESSAGE_ID_ONPREPARED.
	 */
	public static final int DIALOG_ERROR_VID_GET_PATH = 36;
	public static final int DIALOG_RETRY = 601;
	public static final int DIALOG_TIMEOUT = 602;

	/**
	 * Message codes passed as the first argument of sendThisMessage. Some values repeat (36 for
	 * MESSAGE_ID_ONPREPARED and DIALOG_ERROR_VID_GET_PATH, 35 for MESSAGE_ID_SET_WAKELOCK and
	 * MESSAGE_INIT_PLAYER), so a Java switch over these codes cannot list both constants of a pair
	 * as separate cases.
	 */
	public static final int MESSAGE_DIALOG=600;
	public static final int MESSAGE_ERROR_DIALOG=6;
	public static final int MESSAGE_VIDEO_INIT =15002;
	public static final int MESSAGE_BEKILLED_IN =1501;
	public static final int MESSAGE_VIDEO_START =1503 ;
	public static final int MESSAGE_ON_PREPARED = 46;
	public static final int MEDIA_PLAYBACK_COMPLETE = 1505;
	
	public static final int MESSAGE_ID_UPDATE_CURRENT_POSITION = 29;
	public static final int MESSAGE_ID_GET_TOTAL_DURATION = 28;
	public static final int MESSAGE_ID_GET_VOLUME = 40;
	public static final int MESSAGE_ID_NEXT = 39;
	public static final int MESSAGE_ID_ONKEYDOWN_BACK = 25;
	public static final int MESSAGE_ID_ONKEYUP_VOLUME = 24;
	public static final int MESSAGE_ID_ONPREPARED = 36;
	public static final int MESSAGE_ID_ONSEEKCOMPLETE = 38;
	public static final int MESSAGE_ID_PLAYINGETOPAUS = 34;
	public static final int MESSAGE_ID_PRE = 138;
	public static final int MESSAGE_ID_SET_VOLUME = 237;
	public static final int MESSAGE_ID_SET_WAKELOCK = 35;
	public static final int MESSAGE_ID_TIMEOUT = 31;
	public static final int MESSAGE_ONTOUCH = 41;
	public static final int MESSAGE_INIT_PLAYER =35;
	public static final int MESSAGE_MMPEG_PREPARED=1504;
	public static final int MESSAGE_FIRST=1499;
	public static final int MESSAGE_LAYOUT_UPDATE_PROGRESS = 207;
	public static final int MESSAGE_LAYOUT_CONTROL_VISIBLE =209;
	public static final int MESSAGE_LAYOUT_CONTROL_INVISIBLE =210;
	public static final int MESSAGE_LAYOUT_ONCLICK_PLAYERVIEW = 212;
	public static final int MESSAGE_ID_ONCOMPLETION = 37;
	public static final int MESSAGE_PLAYER_INIT =1500;
	public static final int MESSAGE_LAYOUT_INIT =211;
	public static final int MESSAGE_INIT_M3U8 =18;
	public static final int MESSAGE_INIT_SEG_LIST =17;

	public static final int MESSAGE_RELEATE_OK = 14;
	public static final int MESSAGE_CHANGE_SCREEN_TYPE = 12;
	public static final int MESSAGE_CONTENT_STOT_TOUCH_SEEKBAR_TIME = 509 ;
	/**
	 * Show-state codes 0 to 7 read by setShowState; SHOWSTATE_STOP changes nothing on screen, only
	 * playerState.
	 */
	public static final int SHOWSTATE_STOP = 0 ;
	public static final int MESSAGE_SURFACECREATED = 505 ;
	
	public static final int MESSAGE_ID_PAUSETOPLAYING = 33 ;
	public static final int MESSAGE_DATA_ERROR = 504 ;
	public static final int SHOWSTATE_PLAYING = 1;
	public static final int SHOWSTATE_PAUSE  = 2;
	public static final int SHOWSTATE_LOADING = 3;
	public static final int SHOWSTATE_LOADING_NOVIDEO = 4;
	public static final int SHOWSTATE_RESUME_LOADING = 5;
	public static final int SHOWSTATE_RAUSE_STOP = 6;
	public static final int SHOWSTATE_BEKILL_IN = 7;
	public static final int MESSAGE_GET_SEG_ERROR=502;
	public static final int MESSAGE_INIT_M3U8_ERROR = 19 ;
	public static final int MESSAGE_NO_NETWORK=16 ;  
	public static final int MESSAGE_INIT_VIDEOID_ERROR=21 ;
    
    public RelativeLayout layerControl;
    public RelativeLayout layerLoading;
	public RelativeLayout layerAd;
	public RelativeLayout layerLogo;
	public static final int MESSAGE_GET_SEG_SUCESS=1506 ;
	/**
	 * Static, so one counter is shared by every instance of this activity; the control bar, seek
	 * bars, buttons and list scrolling all reset it to 0.
	 */
	public static int ControlShowTime;
	public static final int MESSAGE_INIT_M3U8_SUCESS=20 ;
	public static final int MESSAGE_IKU_SYN = 609 ;
	public static final int MESSAGE_INIT_VIDEOID_SUCESS=22;
	public static final int MESSAGE_REATE_PLAY= 137;
	/**
	 * Stays -1 until showRelate(true) sets it to state_Relate (0); it is static, so the value
	 * survives across activity instances.
	 */
	public static int state_list=-1;
	
		public Channel channel;
		public LinearLayout Relate;
		public ListView Relate_listView;
		/**
		 * Static so it outlives a single activity; onDestroy clears it only when this activity's
		 * list is the one still using it.
		 */
		public static ItemAdapter_Relate Relate_ItemAdapter;
		public static LinearLayout videoSpace;
		/**
		 * Guard that keeps ExitDialog from stacking dialogs; set when a dialog opens, cleared by
		 * its OK button and by onCreate.
		 */
		public static boolean DialogShowing=false;
		public int Relate_Index;
		public static final int state_Relate =0;
		public static final int state_Favorites =1;
		
	//----------------------------------------SurfaceView--------------

	 		public SurfaceView mPreview;
	 		public SurfaceHolder sHolder;
	   		
	 		/**
	 		 * Last value passed to setShowState; the play button and the surface click handler
	 		 * branch on it.
	 		 */
	 		public int  playerState ;
	 		public AbsoluteLayout playView,player  ;
	 		public RelativeLayout layer_killIn;
	 		boolean IKU_conn;
	 		/**
	 		 * 
	 		 * 控件
	 		 *
	 		 */
	 		public   SeekBar seekbar_Time,seekbar_Sound;
	 		public TextView TextView_CurrentPosition,TextView_Duration;
	 		public ImageButton buttonPlay,buttonPre,buttonNext,buttonExit;
	 		ImageButton button_IKU_syn;
	 		public int soundMax;
			/**
			 * seekbarLock freezes the time bar during a drag; nextButton and preButton gate the
			 * next and previous clicks and are set through setButtonNext and setButtonPre.
			 */
			public boolean seekbarLock,nextButton,preButton,related;
	 		public  ImageView ImageView_left,ImageView_right,ImageView_top,ImageView_bottom;
	 		/**
	 		 * Video size in pixels read by setFixedType to size the framing bars; FixedType holds
	 		 * the mode that was last applied.
	 		 */
	 		public int mVideoWidth,mVideoHeight,  FixedType;
		 	/**
		 	 * FIXED_TYPE_TB has no case in setFixedType, so it only stores the value and leaves
		 	 * the bars as they are.
		 	 */
		 	public static final int FIXED_TYPE_FULL=0,
		 	FIXED_TYPE_ZOOM=1,
		 	FIXED_TYPE_ORIGINAL=2,
		 	FIXED_TYPE_TB=3;
			 	
	 		//------------------------------BaseData---------------------------
	 		public boolean BarSeeking;
	 		/**
	 		 * Bar position captured at drag start while seekbarLock is on, so onProgressChanged
	 		 * can put the bar back there.
	 		 */
	 		private int timeSeekbarProgress;
	 		public static   int  INIT_LIST_ERROR_STSTE ;
	 		Info_Video  nowVidow;
	 		public static final int MaxControlShowTime=6;
	 		/**
	 		 * Stamped with the current time each time SHOWSTATE_LOADING_NOVIDEO is entered.
	 		 */
	 		public long lastuptime;
	     
	     protected void onPause()
	     {   
	         super.onPause();
	     }

	     protected void onPostResume()
	     {
	         super.onPostResume();
	     }

	     /**
	      * Relate_ItemAdapter is static, so another instance may have installed its own adapter
	      * since; the identity check leaves that one in place and only drops this list's adapter.
	      */
	     protected void onDestroy()
	     {
	         super.onDestroy();
	         if(Relate_listView!=null&&Relate_listView.getAdapter()==Relate_ItemAdapter)
	        	 Relate_ItemAdapter=null;
	     }
	//------------------------------OnMethod-------------------------------
	     
		public  void onCreate(Bundle savedInstanceState)  
		{
			// DialogShowing is static and may still be true from an earlier instance whose dialog
			// never closed, so it is cleared here before any ExitDialog can run.
			try 
			{
				super.onCreate(savedInstanceState);
				DialogShowing=false;
			}catch(Exception e)
			{
				sendThisMessage(MESSAGE_ERROR_DIALOG, 108, "");
				System.out.println("ERROR 180 :"+e.toString());
			}
		}
		 /**
		  * The back key sends code 25 and the volume keys send code 24 with the key code as
		  * payload; both return true so the event counts as handled, and every other key returns
		  * false without calling super.
		  */
		 public boolean onKeyDown(int keyCode, KeyEvent event) 
		   {
		   	boolean ok=true;
		   	// Starts tracking so the framework can later report a long press or key-up for this
		   	// same key.
		   	event.startTracking();
		   	if (keyCode == KeyEvent.KEYCODE_BACK) 
		   	{
		   		sendThisMessage(25);
		   	}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN||keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		   	{
		   		sendThisMessage(24,keyCode);
		   	}else{
		   		 ok=false;
		   	}
		   	return ok;   
		   }
		 
		 @Override
		public void surfaceCreated(SurfaceHolder holder) {
		 }
		
		
		/**
		 * finish() closes the activity; any exception is only logged and the activity stays open.
		 */
		public void returnActivity()
		{
			try{
				
				finish();
				
			}catch(Exception e){
				System.out.println("ERROR returnActivity() e="+e.toString());
				
			}
			
		}
		 
		/**
		 * FIXED_TYPE_FULL=0,  
		   FIXED_TYPE_ZOOM=1,  
		   FIXED_TYPE_ORIGINAL=2, 
		 * 
		 * 
		 * @param type
		 */
		
		 public void setFixedType(int type)
		 {
			  // Frames the picture by sizing four bars around it: FULL hides them, ORIGINAL
			  // centres the video at its own size, and ZOOM scales it to fit while keeping its
			  // aspect ratio. A zero mVideoWidth or mVideoHeight in ZOOM causes a division by
			  // zero; that exception, or a null view before initLayoutControl, is caught and
			  // reported with code 27.
			  try{
				 
				  FixedType=type;
				   // Before the first layout pass these sizes are 0, so the bar sizes come out as
				   // 0 or negative.
				   int disW=player.getWidth();
				   int disH=player.getHeight();
				   int w,h;
				   ViewGroup.LayoutParams para;
				   
				   
				   switch(FixedType)
					{
					case FIXED_TYPE_FULL:
						
						
						// 8 is View.GONE and 0 is View.VISIBLE.
						ImageView_left.setVisibility(8);
						ImageView_right.setVisibility(8);
						ImageView_top.setVisibility(8);
						ImageView_bottom.setVisibility(8);
						
						break;
					case FIXED_TYPE_ORIGINAL:
						
						// a video larger than the player falls back to zoom
						if((mVideoWidth>disW)||(mVideoHeight>disH))
						{
							// The recursive call overwrites FixedType with ZOOM, so the field
							// keeps the mode that was actually applied, not the one requested.
							setFixedType(FIXED_TYPE_ZOOM);
							break;
						}
						// Integer division: for a 1280x720 player and a 640x360 video, w =
						// (1280-640)/2 = 320 and h = (720-360)/2 = 180.
						w=(disW-mVideoWidth)/2;
						h=(disH-mVideoHeight)/2;
						 para = ImageView_left.getLayoutParams();  
						 // Width and height get the same value, so each bar is a square with side
						 // w (left and right) or side h (top and bottom).
						 para.height = w; 
						 para.width = w;  
						 ImageView_left.setLayoutParams(para);
						 
						 para = ImageView_right.getLayoutParams();  
						 para.height = w; 
						 para.width = w;  
						 ImageView_right.setLayoutParams(para);

						 para = ImageView_top.getLayoutParams();  
						 para.height = h; 
						 para.width = h;  
						 ImageView_top.setLayoutParams(para);

						 para = ImageView_bottom.getLayoutParams();  
						 para.height = h; 
						 para.width = h;  
						 ImageView_bottom.setLayoutParams(para);
						 
							ImageView_left.setVisibility(0);
							ImageView_right.setVisibility(0);
							ImageView_top.setVisibility(0);
							ImageView_bottom.setVisibility(0);
						break;
					case FIXED_TYPE_ZOOM:
					{	
						  w=disW;
						  // Fit the width first; for a 1280x720 player and a 640x480 video, h =
						  // 480*1280/640 = 960, which is taller than 720.
						  h=mVideoHeight*disW/mVideoWidth;
						  if(h>disH)
						  {
							   // Fit the height instead; in the same example h = 720 and w =
							   // 640*720/480 = 960.
							   h=disH;
							   w=mVideoWidth*disH/mVideoHeight;
						  }
							  // Convert the fitted size into margins; in the example w =
							  // (1280-960)/2 = 160 and h = 0, so only the side bars are visible.
							  w=(disW-w)/2;
							  h=(disH-h)/2;
							 para = ImageView_left.getLayoutParams();  
							 para.height = w; 
							 para.width = w;  
							 ImageView_left.setLayoutParams(para);
							 
							 para = ImageView_right.getLayoutParams();  
							 para.height = w; 
							 para.width = w;  
							 ImageView_right.setLayoutParams(para);

							 para = ImageView_top.getLayoutParams();  
							 para.height = h; 
							 para.width = h;  
							 ImageView_top.setLayoutParams(para);

							 para = ImageView_bottom.getLayoutParams();  
							 para.height = h; 
							 para.width = h;  
							 ImageView_bottom.setLayoutParams(para);
							 
								ImageView_left.setVisibility(0);
								ImageView_right.setVisibility(0);
								ImageView_top.setVisibility(0);
								ImageView_bottom.setVisibility(0);
						
					}	break;
						
					default:
						break;
					}
				  
				  }catch(Exception e)
				  {
				  		sendThisMessage(MESSAGE_ERROR_DIALOG, 27, "setFixedType");
				  		System.out.println("setFixedType ERROR fixedType:"+type);
				  		System.out.println("e:"+e.toString());
				  }
				  
			  }
		 
		 public void onVideoSizeChanged(MediaPlayer mp,int width, int height){}
		 
		 public void onScanCompleted(MediaPlayer mp)
		 {
			 F.out("VideoPlayer onLoadComplete()----------------");		
		 }
		
		 @Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			 // The holder is the only thing kept from this callback; the format and the size are
			 // ignored.
			 sHolder=holder;			 
		 }
			
		    @Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				
					 F.out("======surfaceDestroyed called");
				 
			}

			
			/**
			 * Shows the logo and loading layers, hides the ad layer and wires up the surface. A
			 * tap on the surface toggles the control layer, so layerControl must already be set by
			 * initLayoutControl before the first tap.
			 */
			public void initLayoutPlay()
			{	 

				layerLogo = null;
				layerLogo = (RelativeLayout) findViewById(R.id.layer_logo);
				layerLogo.setVisibility(View.VISIBLE);
				
				layerAd = null;
				layerAd = (RelativeLayout) findViewById(R.id.layer_ad);
				layerAd.setVisibility(View.GONE);
				
				layerLoading = null;
				layerLoading = (RelativeLayout) findViewById(R.id.layer_loading);
				layerLoading.setVisibility(View.VISIBLE);   
				  
				    player = null;
				    player = (AbsoluteLayout) findViewById(R.id.player);
	 				playView = (AbsoluteLayout) findViewById(R.id.playView);
					
					 mPreview=null;
				     mPreview = (SurfaceView)findViewById(R.id.layer_view);
					 mPreview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 // While no video has loaded, taps never open the controls; an
							 // INVISIBLE control layer matches neither case and is left alone.
							 if(playerState!=SHOWSTATE_LOADING_NOVIDEO)
							 {
								 switch (layerControl.getVisibility())
								 {
								 
								 	case View.VISIBLE:
								 		sendThisMessage(MESSAGE_LAYOUT_CONTROL_INVISIBLE);
								 		break;
								 	case View.GONE:
								 		sendThisMessage(MESSAGE_LAYOUT_CONTROL_VISIBLE);
								 		break;
								 }	
							 	}
							 }
					});
					
					
				    sHolder=null;
					 sHolder = mPreview.getHolder();
				        sHolder.addCallback(this);
				        // Older Android versions need this type for video output onto the surface;
				        // from API 11 on it is ignored.
				        sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				        
				      
			}
			
			
			
			/**
			 * Finds and wires the control layer. soundMax must be set before the call because the
			 * volume bar takes it as its maximum. At the end it asks for the current volume (code
			 * 40) and applies FIXED_TYPE_FULL. Any failure opens ExitDialog with code 215.
			 */
			public void initLayoutControl(Context context)
			{
				try
				{
					layer_killIn=null;
					layer_killIn=(RelativeLayout) findViewById(R.id.layer_killIn);
					layer_killIn.setVisibility(View.GONE);
					
					layerControl=null;
					layerControl=(RelativeLayout) findViewById(R.id.layer_playControl);
					layerControl.setVisibility(View.GONE);
					// Tapping the bar area only restarts the visibility counter; the click also
					// keeps the tap from reaching the views underneath.
					final RelativeLayout control_bar=(RelativeLayout) findViewById(R.id.RelativeLayout02);
					control_bar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ControlShowTime=0;
						}		
					});  
					
					seekbar_Time=null;
					seekbar_Time=(SeekBar) findViewById(R.id.SeekBar01);
					seekbar_Time.setFocusable(false); 
					seekbar_Time.setProgress(0);
					seekbar_Time.setSecondaryProgress(0);
					seekbar_Time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {  
							// Releasing the time bar sends code 509; the seek request is left to
							// whatever handles that code.
							sendThisMessage(MESSAGE_CONTENT_STOT_TOUCH_SEEKBAR_TIME);
						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							ControlShowTime=0;
							if(seekbarLock)
								timeSeekbarProgress=seekBar.getProgress();
							BarSeeking=true;
						}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {  
								// while locked, the bar snaps back to where the drag started
								if(seekbarLock)
								{
									seekbar_Time.setProgress(timeSeekbarProgress);
								}else{
									try {	
										TextView_CurrentPosition.setText(F.formatTime(progress));
									}catch(Exception e)
									{
										sendThisMessage(MESSAGE_DIALOG, 25, "onProgressChanged");
										System.out.println("ERROR 25 ="+e.toString());
									} 
								}
						}
					});
					seekbar_Time.setOnTouchListener(new View.OnTouchListener() {
						 
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							 ControlShowTime=0;
							 
							// Returns false so the SeekBar still handles the touch itself.
							return false;
						} 
					});
					
					
					
					
					TextView_Duration=null;
					TextView_Duration=(TextView) findViewById(R.id.TextView02);
					// Both time labels start at the formatted value of zero.
					TextView_Duration.setText(F.formatTime(0.0));
					
					TextView_CurrentPosition=null;
					TextView_CurrentPosition=(TextView) findViewById(R.id.TextView01);
					TextView_CurrentPosition.setText(F.formatTime(0.0));
					
					//------------------------------ImageViewButton-LayoutControl-----------
					
					 buttonPlay=null;
					 F.out("s4");
				     buttonPlay = (ImageButton) findViewById(R.id.ImageButton_Play);
				     buttonPlay.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						ControlShowTime=0;
						 // In PAUSE the button sends code 33 (resume); in any other state, loading
						 // included, it sends code 34 (pause).
						 if(playerState==SHOWSTATE_PAUSE)
							{
							 sendThisMessage(MESSAGE_ID_PAUSETOPLAYING);
							}
						else if(playerState!=SHOWSTATE_PAUSE)
							{                
								sendThisMessage(MESSAGE_ID_PLAYINGETOPAUS);
							}
					}
					});
					
					  buttonPre=null;
				     buttonPre = (ImageButton) findViewById(R.id.imageButton_Pre);
				     buttonPre.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						ControlShowTime=0;
						// Clicks are ignored unless setButtonPre(true) has enabled the button.
						if(preButton)
						sendThisMessage(MESSAGE_ID_PRE);
					}
					});
					
					
					 buttonNext=null;
				     buttonNext = (ImageButton) findViewById(R.id.imageButton_Next);
				     buttonNext.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						ControlShowTime=0;
						// Clicks are ignored unless setButtonNext(true) has enabled the button.
						if(nextButton)
						sendThisMessage(MESSAGE_ID_NEXT);
					}
					});
				     
				     
				     ImageView_left=null;
					ImageView_left = (ImageView) findViewById(R.id.ImageView_left);			        
					ImageView_right=null; 
					ImageView_right = (ImageView) findViewById(R.id.ImageView_right);
					ImageView_top=null;
				     ImageView_top = (ImageView) findViewById(R.id.ImageView_top);
				     ImageView_bottom=null;
				     ImageView_bottom = (ImageView) findViewById(R.id.ImageView_bottom); 
					
	 
				    buttonExit=null;
				    buttonExit = (ImageButton) findViewById(R.id.ImageButton_exit);
				    buttonExit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							returnActivity();
						}
					});
				    
				    
				    
				    
				    //--------SEEKBAR----
					seekbar_Sound=null;
					seekbar_Sound=(SeekBar) findViewById(R.id.SoundSeekBar);
					seekbar_Sound.setMax(soundMax);
					seekbar_Sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							ControlShowTime=0;
						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							ControlShowTime=0;
						}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {  
								// Sends code 237 with the new level. Android also calls
								// onProgressChanged for changes made in code, for example when the
								// current volume is loaded into the bar, not only for drags.
								sendThisMessage(MESSAGE_ID_SET_VOLUME,progress,null);
						}
					});
					
					sendThisMessage(MESSAGE_ID_GET_VOLUME);
					
					  setFixedType(FIXED_TYPE_FULL); 
					  
				}catch(Exception e)
				{
					ExitDialog(215, "", context);
					e.printStackTrace();
				}
			}
			
			
			/**
			 * Stores the enabled flag and swaps the icon, using the pressed image for disabled.
			 * Before initLayoutControl has found the button, the call does nothing, and the flag
			 * is not stored either.
			 */
			public void setButtonPre(boolean show)
			{
				if(buttonPre!=null)
				{	
					preButton=show;
					F.out("setButtonPre========================"+show);
					if(preButton)
					{
						buttonPre.setImageResource(R.drawable.player_control_pre);
					}
					else
					{
						buttonPre.setImageResource(R.drawable.player_control_pre_pressed);
					}
				}
			}
			
			/**
			 * Same rule as setButtonPre: before the button is found, neither the flag nor the icon
			 * changes.
			 */
			public void setButtonNext(boolean show)
			{
				if(buttonNext!=null)
				{
					F.out("setButtonNext========================"+show);
					nextButton=show;
					if(nextButton)
					{
						buttonNext.setImageResource(R.drawable.player_control_next);
					}
					else
					{
						buttonNext.setImageResource(R.drawable.player_control_next_pressed);
					}
				}
			}
			

			/**
			 * When show is false the browse panel is hidden, but the list is still wired and gets
			 * a new adapter. That adapter replaces the static Relate_ItemAdapter, is built with
			 * the given handler, and is filled from the channel. Errors are only logged.
			 */
			public void initLayoutBrowse(Channel channel,Handler handler,boolean show)
			{
				    try
				    {
				    	
				    	  if(!show)
				    	  {
				    		  RelativeLayout browser =(RelativeLayout) findViewById(R.id.browse);
				    		  browser.setVisibility(View.GONE);
				    		 
				    	  }
				    	   Relate=null;
						    Relate = (LinearLayout) findViewById(R.id.Relate);		
					 	   
					 	   Relate_listView=null;
					 	   Relate_listView = (ListView) findViewById(R.id.listView_relate);
					 	   Relate_listView.setOnScrollListener( new OnScrollListener(){	
								@Override
								public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){}
								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) 
								{
									
									F.out("+++++++++++++++++++++++++++++++++++++++++++SCROLL_STATE_IDLE");
									switch(scrollState) { 
									case OnScrollListener.SCROLL_STATE_IDLE:
										// Every scroll state, idle included, restarts the control
										// visibility counter.
										ControlShowTime=0;
										F.out("SCROLL_STATE_IDLE");
										break;
									case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
										ControlShowTime=0;
										F.out("SCROLL_STATE_TOUCH_SCROLL");
										  
										break; 
									case OnScrollListener.SCROLL_STATE_FLING :
										ControlShowTime=0;
										F.out("SCROLL_STATE_FLING");
										 
										break; 
									} 
								} 
							});
					 	  
					 	  Relate_ItemAdapter=null;
					 	  Relate_ItemAdapter = new ItemAdapter_Relate(this,handler);
					 	  Relate_ItemAdapter.setVector(channel);
					 	  Relate_listView.setAdapter(Relate_ItemAdapter);
					  	
				    }catch(Exception e)
				    {
				    	System.out.println("ERROE initLayoutBrowse() !!!!!!!!");
				    	System.out.println("e:"+e.toString());
				    }
			}
			
			
			
			
			
			/**
			 * Stores the state, then sets the play icon and which layers show. PLAYING and PAUSE
			 * hide the loading, logo and ad layers. LOADING shows loading and hides logo and ad.
			 * LOADING_NOVIDEO, RESUME_LOADING and RAUSE_STOP show both loading and logo, and
			 * LOADING_NOVIDEO also hides the controls. If the views are not found yet, the
			 * exception is logged, but playerState has already changed.
			 */
			public void setShowState(int PlayerState)
			{		
				try{
					F.out("setShowState--------------------------------------"+PlayerState);
					playerState=PlayerState;
					switch (playerState) {
					case SHOWSTATE_STOP:
						
						break;
					case SHOWSTATE_PLAYING:
						buttonPlay.setImageResource(R.drawable.player_control_pause);
						if(layerLoading.getVisibility()==View.VISIBLE)
						layerLoading.setVisibility(View.GONE);
						if(layerLogo.getVisibility()==View.VISIBLE)
						layerLogo.setVisibility(View.GONE);
						if(layerAd.getVisibility()==View.VISIBLE)
						layerAd.setVisibility(View.GONE);
						break;
					case SHOWSTATE_PAUSE:
						buttonPlay.setImageResource(R.drawable.player_control_play);
						if(layerLoading.getVisibility()==View.VISIBLE)
							layerLoading.setVisibility(View.GONE);
							if(layerLogo.getVisibility()==View.VISIBLE)
							layerLogo.setVisibility(View.GONE);
							if(layerAd.getVisibility()==View.VISIBLE)
							layerAd.setVisibility(View.GONE);
						break;
					case SHOWSTATE_LOADING:
						F.out("-SHOWSTATE_LOADING----");
						buttonPlay.setImageResource(R.drawable.player_control_pause);
						layerLoading.setVisibility(View.VISIBLE);
						
						if(layerLoading.getVisibility()==View.GONE)
						layerLoading.setVisibility(View.VISIBLE);
						if(layerLogo.getVisibility()==View.VISIBLE)
						layerLogo.setVisibility(View.GONE);
						if(layerAd.getVisibility()==View.VISIBLE)
						layerAd.setVisibility(View.GONE);
						break;
					case SHOWSTATE_LOADING_NOVIDEO:
						lastuptime=System.currentTimeMillis();
						buttonPlay.setImageResource(R.drawable.player_control_pause);
						layerLoading.setVisibility(View.VISIBLE);
						
						if(layerLoading.getVisibility()==View.GONE)
						layerLoading.setVisibility(View.VISIBLE);
						if(layerLogo.getVisibility()==View.GONE)
						layerLogo.setVisibility(View.VISIBLE);
						if(layerAd.getVisibility()==View.VISIBLE)
						layerAd.setVisibility(View.GONE);
						if(layerControl.getVisibility()==View.VISIBLE)
							layerControl.setVisibility(View.GONE);
						break;	
					case SHOWSTATE_RESUME_LOADING: 
						
						buttonPlay.setImageResource(R.drawable.player_control_pause);
						layerLoading.setVisibility(View.VISIBLE);
						
						if(layerLoading.getVisibility()==View.GONE)
						layerLoading.setVisibility(View.VISIBLE);
						if(layerLogo.getVisibility()==View.GONE)
						layerLogo.setVisibility(View.VISIBLE);
						if(layerAd.getVisibility()==View.VISIBLE)
						layerAd.setVisibility(View.GONE);
						break;
					case SHOWSTATE_RAUSE_STOP:
						
						buttonPlay.setImageResource(R.drawable.player_control_pause);
						layerLoading.setVisibility(View.VISIBLE);
						
						if(layerLoading.getVisibility()==View.GONE)
						layerLoading.setVisibility(View.VISIBLE);
						if(layerLogo.getVisibility()==View.GONE)
						layerLogo.setVisibility(View.VISIBLE);
						if(layerAd.getVisibility()==View.VISIBLE)
						layerAd.setVisibility(View.GONE);
						break;
					// Shows the layer offered after the player was killed; its continue button
					// sends code 1500 (MESSAGE_PLAYER_INIT) to start the player again.
					case SHOWSTATE_BEKILL_IN:
						F.out("SHOWSTATE_BEKILL_IN");
						
						
						 layer_killIn=(RelativeLayout) findViewById(R.id.layer_killIn);
				    	 layer_killIn.setVisibility(View.VISIBLE);
							 
				    	ImageButton buttonContinue = (ImageButton) findViewById(R.id.imageButton_kill_continue);
					    buttonContinue.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendThisMessage(MESSAGE_PLAYER_INIT);
							}
						});
						break;
					}
					
					
					
				}catch(Exception e)
				{
					System.out.println("PlayerState:"+PlayerState);
					System.out.println("ERROR setShowState()!!!");
					System.out.println("e:"+e.toString());
				}
				
				
				
			}
			
			public synchronized   void showFavorites()
			{}
			
			 
			
			/**
			 * Showing the list also refreshes the adapter and records that the related list is the
			 * active one; it throws inside the try if initLayoutBrowse has not run.
			 */
			public    synchronized void showRelate(boolean show)
			{				 
				try{
					if(show)
					{
						
						 Relate.setVisibility(View.VISIBLE);
						 Relate_ItemAdapter.notifyDataSetChanged();
						 state_list=state_Relate;
					}else{
						Relate.setVisibility(View.GONE);
					}
				}catch(Exception e){
					System.out.println("ERROR showRelate()!!e:"+e.toString());
				}
				 
			}
			
			
			
			/**
			 * Resolves the string resource and hands off to the String overload.
			 */
			public void ExitDialog(int errId,int R_str_id,Context context)
			{
				F.out("ExitDialog:");
				ExitDialog(errId, this.getString(R_str_id), context);
			}
			
			/**
			 * Returns true as soon as any network reports CONNECTED; with no connectivity service
			 * or no network list, it returns false.
			 */
			public boolean hasInternet()
		{
			boolean ok=false;
				ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		        if (connectivity != null) 
		        {  
		            NetworkInfo[] info = connectivity.getAllNetworkInfo();  
		            if (info != null)
		            {  
		                for (int i = 0; i < info.length; i++)
		                {  
		                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                    {   
		                       ok=true;
		                       break;
		                    }  
		                }  
		            }  
		        }
	         return ok;
		}
			/**
			 * A negative errId is only logged. Otherwise the error text is shown, unless no
			 * network is connected, in which case a fixed no-network message replaces it. Both
			 * dialogs cannot be cancelled, so OK is the only way out, and it clears DialogShowing
			 * and finishes the activity. While DialogShowing is true, further calls do nothing.
			 */
			public void ExitDialog(int errId,String err,Context context)
			{
				try{
					  F.out("ExitDialog--1 ");  
					  if(!DialogShowing){
						if(errId<0)
						{
							F.out("errId--="+errId);  
						}
						else 
						{
						 if(!hasInternet())
				    	  {
				    		  F.out("ExitDialog--3 ");
				    		  DialogShowing=true;
							  String title=getString(R.string.player_tip);
							  F.out("ExitDialog--4 ");  
							  getString(R.string.player_ok);
							  F.out("ExitDialog--5 ");
							  new AlertDialog.Builder(context)
								.setTitle(title)
								.setMessage("没有可用的网络！")
								.setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									DialogShowing=false;
									returnActivity();
								}      
				    		  
							  }).setCancelable(false).show();
				    	  }else{
						  F.out("ExitDialog------------------------="+errId);
						  DialogShowing=true;
						  String title=getString(R.string.player_tip);
						  getString(R.string.player_ok);
						  new AlertDialog.Builder(context)
							.setTitle(title)
							.setMessage(err)
							.setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								DialogShowing=false;
								returnActivity();
							}
						}).setCancelable(false).show();}	  
						}
					  }
				}catch(Exception e)
				{
					System.out.println("ERROR ExitDialog()!!e:"+e.toString());
				}
				 
			}
			

			
			
		/**
		 * Spaces pad the text so the short toast looks wider.
		 */
		public void showDialog(String str){
			final Toast error_toast= Toast.makeText(this, "    "+str+"     ", Toast.LENGTH_SHORT);
			 error_toast.show();
		}
			
	/**
	 * The tip is shown only when IKU_conn is true and this is the first time ever. The && means
	 * IKU_firstShowTips is not called, and so the stored flag is not used up, while IKU_conn is
	 * false.
	 */
	public void IKU_showTips()
		{
			final ImageView iv=(ImageView) findViewById(R.id.imageView_iku_tips);
			if(IKU_conn&&IKU_firstShowTips())
			{
				iv.setVisibility(View.VISIBLE);
			}
			else{
				iv.setVisibility(View.GONE);
			}
		}
		public void IKU_init()
		{
		}
		/**
		 * Returns true only the first time it is called; the flag is then stored in the preferences.
		 */
		public boolean IKU_firstShowTips()
		{
			boolean ok=false;
			// Any non-null stored value counts as already shown; commit() writes synchronously
			// before the method returns.
			SharedPreferences	mPerferences = PreferenceManager.getDefaultSharedPreferences (this );
			String done=mPerferences.getString("player_iku_show", null);
			F.out("player_iku_show="+done);
			if (done == null)
			{
				ok=true;
				mPerferences.edit().putString("player_iku_show", "done").commit();
			}
			
		         
			return ok;
		}
	
	  /**
	   * Used for codes that carry no payload, such as button clicks and show-state changes.
	   */
	  public void sendThisMessage(final int what) {
	  }
	  
	  /**
	   * A call with an int second argument, such as the volume key code, resolves here through
	   * autoboxing to Integer.
	   */
	  public  void sendThisMessage(final int what,final Object obj) {
	  }
	  
	  /**
	   * Used for error reports with a numeric code and a text, and for the volume level, where the
	   * progress goes in as the second int and the text is null.
	   */
	  public  void sendThisMessage(final int what, final int ActivityCode,final String errorString) {
	  }

}
