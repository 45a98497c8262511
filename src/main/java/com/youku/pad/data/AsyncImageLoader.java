/*
 * Loads image drawables for URLs, answering from a soft-referenced in-memory cache keyed by URL
 * when it can and otherwise starting an AsyncTask. The task gets a bitmap from the file Youku
 * keeps for the showid, downloading it only if absent, and wraps it in a BitmapDrawable. Back on
 * the main thread the drawable is cached and posted to a per-call Handler, which passes successes
 * to the ImageCallback. clearImage empties the memory cache, and the stored files stay.
 */
package com.youku.pad.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Youku;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	private static final int FAIL=0;
	private static final int SUCCESS=1; 
	private static final int BUFFER_IO_SIZE = 8000;
	// SoftReference是软引用，是为了更好的为了系统回收变量
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Returns the cached drawable at once when its soft reference is still live. Otherwise it
	 * returns null and delivers the result later through imageCallback. Every miss starts its own
	 * task, even for a URL that is already loading.
	 */
	public Drawable loadDrawable(final String showid,final String imageUrl,  final ImageCallback imageCallback) {
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread that has one, in practice the main thread that AsyncTask also needs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case FAIL:
					F.ot("Load Image Failed");
					break;
				case SUCCESS:
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				break;
				}
			}
		};

			// A key may remain after its drawable was reclaimed. That case falls through to a
			// reload, and the reload's put replaces the stale entry.
			if (imageCache.containsKey(imageUrl)) {

				SoftReference<Drawable> softReference = imageCache.get(imageUrl);

				Drawable drawable = softReference.get();

				if (drawable != null) {

					return drawable;
				}
			}
			
			
			AsyncTask<Void, Void, Drawable> task = 
				new AsyncTask<Void, Void, Drawable>() {
				
				/**
				 * 异步方法,处理异步后
				 */
				@Override
				protected  Drawable doInBackground(Void... params) {
					//load bitmap based on url
					
					Bitmap bitmap = loadImageFromUrl(showid, imageUrl);
					if (bitmap == null) {
						return null;
					}
					Drawable drawable;
					drawable = new BitmapDrawable(bitmap);
					return drawable;
				}
				
				 protected void onPostExecute(final Drawable drawable) {

					if (drawable != null) {
						// The map is written only here on the main thread, and doInBackground
						// never touches it.
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					
					// The message type follows whether this task produced a drawable.
					// A FAIL result only logs, and the callback is not called.
					Message message = handler.obtainMessage(drawable != null ? SUCCESS : FAIL, drawable);

					handler.sendMessage(message);

				};
				
			};
			
		task.execute();
		
		return null;
	}

	
	/**
	 * Detaches each live drawable from its callback and clears every reference before emptying the
	 * map. Later lookups miss and decode again from the stored files.
	 */
	public void clearImage() { 
		for(SoftReference<Drawable> ref : imageCache.values()) {
			if(ref != null) {
				Drawable cached = ref.get();
				if(cached != null) {
					cached.setCallback(null);
				}
				ref.clear();
			}
		}
		imageCache.clear();
		F.ot("imagecache========="+imageCache.size());
	}


	/**
	 * Downloads only when no file exists yet for showid, so an existing file is reused whatever
	 * the URL. Any download or write exception returns null. Null is also returned
	 * when the path is null or empty, or decoding fails.
	 */
	private Bitmap loadImageFromUrl(String showid,String url) {
		Bitmap returnBmp = null;
		boolean hasPor = Youku.hasExternalStoragePrivatePicture(showid);
		if(!hasPor) {
			InputStream is = null;
			try {
				is = new URL(url).openStream();
				Youku.createExternalStoragePrivatePicture(showid, is);
			}catch (Exception e) {
				return returnBmp;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		String  path = Youku.getExternalStoragePrivatePicturePath(showid);
		if(path != null && !"".equals(path)) {
			returnBmp = BitmapFactory.decodeFile(path);
		}
		return returnBmp;
	}
		
	 /**
	  * Copies in 256-byte chunks until read returns -1, and it neither closes nor flushes either
	  * stream.
	  */
	 private void copy(InputStream bis, OutputStream baos) throws IOException {  
         byte[] buf = new byte[256];  
         int l;  
         while ((l = bis.read(buf)) >= 0)  
                 baos.write(buf, 0, l);  
	 }
	
	/**
	 * Called on the loader's Handler only on success, with the URL of the request that finished.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

}
