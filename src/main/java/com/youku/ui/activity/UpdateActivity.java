/*
 * Shows an app-update prompt built from the version, notes and download URL passed in the
 * launching intent's extras. If the user confirms and there is network access and an SD card, a
 * progress dialog opens and a background thread downloads the APK into a temp file on external
 * storage, then hands it to the system installer. The download thread and the main thread share
 * three fields. The `volatile` cancel flag is set by the progress dialog's cancel button and
 * checked by the download loop. `progress` is written by the download thread and read by
 * `msgHandler`, and `apk` is written by `downloadApk` and read by `installApk`.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.youku.pad.R;
import com.youku.service.download.v2.FileUtils2;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends Activity{
	private AlertDialog.Builder dialog;
	private String updateurl = "";
	private String updateversion = "";
	private String updatecontent = "";//更新内容
	private ProgressDialog progressDialog = null;
	/**
	 * Temp file the download writes into; it is deleted if the user cancels, otherwise it is
	 * passed to the installer.
	 */
	private File apk = null;
	/**
	 * Percentage computed on the download thread and read by `msgHandler` on the main thread.
	 */
	private int progress = 0;
	/**
	 * Volatile so the download thread sees the value written by the cancel button on the main
	 * thread.
	 */
	private volatile boolean isCancelDownload = false;//是否取消下载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		//设置工程文件
		LinearLayout rootView=(LinearLayout)(LayoutInflater.from(this)).inflate(R.layout.updateactvity, null);
		setContentView(rootView);
		
		// If extras are absent all three fields stay empty strings; a missing `updatecontent` key
		// also keeps the empty default, but a missing URL or version key yields null.
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			//获取参数
			updateurl = b.getString("updateurl");
			updateversion = b.getString("updateversion");
			String temp = b.getString("updatecontent");
			if (temp!=null) {
				updatecontent = temp;
			}
		}
		
		dialog();
	}
	
	/**
	 * 更新提示框
	 */
	private void dialog() {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.init_can_update));
		dialog.setMessage("建议在wifi条件下更新\n\n版本号："+updateversion+"\n\n更新内容：\n\n"+updatecontent);

	    dialog.setPositiveButton(getString(R.string.init_update_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Network is checked before the SD card; either failure shows a tip and closes the
				// activity without downloading.
				if (Util.hasInternet()) {
					if (Util.hasSDCard()) {
						progressDialog(true);
					} else {
						Util.showTips(getString(R.string.init_none_sdcard));
						dialog.dismiss();
						finish();
					}
				} else {
					Util.showTips(getString(R.string.none_network));
					dialog.dismiss();
					finish();
				}
			}
		});

		dialog.setNegativeButton(getString(R.string.init_update_nexttime), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setCancelable(true);//点空白或点back键可以使对话框消失
		dialog.show();
	}
	
	/*
	 * 下载进度条
	 */
	private void progressDialog(boolean cancelAble){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(getString(R.string.init_dowloading));
		progressDialog.setMessage(updateversion+"\n"+updatecontent);
		if(cancelAble){
	        progressDialog.setButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isCancelDownload = true;
					finish();
				}
			});
		}
		// The only way to stop the download is the cancel button, which sets the flag the download
		// loop polls.
		progressDialog.setCancelable(false);//点空白或点back键,对话框不消失
		progressDialog.show();
		//后台线程下载
		new Thread() {
			public void run() {
				downloadApk(updateurl);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.start();
	}
	
	/**
	 * 此方法用于下载apk文件
	 */
	private void downloadApk(String updateurl) {
		InputStream is;
		HttpURLConnection conn;
		BufferedOutputStream bis;
		FileOutputStream out;
		double downLoadFileSize;
		int fileSize;
		byte[] buf;
		final String APK_PATH = Environment.getExternalStorageDirectory().getPath()+"/youku/apkpath/";
		File youkuFolder = new File(APK_PATH);
		// The whole folder is removed first so earlier downloaded APKs do not pile up, then it is
		// recreated empty.
		Util.deleteFile(youkuFolder);//删除原有的
	    youkuFolder.mkdir();
		try {
			// The file name is "youku", a generated middle part, then ".apk", inside the fresh
			// folder.
			apk= File.createTempFile("youku", ".apk",youkuFolder);
			apk.deleteOnExit();
			out = new FileOutputStream(apk);
			bis = new BufferedOutputStream(out);
			//请求http接口
			conn = (HttpURLConnection) new URL(updateurl).openConnection();
			//设置http属性 
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.connect();  
			downLoadFileSize = 0;
			fileSize = conn.getContentLength();
			is = conn.getInputStream();
			buf = new byte[1024];
		} catch (MalformedURLException e) {
			Logger.e("downloadApk().run()",e);
			Util.showTips("文件下载失败");
			finish();
			return;
		} catch (FileNotFoundException e) {
			Logger.e("downloadApk().run()",e);
			Util.showTips("文件下载失败");
			finish();
			return;
		} catch (IOException e) {
			Logger.e("downloadApk().run()",e);
			Util.showTips("文件下载失败");
			finish();
			return;
		}
		try {
			//读取文件内容 
			while (true){
				// Cancellation is checked once per chunk of up to 1024 bytes, before each read.
				if (isCancelDownload) {
					break;
				}
				int numread = is.read(buf);
				downLoadFileSize += numread;
				// At end of stream the buffered stream is closed so all bytes reach the file
				// before the installer opens it.
				if (numread <= 0) {//文件下载完毕后安装
					bis.close();
					finish();
					installApk();
					break;
				}
				// `downLoadFileSize` is a double, so the division is not truncated; e.g. 51200 of
				// 204800 bytes gives 0.25 * 100 = 25.
				progress = (int) (downLoadFileSize / fileSize * 100);
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
				//写文件 
				bis.write(buf, 0, numread);
			}
			// A cancelled download leaves a partial file, which is removed here.
			if (isCancelDownload&&apk.exists()) {
				apk.delete();
			}
			bis.close();
			out.close();
		} catch (IOException e) {
			Logger.e("downloadApk().run()",e);
			Util.showTips(getString(R.string.init_none_sdcard));
			finish();
		} finally {
			// Closes quietly whatever is still open, including after an IOException in the loop.
			FileUtils2.closeSilently(is);
			FileUtils2.closeSilently(bis);
			FileUtils2.closeSilently(out);
			conn.disconnect();
		}
	}
	
	//在主线程更新下载进度
	private Handler msgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					progressDialog.setProgress(progress);
					break;
			}
		}
	};
	
	/**
	 * 此方法用于安装APK文件
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the intent to the system installer; NEW_TASK lets
		// it run in its own task after this activity finishes.
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
}
