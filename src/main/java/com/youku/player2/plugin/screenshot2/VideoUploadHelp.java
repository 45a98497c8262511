/*
 * Drives the steps after a cut video upload, on the main handler. mState records progress: 1 after
 * construction, 2 once VidReadyTask stores the vid, 3 once a thumbnail address is known, 4 after
 * the share reply. In state 2 it polls for a server thumbnail every second. After 8 s it also
 * makes one local thumbnail on the work handler and uploads it, and after 30 s it reports failure.
 * The first thumbnail starts shareCutVideo, whose result reaches IUploadCallback. All callbacks
 * are posted to the main handler. cancel only stops steps that have not started.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.service.Services;
import com.youku.planet.upload.aidl.PlanetUploadAIDL;
import com.youku.planet.upload.aidl.UploadListener;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.api.Passport;

import java.io.File;

public class VideoUploadHelp {
	/**
	 * -1 means polling has not run yet. It is set once on the first poll, so a restart through
	 * setActive keeps measuring from that first attempt.
	 */
	private long startTime = -1;
	private String filePath;
	String mVid;
	private String mTitle;
	String thumbnailUrl;
	IUploadCallback uploadCallback;
	private Handler mWorkHandler;
	private Handler mMainHandler;
	private Context mContext;
	private String postId;
	boolean mCancel;
	/**
	 * Cleared the first time it is used, so the local thumbnail fallback runs at most once per
	 * instance.
	 */
	private boolean localThumbPending = true;
	/**
	 * Set when polling starts and cleared only on the 30 s timeout, so later scheduleThumbnailPoll
	 * calls return at once while polling runs or after a thumbnail arrives.
	 */
	private boolean thumbnailPolling;
	int mState;

	public interface IUploadCallback {
		void onVideoUploadSuccess(String vid, String thumbnail, boolean isAlreadyShare);
		void onVideoUploadFail();
		void onVideoUploadProgress(int pro);
	}


	public VideoUploadHelp(Context context, Handler mainHandler,
			Handler workHandler, String filepath, String title, String postId) {
		mContext = context.getApplicationContext();
		mMainHandler = mainHandler;
		mWorkHandler = workHandler;
		filePath = filepath;
		mTitle = title;
		mState = 1;
		this.postId = postId;
	}

	public void setUploadCallback(IUploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	/**
	 * false reports failure. true resumes the step for mState: 2 restarts thumbnail polling at
	 * once unless it is already running, and 3 reruns the share. States 1 and 4 do nothing.
	 */
	public void setActive(boolean val) {
		if (!val) {
			notifyUploadFail();
		} else {
			//已获取下位Vid，启动后续的处理
			if (mState == 2) {
				scheduleThumbnailPoll(0);
			}
			// 已获取到封面，并已经上传封面，启动分享视频接口
			if (mState == 3) {
				shareCutVideo();
			}
		}
	}


	/**
	 * Makes a new UploadCutVideoInfoHelp on each call, so a rerun from setActive sends a fresh
	 * request. Success sets state 4 and passes isAlreadyShare true only for SharedState.SHARED.
	 */
	final void shareCutVideo() {
		UploadCutVideoInfoHelp uploadCutVideoInfoHelp = new UploadCutVideoInfoHelp(mMainHandler);
		uploadCutVideoInfoHelp.setResultListener(new UploadCutVideoInfoHelp.ResultListener() {
			@Override
			public void onResult(UploadCutVideoInfoHelp.SharedState state) {
				mState = 4;
				boolean isAlreadyShare = state == UploadCutVideoInfoHelp.SharedState.SHARED;
				String s = "onResult: isAlreadyShare = " + isAlreadyShare;
				if (uploadCallback != null) {
					uploadCallback.onVideoUploadSuccess(mVid, thumbnailUrl, isAlreadyShare);
				}
			}

			@Override
			public void onFail() {
				notifyUploadFail();
			}
		});
		String mUtdid = ServiceLocator.getService(IYoukuDataSource.class).getUtdid();
		uploadCutVideoInfoHelp.asyncUpload(mUtdid, mVid, postId);
	}


	/**
	 * With delay 0 (from setActive) the first request goes out on the next main loop pass. With
	 * 1000 (from VidReadyTask) it goes out a second later. Later attempts always use a 1000 ms
	 * gap.
	 */
	final void scheduleThumbnailPoll(final long delay) {
		if (thumbnailPolling) {
			return;
		}
		thumbnailPolling = true;
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (startTime < 0) {
					startTime = System.currentTimeMillis();
				}
				requestThumbnail(1000);
			}
		}, delay);
	}

	/**
	 * Checks mCancel before each attempt, including each retry from scheduleRetry, so cancelling
	 * stops the loop at its next step.
	 */
	private void requestThumbnail(final long delay) {
		if (!mCancel) {
			UploadInfoRequest uploadInfoRequest = new UploadInfoRequest(mVid, mMainHandler);
			uploadInfoRequest.setIUploadInfoChange(new UploadInfoRequest.IUploadInfoChange() {
				@Override
				public void onGetThumbnail(String thumbnail) {
					if (TextUtils.isEmpty(thumbnailUrl)) {
						thumbnailUrl = thumbnail;
						String s = "onGetThumbnail: mThumbnailUrl = " + thumbnailUrl;
						mState = 3;
						shareCutVideo();
					}
				}

				@Override
				public void onFail() {
					String s = "asynRequestThumb onFail: " +
							"mCancel = " + mCancel +
							",mThumbnailUrl = " + thumbnailUrl;
					if (mCancel || !TextUtils.isEmpty(thumbnailUrl)) {
						return;
					}
					// give up after 30s; after 8s also try once with a locally made thumbnail
					long curRequestTime = System.currentTimeMillis();
					if (Math.abs(curRequestTime - startTime) > 30000) {
						thumbnailPolling = false;
						notifyUploadFail();
						return;
					}
					if (localThumbPending) {
						if (Math.abs(curRequestTime - startTime) > 8000) {
							localThumbPending = false;
							createLocalThumbnail();
						}
					}
					scheduleRetry(delay);
				}
			});
			uploadInfoRequest.asynGetUploadInfo();
		}
	}


	private void scheduleRetry(final long delay) {
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestThumbnail(delay);
			}
		}, delay);
	}

	/**
	 * Writes to video_thumb/1.png beside the video, for example /a/cut.mp4 gives
	 * /a/video_thumb/1.png, so each run replaces the last file. If creating or saving fails
	 * nothing is reported and polling goes on.
	 */
	private void createLocalThumbnail() {
		final String savePath = filePath;
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = GuideStorage.createVideoThumbnail(savePath);
				if (bitmap != null) {
					File f = new File(savePath);
					final File dstFile = new File(f.getParentFile(), "/video_thumb/1.png");
					if (dstFile.getParentFile() != null &&
							!dstFile.getParentFile().exists()) {
						dstFile.getParentFile().mkdirs();
					}
					final boolean res = GuideStorage.saveBitmapToFile(bitmap, dstFile.getAbsolutePath());
					if (res && dstFile.exists()) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!mCancel) {
									uploadImage(dstFile.getAbsolutePath());
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Posted rather than called directly, so onVideoUploadFail always runs on the main thread.
	 */
	private void notifyUploadFail() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (uploadCallback != null) {
					uploadCallback.onVideoUploadFail();
				}
			}
		});
	}

	/**
	 * Parsing the user id or reaching the upload service may throw. Any exception is logged and
	 * reported as an upload failure.
	 */
	private void uploadImage(String filepath) {
		try {
			String category = "yk_community_post";
			long userId = Long.parseLong(Passport.getUserInfo().mUid);
			String token = Passport.getSToken();
			Services.get(mContext, PlanetUploadAIDL.class)
					.uploadImageAsync(filepath, category, userId, token, new UploadListener() {
						@Override
						public void onSuccess(String path) {
						}

						@Override
						public void onFailure() {
						}

						@Override
						public void onProgress(int progress) {
						}
					});
		} catch (Exception e) {
			Log.e("VideoUploadHelp", "startUpload: ", e);
			notifyUploadFail();
		}
	}

	/**
	 * Only sets the flag. A request already in flight still delivers its result.
	 */
	public void cancel() {
		mCancel = true;
	}
}
