/*
 * Binds a list of DownloadInfo items to rows that show a title, duration, thumbnail and a status
 * line with a progress bar. For each row, getView looks the item up in DownloadProcessor's queue
 * by task id, and a queued copy supplies the live status. When stateMaybeChange() is true, that
 * copy gets a listener whose callbacks post MyRunnable to handler, which redraws the row and then
 * refreshes the list. In delete mode each row's delete button removes the item at once and deletes
 * it from storage on a worker thread; otherwise the pause button restarts the download through
 * continueDownload. All rows share the list, the delete-mode flag and handler.
 */
package com.youku.pad.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.TextView;

import com.youku.pad.DownloadListener;
import com.youku.pad.DownloadProcessor;
import com.youku.pad.MyYoukuActivity;
import com.youku.pad.R;
import com.youku.pad.Youku;
import com.youku.player.F;
import com.youku.po.DownloadInfo;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The adapter keeps the very list it is given, so removals made by delete clicks also shrink
	 * the caller's list.
	 */
	private List<DownloadInfo> datas;
	/**
	 * Every getView call reads this flag, so a change through setEdit or a direct write shows only
	 * once the rows are bound again.
	 */
	public boolean isDeleteMode;
	private Activity context;
	/**
	 * Swaps the backing list without notifying; notifyDataSetChanged must follow for the rows to
	 * change.
	 */
	public void setData(List<DownloadInfo> datas) {
		this.datas = datas;
	}
	public void setEdit(boolean isEdit) {
		this.isDeleteMode = isEdit;
	}
	public DownloadAdapter(Activity context, List<DownloadInfo> datas) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return datas.size();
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
		ViewCache viewCache = null;
		// The first inflation of a row builds a ViewCache of its child views and stores it as the
		// view's tag; recycled rows reuse that cache instead of searching the layout again.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_download, null);
			viewCache = new ViewCache();
			viewCache.imageView = (ImageView) convertView.findViewById(R.id.imgurl);
			viewCache.btn_delete = (ImageButton) convertView.findViewById(R.id.btn_delete);
			viewCache.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
			viewCache.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			viewCache.downloading_text = (TextView) convertView.findViewById(R.id.downloading_text);
			viewCache.titleView = (TextView) convertView.findViewById(R.id.title);
			viewCache.durationView = (TextView) convertView.findViewById(R.id.duration);
			viewCache.down_mask = (ImageView) convertView.findViewById(R.id.down_mask);
			convertView.setTag(viewCache);
		}else{
			viewCache = (ViewCache) convertView.getTag();
		}
		final DownloadInfo downloadInfo = datas.get(position);
		// Records which task this row now shows, so a MyRunnable queued for a task the row showed
		// earlier can tell that it is stale.
		viewCache.boundTaskId = downloadInfo.getTaskId();
		viewCache.titleView.setEllipsize(TextUtils.TruncateAt.END); 
        viewCache.titleView.setSingleLine(); 
        viewCache.titleView.setMaxEms(7); 
        viewCache.titleView.setText(downloadInfo.getTitle());
        viewCache.durationView.setText(F.formatTime(downloadInfo.getSeconds()));
        // A non-null result means the task is in the processor's queue; that queued object, not
        // the list item, then drives the status text.
        final DownloadInfo sync_info = DownloadProcessor.getQUEUE().get(downloadInfo.getTaskId());
        // Not queued and neither finished (1) nor paused (3): offer to start again
        boolean isContinueDownload = sync_info == null&&downloadInfo.getState()!=1&&downloadInfo.getState()!=3;
		// For example, an item that is not queued and is in state 2 gives isContinueDownload true,
		// so the row shows an indeterminate bar and the click-to-start text. The same item in
		// state 3 gives false and shows the paused branch with its saved percent.
		this.setDownloadingText(viewCache,sync_info==null? downloadInfo : sync_info,false,isContinueDownload);
		if(downloadInfo.getProgress() == 100||downloadInfo.getState()==1){
			viewCache.down_mask.setVisibility(View.GONE);
		}else{
			viewCache.down_mask.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind because a recycled row may now hold another item.
		// In delete mode the pause button is made unclickable, so a tap on the row can only remove
		// it.
		if(isDeleteMode){
			viewCache.btn_delete.setVisibility(View.VISIBLE);
			viewCache.btn_pause.setClickable(false);
			viewCache.btn_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The contains check makes a second tap do nothing once the item has already
					// been taken out of the list.
					if (datas.contains(downloadInfo)) {
						// vid and taskId are read from the item bound to this row, since its
						// position may have shifted after an earlier removal.
						final String vid = downloadInfo.getVid();
						final String taskId = downloadInfo.getTaskId();
						// The row leaves the list at once and the list is told. Storage deletion
						// runs on a worker thread, and the later refresh goes back through
						// handler, which runs on the thread that built the adapter.
						datas.remove(downloadInfo);
						notifyDataSetChanged();
						new Thread(new Runnable() {
							public void run() {
								DownloadProcessor dProcessor = new DownloadProcessor(context.getApplicationContext());
								boolean result = dProcessor.delete(vid,taskId);
								// Only a successful delete flags MyYoukuActivity for a local-video
								// refresh and sends message 1 to redraw this list.
								if (result) {
									MyYoukuActivity.isLocalVideoNeedRefresh = true;
									handler.sendEmptyMessage(1);
								}
							}
						}).start();
					}
				}
			});
		}else{
			viewCache.btn_delete.setVisibility(View.GONE);
			viewCache.btn_pause.setClickable(true);
			viewCache.btn_pause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hides the tapped button at once; a later bind of a row in the paused state
					// (3) shows it again.
					v.setVisibility(View.GONE);
					continueDownload(downloadInfo);
				}
			});
		}
		if(sync_info!=null){
			// A listener is attached only when stateMaybeChange() returns true. Each callback
			// posts a MyRunnable that carries this row's cache, so the view changes run on
			// handler's thread.
			if(sync_info.stateMaybeChange()){
				final ViewCache cache = viewCache;
				sync_info.setDownloadListener(new DownloadListener() {
					@Override
					public void onWaiting() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onStart() {
						// Also sets the list item's own state to 0; binds read that state when the
						// task is no longer in the queue.
						downloadInfo.setState(0);
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onProgressChange() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onPause() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onFinish() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onException() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
					@Override
					public void onCancel() {
						MyRunnable runnable = new MyRunnable(cache,sync_info);
						handler.post(runnable);
					}
				});
			}
		}
        // The thumbnail path is savePath with 1.png appended, so a savePath of "dir/" gives
        // "dir/1.png". If that file is absent, the row shows the empty drawable.
        File img = new File(downloadInfo.getSavePath() + "1.png");
		if (img.exists()) {
				viewCache.imageView.setBackgroundDrawable(new BitmapDrawable(img
						.getPath()));
		} else {
			viewCache.imageView.setImageResource(R.drawable.empty);
		}
        return convertView;
	}
	/**
	 * Sets the status line and progress bar from info's state. When isContinueDownload is true it
	 * ignores the state and shows the click-to-start prompt. notifyChanged, passed as true by
	 * MyRunnable, also sends message 1 so the whole list is redrawn.
	 */
	private void setDownloadingText(ViewCache view,DownloadInfo info,boolean notifyChanged,boolean isContinueDownload){
		view.downloading_text.setVisibility(View.VISIBLE);
		if(isContinueDownload){
        	view.progressBar.setVisibility(View.VISIBLE);
        	view.progressBar.setIndeterminate(true);
        	view.downloading_text.setText(context.getString(R.string.download_click_start));
        }else{
        	// Each state is tested separately, and since the values differ, at most one block
        	// runs. For a state outside 0 to 5 only the status text's visibility is touched, so
        	// the other views keep what the last bind set.
        	if(info.getState() == 4){
    			view.progressBar.setVisibility(View.GONE);
    			view.downloading_text.setText(context.getString(R.string.download_cancel));
    		}
    		if(info.getState() == 2){
    			view.progressBar.setVisibility(View.GONE);
    			view.downloading_text.setText(context.getString(R.string.download_stopped) + info.getExceptionInfo());
    		}
    		if (info.getState() == 3) {
    			view.btn_pause.setVisibility(View.VISIBLE);
    			view.progressBar.setIndeterminate(false);
    			view.progressBar.setVisibility(View.VISIBLE);
    			view.progressBar.setProgress(info.getProgress());
    			view.downloading_text.setText(context.getString(R.string.download_pause) + " " + info.getProgress() + "%");
    		}
    		if(info.getState() == 5){
    			view.btn_pause.setVisibility(View.GONE);
    			view.progressBar.setIndeterminate(false);
    			view.progressBar.setVisibility(View.VISIBLE);
    			view.progressBar.setProgress(info.getProgress());
				// While waiting, a progress above zero, such as 35, shows the waiting text plus
				// "35%"; zero shows the separate not-yet-started waiting text.
				if(info.getProgress()>0){
					view.downloading_text.setText(context.getString(R.string.download_wait) + " " + info.getProgress() + "%");
				}else{
					view.downloading_text.setText(context.getString(R.string.download_wait_without_start));
				}
    		}
    		if(info.getState() == 0){
    			view.progressBar.setIndeterminate(false);
    			view.btn_pause.setVisibility(View.GONE);
    			view.progressBar.setVisibility(View.VISIBLE);
    			view.progressBar.setProgress(info.getProgress());
    			view.downloading_text.setText(context.getString(R.string.downloading) + " " + info.getProgress() + "%");
    		}
    		// Finished rows hide the bar, the status text and the mask altogether.
    		if(info.getState() == 1){
    			view.progressBar.setVisibility(View.GONE);
    			view.downloading_text.setVisibility(View.GONE);
    			view.down_mask.setVisibility(View.GONE);
    			view.progressBar.setVisibility(View.INVISIBLE);
    		}
    		if(notifyChanged){
    			handler.sendEmptyMessage(1);
    		}
        }
	}
	/**
	 * Carries one row's cache and the queued item onto handler's thread. run() updates the row
	 * only if the row still shows that task, because the recycled view may by then be bound to
	 * another item.
	 */
	private class MyRunnable implements Runnable{
		ViewCache view;
		DownloadInfo info;
		MyRunnable(ViewCache view,DownloadInfo info){
			this.view = view;
			this.info = info;
		}
		@Override
		public void run() {
			if (TextUtils.equals(view.boundTaskId, info.getTaskId())) {
				setDownloadingText(view,info,true,false);
			}
		}
	}
	/**
	 * Starts a fresh DownloadProcessor for this single vid and title. Once it reports that it is
	 * prepared, message 1 redraws the list so the row can pick up the queued copy.
	 */
	public void continueDownload(DownloadInfo downloadInfo){
		String[] vids = { downloadInfo.getVid() };
		String[] titles = { downloadInfo.getTitle() };
		DownloadProcessor dProcessor = new DownloadProcessor(context,vids,titles,1);
		dProcessor.setOnProcessorPrepared(new DownloadProcessor.OnProcessorPrepared() {
			public void onPrepared() {
				handler.sendEmptyMessage(1);
			}
		});
		dProcessor.start();
	}
	/**
	 * Created when the adapter is built, so it runs on the looper of the thread that built it.
	 * Message 1 redraws the list; message 0 shows a fixed tip through Youku.showTips.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Youku.showTips("友情提示：您将使用2G或3G网络缓存视频，若如此将耗费您大量的流量");
				break;
			case 1:
				notifyDataSetChanged();
				break;
			}
		}
	};
}
