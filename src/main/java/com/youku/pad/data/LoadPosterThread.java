/*
 * Background thread that loads one Poster's bitmap: run marks the poster, reads the file stored
 * under "B" plus showid or downloads it there first, and writes the result into p.img, null on
 * failure. The callback fires only when a gallery was passed in, and then setImageCallBack must
 * come before start, or callBack is still null when run reaches it.
 */
package com.youku.pad.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.pad.Youku;
import com.youku.pad.YoukuGallery;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadPosterThread extends Thread {
	Poster p;
	YoukuGallery gallery;
	public interface ImageCallBack {
		public void imageLoaded();
	}
	ImageCallBack callBack;
	public LoadPosterThread(Poster p, YoukuGallery g) {
		this.p = p;
		gallery = g;
	}
	public LoadPosterThread(Poster p) {
		this.p=p;
	}
	
	@Override
	public void run() {
		// Set before loading begins, so it means a load was started, not that it succeeded.
		p.isLoadImage = true;
		p.img = loadImageFromUrl(p.showid, p.imgUrl);
		// run executes on this thread, so the callback runs off the main thread, after p.img is
		// assigned.
		if(gallery!=null) callBack.imageLoaded();
	}
	
	public void setImageCallBack(ImageCallBack cb) {
		callBack = cb;
	} 
	private Bitmap loadImageFromUrl(String showid,String url) {
		Bitmap returnBmp = null;
		// The "B" prefix keeps poster files apart from the images AsyncImageLoader stores under
		// the bare showid. Failures only print and leave null.
		boolean hasPor = Youku.hasExternalStoragePrivatePicture("B"+showid);
		if(!hasPor) {
				InputStream is = null;
				try {
					is = new URL(url).openStream();
					Youku.createExternalStoragePrivatePicture("B"+showid, is);
					returnBmp = BitmapFactory.decodeFile(Youku.getExternalStoragePrivatePicturePath("B"+showid));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		}else{
			returnBmp= BitmapFactory.decodeFile(Youku.getExternalStoragePrivatePicturePath("B"+showid));
		}
		return returnBmp;
	}
		
	
}
