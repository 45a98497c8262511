/*
 * Feeds a RecyclerView with an episode grid of a show's finished downloads. Position 0 is always
 * an add button, and each later position p shows list item p - 1. getItemViewType picks the
 * layout, createDownloadViewHolder inflates it, and bindDownloadViewHolder either wires the add
 * button or fills a download card. Selection for deletion lives in a concurrent map keyed by video
 * id and is changed by outside callers, while the edit flag decides whether cards show checkboxes
 * or play progress. getItemCount also refreshes the video and show ids from the first list entry,
 * and the add button reads them when clicked to build its navigation link.
 */
package com.youku.pad.player.module.cache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.utils.DownloadTracker;
import com.youku.service.network.AppUtils;
import com.youku.service.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分集缓存
 */
public class DownloadedInnerListAdapter extends RecyclerView.Adapter {
	private final String TAG = "DownloadedListAdapter";
	
	/**
	 * Keyed by videoid, so adding the same video twice keeps one entry; getSelectedDownload
	 * returns this same map object.
	 */
	private ConcurrentHashMap<String, DownloadInfo> selectedDownload = new ConcurrentHashMap<String, DownloadInfo>();
	private ArrayList<DownloadInfo> downloadedList_show;
	private LayoutInflater inflater;
	/**
	 * Read only during binding, so a change shows once rows are rebound.
	 */
	private boolean editable = false;
	/**
	 * Cached list length, rewritten on every getItemCount call.
	 */
	private int size;
	private String mVideoid, mShowid;
	private Context context;
	
	private AdapterView.OnItemClickListener mOnItemClickListener;
	
    private final int TYPE_DWONLOAD_ADDMORE= 0;
    private final int TYPE_DWONLOAD_SINGLE = 1;
	private boolean lock = false;
	/**
	 * Only forces checkboxes to checked when binding; it adds nothing to selectedDownload, so
	 * getCountSelectedDownload is unaffected.
	 */
	private boolean isSelectAll = false;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDownloadViewHolder((DownloadViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createDownloadViewHolder(parent, viewType);
	}
	
	/**
	 * Keeps only the context, list, ids and click listener; the map, sequence, thumbnail url and
	 * counts are accepted but not stored.
	 */
	public DownloadedInnerListAdapter(Context context, ArrayList<DownloadInfo> downloadedList_show,
									  ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedDataMap, String mVideoid, String mShowid, String mShow_videoseq, String mShow_thumburl, int mTotal_video_num, int mCompleted_video_num, AdapterView.OnItemClickListener mOnItemClickListener) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.downloadedList_show = downloadedList_show;
		this.mVideoid = mVideoid;
		this.mShowid = mShowid;
		this.mOnItemClickListener = mOnItemClickListener;
	}
	
	/**
	 * Replaces the list and ids only; no notify call is made here, so the RecyclerView keeps its
	 * old rows until notified.
	 */
	public void setData(ArrayList<DownloadInfo> downloadedList_show, ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedDataMap, String mVideoid, String mShowid, String mShow_videoseq, String mShow_thumburl, int mTotal_video_num, int mCompleted_video_num) {
		this.downloadedList_show = downloadedList_show;
		this.mVideoid = mVideoid;
		this.mShowid = mShowid;
	}
	
	public void setEdit(boolean edit) {
		this.editable = edit;
	}
	
	public ConcurrentHashMap<String, DownloadInfo> getSelectedDownload() {
		return selectedDownload;
	}
	
	public void clearSelectedDownload() {
		selectedDownload.clear();
	}
	
	public void addSelectedDownload(DownloadInfo info) {
		selectedDownload.put(info.videoid, info);
	}

	public void removeSelectedDownloadItem(String videoId) {
		selectedDownload.remove(videoId);
	}
	
	public boolean isExistItem(String videoId) {
		return selectedDownload.containsKey(videoId); 
	}
	
	public int getCountSelectedDownload() {
		return selectedDownload.size();
	}
	
	public void setAllSelect() {
		isSelectAll = true;
	}
	
	public void cancelAllSelect() {
		isSelectAll = false;
	}
	
	@Override
	public int getItemCount() {
		int count = 0;
		if (downloadedList_show != null) {
			size = downloadedList_show.size();
			if (size > 0) {
				mVideoid  = downloadedList_show.get(0).videoid;
				mShowid   = downloadedList_show.get(0).showid;
			}
			count = size + 1; //  多一个加号
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the add button and every other position is a download card.
		if (position == 0) {
			return TYPE_DWONLOAD_ADDMORE;
		}
		return TYPE_DWONLOAD_SINGLE;
	}
	
	/**
	 * Returns true when any selected finished video shares the given entry's non-empty show id and
	 * is complete, meaning downloadedSize is positive and at least size. For example 100 of 100
	 * counts, while 50 of 100, or 0, is skipped and the loop keeps looking.
	 */
	public boolean downloadingVideoNeedAddToSelectMap(DownloadInfo downloadingInfo) {
		boolean need = false;
		if (selectedDownload != null && selectedDownload.size() > 0) {
			Iterator<DownloadInfo> selectedDownloadIter = selectedDownload.values().iterator();
			while (selectedDownloadIter.hasNext()) {
				DownloadInfo selectDownloadInfo = selectedDownloadIter.next();
				if (selectDownloadInfo != null && !TextUtils.isEmpty(selectDownloadInfo.showid) && selectDownloadInfo.showid.equals(downloadingInfo.showid)) {
					if (selectDownloadInfo.downloadedSize <= 0 || selectDownloadInfo.downloadedSize < selectDownloadInfo.size) {
						continue;
					} else {
						need = true;
						break;
					}
				}
			}
		}
		return need;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	private void setupAddButton(DownloadViewHolder holder) {
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing while editing. Otherwise a missing network shows a tip, and
				// the ids are read at click time, so they reflect the latest getItemCount refresh.
				if (!editable) {
					if (!AppUtils.hasInternet()) {
						AppUtils.showTips(R.string.tips_no_network);
					} else {
						Context context = holder.add.getContext();
						// The player detail screen opens its half-screen cache picker; other
						// screens use the standalone picker with a download source.
						if (PlayerActivityChecker.isPlayerDetailActivity(context)) {
							String uri = "youkuhd://player/video_half_cache_select?vid=" + mVideoid + "&sid=" + mShowid;
							Nav.from(context).toUri(uri);
						} else {
							String uri = "youkuhd://video/video_cache_select?source=download&vid=" + mVideoid + "&sid=" + mShowid;
							Nav.from(context).toUri(uri);
						}
					}
				}
			}
		});
	}
	
	private void bindItem(DownloadViewHolder holder, final DownloadInfo info, int position, int type) {

		{
			holder.title.setText(info.title);
			if(holder.size != null)
			{
				holder.size.setText(CacheUtil.formatSize(info.size));
			}
			
			// The local thumbnail is expected at savePath followed by 1.png.
			final String thumbPath = info.savePath + "1.png";
			// The thumbnail falls back in order: local file, then remote imgUrl, then a cleared
			// image if the title is non-empty, then the default no-title drawable. Since the title
			// was just set from info.title, the last branch runs only when that title is empty.
			if (fileIsValidate(thumbPath)) {
				holder.thumbnail.setImageUrl(SchemeInfo.wrapFile(thumbPath));
			}else if(!TextUtils.isEmpty(info.imgUrl)){
				holder.thumbnail.setImageUrl(info.imgUrl);
			}else if (!TextUtils.isEmpty(holder.title.getText()) 
					) {
				holder.thumbnail.setImageUrl(null);
			}  else {
				holder.thumbnail.setImageResource(R.drawable.default_image_no_title);
			} 
			
			// An empty title gets a placeholder. Tracking fires only for type 1, which is the only
			// value bindDownloadViewHolder passes.
			if (TextUtils.isEmpty(holder.title.getText())) {
				holder.title.setText(R.string.downloaded_title_no);
				
				if (type == 1 ) { //type = 1 表示普通下载项，非加号按钮，统计
					DownloadTracker.trackTitleEmpty(info.videoid, info.showid, "downloaded");
				}
			}
			
			// Edit mode hides the play-state area and shows the checkbox, which is checked when
			// the video id is selected or select-all is on.
			if (editable) {
				if(holder.state_layout != null)
				{
					holder.state_layout.setVisibility(View.GONE);
				}
				holder.checkbox_delete.setVisibility(View.VISIBLE);
				if (!selectedDownload.containsKey(info.videoid)) {
					holder.checkbox_delete.setChecked(false);
				} else {
					holder.checkbox_delete.setChecked(true);
				}
				
				if (isSelectAll) {
					holder.checkbox_delete.setChecked(true);
				}
			} else {
				// The forwarded position is the list index, already one below the adapter
				// position, and the parent argument is null.
				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(null, v, position, 0);
					}
				});
				// Play-state views are updated only when the layout provides state_layout.
				if(holder.state_layout != null) 
				{
					holder.state_layout.setVisibility(View.VISIBLE);
					holder.checkbox_delete.setVisibility(View.GONE);
					holder.size.setVisibility(View.VISIBLE);
					holder.tv_spacer.setVisibility(View.VISIBLE);
					final int totalSeconds = info.seconds;
					String strInfoTotalSeconds = "info totalSeconds : " + totalSeconds;
					String strInfoPlayTime = "info playTime : " + info.playTime;
					// A zero duration is replaced by 1 to avoid dividing by zero; for example
					// playTime 300 of 1200 seconds gives 25 percent.
					final int fix_seconds = (totalSeconds == 0) ? 1 : totalSeconds;

					int percent = info.playTime * 100 / fix_seconds;
					
				    // 错误文件丢失
					if(info.getState() == 2 && info.getExceptionId() == 400002) {
						holder.tv_state.setText(R.string.download_error_file_missing);
						holder.size.setVisibility(View.GONE);
						holder.tv_spacer.setVisibility(View.GONE);
						setTextColor(holder.tv_state, R.color.color_text_error_file_missing);
						return;
					}
					// 下载存储路径改变，无法恢复下载
					else if(info.getState() == 2 && info.getExceptionId() == 240005) {
						holder.tv_state.setText(R.string.download_error_disk_not_found);
						holder.size.setVisibility(View.GONE);
						holder.tv_spacer.setVisibility(View.GONE);
						setTextColor(holder.tv_state, R.color.color_text_error_file_missing);
						return;
					}
					
					// Playback within the last 60 seconds counts as finished: with 1200 seconds,
					// playTime 1150 shows done, while 600 shows 50 percent played. No playback, or
					// a percent that rounds down to 0 (5 of 1200 seconds), shows not watched.
					if(info.playTime != 0 && percent > 0) {
						if(info.playTime > info.seconds - 60) {
							holder.tv_state.setText(R.string.download_playstate_done);
							setTextColor(holder.tv_state, R.color.color_text_video_playstate_played);
						} else {
							String str = context.getString(R.string.download_playstate_played);
							str = String.format(str, String.valueOf(percent) + "%");
							holder.tv_state.setText(str);
							setTextColor(holder.tv_state, R.color.color_text_video_playstate_played);
						}
					} else {
						holder.tv_state.setText(R.string.download_playstate_no);
						setTextColor(holder.tv_state, R.color.color_text_video_playstate_no);
					}
				}
			} 
		}
	
	}
	
	private void setTextColor(TextView tv, int color) {
		// No color is applied when no context is held.
		if (context != null) {
			tv.setTextColor(context.getResources().getColor(color));
		}
	}	

	
	/**
	 * isFile already implies the path exists, so this is true only for an existing regular file.
	 */
	private boolean fileIsValidate(String file) {
        File file_ = new File(file);
        return file_.isFile() && file_.exists();
    }

	/**
	 * Each view type gets its own layout, and an unknown type returns null. The holder is also
	 * stored as the view's tag.
	 */
	public DownloadViewHolder createDownloadViewHolder(ViewGroup parent, int viewType) {
		DownloadViewHolder holder = null;
		switch (viewType) {
			case TYPE_DWONLOAD_ADDMORE:
				View addView = inflater.inflate(R.layout.download_grid_item_download_add, parent, false);
				holder = new DownloadViewHolder(addView, TYPE_DWONLOAD_ADDMORE);
				addView.setTag(holder);
				break;
	
			case TYPE_DWONLOAD_SINGLE:
				View contentView = inflater.inflate(R.layout.download_grid_item_download, parent, false);
				holder = new DownloadViewHolder(contentView, TYPE_DWONLOAD_SINGLE);
				contentView.setTag(holder);
				break;
		}
		return holder;
	}

	public void bindDownloadViewHolder(DownloadViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case TYPE_DWONLOAD_ADDMORE:
				setupAddButton(holder);
				break;
			case TYPE_DWONLOAD_SINGLE:
				// Shifts by one to skip the add button, so adapter position 3 binds list item 2.
				bindItem(holder, downloadedList_show.get(position - 1), position - 1, 1);
				break;
		}
	}

	/**
	 * Looks up only the views of its own type: add-button holders have no card views and card
	 * holders have no add view, and the unused fields stay null.
	 */
	public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TUrlImageView thumbnail;
		private CheckBox checkbox_delete;
		private TextView title;
		private TextView state;
		private TextView progress;
		private TextView size;  // 数字副标 49MB 缓存大小
		private TextView tv_state;  // 观看状态  已看完
		private TextView tv_spacer;
		private TextView tv_folder_num;
		private TextView tv_cached_size;
		private TextView tv_total;
		private int mType;
		private View state_layout, add;

		public DownloadViewHolder(View itemView, int mType) {
			super(itemView);
			// Registers the holder itself as click listener, whose onClick is empty; bindItem
			// replaces it with the item listener when not editing.
			itemView.setOnClickListener(this);
			this.mType = mType;
			if (this.mType == TYPE_DWONLOAD_ADDMORE) {
				add = itemView.findViewById(R.id.add);
			} else if (this.mType == TYPE_DWONLOAD_SINGLE) {
				this.state_layout = itemView.findViewById(R.id.state_layout);
				this.thumbnail = (TUrlImageView) itemView.findViewById(R.id.thumbnail);
				this.checkbox_delete = (CheckBox) itemView.findViewById(R.id.checkbox_delete);
				this.size = (TextView) itemView.findViewById(R.id.tv_size);
				this.tv_state = (TextView) itemView.findViewById(R.id.tv_state);
				this.tv_spacer = (TextView) itemView.findViewById(R.id.tv_spacer);
				this.title = (TextView) itemView.findViewById(R.id.title);
				this.title.setEllipsize(TextUtils.TruncateAt.END);
				this.state = (TextView) itemView.findViewById(R.id.state);
				this.progress = (TextView) itemView.findViewById(R.id.progress);
			}
		}

		@Override
		public void onClick(View v) {
		}
	}
}
