/*
 * Supplies a GridView with cached videos, showing each row either as a single-video cell or as a
 * series folder cell. getItemViewType picks the layout from whether the entry is a series and how
 * many episodes downloadedList_Map holds under its showid. getView inflates or reuses a
 * GridViewHolder and passes it to setView, which fills in the title, thumbnail, play progress,
 * delete checkbox and folder counts. Rows chosen for deletion live in selectedDownload, keyed by
 * videoid, and are read while rendering in edit mode. notifyDataSetChanged reloads the auto-cache
 * showid preference before redrawing, and a Handler strips mShowid from that preference when
 * message 1000 arrives.
 */
package com.youku.pad.player.module.cache.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.module.cache.request.CacheRequestManager;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.utils.DownloadTracker;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.service.network.AppPreferences;
import com.youku.service.network.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已缓存视频列表类
 */
public class DownloadedListAdapter  extends BaseAdapter {

    private final String TAG = "DownloadedListAdapter";
    private LayoutInflater inflater;
    private Context context;
    private String showname;//电视剧名
    private int videoType; //显示属于 电影 还是电视剧
    /**
     * Maps a showid to the downloaded episodes of that show. It decides folder versus single
     * layout and supplies the folder episode counts. The constructor and setData replace it by
     * reference, so the adapter reads whatever the caller later puts into that map.
     */
    private ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new ConcurrentHashMap<String, ArrayList<DownloadInfo>>();
    /**
     * Selection for deletion, keyed by videoid, so adding the same video twice keeps one entry.
     */
    private ConcurrentHashMap<String, DownloadInfo> selectedDownload = new ConcurrentHashMap<String, DownloadInfo>();
    /**
     * One DownloadInfo per grid row, in display order; a folder row is represented by one of its
     * episodes.
     */
    private ArrayList<DownloadInfo> downloadedList_show;

    /**
     * When true, rows show the delete checkbox instead of the play-state line.
     */
    private boolean editable = false;
    private String cats;
    private int size;

    private DownloadManager mDownloadManager;
    private final int TYPE_DWONLOAD_ADDMORE = 0;
    private final int TYPE_DWONLOAD_SINGLE = 1;
    private final int TYPE_DWONLOAD_FOLDER = 2;
    /**
     * Raw preference string of showids with auto-cache set. It stays null until the first
     * notifyDataSetChanged, and while null the folder status view is left untouched.
     */
    private String showids;
    private String mShowid;
    private String mVideoid;
    private boolean lock = false;
    /**
     * When true, every rendered checkbox is checked whatever selectedDownload holds; the map
     * itself is not filled.
     */
    private boolean isSelectAll = false;

    public DownloadedListAdapter(Context context, ArrayList<DownloadInfo> downloadedList_show, ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedList_Map, String videoId, String showId, String showName, String cats, int videoType, int total, final GridView gridView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.downloadedList_show = downloadedList_show;
        this.downloadedList_Map = downloadedList_Map;
        this.mVideoid = videoId;
        this.mShowid = showId;
        this.showname = showName;
        this.cats = cats;
        this.videoType = videoType;
        // A total of 0 keeps the field's current value, which is 0 on a fresh adapter.
        if (total != 0) {
            showepisode_total = total;
        }
        mDownloadManager = DownloadManager.getInstance();
    }


    /**
     * Swaps in new data without redrawing; the grid only updates when notifyDataSetChanged runs.
     * selectedDownload is kept as it was.
     */
    public void setData(ArrayList<DownloadInfo> downloadedList_show, ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedList_Map, String videoId, String showId, String showName, String cats, int videoType, int total) {
        this.downloadedList_show = downloadedList_show;
        this.downloadedList_Map = downloadedList_Map;
        this.mVideoid = videoId;
        this.mShowid = showId;
        this.showname = showName;
        this.cats = cats;
        this.videoType = videoType;
        // As in the constructor, 0 leaves the previously stored total in place.
        if (total != 0) {
            showepisode_total = total;
        }
    }

    public void setEdit(boolean edit){
        this.editable = edit;
    }

    public ConcurrentHashMap<String, DownloadInfo> getSelectedDownload() {
        return selectedDownload;
    }

    public void clearSelectedDownload() {
        selectedDownload.clear();
    }

    public void addSelectedDownload(DownloadInfo info){
        selectedDownload.put(info.videoid, info);
    }

    public void removeSelectedDownloadItem(String itemid){
        selectedDownload.remove(itemid);
    }

    public boolean isExistItem(String itemid){
        return selectedDownload.containsKey(itemid);
    }

    public int getCountSelectedDownload() {
        return selectedDownload.size();
    }

    /**
     * Only raises the flag, so getCountSelectedDownload still reports the size of the map.
     */
    public void setAllSelect() {
        isSelectAll = true;
    }

    public void cancelAllSelect() {
        isSelectAll = false;
    }

    private int showepisode_total;
    public int getTotal() {
        return showepisode_total;
    }

    public String getVideoId() {
        return mVideoid;
    }

    public String getCats()
    {
        return cats;
    }
    public int getVideoType()
    {
        return videoType;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (downloadedList_show != null) {
            // Caches the row count in size as a side effect; a null list yields 0 rows.
            size = downloadedList_show.size();
            count = size;
        }
        return count;
    }

    private boolean isCategoryMovie(String cats) {
        // Compares the type id that DownloadInfo derives from cats (with 1 passed as the second
        // argument) to 301.
        return 301 == DownloadInfo.getTypeId(cats, 1);
    }

    @Override
    public int getItemViewType(int position) {
    	// Series entries become folders unless isCategoryMovie holds and the show has at most one
    	// grouped episode. For example, a series whose showid maps to three episodes is a folder,
    	// while the same cats with one or no grouped episode renders as a single cell. Non-series
    	// entries are always single.
    	DownloadInfo item = downloadedList_show.get(position);
    	if(item.isSeries()){
    		ArrayList<DownloadInfo> group = downloadedList_Map.get(item.showid);
    		if (isCategoryMovie(item.cats) && ((group == null) || group.size() <= 1)){
    			return TYPE_DWONLOAD_SINGLE;
    		}else{
    			return TYPE_DWONLOAD_FOLDER;
    		}
    	}

    	return TYPE_DWONLOAD_SINGLE;
    }
    /**
     * 判断当前正在下载的视频所属剧集是否可以直接添加到已选集合当中
     * @param downloadinfo 当前下载的视频
     * @return  true 可以直接添加 false 不可添加
     */
    public boolean downloadingVideoNeedAddToSelectMap(DownloadInfo downloadinfo){
        // Returns true once any selected item has the same showid and is complete: downloadedSize
        // above 0 and at least size. Selected 100/100 gives true, 0/0 gives false, and an empty
        // selection gives false.
        boolean needToAdd = false;
        if(selectedDownload != null && selectedDownload.size() > 0){
            Iterator<DownloadInfo> it = selectedDownload.values().iterator();
            while(it.hasNext()){
                DownloadInfo info = it.next();
                if(info != null && !TextUtils.isEmpty(info.showid)){
                    if(info.showid.equals(downloadinfo.showid) && info.downloadedSize > 0 && info.downloadedSize >= info.size ){
                        needToAdd = true;
                        break;
                    }
                }
            }
        }
        return needToAdd;
    }

    @Override
    public int getViewTypeCount () {
        // getItemViewType returns only 1 or 2, and the list requires every type id to stay below
        // this count.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DownloadInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GridViewHolder holder = null;

        PreloadViewHolder preloadViewHolder = null;
        int type = getItemViewType(position);
        // Reuse relies on the list recycling views per view type, so a recycled view already
        // carries the holder of the matching layout.
        if (convertView != null && convertView.getTag() instanceof GridViewHolder) {
            switch (type) {
                case TYPE_DWONLOAD_SINGLE:
                    holder = (GridViewHolder) view.getTag();
                    break;
                case TYPE_DWONLOAD_FOLDER:
                    holder = (GridViewHolder) view.getTag();
                    break;
            }
        } else {
            switch (type) {
                case TYPE_DWONLOAD_SINGLE:
                    view = inflater.inflate(R.layout.download_grid_item_download, parent, false);
                    holder = new GridViewHolder();
                    // Single-cell holders fill state_layout, size and the play-state views but
                    // leave the folder-only views null; setView checks those nulls to tell the
                    // layouts apart.
                    holder.state_layout = view.findViewById(R.id.state_layout);
                    holder.thumbnail = (TUrlImageView) view.findViewById(R.id.thumbnail);

                    holder.checkbox_delete = (CheckBox) view.findViewById(R.id.checkbox_delete);

                    holder.size = (TextView) view.findViewById(R.id.tv_size);

                    holder.tv_state = (TextView) view.findViewById(R.id.tv_state);

                    holder.tv_spacer = (TextView) view.findViewById(R.id.tv_spacer);

                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.title.setEllipsize(TextUtils.TruncateAt.END);
                    holder.state = (TextView) view.findViewById(R.id.state);
                    holder.progress = (TextView) view.findViewById(R.id.progress);
                    holder.splitLine = (TextView) view.findViewById(R.id.gridview_splite_center);
                    view.setTag(holder);
                    break;
                case TYPE_DWONLOAD_FOLDER:
                    // Folder holders leave state_layout, size and tv_spacer null, and fill the
                    // folder count, total, cached-size and status views instead.
                    view = inflater.inflate(R.layout.download_grid_item_download_folder, parent, false);
                    holder = new GridViewHolder();

                    holder.thumbnail = (TUrlImageView) view.findViewById(R.id.thumbnail);

                    holder.checkbox_delete = (CheckBox) view.findViewById(R.id.checkbox_delete);

                    holder.title = (TextView) view.findViewById(R.id.title);
                    holder.tv_folder_num = (TextView) view.findViewById(R.id.tv_folder_num);
                    holder.splitLine = (TextView) view.findViewById(R.id.gridview_splite_center);
                    holder.title.setEllipsize(TextUtils.TruncateAt.END);

                    holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
                    holder.tv_cached_size = (TextView) view.findViewById(R.id.tv_cached);
                    holder.statusView = (TextView) view.findViewById(R.id.tv_status);

                    view.setTag(holder);
                    break;

            }
        }

        if (holder != null) {
            // The center split line is hidden for every rendered row.
            holder.splitLine.setVisibility(View.GONE);
        } else if (preloadViewHolder != null) {
            preloadViewHolder.splitLine.setVisibility(View.GONE);
        }
        switch (type) {
            case TYPE_DWONLOAD_SINGLE:
                //如果cats是电影并且集数只有一个，展示普通的一个item
                setView(holder, downloadedList_show.get(position), position, type);
                break;
            case TYPE_DWONLOAD_FOLDER:
                setView(holder, downloadedList_show.get(position), position, type);
                break;
        }

        if (preloadViewHolder != null) {
            showPreloadSwitchStatus(preloadViewHolder, downloadedList_show.get(position));
        }

        return view;
    }

    /**
     * Holds the child views of one cell. Which fields are non-null depends on the layout that was
     * inflated.
     */
    class GridViewHolder {
        private TUrlImageView thumbnail;
        private CheckBox checkbox_delete;
        private TextView title;
        private TextView tv_folder_num;
        private TextView tv_total;
        private TextView tv_cached_size;
        private TextView size;
        private TextView state;
        private View state_layout;
        private TextView progress;
        private TextView splitLine;
        private TextView tv_state;
        private TextView tv_spacer;
        private TextView statusView;
    }

    class PreloadViewHolder{
        private View add;
        private RelativeLayout preloadLayout;
        private CheckBox preloadCheckBox;
        private ImageView preloadIcon;
        private TextView splitLine;

    }


    /**
     * 设置添加更多按钮的点击事件
     *
     * @param holder
     */
    private void setView(final PreloadViewHolder holder) {
        // Clicks do nothing in edit mode or without a network. Otherwise they open the half-screen
        // cache-select URI when the context is the player detail activity, or else the full
        // cache-select page tagged source=download. Both routes carry the adapter's mVideoid and
        // mShowid.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (editable) {
                    return;
                }
                if(!AppUtils.hasInternet()) {
                    AppUtils.showTips(R.string.tips_no_network);
                    return;
                }
                Context context = holder.add.getContext();
                if (PlayerActivityChecker.isPlayerDetailActivity(context)) {
                    //半屏
                    final String url = "youkuhd://player/video_half_cache_select?vid=" + mVideoid + "&sid=" + mShowid;
                    Nav.from(context).toUri(url);
                }else {
                    final String url = "youkuhd://video/video_cache_select?" + "vid=" + mVideoid + "&sid=" + mShowid + "&source=download";
                    Nav.from(context).toUri(url);
                }
            }
        });
    }

    private void setView(GridViewHolder holder, DownloadInfo info, int position, int type) {
        // The title is set first because the thumbnail fallback and the empty-title tracking below
        // both read holder.title's text.
        if (type == TYPE_DWONLOAD_SINGLE) {
            holder.title.setText(info.title);
            if (holder.size != null) {
                holder.size.setText(CacheUtil.formatSize(info.size));
            }
        } else {
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.title.setText(info.showname);
        }

    	//当前用来展示的展缩略图地址
    	String showIconRealpath = null;

		File previewImageFile  = null;
		// For folders, the preview is showid.png in the parent directory of the episode's
		// savePath. It is used only when that file exists.
		if(!TextUtils.isEmpty(info.showid) && (TYPE_DWONLOAD_FOLDER == type) && !TextUtils.isEmpty(info.savePath)) {
    	    previewImageFile  = new File(new File(info.savePath).getParentFile(), info.showid+".png");
    		if(previewImageFile  != null &&previewImageFile.exists()){
    			showIconRealpath = previewImageFile.getAbsolutePath();
    	 	}
		}

		// The path is joined directly: savePath "/a/b/" gives "/a/b/1.png". A null savePath gives
		// "null1.png", which fails the file check.
		String imageFileRealpath = info.savePath + "1.png";

		// Thumbnail order is the folder preview, then the local 1.png, then the remote imgUrl,
		// then a placeholder when the title is empty. Every branch sets an image, so a recycled
		// cell never keeps the previous row's picture.
		if(showIconRealpath != null && fileIsValidate(showIconRealpath)) {
			holder.thumbnail.setImageUrl(SchemeInfo.wrapFile(showIconRealpath));
		}else if(fileIsValidate(imageFileRealpath)) {
        	holder.thumbnail.setImageUrl(SchemeInfo.wrapFile(imageFileRealpath));
        }else if(!TextUtils.isEmpty(info.imgUrl)) {
            holder.thumbnail.setImageUrl(info.imgUrl);
        }else if(TextUtils.isEmpty(holder.title.getText())) {
            holder.thumbnail.setImageResource(R.drawable.default_image_no_title);
        }else {
            holder.thumbnail.setImageUrl(null);
        }

        // An empty title is replaced by the no-title string and reported to DownloadTracker with a
        // "downloaded" or "folder" tag.
        if (TextUtils.isEmpty(holder.title.getText())) {
            holder.title.setText(R.string.downloaded_title_no);
            //统计标题为空的数据
            if(type == TYPE_DWONLOAD_SINGLE) {
                DownloadTracker.trackTitleEmpty(info.videoid, info.showid, "downloaded");
            } else if(type == TYPE_DWONLOAD_FOLDER) {
                DownloadTracker.trackTitleEmpty(info.videoid, info.showid, "folder");
            }

        }


        if (editable) {
            if (type != TYPE_DWONLOAD_FOLDER && holder.state_layout != null) {
                holder.state_layout.setVisibility(View.GONE);
            }
            holder.checkbox_delete.setVisibility(View.VISIBLE);
            // Both branches set the checked state explicitly, so a recycled checkbox does not
            // carry over another row's state.
            boolean isContainsOneItem = selectedDownload.containsKey(info.videoid);
            if (isContainsOneItem) {
                holder.checkbox_delete.setChecked(true);
            } else {
                holder.checkbox_delete.setChecked(false);
            }
            if (isSelectAll) {
                holder.checkbox_delete.setChecked(true);
            }

        } else {

            if (type == TYPE_DWONLOAD_SINGLE) {
                if (holder.state_layout != null) {
                    holder.checkbox_delete.setVisibility(View.GONE);
                    holder.state_layout.setVisibility(View.VISIBLE);
                    // Size and spacer are made visible again before the branches, because the
                    // error branches hide them and the view may be reused.
                    holder.size.setVisibility(View.VISIBLE);
                    holder.tv_spacer.setVisibility(View.VISIBLE);

                    int totalSeconds = info.seconds;
                    // A zero duration is treated as 1 second to avoid dividing by zero. The ratio
                    // is integer percent: playTime 300 with seconds 1200 gives 25, shown as "25%".
                    totalSeconds = totalSeconds == 0 ? 1 : totalSeconds;
                    int ratio = info.playTime * 100 / totalSeconds;
                    // State 2 with exception 400002 or 240005 shows the file-missing or
                    // disk-not-found message in the error color, with size hidden.
                    if (info.getState() == 2
                            && info.getExceptionId() == 400002) {
                        holder.tv_state.setText(R.string.download_error_file_missing);
                        holder.size.setVisibility(View.GONE);
                        holder.tv_spacer.setVisibility(View.GONE);
                        setTextColor(holder.tv_state,R.color.color_text_error_file_missing);
                    } else if (info.getState() == 2
                            && info.getExceptionId() == 240005) {
                        holder.tv_state.setText(R.string.download_error_disk_not_found);
                        holder.size.setVisibility(View.GONE);
                        holder.tv_spacer.setVisibility(View.GONE);
                        setTextColor(holder.tv_state,R.color.color_text_error_file_missing);
                    } else if (info.playTime != 0 && ratio > 0) {
                        // Anything within the last 60 seconds counts as watched: with seconds
                        // 1200, a playTime of 1150 (above 1140) shows the done text.
                        if(info.playTime > info.seconds - 60){
                            holder.tv_state.setText(R.string.download_playstate_done);
                            setTextColor(holder.tv_state,R.color.color_text_video_playstate_played);
                        } else {
                            String mCacheplay = String.format(context.getString(R.string.download_playstate_played),
                                    String.valueOf(ratio) + "%");
                            holder.tv_state.setText(mCacheplay);
                            setTextColor(holder.tv_state,R.color.color_text_video_playstate_played);
                        }
                    } else {
                        holder.tv_state.setText(R.string.download_playstate_no);
                        setTextColor(holder.tv_state,R.color.color_text_video_playstate_no);
                    }
                }
            } else {
                // In normal mode folders hide the checkbox; their state_layout is null anyway.
                holder.checkbox_delete.setVisibility(View.GONE);
                if (type != TYPE_DWONLOAD_FOLDER  && holder.state_layout != null) {
                    holder.state_layout.setVisibility(View.GONE);
                }
            }
        }

        // tv_folder_num and tv_cached_size both come from the size of the show's group in
        // downloadedList_Map. tv_total shows the episode total stored on the DownloadInfo.
        if (holder.tv_folder_num != null && type == TYPE_DWONLOAD_FOLDER && downloadedList_Map != null && downloadedList_show != null) {
            if (downloadedList_show.get(position) != null && !TextUtils.isEmpty(downloadedList_show.get(position).showid)) {
                if (downloadedList_Map.get(downloadedList_show.get(position).showid) != null) {
                    int num = downloadedList_Map.get(downloadedList_show.get(position).showid).size();
                    holder.tv_folder_num.setText(String.valueOf(num));
                }
            }
            String seriesNeeds = String.format(context.getString(R.string.download_series), info.showepisode_total);
            holder.tv_total.setText(seriesNeeds);
            String cacheSerSize = String.format(context.getString(R.string.download_cacheed_series), Integer.valueOf(getCacheSerSize(info)));
            holder.tv_cached_size.setText(cacheSerSize);
        }
    	//预载相关
        if (holder.statusView != null && type == TYPE_DWONLOAD_FOLDER && showids != null) {
            if(showids.contains(info.showid)){
                holder.statusView.setVisibility(View.VISIBLE);
            }else{
                holder.statusView.setVisibility(View.GONE);
            }
        }

    }

    private void setTextColor(TextView textView,int textColor) {
        // Resolves the color resource and skips the call when context is null.
        if(context != null) {
            textView.setTextColor(context.getResources().getColor(textColor));
        }
    }

    // 总的已缓存的单集数
    private int getCacheSerSize(DownloadInfo info) {
        // Returns 0 for a null info or for a showid with no group in the map.
        int num = 0;
        if (info == null) {
            return num;
        }
        final List<DownloadInfo> downloadedCacheList = downloadedList_Map.get(info.showid);
        if (downloadedCacheList != null) {
            num = downloadedCacheList.size();
        }
        return num;
    }

    @Override
    public void notifyDataSetChanged() {
        // The preference is reloaded before the redraw so that every getView pass sees the current
        // auto-cache showids.
        showids = AppPreferences.getInstance().getPreference("set_use_auto_cache_showid","");
        super.notifyDataSetChanged();
    }

    private boolean fileIsValidate(String showIconRealpath) {
    	File file = new File(showIconRealpath);
    	// Accepts only an existing regular file; directories and missing paths return false.
    	return  file.isFile() && file.exists();
    }
    private void showPreloadSwitchStatus(PreloadViewHolder holder, final DownloadInfo info){
        // The preload row is hidden entirely while subscribe download is disabled.
        if(!SubscribeDownloadManager.getInstance().isSubscribeDownloadEnabled()){
            holder.preloadLayout.setVisibility(View.GONE);
            return; //开关控制下载预加载是否打开
        }
        if(showids != null && info != null && info.showid != null && showids.contains(info.showid)){
            //已经设置过
            holder.preloadLayout.setVisibility(View.VISIBLE);
            holder.preloadCheckBox.setChecked(true);
            // Only unchecking acts. Offline, it shows a tip and returns, leaving the box
            // unchecked. Online, it registers handler with CacheRequestManager and sends a cancel
            // request with the device utdid and the row's showid.
            holder.preloadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    if(!isCheck){
                        //取消预加载的方法
                        if(!AppUtils.hasInternet()) {
                            AppUtils.showTips(R.string.tips_no_network);
                            return;
                        }
                        CacheRequestManager.getInstance().setHandler(handler);
                        CacheRequestManager.getInstance().cancelPreload(
                                ServiceLocator.getService(IYoukuDataSource.class).getUtdid(),
                                info.showid,
                                "cancel");

                    }
                }
            });
            holder.preloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


        }else {
            holder.preloadLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // On message 1000, mShowid, the adapter's own showid rather than a row's, is
                    // removed from showids. The result is saved back to the preference and the
                    // grid is redrawn.
                    if(!TextUtils.isEmpty(showids) && mShowid != null && showids.contains(mShowid)){
                        // replace removes every occurrence of mShowid, and trim drops leading or
                        // trailing whitespace left behind.
                        showids = showids.replace(mShowid,"").trim();
                        AppPreferences.getInstance().savePreference("set_use_auto_cache_showid", showids);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
