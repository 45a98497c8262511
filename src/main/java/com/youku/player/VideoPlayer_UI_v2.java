/*
 * Builds and drives a tablet video-player screen. initLayoutPlay wires the logo, ad and loading
 * layers and the SurfaceView whose holder callbacks land on this activity. initLayoutControl wires
 * the seek bar, volume bar and control buttons, and initLayoutBrowse fills the related-video list.
 * User actions become integer codes passed to the sendThisMessage overloads, while setShowState,
 * setFixedType and changeFullStatus redraw the screen from playerState, padstate and the video
 * size; screen-size requests go out as message 1000 to Detail.this_.handler. The init methods need
 * the layout holding their view ids, and must run before the state and sizing methods that use
 * their views.
 */
package com.youku.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.Detail;
import com.youku.pad.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Implements OnVideoSizeChangedListener and SurfaceHolder.Callback so the activity itself can be
 * registered, as initLayoutPlay does for the preview surface's holder.
 */
public class VideoPlayer_UI_v2 extends Activity implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {


    /**
     * Scaling modes stored in FixedType. setFixedType acts only on FULL, ORIGINAL and ZOOM, so
     * FIXED_TYPE_TB falls to the default branch and just updates the field; note ORIGINAL is 2 and
     * TB is 3, out of declaration order.
     */
    public static final int FIXED_TYPE_FULL = 0;
    public static final int FIXED_TYPE_ZOOM = 1;
    public static final int FIXED_TYPE_TB = 3;
    public static final int FIXED_TYPE_ORIGINAL = 2;


    /**
     * Message codes handed to sendThisMessage as mwhat; a receiver can tell them apart only by
     * number.
     */
    public static final int MESSAGE_FIRST = 1499;
    public static final int MESSAGE_PLAYER_INIT = 1500;
    public static final int MESSAGE_BEKILLED_IN = 1501;

    public static final int MESSAGE_VIDEO_START = 1503;
    public static final int MESSAGE_MMPEG_PREPARED = 1504;
    public static final int MEDIA_PLAYBACK_COMPLETE = 1505;
    public static final int MESSAGE_GET_SEG_SUCESS = 1506;
    public static final int MESSAGE_UPDOWN_ONCLICK = 1507;
    public static final int MESSAGE_FAVORITE_ONCLICK = 1509;
    public static final int MESSAGE_FAVORITE_RESULT = 1510;
    public static final int MESSAGE_SHARE = 1511;
    public static final int MESSAGE_DOWNLOAD = 1512;


    public static final int MESSAGE_ERROR_DIALOG = 6;
    public static final int MESSAGE_CHANGE_SCREEN_TYPE = 12;
    public static final int MESSAGE_RELEATE_OK = 14;

    public static final int MESSAGE_NO_NETWORK = 16;
    public static final int MESSAGE_DATA_ERROR = 504;
    public static final int MESSAGE_SURFACECREATED = 505;
    public static final int MESSAGE_CONTENT_STOT_TOUCH_SEEKBAR_TIME = 509;


    public static final int MESSAGE_ONTOUCH = 41;

    public static final int MESSAGE_SIZE_CHANGED = 510;
    public static final int MESSAGE_LAYOUT_UPDATE_PROGRESS = 207;
    public static final int MESSAGE_LAYOUT_CONTROL_VISIBLE = 209;
    public static final int MESSAGE_LAYOUT_CONTROL_INVISIBLE = 210;
    public static final int MESSAGE_LAYOUT_INIT = 211;
    public static final int MESSAGE_LAYOUT_ONCLICK_PLAYERVIEW = 212;
    public static final int MESSAGE_GET_SEG_ERROR = 502;


    public static final int MESSAGE_VIDEO_INIT = 15002;
    /**
     * MESSAGE_INIT_PLAYER and MESSAGE_ID_SET_WAKELOCK below both equal 35, and
     * DIALOG_ERROR_VID_GET_PATH and MESSAGE_ID_ONPREPARED both equal 36, so code switching on
     * these numbers sees each pair as a single value.
     */
    public static final int MESSAGE_INIT_PLAYER = 35;
    public static final int MESSAGE_INIT_M3U8 = 18;
    public static final int MESSAGE_INIT_M3U8_ERROR = 19;
    public static final int MESSAGE_INIT_M3U8_SUCESS = 20;
    public static final int MESSAGE_INIT_SEG_LIST = 17;
    public static final int MESSAGE_INIT_VIDEOID_ERROR = 21;
    public static final int MESSAGE_INIT_VIDEOID_SUCESS = 22;

    public static final int MESSAGE_ID_PLAT_INDEX = 51;

    public static final int MESSAGE_ID_ONKEYUP_VOLUME = 24;
    public static final int MESSAGE_ID_ONKEYDOWN_BACK = 25;
    public static final int MESSAGE_ID_STOP_AND_DELE_DATA = 26;
    public static final int MESSAGE_ID_GET_TOTAL_DURATION = 28;
    public static final int MESSAGE_ID_UPDATE_CURRENT_POSITION = 29;
    public static final int MESSAGE_ID_SET_WAKELOCK = 35;
    public static final int MESSAGE_ID_NEXT = 39;
    public static final int MESSAGE_ID_PRE = 138;
    public static final int MESSAGE_ID_GET_VOLUME = 40;
    public static final int MESSAGE_ID_SET_VOLUME = 237;
    /**
     * Display states stored in playerState by setShowState; STOP and BEKILL_IN have no branch
     * there, so they change the field without touching any view.
     */
    public static final int SHOWSTATE_STOP = 0;
    public static final int SHOWSTATE_PLAYING = 1;
    public static final int SHOWSTATE_PAUSE = 2;
    public static final int SHOWSTATE_LOADING = 3;
    public static final int SHOWSTATE_LOADING_NOVIDEO = 4;
    public static final int SHOWSTATE_RESUME_LOADING = 5;
    public static final int SHOWSTATE_RAUSE_STOP = 6;
    public static final int SHOWSTATE_BEKILL_IN = 7;

    public static final int MESSAGE_IKU_SYN = 609;




    public static final int MESSAGE_DIALOG = 600;
    public static final int DIALOG_ERROR_VID_GET_PATH = 36;
    public static final int DIALOG_RETRY = 601;
    public static final int DIALOG_TIMEOUT = 602;
    public static final int MESSAGE_ID_TIMEOUT = 31;

    public static final int MESSAGE_ID_ONPREPARED = 36;
    public static final int MESSAGE_ID_ONCOMPLETION = 37;
    public static final int MESSAGE_ID_ONSEEKCOMPLETE = 38;

    public static final int MESSAGE_ID_PAUSETOPLAYING = 33;
    public static final int MESSAGE_ID_PLAYINGETOPAUS = 34;
    public static final int MESSAGE_ON_CHANGESCREEN_LARGE = 49;
    public static final int MESSAGE_ON_CHANGESCREEN_SMALL = 50;
    public static final int MESSAGE_REATE_PLAY = 137;
    public static final int MESSAGE_ON_PREPARED = 46;
    public static final int MESSAGE_ON_ZOOM = 47;

    /**
     * Left at PAD_NULL, the int default, it makes initLayoutControl skip the full-screen button
     * setup, so it has to be set before that call; changeFullStatus later switches it between
     * PAD_MINI and PAD_FULL.
     */
    public int padstate;
    public static final int PAD_NULL = 0;
    public static final int PAD_MINI = 1;
    public static final int PAD_FULL = 2;

    public static final int state_Relate = 0;
    public static final int state_Favorites = 1;

    /**
     * Static, so every instance shares it; it starts at -1, which matches neither state_Relate nor
     * state_Favorites, and showRelate sets it to state_Relate.
     */
    public static int state_list = -1;

    public Channel channel;
    /**
     * Progress captured when a drag starts while seekbarLock is set; onProgressChanged keeps
     * snapping the bar back to this value.
     */
    private int timeSeekbarProgress;
    /**
     * Static counter reset to 0 by taps on the control bar, the play, previous and next buttons,
     * touches on either seek bar and any list scroll state.
     */
    public static int ControlShowTime = 0;
    public static final int MaxControlShowTime = 6;
    public static int INIT_LIST_ERROR_STSTE = 0;

    public SeekBar seekbar_Time;
    public SeekBar seekbar_Sound;
    public ListView Relate_listView;

    /**
     * Static so other code can reach the related-list adapter; initLayoutBrowse replaces it each
     * call and onDestroy clears it only while this instance's list still uses it.
     */
    public static ItemAdapter_Relate Relate_ItemAdapter;


    public TextView TextView_CurrentPosition;
    public TextView TextView_Duration;

    public int soundMax;
    public int Relate_Index;

    /**
     * Static guard letting only one error dialog show at a time across instances; ExitDialog
     * raises it and the dialog's OK button lowers it.
     */
    public static boolean DialogShowing = false;

    public int FixedType;

    public int mVideoWidth;
    public int mVideoHeight;

    public int playerState;

    public long lastuptime;

    Info_Video nowVidow;

    public LinearLayout Relate;

    boolean del;
    boolean add;

    public SurfaceView mPreview;

    public SurfaceHolder sHolder;
    public ImageButton buttonPlay;
    public ImageButton buttonProportion;
    public ImageButton buttonNext;
    public ImageButton buttonPre;
    public ImageButton buttonExit;
    public TextView player_title;
    public AbsoluteLayout player;
    public AbsoluteLayout playView;
    public ScheduledFuture<?> beeperHandle_show;
    public RelativeLayout layoutPlayer;
    public RelativeLayout layerControl;


    public ImageView ImageView_left;
    public ImageView ImageView_right;
    public ImageView ImageView_top;
    public ImageView ImageView_bottom;
    public TextView ButtonUp;
    public TextView ButtonDown;
    public TextView ButtonShare;
    public TextView ButtonFav;
    public TextView buttonDownLoad;
    public ImageButton fullScreen;
    public RelativeLayout control_top_0;

    public RelativeLayout layerLoading;
    public RelativeLayout layerAd;

    public static LinearLayout videoSpace;
    public boolean BarSeeking;

    public boolean nextButton = false;
    public boolean preButton = false;
    public boolean related = false;

    /**
     * When true, the time seek bar refuses drags: the starting progress is saved and every change
     * is reset to it.
     */
    public boolean seekbarLock = false;

    /**
     * Toggles the control layer on tap, doing nothing while no video is loaded; a layer that is
     * INVISIBLE matches neither case and is left alone.
     */
    View.OnClickListener showControlListener = new View.OnClickListener() {
        public void onClick(View v) {
            System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ");
            if (playerState != SHOWSTATE_LOADING_NOVIDEO) {
                switch (layerControl.getVisibility()) {
                    case View.VISIBLE:
                        sendThisMessage(MESSAGE_LAYOUT_CONTROL_INVISIBLE);
                        break;
                    case View.GONE:
                        sendThisMessage(MESSAGE_LAYOUT_CONTROL_VISIBLE);
                        break;
                }
            }
        }
    };

    /**
     * Single-thread scheduler created with each instance, next to a 30,000 ms (30 s) maxtime_show
     * and a showtimes counter starting at 0.
     */
    public ScheduledExecutorService scheduExec_show = Executors
            .newScheduledThreadPool(1);
    int maxtime_show = 1000 * 30;
    int showtimes = 0;

    public void onCreate(Bundle icicle) {
        try {
            super.onCreate(icicle);
            // Resets the static flag so a flag left raised by an earlier instance cannot block
            // ExitDialog in this one.
            DialogShowing = false;
        } catch (Exception e) {
            // A failure during creation is reported with code 108 through the error-dialog code
            // rather than thrown.
            sendThisMessage(MESSAGE_ERROR_DIALOG, 108, "");
            System.out.println("ERROR 180 :" + e.toString());
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }


    /**
     * Sizes the four bar ImageViews around the video for the chosen mode. A ScreenWidth of 0 or
     * less means use the measured size of the player layout, and then the given height is replaced
     * as well, whatever it was.
     */
    public void setFixedType(int fixedType, int ScreenWidth, int ScreenHeight) {
        try {
            F.out("setFixedType===" + fixedType);
            this.FixedType = fixedType;
            if (ScreenWidth <= 0) {
                ScreenWidth = player.getWidth();
                ScreenHeight = player.getHeight();
            }
            F.out("ScreenWidth:============" + ScreenWidth);
            F.out("ScreenHeight:==============" + ScreenHeight);
            switch (this.FixedType) {
                // Full mode only hides the bars, so the video keeps the whole area.
                case FIXED_TYPE_FULL:
                    ImageView_left.setVisibility(View.GONE);
                    ImageView_right.setVisibility(View.GONE);
                    ImageView_top.setVisibility(View.GONE);
                    ImageView_bottom.setVisibility(View.GONE);
                    break;

                case FIXED_TYPE_ORIGINAL:
                    // The original size is kept only when the video fits both ways; a 640x360
                    // video in a 1280x720 area gives left = 320 and top = 180. Otherwise it falls
                    // back to zoom.
                    if (mVideoWidth <= ScreenWidth && mVideoHeight <= ScreenHeight) {
                        int left = (ScreenWidth - mVideoWidth) / 2;
                        int top = (ScreenHeight - mVideoHeight) / 2;
                        // Each bar gets its margin as both width and height, so left and right
                        // carry the horizontal margin and top and bottom the vertical one.
                        ViewGroup.LayoutParams layoutPara_left = ImageView_left
                                .getLayoutParams();
                        layoutPara_left.height = left;
                        layoutPara_left.width = left;
                        ImageView_left.setLayoutParams(layoutPara_left);
                        ViewGroup.LayoutParams layoutPara_right = ImageView_right
                                .getLayoutParams();
                        layoutPara_right.height = left;
                        layoutPara_right.width = left;
                        ImageView_right.setLayoutParams(layoutPara_right);
                        ViewGroup.LayoutParams layoutPara_top = ImageView_top
                                .getLayoutParams();
                        layoutPara_top.height = top;
                        layoutPara_top.width = top;
                        ImageView_top.setLayoutParams(layoutPara_top);
                        ViewGroup.LayoutParams layoutPara_bottom = ImageView_bottom
                                .getLayoutParams();
                        layoutPara_bottom.height = top;
                        layoutPara_bottom.width = top;
                        ImageView_bottom.setLayoutParams(layoutPara_bottom);
                        ImageView_left.setVisibility(View.VISIBLE);
                        ImageView_right.setVisibility(View.VISIBLE);
                        ImageView_top.setVisibility(View.VISIBLE);
                        ImageView_bottom.setVisibility(View.VISIBLE);
                    } else {
                        // Passing 0,0 makes the nested call re-read the player's measured size, so
                        // the sizes given to this call are dropped; FixedType ends as
                        // FIXED_TYPE_ZOOM.
                        setFixedType(FIXED_TYPE_ZOOM, 0, 0);
                    }

                    break;

                case FIXED_TYPE_ZOOM: {
                    // Fit the video inside the screen, keeping its aspect ratio
                    int showWidth = ScreenWidth;
                    // Worked example: a 1280x720 area and a 640x480 video give showHeight =
                    // 480*1280/640 = 960, above 720, so showHeight = 720 and showWidth =
                    // 640*720/480 = 960; then left = 160 and top = 0. Integer division truncates,
                    // so an odd leftover loses a pixel.
                    int showHeight = mVideoHeight * ScreenWidth / mVideoWidth;
                    if (showHeight > ScreenHeight) {
                        showHeight = ScreenHeight;
                        showWidth = mVideoWidth * ScreenHeight / mVideoHeight;
                    }
                    int left = (ScreenWidth - showWidth) / 2;
                    int top = (ScreenHeight - showHeight) / 2;
                    ViewGroup.LayoutParams layoutPara_left = ImageView_left.getLayoutParams();
                    layoutPara_left.height = left;
                    layoutPara_left.width = left;
                    ImageView_left.setLayoutParams(layoutPara_left);
                    ViewGroup.LayoutParams layoutPara_right = ImageView_right.getLayoutParams();
                    layoutPara_right.height = left;
                    layoutPara_right.width = left;
                    ImageView_right.setLayoutParams(layoutPara_right);
                    ViewGroup.LayoutParams layoutPara_top = ImageView_top.getLayoutParams();
                    layoutPara_top.height = top;
                    layoutPara_top.width = top;
                    ImageView_top.setLayoutParams(layoutPara_top);
                    ViewGroup.LayoutParams layoutPara_bottom = ImageView_bottom.getLayoutParams();
                    layoutPara_bottom.height = top;
                    layoutPara_bottom.width = top;
                    ImageView_bottom.setLayoutParams(layoutPara_bottom);
                    ImageView_left.setVisibility(View.VISIBLE);
                    ImageView_right.setVisibility(View.VISIBLE);
                    ImageView_top.setVisibility(View.VISIBLE);
                    ImageView_bottom.setVisibility(View.VISIBLE);
                    // Only zoom mode syncs the top control bar with padstate; the other modes
                    // leave it as it was.
                    if (padstate != PAD_FULL) {
                        control_top_0.setVisibility(View.GONE);
                    } else {
                        control_top_0.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            sendThisMessage(MESSAGE_ERROR_DIALOG, 27, "setFixedType");
            System.out.println("setFixedType ERROR fixedType:" + fixedType + "====" + this.FixedType);
            System.out.println("e:" + e.toString());
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {


    }
    protected void onPostResume() {
        super.onPostResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static adapter only when this activity's list still points at it, so a newer
        // instance that replaced it keeps its own.
        if (Relate_listView != null && Relate_listView.getAdapter() == Relate_ItemAdapter)
            Relate_ItemAdapter = null;
    }


    /**
     * finish() is wrapped so an exception is printed rather than thrown into the exit button's
     * click listener.
     */
    public void returnActivity() {
        try {
            finish();
        } catch (Exception e) {
            System.out.println("ERROR returnActivity() e=" + e.toString());
        }
    }

    public void sendThisMessage(int mwhat) {


    }

    public void sendThisMessage(int mwhat, Object ob) {


    }

    public void sendThisMessage(int mwhat, int Arg1) {


    }

    public void sendThisMessage(int mwhat, int Arg1, String errorString) {


    }

    /**
     * Only logs; no player state changes here.
     */
    public void onScanCompleted(MediaPlayer mp) {
        F.out("VideoPlayer onLoadComplete()----------------");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the latest holder, so the surface reported after a format or size change is the
        // one stored.
        sHolder = holder;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        F.out("======surfaceDestroyed called");
    }

    /**
     * Puts the screen in its starting look: logo and loading layer shown, ad layer hidden. Nothing
     * here is caught, so a missing view id fails with an exception to the caller.
     */
    public void initLayoutPlay() {

        layerLogo = null;
        layerLogo = (RelativeLayout) findViewById(R.id.layer_logo);
        layerLogo.setVisibility(View.VISIBLE);
	    layerLogo.setFocusable(true);

        layerAd = null;
        layerAd = (RelativeLayout) findViewById(R.id.layer_ad);
        layerAd.setVisibility(View.GONE);
        layerLoading = null;
        layerLoading = (RelativeLayout) findViewById(R.id.layer_loading);
        layerLoading.setVisibility(View.VISIBLE);

        player = null;
        player = (AbsoluteLayout) findViewById(R.id.player);


        playView = (AbsoluteLayout) findViewById(R.id.playView);
        mPreview = null;
        mPreview = (SurfaceView) findViewById(R.id.layer_view);
        // Same toggle as showControlListener: tapping the video shows or hides the control layer
        // unless no video is loaded yet.
        mPreview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (playerState != SHOWSTATE_LOADING_NOVIDEO) {
                    switch (layerControl.getVisibility()) {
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
        sHolder = null;
        sHolder = mPreview.getHolder();
        // Registers this activity so surfaceChanged receives and stores the holder.
        sHolder.addCallback(this);
        // Push-buffer type is needed on older Android releases for a surface that MediaPlayer
        // draws into; newer releases set it themselves and ignore the call.
        sHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public RelativeLayout layerLogo;

    /**
     * Looks up and wires the control layer. It reads soundMax for the volume bar and padstate for
     * the full-screen button, so both must be set before the call; any failure opens the exit
     * dialog with code 215.
     */
    public void initLayoutControl(Context context) {

        try {
            layerControl = (RelativeLayout) findViewById(R.id.layer_playControl);
            // Controls start hidden; the tap toggles on the video bring them back.
            layerControl.setVisibility(View.GONE);
            RelativeLayout control_bar = (RelativeLayout) findViewById(R.id.RelativeLayout02);
            control_bar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap on the bar itself counts as activity and only resets the counter.
                    ControlShowTime = 0;
                }
            });

            seekbar_Time = null;
            seekbar_Time = (SeekBar) findViewById(R.id.SeekBar01);
            seekbar_Time.setFocusable(false);
            seekbar_Time.setProgress(0);
            seekbar_Time.setSecondaryProgress(0);
            seekbar_Time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the bar passes only the code; no position is attached, so the
                    // handler has to read seekbar_Time itself.
                    sendThisMessage(MESSAGE_CONTENT_STOT_TOUCH_SEEKBAR_TIME);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    ControlShowTime = 0;
                    if (seekbarLock) {
                        // remember the position to hold the bar while it is locked
                        timeSeekbarProgress = seekBar.getProgress();
                    }
                    // Marks a drag in progress for code that reads BarSeeking.
                    BarSeeking = true;
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (seekbarLock) {
                        // Resetting inside the change callback undoes each move while locked, and
                        // the time label is not updated then.
                        seekbar_Time.setProgress(timeSeekbarProgress);
                    } else {
                        try {
                            // The raw progress value goes to F.formatTime; a formatting failure is
                            // reported with code 25 instead of breaking the drag.
                            TextView_CurrentPosition.setText(F.formatTime(progress));
                        } catch (Exception e) {
                            sendThisMessage(MESSAGE_DIALOG, 25, "onProgressChanged");
                            System.out.println("ERROR 25 =" + e.toString());
                        }
                    }
                }
            });
            seekbar_Time.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ControlShowTime = 0;
                    // Returning false lets the SeekBar still handle the touch; this listener only
                    // resets the counter.
                    return false;
                }
            });
            TextView_Duration = null;
            TextView_Duration = (TextView) findViewById(R.id.TextView02);
            // Both time labels start at the formatted value of zero.
            TextView_Duration.setText(F.formatTime(0.0));
            TextView_CurrentPosition = null;
            TextView_CurrentPosition = (TextView) findViewById(R.id.TextView01);
            TextView_CurrentPosition.setText(F.formatTime(0.0));
            buttonPlay = null;
            F.out("s4");
            buttonPlay = (ImageButton) findViewById(R.id.ImageButton_Play);
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ControlShowTime = 0;
                    // Only the paused state resumes; any other state, the loading ones included,
                    // asks for a pause.
                    if (playerState == SHOWSTATE_PAUSE) {
                        sendThisMessage(MESSAGE_ID_PAUSETOPLAYING);

                    } else if (playerState != SHOWSTATE_PAUSE) {
                        sendThisMessage(MESSAGE_ID_PLAYINGETOPAUS);

                    }

                }
            });
            buttonPre = null;
            buttonPre = (ImageButton) findViewById(R.id.imageButton_Pre);
            buttonPre.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ControlShowTime = 0;
                    // The tap is ignored unless setButtonPre has enabled the button.
                    if (preButton) {
                        sendThisMessage(MESSAGE_ID_PRE);
                    }

                }
            });

            buttonNext = null;
            buttonNext = (ImageButton) findViewById(R.id.imageButton_Next);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ControlShowTime = 0;
                    // The tap is ignored unless setButtonNext has enabled the button.
                    if (nextButton) {
                        sendThisMessage(MESSAGE_ID_NEXT);
                    }


                }
            });

            // The four bars that setFixedType sizes; that method fails until they are found here.
            ImageView_left = null;
            ImageView_left = (ImageView) findViewById(R.id.ImageView_left);

            ImageView_right = null;
            ImageView_right = (ImageView) findViewById(R.id.ImageView_right);
            ImageView_top = null;
            ImageView_top = (ImageView) findViewById(R.id.ImageView_top);
            ImageView_bottom = null;
            ImageView_bottom = (ImageView) findViewById(R.id.ImageView_bottom);

            buttonExit = null;
            buttonExit = (ImageButton) findViewById(R.id.ImageButton_exit);
            player_title = (TextView) findViewById(R.id.player_title);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    returnActivity();

                }
            });

            seekbar_Sound = null;
            seekbar_Sound = (SeekBar) findViewById(R.id.SoundSeekBar);
            // The bar's range is fixed from soundMax at this moment; changing soundMax later does
            // not update it.
            seekbar_Sound.setMax(soundMax);


            seekbar_Sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ControlShowTime = 0;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    ControlShowTime = 0;
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change, including ones set from code, is forwarded with the new level
                    // as Arg1 and a null string.
                    sendThisMessage(MESSAGE_ID_SET_VOLUME, progress, null);
                }
            });
            // Asks for the current volume once the bar and its listener exist.
            sendThisMessage(MESSAGE_ID_GET_VOLUME);
            ButtonFav = null;
            ButtonFav = (TextView) findViewById(R.id.player_fav);
            ButtonFav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendThisMessage(MESSAGE_FAVORITE_ONCLICK);
                }
            });
            ButtonUp = null;
            ButtonUp = (TextView) findViewById(R.id.player_up);
            ButtonUp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    F.out("ButtonUp------------");
                    // Up and down share one code, told apart by the argument: 1 for up, -1 for
                    // down.
                    sendThisMessage(MESSAGE_UPDOWN_ONCLICK, 1);
                }
            });
            ButtonDown = null;
            ButtonDown = (TextView) findViewById(R.id.player_down);
            ButtonDown.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    F.out("ButtonDown------------");
                    sendThisMessage(MESSAGE_UPDOWN_ONCLICK, -1);
                }
            });
            ButtonShare = null;
            ButtonShare = (TextView) findViewById(R.id.player_share);
            ButtonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendThisMessage(MESSAGE_SHARE);
                }
            });

            buttonDownLoad = null;
            buttonDownLoad = (TextView) findViewById(R.id.player_download);
            buttonDownLoad.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendThisMessage(MESSAGE_DOWNLOAD);
                }
            });

            control_top_0 = null;
            control_top_0 = (RelativeLayout) findViewById(R.id.control_top_0);

            fullScreen = (ImageButton) findViewById(R.id.ImageButton_FullScreen);

            // With PAD_NULL the download button, top bar and full-screen icon keep their layout
            // defaults and the full-screen button gets no click listener.
            if (padstate != PAD_NULL) {
                if (padstate == PAD_FULL) {
                    buttonDownLoad.setVisibility(View.VISIBLE);
                    control_top_0.setVisibility(View.VISIBLE);
                    fullScreen.setImageResource(R.drawable.player_control_fullscreen_cancel);
                } else {
                    buttonDownLoad.setVisibility(View.GONE);
                    control_top_0.setVisibility(View.GONE);
                    fullScreen.setImageResource(R.drawable.player_control_fullscreen);
                }

                fullScreen.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The button flips the mode: changeFullStatus updates this screen first,
                        // then sendChangeScreen tells the host.
                        if (padstate == PAD_FULL) {
                            changeFullStatus(false);
                            sendChangeScreen(false);
                            F.out(">>>>>>>>>>>>>>>>>>  <<<<<<<<<<<<<<<<<");
                        } else {
                            changeFullStatus(true);
                            sendChangeScreen(true);
                            F.out("<<<<<<<<<<<<<<<<<<  >>>>>>>>>>>>>>>>");
                        }
                    }
                });
            }
        } catch (Exception e) {
            ExitDialog(215, "");
            e.printStackTrace();
        }
    }

    public void fav(Message msg) {
        try {
            // Opens a fixed web address with a VIEW intent; a failure, such as no app to handle
            // it, is dropped without notice.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.jiathis.com/send/?webid=kaixin001&url=http://blog.example&title=\u96ea\u5c71\u4e2d\u7684\u72fc")));
        } catch (Exception e) {
        }
    }

    /**
     * Two-finger gesture state kept between touch events: the start points of both fingers and
     * their latest positions.
     */
    boolean touching;
    float x1;
    float y1;
    float x2;
    float y2;
    float endX1;
    float endY1;
    float endX2;
    float endY2;

    /**
     * Turns a two-finger pinch or spread on the video into screen-size requests; one-finger
     * touches return false so the click listener still receives them.
     */
    public void initPadTouchScreen() {
        mPreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int counts = event.getPointerCount();
                // The first event with two or more pointers only records the start points of
                // pointers 0 and 1 and returns false.
                if (counts > 1 && touching == false) {
                    touching = true;
                    x1 = event.getX();
                    y1 = event.getY();
                    x2 = event.getX(1);
                    y2 = event.getY(1);
                } else
                if (touching == true) {
                    // While a gesture is active the end points are updated; once fewer than two
                    // pointers remain the gesture ends, but the last stored end points are still
                    // compared one more time.
                    if (counts >= 2) {
                        endX1 = event.getX();
                        endY1 = event.getY();
                        endX2 = event.getX(1);
                        endY2 = event.getY(1);
                    } else if (counts < 2) {
                        touching = false;
                    }
                    // spreading two fingers enlarges the player, pinching shrinks it
                    if ((endX1 - endX2) * (endX1 - endX2) + (endY1 - endY2) * (endY1 - endY2) > (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) {
                        // Squared distances are compared, so no square root is needed: fingers
                        // moving from (100,100),(200,100) to (50,100),(250,100) give 40000 > 10000
                        // and ask for large; equal distances count as small. Each event sends a
                        // request, and unlike the button this path never calls changeFullStatus.
                        sendChangeScreen(true);
                        return true;
                    } else {
                        sendChangeScreen(false);
                        return true;
                    }
                }
                return false;
            }

        });
    }

    /**
     * Makes the browse panel, padstate, download button, top bar and full-screen icon all follow
     * the flag. An exception, such as a view not yet found, is printed and the remaining steps are
     * skipped.
     */
    public void changeFullStatus(boolean fullscreen) {
        try {
            setShowRelative(fullscreen);
            if (fullscreen) {
                padstate = PAD_FULL;
                buttonDownLoad.setVisibility(View.VISIBLE);
                control_top_0.setVisibility(View.VISIBLE);
                fullScreen.setImageResource(R.drawable.player_control_fullscreen_cancel);
            } else {
                padstate = PAD_MINI;
                buttonDownLoad.setVisibility(View.GONE);
                control_top_0.setVisibility(View.GONE);
                fullScreen.setImageResource(R.drawable.player_control_fullscreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendChangeScreen(boolean large) {
        try {
            F.out("sendChangeScreen================================");
            // Code 1000 with arg1 1 for large or 0 for small goes to the handler held by
            // Detail.this_; if that is null the exception is printed and nothing is sent.
            Message m = Message.obtain();
            m.what = 1000;
            m.arg1 = large ? 1 : 0;
            Detail.this_.handler.sendMessage(m);
            F.out("sendChangeScreen===============1=================");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores whether previous may be used and shows the matching icon, the pressed image standing
     * for disabled. Before initLayoutControl finds the button the call is ignored, flag included.
     */
    public void setButtonPre(boolean available) {
        if (buttonPre != null) {
            preButton = available;
            F.out("setButtonPre========================" + available);
            if (preButton) {
                buttonPre.setImageResource(R.drawable.player_control_pre);
            } else {
                buttonPre.setImageResource(R.drawable.player_control_pre_pressed);
            }
        }
    }

    /**
     * Same as setButtonPre for the next button: flag and icon change together, and nothing is
     * stored while buttonNext is null.
     */
    public void setButtonNext(boolean available) {
        if (buttonNext != null) {
            F.out("setButtonNext========================" + available);
            nextButton = available;
            if (nextButton) {
                buttonNext.setImageResource(R.drawable.player_control_next);
            } else {
                buttonNext.setImageResource(R.drawable.player_control_next_pressed);
            }
        }
    }

    /**
     * No try block here, so a missing view's exception reaches the caller; changeFullStatus
     * catches it.
     */
    public void setShowRelative(boolean beShow) {
        RelativeLayout browse = (RelativeLayout) findViewById(R.id.browse);
        browse.setVisibility(beShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Hides the browse panel when asked, finds the related list and attaches a new adapter built
     * from the channel and handler arguments. The channel parameter hides the field of the same
     * name, which stays unchanged, and the new adapter replaces the static one.
     */
    public void initLayoutBrowse(Channel channel, Handler handler, boolean beShow) {
        try {

            if (!beShow) {
                RelativeLayout browse = (RelativeLayout) findViewById(R.id.browse);
                browse.setVisibility(View.GONE);
            }


            Relate = null;
            Relate = (LinearLayout) VideoPlayer_UI_v2.this.findViewById(R.id.Relate);

            Relate_listView = null;
            Relate_listView = (ListView) findViewById(R.id.listView_relate);
            Relate_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    F.out("+++++++++++++++++++++++++++++++++++++++++++SCROLL_STATE_IDLE");
                    // Every scroll state only resets the control counter; the branches differ just
                    // in their log label.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            ControlShowTime = 0;
                            F.out("SCROLL_STATE_IDLE");
                            break;

                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            ControlShowTime = 0;
                            F.out("SCROLL_STATE_TOUCH_SCROLL");

                            break;

                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            ControlShowTime = 0;
                            F.out("SCROLL_STATE_FLING");
                            break;
                    }


                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            Relate_ItemAdapter = null;
            Relate_ItemAdapter = new ItemAdapter_Relate(this, handler);
            Relate_ItemAdapter.setVector(channel);
            Relate_listView.setAdapter(Relate_ItemAdapter);

        } catch (Exception e) {
            System.out.println("ERROE initLayoutBrowse() !!!!!!!!");
            System.out.println("e:" + e.toString());
        }
    }

    /**
     * Records the state, then sets the play icon and layers: PLAYING shows the pause icon and
     * PAUSE the play icon, both hiding the loading, logo and ad layers. The loading states show
     * the pause icon and loading layer and hide the ad layer. An exception from a null view,
     * before the init methods have run, is printed.
     */
    public void setShowState(int PlayerState) {

        try {
            F.out("setShowState--------------------------------------"+PlayerState);
            playerState = PlayerState;
            switch (playerState) {
                // LOADING leaves the logo as it is, while the other loading states bring it back.
                case SHOWSTATE_LOADING:
                    F.out("-SHOWSTATE_LOADING----");
                    buttonPlay.setImageResource(R.drawable.player_control_pause);
                    layerLoading.setVisibility(View.VISIBLE);
                    if (layerLoading.getVisibility() == View.GONE) {
                        layerLoading.setVisibility(View.VISIBLE);
                    }
                    layerLogo.getVisibility();
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    break;

                case SHOWSTATE_PLAYING:
                    buttonPlay.setImageResource(R.drawable.player_control_pause);
                    if (layerLoading.getVisibility() == View.VISIBLE) {
                        layerLoading.setVisibility(View.GONE);
                    }
                    if (layerLogo.getVisibility() == View.VISIBLE) {
                        layerLogo.setVisibility(View.GONE);
                    }
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    break;
                case SHOWSTATE_PAUSE:
                    buttonPlay.setImageResource(R.drawable.player_control_play);
                    if (layerLoading.getVisibility() == View.VISIBLE) {
                        layerLoading.setVisibility(View.GONE);
                    }
                    if (layerLogo.getVisibility() == View.VISIBLE) {
                        layerLogo.setVisibility(View.GONE);
                    }
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    break;
                case SHOWSTATE_LOADING_NOVIDEO:
                    // Only the no-video state stamps lastuptime and hides the controls; the tap
                    // toggles ignore taps in this state, so the controls stay hidden.
                    lastuptime = System.currentTimeMillis();
                    buttonPlay.setImageResource(R.drawable.player_control_pause);
                    layerLoading.setVisibility(View.VISIBLE);
                    if (layerLoading.getVisibility() == View.GONE) {
                        layerLoading.setVisibility(View.VISIBLE);
                    }
                    if (layerLogo.getVisibility() == View.GONE) {
                        layerLogo.setVisibility(View.VISIBLE);
                    }
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    if (layerControl.getVisibility() == View.VISIBLE) {
                        layerControl.setVisibility(View.GONE);
                    }

                    break;
                case SHOWSTATE_RAUSE_STOP:
                    buttonPlay.setImageResource(R.drawable.player_control_pause);
                    layerLoading.setVisibility(View.VISIBLE);
                    if (layerLoading.getVisibility() == View.GONE) {
                        layerLoading.setVisibility(View.VISIBLE);
                    }
                    if (layerLogo.getVisibility() == View.GONE) {
                        layerLogo.setVisibility(View.VISIBLE);
                    }
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    break;
                case SHOWSTATE_RESUME_LOADING:
                    buttonPlay.setImageResource(R.drawable.player_control_pause);
                    layerLoading.setVisibility(View.VISIBLE);
                    if (layerLoading.getVisibility() == View.GONE) {
                        layerLoading.setVisibility(View.VISIBLE);
                    }

                    if (layerLogo.getVisibility() == View.GONE) {
                        layerLogo.setVisibility(View.VISIBLE);
                    }
                    if (layerAd.getVisibility() == View.VISIBLE) {
                        layerAd.setVisibility(View.GONE);
                    }
                    break;

            }

        } catch (Exception e) {
            System.out.println("PlayerState:" + PlayerState);
            System.out.println("ERROR setShowState()!!!");
            System.out.println("e:" + e.toString());
        }
    }


    public synchronized void showFavorites() {
    }

    /**
     * Synchronized on the activity. Showing refreshes the adapter and records the relate list in
     * state_list, while hiding leaves state_list untouched; a null Relate or adapter, as before
     * initLayoutBrowse, is caught and printed.
     */
    public synchronized void showRelate(boolean show) {
        try {
            if (show) {
                Relate.setVisibility(View.VISIBLE);
                Relate_ItemAdapter.notifyDataSetChanged();
                state_list = state_Relate;
            } else {
                Relate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            System.out.println("ERROR showRelate()!!e:" + e.toString());
        }
    }


    /**
     * Resolves the string id with this activity's resources and delegates to the String overload.
     */
    public void ExitDialog(int errId, int R_str_id, Context context) {
        F.out("ExitDialog:" + errId);
        this.ExitDialog(errId, this.getString(R_str_id));
    }
    /**
     * True as soon as any reported network is CONNECTED; a null manager or null list counts as
     * offline.
     */
    public boolean hasInternet() {
        ConnectivityManager conManag = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManag != null) {
            NetworkInfo[] infos = conManag.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; ++i) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Shows one non-cancelable error dialog at a time: offline, a fixed built-in message replaces
     * err, and online, err is shown. The dialog is built on the parent activity cast to Detail, so
     * this activity has to run inside such a parent; otherwise the failed cast is printed. OK
     * lowers DialogShowing and sends MESSAGE_ID_ONKEYDOWN_BACK.
     */
    public void ExitDialog(int errId, String err) {

        try {
            if (!DialogShowing) {
                // Negative ids are only logged in addition; they still lead to a dialog.
                if (errId < 0) {
                    F.out("errId--=" + errId + "===========" + err);
                }
                if (!hasInternet()) {
                    // Here the flag is raised before show(), while the online branch raises it
                    // after show().
                    DialogShowing = true;
                    String title = getString(R.string.player_tip);
                    String info = "\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff01";
                    String ok = getString(R.string.player_ok);
                    new AlertDialog.Builder((Detail) this.getParent()).setTitle(title).setMessage(info).setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            DialogShowing = false;
                            sendThisMessage(MESSAGE_ID_ONKEYDOWN_BACK);
                        }
                    }).setCancelable(false).show();
                } else {
                    String title = getString(R.string.player_tip);
                    String info = err;
                    String ok = getString(R.string.player_ok);
                    new AlertDialog.Builder((Detail) this.getParent()).setTitle(title).setMessage(info).setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            DialogShowing = false;
                            sendThisMessage(MESSAGE_ID_ONKEYDOWN_BACK);
                        }
                    }).setCancelable(false).show();
                    DialogShowing = true;
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR ExitDialog()!!e:" + e.toString());
        }
    }

    /**
     * Short toast of the text padded with spaces on both sides.
     */
    public void showDialog(String text) {
        Toast.makeText(VideoPlayer_UI_v2.this, "    " + text + "     ", Toast.LENGTH_SHORT).show();
    }

}
