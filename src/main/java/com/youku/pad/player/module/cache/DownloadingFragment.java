/*
 * Shows unfinished download tasks and subscription downloads in one list. Users can pause or start
 * each task or all tasks at once, and an edit mode lets them select and delete entries. getData
 * merges DownloadManager tasks and SubscribeDownloadManager items into mShowDownloadingList.
 * MessageHandler then binds that list to DownloadingListAdapter on the thread that created it in
 * onCreateView. Download, subscription and broadcast callbacks mostly post handler messages, and
 * click handlers change views and shared flags (editable, canEdit, isSelectAll,
 * canChangeAllTasksStatus). The adapter owns the selection map that the edit-mode buttons count
 * and delete from. onCreateView must run first, because it creates the handler and every view the
 * other methods touch.
 */
package com.youku.pad.player.module.cache;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.Logger2;
import com.youku.analytics.AnalyticsApi;
import com.youku.pad.R;
import com.youku.pad.player.config.PlayerActivityChecker;
import com.youku.pad.player.config.PlayerNavigator;
import com.youku.pad.player.module.cache.adapter.DownloadingListAdapter;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.pad.player.module.cache.utils.DownloadClickTracker;
import com.youku.pad.player.module.cache.utils.DownloadTracker;
import com.youku.pad.player.module.cache.view.BuyVipGuideView;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.widget.ToastUtils;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DeleteErrorReporter;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnChangeListener;
import com.youku.service.download.model.DownloadItem;
import com.youku.service.download.stats.DownloadStatistics;
import com.youku.service.download.subscribe.SubscribeDownloadManager;
import com.youku.service.download.subscribe.SubscribeEvent;
import com.youku.service.download.tryout.DownloadAccManager;
import com.youku.service.download.tryout.VipAuthorityManager;
import com.youku.service.network.AppUtils;
import com.youku.ui.YoukuFragment;
import com.youku.widget.DLMemberCacheTipDialog;
import com.youku.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosted either by its own activity or by the player detail activity, as reported by
 * PlayerActivityChecker. That choice decides whether the back button is shown and which tracking
 * name is sent.
 */
@SuppressLint("NewApi")
public class DownloadingFragment extends YoukuFragment {

    private static final String TAG = "Download_PageActivity_DownloadingFragment";
    private static final String KEY_DLDING_PAGE_DISPLAYED_TIMES = "dlding_page_displayed_times";

    /**
     * The two update codes only rebind the list. The two delete codes also leave edit mode.
     * MSG_UPDATE_EDIT only refreshes the start-all label.
     */
    private static final int MSG_UPDATE_VIDEO = 0;
    private static final int MSG_DELETE_VIDEO = 1;
    private static final int MSG_UPDATE_EDIT = 2;
    private static final int MSG_UPDATE_SUBSCRIBE_DOWNLOAD = 3;
    private static final int MSG_DELETE_SUBSCRIBE_DOWNLOAD = 4;
    private static final int MSG_SHOW_DND_NUM_SETTING_GUIDE = 5;
    /**
     * Posted ALL_TASKS_STATUS_OPEN_INTERVAL (2000 ms) after a start-all or pause-all click, to let
     * updateEditState change the start-all label again.
     */
    private static final int MSG_ALL_TASKS_STATUS_OPEN = 100;
    private static final int ALL_TASKS_STATUS_OPEN_INTERVAL = 2000;

    private String COLOR_EDIT_TRUE = "#2692FF";
    private String COLOR_EDIT_FALSE = "#C8C8C8";
    private DownloadManager download;
    private Handler handler;
    /**
     * Mixes DownloadInfo tasks and DownloadItem subscription entries, tasks first. Item click
     * positions index straight into it, so its order must match the adapter's rows.
     */
    private List<Object> mShowDownloadingList = new LinkedList<Object>();
    private ListView downloading_listView;
    private GridView downloading_gridView;
    /**
     * Saved and restored through the instance-state bundle along with needwait.
     */
    private boolean editable = false;
    private boolean needwait = true;
    private RelativeLayout downloading_container;
    private RelativeLayout downloading_layout;
    private TextView tv_local_tips;
    private RelativeLayout edit_all_layout;
    private TextView mButtonStartAll;
    /**
     * True once the edit button has been pressed; back() keeps it true, and onMenuEditClick enters
     * edit mode only while it is set.
     */
    private boolean canEdit = false;
    private boolean isLand = false;
    private DownloadingListAdapter mDownloadingListAdapter;
    private ImageView image_no_local;
    private TextView cancle;
    /**
     * Decides which branch the select-all button runs. initBottomInEdit recomputes it from the
     * selected count after each single-row toggle.
     */
    private boolean isSelectAll = false;
    private String COLOR_DULL_RED = "#88fa533d";
    private String COLOR_RED = "#fffa533d";
    private BuyVipGuideView mBuyVipGuideView;
    /**
     * Starts at 0, so the first onResume writes the label only if the manager reports a number
     * other than 0.
     */
    private int mConcurrentDownloadNumber;
    private TextView mConcurrentDownloadNumberView;
    private PopupWindow mDndNumSettingGuide;
    /**
     * Cleared on a start-all or pause-all click so progress callbacks cannot flip the label back
     * before the manager settles; MSG_ALL_TASKS_STATUS_OPEN sets it again.
     */
    private boolean canChangeAllTasksStatus = true;
    /**
     * Label texts for the start-all button, loaded from resources in onStart.
     */
    private String mAllStarted = "";
    private String mAllPaused = "";
    /**
     * The task waiting on member permission. onResume retries it after returning from VIP purchase
     * while isVipcenterJumped is true.
     */
    private DownloadInfo mCurrentInfo;
    private boolean isVipcenterJumped = false;

    private List<DownloadItem> mSubsribeDownloadList;

    /**
     * Greys out and disables the start-all area when there are no DownloadInfo tasks. Subscription
     * items are not counted, so a list holding only them still disables it.
     */
    private void initEditAllStatus() {
        if (mDownloadingTaskList == null || mDownloadingTaskList.isEmpty()) {
            mButtonStartAll.setTextColor(getResources().getColor(R.color.color_state_text_gray));
            edit_all_layout.setEnabled(false);
        } else {
            mButtonStartAll.setTextColor(getResources().getColor(R.color.player_title));
            edit_all_layout.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        download = DownloadManager.getInstance();
        // Dismissed by MessageHandler after it handles any message while the activity is alive, so
        // the first MSG_UPDATE_VIDEO from onResume closes it.
        LoadingDialog.show(getActivity());
        // Built on the calling thread's looper, so every message and posted Runnable below runs on
        // the UI thread that created the view.
        handler = new MessageHandler(getActivity());
        View view = inflater.inflate(R.layout.download_fragment_downloading, container, false);
        downloading_listView = (ListView) view.findViewById(R.id.listview_local);
        downloading_gridView = (GridView) view.findViewById(R.id.gridview_local);
        downloading_container = (RelativeLayout) view.findViewById(R.id.downloading_container);
        downloading_layout = (RelativeLayout) view.findViewById(R.id.download_layout);
        tv_local_tips = (TextView) view.findViewById(R.id.tv_local_tips);
        edit_all_layout = (RelativeLayout) view.findViewById(R.id.edit_all_layout);

        mButtonStartAll = (TextView) view.findViewById(R.id.tv_edit_all);
        mConcurrentDownloadNumberView = (TextView) view.findViewById(R.id.concurrent_download_number);
        mConcurrentDownloadNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_local_tips.setVisibility(View.GONE);
        image_no_local = (ImageView) view.findViewById(R.id.image_no_local);
        image_no_local.setVisibility(View.GONE);

        downloading_listView.setOnItemClickListener(downloadOnItemClickListener);
        downloading_gridView.setOnItemClickListener(downloadOnItemClickListener);
        // Pauses or starts all tasks; automatic status text updates stay off for a short while afterwards
        mButtonStartAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores clicks that come within 300 ms of the previous one.
                if (!AppUtils.isClickIntervalElapsed(300)) {
                    return;
                }
                if (download == null) {
                    return;
                }
                // The manager's own hasLivingTask decides the action here, not the fragment's list
                // scan of the same name.
                if (download.hasLivingTask()) {

                    // The label is switched before the manager call, and canChangeAllTasksStatus
                    // then stops updateEditState from overwriting it during the interval.
                    changeToAllPlay();
                    canChangeAllTasksStatus = false;

                    download.pauseAllTask();
                    DownloadClickTracker.trackPauseAllClick(false);
                } else {
                    if (!AppUtils.hasInternet()) {
                        AppUtils.showTips(R.string.tips_no_network);
                        return;
                    }
                    // Starting all tasks requires a connection; without one, a tip is shown and
                    // neither the label nor the flag changes.
                    changeToAllPasue();
                    canChangeAllTasksStatus = false;

                    download.startAllTask();
                    DownloadClickTracker.trackPauseAllClick(true);
                }
                // Removing the pending message first restarts the window. Example: clicks at 0 ms
                // and 1500 ms reopen label updates at 3500 ms, not 2000 ms.
                if (handler != null) {
                    handler.removeMessages(MSG_ALL_TASKS_STATUS_OPEN);
                    handler.sendEmptyMessageDelayed(MSG_ALL_TASKS_STATUS_OPEN, ALL_TASKS_STATUS_OPEN_INTERVAL);
                }
            }

        });

        initEditView(view, inflater);

        // The screen stays on while this page is displayed only if the manager's screen-awake
        // setting is enabled.
        view.setKeepScreenOn(DownloadManager.getInstance().isScreenAwakeEnabled());
        addBroadCastReceiver();
        initBuyVipGuideView(view);

        // Paired with removeListener in onDestroy; events arrive through
        // onSubscribeDownloadListener as handler messages.
        SubscribeDownloadManager.getInstance().addListener(onSubscribeDownloadListener);
        View backView = view.findViewById(R.id.download_action_back);
        // Inside the player detail activity the back button is hidden. Otherwise it finishes the
        // hosting activity, and the inner re-check removes only this fragment if the host has
        // changed to the detail activity.
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
                        getActivity().finish();
                    } else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(DownloadingFragment.this);
                        transaction.commit();
                    }
                }
            });
        }
        // Consumes clicks so they do not reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same event is tracked under a different page name depending on the host activity.
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(),
                    PlayerManager.getInstance().getShowid(),
                    "HalfDownloadingFragment");
        } else {
            DownloadClickTracker.trackDownloadEvent(PlayerManager.getInstance().getVid(),
                    PlayerManager.getInstance().getShowid(),
                    "DownloadingFragment");
        }

    }

    private void initListener() {
        // Called by bindAdapter only when it first creates the adapter. onDestroy clears the
        // listener when the adapter exists.
        DownloadManager.getInstance().setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChanged(final DownloadInfo downloadInfo) {
                onDownloadChange(downloadInfo);
            }

            @Override
            public void onFinish(final DownloadInfo downloadInfo) {
                onDownloadFinish(downloadInfo);
            }

        });
    }

    private void onDownloadChange(final DownloadInfo info) {
        setUpdate(info);
    }

    private void onDownloadFinish(final DownloadInfo info) {
        // Counts as finished only when something was downloaded and it reached the full size.
        // Example: size 100, downloadedSize 100 drops the row's selection and refreshes; size 0,
        // downloadedSize 0 is ignored.
        if (info.downloadedSize > 0 && info.downloadedSize >= info.size) {

            // Selection keys for tasks are video ids, matching addSelectedDownload in
            // perItemClickForDownloadInfo.
            getSelectedDownload().remove(info.videoid);
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded here rather than in the field initialisers because getString needs an attached
        // fragment.
        mAllStarted = getString(R.string.downloading_state_all_started);
        mAllPaused = getString(R.string.downloading_state_all_paused);
    }

    private void initEditView(View view, LayoutInflater inflater) {
        cancle = (TextView) view.findViewById(R.id.download_edit_cancel);
        mButtonEdit = (TextView) view.findViewById(R.id.download_action_edit_tv);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();

            }
        });

        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting canEdit before onMenuEditClick makes the edit button enter edit mode on
                // every click.
                canEdit = true;
                onMenuEditClick();

            }
        });

        mButtonTopDelete = (TextView) view.findViewById(R.id.download_delete);
        mButtonTopSelectAll = (TextView) view.findViewById(R.id.download_select_all);
        mButtonTopSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.e(TAG, "isSelectAll:" + isSelectAll);
                // The deselect branch acts only when every adapter row is selected. Example: with
                // 5 rows and 3 selected, it changes nothing and leaves isSelectAll set.
                if (isSelectAll) {

                    DownloadStatistics.trackMyDownloadCancelAll();
                    // getDataCount is the adapter's row count, which includes subscription rows as
                    // well as tasks.
                    if (getCountSelectedDownload() > 0
                            && getCountSelectedDownload() == getDataCount()) {
                        cancelSelectAll();
                        isSelectAll = false;
                        mButtonTopSelectAll.setText("\u5168\u9009");
                        mButtonTopDelete.setText("\u5220\u9664");
                        mButtonTopDelete.setClickable(false);
                        mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));

                    }
                } else {
                    DownloadStatistics.trackMyDownloadAll();
                    // The button label and the delete count are set after setSelectAll, so
                    // getCountSelectedDownload already reflects all rows.
                    setSelectAll();
                    isSelectAll = true;
                    mButtonTopSelectAll.setText("\u53d6\u6d88\u5168\u9009");
                    mButtonTopDelete.setClickable(true);
                    mButtonTopDelete.setText("\u5220\u9664 (" + getCountSelectedDownload() + ")");
                    mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
                }

            }
        });
        mButtonTopDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadStatistics.trackMyDownloadDelete();
                // An empty selection only files an error report; nothing is deleted and no
                // broadcast is sent.
                if (mDownloadingListAdapter.getCountSelectedDownload() == 0) {
                    DeleteErrorReporter.reportError("",
                            "DownloadingFragment#onClick",
                            "DownloadPageActivity.instance == null",
                            Log.getStackTraceString(new Throwable()));
                } else {
                    // The selection is split by type: tasks go to the DownloadManager deletion
                    // thread, and subscription items go to SubscribeDownloadManager.
                    ConcurrentHashMap<String, DownloadInfo> downloadingSelectMap = getSelectedDownloadInfos();
                    if (downloadingSelectMap != null && !downloadingSelectMap.isEmpty()) {
                        deleteList(downloadingSelectMap);
                    }
                    List<DownloadItem> subsribeDownloadList = getSelectSubscribeInfos();
                    if (subsribeDownloadList != null && !subsribeDownloadList.isEmpty()) {
                        deleteList(subsribeDownloadList);
                    }
                    Logger2.e(TAG, "isSelectAll:" + isSelectAll);

                    // Sent locally once the deletes have been started, not once they have
                    // finished; other components can listen for this action.
                    Intent intent = new Intent("com.youku.pad.action.cache.delete");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
        // Delete stays unclickable until initBottomInEdit or select-all finds at least one
        // selected row.
        mButtonTopDelete.setClickable(false);
    }

    /**
     * Enters edit mode only when canEdit is true, clearing any earlier selection through goToEdit.
     */
    public void onMenuEditClick() {
        Logger2.e(TAG, "onMenuEditClick for PHONE=====" + " can editable:" + canEdit);
        if (canEdit) {

            editable = true;
            goToEdit();
        }

    }

    /**
     * Leaves edit mode, clears the selection, hides the delete and select-all buttons and resets
     * isSelectAll. Outside edit mode it only clears the editable flag.
     */
    private void back() {
        if (getEditable()) {
            setEditable(false);
            clickFinish();
            canEdit = true;
            editable = false;
            mButtonEdit.setClickable(true);
            setCancleButtonState(canEdit, editable);

            hideEditButton();
            setIsSelectAll(false);

        } else {
            editable = false;

        }

    }

    /**
     * Handles three combinations of the two flags; (false, true) changes nothing. With canEdit
     * false the edit button is shown greyed and unclickable.
     */
    public void setCancleButtonState(boolean canEditState, boolean editableState) {
        if (mButtonEdit == null || cancle == null)
            return;
        if (canEditState && editableState) {
            mButtonEdit.setVisibility(View.GONE);
            mButtonStartAll.setVisibility(View.GONE);
            cancle.setVisibility(View.VISIBLE);
            cancle.setClickable(true);
            cancle.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
        } else if (canEditState && !editableState) {
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonStartAll.setVisibility(View.VISIBLE);
            mButtonEdit.setClickable(true);
            mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_TRUE));
            cancle.setVisibility(View.GONE);
        } else if (!canEditState && !editableState) {
            cancle.setVisibility(View.GONE);
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonStartAll.setVisibility(View.VISIBLE);
            mButtonEdit.setClickable(false);
            mButtonEdit.setTextColor(Color.parseColor(COLOR_EDIT_FALSE));
        }

    }

    /**
     * The try button enables accelerated downloading in the adapter; initBuyVipGuide then decides
     * visibility.
     */
    private void initBuyVipGuideView(View view) {
        mBuyVipGuideView = (BuyVipGuideView) view.findViewById(R.id.download_buy_vip_guide_layout);
        mBuyVipGuideView.setTryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadingListAdapter != null) {
                    mDownloadingListAdapter.setDownloadAccOpened(true);
                }
            }
        });
        mBuyVipGuideView.setActivity(getActivity());
        mBuyVipGuideView.setPageSpm("a2h09.8297132");
        initBuyVipGuide();
    }

    private void initBuyVipGuide() {
        // Rechecked on every onResume, so the guide appears or hides as acceleration availability
        // changes.
        if (DownloadAccManager.getInstance().isAccAvailable()) {
            mBuyVipGuideView.setVisibility(View.VISIBLE);
            mBuyVipGuideView.initDownloadTryOutCounterView();
        } else {
            mBuyVipGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the earlier selection before showing checkboxes, so edit mode starts with nothing
     * selected.
     */
    public void goToEdit() {
        if (mDownloadingListAdapter != null) {
            mDownloadingListAdapter.clearSelectedDownload();
        }
        setEditable(true);
    }

    /**
     * The adapter's live map: video id keys for tasks and CacheUtil.buildKey(showId, stage) keys
     * for subscription items.
     */
    public ConcurrentHashMap<String, Object> getSelectedDownload() {
        return mDownloadingListAdapter.getSelectedDownload();
    }

    /**
     * Copies only the DownloadInfo values into a new map keyed by video id. deleteList later
     * removes the playing video from this copy, not from the adapter's map.
     */
    public ConcurrentHashMap<String, DownloadInfo> getSelectedDownloadInfos() {

        ConcurrentHashMap<String, DownloadInfo> downloadingSelectMap = new ConcurrentHashMap<String, DownloadInfo>();

        Collection<Object> downloadObjects = mDownloadingListAdapter.getSelectedDownload().values();
        if (downloadObjects != null && !downloadObjects.isEmpty()) {
            for (Object object : downloadObjects) {
                if (object instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) object;
                    if (info != null) {
                        downloadingSelectMap.put(info.videoid, info);
                    }
                }
            }
        }
        return downloadingSelectMap;
    }

    /**
     * Collects only the DownloadItem values of the current selection, in the map's iteration
     * order.
     */
    public List<DownloadItem> getSelectSubscribeInfos() {
        List<DownloadItem> downloadList = new ArrayList<DownloadItem>();

        Collection<Object> downloadObjects = mDownloadingListAdapter.getSelectedDownload().values();
        if (downloadObjects != null && !downloadObjects.isEmpty()) {
            for (Object object : downloadObjects) {
                if (object instanceof DownloadItem) {
                    DownloadItem info = (DownloadItem) object;
                    if (info != null) {
                        downloadList.add(info);

                    }
                }
            }
        }
        return downloadList;
    }

    /**
     * Turns the adapter's edit mode off and drops its selection. The fragment's editable flag and
     * buttons are left to the caller.
     */
    public void clickFinish() {
        if (mDownloadingListAdapter != null) {
            mDownloadingListAdapter.setEdit(false);
            mDownloadingListAdapter.clearSelectedDownload();
            mDownloadingListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Marks every row selected and fills the selection map, then redraws so the checkboxes match.
     */
    public void setSelectAll() {
        mDownloadingListAdapter.setAllSelect();
        mDownloadingListAdapter.addAllSelectList();
        mDownloadingListAdapter.notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        if (mDownloadingListAdapter != null) {
            mDownloadingListAdapter.cancelAllSelect();
            mDownloadingListAdapter.notifyDataSetChanged();
            mDownloadingListAdapter.clearSelectedDownload();
        }
    }

    /**
     * Returns 0 before the adapter exists, so the edit-mode checks work before the first bind.
     */
    public int getCountSelectedDownload() {
        return mDownloadingListAdapter != null ? mDownloadingListAdapter.getCountSelectedDownload()
                : 0;
    }

    @Override
    @Nullable
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores edit and first-resume flags saved by onSaveInstanceState; either key may be
        // absent.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("downloading_editable")) {
                editable = savedInstanceState.getBoolean("downloading_editable");
            }
            if (savedInstanceState.containsKey("downloading_needwait")) {
                needwait = savedInstanceState.getBoolean("downloading_needwait");
            }
        }
        // isLand is reset to false, so bindAdapter attaches the adapter to the list view and the
        // grid view stays hidden.
        isLand = false;
        downloading_listView.setVisibility(ListView.VISIBLE);
        downloading_gridView.setVisibility(GridView.GONE);
        Logger2.e(TAG, "onActivityCreated==updateEditState");
        updateEditState();

    }

    @Override
    public void onResume() {
        // Both branches post MSG_UPDATE_VIDEO after 100 ms, so every resume rebuilds the list.
        // needwait only records that the first resume has passed.
        if (needwait) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
            }
            needwait = false;
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
            }
        }
        initBuyVipGuide();
        updateConcurrentDownloadNumberView();
        // Coming back from the VIP center: resume the task that needed the permission
        if (isVipcenterJumped) {
            // Retries the stored task only outside edit mode, with member download permission now
            // granted and network, storage and connection-type checks passing. The jump flag is
            // cleared either way.
            if (!editable && VipAuthorityManager.getInstance().hasMemberDownloadAuthority() && isStartDownloadEnabled()
                    && mCurrentInfo != null) {
                startDownloadTask(mCurrentInfo);
            }
            isVipcenterJumped = false;
        }
        super.onResume();
        // The custom page event is sent only when shown inside the player detail activity.
        if (PlayerActivityChecker.isPlayerDetailActivity(getContext())) {
            HashMap<String, String> track = new HashMap<>();
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "DownloadingPage", "", "", track);
        }
    }

    @Override
    public void onPause() {
        // A guide still waiting in the queue is cancelled. Otherwise any guide already shown is
        // dismissed.
        if (handler != null && handler.hasMessages(MSG_SHOW_DND_NUM_SETTING_GUIDE)) {
            handler.removeMessages(MSG_SHOW_DND_NUM_SETTING_GUIDE);
        } else {
            hideDndNumSettingGuide();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the edit and first-resume flags so onActivityCreated can restore them after
        // recreation.
        outState.putBoolean("downloading_editable", editable);
        outState.putBoolean("downloading_needwait", needwait);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds both lists from the manager's current data. If that data is null,
     * mDownloadingTaskList ends up empty while mShowDownloadingList keeps its previous rows.
     */
    private void getData() {
        mDownloadingTaskList = new ArrayList<DownloadInfo>();

        Map<String, DownloadInfo> downloadingData = download.getDownloadingData();
        if (downloadingData != null) {
            Collection<DownloadInfo> downloadInfoList = downloadingData.values();
            if (downloadInfoList != null) {
                for (DownloadInfo downloadInfo : downloadInfoList) {
                    mDownloadingTaskList.add(downloadInfo);
                }
            }

            // compareBy is a static field read by DownloadInfo's ordering, so it must be set
            // before the sort.
            DownloadInfo.compareBy = 1;
            Collections.sort(mDownloadingTaskList);

            mShowDownloadingList.clear();
            mShowDownloadingList.addAll(mDownloadingTaskList);
            // Subscription items are appended after the sorted tasks, so tasks always come before
            // them in the list.
            mSubsribeDownloadList = getSubsribeDownloadList();
            if (mSubsribeDownloadList != null && !mSubsribeDownloadList.isEmpty()) {
                mShowDownloadingList.addAll(mSubsribeDownloadList);
            }

        }
    }

    /**
     * Writes the label only when the number changes, avoiding a redundant format and setText on
     * every progress callback.
     */
    private void updateConcurrentDownloadNumberView() {
        final int newConcurrentDownloadNumber = DownloadManager.getInstance().getConcurrentDownloadNumber();

        if (mConcurrentDownloadNumber != newConcurrentDownloadNumber) {
            mConcurrentDownloadNumber = newConcurrentDownloadNumber;
            mConcurrentDownloadNumberView.setText(String.format(
                    getString(R.string.concurrent_download_number),
                    newConcurrentDownloadNumber));
        }
    }

    // Handles messages only while the hosting activity is alive
    class MessageHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity alive; handleMessage
         * skips all work once it is gone or finishing.
         */
        WeakReference<FragmentActivity> activityRef;

        public MessageHandler(FragmentActivity activity) {
            super();
            activityRef = new WeakReference<FragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef != null) {
                FragmentActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                        case MSG_UPDATE_VIDEO:
                        case MSG_UPDATE_SUBSCRIBE_DOWNLOAD:
                            bindAdapter(activity);
                            break;
                        case MSG_DELETE_VIDEO:
                        case MSG_DELETE_SUBSCRIBE_DOWNLOAD:
                            // Clears the selection before rebinding so deleted rows cannot stay in
                            // the adapter's selection map.
                            clickFinish();
                            bindAdapter(activity);
                            updateStateAfterDelete();
                            break;
                        case MSG_UPDATE_EDIT:
                            updateEditState();
                            break;
                        case MSG_ALL_TASKS_STATUS_OPEN:
                            canChangeAllTasksStatus = true;
                            updateEditState();
                            break;
                        default:
                            break;
                    }
                    // Runs after every handled message, including unknown codes, while the
                    // activity is alive.
                    LoadingDialog.dismiss();
                }
            }
        }

        /**
         * The first call creates the adapter with the fragment's list and registers the download
         * listener. Later calls hand the same list back and redraw.
         */
        public void bindAdapter(FragmentActivity activity) {
            getData();
            if (mDownloadingListAdapter == null) {
                mDownloadingListAdapter = new DownloadingListAdapter(activity, mShowDownloadingList);
                mDownloadingListAdapter.setEdit(editable);
                if (isLand) {
                    downloading_listView.setVisibility(ListView.GONE);
                    downloading_gridView.setVisibility(GridView.VISIBLE);
                    downloading_gridView.setAdapter(mDownloadingListAdapter);
                } else {
                    downloading_listView.setVisibility(ListView.VISIBLE);
                    downloading_gridView.setVisibility(GridView.GONE);
                    downloading_listView.setAdapter(mDownloadingListAdapter);
                }
                initListener();
            } else {
                mDownloadingListAdapter.setData(mShowDownloadingList);
                mDownloadingListAdapter.notifyDataSetChanged();
            }
            Logger2.e(TAG, "handler=update\u2014\u2014updateEditState");
            updateEditState();

            // Called after each rebind so the delete count and select-all label match any
            // selection rows left after the data change.
            initBottomInEdit();
            // initEditAllStatus reads resources, which requires the fragment to be attached.
            if (isAdded()) {
                initEditAllStatus();
            }
        }

    }

    private List<DownloadItem> getSubsribeDownloadList() {
        return SubscribeDownloadManager.getInstance().getAllSubscribeDownloads();
    }

    /**
     * Called for each progress change. It queues a label refresh and a concurrent-number refresh
     * on the handler rather than rebinding the whole list.
     */
    public void setUpdate(DownloadInfo info) {
        Logger2.e(TAG, "setUpdate==updateEditState");
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_EDIT);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateConcurrentDownloadNumberView();
                }
            });
        }
        // Replace the shown entry of the same task with the updated info
        if (mShowDownloadingList != null && !mShowDownloadingList.contains(info)) {
            for (int index = 0; index < mShowDownloadingList.size(); index++) {
                Object object = mShowDownloadingList.get(index);
                if (object instanceof DownloadInfo) {
                    DownloadInfo existInfo = (DownloadInfo) object;
                    if (info.taskId.equals(existInfo.taskId)) {
                        mShowDownloadingList.set(index, info);
                        break;
                    }
                }
            }
        }
        if (mDownloadingListAdapter != null) {
            mDownloadingListAdapter.setUpdate();
        }
    }

    private TextView mButtonEdit;
    private TextView mButtonTopDelete;
    private TextView mButtonTopSelectAll;

    /**
     * Switches the top bar between normal buttons and edit buttons, and pushes the flag to the
     * adapter so it shows or hides checkboxes. Entering edit mode starts delete in its dull
     * colour.
     */
    public void setEditable(boolean edit) {
        this.editable = edit;
        if (editable) {
            mButtonEdit.setVisibility(View.GONE);
            mButtonStartAll.setVisibility(View.GONE);
            cancle.setVisibility(View.VISIBLE);
            mButtonTopDelete.setVisibility(View.VISIBLE);
            mButtonTopSelectAll.setVisibility(View.VISIBLE);
            mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
        } else {
            mButtonEdit.setVisibility(View.VISIBLE);
            mButtonStartAll.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.GONE);
            mButtonTopDelete.setVisibility(View.GONE);
            mButtonTopSelectAll.setVisibility(View.GONE);
        }
        if (mDownloadingListAdapter != null) {
            mDownloadingListAdapter.setEdit(edit);
            mDownloadingListAdapter.notifyDataSetChanged();
        }
    }

    public boolean getEditable() {
        return editable;
    }

    /**
     * Uses the same 100 ms delayed rebind as onResume; repeated calls queue separate messages.
     */
    public void refresh() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO, 100);
        }
    }

    private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {

            // Ignores a click whose position is past the end of the fragment's list, such as when
            // the adapter still shows rows removed by getData.
            if (mShowDownloadingList.size() - 1 < pos) {
                return;
            }
            Object object = mShowDownloadingList.get(pos);

            if (object instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo) object;
                perItemClickForDownloadInfo(view, info);
            } else if (object instanceof DownloadItem) {
                DownloadItem subscribeInfo = (DownloadItem) object;
                perItemClickForSubscribeInfo(view, subscribeInfo);
            }
        }

    };

    /**
     * In edit mode, toggles the row's checkbox and its selection key, built from showId and stage.
     * Outside edit mode a subscription row click only refreshes the label.
     */
    private void perItemClickForSubscribeInfo(View view, DownloadItem subscribeInfo) {
        if (editable) {
            mDownloadingListAdapter.cancelAllSelect();
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_delete);
            if (cb.isChecked()) {
                cb.setChecked(false);
                mDownloadingListAdapter.removeSelectedDownloadItem(CacheUtil.buildKey(subscribeInfo.showId,
                        subscribeInfo.stage));
            } else {
                cb.setChecked(true);
                mDownloadingListAdapter.addSelectedDownload(CacheUtil.buildKey(subscribeInfo.showId,
                        subscribeInfo.stage), subscribeInfo);
            }
            initBottomInEdit();
        }
        Logger2.e(TAG, "OnItemClickListener\u2014\u2014updateEditState");
        updateEditState();
    }

    /**
     * Outside edit mode the task state picks the action. In edit mode the row's checkbox and its
     * video id key in the selection are toggled instead.
     */
    private void perItemClickForDownloadInfo(final View view, DownloadInfo downloadInfo) {

        if (!editable) {
            int status = downloadInfo.getState();
            // States 0, 5 and -1 pause the task. State 2 is handled by exception id, and state 3
            // restarts only if isStartDownloadEnabled passes. Any other state does nothing.
            if (status == 0
                    || status == 5
                    || status == -1) {
                download.pauseDownload(downloadInfo.taskId);
                DownloadTracker.trackSuspendClickFirst();
            } else if (status == 2) {
                // Each listed exception id leads to its own tip, dialog, login path or password
                // prompt. Any other id restarts the task directly.
                if (downloadInfo.getExceptionId() == 340002) {
                    AppUtils.showTips(R.string.download_toast_10000);
                } else if (downloadInfo.getExceptionId() == 40001) {
                    AppUtils.showTips(R.string.download_toast_40001);
                } else if (downloadInfo.getExceptionId() == 133001) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mCurrentInfo = downloadInfo;
                        showAutoCloseBuyVipDialog();
                    }
                } else if (downloadInfo.getExceptionId() == 133007
                        || downloadInfo.getExceptionId() == 134007) {
                    // Opens VIP purchase only for users who are not logged in, and records the
                    // task so onResume can retry it. A failure to navigate is printed and the
                    // flags stay unset.
                    IYoukuDataSource youkuDataSource = ServiceLocator.getService(IYoukuDataSource.class);
                    if (!youkuDataSource.isLogined()) {
                        try {
                            PlayerNavigator.openVipPurchase(getContext());
                            mCurrentInfo = downloadInfo;
                            isVipcenterJumped = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (downloadInfo.getExceptionId() == 132002
                        || downloadInfo.getExceptionId() == 22003) {
                    // Asks for a password; the task restarts from the dialog's positive click.
                    showInputPasswordDialog(downloadInfo);
                } else {
                    startDownloadTask(downloadInfo);
                }
            } else if (status == 3 && isStartDownloadEnabled()) {
                startDownloadTask(downloadInfo);
            }
        } else {
            mDownloadingListAdapter.cancelAllSelect();
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_delete);
            if (cb.isChecked()) {
                cb.setChecked(false);
                mDownloadingListAdapter.removeSelectedDownloadItem(downloadInfo.videoid);
            } else {
                cb.setChecked(true);
                mDownloadingListAdapter.addSelectedDownload(downloadInfo.videoid, downloadInfo);
            }
            initBottomInEdit();
        }
        Logger2.e(TAG, "OnItemClickListener\u2014\u2014updateEditState");
        updateEditState();
    }

    /**
     * The caller stores mCurrentInfo before showing this. The positive button opens VIP purchase
     * and sets the jump flag so onResume retries that task.
     */
    public void showAutoCloseBuyVipDialog() {
        new DLMemberCacheTipDialog(getActivity(),
                getString(R.string.detail_card_vip_dialog_tips)) {

            @Override
            protected void onPositiveButtonClicked() {
                try {
                    if (getActivity() != null) {
                        PlayerNavigator.openVipPurchase(getContext());
                        isVipcenterJumped = true;
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.show();
    }

    /**
     * Checks run in order, and the first failure shows its tip and returns false. Example: network
     * present, storage present, not on Wi-Fi and mobile-data downloads off leads to the last tip
     * and false.
     */
    private boolean isStartDownloadEnabled() {
        if (!AppUtils.hasInternet()) {
            AppUtils.showTips(R.string.tips_no_network);
            return false;
        } else if (!DownloadManager.getInstance().isSdCardAvailable()) {
            AppUtils.showTips(R.string.download_no_sdcard);
            return false;
        } else if (AppUtils.isWifi() || download.canUse3GDownload()) {
            return true;
        } else {
            AppUtils.showTips(R.string.download_cannot_ues_3g);
        }
        return false;
    }

    /**
     * A null task is ignored; otherwise the manager starts the task by taskId and the second click
     * step is tracked.
     */
    private void startDownloadTask(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            download.startDownload(downloadInfo.taskId);
            DownloadTracker.trackSuspendClickSecond();
        }
    }

    /**
     * Runs only in edit mode with an adapter. It derives the delete label, its clickability and
     * the select-all state from the selected count.
     */
    private void initBottomInEdit() {
        if (mDownloadingListAdapter == null || mButtonTopDelete == null || !editable) {
            return;
        }
        Logger2.e(TAG, "isSelectAll:" + isSelectAll);
        if (mDownloadingListAdapter.getCountSelectedDownload() == 0) {
            mButtonTopDelete.setText("\u5220\u9664");
            mButtonTopDelete.setClickable(false);
            mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));
            isSelectAll = false;
            mButtonTopSelectAll.setText("\u5168\u9009");
        } else {
            // A selection equal to the row count switches to the deselect state. Example: 4 of 4
            // selected shows the count and deselect label, while 3 of 4 shows the count and
            // select-all label.
            if (mDownloadingListAdapter.getCountSelectedDownload() > 0
                    && mDownloadingListAdapter.getCountSelectedDownload() == getDataCount()) {
                mButtonTopDelete.setText("\u5220\u9664 (" + mDownloadingListAdapter.getCountSelectedDownload() + ")");
                mButtonTopDelete.setClickable(true);
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
                isSelectAll = true;
                mButtonTopSelectAll.setText("\u53d6\u6d88\u5168\u9009");
            } else {

                mButtonTopDelete.setText("\u5220\u9664 (" + mDownloadingListAdapter.getCountSelectedDownload() + ")");
                mButtonTopDelete.setTextColor(Color.parseColor(COLOR_RED));
                mButtonTopDelete.setClickable(true);
                isSelectAll = false;
                mButtonTopSelectAll.setText("\u5168\u9009");
            }
        }
    }

    /**
     * Returns 0 before the adapter exists; otherwise the adapter's row count, subscription rows
     * included.
     */
    public int getDataCount() {
        return mDownloadingListAdapter == null ? 0 : mDownloadingListAdapter.getCount();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Dismisses the adapter's guide if showing and drops click listeners, pending handler work
        // and both manager listeners, so no callback reaches the fragment after destruction.
        if (mDownloadingListAdapter != null
                && mDownloadingListAdapter.subGuide != null
                && mDownloadingListAdapter.subGuide.isShowing()) {
            mDownloadingListAdapter.subGuide.dismiss();
            mDownloadingListAdapter.subGuide = null;
        }
        downloadOnItemClickListener = null;
        if (downloading_listView != null) {
            downloading_listView.setOnItemClickListener(null);
        }
        if (downloading_gridView != null) {
            downloading_gridView.setOnItemClickListener(null);
        }
        if (handler != null) {
            // A null token removes every pending message and Runnable, including
            // MSG_ALL_TASKS_STATUS_OPEN and a delayed rebind.
            handler.removeCallbacksAndMessages(null);
        }
        SubscribeDownloadManager.getInstance().removeListener(onSubscribeDownloadListener);
        if (mDownloadingListAdapter != null) {
            DownloadManager.getInstance().setOnChangeListener(null);
        }
        super.onDestroy();
        removeBroadCastReceiver();
    }

    public void setIsSelectAll(boolean is) {
        isSelectAll = is;
    }

    /**
     * Hides the edit buttons, clears the list margins, drops the selection and resets the delete
     * and select-all labels to their empty-selection state.
     */
    public void hideEditButton() {
        mButtonTopDelete.setVisibility(View.GONE);
        mButtonTopSelectAll.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloading_layout
                .getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        downloading_layout.setLayoutParams(layoutParams);
        cancelSelectAll();
        isSelectAll = false;
        mButtonTopSelectAll.setText("\u5168\u9009");
        mButtonTopDelete.setText("\u5220\u9664");
        mButtonTopDelete.setTextColor(Color.parseColor(COLOR_DULL_RED));

    }

    /**
     * Deletes the selected tasks except the one currently playing. The map passed in is changed by
     * removing that entry.
     */
    private void deleteList(final ConcurrentHashMap<String, DownloadInfo> downloadSelectMap) {
        if (downloadSelectMap == null || downloadSelectMap.isEmpty()) {
            return;
        }
        // The video that is currently playing must not be deleted
        Iterator<DownloadInfo> iterator = downloadSelectMap.values().iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            if (!TextUtils.isEmpty(PlayerManager.getInstance().getVid())
                    && PlayerManager.getInstance().getVid().equals(info.videoid)) {
                ToastUtils.showToast("\u6b63\u5728\u64ad\u653e\u7684\u89c6\u9891\u4e0d\u53ef\u4ee5\u88ab\u5220\u9664\u54e6");
                iterator.remove();
                // The loop stops after the first match, since at most one video id can be playing.
                break;
            }
        }

        // If the only selected task was the playing one, the map is now empty and nothing is
        // deleted or shown.
        if (downloadSelectMap.size() != 0) {
            LoadingDialog.show(getContext());
            // The deletion runs off the UI thread; MSG_DELETE_VIDEO returns to the handler to
            // rebind and leave edit mode.
            new Thread() {
                public void run() {
                    super.run();
                    if (download != null) {
                        download.deleteDownloadingVideos(downloadSelectMap);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_DELETE_VIDEO);
                        }

                    }
                };
            }.start();

        }
    }

    /**
     * Hands subscription items to their manager. onSubscribeDownloadListener posts
     * MSG_DELETE_SUBSCRIBE_DOWNLOAD for event types 2 and 3.
     */
    private void deleteList(List<DownloadItem> downloadList) {
        if (downloadList == null || downloadList.isEmpty()) {
            return;
        }
        LoadingDialog.show(getContext());
        SubscribeDownloadManager.getInstance().removeSubscribeDownloads(downloadList);
    }

    private void updateStateAfterDelete() {

        // Keeps the edit button usable while rows remain, or while the fragment is not visible. An
        // empty visible list greys the edit button out and calls back().
        if ((mShowDownloadingList != null && !mShowDownloadingList.isEmpty()) || !isVisible()) {
            setCancleButtonState(true, false);
            setEditable(false);
        } else {
            setCancleButtonState(false, false);
            setEditable(false);
            back();
        }
        // Runs on both paths so the delete count and select-all label reset after every deletion.
        hideEditButton();
        setIsSelectAll(false);
    }

    /**
     * Sets the label only when it differs from the current text, so repeated progress updates do
     * not reassign it.
     */
    public void changeToAllPasue() {
        if (!mAllPaused.equals(mButtonStartAll.getText())) {
            mButtonStartAll.setText(mAllPaused);
        }
    }

    public void changeToAllPlay() {
        if (!mAllStarted.equals(mButtonStartAll.getText())) {
            mButtonStartAll.setText(mAllStarted);
        }
    }

    /**
     * Does nothing during the window after a start-all or pause-all click. Otherwise the label
     * follows whether the fragment's list holds a running task.
     */
    public void updateEditState() {
        if (canChangeAllTasksStatus) {
            if (hasLivingTask()) {
                Logger2.e(TAG, "updateEditState\uff1d\uff1dchangeToAllPasue");
                changeToAllPasue();
            } else {
                Logger2.e(TAG, "updateEditState\uff1d\uff1dchangeToAllPlay");
                changeToAllPlay();
            }
        }
    }

    /**
     * Scans only DownloadInfo rows and treats state 0 as running; subscription items are never
     * counted.
     */
    public boolean hasLivingTask() {
        if (mShowDownloadingList != null && !mShowDownloadingList.isEmpty()) {
            Iterator<Object> iterator = mShowDownloadingList.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object != null && object instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) object;
                    if (info.getState() == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive after the fragment has been detached from its
            // activity.
            if (intent == null || getActivity() == null) {
                return;
            }
            String action = intent.getAction();
            // Only the login action is acted on, and only with a network connection and at least
            // one live task.
            if (action != null && "com.youku.action.LOGIN".equals(action)) {
                if (download != null && AppUtils.hasInternet()) {
                    // After login, restart the tasks that are still alive
                    if (download.hasLivingTask()) {
                        download.startAllTask();
                        changeToAllPasue();
                    }
                }
            }

        }
    };
    private SubscribeDownloadManager.OnSubscribeDownloadListener onSubscribeDownloadListener = new SubscribeDownloadManager.OnSubscribeDownloadListener() {

        @Override
        public void OnSubscribeDownloadChanged(SubscribeEvent event) {
            // Event types 2 and 3 go to the delete path, which also leaves edit mode. Every other
            // non-null event only rebinds the list.
            if (event != null) {
                int eventType = event.getEventType();
                if (eventType == 2
                        || eventType == 3) {
                    if (handler != null) {
                        handler.obtainMessage(MSG_DELETE_SUBSCRIBE_DOWNLOAD).sendToTarget();
                    }
                } else {
                    if (handler != null) {
                        handler.obtainMessage(MSG_UPDATE_SUBSCRIBE_DOWNLOAD).sendToTarget();
                    }
                }
            }
        }
    };
    /**
     * Only the DownloadInfo tasks, rebuilt and sorted by getData; initEditAllStatus reads it to
     * decide whether start-all is enabled.
     */
    private ArrayList<DownloadInfo> mDownloadingTaskList;

    /**
     * Registered on the hosting activity for login and logout actions; skipped if that activity is
     * gone or finishing.
     */
    private void addBroadCastReceiver() {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.youku.action.LOGIN");
            intentFilter.addAction("com.youku.action.LOGOUT");
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the hosting activity, printing the exception if the receiver was never
     * registered.
     */
    private void removeBroadCastReceiver() {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and drops the guide so a later call does nothing.
     */
    private void hideDndNumSettingGuide() {
        if (mDndNumSettingGuide != null) {
            mDndNumSettingGuide.dismiss();
            mDndNumSettingGuide = null;
        }
    }

    /**
     * A non-empty password is stored under the task's video id and the task restarts. Either
     * button dismisses the loading dialog while the activity is alive.
     */
    private void showInputPasswordDialog(final DownloadInfo info) {
        PasswordInputDialog dialog = PasswordInputDialog.newInstance(R.string.video_download_dialog_password_title, new PasswordInputDialog.PasswordInputDialogInterface() {

            @Override
            public void onPositiveClick(String text) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!TextUtils.isEmpty(text) && info != null && download != null) {
                        download.setPassword(info.videoid, text);
                        startDownloadTask(info);
                    }
                    LoadingDialog.dismiss();
                }

            }

            @Override
            public void onNegativeClick() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    LoadingDialog.dismiss();
                }
            }
        });
        // The dialog is built first but shown only while the activity is alive, since showing it
        // needs the fragment manager of a live host.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.show(getFragmentManager(), "");
    }

}
