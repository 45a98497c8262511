/*
 * Lays out a grid in three bands. Position 0 is a fixed tile that opens ActivityUploadMain.
 * Positions 1 to n show the n in-progress uploads taken from ActivityUploadMain's queue, and later
 * positions show already-uploaded videos from the list given to the constructor. For example, with
 * 2 uploads and 3 videos getCount is 6, and position 3 maps to video index 0. Upload rows hook
 * their upload's progress callback, which posts a MyRunnable to the adapter's handler to refresh
 * the row. In delete mode each row shows a delete button, and removing an uploaded video posts
 * MSG_DEL so the handler starts a background server delete and redraws.
 */
package com.youku.pad.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.ActivityUploadMain;
import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.R;
import com.youku.pad.Youku;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.VideoUploadInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *@title 上传视频适配器
 */
public class UploadAdapter extends BaseAdapter {
	/**
	 * Image callbacks search this view by tag to find the row that still wants a given URL.
	 */
	private View mGridView;
	private Activity mContext;
	private ArrayList<DataPackage> mVideoInfos;//this is api's video info
	/**
	 * Filled by initUploadData in the constructor, so getCount can call size() before
	 * setUploadData is ever used.
	 */
	private ArrayList<VideoUploadInfo> mVideoUploadInfos;
	
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Read only during getView, so a change shows once rows are bound again.
	 */
	public boolean isDeleteMode;
	
	/**
	 * 存放已上传的vid的键值对
	 */
	private HashMap<String, String> vids;
	private static final int MSG_DEL = 111;
	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the adapter. what 1 is ignored. MSG_DEL carries a vid in obj for the server delete. Any
	 * other value, such as the 2 sent by the delete and progress paths, just redraws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			case MSG_DEL:
				delUploadedVideo(msg.obj.toString());
				notifyDataSetChanged();
				break;
			default:
				notifyDataSetChanged();
				break;
			}
		}
	};
	
	public UploadAdapter(Activity context, View gv, ArrayList<DataPackage> vinfos) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGridView = gv;
		mVideoInfos = vinfos;
		// Runs before any getCount call, which needs the upload list to be non-null.
		initUploadData();
		if(asyncImageLoader == null) asyncImageLoader = new AsyncImageLoader();
	}
	
	/**
	*@title 设置成可编辑vid情况, 可删除服务器上的已上传vid
	*@param isEdit
	*/
	public void setEdit(boolean isEdit){
		isDeleteMode = isEdit;
	}
	
	public HashMap<String, String> getVids(){
		return vids;
	}
	
	public void setData(ArrayList<DataPackage> v){
		mVideoInfos = v;
	}
	
	public void setUploadData(ArrayList<VideoUploadInfo> v){
		mVideoUploadInfos = v;
	}

	@Override
	public int getCount() {
		// The extra 1 is the add-upload tile at position 0; both lists must be non-null.
		return (mVideoUploadInfos.size()+mVideoInfos.size()+1);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_upload, null);
			viewCache = new ViewCache();
			viewCache.imageView = (ImageView) convertView.findViewById(R.id.thumbnail);
			viewCache.rateView = (RatingBar) convertView.findViewById(R.id.ratingbar);
			viewCache.titleView = (TextView) convertView.findViewById(R.id.title);
			viewCache.durationView = (TextView) convertView.findViewById(R.id.duration);
			viewCache.uploadProgress = (ProgressBar) convertView.findViewById(R.id.upload_progress);
			viewCache.uploadingText = (TextView) convertView.findViewById(R.id.uploading_text);
			viewCache.deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_delete);
			viewCache.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
			convertView.setTag(viewCache);
		} else{
			viewCache = (ViewCache) convertView.getTag();
		}
		// Cleared on every bind so that progress runnables from an earlier occupant of this
		// recycled view see a mismatch and leave it alone; only the upload branch sets it again.
		viewCache.boundInfo = null;
		viewCache.btn_pause.setVisibility(View.GONE);
		
		if(position == 0){
			viewCache.titleView.setVisibility(View.GONE);
			viewCache.durationView.setVisibility(View.GONE);
			convertView.findViewById(R.id.detail_content_container).setVisibility(View.GONE);
			viewCache.uploadProgress.setVisibility(View.GONE);
			viewCache.uploadingText.setVisibility(View.GONE);
			viewCache.imageView.setBackgroundResource(R.drawable.uploadbk);
			viewCache.rateView.setVisibility(View.GONE);
			// In delete mode the tile ignores taps; otherwise a tap opens ActivityUploadMain for a
			// result tagged with REQUEST_CODE.
			if(isDeleteMode){
				viewCache.imageView.setClickable(false);
			}else{
				viewCache.imageView.setClickable(true);
				viewCache.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ActivityUploadMain.class);
						mContext.startActivityForResult(intent, REQUEST_CODE);
					} 
				});
			}
		} else{
			viewCache.imageView.setClickable(false);
			convertView.findViewById(R.id.detail_content_container).setVisibility(View.VISIBLE);
			if(isUploadingList(position)){
				// Upload rows start at position 1, hence the minus one.
				final VideoUploadInfo videoUploadInfo = mVideoUploadInfos.get(position - 1);
				viewCache.boundInfo = videoUploadInfo;
				//正在上传
				viewCache.titleView.setSingleLine();
				viewCache.titleView.setEllipsize(TextUtils.TruncateAt.END);
				viewCache.titleView.setMaxEms(8);
				viewCache.titleView.setVisibility(View.VISIBLE);
				viewCache.durationView.setVisibility(View.GONE);
				viewCache.uploadProgress.setVisibility(View.VISIBLE);
				viewCache.uploadingText.setVisibility(View.VISIBLE);
				viewCache.titleView.setText(videoUploadInfo.getTitleInfo());
				viewCache.imageView.setBackgroundDrawable(new BitmapDrawable(videoUploadInfo.getThumbImg()));
				viewCache.rateView.setVisibility(View.GONE);
				
				if(videoUploadInfo.isPaused()){
					viewCache.btn_pause.setVisibility(View.VISIBLE);
				}else{
					viewCache.btn_pause.setVisibility(View.GONE);
				}
				
				// Tapping resume clears the paused flag and hides the button; the row text changes
				// on the next progress event or rebind.
				viewCache.btn_pause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoUploadInfo.setPaused(false);
						v.setVisibility(View.GONE);
					}
				});
				
				// Each bind replaces the upload's callback with one tied to this row, so only the
				// latest row gets events. The runnable still rechecks boundInfo, because the row
				// may have been recycled since.
				if(videoUploadInfo.uploadNotifyThread != null) {
					final ViewCache cache = viewCache;
					videoUploadInfo.uploadNotifyThread.mProgressCallback = new ActivityUploadMain.ProgressCallback() {
						@Override
						public void occurEvent() {
							MyRunnable runnable = new MyRunnable(cache, videoUploadInfo);
							// Posting through handler runs the row update on the handler's thread
							// instead of the thread calling occurEvent.
							handler.post(runnable);
						}
					};
				}
				
				if(isDeleteMode){
					viewCache.deleteBtn.setVisibility(View.VISIBLE);
					viewCache.deleteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								//删除数组 
								if(videoUploadInfo.getStatus() == 4){
									mVideoUploadInfos.remove(position - 1);
									notifyDataSetChanged();
									//构造数据
									Message msg = Message.obtain();
									msg.what = 2;
									handler.sendMessage(msg);
								}else{
									videoUploadInfo.setStatus(4);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					viewCache.deleteBtn.setVisibility(View.GONE);
				}
				//设置上传中上传已上传状态
				setUploadingText(viewCache, videoUploadInfo);
			} else{
				//并不在上传列表中,就是用视频信息请求接口
				try {
					// Video rows follow the uploads: with 2 uploads, position 4 reads video index
					// 1. An out-of-range index throws and is caught below, leaving the row as it
					// was last bound.
					final DataPackage videoInfo = mVideoInfos.get(position - mVideoUploadInfos.size() - 1);
					// The URL tag lets the load callback find this view in mGridView; once the
					// view is recycled and retagged, a late image no longer matches.
					viewCache.imageView.setTag(videoInfo.imageURL);
					Drawable drawable = asyncImageLoader.loadDrawable(videoInfo.vid,videoInfo.imageURL, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView)mGridView.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
					// A null return means the image is not ready yet; the placeholder shows until
					// the callback replaces it.
					if (drawable == null) {
						viewCache.imageView.setBackgroundResource(R.drawable.empty);
					} else {
						viewCache.imageView.setBackgroundDrawable(drawable);
					}
					viewCache.titleView.setSingleLine();
					viewCache.titleView.setEllipsize(TextUtils.TruncateAt.END);
					viewCache.titleView.setMaxEms(7);
					viewCache.titleView.setVisibility(View.VISIBLE);
					
					viewCache.rateView.setRating(videoInfo.starNum);
					viewCache.titleView.setText(videoInfo.title);
					viewCache.durationView.setText(videoInfo.duration);
					
					viewCache.rateView.setVisibility(View.VISIBLE);
					viewCache.durationView.setVisibility(View.VISIBLE);
					viewCache.uploadProgress.setVisibility(View.GONE);
					viewCache.uploadingText.setVisibility(View.GONE);
					if(isDeleteMode){
						viewCache.deleteBtn.setVisibility(View.VISIBLE);
						viewCache.deleteBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The local entry is removed before the message is sent, so
									// the handler's redraw already leaves it out while the server
									// delete runs in the background.
									mVideoInfos.remove(position - mVideoUploadInfos.size() - 1);
									final String vid = videoInfo.vid;
									//构造数据
									Message msg = Message.obtain();
									msg.what = MSG_DEL;
									msg.obj = vid;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
					}else {
						viewCache.deleteBtn.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	private boolean isUploadingList(int position){
		// Position 0 never reaches this check; with 3 uploads, positions 1 to 3 are upload rows
		// and 4 onwards are videos.
		return mVideoUploadInfos.size() > 0 && position <= mVideoUploadInfos.size();
	}
	
	private void setUploadingText(ViewCache view, VideoUploadInfo info){
		// Multiplying by 100L in long arithmetic before dividing keeps large byte counts from
		// overflowing int: 512 of 2048 bytes gives 25. getSize must be nonzero, since long
		// division by zero throws ArithmeticException.
		int progress = (int) (info.getUploadedSize()*100L/info.getSize());
		
		view.uploadProgress.setProgress(progress);
		// Reset on each call because the queue states below switch the bar to indeterminate, and a
		// reused bar would otherwise keep spinning.
		view.uploadProgress.setIndeterminate(false);
		// Status 4 is tested before the paused flag, so a cancelled upload never shows paused
		// text; any status not listed keeps whatever text the view last had.
		if(info.getStatus() == 4){
			view.uploadingText.setText(mContext.getString(R.string.uploading_cancel));
			view.uploadProgress.setVisibility(View.GONE);
		}else if(info.isPaused()){
			view.uploadingText.setText(mContext.getString(R.string.uploading_paused));
			view.btn_pause.setVisibility(View.VISIBLE);
			view.uploadProgress.setVisibility(View.VISIBLE);
		}else if(info.getStatus() == 0){
			view.uploadingText.setText(mContext.getString(R.string.uploading));

			view.uploadProgress.setVisibility(View.VISIBLE);
		}else if(info.getStatus() == 1){
			view.uploadingText.setText(mContext.getString(R.string.upload_success_verify));
			view.uploadProgress.setVisibility(View.GONE);
		} else if(info.getStatus() == 2
				|| info.getStatus() == 5){
			view.uploadProgress.setVisibility(View.VISIBLE);
			view.uploadingText.setText(mContext.getString(R.string.uploading_error_default));
		}else if(info.getStatus() == 3
			|| info.getStatus() == 7){
			//排队等待
			view.uploadProgress.setVisibility(View.VISIBLE);
			view.uploadProgress.setIndeterminate(true);
			view.uploadingText.setText(mContext.getString(R.string.upload_queue_wait));
		}else if(info.getStatus() == 6){
			//准备发起请求上传数据
			view.uploadProgress.setVisibility(View.VISIBLE);
			view.uploadProgress.setIndeterminate(true);
			view.uploadingText.setText(mContext.getString(R.string.upload_preparing));
		}
	}
	/**
	 * Inside this adapter the name ViewCache resolves to this nested class, not to the
	 * package-level class of the same name. boundInfo records which upload the row currently
	 * shows.
	 */
	static class ViewCache {
		ImageView imageView;
		RatingBar rateView;
		TextView titleView;
		TextView durationView;
		ProgressBar uploadProgress;
		TextView uploadingText;
		ImageButton deleteBtn;
		ImageButton detailBtn;
		Button btn_pause;
		VideoUploadInfo boundInfo;
	}
	
	/**
	 * Runs on the handler's thread. It refreshes the row only if the row still shows the same
	 * upload, and on status 1 asks the handler to redraw the whole grid.
	 */
	private class MyRunnable implements Runnable{
		ViewCache view;
		VideoUploadInfo info;
		MyRunnable(ViewCache view, VideoUploadInfo info){
			this.view = view;
			this.info = info;
		}
		@Override
		public void run() {
			if(view.boundInfo == info){
				setUploadingText(view, info);
			}
			// This check runs even after the row has been rebound, so a finished upload still
			// triggers a redraw.
			if(info.getStatus() == 1){
				//刷新列表
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	*@title 删除服务器上视频
	*@param vid
	*/
	private void delUploadedVideo(final String vid) {
		// The network call runs in doInBackground, off the handler's thread; nothing happens on
		// completion, and the grid is not refreshed again.
		AsyncTask<Void, Void, Void> delTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String vidurl = Youku.delUploadFile(vid);
				HttpPost post = new HttpPost(vidurl);
				post.addHeader("Cookie",   Youku.cookieString);
				post.addHeader("User-Agent", Profile.User_Agent);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse resp = httpClient.execute(post);
					// Only a 200 status or a caught exception reaches F.ot; any other status
					// passes without a call.
					if(resp.getStatusLine().getStatusCode() == 200){
						F.ot("成功");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					F.ot("失败");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					F.ot("失败");
				} catch (IOException e) {
					e.printStackTrace();
					F.ot("失败");
				} finally {
					// The connection manager is shut down in finally, so the client's connections
					// are released on both success and failure.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
			}
		};
		
		delTask.execute();
	}
	
	
	/*
	*@title 初始化上传队列
	*@return
	*/
	public ArrayList<VideoUploadInfo> initUploadData(){
		mVideoUploadInfos = new ArrayList<VideoUploadInfo>();
		if(!ActivityUploadMain.getQUEUE().isEmpty()) {
			// Copying into a TreeMap makes iteration follow sorted key order, so upload rows
			// appear in key order rather than in the queue map's own order.
			Set<String> keys = new TreeMap<String, VideoUploadInfo>(ActivityUploadMain.getQUEUE()).keySet();
			for (String key : keys) {
				// Keeps entries whose status is neither 4 nor 1 and whose user name equals either
				// Youku.loginAccount or Youku.userName; getUserName must be non-null.
				if(ActivityUploadMain.getQUEUE().get(key).getStatus() != 4
						&& ActivityUploadMain.getQUEUE().get(key).getStatus() != 1
						&&( ActivityUploadMain.getQUEUE().get(key).getUserName().equals(Youku.loginAccount) 
								|| ActivityUploadMain.getQUEUE().get(key).getUserName().equals(Youku.userName) )){
					mVideoUploadInfos.add(ActivityUploadMain.getQUEUE().get(key));
				}
			}
		}
		return mVideoUploadInfos;
	}
	
	/**
	 * Passed to startActivityForResult, so the hosting activity receives the result under request
	 * code 0.
	 */
	int REQUEST_CODE = 0;
}
