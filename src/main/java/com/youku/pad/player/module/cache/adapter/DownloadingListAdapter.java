/*
 * Backs a list of in-progress downloads in which each entry is either a DownloadInfo (a single
 * video download) or a DownloadItem (a subscription row keyed by show and stage). getView picks
 * the row kind and builds or reuses a holder. For downloads, getViewForDownloadInfo fills the
 * thumbnail, title, progress and play tap, and setStateChange turns the state and exception id
 * into text, colors and a progress-bar style through getDownloadState. Batch-delete selection
 * lives in a concurrent map keyed by video id or show key, which rows read back in edit mode, and
 * a one-time "watch while downloading" popup is driven by DownloadWatchHandler messages and a
 * shared-preferences flag.
 */
package com.youku.pad.player.module.cache.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerNavigator;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.utils.DownloadImageManager;
import com.youku.pad.player.module.cache.utils.DownloadProgressDrawer;
import com.youku.pad.player.module.cache.utils.DownloadTracker;
import com.youku.pad.player.module.cache.view.DownloadingProgressBar;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.model.DownloadItem;
import com.youku.widget.DownloadWatchView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingListAdapter extends BaseAdapter {

	/**
	 * Holds a mix of DownloadInfo and DownloadItem objects; setData stores the caller's list
	 * reference, so changes the caller makes to it appear on the next notifyDataSetChanged.
	 */
	private List<Object> mDownloadingList = new LinkedList<Object>();
	Context mContext;
	/**
	 * Keys are a DownloadInfo's videoid or CacheUtil.getShowKey(showId, stage) for a DownloadItem,
	 * the same keys the rows use to set their checkboxes; ConcurrentHashMap rejects null keys and
	 * values.
	 */
	private ConcurrentHashMap<String, Object> selectedDownload = new ConcurrentHashMap<String, Object>();
	private LayoutInflater mInflater;
	private int mLayoutResId = R.layout.download_list_item_downloading;
	private boolean isSelectAll = false;
	private boolean editable = false;
	private final DecimalFormat df = new DecimalFormat("0.#");
	/**
	 * Views of a subscription row; only the thumbnail, title, delete checkbox and mask are used
	 * for this kind.
	 */
	class SubscribeViewHolder {
		private TUrlImageView thumbnail;
		private TextView title;
		private CheckBox checkbox_delete;
		private TextView thumbnailMask;
	}

	/**
	 * Row whose thumbnail anchors the tips popup; getViewForDownloadInfo points it at the latest
	 * playable row before sending the show message, and DownloadWatchHandler reads it.
	 */
	DownloadViewHolder showViewHolder = new DownloadViewHolder();
	/**
	 * Cached view lookups for a download row, stored on the row view as a tag under the
	 * downloading_list_item_type_download key so getView can tell download rows apart when
	 * recycling.
	 */
	class DownloadViewHolder {
		private TUrlImageView thumbnail;
		private View leftLayout;
		private View deleteLayout;
		private TextView stateException ;// 错误状态
		private TextView stateExceptionCode;// 错误状态码
		private TextView state ;
		private TextView vipSpeed;
		private View downloadSizeLayout;
		private CheckBox checkbox_delete;
		private TextView title;
		private TextView progress;
		private ProgressBar memUsed;//进度条
		private View canplayLayout;
		private DownloadingProgressBar downloadingProgress;
		private TextView thumbnailMask;
	}

	/**
	 * The context is cast to Activity here and in the image callback, so it must be an Activity.
	 * The first title check runs on the initial empty list and reports nothing; setData then
	 * checks the given list.
	 */
	public DownloadingListAdapter(Context mContext, List<Object> downloadingList) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		freeFlowTips = " "+this.mContext.getString(R.string.download_free_flow);
		subGuide = new DownloadWatchView((Activity)this.mContext, "  "+this.mContext.getString(R.string.downloading_watch_tips), R.drawable.activity_downloading_watch, 2);
		checkDataAndSendUTEvent();
		setData(downloadingList);
	}

	/**
	 * Only rows inflated after this call use the new layout; recycled download rows are reused
	 * whatever layout they were built from.
	 */
	public void setLayoutResId(int resId) {
		this.mLayoutResId = resId;
	}
	/**
	 * The handler is bound to the looper of the thread that built the adapter, so this can be
	 * called from a worker thread and the refresh still runs there.
	 */
	public void setUpdate(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
	/**
	 * Does not refresh the view itself; callers need notifyDataSetChanged or setUpdate afterwards.
	 */
	public void setData(List<Object> downloadingList) {
		this.mDownloadingList = downloadingList;
		checkDataAndSendUTEvent();
	}

	private boolean downloadAccOpened;
	private String freeFlowTips = "";

	public void setDownloadAccOpened(boolean opened) {
		this.downloadAccOpened = opened;
	}

	/**
	 * Takes effect on the next getView: edit mode shows the checkboxes and stops playable rows
	 * from opening the player.
	 */
	public void setEdit(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns the live map, so a caller's changes alter what rows show as checked.
	 */
	public ConcurrentHashMap<String, Object> getSelectedDownload() {
		return selectedDownload;
	}

	public void clearSelectedDownload() {
		selectedDownload.clear();
	}

	public void addSelectedDownload(String id, Object object) {
		selectedDownload.put(id, object);
	}
	public void removeSelectedDownloadItem(String id) {
		selectedDownload.remove(id);

	}

	public boolean isExistItem(String id) {
		return selectedDownload.containsKey(id);
	}
	public int getCountSelectedDownload() {
		return selectedDownload.size();
	}

	public void setAllSelect() {
		this.isSelectAll = true;
	}

	public void cancelAllSelect() {
		this.isSelectAll = false;
	}
	/**
	 * Derives each entry's key by its type and adds only keys not yet present, so an existing
	 * entry keeps its stored object; null entries are skipped.
	 */
	public void addAllSelectList() {

		for(Object object : mDownloadingList) {
			if(object != null) {
				String id = null;
				if(object instanceof DownloadInfo) {
					DownloadInfo downloadInfo = (DownloadInfo) object;
					id = downloadInfo.videoid;
				} else if(object instanceof DownloadItem) {
					DownloadItem download = (DownloadItem) object;
					id = CacheUtil.getShowKey(download.showId, download.stage);
				}

				if(!isExistItem(id)){
					addSelectedDownload(id,object);
				}

			}

		}
	}
	public void removeAllSelectList() {

	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so no getView call happens.
		return mDownloadingList == null || mDownloadingList.isEmpty() ? 0 : mDownloadingList.size();
	}
	/**
	 * Returns the row object itself; getItem returns only the position.
	 */
	public Object getData(int position) {
		return mDownloadingList.get(position);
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Positions past the end of the list get no view.
		int count = mDownloadingList.size() - 1;
		if (position > count)
			return null;


		Object object = mDownloadingList.get(position);
		DownloadViewHolder holder = null;

		if (object instanceof DownloadInfo) {
			// A recycled view is reused only if it carries a download holder; anything else is
			// inflated anew.
			if (convertView == null || convertView.getTag(R.string.downloading_list_item_type_download) == null) {
				convertView = mInflater.inflate(mLayoutResId, viewGroup, false);
				holder = new DownloadViewHolder();
				holder.thumbnail = (TUrlImageView)convertView.findViewById(R.id.thumbnail);
				holder.leftLayout = convertView.findViewById(R.id.left_layout);
				holder.deleteLayout = convertView.findViewById(R.id.delete_layout);
				holder.stateException = (TextView) convertView.findViewById(R.id.state_exception);
				// Exception labels start hidden; setStateChange decides their final visibility for
				// each bind.
				holder.stateException.setVisibility(View.GONE);
				holder.stateExceptionCode = (TextView) convertView.findViewById(R.id.state_exception_errorcode);
				holder.stateExceptionCode.setVisibility(View.GONE);
				holder.downloadSizeLayout = convertView.findViewById(R.id.download_size_layout);
				holder.checkbox_delete = (CheckBox) convertView.findViewById(R.id.checkbox_delete);
				holder.checkbox_delete.setChecked(false);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.vipSpeed = (TextView) convertView.findViewById(R.id.vip_speed);
				holder.progress = (TextView) convertView.findViewById(R.id.progress);
				holder.memUsed = (ProgressBar) convertView.findViewById(R.id.mem_used);
				holder.canplayLayout = convertView.findViewById(R.id.canplay_layout);
				holder.downloadingProgress = (DownloadingProgressBar)convertView.findViewById(R.id.downloading_progress);
				holder.thumbnailMask = (TextView) convertView.findViewById(R.id.thumbnail_mengceng);
				convertView.setTag(R.string.downloading_list_item_type_download, holder);
			} else {
				holder = (DownloadViewHolder) convertView
						.getTag(R.string.downloading_list_item_type_download);
			}
		}

		if (object instanceof DownloadItem) {
			// A subscription row has a holder of its own over the same row layout.
			convertView = mInflater.inflate(mLayoutResId, viewGroup, false);
			// Subscription rows are inflated on every call and never tagged, so any recycled view
			// passed in is discarded and these rows are never reused.
			SubscribeViewHolder subscribeHolder = new SubscribeViewHolder();
			subscribeHolder.thumbnail = (TUrlImageView) convertView.findViewById(R.id.thumbnail);
			subscribeHolder.title = (TextView) convertView.findViewById(R.id.title);
			subscribeHolder.checkbox_delete = (CheckBox) convertView.findViewById(R.id.checkbox_delete);
			subscribeHolder.thumbnailMask = (TextView) convertView.findViewById(R.id.thumbnail_mengceng);
			getViewForSubscribeInfo(position, subscribeHolder, viewGroup);
		}
		else if ((object instanceof DownloadInfo) && holder != null) {
			getViewForDownloadInfo(position, holder, viewGroup);
		}
		return convertView;
	}
	/**
	 * Creates at most one drawer per progress bar instance and caches it in mPbarDmgrMap;
	 * setStateChange passes style 0 while downloading, 2 while VIP acceleration is on, and 1
	 * otherwise.
	 */
	private DownloadProgressDrawer getPbarDmgr(final ProgressBar progressBar) {
		DownloadProgressDrawer dpdr = mPbarDmgrMap.get(progressBar);
		if(dpdr == null) {
			dpdr = new DownloadProgressDrawer(progressBar);
			dpdr.setDrawables(new int[]{R.drawable.downloading_process_horizontal, R.drawable.paused_downloading_progress_horizontal, R.drawable.downloading_process_horizontal_vip});
			mPbarDmgrMap.put(progressBar, dpdr);
		}
		return dpdr;
	}
	/**
	 * Created during construction, so it posts to that thread's looper.
	 */
	private Handler handler = new Handler();

	@NonNull
	private void getViewForDownloadInfo(int position,
			final DownloadViewHolder holder,
			ViewGroup viewGroup) {
		// Re-reads the row and returns early unless it is a DownloadInfo.
		final Object object = mDownloadingList.get(position);
		if(object == null || !(object instanceof DownloadInfo))
			return;
		final DownloadInfo downloadInfo = (DownloadInfo) object;
		// Thumbnail source order: a valid local file at savePath plus "1.png", then the item's
		// imgUrl, then the DownloadImageManager cache, then an async load.
		String localUrl = downloadInfo.savePath+"1.png";
		// Clears the tag so a pending async load for the video this recycled view showed before
		// cannot set its image; only the async branch sets the tag again.
		holder.thumbnail.setTag(null);
		if(CacheUtil.fileIsValidate(localUrl)) {
			holder.thumbnail.setImageUrl(SchemeInfo.wrapFile(localUrl));
		}
		else {
			if(!TextUtils.isEmpty(downloadInfo.imgUrl)) {
				holder.thumbnail.setImageUrl(downloadInfo.imgUrl);
			} else {
				String imgUrl = DownloadImageManager.getInstance().getImageUrl(downloadInfo.videoid);
				if(!TextUtils.isEmpty(imgUrl)) {
					holder.thumbnail.setImageUrl(imgUrl);
				} else {
					holder.thumbnail.setImageUrl(null);
					holder.thumbnail.setTag(downloadInfo.videoid);
					DownloadImageManager.getInstance().loadImage(downloadInfo.videoid, downloadInfo, holder.thumbnail, (Activity) mContext, new DownloadImageManager.ImageCallback() {

						@Override
						public void onCallBack(boolean result, final DownloadInfo info) {
							if(result && info != null && !TextUtils.isEmpty(info.imgUrl) && mContext instanceof Activity) {
								// The view may have been recycled to another video while loading,
								// so the image is applied only if the tag still equals this
								// videoid.
								if(!TextUtils.isEmpty(info.videoid) && info.videoid.equals(holder.thumbnail.getTag())) {
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											holder.thumbnail.setImageUrl(info.imgUrl);
											holder.thumbnail.postInvalidate();
										}
									});

								}
							}
						}
					});
				}
			}

		}
		if (!TextUtils.isEmpty(downloadInfo.title)) {
			holder.title.setText(downloadInfo.title);
		} else {
			holder.title.setText(R.string.downloading_title_no);
		}

		//进度
		holder.memUsed.setProgress((int) downloadInfo.getProgress());
		// The cast to int drops any fractional part of the progress value.
		holder.downloadingProgress.setProgress((int) downloadInfo.getProgress());

		// setStateChange later resets deleteLayout to GONE and shows it again only for state 6, so
		// the final visibility is decided there.
		if(downloadInfo.getState() == 6) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
		}
		// The mask is hidden by default and shown again only for playable rows; recycled views
		// would otherwise keep it.
		if(	holder.thumbnailMask.getVisibility() == View.VISIBLE ) {
			holder.thumbnailMask.setVisibility(View.GONE);
		}
		// Playable while still downloading needs canPlay and more than two segments, e.g. 3
		// segments qualifies and 2 does not.
		if (downloadInfo.canPlay && downloadInfo.segCount>2 ) {
			holder.canplayLayout.setVisibility(View.VISIBLE);
			final  View leftLayout = holder.leftLayout;
			if( holder.thumbnailMask.getVisibility() == View.GONE) {
				holder.thumbnailMask.setVisibility(View.VISIBLE);
				// Drawable alpha runs 0 to 255, so 154 draws the mask about 60% opaque.
				holder.thumbnailMask.getBackground().setAlpha(154);
			}
			// In edit mode a tap must not open the player, so the left area is made unclickable
			// instead.
			if (!editable) {
				leftLayout.setClickable(true);
				leftLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							PlayerNavigator.openVideo(view.getContext(), downloadInfo.videoid, downloadInfo.sid, 0, true);
						} catch (Exception e) {
							Logger2.e("CachedFragment", e);
						}
					}
				});
			} else {
				leftLayout.setClickable(false);
			}

			// The tip shows only until the prefs flag is written; each playable bind creates a new
			// handler and asks it to show the popup.
			if(!readFirstDownloadingTips()) {
				showViewHolder = holder;
				downloadWatchHandler = new DownloadWatchHandler();
				downloadWatchHandler.sendEmptyMessage(MSG_DOWNLOAD_TIPS_SHOW);
			}
		} else {
			// Non-playable rows hide the play badge and turn off clicks that a recycled view may
			// have had set.
			holder.canplayLayout.setVisibility(View.GONE);
			holder.leftLayout.setClickable(false);
		}

		// Both branches apply the state; edit mode only adds the checkbox, checked when the
		// videoid is in the selection map.
		if (editable) {
			holder.checkbox_delete.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(downloadInfo.videoid)) {
				holder.checkbox_delete.setChecked(selectedDownload.containsKey(downloadInfo.videoid));
			}
			setStateChange(holder,downloadInfo);

		} else {
			holder.checkbox_delete.setVisibility(View.GONE);
			setStateChange(holder, downloadInfo);
		}
	}
	private void setStateChange(DownloadViewHolder holder, DownloadInfo downloadInfo) {
		holder.deleteLayout.setVisibility(View.GONE);
		holder.state.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_7));
		holder.vipSpeed.setVisibility(View.GONE);
		holder.stateExceptionCode.setVisibility(View.GONE);
		DownloadStateInfo stateInfo = getDownloadState(downloadInfo,mContext);
		int state = downloadInfo.getState();
		switch (state) {
		case -1:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			holder.state.setText(stateInfo.stateText);
			holder.downloadSizeLayout.setVisibility(View.GONE);
			break;
		case 1:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			holder.state.setText(stateInfo.stateText);
			holder.downloadSizeLayout.setVisibility(View.GONE);
			break;
		case 2:
			// These error ids use the normal state line; ids 3, 15, 16 and all others use the
			// exception line instead.
			if(downloadInfo.getExceptionId() == 2
			|| downloadInfo.getExceptionId() == 6
			|| downloadInfo.getExceptionId() == 7
			|| downloadInfo.getExceptionId() == 8
			|| downloadInfo.getExceptionId() == 9
			|| downloadInfo.getExceptionId() == 10) {
				holder.state.setVisibility(View.VISIBLE);
				holder.stateException.setVisibility(View.GONE);
				holder.state.setText(stateInfo.stateText);
				holder.downloadSizeLayout.setVisibility(View.GONE);
			} else if (downloadInfo.getExceptionId() == 3) {
				holder.state.setVisibility(View.GONE);
				holder.stateException.setVisibility(View.VISIBLE);
				holder.stateException.setText(stateInfo.stateText);
			} else if (downloadInfo.getExceptionId() == 15) {
				holder.state.setVisibility(View.GONE);
				holder.stateException.setVisibility(View.VISIBLE);
				holder.stateException.setText(stateInfo.stateText);
			} else if (downloadInfo.getExceptionId() == 16) {
				holder.state.setVisibility(View.GONE);
				holder.stateException.setVisibility(View.VISIBLE);
				holder.stateException.setText(stateInfo.stateText);
			} else {
				holder.state.setVisibility(View.GONE);
				holder.stateException.setVisibility(View.VISIBLE);
				holder.stateException.setText(stateInfo.stateText);
				int exceptionId = downloadInfo.getExceptionId();
				if(showExceptionId(exceptionId)){
					holder.stateExceptionCode.setVisibility(View.VISIBLE);
					holder.stateExceptionCode.setText("(" + exceptionId + ")");
				}
			}
			holder.downloadSizeLayout.setVisibility(View.GONE);
			break;
		// The speed string may carry one or two values: the first is shown as speed via
		// formatSpeed, the second as VIP traffic via formatTraffic.
		case 0:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			String sp  = "";
			String spep = "", spepvip = "";
			long speedValue = 0, speedValueVip = 0;
			if (!TextUtils.isEmpty(downloadInfo.speed)) {
				long[] speedValues = CacheUtil.parseSpeedValues(downloadInfo.speed);
				if (speedValues == null || speedValues.length <= 0) {
					// An unparseable speed is treated as no speed values, so the size and the
					// progress-bar style below are still applied.
					speedValues = new long[0];
				}
				if (speedValues.length > 0) {
					speedValue = speedValues[0];
					spep = CacheUtil.formatSpeed(mContext,speedValue);
				}
				if(speedValues.length >= 2) {
					speedValueVip = speedValues[1];
					spepvip = CacheUtil.formatTraffic(mContext,speedValueVip);
				}
			}
			// With VIP acceleration on but no positive VIP value yet, the init text replaces the
			// speed and the VIP label stays hidden.
			if(CacheUtil.isVipAccelerating()) {
				if(speedValueVip <= 0) {
					sp =  mContext.getString(R.string.download_vip_acc_init);
					holder.state.setText(sp);
					holder.vipSpeed.setVisibility(View.GONE);
				} else {
					if(spepvip != null) {
						holder.vipSpeed.setText(spepvip);
						holder.vipSpeed.setVisibility(View.VISIBLE);
					}

					if(spep != null) {
						holder.state.setText(spep);
					}
				}
			} else {
				if(spep != null) {
					holder.state.setText(spep);
				}
			}

			// Total size appears only when it is known, i.e. greater than 0.
			if (downloadInfo.size > 0) {
				holder.downloadSizeLayout.setVisibility(View.VISIBLE);
				holder.progress.setText(getProgressTotal(downloadInfo) );
			}else {
				holder.downloadSizeLayout.setVisibility(View.GONE);
			}
			break;

		case 5:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			holder.state.setText(stateInfo.stateText);
			if (downloadInfo.size > 0) {
				holder.downloadSizeLayout.setVisibility(View.VISIBLE);
				holder.progress.setText(getProgressTotal(downloadInfo));
			}else {
				holder.downloadSizeLayout.setVisibility(View.GONE);
			}
			break;

		case 6:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.downloadSizeLayout.setVisibility(View.GONE);
			holder.state.setText(stateInfo.stateText);
			break;
		// Paused differs from waiting only by the distinct text color set below.
		case 3:
			holder.state.setVisibility(View.VISIBLE);
			holder.stateException.setVisibility(View.GONE);
			holder.state.setText(stateInfo.stateText);
			if (downloadInfo.size > 0) {
				holder.downloadSizeLayout.setVisibility(View.VISIBLE);
				holder.progress.setText(getProgressTotal(downloadInfo));
			}else {
				holder.downloadSizeLayout.setVisibility(View.GONE);
			}
			holder.state.setTextColor(mContext.getResources().getColor(R.color.color_text_video_playstate_no));
			break;
		// Any state not listed here, such as 4, goes to the exception line; getDownloadState sets
		// no text for it, so the line shows empty.
		default:
			holder.state.setVisibility(View.GONE);
			holder.stateException.setVisibility(View.VISIBLE);
			holder.stateException.setText(stateInfo.stateText);
			holder.downloadSizeLayout.setVisibility(View.GONE);
			break;
		}

		// The bar flickers only while downloading; every other state gets the paused style and
		// stops flickering.
		Resources res = mContext.getResources();
		if(downloadInfo.getState() == 0) {
			if(CacheUtil.isVipAccelerating())
				getPbarDmgr(holder.downloadingProgress).applyStyle(res, 2);
			else
				getPbarDmgr(holder.downloadingProgress).applyStyle(res, 0);
			holder.downloadingProgress.startFlick();
		} else {
			getPbarDmgr(holder.downloadingProgress).applyStyle(res, 1);
			holder.downloadingProgress.stopFlick();
		}

	}
	/**
	 * One entry per distinct progress bar seen, kept for the adapter's lifetime.
	 */
	private HashMap<ProgressBar, DownloadProgressDrawer> mPbarDmgrMap = new HashMap<ProgressBar, DownloadProgressDrawer>();
	@NonNull
	private void getViewForSubscribeInfo(int position,
			SubscribeViewHolder holder,
			ViewGroup viewGroup) {
		// Called only from getView's DownloadItem branch, so the cast holds.
		DownloadItem download = (DownloadItem) mDownloadingList.get(position);
		// Without a cover the thumbnail keeps the freshly inflated default, since these rows are
		// never reused.
		if (!TextUtils.isEmpty(download.coverUrl)) {
			holder.thumbnail.setImageUrl(download.coverUrl);
		}
		if (!TextUtils.isEmpty(download.title)) {
			holder.title.setText(download.title);
		} else {
			holder.title.setText(R.string.downloading_title_no);
		}
		if( holder.thumbnailMask.getVisibility() == View.VISIBLE ) {
			holder.thumbnailMask.setVisibility(View.GONE);
		}
		if (editable) {
			holder.checkbox_delete.setVisibility(View.VISIBLE);
			// Uses the same show key as addAllSelectList so selected subscriptions render checked.
			String id = CacheUtil.getShowKey(download.showId, download.stage);
			holder.checkbox_delete.setChecked(selectedDownload.containsKey(id));
		} else {
			holder.checkbox_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Result of getDownloadState; exceptionId is filled only for state 2.
	 */
	public static class DownloadStateInfo{
		public int status;
		public String stateText;
		public int exceptionId;
	}
	/**
	 * For state 2 the text comes from a string resource looked up by name, e.g. exceptionId 7
	 * looks up "download_error_7"; a missing resource or lookup exception falls back to
	 * download_error_unknow. States not listed leave stateText null.
	 */
	public static DownloadStateInfo getDownloadState(DownloadInfo downloadInfo,Context context) {
		DownloadStateInfo stateInfo = new DownloadStateInfo();

		stateInfo.status = downloadInfo.getState();
		switch (downloadInfo.getState()) {
		case -1:
			stateInfo.stateText = context.getString(R.string.download_state_init);
			break;
		case 0:
			stateInfo.stateText = context.getString(R.string.download_state_downloading);
			break;
		case 1:
			stateInfo.stateText = context.getString(R.string.download_state_finish);
			break;
		case 6:
			stateInfo.stateText = context.getString(R.string.download_state_exception_copyright);
			break;
		case 2:
			stateInfo.exceptionId = downloadInfo.getExceptionId();
			String errorText = null;
			try {
				String resourceName = "download_error_"+stateInfo.exceptionId;
				int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
				// getIdentifier returns 0 when no such resource exists.
				if(resId >  0) {
					errorText = context.getString(resId);
				} else {
					Logger2.e("DownloadingError", "exceptionId "+stateInfo.exceptionId);
				}
			} catch (Exception e) {
				Logger2.e("DownloadingError", "resid Exception download_error_"+stateInfo.exceptionId);
				e.printStackTrace();
			}
			stateInfo.stateText = TextUtils.isEmpty(errorText)?context.getString(R.string.download_error_unknow):errorText;
			break;
		case 3:
			stateInfo.stateText = context.getString(R.string.download_state_pause);
			break;
		case 5:
			stateInfo.stateText = context.getString(R.string.download_state_waiting);
			break;
		}
		return stateInfo;
	}

	/**
	 * Returns true only for the seven ids listed; every other id shows text without its number.
	 */
	private static boolean showExceptionId(int exceptionId){
		boolean result = false;
		switch (exceptionId) {
		case 23006:
		case 30000:
		case 30001:
		case 30002:
		case 30003:
		case 40000:
		case 40002:
			result = true;
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Formats the total size, not the downloaded amount.
	 */
	private String getProgressTotal(DownloadInfo downloadInfo) {
		return CacheUtil.formatSize(downloadInfo.size);
	}

	private String getProgessDownloading(DownloadInfo downloadInfo) {
		return CacheUtil.formatSize(downloadInfo.downloadedSize);
	}

	/**
	 * Prefs file and key of the flag that marks the watch tip as already shown.
	 */
	final private static String DOWNLOAD_WATCH_PREFS_NAME = "first_download_watch_tips";
	final private static String DOWNLOAD_WATCH_PREFS_KEY = "is_downloading_tips";

	/**
	 * apply() writes to disk in the background but updates the in-memory value at once, so
	 * readFirstDownloadingTips sees true immediately; ServiceLocator.context must be set before
	 * either call.
	 */
	public static void writeFirstDownloadingTips() {
		SharedPreferences downloadWatchTips = ServiceLocator.context.getSharedPreferences(DOWNLOAD_WATCH_PREFS_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = downloadWatchTips.edit();
		editor.putBoolean(DOWNLOAD_WATCH_PREFS_KEY, true);
		editor.apply();
	}

	public static boolean readFirstDownloadingTips() {
		SharedPreferences downloadWatchTips = ServiceLocator.context.getSharedPreferences(DOWNLOAD_WATCH_PREFS_NAME,
				Activity.MODE_PRIVATE);
		return downloadWatchTips.getBoolean(DOWNLOAD_WATCH_PREFS_KEY, false);
	}
	private final static int MSG_UPDATE_UI = 300;
	public DownloadWatchHandler downloadWatchHandler;
	public DownloadWatchView subGuide;
	/**
	 * Show: only when the anchor thumbnail is on screen and laid out (width > 0) does it place the
	 * popup 5dp right of the thumbnail and raised by its height minus 22dp, write the flag and
	 * schedule dismissal 2000 ms later. If the anchor is not ready the message is dropped, and the
	 * next playable bind tries again because the flag is still unwritten.
	 */
	public class DownloadWatchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_TIPS_SHOW:
				if(showViewHolder.thumbnail != null && showViewHolder.thumbnail.isShown() && showViewHolder.thumbnail.getWidth() > 0) {
					if(subGuide != null && !subGuide.isShowing()) {
						subGuide.showAsDropDown(showViewHolder.thumbnail, showViewHolder.thumbnail.getWidth() + Util.dip2px(5),
								-showViewHolder.thumbnail.getHeight() + Util.dip2px(22));
						DownloadingListAdapter.writeFirstDownloadingTips();
						downloadWatchHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_TIPS_DISMISS, 2000);
					}
				}
				break;
			case MSG_DOWNLOAD_TIPS_DISMISS:
				if(mContext!=null && subGuide != null) {
					if(subGuide.isShowing()) {
						subGuide.dismiss();
						// With subGuide null the show branch does nothing, so this adapter never
						// shows the popup again.
						subGuide = null;
					}
				}
				break;
			case MSG_UPDATE_UI:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Message codes kept distinct from MSG_UPDATE_UI so one handler can tell all three apart.
	 */
	private final static int MSG_DOWNLOAD_TIPS_SHOW = 1111;
	private final static int MSG_DOWNLOAD_TIPS_DISMISS = 2222;

	/**
	 * Reports every download item that has no title.
	 */
	private void checkDataAndSendUTEvent() {
		// Runs on every setData, so a titleless item is reported again on each refresh;
		// DownloadItem rows are skipped and reports carry the "downloading" source.
		if(mDownloadingList != null && !mDownloadingList.isEmpty()) {
			for (Object object : mDownloadingList) {
				if (object != null && object instanceof DownloadInfo) {
					DownloadInfo downloadInfo = (DownloadInfo) object;
					if(TextUtils.isEmpty(downloadInfo.title)) {
						DownloadTracker.trackTitleEmpty(downloadInfo.videoid, downloadInfo.showid, "downloading");
					}
				}
			}
		}
	}
}
