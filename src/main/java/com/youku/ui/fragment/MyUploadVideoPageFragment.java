/*
 * A form where the user picks or records one video, names and describes it, picks a category,
 * accepts an agreement and queues the file for upload. A video can arrive three ways: from a
 * shared intent read in initForm, from a restored state bundle, or from a picker or camera result
 * in onActivityResult, and each passes through setVideoInfo into the video field. The submit
 * listener validates the form and hands off to startUpload, which either detours through login and
 * re-clicks submit on return, or builds an UploadInfo and finishes the activity. Static queues and
 * the static category id are shared with the rest of the upload code, so duplicates are checked
 * across screens.
 */
package com.youku.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.LoginActivity;
import com.youku.ui.activity.MyUploadVideoPageActivity;
import com.youku.ui.activity.WebViewActivity;
import com.youku.upload.UploadInfo;
import com.youku.upload.UploadProcessor;
import com.youku.pad.data.UploadUtil;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.pad.data.Video;
import com.youku.pad.data.VideoUploadInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyUploadVideoPageFragment extends YoukuFragment {

	ImageView mDefaultPic, mPlayPic;
	RelativeLayout mInitTip;
	TextView mLocalVideo, mNewVideo;

	EditText mVideoName, mVideoDesc;

	RelativeLayout mTypeBtn;
	TextView mTypeContent;
	/**
	 * Category id chosen through setCategory; static, so every instance of this fragment and
	 * startUpload read the same last value.
	 */
	public static int Cat_ID;

	CheckBox mCheckToAgree;
	ImageView mCheckAgreementStatement;
	TextView mCheckAgreementStatementText;

	Button mCancel, mPost;

	private static final String TAG = "MyUploadVideoPageFragment";
	private PackageManager pm;
	private final int VIDEO_QUALITY_HIGH = 1;
	/**
	 * Request codes for the picker and camera; a result comes back to onActivityResult with one of
	 * these codes, and both are handled by the same branch.
	 */
	private int RESULT_CAMERA = 1, RESULT_SELECT_FILE = 2,
			RESULT_SELECT_CATEGORY = 3;
	private int RESULT_LOGIN = 1111;

	/**
	 * Opening the form is refused in setSystemManagers once this many queued entries are still
	 * counted by getUploadQueueSize.
	 */
	private static int MAX_UPLOAD_QUEUE_SIZE = 20;

	/**
	 * Currently selected file, or null when none is chosen or the last choice was rejected;
	 * submit, save-state and the thumbnail click all read it.
	 */
	private Video video = null;

	/**
	 * Shared upload queue keyed by string; statuses 4 and 1 are excluded from the active count and
	 * from the duplicate check in onActivityResult.
	 */
	private static Map<String, VideoUploadInfo> QUEUE = new HashMap<String, VideoUploadInfo>();

	/**
	 * Shared preparation queue; isFileUploading treats any entry here with a matching path as a
	 * duplicate regardless of its status.
	 */
	private static Map<String, VideoUploadInfo> PREPARE_QUEUE = new HashMap<String, VideoUploadInfo>();

	/**
	 * Returns the shared map itself, so callers read and change the same instance; the lock covers
	 * only this call, not later iteration.
	 */
	public static synchronized Map<String, VideoUploadInfo> getQUEUE() {
		return QUEUE;
	}

	public static synchronized Map<String, VideoUploadInfo> getPREPARE_QUEUE() {
		return PREPARE_QUEUE;
	}

	/**
	 * Counts queue entries whose status is neither 4 nor 1; for statuses {0, 1, 4, 3} the result
	 * is 2.
	 */
	public static synchronized int getUploadQueueSize() {
		int size = 0;
		Set keys = getQUEUE().keySet();
		for (Object key : keys) {
			if (getQUEUE().get(key).getStatus() != 4
					&& getQUEUE().get(key).getStatus() != 1) {
				size++;
			}
		}
		return size;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Order matters: views must be bound before initForm fills them, and the saved state is
	 * applied after initForm, so a restored type and path replace what a shared intent supplied.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_upload_video, container,
				false);
		findViewsById(v);
		initForm();
		if(savedInstanceState!=null){
			parseSavedInstanceState(savedInstanceState);
		}
		setOnClickListeners();
		setSystemManagers();
		return v;
	}

	/**
	 * Restores the category text and the file path written by onSaveInstanceState; an absent or
	 * empty value leaves the form as initForm left it.
	 */
	private void parseSavedInstanceState(Bundle savedInstanceState) {
		String type=savedInstanceState.getString("type");
		if(type!=null){
			if(!"".equals(type))
				mTypeContent.setText(type);
		}
		
		String filepath=savedInstanceState.getString("filepath");
		if(filepath!=null){
			// The else below belongs to the inner setVideoInfo test, so an empty path changes no
			// visibility at all.
			if(!"".equals(filepath))
			if (!setVideoInfo(filepath )) {
				mInitTip.setVisibility(View.VISIBLE);
				mPlayPic.setVisibility(View.GONE);
				mDefaultPic.setVisibility(View.GONE);
			} else {
				mInitTip.setVisibility(View.GONE);
				mPlayPic.setVisibility(View.VISIBLE);
				mDefaultPic.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only an ACTION_SEND intent carrying a stream is used; any other launch leaves the form
	 * blank.
	 */
	private void initForm() {
		// 获取分享过来的uri
		Intent i = getActivity().getIntent();

		if (i.getAction() == null || !i.getAction().equals(Intent.ACTION_SEND)) {
			return;
		}
		// The parcelable stream is turned into text and URL-decoded, so escaped characters such as
		// %20 become spaces before the scheme test.
		String uriStr = String.valueOf(i.getExtras().getParcelable(
				Intent.EXTRA_STREAM));
		uriStr = URLDecoder.decode("" + uriStr);

		String filePath = "";

		if (uriStr.startsWith("content://")) {
			filePath = getRealPathFromURI(Uri.parse(uriStr));
		} else if (uriStr.startsWith("file://")) {
			filePath = uriStr.substring(7);
		} else {
			return;
		}

		if (!setVideoInfo(filePath)) {
			mInitTip.setVisibility(View.VISIBLE);
			mPlayPic.setVisibility(View.GONE);
			mDefaultPic.setVisibility(View.GONE);
		} else {
			mInitTip.setVisibility(View.GONE);
			mPlayPic.setVisibility(View.VISIBLE);
			mDefaultPic.setVisibility(View.VISIBLE);

			// The name and description are filled from the file only while they are empty or still
			// show their default text, so user input is kept.
			if (video != null) {
				String name_ = mVideoName.getText().toString();
				String desc_ = mVideoDesc.getText().toString();

				if (name_.equals("")
						|| name_.equals(getString(R.string.upload_main_video_title))) {
					mVideoName.setText(video.getTitle());
				}

				if (desc_.equals("")
						|| desc_.equals(getString(R.string.upload_main_video_desc))) {
					mVideoDesc.setText(video.getTitle() + video.getMimeType());
				}
			}
		}
	}

	/**
	 * Runs last in onCreateView; when the active queue already holds MAX_UPLOAD_QUEUE_SIZE or more
	 * entries the activity closes, and otherwise the package manager needed by the record button
	 * is stored.
	 */
	private void setSystemManagers() {
		int size = getUploadQueueSize();
		if (size >= MAX_UPLOAD_QUEUE_SIZE) {
			Util.showTips(R.string.upload_main_exceeds_maximum);
			getActivity().finish();
		} else {
			pm = getActivity().getPackageManager();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Only the category text and the chosen path are saved; title, description and the agreement
	 * box are not written here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", mTypeContent.getText().toString());
		if(video!=null)
			outState.putString("filepath", video.getFilePath());
	}

	private void findViewsById(View view) {
		mInitTip = (RelativeLayout) view
				.findViewById(R.id.initpic);
		mDefaultPic = (ImageView) view.findViewById(R.id.defaultpic);
		mPlayPic = (ImageView) view.findViewById(R.id.playpic);
		mLocalVideo = (TextView) view.findViewById(R.id.localvideo);
		mNewVideo = (TextView) view.findViewById(R.id.newvideo);

		mVideoName = (EditText) view
				.findViewById(R.id.videoname);
		mVideoDesc = (EditText) view.findViewById(R.id.videodesc);

		mTypeBtn = (RelativeLayout) view.findViewById(R.id.videotype);
		mTypeContent = (TextView) view.findViewById(R.id.videotypecontent);

		mCheckToAgree = (CheckBox) view.findViewById(R.id.checkboxagree);
		mCheckAgreementStatement = (ImageView) view.findViewById(R.id.more);
		mCheckAgreementStatementText = (TextView) view
				.findViewById(R.id.moretext);

		mCancel = (Button) view.findViewById(R.id.cancelbtn);
		mPost = (Button) view.findViewById(R.id.postbtn);
	}

	/**
	 * Picker, camera, playback and agreement actions disable their own buttons and the text fields
	 * before leaving; onResume turns all of them back on when the user returns.
	 */
	private void setOnClickListeners() {

		mVideoName
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						showOrHiddenSoftKeyboard(hasFocus, mVideoName);
					}
				});

		mVideoDesc
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						showOrHiddenSoftKeyboard(hasFocus, mVideoDesc);
					}
				});

		mPost.setOnClickListener(submitListener);

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditFocusable(false);
				getActivity().finish();
			}
		});

		mLocalVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditFocusable(false);
				// Both video source buttons are disabled together so a second tap cannot launch
				// another chooser; each failure path re-enables them at once, since onResume will
				// not run.
				mLocalVideo.setClickable(false);
				mNewVideo.setClickable(false);
				if (!Util.hasSDCard()) {
					Util.showTips(R.string.mycenter_upload_video_tip_sdcard_local);
					mLocalVideo.setClickable(true);
					mNewVideo.setClickable(true);
					setEditFocusable(true);
				} else {
					try {
						Intent getAlbum = new Intent();
						getAlbum.setType("video/*");
						getAlbum.setAction(Intent.ACTION_PICK);
						getAlbum.filterHashCode();
						Youku.startActivityForResult(getActivity(),Intent.createChooser(getAlbum,
										getString(R.string.select_video)),
								RESULT_SELECT_FILE);
					} catch (Exception e) {
						Util.showTips("暂无发现相应应用");
						mLocalVideo.setClickable(true);
						mNewVideo.setClickable(true);
						setEditFocusable(true);
					}
				}
			}
		});

		mNewVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditFocusable(false);
				mNewVideo.setClickable(false);
				mLocalVideo.setClickable(false);
				if (!Util.hasSDCard()) {
					Util.showTips(R.string.mycenter_upload_video_tip_sdcard_new);
					mLocalVideo.setClickable(true);
					mNewVideo.setClickable(true);
					setEditFocusable(true);
				} else if ("Nexus 7".equals(Build.MODEL)) {
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
							VIDEO_QUALITY_HIGH);
					intent.putExtra("camerasensortype", 2);
					try {
						Youku.startActivityForResult(getActivity(),intent, RESULT_CAMERA);
					} catch (Exception e) {
						Util.showTips("暂无发现相应应用");
						mNewVideo.setClickable(true);
						mLocalVideo.setClickable(true);
						setEditFocusable(true);
					}
				} else {
					// When the system reports no camera feature, the device is probed by opening
					// and releasing the camera; if that throws, the whole activity closes.
					if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						try {
							Camera mCameraDevice = Camera.open();
							mCameraDevice.release();
						} catch (RuntimeException e) {
							Util.showTips(getString(R.string.none_camera));
							getActivity().finish();
							return;
						}
					}
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
							VIDEO_QUALITY_HIGH);
					try {
						Youku.startActivityForResult(getActivity(),intent, RESULT_CAMERA);
					} catch (Exception e) {
						Util.showTips("暂无发现相应应用");
						mNewVideo.setClickable(true);
						mLocalVideo.setClickable(true);
						setEditFocusable(true);
					}
				}
			}
		});

		// The hosting activity shows the category list and is given the current text, presumably
		// to mark it; the result returns through setCategory.
		mTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyUploadVideoPageActivity) getActivity()).showCategory(mTypeContent
						.getText().toString());
			}
		});

		View.OnClickListener gotoAgreementListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditFocusable(false);
				mCheckAgreementStatement.setClickable(false);
				mCheckAgreementStatementText.setClickable(false);
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(),
						WebViewActivity.class);
				intent.putExtra("url", "http://www.video-portal.example/help/view/fid/8");
				intent.putExtra("getCookie", true);
				startActivity(intent);
			}
		};

		mCheckAgreementStatement.setOnClickListener(gotoAgreementListener);
		mCheckAgreementStatementText.setOnClickListener(gotoAgreementListener);
	}

	/**
	 * Checks run in a fixed order and the first failure shows a tip and stops: duplicate file, no
	 * video, missing file, title rules, agreement, no network. A non-Wi-Fi connection only warns
	 * and still continues to startUpload.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (video != null && isFileUploading()) {
				Util.showTips(R.string.upload_main_queue_exists);
				return;
			}
		
			if (video == null) {
				Util.showTips(getString(R.string.upload_main_alert_none_video));
				return;
			}

			if (!new File(video.getFilePath()).exists()) {
				Util.showTips(getString(R.string.uploading_file_not_exist));
				return;
			}
			String title_ = mVideoName.getText().toString().trim();

			String desc_ = mVideoDesc.getText().toString();

			String tag_ = mTypeContent.getText().toString();

			if (title_.equals("")
					|| title_.equals(getString(R.string.mycenter_upload_video_name))) {
				Util.showTips(getString(R.string.upload_main_alert_none_title));
				mVideoName.requestFocus();
				return;
			}

			// A title of digits only, such as 2024, is rejected; an empty title matches too but
			// was already caught above.
			if (title_.matches("\\d*")) {
				Util.showTips(getString(R.string.upload_main_alert_number_title));
				mVideoName.requestFocus();
				return;
			}

			// Length is counted in bytes of the default charset, not characters: "ab" passes at 2
			// bytes, while a one-byte title or anything over 50 bytes fails.
			if (title_.getBytes().length > 50 || title_.getBytes().length < 2) {
				Util.showTips(getString(R.string.upload_main_alert_length_title));
				mVideoName.requestFocus();
				return;
			}
			if (!mCheckToAgree.isChecked()) {
				Util.showTips(getString(R.string.upload_main_alert_none_agreement));
				return;
			}

			if (!Util.hasInternet()) {
				Util.showTips(getString(R.string.common_no_network));
				return;
			}
			if (!Util.isWifi()) {
				Util.showTips(getString(R.string.not_wifi_tips_upload));
			}
			startUpload(title_, desc_, tag_);
		}

	};

	/**
	 * True when the chosen path, compared ignoring case, matches an upload task whose status is
	 * neither 4 nor 1, or any entry in either static queue whatever its status; expects video to
	 * be non-null.
	 */
	protected boolean isFileUploading() {
		for (UploadInfo info : UploadProcessor.getTasks()) {
			if (info.getFilePath().equalsIgnoreCase(video.getFilePath())) {
				if (info.getStatus() != 4 && info.getStatus() != 1) {
					return true;
				}
			}
		}

		for (VideoUploadInfo info : PREPARE_QUEUE.values()) {
			Logger.d("UploadActivity", info.getFilePath()
					+ "UploadActivity.isFileUploading(1)");
			if (info.getFilePath().equalsIgnoreCase(
					video.getFilePath())) {
				return true;
			}
		}
		for (VideoUploadInfo info : QUEUE.values()) {
			Logger.d("UploadActivity", info.getFilePath()
					+ "UploadActivity.isFileUploading(2)");
			if (info.getFilePath().equalsIgnoreCase(
					video.getFilePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Disables submit first so a second tap cannot add the same file twice; onResume re-enables it
	 * if the user comes back.
	 */
	private void startUpload(String title, String desc, String tag) {
		mPost.setClickable(false);
		// Without a login the user is sent to log in; onActivityResult re-clicks submit on
		// success, so validation runs again before anything is queued.
		if (!Youku.isLogined) {
			Intent goLogin = new Intent(getActivity(), LoginActivity.class);
			 goLogin.putExtra("curfragment", 0);
			 startActivityForResult(goLogin, RESULT_LOGIN);
		} else {
			UploadInfo uploadInfo = new UploadInfo();

			uploadInfo.setTitle(title);
			uploadInfo.setDesc(desc);
			uploadInfo.setTag(tag);
			uploadInfo.setCategory(Cat_ID);
			uploadInfo.setFilePath(video.getFilePath());
			uploadInfo.setUserName(Youku.getPreference("uid"));
			
			Logger.d("UploadActivity.submitListener.new OnClickListener() {...}",
						"UploadActivity.submitListener.new OnClickListener() {...}.onClick(),"
						+ "add to prepare queue path>>" + video.getFilePath());

			// Task id is the current milliseconds as text minus its first five digits, e.g.
			// 1234567890123 gives 67890123.
			uploadInfo.setTaskId(("" + System.currentTimeMillis()).substring(5));
			uploadInfo.setCreateTime(System.currentTimeMillis());
			// A processor thread is started only when the add call accepts the task; the activity
			// finishes either way.
			if (UploadProcessor.add(uploadInfo)) {
				new UploadProcessor(uploadInfo).start();
				Util.showTips(R.string.uploading_tips1);
			}

			setEditFocusable(false);
			// -1 is the value of Activity.RESULT_OK, reported to the caller before closing.
			getActivity().setResult(-1);
			getActivity().finish();
		}
	}

	/**
	 * Restores every control that click handlers disabled before leaving the screen, since those
	 * handlers do not re-enable them on success.
	 */
	@Override
	public void onResume() {
		setEditFocusable(true);
		mTypeBtn.setClickable(true);
		mCheckAgreementStatement.setClickable(true);
		mCheckAgreementStatementText.setClickable(true);
		mNewVideo.setClickable(true);
		mLocalVideo.setClickable(true);
		mPost.setClickable(true);
		mDefaultPic.setClickable(true);
		super.onResume();
	}

	/**
	 * Text fields are made unfocusable first and are re-enabled by onResume; a cancelled or failed
	 * result changes nothing else.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setEditFocusable(false);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RESULT_LOGIN) {
				if (Youku.isLogined) {
					mPost.performClick();
				}
			} else if (requestCode == RESULT_SELECT_FILE
					|| requestCode == RESULT_CAMERA) {
				String filePath = getRealPathFromURI(data.getData());
				// An empty path comes from getRealPathFromURI when the query returned no row.
				if ("".equals(filePath)) {
					Util.showTips(getString(R.string.uploading_file_not_exist));
					return;
				}
				Set keys = getPREPARE_QUEUE().keySet();
				for (Object key : keys) { // 遍历预备队列
					// Preparation entries that are null or have status 2 are skipped; a match
					// needs the same path and the same logged-in account, compared
					// case-sensitively, unlike isFileUploading.
					if (getPREPARE_QUEUE().get(key) == null
							|| getPREPARE_QUEUE().get(key).getStatus() == 2) {
						continue;
					}
					if (getPREPARE_QUEUE().get(key).getFilePath()
							.equals(filePath)
							&& getPREPARE_QUEUE().get(key).getUserName()
									.equals(Youku.loginAccount)) {
						Util.showTips(R.string.upload_main_queue_exists);
						// On a duplicate the picker is reopened so the user can choose another
						// file.
						mLocalVideo.performClick();
						return;
					}
				}
				keys = getQUEUE().keySet();
				for (Object key : keys) { // 遍历上传队列
					// Upload queue entries with status 4 or 1 are skipped here, matching
					// getUploadQueueSize.
					if (getQUEUE().get(key).getStatus() == 4
							|| getQUEUE().get(key).getStatus() == 1) {
						continue;
					}
					if (getQUEUE().get(key).getFilePath().equals(filePath)
							&& getQUEUE().get(key).getUserName()
									.equals(Youku.loginAccount)) {
						Util.showTips(R.string.upload_main_queue_exists);
						mLocalVideo.performClick();
						return;
					}
				}

				if (!setVideoInfo(filePath)) {
					mInitTip.setVisibility(View.VISIBLE);
					mPlayPic.setVisibility(View.GONE);
					mDefaultPic.setVisibility(View.GONE);
				} else {
					mInitTip.setVisibility(View.GONE);
					mPlayPic.setVisibility(View.VISIBLE);
					mDefaultPic.setVisibility(View.VISIBLE);

					String name_ = mVideoName.getText().toString();
					String desc_ = mVideoDesc.getText().toString();

					if (name_.equals("")
							|| name_.equals(getString(R.string.upload_main_video_title))) {
						mVideoName.setText(video.getTitle());
					}

					if (desc_.equals("")
							|| desc_.equals(getString(R.string.upload_main_video_desc))) {
						mVideoDesc.setText(video.getTitle()
								+ video.getMimeType());
					}
				}
			}
		}
	}

	/**
	 * Looks the URI up in the media store's data column; a null cursor falls back to the URI's own
	 * path, and a cursor with no row makes getString throw, which returns an empty string.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
				null, null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			String path = "";
			int column_index;
			try {
				column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

				cursor.moveToFirst();

				return cursor.getString(column_index);
			} catch (CursorIndexOutOfBoundsException e) {
				return path;
			}
		}
	}

	
	/**
	 * Returns true only when the path lies outside the app's data directory and a thumbnail could
	 * be made; every failure, including any exception from getVideo, clears video and shows the
	 * same tip, and callers set visibility from the result.
	 */
	private boolean setVideoInfo(String filePath) {
		boolean b = false;
		try {
			if (isInAppDataDir(filePath)) {
				video = null;
				Util.showTips(getString(R.string.none_video));
				return false;
			}
			video = getVideo(filePath);
			// A missing thumbnail, for instance after an out-of-memory error in getVideo, counts
			// as no video.
			if (video == null || video.getThumbImg() == null) {
				video = null;
				Util.showTips(getString(R.string.none_video));
			} else {
				mDefaultPic.setMinimumHeight(video.getThumbImg().getHeight());
				mDefaultPic.setMinimumWidth(video.getThumbImg().getWidth());
				mDefaultPic.setImageBitmap(video.getThumbImg());
				mDefaultPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(video.getFilePath())) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(Uri.fromFile(new File(video
									.getFilePath())), "video/*");
							try {
								mDefaultPic.setClickable(false);
								startActivity(it);
							} catch (ActivityNotFoundException e) {
								setEditFocusable(true);
								Logger.e("Activity_UploadMain",
										"cannot initiate video", e);
							}
						}
					}
				});
				b = true;
			}
		} catch (Exception e) {
			Logger.e("Youku", "UploadActivity.setVideoInfo()", e);
			video = null;
			Util.showTips(getString(R.string.none_video));
		}
		return b;
	}

	/**
	 * Canonical paths resolve links and ".." before comparing; with a data dir of /data/data/pkg,
	 * /data/data/pkg/files/a.mp4 is rejected but /data/data/pkgx/a.mp4 is not, because of the
	 * separator.
	 */
	private boolean isInAppDataDir(String filePath) {
		try {
			String dataDir = new File(getActivity().getApplicationInfo().dataDir)
					.getCanonicalPath();
			String path = new File(filePath).getCanonicalPath();
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as inside the data directory and so
			// rejected.
			return true;
		}
	}

	/**
	 * Splits the path into type and title: /sdcard/DCIM/clip.mp4 gives ".mp4" as the mime type and
	 * "clip" as the title.
	 */
	private Video getVideo(String filePath) {
		Video info = new Video();

		info.setFilePath(filePath);
		info.setMimeType(info.getFilePath().substring(
				info.getFilePath().lastIndexOf(".")));
		info.setTitle(info.getFilePath().substring(
				info.getFilePath().lastIndexOf("/") + 1,
				info.getFilePath().lastIndexOf(".")));
		try {
			// At SDK level 8 or below the thumbnail is loaded by file name alone through
			// UploadUtil; newer levels build a micro thumbnail from the full path.
			if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
				info.setThumbImg(UploadUtil.loadThumbnail(getActivity(), info
						.getFilePath().substring(
								info.getFilePath().lastIndexOf("/") + 1)));
		} else {
				info.setThumbImg(ThumbnailUtils.createVideoThumbnail(
						info.getFilePath(), Thumbnails.MICRO_KIND));
					}
		} catch (OutOfMemoryError e) {
			// Out of memory leaves the thumbnail null, which setVideoInfo then rejects.
			Logger.d(TAG, "getVideo--get thumbnail out of memory");
		}
		return info;
	}

	/**
	 * Called by the hosting activity after a category is chosen; stores the id in the shared
	 * static field.
	 */
	public void setCategory(String cateName, int catid) {
		mTypeContent.setText(cateName);
		Cat_ID = catid;
	}

	/**
	 * Any NullPointerException is swallowed, so calls made before the views are bound do nothing.
	 */
	public void setEditFocusable(boolean focusable) {
		try {
			mVideoDesc.setFocusable(focusable);
			mVideoName.setFocusable(focusable);
			mVideoDesc.setFocusableInTouchMode(focusable);
			mVideoName.setFocusableInTouchMode(focusable);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Focus forces the keyboard open for the field; losing focus hides it using that field's
	 * window token.
	 */
	public void showOrHiddenSoftKeyboard(boolean hasFocus, EditText editText) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
