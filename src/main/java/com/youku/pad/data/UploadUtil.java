package com.youku.pad.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传用到的方法：MD5、分类列表解析、缩略图、圆角图。
 */
public class UploadUtil {

	/** 字符串UTF-8字节的MD5，小写十六进制 */
	public static String md5(String s) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** 文件内容的MD5，小写十六进制；读不了时为null */
	public static String getFileMD5String(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 分类列表：每个 &lt;category id="…" name="…"/&gt; 元素一项，按出现的顺序。流为null或出错时返回已读到的项。
	 */
	public static ArrayList<Category> getCatesFromXml(InputStream in) {
		ArrayList<Category> cates = new ArrayList<Category>();
		if (in == null) {
			return cates;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
					cates.add(new Category(Integer.parseInt(parser.getAttributeValue(null, "id")),
							parser.getAttributeValue(null, "name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return cates;
	}

	/** 媒体库里按文件名找到的视频的缩略图；找不到为null */
	public static Bitmap loadThumbnail(Context context, String fileName) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DISPLAY_NAME + "=?",
				new String[] { fileName }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getLong(0),
					MediaStore.Video.Thumbnails.MICRO_KIND, null);
		} finally {
			cursor.close();
		}
	}

	/** 圆角图：四角按roundPx的半径裁成圆弧 */
	public static Bitmap getRCB(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
