/*
 * An Android activity that plays video full-screen in landscape, and every step runs through one
 * Handler keyed by integer message codes. MediaPlayer callbacks, key presses and a timer that
 * fires once a second post messages, and the handler runs the matching step on the activity's
 * thread. Startup goes onCreate, then initBundle, then message 1500, which builds a Channel and
 * asks for related videos. Message 301 merges that list, and 15002 resets the player and requests
 * the URL. Message 501 stores the VideoDetail, and once the surface exists the timer sends 1503,
 * which creates the player through InitVideo. Fields such as videoProgress, lastuptime, isWaiting
 * and ControlShowTime are shared between the timer thread and the handler.
 */
package com.youku.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.youku.pad.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The MediaPlayer listener methods do no work themselves; they pass the MediaPlayer in msg.obj to
 * the handler.
 */
public class VideoPlayer extends VideoPlayer_UI implements
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		AudioManager.OnAudioFocusChangeListener {
	// videoPath type
	public static final int TYPE_ASSETS_VIDEO = 0;
	public static final int TYPE_RAW_VIDEO = 1;
	public static final int TYPE_NET_VIDEO = 2;
	/**
	 * Types 3, 4 and 6 to 9 are handled alike by InitPath and getvideoUrl. resetPlayer gives SEG
	 * and IKU playerType 2 and gives the rest playerType 0.
	 */
	public static final int TYPE_YOUKU_VID_SEG = 3;
	public static final int TYPE_YOUKU_VID_M3U8 = 4;
	public static final int TYPE_PLAYER = 5;
	public static final int TYPE_YOUKU_VID_MP4 = 6;

	public static final int TYPE_YOUKU_VID_3GP = 7;
	public static final int TYPE_YOUKU_VID_IKU = 8;
	public static final int TYPE_YOUKU_VID_FLV = 9;

	/**
	 * Handle of the timer task. onPostResume schedules a new one each time and onPause cancels it.
	 */
	public ScheduledFuture<?> beeperHandle;

	/**
	 * Time of the last sign of progress, reset on resume, on pauseToPlaying and whenever
	 * updateProgress sees the position move. The timer compares it with toLoading and maxtime.
	 */
	private long lastuptime;
	/**
	 * onPause reads pauseState: PAUSE_SYSTEM only pauses the player, and PAUSE_FINISH tears
	 * everything down. It is static, so every instance shares it.
	 */
	public static final int PAUSE_SYSTEM = 0;
	public static final int PAUSE_FINISH = 2;
	public static int pauseState;
	public boolean surfaceCreated, seekbarLock;
	/**
	 * Set by message 15002 and cleared by the timer when it sends 1503, so each URL request starts
	 * playback once.
	 */
	public boolean isWaiting;

	/**
	 * Zeroed by getvideoUrl and set by InitVideo; while it is 0, updateProgress returns early.
	 */
	private long Duration;
	public String VideoID;

	/**
	 * The timer task runs on this single executor thread, not on the activity thread; onDestroy
	 * shuts it down.
	 */
	public ScheduledExecutorService scheduExec = Executors
			.newScheduledThreadPool(1);

	/**
	 * pathPosition comes from the "position" extra and is the start progress passed with the
	 * timer's 1503.
	 */
	public int pathPosition, pathType;
	int playerType;
	public String path;
	/**
	 * Holds the VideoDetail stored by message 501; setVideoPath destroys the previous one when it
	 * is replaced.
	 */
	public VideoDetail videoPath;
	public boolean PathIsOK, beKilled;
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity. Any
	 * exception in a case is logged and reported as message 6 with arg1 9.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				// 207 arrives every second from the timer, so it is left out of the log.
				if (msg.what != 207) {
					F.out("---------msg.what=" + msg.what);
				}
				switch (msg.what) {
				case -2:
					Relate_ItemAdapter.notifyDataSetChanged();
					break;
				// Volume keys. If the controls are hidden, 209 shows them; otherwise their
				// auto-hide count restarts. The volume moves one step within 0..soundMax, so a
				// down press at 0 stays at 0.
				case 24: {
					if (layerControl.getVisibility() == View.GONE) {
						sendThisMessage(209);
					} else {
						VideoPlayer.ControlShowTime = 0;
					}
					int nowsound = getSound();
					if (msg.arg1 == KeyEvent.KEYCODE_VOLUME_DOWN && nowsound > 0) {
						nowsound = nowsound - 1;
					} else if (msg.arg1 == KeyEvent.KEYCODE_VOLUME_UP
							&& nowsound < soundMax) {
						nowsound = nowsound + 1;
					}
					setVolume(nowsound);
					seekbar_Sound.setProgress(nowsound);

				}

					break;
				case 25:
					returnActivity();
					break;
				// Stall timeout sent by the timer: the player is released before the exit dialog
				// is shown.
				case 31:

					releasePlayer();
					ExitDialog(602,
							R.string.Player_error_overtime, VideoPlayer.this);
					break;
				case 33:
					pauseToPlaying();
					break;

				case 34:
					playingToPause();
					break;
				case 1503:
					// no network: tell the user and leave the player
					if (!hasInternet()) {
						F.out("ExitDialog--3 ");
						// DialogShowing stays true until the dialog's only button is pressed.
						DialogShowing = true;
						String title = getString(R.string.player_tip);
						F.out("ExitDialog--4 ");
						getString(R.string.player_ok);
						F.out("ExitDialog--5 ");
						new AlertDialog.Builder(VideoPlayer.this)
								.setTitle(title)
								.setMessage("\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff01")
								.setPositiveButton(R.string.player_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialoginterface,
													int i) {
												DialogShowing = false;
												returnActivity();
											}
										}).setCancelable(false).show();
						return;
					}
					// resetPlayer releases the old Media and creates a new one, so each 1503
					// builds a fresh player at progress msg.arg1.
					resetPlayer();
					InitVideo(msg.arg1);
					break;
				case 501:
					// PathIsOK is one of the three conditions the timer waits on before it sends
					// 1503.
					PathIsOK = setVideoPath(msg.obj);
					F.out("///////////////////PathIsOK:" + PathIsOK);
					break;
				// Seek bar released. At the maximum, playback is paused and 37 is posted with a
				// null obj, so OnCompletion skips the next-segment check and moves to the next
				// related video or exits. Otherwise playback restarts through 1503 at the chosen
				// progress.
				case 509:
					try {
						ControlShowTime = 0;
						seekbarLock = true;
						setShowState(3);
						BarSeeking = false;
						if (mPlayer != null) {
							int newPercent = seekbar_Time.getProgress();
							videoProgress = newPercent;
							if (videoProgress == seekbar_Time.getMax()) {
								playingToPause();
								Message m = Message.obtain();
								m.what = 37;
								handler.sendMessage(m);
							} else {
								ControlShowTime = 0;
								seekbarLock = false;
								sendThisMessage(1503, videoProgress);
							}
						}
					} catch (Exception e) {
						System.out.println("ERROR 3 :" + e.toString());
						sendThisMessage(6, 3, "");
					}
					break;
				case 37:
					OnCompletion((MediaPlayer) msg.obj);
					break;
				case 38:
					OnSeekComplete((MediaPlayer) msg.obj);
					break;
				// Sent by the timer once ControlShowTime passes 6.
				case 210:
					layerControl.setVisibility(View.GONE);
					break;
				case 209: {
					layerControl.setVisibility(View.VISIBLE);
					IKU_showTips();
					VideoPlayer.ControlShowTime = 0;
					break;
				}
				case 211: {
					layerLogo.setVisibility(View.VISIBLE);
					layerLoading.setVisibility(View.VISIBLE);
				}

					break;
				case 207:
					updateProgress();
					break;
				case 40:
					if (seekbar_Sound != null) {
						seekbar_Sound.setProgress(getSound());
					}
					break;
				case 237:
					setVolume(msg.arg1);
					break;
				case 137:
					ControlShowTime = 0;
					playRelateAt(msg.arg1);
					break;
				case 39:
					ControlShowTime = 0;
					if (related && Relate_Index < channel.getSize() - 1) {
						Relate_Index++;
						playRelateAt(Relate_Index);
					}
					break;
				// The bounds checks here and in case 39 keep Relate_Index within 0..size-1.
				case 138:
					ControlShowTime = 0;
					if (related && Relate_Index > 0) {
						F.out("Relate_Index==" + Relate_Index);
						Relate_Index--;
						playRelateAt(Relate_Index);
					}
					break;
				case 41:
					ControlShowTime = 0;
					break;
				case 46:
					OnPrepared(msg.obj);
					break;
				// Width and height arrive in arg1 and arg2. The Media is marked prepared with its
				// size known, and playback starts with -1, as in pauseToPlaying.
				case 1504:
					mVideoWidth = msg.arg1;
					mVideoHeight = msg.arg2;
					mPlayer.setSizeKnown(true);
					mPlayer.setOnPrepared(true);
					startMVideoPlayback(-1);
					break;
				// Related-list result. The videos are appended to the existing channel, and
				// related is true only if the list is non-empty. The incoming list reference is
				// then dropped, and 15002 starts the first video.
				case 301: {
					Channel chan = (Channel) msg.obj;
					if (chan.getVideoId() == null) {
						ExitDialog(114,
								R.string.Player_GetRelate_err, VideoPlayer.this);
						break;
					}
					channel.setVideoId(chan.getVideoId());
					ImageView iv = (ImageView) findViewById(R.id.Info_bg);
					if (chan.videoList.size() != 0) {
						related = true;

						for (int i = 0; i < chan.videoList.size(); i++) {
							channel.videoList.add(chan.videoList.get(i));
						}
						channel.updateSize();
						iv.setVisibility(View.VISIBLE);
					} else {
						related = false;
						iv.setVisibility(View.GONE);
					}
					chan.videoList = null;
					showRelate(related);

					VideoID = channel.getVideoId();
					sendThisMessage(15002);
				}
					break;
				// isWaiting lets the timer start playback once the URL result arrives;
				// initPlayIndex refreshes the previous and next buttons.
				case 15002:

					setShowState(4);
					resetPlayer();
					isWaiting = true;
					getvideoUrl(VideoID);
					if (related) {
						initPlayIndex();
					}

					break;
				// The magnitude of arg1 picks the error text, and an out-of-range value uses the
				// last entry. With 5 entries, arg1 -2 shows entry 2 and arg1 9 shows entry 4.
				case 500:
					String[] errorStr = getResources().getStringArray(
							R.array.Player_error_videourl);
					if (errorStr.length > Math.abs(msg.arg1)) {
						ExitDialog(101, errorStr[Math.abs(msg.arg1)],
								VideoPlayer.this);
					} else {
						ExitDialog(101,
								errorStr[errorStr.length - 1], VideoPlayer.this);
					}
					errorStr = null;
					break;
				// First step after onCreate. Any old Channel is destroyed before a new one is
				// built, IKU_init runs only for the IKU type, and InitPath starts the related-list
				// request.
				case 1500:
					if (channel != null) {
						channel.destroyData();
						channel = null;
					}
					channel = new Channel();
					initLayoutBrowse(channel, handler, screenw > 240);
					initLayoutControl(VideoPlayer.this);
					if (pathType == TYPE_YOUKU_VID_IKU) {
						IKU_init();
					}
					setShowState(4);
					InitPath(path);
					break;

				case 609:
					onClick_IKU_syn();
					break;
				default:
					break;

				}
			} catch (Exception e) {
				System.out.println("e:" + e.toString());
				sendThisMessage(6, 9, "handler what：" + msg.what);
			}
			super.handleMessage(msg);
		}
	};

	// send msg
	public void sendThisMessage(int mwhat) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}

	public void sendThisMessage(int mwhat, Object ob) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.obj = ob;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}

	public void sendThisMessage(int mwhat, int arg1) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.arg1 = arg1;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}

	/**
	 * Error report form: the code goes in arg1 and the text in obj.
	 */
	public void sendThisMessage(int mwhat, int Arg1, String errorString) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.arg1 = Arg1;
			m.obj = errorString;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}

	/**
	 * PAUSE_FINISH is set before finish() so that the onPause which follows calls destroyData
	 * instead of just pausing.
	 */
	public void returnActivity() {
		try {
			F.out("returnActivity()");
			setResult(RESULT_CANCELED, null);
			pauseState = PAUSE_FINISH;
			finish();

		} catch (Exception e) {
			System.out.println("ERROR returnActivity() e=" + e.toString());

		}
	}

	/**
	 * toLoading and maxtime are milliseconds, compared against differences of currentTimeMillis.
	 */
	int toLoading = 3000;
	int maxtime = 50000;

	/**
	 * The first run comes after 10 ms, and each later run comes 1000 ms after the previous one
	 * ends.
	 */
	public void lanuchTimer() {
		lastuptime = System.currentTimeMillis();
		Runnable task = new Runnable() {
			public void run() {
				try {
					if (isWaiting && surfaceCreated && PathIsOK) {
						isWaiting = false;
						sendThisMessage(1503, pathPosition);
					}
					// The count rises once per tick, so controls left alone hide on the seventh
					// tick, when the count reaches 7 > 6.
					if (layerControl != null
							&& layerControl.getVisibility() == View.VISIBLE) {
						ControlShowTime++;
						F.out("ControlShowTime=" + ControlShowTime);
						if (ControlShowTime > 6) {
							sendThisMessage(210);
						}
					}

					sendThisMessage(207);
					// playerState 1 is the state updateProgress sets when the position moves. If
					// 3000 ms pass without movement, state 3 is shown.
					if (playerState == 1
							&& System.currentTimeMillis() > lastuptime
									+ toLoading) {
						F.out("-SHOWSTATE_LOADING-------------------");
						setShowState(3);
					}
					F.out(maxtime + ":"
							+ (System.currentTimeMillis() - lastuptime));
					// In states 3 to 5 with no progress for 50000 ms, message 31 exits the player.
					// The return ends only this run, and the task stays scheduled.
					if (playerState == 3
							|| playerState == 4
							|| playerState == 5) {
						if (System.currentTimeMillis() - lastuptime > maxtime) {
							sendThisMessage(31);
							return;
						}
					}
				} catch (Exception f) {
					sendThisMessage(6, 109,
							"lanuchTimer error");
					System.out.println("e :" + f.toString());
				}
			}
		};
		beeperHandle = scheduExec.scheduleWithFixedDelay(task, 10, 1000,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Playback resumes after a seek unless playerState is 2, the state playingToPause sets.
	 */
	public void OnSeekComplete(MediaPlayer arg0) {
		F.out("////////////////////////3///////////onSeekComplete");
		if (playerState != 2)
			try {
				mPlayer.start();
			} catch (Exception e) {
			}
	}

	/**
	 * videoPath is cleared before the cast, so a failed cast returns false with videoPath left
	 * null.
	 */
	public boolean setVideoPath(Object obj) {
		boolean isOK = false;
		try {
			if (videoPath != null) {
				videoPath.destroy();
				videoPath = null;

			}
			videoPath = (VideoDetail) obj;

			isOK = true;
		} catch (Exception e) {
		}
		return isOK;
	}

	/**
	 * Only the Youku types set the channel path and start the related-list task; any other type
	 * makes no request.
	 */
	public void InitPath(String p) {
		try {
			switch (pathType) {
			case TYPE_YOUKU_VID_IKU:
			case TYPE_YOUKU_VID_3GP:
			case TYPE_YOUKU_VID_M3U8:
			case TYPE_YOUKU_VID_MP4:
			case TYPE_YOUKU_VID_SEG:
			case TYPE_YOUKU_VID_FLV:
				channel.setpath(p, pathType);
				Task_getRelate r = new Task_getRelate(channel.geturl());
				r.execute(handler);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println("ERROR!!!!!!!!!!!setRelate() e:" + e.toString());
		}

	}

	/**
	 * PathIsOK and Duration are cleared first, so the timer and updateProgress wait for the new
	 * result. TYPE_PLAYER instead zeroes progress and posts 35.
	 */
	public void getvideoUrl(String VideoId) {
		PathIsOK = false;
		Duration = 0;
		switch (pathType) {
		case TYPE_ASSETS_VIDEO:
			break;
		case TYPE_RAW_VIDEO:
			break;
		case TYPE_NET_VIDEO:
			break;

		case TYPE_YOUKU_VID_3GP:
		case TYPE_YOUKU_VID_M3U8:
		case TYPE_YOUKU_VID_MP4:
		case TYPE_YOUKU_VID_SEG:
		case TYPE_YOUKU_VID_IKU:
		case TYPE_YOUKU_VID_FLV:
			Task_getVideoUrl d = new Task_getVideoUrl(VideoID, pathType);
			d.execute(handler);
			break;
		case TYPE_PLAYER:
			videoProgress = 0;
			BarSeeking = false;
			Message m = Message.obtain();
			m.what = 35;
			handler.sendMessage(m);
			break;
		}
	}

	// Relate
	public void playRelateAt(int index) {
		try {
			if (index >= 0 && related) {
				Relate_Index = index;
				VideoID = channel.videoList.get(index).getVideoId();
				path=VideoID;
				videoProgress = 0;
				F.out("VideoID==================" + VideoID);
				sendThisMessage(15002);
			}
		} catch (Exception e) {
			System.out.println("ERROR playRelateAt()");

			System.out.println("e:" + e.toString());
		}

	}

	/**
	 * A linear search for path; with no match the index stays -1. With 5 videos, a match at 0
	 * disables previous and enables next, and a match at 4 does the reverse.
	 */
	public void initPlayIndex() {
		try {
			Relate_Index = -1;
			if (related) {
				for (int i = 0; i < channel.getSize(); i++) {
					if (channel.videoList.get(i).getVideoId().equals(path)) {
						Relate_Index = i;
						break;
					}
				}
				setButtonPre(Relate_Index > 0);
				setButtonNext(Relate_Index < channel.getSize() - 1);
			} else {
				setButtonNext(false);
				setButtonPre(false);
			}
		} catch (Exception e) {
			sendThisMessage(6, 131,
					getString(R.string.Player_error_state));
			System.out.println("ERROR initPlayIndex()!!");
			System.out.println("e:" + e.toString());
		}
	}

	/**
	 * Returns the shorter screen side, or 480 if the metrics cannot be read.
	 */
	public int getDisplayMetrics(Context cx) {
		int ret = 480;// DisplayMetrics
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			ret = Math.min(dm.widthPixels, dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	public int getSound() {
		int nowSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return nowSound;
	}

	/**
	 * Flags 0 changes the music stream volume without showing the system volume panel.
	 */
	public void setVolume(int sound) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sound, 0);
	}

	int videoProgress;

	public void destroyData() {
		try {
			// Teardown runs on the calling thread. s records how far it got, so the log in the catch
			// shows which step failed.
			Thread t = new Thread(new Runnable() {

				public void run() {
					int s = 0;
					try {
						button_IKU_syn = null;
						IKU_conn=false;
						nowVidow = null;
						videoSpace = null;
						buttonPre = null;
						playView = null;
						// Clearing all pending messages keeps queued steps from running against
						// the views nulled here.
						if (handler != null)
							handler.removeCallbacksAndMessages(null);
						handler = null;

						mPreview = null;
						sHolder = null;
						layerControl = null;
						buttonPlay = null;
						ImageView_left = null;
						ImageView_right = null;
						s = 2;
						ImageView_top = null;
						ImageView_bottom = null;

						buttonExit = null;
						TextView_Duration = null;
						TextView_CurrentPosition = null;
						seekbar_Time = null;
						layerAd = null;
						layerLogo = null;
						s = 4;
						layerLoading = null;
						path = null;
						VideoID = null;

						if (mAudioManager != null)
							try {
								mAudioManager.abandonAudioFocus(VideoPlayer.this);
								// Restores the ringer mode that onCreate saved before forcing it
								// to normal.
								mAudioManager.setRingerMode(savedRingerMode);
							} catch (Exception e) {

							}
						mAudioManager = null;
						player = null;
						s = 5;
						if (channel != null) {
							channel.destroyData();
							channel = null;
						}
						Relate_ItemAdapter = null;
						Relate_listView = null;
						Relate = null;
						s = 9;

						// The player is released after handler is cleared, so error reports from
						// releasePlayer are dropped.
						releasePlayer();
						if (wakeLock != null) {
							wakeLock.release();
							wakeLock = null;

						}

						System.out
								.println(" destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!ok");
					} catch (Exception e) {
						System.out
								.println("ERROR destroyData() !!!!!!!!!!!!!!");
						System.out.println("s:" + s);
					}
				}

			});
			t.run();

		} catch (Exception e) {
			System.out
					.println("ERROR destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!!!!!!!!!!");
			System.out.println("e:" + e);
		}
	}

	private AudioManager mAudioManager;
	private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
	/**
	 * The last position updateProgress saw; any change counts as progress.
	 */
	int lastPosition;
	int screenw;

	/**
	 * The window flags and requestWindowFeature come before setContentView. Audio focus is taken
	 * and the ringer mode saved and forced to normal. initBundle decides between message 1500 and
	 * an exit dialog.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			F.out("onCreate-----------------------------------");
			super.onCreate(icicle);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			savedRingerMode = mAudioManager.getRingerMode();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			soundMax = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			screenw = getDisplayMetrics(this);

			setContentView(R.layout.player);

			initLayoutPlay();
			surfaceCreated = false;
			isWaiting = false;
			if (initBundle(this.getIntent()))
				sendThisMessage(1500);
			else
				ExitDialog(104, "Init bundle error", this);
		} catch (Exception e) {
			e.printStackTrace();
			ExitDialog(108, "", this);
		}

	}

	/**
	 * An intent with a data URI selects TYPE_PLAYER with the URI path. Without one, getPath
	 * throws, and the extras "path" and "position" are read with the IKU type. Only a failure
	 * outside these two branches, such as obj not being an Intent, returns false.
	 */
	public boolean initBundle(Object obj) {
		boolean isOK = true;
		try {
			Intent intent = (Intent) obj;
			Uri uri = null;

			path = null;
			pathType = -1;
			try {
				uri = intent.getData();
				path = uri.getPath();
				pathType = 5;
			} catch (Exception e) {
				Bundle bundle = intent.getExtras();
				pathType = TYPE_YOUKU_VID_IKU;

				try {
					path = bundle.getString("path");
				} catch (Exception e2) {
				}
				try {

					pathPosition = bundle.getInt("position");
				} catch (Exception e2) {
				}
				F.out("pathType=" + pathType);
				F.out("path=" + path);
				F.out("pathPosition=" + pathPosition);
			}

		} catch (Exception e) {
			System.out.println("ERROR initBundle()!!!!!!!!!!!!!!");
			isOK = false;
		}

		return isOK;
	}

	/**
	 * Needs videoPath set and mPlayer built by resetPlayer, as message 1503 ensures. The activity
	 * is passed as all five listeners, and a failed create reports code 1021.
	 */
	private void InitVideo(int vProgress) {
		Duration = videoPath.getDuration();
		seekbar_Time.setMax((int) Duration);
		TextView_Duration.setText(F.formatTime(Duration));
		videoProgress = vProgress;
		TextView_CurrentPosition.setText(F.formatTime(videoProgress));
		seekbar_Time.setProgress(videoProgress);
		if (mPlayer.create(this, this, this, this, this, videoPath,
				sHolder, handler, videoProgress) == false) {
			sendThisMessage(6, 1021, "");
		}
	}

	PowerManager.WakeLock wakeLock;

	public void onPrepared(MediaPlayer mediaplayer) {
		F.out("onPrepared ==============OnPrepared");
		sendThisMessage(46, mediaplayer);
	}

	/**
	 * The size is taken from the first buffering update that reports a non-zero width and height.
	 */
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		try {
			if (mPlayer.getSizeKnown() == false) {
				int height = arg0.getVideoHeight();
				int width = arg0.getVideoWidth();

				if (width != 0 && height != 0) {

					mPlayer.setSizeKnown(true);
					mVideoWidth = width;
					mVideoHeight = height;

				}
			}
		} catch (Exception e) {
			sendThisMessage(6, 20, "onBufferingUpdate");
		}
	}

	/**
	 * The MediaPlayer is passed along, so OnCompletion tries the next segment first.
	 */
	public void onCompletion(MediaPlayer arg0) {

		F.out("/////////////////////////////////onCompletion");
		sendThisMessage(37, arg0);

	}

	public void onClick_IKU_syn() {
	}

	@Override
	public void onScanCompleted(MediaPlayer arg0) {
		F.out("VideoPlayer onLoadComplete()----------------");
	}

	public void onSeekComplete(MediaPlayer arg0) {

		F.out("///////////////////////////////onSeekComplete");
		sendThisMessage(38, arg0);
	}

	/**
	 * Resets the pause mode and restarts the timer. A null handler means destroyData already ran,
	 * so the activity leaves.
	 */
	@Override
	protected void onPostResume() {
		F.out("//////////////////////////////////onPostResume");
		super.onPostResume();
		pauseState = PAUSE_SYSTEM;

		lastuptime = System.currentTimeMillis();
		try {
			lanuchTimer();
		} catch (Exception e) {
			sendThisMessage(6, -103, "onPostResume-lanuchTimer");
		}

		if (handler == null) {
			F.out("handler===============null");

			returnActivity();

		}
	}

	/**
	 * Tears down and finishes instead of saving state, so a stopped player is never restored.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		F.out("///-------------------------/onSaveInstanceState");
		super.onSaveInstanceState(outState);
		destroyData();
		finish();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		F.out("handler===============onRestoreInstanceState");
	}

	/**
	 * The timer is cancelled first, so no ticks run while paused.
	 */
	protected void onPause() {
		try {
			beeperHandle.cancel(true);
		} catch (Exception e) {
			System.out.println("ERROR VideoPlayer onPause() 1!!!!!!!");
			System.out.println("e:" + e.toString());
		}
		super.onPause();
		try {
			F.out("pauseState=" + pauseState);
			switch (pauseState) {
			case PAUSE_SYSTEM:
				if (mPlayer != null && mPlayer.getStarted()) {

					mPlayer.pause();
					setShowState(2);
				}

				break;
			case PAUSE_FINISH:
				destroyData();

				break;
			}
		} catch (Exception e) {
			System.out.println("ERROR onPause!!!!!!!!!e:" + e.toString());
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("onLowMemor________________________________y:");

	}

	protected void onDestroy() {
		scheduExec.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Back and volume keys are consumed and handled through the handler; other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			event.startTracking();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
                Message m = Message.obtain();
                m.what = 25;
                handler.sendMessage(m);
                return true;
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				Message m = Message.obtain();
				m.what = 24;
				m.arg1 = keyCode;
				handler.sendMessage(m);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		sHolder = surfaceholder;


	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		F.out("//surfaceDestroyed////////////////////////");
	}

	/**
	 * Sets one of the conditions the timer waits on before it sends 1503.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		sHolder = holder;
		surfaceCreated = true;
		F.out("///////////////surfaceCreated:" + surfaceCreated);


	}

	Media mPlayer;

	/**
	 * run() is called directly, so the release finishes on the calling thread before mPlayer is
	 * cleared.
	 */
	private void releasePlayer() {

		try {
			if (mPlayer != null) {
				ReleaseMedia rMedia = new ReleaseMedia(mPlayer);
				rMedia.run();
				mPlayer = null;
			}
		} catch (Exception e)
		{

			sendThisMessage(6, -102, "err releaseMPlayer");
			System.out.println("e:" + e.toString());
		}
	}

	/**
	 * Types 0 to 2 keep the previous playerType. If the release threw, mPlayer is kept and no new
	 * Media is built.
	 */
	private void resetPlayer() {
		releasePlayer();
		switch (pathType) {

		case TYPE_YOUKU_VID_IKU:
		case TYPE_YOUKU_VID_SEG:
			playerType = 2;
			break;
		case TYPE_YOUKU_VID_M3U8:
		case TYPE_YOUKU_VID_MP4:
		case TYPE_YOUKU_VID_3GP:
		case TYPE_YOUKU_VID_FLV:
		case TYPE_PLAYER:
			playerType = 0;
			break;
		}
		if (mPlayer == null) {
			mPlayer = new Media(playerType);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width != 0 && height != 0) {

			try {

				mPlayer.setSizeKnown(true);
				mVideoWidth = width;
				mVideoHeight = height;

			} catch (Exception e) {
				sendThisMessage(6, 18, "onVideoSizeChanged");
				System.out.println("e:" + e.toString());
			}
		}
	}

	/**
	 * Acts only once prepared and sized. Clearing the started flag keeps updateProgress idle until
	 * playback restarts.
	 */
	public void playingToPause() {
		int pathType = this.pathType;

		if (mPlayer != null && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
			mPlayer.pause();
			mPlayer.setPlayerPause(false);
			mPlayer.setStarted(false);
			ControlShowTime = 0;
			setShowState(2);
		}
	}

	/**
	 * lastuptime is reset so the stall timeout counts from the resume.
	 */
	public void pauseToPlaying() {
		if (mPlayer != null && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
			lastuptime = System.currentTimeMillis();
			startMVideoPlayback(-1);
		}
	}

	/**
	 * Needs sHolder and mPlayer. The surface is fixed to the video size, and state 3 is shown
	 * until updateProgress sees the position move and sets state 1.
	 */
	public void startMVideoPlayback(int videoPosition) {

		F.out("startMVideoPlayback=============================");
		setFixedType(1);
		sHolder.setFixedSize(mVideoWidth, mVideoHeight);
		setShowState(3);
		ControlShowTime = 0;
		seekbarLock = false;
		F.out("InitSeg-videoProgress--1--" + videoProgress);
		mPlayer.Playback(videoPosition);
	}

	/**
	 * Dimensions are filled in only if still 0. If the size is not yet known, playback waits for
	 * message 1504.
	 */
	public void OnPrepared(Object obj) {
		try {
			mPlayer.setOnPrepared(true);
			if (mVideoWidth == 0) {

				mVideoWidth = ((MediaPlayer) obj).getVideoWidth();
			}
			if (mVideoHeight == 0) {

				mVideoHeight = ((MediaPlayer) obj).getVideoHeight();
			}
			if (mPlayer.getStarted() == false && mPlayer.getOnPrepared()
					&& mPlayer.getSizeKnown()) {

				startMVideoPlayback(videoProgress);
			}
		} catch (Exception e) {
			sendThisMessage(6, 19, "onPrepared");

		}

	}

	/**
	 * When the player reports a next-segment progress above 0, that segment restarts through 1503.
	 * Otherwise the next related video plays, or the player exits.
	 */
	public void OnCompletion(Object obj) {
		try {
			if (obj != null) {
				int nextProgress = mPlayer.getNextSegProgress();
				if (nextProgress > 0) {
					videoProgress = nextProgress;
					sendThisMessage(1503, videoProgress);
					return;
				}
			}
			if (related && Relate_Index < channel.getSize() - 1) {
				Relate_Index++;
				F.out("Relate_Index================" + Relate_Index);
				playRelateAt(Relate_Index);

			} else
				returnActivity();

		} catch (Exception e) {

			sendThisMessage(6, 21, "onCompletion");
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * Returns early until a duration is set and the player is prepared and started. The seek bar
	 * follows the position except while the user drags it (BarSeeking).
	 */
	public void updateProgress() {
		try {

			if (Duration <= 0 || videoProgress < 0 || videoProgress >= Duration
					|| mPlayer == null)
				return;
			if (!mPlayer.getOnPrepared())
				return;

			if (!mPlayer.getStarted())
				return;
			if (mPlayer.isPlaying()) {
				int Position = (int) mPlayer.getCurrentPosition();

				if (Position != lastPosition && Position >= 0) {
					lastPosition = Position;
					lastuptime = System.currentTimeMillis();

					if (playerState != 1)
						setShowState(1);

					if (!BarSeeking && Position != seekbar_Time.getProgress()) {
						videoProgress = Position;

						seekbar_Time.setProgress(videoProgress);

					}

				}
			}

		} catch (Exception r) {
			System.out.println("ERROR upCurrentPosition()");
			System.out.println("e:" + r.toString());
		}
	}

	// Animi
	public Animation obtainAnimation(float y, float y1) {
		Animation a = new TranslateAnimation(0, 0, y, y1);
		a.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator));
		a.setDuration(300);
		a.setFillAfter(true);
		return a;
	}


}
