/*
 * Shows a single thumbnail card that stands for a whole list of downloads. getCount reports one
 * row whenever the list has items, and the card always renders the entry at mCurrentIndex, which
 * getCurrentIndex sets to the first item in state 0, or to 0 if there is none. getView inflates or
 * reuses a ViewHolder, getViewForDownloadInfo fills the title, progress and checkbox, and
 * setStateChange picks texts, visibility and a progress-bar style from the item's state, taking
 * the text from getDownloadState. A selection map keyed by video id serves edit mode. When a
 * playable item is shown and a stored preference flag is unset, DownloadWatchHandler shows a guide
 * popup and hides it two seconds later.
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
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.pad.player.module.cache.utils.DownloadProgressDrawer;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.view.DownloadingProgressBar;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.widget.DownloadWatchView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingThumbAdapter extends BaseAdapter{
    /**
     * Source list of mixed entries, of which only DownloadInfo is rendered; setData replaces this
     * reference without copying the list.
     */
    private List<Object> mDownloadingList = new LinkedList<Object>();
    /**
     * Selection for edit mode, keyed by video id, or by a show/stage key for DownloadItem entries
     * added through addAllSelectList.
     */
    private ConcurrentHashMap<String, Object> selectedDownload = new ConcurrentHashMap<String, Object>();
    private int mLayoutResId = R.layout.download_grid_item_downloading_thumb;
    private LayoutInflater mInflater;
    /**
     * Index of the one entry the card shows; setData recomputes it, and getView recomputes it when
     * it has run past the end of the list.
     */
    private int mCurrentIndex;
    private boolean isSelectAll = false;
    private boolean editable = false;
    /**
     * Holder of the card that last asked for the guide; DownloadWatchHandler anchors the popup to
     * this holder's thumbnail.
     */
    ViewHolder showViewHolder = new ViewHolder();
    /**
     * A new handler is created on each guide request, and the handler posts its own delayed hide
     * message through this field, so the hide goes to whichever handler was created last.
     */
    public DownloadWatchHandler downloadWatchHandler;
    private boolean downloadAccOpened;
    private String freeFlowTips = "";
    private Handler handler = new Handler();
    /**
     * Guide popup built once in the constructor; the hide message sets it to null, after which
     * later show messages do nothing for this adapter.
     */
    public DownloadWatchView subGuide;
    /**
     * One drawer per progress bar, created lazily by getPbarDmgr and kept for the adapter's
     * lifetime, so a recycled card keeps its drawer.
     */
    private HashMap<ProgressBar, DownloadProgressDrawer> mPbarDmgrMap = new HashMap<ProgressBar, DownloadProgressDrawer>();
    private final DecimalFormat df = new DecimalFormat("0.#");
    Context mContext;
    /**
     * The context must be an Activity because the guide popup is built with a cast to Activity.
     * The first title check runs while mDownloadingList still holds the empty initial list, so it
     * finds nothing; setData then checks the real list.
     */
    public DownloadingThumbAdapter(Context context, List<?> list) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        freeFlowTips = " "+mContext.getString(R.string.download_free_flow);
        subGuide = new DownloadWatchView((Activity)mContext, "  " + mContext.getString(R.string.downloading_watch_tips), R.drawable.activity_downloading_watch, 2);
        checkDataAndSendUTEvent();
        setData(list);
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> list){
        mDownloadingList = (List<Object>) list;
        mCurrentIndex = getCurrentIndex();
        checkDataAndSendUTEvent();
    }
    public void setEdit(boolean isEdit){
        editable = isEdit;
    }
    public ConcurrentHashMap<String, Object> getSelectedDownload(){
        return selectedDownload;
    }
    public void clearSelectedDownload(){
        selectedDownload.clear();
    }
    public void addSelectedDownload(String vid, Object object){
        selectedDownload.put(vid, object);
    }
    /**
     * Every DownloadInfo is put by video id, replacing any object already stored under that key;
     * entries of other types are skipped.
     */
    public void addSelectedDownloadItems(){
    	for(Object object : mDownloadingList){
    		if(object instanceof DownloadInfo){
    			DownloadInfo item = (DownloadInfo) object;
    			selectedDownload.put(item.videoid, item);
    		}
    	}
    }
    public void removeSelectedDownloadItem(String vid) {
    	selectedDownload.remove(vid);
    }
    public void removeAllSelectList() {
    	selectedDownload.clear();
    }
    public boolean isExistItem(String videoid){
    	return selectedDownload.containsKey(videoid);
    }
    public int getCountSelectedDownload(){
    	return selectedDownload.size();
    }
    public void setAllSelect(){
        isSelectAll = true;
    }
    public void cancelAllSelect(){
        isSelectAll = false;
    }
    @Override
    public int getCount() {
        if(mDownloadingList != null && !mDownloadingList.isEmpty() && mDownloadingList.size() > 0){
            return 1;
        }
        return 0;
    }

    /**
     * The position argument is not used: every position yields the entry at mCurrentIndex.
     */
    public Object getData(int position){
        return mDownloadingList.get(mCurrentIndex);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // If the list has shrunk below the stored index, the index is derived again. For example,
        // index 3 with a two-entry list becomes the first downloading entry, or 0.
        if(mCurrentIndex > mDownloadingList.size()-1){
            mCurrentIndex = getCurrentIndex();
        }
        Object object = mDownloadingList.get(mCurrentIndex);       
        if(object instanceof DownloadInfo) {
            // A recycled view is reused only when it carries a ViewHolder under the
            // downloading_list_item_type_download tag key; otherwise a fresh view and holder are
            // built. For an entry that is not a DownloadInfo, convertView is returned without
            // being filled.
            if (convertView == null || 
            		convertView.getTag(R.string.downloading_list_item_type_download) == null || 
            		!(convertView.getTag(R.string.downloading_list_item_type_download) instanceof ViewHolder)) {
                convertView = mInflater.inflate(mLayoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (TUrlImageView) convertView.findViewById(R.id.thumbnail);
                viewHolder.leftLayout = convertView.findViewById(R.id.left_layout);
                viewHolder.deleteLayout = convertView.findViewById(R.id.delete_layout);
                viewHolder.stateException = (TextView) convertView.findViewById(R.id.state_exception);
                // The exception label and its code start hidden; setStateChange shows them only
                // for error states.
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.stateExceptionCode = (TextView) convertView.findViewById(R.id.state_exception_errorcode);
                viewHolder.stateExceptionCode.setVisibility(View.GONE);
                viewHolder.downloadSizeLayout = convertView.findViewById(R.id.download_size_layout);
                viewHolder.checkbox_delete = (CheckBox) convertView.findViewById(R.id.checkbox_delete);
                viewHolder.checkbox_delete.setChecked(false);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.state = (TextView) convertView.findViewById(R.id.state);
                viewHolder.vipSpeed = (TextView) convertView.findViewById(R.id.vip_speed);
                viewHolder.progress = (TextView) convertView.findViewById(R.id.progress);
                viewHolder.memUsedProgress = (ProgressBar) convertView.findViewById(R.id.mem_used);
                viewHolder.downloadingProgress = (DownloadingProgressBar) convertView
                        .findViewById(R.id.downloading_progress);
                viewHolder.thumbnailMask = (TextView) convertView.findViewById(R.id.thumbnail_mengceng);
                viewHolder.videoCountText = (TextView) convertView.findViewById(R.id.text_video_count);
                convertView.setTag(R.string.downloading_list_item_type_download, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.string.downloading_list_item_type_download);
            }
        }

        if (object instanceof DownloadInfo && viewHolder != null) {
            getViewForDownloadInfo(position, viewHolder, parent);
        }
        return convertView;
    }
    /**
     * Looks up the cached drawer for this bar, or creates one with three drawables and caches it
     * under the bar instance.
     */
    private DownloadProgressDrawer getPbarDmgr(ProgressBar pbar) {
        DownloadProgressDrawer pbarDmgr = mPbarDmgrMap.get(pbar);
        if (pbarDmgr == null) {
            pbarDmgr = new DownloadProgressDrawer(pbar);
            pbarDmgr.setDrawables(new int[]{ R.drawable.downloading_process_horizontal_thumb,
                    R.drawable.paused_downloading_progress_horizontal_thumb,
                    R.drawable.downloading_process_horizontal_vip_thumb});
            mPbarDmgrMap.put(pbar, pbarDmgr);
        }
        return pbarDmgr;
    }
    @NonNull
    private void getViewForDownloadInfo(int position, ViewHolder showViewHolder, ViewGroup parent) {
        Object object = mDownloadingList.get(mCurrentIndex);
        DownloadInfo downloadItem = null;
        if(null != object && object instanceof DownloadInfo){
            downloadItem = (DownloadInfo) object;
        }else{
            return;
        }
        if (!TextUtils.isEmpty(downloadItem.title)) {
            showViewHolder.title.setText(downloadItem.title);
        } else {
            showViewHolder.title.setText(R.string.downloading_title_no);
        }
        showViewHolder.memUsedProgress.setProgress((int) downloadItem.getProgress());
        showViewHolder.downloadingProgress.setProgress((int) downloadItem.getProgress());
        
        // setStateChange later hides deleteLayout first and shows it again in its state-6 branch,
        // so the visible result for state 6 is settled there.
        if(downloadItem.getState() == 6){
            showViewHolder.deleteLayout.setVisibility(View.VISIBLE);
        }
        // The mask is hidden first so that a recycled view which showed it for a playable entry
        // does not keep it.
        if(showViewHolder.thumbnailMask.getVisibility() == View.VISIBLE){
            showViewHolder.thumbnailMask.setVisibility(View.GONE);
        }
        if(downloadItem.canPlay && downloadItem.segCount > 2){
            if(showViewHolder.thumbnailMask.getVisibility() == View.GONE){
                showViewHolder.thumbnailMask.setVisibility(View.VISIBLE);
                // An alpha of 154 out of 255 makes the mask background about 60% opaque.
                showViewHolder.thumbnailMask.getBackground().setAlpha(154);
            }
            // The guide is requested only while the stored flag is false. The flag is written only
            // when the popup actually shows, so binds before that each post another show message
            // through a new handler.
            if(!readFirstDownloadingTips()){
                this.showViewHolder = showViewHolder;
                downloadWatchHandler = new DownloadWatchHandler();
                downloadWatchHandler.sendEmptyMessage(DownloadWatchHandler.LOAD_DONWLOADWATCH_VIEW);
            }
        }else{
            showViewHolder.leftLayout.setClickable(false);
        }
        if(editable){
            showViewHolder.checkbox_delete.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(downloadItem.videoid)){
                // An entry with an empty video id leaves the checkbox in whatever checked state
                // the reused view had.
                showViewHolder.checkbox_delete.setChecked(selectedDownload.containsKey(downloadItem.videoid) ? true : false);
            }
            setStateChange(showViewHolder, downloadItem);
        }else{
            showViewHolder.checkbox_delete.setVisibility(View.GONE);
            setStateChange(showViewHolder, downloadItem);
        }
    }
    /**
     * Resets the delete layout, error code, text color and VIP speed first, so a reused view
     * carries nothing over from the previous entry. It then switches on the state. States -1, 1, 5
     * and 6 show the state text, 0 shows speeds, 2 shows error texts, 3 shows paused text in
     * another color, and any other state goes to the exception label. Last, it styles the progress
     * bar.
     */
    private void setStateChange(ViewHolder viewHolder, DownloadInfo downloadItem) {
    	viewHolder.deleteLayout.setVisibility(View.GONE);
        viewHolder.stateExceptionCode.setVisibility(View.GONE);
        viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.player_title));
        viewHolder.vipSpeed.setVisibility(View.GONE);
        // The count covers the whole list; three entries give "3个视频".
        viewHolder.videoCountText.setText(mDownloadingList.size() + "个视频");
        // The state text is computed once for every branch; in state 0 the speed text is shown in
        // its place.
        DownloadStateInfo settingInfo = getDownloadState(downloadItem, mContext);
        String stateStr = settingInfo.stateText;
        switch (downloadItem.getState()) {
            case -1: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.state.setText(stateStr);
                viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                break;
            case 0: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                String speed = "";
                String vipSpeed = "";
                long vipSpeedLong = 0;
                // parseSpeed gives the normal speed first and the VIP speed second. With VIP
                // acceleration on, parsed values {120, 0} show the initialising text with the VIP
                // label hidden, while {120, 80} show both speeds.
                if (!TextUtils.isEmpty(downloadItem.speed)) {
                    long[] speedN = CacheUtil.parseSpeed(downloadItem.speed);
                    // A speed that cannot be parsed is treated as no speed values, so the size
                    // line and the progress drawable and flicker at the end are still applied.
                    if (speedN == null || speedN.length <= 0) {
                        speedN = new long[0];
                    }
                    if (speedN.length > 0) {
                        speed = CacheUtil.formatSpeed(mContext, speedN[0]);
                    }
                    if (speedN.length >= 2) {
                        vipSpeedLong = speedN[1];
                        vipSpeed = CacheUtil.formatVipSpeed(mContext, speedN[1]);
                    }
                }
                if (CacheUtil.isVipAccOpened()) {
                    if (vipSpeedLong <= 0) {
                        String accInit= mContext.getString(R.string.download_vip_acc_init);
                        viewHolder.state.setText(accInit);
                        viewHolder.vipSpeed.setVisibility(View.GONE);
                    } else {
                        if (null != vipSpeed) {
                            viewHolder.vipSpeed.setText(vipSpeed);
                            viewHolder.vipSpeed.setVisibility(View.VISIBLE);
                        }
                        if (null != speed) {
                            viewHolder.state.setText(speed);
                        }
                    }
                } else {
                    if (null != speed) {
                        viewHolder.state.setText(speed);
                    }
                }
                
                // The size line shows the formatted total size, and only when the size is above
                // zero.
                if (downloadItem.size > 0) {
                	viewHolder.downloadSizeLayout.setVisibility(View.VISIBLE);
                	viewHolder.progress.setText(getProgressTotal(downloadItem));
                } else {
                	viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                }
                break;
            case 1: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.state.setText(stateStr);
                viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                break;
            case 2: 
                int exceptionId = downloadItem.getExceptionId();
                // Exception ids 2 and 6 to 10 appear as plain state text. Ids 3, 15, 16 and all
                // others appear in the exception label. Only the final branch adds a numeric code,
                // and only for codes that showExceptionId accepts: id 30001 shows "(30001)" after
                // the text.
                if (exceptionId == 2 
                    || exceptionId == 6
        			|| exceptionId == 7
                    || exceptionId == 8
                    || exceptionId == 9
                    || exceptionId == 10) {
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.stateException.setVisibility(View.GONE);
                    viewHolder.state.setText(stateStr);
                    viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                }  else if (exceptionId == 3) {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateException.setVisibility(View.VISIBLE);
                    viewHolder.stateException.setText(stateStr);
            	} else if (exceptionId == 15) {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateException.setVisibility(View.VISIBLE);
                    viewHolder.stateException.setText(stateStr);
            	} else if (exceptionId == 16) {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateException.setVisibility(View.VISIBLE);
                    viewHolder.stateException.setText(stateStr);
                } else {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.stateException.setVisibility(View.VISIBLE);
                    viewHolder.stateException.setText(stateStr);              
                    // show exception errorCode 
                    int errorCode = downloadItem.getExceptionId();
                    if (showExceptionId(errorCode)) {
                        viewHolder.stateExceptionCode.setVisibility(View.VISIBLE);
                        viewHolder.stateExceptionCode.setText("(" + errorCode + ")");
                    }
                }
                // The size line is hidden for every exception id.
                viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                break;
            case 3: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.state.setText(stateStr);
                
                if (downloadItem.size > 0) {
                    viewHolder.downloadSizeLayout.setVisibility(View.VISIBLE);
                    viewHolder.progress.setText(getProgressTotal(downloadItem));
                } else {
                    viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                }
                // The paused color lasts only until the next bind, because the top of this method
                // resets the color to player_title.
                viewHolder.state.setTextColor(mContext.getResources().getColor(
                        R.color.color_text_video_playstate_no));
                break;            
            case 6: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                viewHolder.state.setText(stateStr);
                break;
            case 5: 
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.stateException.setVisibility(View.GONE);
                viewHolder.state.setText(stateStr);
                if (downloadItem.size > 0) {
                    viewHolder.downloadSizeLayout.setVisibility(View.VISIBLE);
                    viewHolder.progress.setText(getProgressTotal(downloadItem));
                } else {
                    viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                }
                break;
            default:
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.stateException.setVisibility(View.VISIBLE);
                viewHolder.stateException.setText(stateStr);
                viewHolder.downloadSizeLayout.setVisibility(View.GONE);
                
                break;
        }
        Resources res = mContext.getResources();
        // Style 2 is used while downloading with VIP acceleration, 0 while downloading without it,
        // and 1 for every other state. The bar flickers only in state 0.
        if (downloadItem.getState() == 0) {
            if(CacheUtil.isVipAccOpened()){
                getPbarDmgr(viewHolder.downloadingProgress).applyStyle(res, 2);
            }else{
                getPbarDmgr(viewHolder.downloadingProgress).applyStyle(res, 0);
            }
            viewHolder.downloadingProgress.startFlick();
        } else {
            getPbarDmgr(viewHolder.downloadingProgress).applyStyle(res, 1);
            viewHolder.downloadingProgress.stopFlick();
        }
    }
    
    /**
     * status copies the entry's state; exceptionId is set only for state 2 and otherwise stays 0.
     */
    public static class DownloadStateInfo {
        public int status;
        public String stateText;
        public int exceptionId;
    }
    
    /**
     * For state 2, the text is looked up by resource name: id 7 looks up the string
     * download_error_7. A missing resource (id 0) or a failed lookup falls back to
     * download_error_unknow. For states outside the switch, stateText stays null.
     */
    public static DownloadStateInfo getDownloadState(DownloadInfo item, Context context) {
        DownloadStateInfo downloadStateInfo = new DownloadStateInfo();
        downloadStateInfo.status = item.getState();
        switch (downloadStateInfo.status) {
            case -1:
                downloadStateInfo.stateText = context.getString(R.string.download_state_init);
                break;
            case 3:
                downloadStateInfo.stateText = context.getString(R.string.download_state_pause);
                break;
            case 0:
                downloadStateInfo.stateText = context.getString(R.string.download_state_downloading);
                break;
            case 1:
                downloadStateInfo.stateText = context.getString(R.string.download_state_finish);
                break;
            case 2:
                String tmpStr1 = null;
                downloadStateInfo.exceptionId = item.getExceptionId();
                try {
                    String key = "download_error_" + downloadStateInfo.exceptionId;
                    Resources resource = context.getResources();
                    int resId = resource.getIdentifier(key, "string", context.getPackageName());
                    if(resId > 0) {
                        tmpStr1 = context.getString(resId);
                    } else {
                        Logger2.e("DownloadingError", "exceptionId " +  downloadStateInfo.exceptionId);
                    }
                } catch (Exception e) {
                    Logger2.e("DownloadingError", "resid Exception download_error_" +  downloadStateInfo.exceptionId);
                    e.printStackTrace();
                }
                downloadStateInfo.stateText = TextUtils.isEmpty(tmpStr1) ? 
                        context.getString(R.string.download_error_unknow) : tmpStr1;
                break;
            case 6:                	
                downloadStateInfo.stateText = context.getString(R.string.download_state_exception_copyright);
                break;
            case 5:
                downloadStateInfo.stateText = context.getString(R.string.download_state_waiting);
                break;
            default:
                break;
        }
        return downloadStateInfo;
    }
    
    /**
     * Whitelist of the seven error codes whose number is appended in parentheses after the error
     * text.
     */
    private static boolean showExceptionId(int errorCode) {
        switch (errorCode) {
        case 30000:
        case 30001:
        case 30002:
        case 30003:
        case 40000:
        case 40002:
        case 23006:
            return true;
        default:
            break;
        }    
        return false;
    }
    
    /**
     * Formats the total size; getProgessDownloading below formats the downloaded size the same
     * way.
     */
    private String getProgressTotal(DownloadInfo download) {
        return CacheUtil.formatSize(download.size);
    }
    
    private String getProgessDownloading(DownloadInfo download) {
        return CacheUtil.formatSize(download.downloadedSize);
    }
    
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    
    class ViewHolder{
        private TUrlImageView thumbnail;
        private View leftLayout;
        private View deleteLayout;
        private TextView title;
        private TextView vipSpeed;
        private TextView state;
        private TextView stateException;
        private TextView stateExceptionCode;
        private View downloadSizeLayout;
        private TextView progress;
        private ProgressBar memUsedProgress;
        private DownloadingProgressBar downloadingProgress;
        private CheckBox checkbox_delete;
        private TextView thumbnailMask;
        private TextView videoCountText;
    }
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates it.
     * getViewForDownloadInfo creates it, so the messages run on the thread that binds views.
     * MSG_UPDATE_UI refreshes the adapter.
     */
    public class DownloadWatchHandler extends Handler {

        private static final int LOAD_DONWLOADWATCH_VIEW = 1111;
        private static final int HIDDEN_DONWLOADWATCH_VIEW = 2222;
        private static final int MSG_UPDATE_UI = 300;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_DONWLOADWATCH_VIEW:
                // The popup is shown only once the thumbnail is on screen with a laid-out width;
                // otherwise the message is dropped and not retried.
                if(showViewHolder.thumbnail != null && showViewHolder.thumbnail.isShown() && showViewHolder.thumbnail.getWidth() > 0){
                    if(subGuide != null && !subGuide.isShowing()){                 
                        // The popup sits right of the thumbnail and is raised by its height less
                        // 22dp. A thumbnail 200 px wide and 150 px high at density 2 gives an x
                        // offset of 210 px and a y offset of -106 px.
                        subGuide.showAsDropDown(showViewHolder.thumbnail, showViewHolder.thumbnail.getWidth()+Util.dip2px(5), -showViewHolder.thumbnail.getHeight()+Util.dip2px(22));
                        // The flag is written on show, so later binds skip the guide even in a new
                        // adapter instance.
                        writeFirstDownloadingTips(); 
                        downloadWatchHandler.sendEmptyMessageDelayed(HIDDEN_DONWLOADWATCH_VIEW, 2000);
                    }
                }
                break;
            case HIDDEN_DONWLOADWATCH_VIEW:
                if(mContext != null && subGuide != null && subGuide.isShowing()){
                    subGuide.dismiss();
                    subGuide = null;
                }
                break;
            case MSG_UPDATE_UI:
                notifyDataSetChanged();
                break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Stored in the "first_download_watch_tips" preferences. apply() updates the in-memory values
     * at once, so an immediate readFirstDownloadingTips returns true.
     */
    public static void writeFirstDownloadingTips() {
        SharedPreferences sharedPreferences = ServiceLocator.context.getSharedPreferences("first_download_watch_tips",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_downloading_tips", true);
        editor.apply();
    }
    /**
     * Returns false until writeFirstDownloadingTips has run.
     */
    public static boolean readFirstDownloadingTips() {
        SharedPreferences sharedPreferences = ServiceLocator.context.getSharedPreferences("first_download_watch_tips",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_downloading_tips", false);
    }
    /**
     * Reports every DownloadInfo whose title is empty to DownloadTracker, tagged "downloading";
     * null entries and other types are skipped.
     */
    private void checkDataAndSendUTEvent() {
        if(mDownloadingList != null && !mDownloadingList.isEmpty()){
            for(Object object : mDownloadingList){
                if(object != null && object instanceof DownloadInfo){
                    DownloadInfo info = (DownloadInfo) object;
                    if (TextUtils.isEmpty(info.title)){
                        com.youku.pad.player.module.cache.utils.DownloadTracker.trackTitleEmpty(info.videoid, info.showid, "downloading");
                    }
                }
            }
        }
    }
	/**
	 * Keys depend on the entry type: a DownloadInfo uses its video id, and a DownloadItem uses
	 * CacheUtil.getShowStageKey of its show id and stage. Unlike addSelectedDownloadItems, an
	 * existing key keeps its stored object.
	 */
	public void addAllSelectList() {
		for(Object object:mDownloadingList) {
			String videoid = null;
			if(object != null){
				if(object instanceof DownloadInfo){
					DownloadInfo item = (DownloadInfo) object;
					videoid = item.videoid;
				}else if(object instanceof com.youku.service.download.model.DownloadItem) {
					com.youku.service.download.model.DownloadItem item = (com.youku.service.download.model.DownloadItem) object;
					videoid = CacheUtil.getShowStageKey(item.showId, item.stage);
				}
                if(!isExistItem(videoid)){
                	addSelectedDownload(videoid, object);
                }
			}
		}
	}
	
    /**
     * The first entry in state 0 wins, so states [3, 0, 0] give 1. An empty list, or one with no
     * entry in state 0, gives 0. Every entry is cast to DownloadInfo here.
     */
    private int getCurrentIndex() {
        int current = 0;
        if (mDownloadingList == null || mDownloadingList.size() == 0) {
            return current;
        }
        for (int i = 0; i < mDownloadingList.size(); i++) {
            DownloadInfo item = (DownloadInfo) mDownloadingList.get(i);
            if (item.getState() == 0) {
                return i;
            }
        }
        return current;
    }
}
