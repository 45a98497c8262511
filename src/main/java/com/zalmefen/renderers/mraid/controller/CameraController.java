/*
 * Lets MRAID JavaScript launch the device camera app to capture a photo into a private camera
 * folder, and read back where the photo was stored. openCamera checks camera permission, a
 * single-capture flag and free storage, then calls openCameraIfPermitted, which checks permission
 * again before launchCamera. Each failure path reports through onError as a JavaScript error
 * event, and clears the flag if it had been set. cameraOpened stays true after a successful launch
 * until setCameraOpened(false) is called. getPhotoUri exposes the captured file only once it
 * exists on disk.
 */
package com.zalmefen.renderers.mraid.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.webkit.JavascriptInterface;

import com.zalmefen.renderers.mraid.controller.util.StorageUtils;
import com.zalmefen.view.MraidView;

import java.io.File;

import com.youku.lorravio.base.util.AdLog;

import org.openad.common.util.FileSystemUtils;
import org.openad.common.util.FileUtils;

public class CameraController extends MraidController {
	
	private File photoFile;
	private boolean cameraOpened = false;
	private File cameraDir = StorageUtils.getStorageDir(mContext, "/camera/");

	public CameraController(MraidView mraidView, Context context) {
		super(mraidView, context);
	}

	@JavascriptInterface
	public void openCamera() {
		AdLog.d("MraidCameraController", "openCamera()");

		if (hasCameraPermission()) {
			// While a capture is marked in progress, a second request fires an error event instead
			// of launching another camera.
			if (cameraOpened) {
				this.onError("dosen't has the camera permission.");
			} else {
				if (cameraDir == null || !FileSystemUtils.hasSufficientStorage(cameraDir)) {
					AdLog.d("MraidCameraController", "openCamera() no enough space");
					this.onError("the rest available space of the storage device is less than 200M.");
				} else {
					// Set before the launch, so calls that arrive while the launch is still queued
					// are rejected.
					cameraOpened = true;
					// Below API 19 the camera launches on the calling thread; otherwise the launch
					// is posted to the main looper, which is why permission is checked again when
					// the task runs.
					if (Build.VERSION.SDK_INT < 19) {
						openCameraIfPermitted();
					} else {
						(new Handler(mContext.getMainLooper())).post(new Runnable() {
							public void run() {
								openCameraIfPermitted();
							}
						});
					}
				}
			}

		} else {
			this.onError("dosen't has the camera permission.");
		}

	}
	
	
	public boolean isCameraOpened() {
	    return this.cameraOpened;
    }
	
	public void setCameraOpened(boolean opened) {
		this.cameraOpened = opened;
	}
	
	public String getPhotoUri() {
		// Returns the custom-scheme prefix plus the absolute path, or null while no photo file
		// exists.
		if ((photoFile != null) && photoFile.exists()) {
			return "lorravio://" + photoFile.getAbsolutePath();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Embeds message inside double quotes in a fireErrorEvent call tagged "camera".
	 */
	private void onError(String message) {
		AdLog.d("MraidCameraController", "onError: " + message);
		String js = "window.mraidview.fireErrorEvent(\"" + message + "\",\"camera\");";
		mraidView.injectJavaScript(js);
	}
	
	private void launchCamera() {
		// Empties the camera folder first, so only the newest capture is kept; the new file is
		// named by the current time in milliseconds.
		FileUtils.deleteAll(cameraDir, null);
		photoFile = new File(cameraDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri fileUri;
		// API 24 and later pass the camera app a FileProvider content URI, earlier versions a
		// plain file URI. The grant flags let the receiving app write to it.
		if(Build.VERSION.SDK_INT >= 24){
			fileUri = FileProvider.getUriForFile(mContext, "com.youku.phone.fileprovider", photoFile);
		}else {
			fileUri = Uri.fromFile(photoFile);
		}

		camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		AdLog.d("MraidCameraController", "doOpenCamera: mPhotoPath = " + photoFile + ", fileUri = " + fileUri);

		try {
			mContext.startActivity(camera);
		} catch (Exception e) {
			AdLog.e("MraidCameraController", e.getMessage());
			setCameraOpened(false);
			this.onError("an error happened when invoking external camera app.");
		}
	}


	private void openCameraIfPermitted() {
		if(hasCameraPermission()) {
			launchCamera();
		} else {
			setCameraOpened(false);
			this.onError("dosen't has the camera permission.");
		}
	}
	
	private boolean hasCameraPermission() {
		return PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
