package com.youku.player;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个视频条目的图片，完成后通知界面刷新（消息-2）。
 */
public class NetTask implements Runnable {
	/** 图片取得后发给界面的消息 */
	public static final int MSG_IMAGE_LOADED = -2;

	private final Info_Video video;
	private final Handler handler;

	public NetTask(Info_Video video, Handler handler) {
		this.video = video;
		this.handler = handler;
	}

	@Override
	public void run() {
		video.setImageState(Info_Video.IMAGE_LOADING);
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(video.getImageUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			F.out("NetTask " + e);
		}
		if (bitmap == null) {
			video.setImageState(Info_Video.IMAGE_ERROE);
			return;
		}
		video.setImage(bitmap);
		video.setImageState(Info_Video.IMAGE_SUCESS);
		if (handler != null) {
			handler.sendEmptyMessage(MSG_IMAGE_LOADED);
		}
	}
}
