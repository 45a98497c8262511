/*
 * Collects a video file from the camera, the gallery or a share intent, along with title,
 * description, tags and category, and turns a submit into an upload task. A preparation thread
 * logs in, registers the video, checks its size and MD5, then either finishes an instant upload or
 * puts the task into the static QUEUE. startNewUploadTask starts the lowest-keyed task with status
 * 3 on an UploadThread, which sends segments through an UploadSocket, and on an
 * UploadNotifyThread, which polls the task's status. Background threads mostly report screen
 * changes by posting numbered messages to msgHandler. The status integer on each VideoUploadInfo
 * is the state all three threads share.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.data.UploadUtil;
import com.youku.pad.data.Video;
import com.youku.pad.data.VideoUploadInfo;
import com.youku.util.YoukuUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传首页
 */
public class ActivityUploadMain extends Activity {
	private Button close = null;
	// 本地视屏
	private Button new_video = null;
	private Button select_video = null;
	// 表单
	private EditText title = null;
	private EditText desc = null;
	private EditText tag = null;
	private TextView cur_category = null;
	private Button select_category = null;
	private Button submit = null;
	// 协议
	private CheckBox checkbox = null;
	private Button agreement = null;
	// 全局布局
	private LayoutInflater mInflater;
	private RelativeLayout rootView = null;
	// 视屏选择文件左右两个按钮
	private LinearLayout leftLayout = null;
	private LinearLayout rightLayout = null;

	private ImageView play = null;
	private LinearLayout thumbImgLayout = null;
	private RelativeLayout newVideoLinearlayout = null;

	// 最大上传线程数
	private static int MAX_UPLOAD_THREAD_COUNT = 1;
	// 最大上传队列数
	private static int MAX_UPLOAD_QUEUE_SIZE = 20;
	// 上传队列
	private static Map<String, VideoUploadInfo> QUEUE = new ConcurrentHashMap<String, VideoUploadInfo>();
	// 暂存队列
	private static Map<String, VideoUploadInfo> PREPARE_QUEUE = new HashMap<String, VideoUploadInfo>();
	// 高清视频
	private final int VIDEO_QUALITY_HIGH = 1;

	// 定义回调类型
	private int RESULT_CAMERA = 1;
	private int RESULT_SELECT_FILE = 2;
	private int RESULT_SELECT_CATEGORY = 3;
	private int RESULT_LOGIN = 4;

	// 分类ID
	private int cate_id;
	// Video
	private Video video = null;
	private Video video_backup = null;
	/**
	 * Guards the one-time removeViewAt(1) in setVideoInfo. Repeating it would remove a different
	 * child, or throw once no second child is left.
	 */
	private boolean placeholdersRemoved = false;
	// 通知类实例
	private NotificationManager nm;
	private PackageManager pm;

	// 列表跳转
	private int REQUEST_CODE = 0;

	/**
	 * The class lock covers only fetching the reference. Callers then iterate and write through
	 * the map without holding it.
	 */
	public synchronized static Map<String, VideoUploadInfo> getQUEUE() {
		return QUEUE;
	}

	public synchronized static Map<String, VideoUploadInfo> getPREPARE_QUEUE() {
		return PREPARE_QUEUE;
	}

	/**
	 * The last id handed out, kept so ids strictly increase within the process.
	 */
	private static long lastTaskId = 0;

	private static synchronized String nextTaskId() {
		// Ids have the same nine-digit length, so comparing them as strings orders them like
		// numbers. startNewUploadTask relies on this when it sorts keys in a TreeMap, which makes
		// the oldest task start first.
		long id = System.currentTimeMillis() / 10000;
		if (id <= lastTaskId) {
			id = lastTaskId + 1;
		}
		lastTaskId = id;
		return String.valueOf(id);
	}

	// 状态 0：上传中，6：等待
	public synchronized int getUploadingTaskCount() {
		int count = 0;
		Set<String> it = ActivityUploadMain.getQUEUE().keySet();
		for (String key : it) {
			if (getQUEUE().get(key).getStatus() == 0
					|| getQUEUE().get(key).getStatus() == 6) {
				count++;
			}
		}
		return count;
	}

	// 状态 1：上传成功
	public static synchronized int getUploadedTaskCount() {
		int count = 0;
		Set<String> it = ActivityUploadMain.getQUEUE().keySet();
		for (String key : it) {
			if (getQUEUE().get(key).getStatus() == 1
					&& (getQUEUE().get(key).getUserName().equals(Youku.loginAccount)
							|| getQUEUE().get(key).getUserName().equals(Youku.userName))) {
				count++;
			}
		}
		return count;
	}

	// 状态 4：取消，1：上传成功
	public static synchronized int getUploadQueueSize() {
		int count = 0;
		Set<String> it = ActivityUploadMain.getQUEUE().keySet();
		for (String key : it) {
			if (getQUEUE().get(key).getStatus() != 4
					&& getQUEUE().get(key).getStatus() != 1) {
				count++;
			}
		}
		return count;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content view is set, so it comes
		// first, before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The limit is checked before inflating anything. At the limit, finish() runs and no views
		// or listeners are set up.
		if (getUploadQueueSize() >= MAX_UPLOAD_QUEUE_SIZE) {
			Youku.showTips(R.string.upload_main_exceeds_maximum);
			finish();
		} else {
			pm = getPackageManager();// 得到PackageManager对象
			nm = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			mInflater = LayoutInflater.from(this);
			rootView = (RelativeLayout) mInflater.inflate(R.layout.upload_main,
					null);
			setContentView(rootView);
			thumbImgLayout = (LinearLayout) rootView
					.findViewById(R.id.upload_type_layout);
			newVideoLinearlayout = (RelativeLayout) rootView
					.findViewById(R.id.new_video_linearlayout);
			close = (Button) rootView.findViewById(R.id.close);
			new_video = (Button) rootView.findViewById(R.id.new_video);
			select_video = (Button) rootView.findViewById(R.id.select_video);
			title = (EditText) rootView.findViewById(R.id.video_title);

			desc = (EditText) rootView.findViewById(R.id.video_desc);
			tag = (EditText) rootView.findViewById(R.id.video_tag);
			cur_category = (TextView) rootView.findViewById(R.id.cur_category);
			select_category = (Button) rootView
					.findViewById(R.id.select_category);
			submit = (Button) rootView.findViewById(R.id.submit);
			checkbox = (CheckBox) rootView.findViewById(R.id.checkbox);
			agreement = (Button) rootView.findViewById(R.id.upload_agreement_btn);
			leftLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_left);
			rightLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_right);
			play = (ImageView) rootView.findViewById(R.id.upload_play);
			// 设置关闭按钮监听器
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActivityUploadMain.this.finish();
				}
			});

			// 新视屏拍摄按钮监听
			new_video.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 检测系统是否有摄像头功能
					boolean hasCamera = pm
							.hasSystemFeature(PackageManager.FEATURE_CAMERA);
					if (!hasCamera) {
						try {
							Camera mCameraDevice = Camera.open();
							mCameraDevice.release();
						} catch (RuntimeException e) {
							Youku.showTips(getString(R.string.none_camera));
							ActivityUploadMain.this.finish();
							return;
						}
					}
					// The captured clip comes back with RESULT_CAMERA and goes through the same
					// file branch of onActivityResult as a picked file, using the result's data
					// URI.
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
							VIDEO_QUALITY_HIGH);// 0:低画质 1：高画质
					startActivityForResult(intent, RESULT_CAMERA);
				}
			});

			// 选择已有视屏
			select_video.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 选择视屏
					Intent intent = new Intent();
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_PICK);
					intent.filterHashCode();
					startActivityForResult(
							Intent.createChooser(
									intent,
									ActivityUploadMain.this
											.getString(R.string.upload_choose_file)),
							RESULT_SELECT_FILE);
				}
			});

			// 选择分类
			select_category.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// The current category name is passed along so the picker can show it.
					intent.putExtra("cate_name", cur_category.getText());
					intent.setClass(getApplicationContext(),
							ActivityUploadSelectCategory.class);
					startActivityForResult(intent, RESULT_SELECT_CATEGORY);
				}
			});

			// 服务条款
			agreement.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 跳转到服务条款
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							ActivityUploadAgreement.class);
					startActivity(intent);
				}
			});

			// Opens a fresh copy of this screen that carries the form values and the current file
			// path, marked "10", and finishes this one. It reads video, so it depends on video
			// having been set before this layout was shown.
			leftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("title", title.getText().toString());
					intent.putExtra("desc", desc.getText().toString());
					intent.putExtra("tag", tag.getText().toString());
					intent.putExtra("cate_id", cate_id);
					intent.putExtra("cate_name", cur_category.getText());
					intent.putExtra("filePath", video.getFilePath());
					intent.putExtra("REQUEST_CODE", "10");
					intent.putExtra("OnFinishedNeedOpenMyUpload", getIntent()
							.getBooleanExtra("OnFinishedNeedOpenMyUpload", true));
					intent.setClass(getApplicationContext(),
							ActivityUploadMain.class);
					ActivityUploadMain.this.startActivity(intent);
					ActivityUploadMain.this.overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
					ActivityUploadMain.this.finish();
				}
			});

			// The reverse arrow: it reopens this screen with the path held in video_backup, marked
			// "20", which initForm turns back into the selected video. Its slide animations run in
			// the opposite direction.
			rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title", title.getText().toString());
					intent.putExtra("desc", desc.getText().toString());
					intent.putExtra("tag", tag.getText().toString());
					intent.putExtra("cate_id", cate_id);
					intent.putExtra("cate_name", cur_category.getText());
					intent.putExtra("filePath", video_backup.getFilePath());
					intent.putExtra("REQUEST_CODE", "20");
					intent.putExtra("OnFinishedNeedOpenMyUpload", getIntent()
							.getBooleanExtra("OnFinishedNeedOpenMyUpload", true));
					intent.setClass(getApplicationContext(),
							ActivityUploadMain.class);
					ActivityUploadMain.this.startActivity(intent);
					ActivityUploadMain.this.overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					ActivityUploadMain.this.finish();
				}
			});

			// Both arrows start hidden. initForm and onActivityResult reveal one of them depending
			// on how the screen was opened or what was picked.
			leftLayout.setVisibility(View.INVISIBLE);
			rightLayout.setVisibility(View.INVISIBLE);
			
			// 上传
			submit.setOnClickListener(submitListener);
			
			// Runs after the listeners are attached because setVideoInfo, which initForm may call,
			// replaces the capture listener on new_video with a play listener. Reversing the order
			// would leave the capture listener in place.
			initForm();
		}
	}

	private void initForm() {
		// 获取传过来的表单值
		Intent intent = getIntent();
		// These extras are null when the screen is opened fresh; they are set when the screen is
		// reopened by an arrow.
		String _title = intent.getStringExtra("title");
		String _desc = intent.getStringExtra("desc");
		String _tag = intent.getStringExtra("tag");
		// The default id comes from a string resource parsed as an int, so that resource must hold
		// digits.
		cate_id = intent.getIntExtra("cate_id", Integer.parseInt(this.getString(R.string.upload_main_default_category_id)));

		if (intent.getAction() != null
				&& intent.getAction().equals("android.intent.action.SEND")) {

			// For a share intent, the stream extra is turned into a string and URL-decoded before
			// its scheme is checked.
			String uri = String.valueOf(intent.getExtras().getParcelable(
					Intent.EXTRA_STREAM));
			uri = URLDecoder.decode(uri);

			String filePath = "";
			if (uri.startsWith("content://")) {
				filePath = getRealPathFromURI(Uri.parse(uri));
			} else if (uri.startsWith("file://")) {
				filePath = uri.substring(7);
			} else {
				// Any other scheme returns early, which also skips the category name and the
				// REQUEST_CODE handling below.
				return;
			}
			if (!setVideoInfo(filePath)) {
				return;
			}

			// Shared files get default text: for "clip.mp4", the title is "clip", the description
			// is "clip" + ".mp4" = "clip.mp4", and the tag is the default category name.
			_title = video.getTitle();
			_desc = video.getTitle() + video.getMimeType();
			_tag = this.getString(R.string.upload_main_default_category);
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.INVISIBLE);
			play.setVisibility(View.VISIBLE);
		}
		String _cate_name = intent.getStringExtra("cate_name");

		// Empty extras leave the layout's own text in place. onActivityResult and submit compare
		// the fields against the placeholder strings to tell untouched fields from edited ones.
		if (_title != null && !_title.equals("")) {
			title.setText(_title);
		}
		if (_desc != null && !_desc.equals("")) {
			desc.setText(_desc);
		}
		if (_tag != null && !_tag.equals("")) {
			tag.setText(_tag);
		}
		if (_cate_name != null && !_cate_name.equals("")) {
			cur_category.setText(_cate_name);
		} else {
			cur_category.setText(this.getString(R.string.upload_main_default_category));
		}

		// A screen opened from the left arrow shows only the right arrow and keeps the passed path
		// as a backup without selecting it. video therefore stays null here, and submit refuses
		// until a file is chosen.
		if ("10".equals(intent.getStringExtra("REQUEST_CODE"))) {
			leftLayout.setVisibility(View.INVISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			video_backup = getVideo(intent.getExtras().getString("filePath"));
		}
		// A screen opened from the right arrow selects the passed path again; the boolean that
		// setVideoInfo returns is not checked here.
		if ("20".equals(intent.getStringExtra("REQUEST_CODE"))) {
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.INVISIBLE);
			setVideoInfo(intent.getExtras().getString("filePath"));
			play.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login returns here with any result code. Once logged in, the repeated click runs every
		// check again.
		if (requestCode == RESULT_LOGIN){
			if (Youku.USER_LOGLIN) {
				submit.performClick();
			}
		} else if (resultCode == RESULT_OK) {
			// The tag is replaced only while it still equals the old category name. For example,
			// with tag "Music" and category "Music", picking "Sports" changes both, while a custom
			// tag is kept. cate_id keeps its old value if the extra is missing.
			if (requestCode == RESULT_SELECT_CATEGORY) {
				String cate_name = data.getStringExtra("cate_name");

				if (cate_name != null && !"".equals(cate_name)) {
					if (tag.getText().toString()
							.equals(cur_category.getText().toString())) {
						tag.setText(cate_name);
					}
					cur_category.setText(cate_name);
					cate_id = data.getIntExtra("cate_id", cate_id);// 获取类型ID
				}
			} else {

				// 选择文件的Intent
				String file_path = getRealPathFromURI(data.getData());
				// The camera and file results are handled alike. A null path from
				// getRealPathFromURI makes setVideoInfo throw inside its try block, so the user
				// sees the none_video tip and nothing changes.
				if (setVideoInfo(getRealPathFromURI(data.getData()))) {
					leftLayout.setVisibility(View.VISIBLE);
					play.setVisibility(View.VISIBLE);
					// 修改后更新 “名称，标签，描述”
					String _title = title.getText().toString();
					String _desc = desc.getText().toString();
					String _tag = tag.getText().toString();
					// Each field is overwritten only if it is empty or still shows its
					// placeholder, so text the user typed survives picking another file.
					if (_title.equals("") || _title.equals(this.getString(R.string.upload_main_video_title))) {
						title.setText(video.getTitle());
					}
					if (_desc.equals("") || _desc.equals(this.getString(R.string.upload_main_video_desc))) {
						desc.setText(video.getTitle() + video.getMimeType());
					}
					if (_tag.equals("") || _tag.equals(this.getString(R.string.upload_main_video_tag))) {
						tag.setText(this.getString(R.string.upload_main_default_category));
					}
				}
			}
		}
	}
	/**
	 * Returns true only once video is set and new_video shows the thumbnail. From then on, tapping
	 * new_video plays the chosen file with ACTION_VIEW instead of starting the camera.
	 */
	private boolean setVideoInfo(String filePath) {
		boolean result = false;
		try {
			// Files under this app's own data directory are refused before any other work is done.
			if (isInAppDataDir(filePath)) {
				Youku.showTips(getString(R.string.none_video));
				return false;
			}
			video = getVideo(filePath);
			if (video == null) {
				Youku.showTips(getString(R.string.none_video));
			} else {
				// For the first video, removes the second child of both layouts to make room for
				// the thumbnail. Any exception here is caught and shown as a missing video.
				if (!placeholdersRemoved) {
					thumbImgLayout.removeViewAt(1);
					newVideoLinearlayout.removeViewAt(1);
					placeholdersRemoved = true;
				}
				newVideoLinearlayout.setPadding(0, 0, 0, 0);
				Bitmap thumbImg = video.getThumbImg();

				if (thumbImg != null) {
					// The button's minimum size is set to the thumbnail's dimensions. The
					// thumbnail and a radius of 5.0F are passed to UploadUtil.getRCB, and its
					// result becomes the background.
					new_video.setMinimumHeight(thumbImg.getHeight());
					new_video.setMinimumWidth(thumbImg.getWidth());
					new_video.setBackgroundDrawable(new BitmapDrawable(UploadUtil.getRCB(thumbImg, 5.0F)));
				} else {
					new_video.setBackgroundResource(R.drawable.album);
				}
				new_video.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.parse(video.getFilePath()),
								"video/*");
						startActivity(it);
					}
				});
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Youku.showTips(getString(R.string.none_video));
		}
		return result;
	}

	// 判断文件是否位于本应用的私有数据目录中
	private boolean isInAppDataDir(String filePath) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(filePath).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	// 获取video对象的具体实现
	private Video getVideo(String filePath) {
		// The mime type field receives the extension including its dot, and the title receives the
		// name between the last "/" and the last ".". For "/sdcard/DCIM/clip.mp4", that gives
		// ".mp4" and "clip". A path with no dot makes substring throw.
		Video info = new Video();
		info.setFilePath(filePath);
		info.setMimeType(info.getFilePath().substring(
				info.getFilePath().lastIndexOf(".")));
		info.setTitle(info.getFilePath().substring(
				info.getFilePath().lastIndexOf("/") + 1,
				info.getFilePath().lastIndexOf(".")));
		// The SDK level is read by parsing the older string field. Levels up to 8 load the
		// thumbnail through UploadUtil by file name; newer levels use ThumbnailUtils, which may
		// return null, and setVideoInfo covers that case with the album drawable.
		if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
			info.setThumbImg(UploadUtil.loadThumbnail(this,
					info.getFilePath().substring(
							info.getFilePath().lastIndexOf("/") + 1)));
		} else {
			info.setThumbImg(ThumbnailUtils.createVideoThumbnail(
					info.getFilePath(),
					MediaStore.Images.Thumbnails.MICRO_KIND));
		}
		return info;
	}

	private OnClickListener submitListener = new View.OnClickListener() {
		// The checks run in this order: a file is chosen, the file exists, there is a title, there
		// is a tag, the agreement is checked, a network is available, and the user is logged in.
		// The description may be empty. When the user is not logged in, the login screen opens,
		// and onActivityResult clicks submit again afterwards.
		public void onClick(View v) {

			if (video == null) {
				Youku.showTips(getString(R.string.upload_main_alert_none_video));
			} else if (!new File(video.getFilePath()).exists()) {
				Youku.showTips(getString(R.string.uploading_file_not_exist));
			} else {
				String _title = title.getText().toString();
				String _desc = desc.getText().toString();
				String _tag = tag.getText().toString();
				// The category id is copied as it stands at click time; later picker results do
				// not change this task.
				int _cate_id = cate_id;
				if (_title.equals("") || _title.equals(ActivityUploadMain.this.getString(R.string.upload_main_video_title))) {
					Youku.showTips(ActivityUploadMain.this.getString(R.string.upload_main_alert_none_title));
					title.requestFocus();
				} else if (_tag.equals("") || _tag.equals(ActivityUploadMain.this.getString(R.string.upload_main_video_tag))) {
					Youku.showTips(ActivityUploadMain.this.getString(R.string.upload_main_alert_none_tag));
					tag.requestFocus();
				} else if (!checkbox.isChecked()) {
					Youku.showTips(ActivityUploadMain.this.getString(R.string.upload_main_alert_none_agreement));
				} else if (!YoukuUtil.hasInternet()) {
					Youku.showTips(ActivityUploadMain.this.getString(R.string.AlertDialog_no_network));
				} else {
					if (Youku.USER_LOGLIN) {
						VideoUploadInfo info = new VideoUploadInfo();
						info.setTitleInfo(_title);
						info.setDescInfo(_desc);
						info.setTagInfo(_tag);
						info.setCategoryInfo(_cate_id);
						info.setFilePath(video.getFilePath());
						// Task ids start from the first 9 digits of the 13-digit millisecond clock,
						// so 1300000012345 gives "130000001"; an id already given out is raised by
						// one. Nine digits always fit in an int, which the notification code
						// relies on when it parses the id as a notification id.
						info.setTaskId(nextTaskId());
						info.setThumbImg(video.getThumbImg());// 视频缩略图
						// Preparation runs off the main thread. The button stays unclickable until
						// msgHandler receives message 2 on an error; on success, the screen
						// finishes instead.
						new UploadPrepareThread(info).start();
						// 上传按钮禁用
						submit.setClickable(false);
						// 按钮文字改为准备中
						submit.setText(ActivityUploadMain.this.getString(R.string.upload_preparing));
						// Resets any red marking that message 1 left from an earlier server field
						// error.
						title.setTextColor(Color.BLACK);
						desc.setTextColor(Color.BLACK);
						tag.setTextColor(Color.BLACK);
					} else {
						Intent intent = new Intent();
						intent.setClass(ActivityUploadMain.this,
								LoginActivity.class);
						ActivityUploadMain.this.startActivityForResult(intent,
								RESULT_LOGIN);
					}
				}
			}

		}
	};

	// 处理上传线程发来的界面消息
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("ToastMsg"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				// The keys come from the server's error object in handle_uploading_error type 2.
				// "memo" marks the description field, and unknown keys change nothing.
				String key = msg.getData().getString("key");
				if (key.equals("title")) {
					title.setTextColor(Color.RED);
				}
				if (key.equals("memo")) {
					desc.setTextColor(Color.RED);
				}
				if (key.equals("tags")) {
					tag.setTextColor(Color.RED);
				}
				break;
			case 2:
				submit.setClickable(true);
				submit.setText(ActivityUploadMain.this.getString(R.string.upload_main_upload));
				break;
			case 3:
				submit.setText(msg.getData().getString("msg"));
				break;
			case 4:
				// The task id string doubles as the notification id, matching the one showNotify
				// used, so each nm.notify replaces that task's entry. The stored Notification is
				// changed in place and posted again.
				VideoUploadInfo uploadInfo = getQUEUE().get(msg.getData().getString("taskId"));
				String msgType = msg.getData().getString("type");
				int requestCode = Integer.parseInt(msg.getData().getString("taskId"));
				System.out.println("Notification::" + uploadInfo.getTitleInfo() + ">>" + msgType + ">>" + msg.getData().getInt("process", -1));
				// 编辑通知栏中的进度条
				if (msgType.equals("update")) {
					// Progress updates clear the ticker and the default sound so repeated
					// refreshes stay silent, and they keep the entry from being swiped away while
					// the upload runs.
					uploadInfo.getNotification().tickerText = "";
					uploadInfo.getNotification().defaults = 0;
					uploadInfo.getNotification().flags = Notification.FLAG_NO_CLEAR;
					uploadInfo.getNotification().icon =  android.R.drawable.stat_sys_upload;
					uploadInfo.getNotification().contentView.setProgressBar(R.id.notify_processbar, 100, msg.getData().getInt("process"), false);
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_text, uploadInfo.getTitleInfo());
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_state, ActivityUploadMain.this.getString(R.string.uploading)+" - "+msg.getData().getInt("process")+"%");
					nm.notify(requestCode, uploadInfo.getNotification());
				}
				if (msgType.equals("error")) {
					// An error plays the default sound and lets the entry be dismissed on tap.
					uploadInfo.getNotification().defaults = Notification.DEFAULT_SOUND;
					uploadInfo.getNotification().icon = android.R.drawable.stat_sys_upload_done;
					uploadInfo.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_text, uploadInfo.getTitleInfo());
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_state, ActivityUploadMain.this.getString(R.string.uploading_error_network));
					nm.notify(requestCode, uploadInfo.getNotification());
					Youku.showTips(R.string.uploading_error_continue);
				}
				if (msgType.equals("paused")) {
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_text, uploadInfo.getTitleInfo());
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_state, ActivityUploadMain.this.getString(R.string.uploading_paused));
					nm.notify(requestCode, uploadInfo.getNotification());
				}
				// A cancel is shown only while logged in.
				if (msgType.equals("cancel") && Youku.USER_LOGLIN) {
					uploadInfo.getNotification().icon = android.R.drawable.stat_sys_upload_done;
					uploadInfo.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_text, uploadInfo.getTitleInfo());
					uploadInfo.getNotification().contentView.setTextViewText(R.id.notify_state, ActivityUploadMain.this.getString(R.string.uploading_cancel));
					nm.notify(requestCode, uploadInfo.getNotification());
				}
				break;
			case 5:
				Toast toast = Toast.makeText(getApplicationContext(),
						msg.getData().getString("ToastMsg"), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 6:
				// A static adapter on another screen is refreshed only when it exists.
				if (MyYoukuActivity.gridViewAdapter_upload != null) {
					MyYoukuActivity.gridViewAdapter_upload.notifyDataSetChanged();
				}
				break;
			case 7:
				Youku.showTips(R.string.not_wifi_tips_upload);
				break;
			}
		}
	};

	// 上传队列中开始新的上传任务
	public boolean startNewUploadTask() {
		System.out.println("StartNewUploadTask >>" + getQUEUE().size() + " >>"
				+ getUploadingTaskCount());
		// When a slot is free, QUEUE is copied into a TreeMap so tasks are scanned in ascending id
		// order. The first status 3 task becomes status 6 before its thread starts, so a count
		// taken straight afterwards already sees the slot as taken. The method returns true only
		// when it started a task; callers finish the screen on false.
		if (getUploadingTaskCount() < MAX_UPLOAD_THREAD_COUNT) {
			Set<String> it = new TreeMap<String, VideoUploadInfo>(getQUEUE()).keySet();
			Iterator<String> i = it.iterator();
			while (i.hasNext()) {
				String taskId = i.next();
				VideoUploadInfo new_mission = getQUEUE().get(taskId);
				if (new_mission.getStatus() == 3) {
					// 正在上传
					new_mission.setStatus(6);
					new UploadThread(new_mission).start();
					showNotify(new_mission);
					// Refreshes the upload grid and, on a network that is not Wi-Fi, shows the
					// mobile-data tip.
					msgHandler.sendEmptyMessage(6);
					if (YoukuUtil.hasInternet() && !Youku.isWifi()) {
						msgHandler.sendEmptyMessage(7);
					}
					return true;
				}
			}
		} else {
			// 队列中有正在上传
			// 如果在上传堆栈的页面应显示，队列中有正在上传
			Message msg = new Message();
			msg.what = 3;
			Bundle result = new Bundle();
			result.putString("msg", this.getString(R.string.upload_queue_wait));
			msg.setData(result);
			msgHandler.sendMessage(msg);
		}
		return false;
	}

	// 上传过程中的错误处理
	private void handle_uploading_error(int type, VideoUploadInfo obj, Object error_message) {

		if (obj != null) {
			obj.setStatus(2);
		}
		Message msg = new Message();
		msg.what = 2;
		msgHandler.sendMessage(msg);
		switch (type) {
		case 0:
			Youku.showTips(this
					.getString(R.string.uploading_error_login));
			break;
		case 1:
			Youku.showTips(this
					.getString(R.string.uploading_error_getAddr));
			break;
		case 2:
			// Only a JSONObject result shows field errors: each key under "error" gets its own tip
			// and a message 1 to mark its field. A string such as "sid error" shows nothing.
			if (error_message instanceof JSONObject) {
				try {
					// 表格提交错误
					JSONObject json_error = (JSONObject) ((JSONObject) error_message)
							.get("error");
					Iterator<String> iter = json_error.keys();
					while (iter.hasNext()) {
						String k = iter.next();
						Youku.showTips(json_error.getString(k));
						Message message = new Message();
						message.what = 1;
						Bundle result = new Bundle();
						result.putString("key", k);
						message.setData(result);
						msgHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			Youku.showTips(this
					.getString(R.string.uploading_error_getFileId));
			break;
		case 4:
			// The server's "user" flag picks between the tip for a duplicate of the user's own
			// video and the tip for someone else's. A null result shows no tip.
			if (error_message instanceof JSONObject) {
				try {
					JSONObject json_error = (JSONObject) error_message;
					if (json_error.getBoolean("user")) {
						Youku.showTips(this
								.getString(R.string.uploading_error_checkMD5_myself));// 重复上传自己的视频
					} else {
						Youku.showTips(this
								.getString(R.string.uploading_error_checkMD5_other));// 重复上传别人的视频
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 5:
			Youku.showTips(this
					.getString(R.string.uploading_error_finish));
			break;
		case 6:
			Youku.showTips(this
					.getString(R.string.uploading_error_cancel));
			break;
		case 7:
			Youku.showTips(this
					.getString(R.string.uploading_error_size));
			break;
		case 8:
			Youku.showTips(this
					.getString(R.string.uploading_file_not_exist));
			break;
		case 9:
			Youku.showTips(this
					.getString(R.string.uploading_file_ischanged));
			break;
		case 10:
			Youku.showTips(this
					.getString(R.string.uploading_error_network));
			break;
		default:
			Youku.showTips(this
					.getString(R.string.uploading_error_default));
		}
	}

	private void showFinishNotify(VideoUploadInfo obj) {
		// Posts under the same task-id notification id, replacing the progress entry with a full
		// bar, a sound and auto-cancel. Tapping it opens TabBarActivity with the task id.
		Notification n = new Notification();
		n.icon = android.R.drawable.stat_sys_upload_done;
		n.when = System.currentTimeMillis();
		n.tickerText = obj.getTitleInfo()+" - "+this.getString(R.string.upload_success);
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), TabBarActivity.class);
		intent.putExtra("FromMyApplication", true);
		intent.putExtra("taskID", obj.getTaskId());
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rv = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.notify);
		rv.setImageViewResource(R.id.noitfy_icon,
				android.R.drawable.stat_sys_upload_done);
		rv.setProgressBar(R.id.notify_processbar, 100, 100, false);
		rv.setTextViewText(R.id.notify_text, obj.getTitleInfo());
		rv.setTextViewText(R.id.notify_state, this.getString(R.string.upload_success_verify));
		n.contentView = rv;
		n.contentIntent = contentIntent;
		nm.notify(Integer.parseInt(obj.getTaskId()), n);
	}
	
	/**
	 * The Notification is stored on the task so msgHandler case 4 can update it. The notify thread
	 * is stored on the task so UploadThread can stop it after a successful finish. The local nm
	 * refers to the same system service as the field.
	 */
	private void showNotify(VideoUploadInfo obj) {
		NotificationManager nm = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = android.R.drawable.stat_sys_upload;
		n.when = System.currentTimeMillis();
		n.tickerText = this.getString(R.string.upload_queue_notify_start)+obj.getTitleInfo();
		n.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), TabBarActivity.class);
		intent.putExtra("FromMyApplication", true);
		intent.putExtra("taskID", obj.getTaskId());
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 4, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rv = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.notify);
		rv.setImageViewResource(R.id.noitfy_icon,
				android.R.drawable.stat_sys_upload);
		rv.setTextViewText(R.id.notify_text, obj.getTitleInfo());
		rv.setTextViewText(R.id.notify_state, this.getString(R.string.uploading)+" - 0%");
		n.contentView = rv;
		n.contentIntent = contentIntent;
		obj.setNotification(n);
		nm.notify(Integer.parseInt(obj.getTaskId()), n);
		// 启动一个线程不断的刷新通知栏里的进度
		UploadNotifyThread uploadNotifyThread = new UploadNotifyThread(obj);
		uploadNotifyThread.start();
		obj.uploadNotifyThread = uploadNotifyThread;
	}

	/**
	 * 更新通知栏
	 */
	public class UploadNotifyThread extends Thread {

		/**
		 * If set, this callback is invoked on this background thread at the start of every loop
		 * pass, before the stop check.
		 */
		public ProgressCallback mProgressCallback;
		private VideoUploadInfo info;
		private boolean doStop = false;
		public UploadNotifyThread(VideoUploadInfo obj) {
			info = obj;
		}
		/**
		 * UploadThread calls this after a successful finish; the loop sees the flag on its next
		 * pass.
		 */
		public void doStop() {
			doStop = true;
		}
		@Override
		public void run() {
			int n = 0;
			// Remembers the last pause state seen, so the "paused" message is posted once per
			// transition rather than every pass.
			boolean uploadingPuase = false;
			while (info != null) {
				if (mProgressCallback != null) {
					mProgressCallback.occurEvent();
				}
				if (doStop) {
					break;
				}
				Bundle result = new Bundle();
				result.putString("taskId", info.getTaskId());
				// A cancel posts the cancel notification and tries to start the next task. If none
				// starts, the screen is finished, and the loop ends either way.
				if (info.getStatus() == 4) {
					// 已取消：更新通知并开始下一个任务
					result.putString("type", "cancel");
					Message completeMessage = Message.obtain();
					completeMessage.what = 4;
					completeMessage.setData(result);
					msgHandler.sendMessage(completeMessage);
					if (!startNewUploadTask()) {
						finish();
					}
					break;
				} else {
					if (uploadingPuase != info.isPaused()) {
						uploadingPuase = info.isPaused();
						if (info.isPaused()) {
							result.putString("type", "paused");
							Message completeMessage = Message.obtain();
							completeMessage.what = 4;
							completeMessage.setData(result);
							msgHandler.sendMessage(completeMessage);
						}
					}

					// While paused, the thread waits 2 seconds and skips the status checks below.
					// An interrupt falls through to them instead.
					if (info.isPaused()) {
						try {
							Thread.currentThread();
							Thread.sleep(2000);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (info.getStatus() == 0) {
						// The percentage uses integer division: 25,000,000 uploaded of 100,000,000
						// gives 25. The string round trip only converts the long result to an int.
						int process = Integer.parseInt((info.getUploadedSize() * 100 / info
								.getSize()) + "");
						// An unchanged percentage waits 2 seconds and polls again without posting
						// anything.
						if (n == process) {
							try {
								Thread.currentThread();
								Thread.sleep(2000);
								continue;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						n = process;
						result.putString("type", "update");
						result.putInt("process", n);
						Message completeMessage = Message.obtain();
						completeMessage.what = 4;
						completeMessage.setData(result);
						msgHandler.sendMessage(completeMessage);

					}
					// Moving status 2 to 5 makes this branch run once per error. After 2 seconds,
					// the next queued task starts if a network is available.
					if (info.getStatus() == 2) {
						info.setStatus(5);
						result.putString("type", "error");
						Message completeMessage = Message.obtain();
						completeMessage.what = 4;
						completeMessage.setData(result);
						msgHandler.sendMessage(completeMessage);
						try {
							Thread.currentThread();
							Thread.sleep(2000);
							if (YoukuUtil.hasInternet()) {
								startNewUploadTask();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// A status 7 task restarts on a new UploadThread once the slot is free. It
					// reuses the existing notification and this same polling thread.
					if (info.getStatus() == 7) {
						if (getUploadingTaskCount() < MAX_UPLOAD_THREAD_COUNT) {
							info.setStatus(6);
							UploadThread newUploadThread = new UploadThread(info);
							newUploadThread.start();
							if (YoukuUtil.hasInternet() && !Youku.isWifi()) {
								msgHandler.sendEmptyMessage(7);
							}
						}
					}
				}
				try {
					Thread.currentThread();
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 准备上传 1. 用户登录验证 2. 获取superServer 返回值：targetHost 3. 增加视频信息 返回值：sid 4.
	 * 获取文件ID 返回值：fid 5. 验证文件大小 6. MD5验证 7. 秒传时调用uploadFinish上传结束验证,
	 * 否则加入上传队列，调取StartNewUploadTask()获取下一个上传任务
	 */
	private class UploadPrepareThread extends Thread {
		private VideoUploadInfo info;

		public UploadPrepareThread(VideoUploadInfo obj) {
			this.info = obj;
		}

		public void run() {
			
			// Each step that fails calls handle_uploading_error with its own type code and ends
			// the thread.
			UploadApi upload = new UploadApi();
			// 第一步：用户登录验证
			if (!upload.userLogin(Youku.loginAccount, Youku.password)) {
				handle_uploading_error(0, info, null);
				return;
			} else {
				// The user name recorded here is what getUploadedTaskCount matches against the
				// logged-in account.
				info.setUserName(Youku.userName);
			}

			// 第二步：获取superServer
			String targetHost = upload.getSuperServerName();
			if (targetHost == null) {
				handle_uploading_error(1, info, null);
				return;
			}
			info.setTargetHost(targetHost);

			// 第三步：添加视频信息
			F.out("第三步：添加视频信息");
			JSONObject result = upload.addInfo(info.getTitleInfo(), info
					.getDescInfo(), info.getTagInfo(), info.getCategoryInfo()
					+ "", "XMTAyOA==", 0, 1);
			int sid = 0;
			try {
				// A missing result or a sid that is not positive counts as a form error. The
				// result is passed along so the server's field errors can be shown.
				if (result == null || result.getInt("sid")<=0) {
					handle_uploading_error(2, info, result);
					return;
				}
				sid = result.getInt("sid");
			} catch (JSONException e) {
				e.printStackTrace();
				handle_uploading_error(2, info, "sid error");
				return;
			}
			info.setSid(sid);

			// 第四步：获取FID
			F.out("第四步：获取FID");
			String fid = upload.getFileId();
			if (fid == null) {
				handle_uploading_error(3, info, null);
				return;
			}
			info.setFileId(fid);

			// 第五步：验证文件大小
			F.out("第五步：验证文件大小");
			File file = new File(info.getFilePath());
			// File.length gives 0 for a file that no longer exists. The size stored here is what
			// UploadThread later checks the file against.
			long fsize = file.length();
			info.setSize(fsize);
			if(fsize > upload.getUploadMaxSize())//上传大小应小于UploadMaxSize
			{
				handle_uploading_error(7, info, null);
				return;
			}
			// 第六步：MD5验证
			F.out("第六步：验证MD5");
			// Files over 102,400,000 bytes get a tip first, because the MD5 is computed over the
			// whole file on this thread.
			if (info.getSize() > 102400000L) {
				Youku.showTips(R.string.upload_checkmd5_tips);
			}
			long begin = System.currentTimeMillis();
			String md5 = UploadUtil.getFileMD5String(info.getFilePath());
			F.out("MD5耗时::" + (System.currentTimeMillis() - begin)/1000);
			try {
				JSONObject json = upload.md5Check(md5);
				if (json == null) {
					handle_uploading_error(4, info, null);
					return;
				}
				// A global match with "user" false takes the instant path and sends no file bytes.
				// A global match with "user" true is reported as a duplicate. No global match
				// leads to the normal queue below.
				if (json.getBoolean("global")) {
					// 若对应文件秒传，直接跳过
					if (json.getBoolean("user") == false) {
						F.out("第七步：秒传");
						info.setMd5(md5);
						getQUEUE().put(info.getTaskId(), info);
						String org_file_name = info.getFilePath().substring(info.getFilePath().lastIndexOf("/") + 1);
						// The prefix is the URL-encoded name before the first dot, and the postfix
						// is the text after the last dot: "my.clip.mp4" gives "my" and "mp4".
						String prefix = URLEncoder.encode(org_file_name.substring(0,org_file_name.indexOf(".")));
						String postfix = org_file_name.substring(org_file_name.lastIndexOf(".") + 1);
						if (upload.uploadFinish(info.getSid(), info.getMd5(), info.getFileId(), prefix,
								postfix, info.getTargetHost(), "XMTAyOA==", info.getSize())) {
							info.setStatus(1);
							getPREPARE_QUEUE().remove(info.getTaskId());// 上传成功 准备队列中去除
							showFinishNotify(info);

							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), MyYoukuActivity.class);
							intent.putExtra("showTips", true);
							// The caller gets RESULT_CANCELED with a showTips extra, and then this
							// screen closes.
							ActivityUploadMain.this.setResult(RESULT_CANCELED, intent);
							ActivityUploadMain.this.finish();
						} else {
							handle_uploading_error(5, info, null);
						}
						return;
					} else {
						// 重复上传本用户视频，提示本用户视频
						handle_uploading_error(4, info, json);
						return;
					}
				}
			} catch (JSONException e) {
				handle_uploading_error(4, info, null);
				return;
			}
			info.setMd5(md5);
			// Status 3 marks the task as ready. startNewUploadTask starts it now if the slot is
			// free; otherwise a later call picks it up.
			info.setStatus(3);
			getQUEUE().put(info.getTaskId(), info);
			getPREPARE_QUEUE().remove(info.getTaskId());
			startNewUploadTask();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MyYoukuActivity.class);
			intent.putExtra("showTips", true);
			ActivityUploadMain.this.setResult(RESULT_CANCELED, intent);
			ActivityUploadMain.this.finish();
		}
	}

	/**
	 * 上传主线程 1. 验证文件存在性 2. create 3. 循环上传newtask 4. url 获取域名 5. status uploadfinish上传结束验证
	 */
	public class UploadThread extends Thread {
		private VideoUploadInfo info;

		public UploadThread(VideoUploadInfo obj) {
			info = obj;
		}
		public void run() {
			// 第一步：验证原文件是否存在
			F.out("第一步：验证原文件是否存在" + info.getTitleInfo());
			File file = new File(info.getFilePath());
			// The file must still exist and keep the length measured during preparation; otherwise
			// type 8 marks the task failed.
			if (file.exists() && file.length() == info.getSize()) {

				String result;
				UploadSocket us = new UploadSocket(info);
				// 第二步：Create
				if (!info.isCreated()) {
					F.out("第二步：Create");
					String fileKey = UploadUtil.md5(info.getFileId() + "youkuloader" + info.getSize());
					result = us.sendCommand("create " + info.getFileId() + " "
							+ info.getSize()
							+ " "
							+ info.getFilePath().substring(
									info.getFilePath().lastIndexOf(".") + 1)
							+ " " + fileKey.substring(0, 16) + " "
							+ info.getSize() + "\r\n");
					if (result == null || result.indexOf("+OK") == -1) {
						us.close();
						handle_uploading_error(-1, info,
								"SendCommand 'create' error. " + result);
						return;
					}
					// 若Create成功提交
					info.setCreated(true);
				}

				// 第三步：上传分片文件
				F.out("第三步：上传分片文件");
				long begin = System.currentTimeMillis();
				// Status 0 lets the notify thread report progress and keeps the slot counted as
				// busy.
				info.setStatus(0);
				
				while (true) {
					result = us.sendCommand("newtask " + info.getFileId() + "\r\n");
					if (result == null || result.indexOf("+OK") == -1) {
						us.close();
						handle_uploading_error(-1, info, "SendCommand 'newtask' error. " + result);
						return;
					}
					// The reply after "OK: " holds the offset, the segment size and a percentage.
					// For example, "1048576 262144 12.5" gives offset 1048576, segment 262144 and
					// 12; a percentage of 100 sets status 1.
					result = result.substring(result.indexOf("OK: ") + 4);
					String[] paras = result.split(" ");
					int offset = Integer.parseInt(paras[0]);
					int size = Integer.parseInt(paras[1]);
					Float process_float = Float.parseFloat(paras[2]);//上传进度的百分比
					if(process_float.intValue()==100){
						info.setStatus(1);
					}else{
						// The local uploaded size follows the offset the reply reports, so
						// progress and resumes start from that offset.
						if (info.getUploadedSize() != offset) {
							F.out("同步上传进度>>本地" + info.getUploadedSize() + ">>iku" + offset);
							info.setUploadedSize(offset);
						}
						info.setOffset(offset);
						info.setSegmentSize(size);
						// When sending fails on a cancelled task (status 4), the upload is
						// cancelled through the API by sid. Any other failure is reported as a
						// network error (type 10).
						if (!us.sendData()) {	
							if (info.getStatus() == 4) {
								UploadApi upload = new UploadApi();
								upload.uploadCancel(info.getSid() + "");
							} else {
								handle_uploading_error(10, info, null);
							}
							us.close();
							return;
						}
						// The reply to this empty line is overwritten by the next "newtask" reply.
						result = us.sendCommand("\r\n");
					}
					if (!(info.getStatus() == 1))
						continue;
					
					F.out("上传文件总耗时::"+ (System.currentTimeMillis() - begin)/1000);
					result = us.sendCommand("url "	+ info.getFileId() + "\r\n");
					if (result == null || result.indexOf("OK: ") == -1) {
						us.close();
						handle_uploading_error(5, info, null);
						return;
					}
					// The host returned after "OK: " is the one passed to uploadFinish.
					String hostIp = result.substring(result.indexOf("OK: ") + 4);
					result = us.sendCommand("status "	+ info.getFileId() + "\r\n");
					if (result == null || result.indexOf("OK") == -1) {
						us.close();
						handle_uploading_error(5, info, null);
						return;
					}
					us.close();
					// 第四步：完成上传
					F.out("第四步：完成上传");
					String org_file_name = info.getFilePath()
							.substring(info.getFilePath().lastIndexOf("/") + 1);

					String prefix = URLEncoder.encode(org_file_name.substring(0, org_file_name.indexOf(".")));
					
					String postfix = org_file_name.substring(org_file_name
							.lastIndexOf(".") + 1);
					UploadApi upload = new UploadApi();
					if (upload.uploadFinish(info.getSid(), info.getMd5(), info.getFileId(),
							prefix, postfix, hostIp, "XMTAyOA==", info.getSize())) {
						showFinishNotify(info);
						// Stops the polling thread. The screen finishes only when no further
						// queued task starts.
						info.uploadNotifyThread.doStop();
						if (!startNewUploadTask()) {
							finish();
						}
					} else {
						// 重新登录后再次验证上传结束
						upload.userLogin(Youku.loginAccount, Youku.password);
						if (upload.uploadFinish(info.getSid(), info.getMd5(), info.getFileId(),
								prefix, postfix, hostIp, "XMTAyOA==", info.getSize())) {
							showFinishNotify(info);
							info.uploadNotifyThread.doStop();
							if (!startNewUploadTask()) {
								finish();
							}
						} else {
							handle_uploading_error(5, info, null);
						}
					}
					return;
				}
			} else {
				handle_uploading_error(8, info, null);
			}
		}

	}

	public String getRealPathFromURI(Uri contentUri) {
		// MediaStore.Images.Media.DATA is the shared media data column name, so the same query
		// also works for video URIs.
		String[] proj = { MediaStore.Images.Media.DATA };
		// Only the first row's DATA column is read; a missing cursor, column or row gives null.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	// 定义一个回调接口
	public interface ProgressCallback {
		public void occurEvent();
	}
}
