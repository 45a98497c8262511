/*
 * Runs a "watch someone" mode in the player, which jumps playback between the time sections where
 * chosen people appear. After a new request or video info, it reads the share-info JSON from the
 * user-operation service. If that JSON has a person-snippet entry, it loads the sections for the
 * current vid and show id remotely. The parsed list sits in watchSomeoneInfoList, headed by a
 * browsing entry with no persons. The selected entry and the watchSomeonePlaying flag then decide
 * whether position updates jump between sections. Responses that arrive before the real video
 * start are parked until it fires. The choice is saved in default shared preferences under the
 * show id and restored on the next load.
 */
package com.youku.player2.plugin.watchsomeone;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.detail.data.WatchSomeonePersonBean;
import com.youku.detail.data.WatchSomeoneTimeBean;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.WatchSomeoneUtil;
import com.youku.detail.util.YoukuUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.player.http.AppConfigRequest;
import com.youku.player2.data.ThumbPointPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSomeonePlugin extends AbsPlugin implements BasePresenter {

    private final String TAG = "WatchSomeonePlugin";
    private WatchSomeoneListView watchSomeonePopupView;
    private WatchSomeoneTipView watchSomeoneTipView;
    /**
     * True only while an entry with persons and sections is selected; handlePositionChange and
     * onPlayerSeekComplete do nothing while it is false.
     */
    private boolean watchSomeonePlaying = false;
    /**
     * Set to null by resetWatchSomeoneMode and replaced only by a successful parse, so every
     * reader checks for null; when filled by the parse, index 0 is the browsing entry.
     */
    private List<WatchSomeoneInfo> watchSomeoneInfoList = new ArrayList<>();
    private List<WatchSomeoneTimeBean> mWatchSomeoneTimeBeanList = new ArrayList<>();
    /**
     * Bound to the main looper, so the retry checks and the delayed tip run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read together with checkTime in checkWatchSomeoneState: with the value 3, empty share-info
     * checks schedule at most two delayed retries, one second apart.
     */
    public static int WATCH_SOMEONE_RETRY_TIME = 3;
    /**
     * Counts empty share-info checks; nothing shown here resets it, so the retry budget covers the
     * plugin's whole life.
     */
    private int checkTime = 0;
    private WatchSomeoneInfo currentWatchSomeoneInfo;
    /**
     * Sentinel returned by getWatchSomeonePosition when the current position is already inside a
     * section, or when the entry has no time list. It is negative so it cannot be mistaken for a
     * seek target.
     */
    public static int CURRENT_POSITION_IN_SOMEONE_TIME = -1;
    /**
     * Sentinel returned when the current position is past the last section, or when the list or
     * index is unusable; playWatchSomeone treats it as the end of the video.
     */
    public static int CURRENT_POSITION_AFTER_SOMEONE_TIME = -2;
    /**
     * Holds a successful snippet response that came before on_real_video_start; onRealVideoStart
     * parses it and clears it, and a later response overwrites it.
     */
    private JSONObject watch_someone_state_data = null;
    /**
     * Written from event-posting threads and read inside UI-thread runnables, hence volatile.
     */
    private volatile boolean realStarted = false;
    /**
     * Set just before the seek in playWatchSomeone, so the tip is shown only once the player
     * reports that seek complete.
     */
    private boolean waitingForSeekComplete = false;

    public WatchSomeonePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        watchSomeonePopupView = new WatchSomeoneListView(playerContext.getActivity(),playerContext.getLayerManager(),config.getLayerId());
        watchSomeoneTipView = new WatchSomeoneTipView(playerContext.getActivity(),playerContext.getLayerManager(),config.getLayerId());
        watchSomeonePopupView.setWatchSomeonePresenter(this);
        watchSomeoneTipView.setWatchSomeonePresenter(this);
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);

    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onNewRequest(Event event) {
       // Drops the previous video's list and selection before the new check, so stale sections can
       // never drive jumps in the new video.
       resetWatchSomeoneMode();

       runCheckOnUiThread();
   }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_success"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onGetVideoInfosuccess(Event event) {
        // A second chance to check, since checkWatchSomeoneState sends no request until vid and
        // show id are known.
        runCheckOnUiThread();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onRealVideoStart(Event event) {
       // Set before the runnable is queued, so a response that lands after this point is parsed at
       // once instead of being parked.
       realStarted = true;
        if (mPlayerContext != null && mPlayerContext.getActivity() != null) {
            mPlayerContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parses the parked data once and clears it, so a repeated start notification
                    // does not reparse the same response.
                    if (watch_someone_state_data != null) {
                        parseWatchSomeoneInfo(watch_someone_state_data);
                        watch_someone_state_data = null;
                    }
                }
            });
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
       // Clearing the flag makes the next video's response wait for that video's own real start.
       realStarted = false;
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onControlShowChange(Event event) {
            // The data is read as a Boolean: true means the controls became visible, which hides
            // the person list; false closes the person tip instead.
            if (event != null && ((Boolean) event.data)) {
                watchSomeonePopupView.hide();
            }else {
                if (watchSomeoneTipView.isWatchSomeoneTipShowing()) {
                    watchSomeoneTipView.closeWatchSomeoneTip();
                }
            }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onCurrentPositionChange(Event event) {
        // Expects a map with the key "currentPosition" holding the playback position in
        // milliseconds, the same unit as the section times.
        Map<String, Integer> map = (Map<String, Integer>) event.data;

        if (map != null) {
            handlePositionChange(map.get("currentPosition"));
        }

    }

    /**
     * 用户拖动进度条隐藏TIP
     * @param event
     */
    @Subscribe(eventType = {"kubus://player/notification/on_player_seek_to"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onSeekTo(Event event) {
        if (watchSomeoneTipView.isWatchSomeoneTipShowing()) {
            watchSomeoneTipView.closeWatchSomeoneTip();
         }
        if (watchSomeoneTipView.isNextSessionTipShowing()) {
            watchSomeoneTipView.closeNextSessionTip();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_seek_complete"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onPlayerSeekComplete(Event event) {
        // Only the seek started by playWatchSomeone shows the tip; seeks by the user leave
        // waitingForSeekComplete false.
        if (watchSomeonePlaying && waitingForSeekComplete) {
            waitingForSeekComplete = false;
            showWatchSomeoneTipDelayed();
        }
    }

    /**
     * 屏幕模式为0或2时,隐藏界面
     * @param event
     */
    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void onOrientationChange(Event event) {
        // Posts a refresh on every mode change, so listeners reread the current info through
        // get_watch_someone_info. Modes 0 and 2 also close the list and both tips.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/on_refresh_watch_someone_info"));
        Integer flag = (Integer) event.data;
        if (flag != null) {
            switch (flag) {
                case 0:
                case 2:
                    if (watchSomeonePopupView.isShow()) {
                        watchSomeonePopupView.hide();
                    }
                    if (watchSomeoneTipView.isWatchSomeoneTipShowing()) {
                        watchSomeoneTipView.closeWatchSomeoneTip();
                    }
                    if (watchSomeoneTipView.isNextSessionTipShowing()) {
                        watchSomeoneTipView.closeNextSessionTip();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/request/get_watch_someone_info"},priority = 1,threadMode = ThreadMode.POSTING)
    public void getWatchSomeoneInfo (Event event) {
        // Answers with whatever entry is current, which is null after a reset or before any parse
        // succeeds.
        getPlayerContext().getEventBus().response(event,currentWatchSomeoneInfo);
    }

    @Subscribe(eventType = {"request_watch_someone_show"}, threadMode = ThreadMode.POSTING, priority =  1)
    public void show(Event event) {
       // With no parsed list the mode is reset, which again posts a refresh so listeners see no
       // current info.
       if (watchSomeoneInfoList != null) {
           refreshData();
           watchSomeonePopupView.show();
           trackExposure("a2h08.8165823.fullplayer.just_look_at_ta_complete");
        }else{
            resetWatchSomeoneMode();
        }
    }

    /**
     * Makes sure the list shows a selection: if no entry has itemSelected, the browsing entry at
     * index 0 is marked. For example, after a parse with no saved choice, the list [browse, A, B]
     * ends with browse selected. An empty or null list is left alone.
     */
    public void refreshData() {
        if (watchSomeoneInfoList != null && watchSomeoneInfoList.size() > 0) {
            boolean hasSelected = false;
            for (WatchSomeoneInfo watchsomeonedetailinfo : watchSomeoneInfoList) {
                if (watchsomeonedetailinfo.itemSelected) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                watchSomeoneInfoList.get(0).itemSelected = true;
            }
            watchSomeonePopupView.updateList(watchSomeoneInfoList);
        }
    }

    /**
     * Runs on the UI thread and always hides the list first; a position outside the list does
     * nothing more. The entry's kind picks one of three outcomes. The browsing entry, which has no
     * person list, clears the saved choice and stops the mode. An entry with sections saves its
     * key and jumps to its next section. An entry with persons but no sections only shows a toast
     * naming them.
     */
    public void onItemClick(final int position) {
        mPlayerContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchSomeonePopupView.hide();
                if (watchSomeoneInfoList != null && watchSomeoneInfoList.size() > 0 && watchSomeoneInfoList.size() > position) {
                    if (watchSomeoneInfoList.get(position).getmWatchSomeonePersonList() == null) {
                        // An empty string stored under the show id means no saved person, so the
                        // next parse keeps the browsing entry.
                        saveWatchSomeoneToLocal("");
                        watchSomeonePlaying = false;
                        currentWatchSomeoneInfo = watchSomeoneInfoList.get(position);
                        getPlayerContext().getEventBus().post(new Event("kubus://player/request/on_refresh_watch_someone_info"));
                        // Playback resumes because leaving the mode should not leave the video
                        // paused.
                        if (!mPlayerContext.getPlayer().isPlaying()) {
                            mPlayerContext.getPlayer().start();
                        }
                        trackClick("a2h08.8165823.fullplayer.just_look_at_ta_complete", "just_look_at_ta_complete");
                    } else if (watchSomeoneInfoList.get(position).getmWatchSomeoneTimeList() != null && watchSomeoneInfoList.get(position).getmWatchSomeoneTimeList().size() != 0) {
                        saveWatchSomeoneToLocal(WatchSomeoneUtil.buildSavedKey(watchSomeoneInfoList.get(position).getmWatchSomeonePersonList()));
                        watchSomeonePlaying = true;
                        currentWatchSomeoneInfo = watchSomeoneInfoList.get(position);
                        getPlayerContext().getEventBus().post(new Event("kubus://player/request/on_refresh_watch_someone_info"));
                        // showTip true shows the tip right away when the position is already
                        // inside a section; a forward seek shows it after the seek completes.
                        playWatchSomeone(position, true);
                    } else {
                        // The toast text says this episode has no clips of the named persons.
                        YoukuUtil.showTips(getPlayerContext().getActivity(), "该集无" + WatchSomeoneUtil.buildPersonNames(watchSomeoneInfoList.get(position).getmWatchSomeonePersonList()) + "片段");
                    }
                }
            }
        });
    }

    /**
     * The check is hopped to the UI thread because the event handlers and the retry both call this
     * from the posting thread or handler.
     */
    public void runCheckOnUiThread() {
        if (mPlayerContext != null && mPlayerContext.getActivity() != null) {
            mPlayerContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkWatchSomeoneState();
                }
            });

        }
    }

    /**
     * Reads the share-info string from the "user_operation_manager" service. If the string is
     * empty, a retry is scheduled. Otherwise it must parse as JSON with a PLAYER_PERSON_SNIPPET
     * object before the snippet request is sent. Without the service nothing happens and nothing
     * is retried.
     */
    public void checkWatchSomeoneState() {
        IPlayerService iPlayerService = getPlayerContext().getServices("user_operation_manager");
        if (iPlayerService != null) {
            IUserOperationListener userOperationListener = (IUserOperationListener)iPlayerService;
            String cmsShareInfo = userOperationListener.getCmsShareInfo();
            if (!TextUtils.isEmpty(cmsShareInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(cmsShareInfo);
                    // Only the presence of this object is used; its contents are not read.
                    if (jsonObject.has("PLAYER_PERSON_SNIPPET")) {
                        JSONObject cmsPersonSnippet = jsonObject.getJSONObject("PLAYER_PERSON_SNIPPET");
                        // The request needs both vid and show id, so it waits until video info is
                        // loaded; onGetVideoInfosuccess calls this again for that case.
                        if (cmsPersonSnippet != null && mPlayerContext.getPlayer().getVideoInfo() != null && mPlayerContext.getPlayer().getVideoInfo().getVid() != null && mPlayerContext.getPlayer().getVideoInfo().getShowId() != null) {
                            // Requests the snippet data for this vid and show id with API version
                            // "1.0". The listener below receives the result on the network
                            // library's thread.
                            AppConfigRequest.loadVideoConfig(mPlayerContext.getPlayer().getVideoInfo().getVid(), mPlayerContext.getPlayer().getVideoInfo().getShowId(), new MtopCallback.MtopFinishListener() {
                                @Override
                                public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                                    // On success the data is handed to the UI thread and parsed
                                    // now if the real video has started, else parked for
                                    // onRealVideoStart.
                                    if (response.isApiSuccess()) {
                                        String responseDescription = "response.getDataJsonObject() = " + response.getDataJsonObject().toString();
                                        if (mPlayerContext != null && mPlayerContext.getActivity() != null) {
                                            mPlayerContext.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (realStarted) {
                                                        parseWatchSomeoneInfo(response.getDataJsonObject());
                                                    } else {
                                                        watch_someone_state_data = response.getDataJsonObject();
                                                    }
                                                }
                                            });
                                        }
                                    }else if (response.isSessionInvalid()) {//SESSION失效
                                        Logger2.e(TAG, "session error");
                                    }else  if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult() || response.isMtopSdkError()) {
                                        Logger2.e(TAG, "mTop network error");
                                    }else{
                                        Logger2.e(TAG, "other error");
                                    }
                                }
                            },"mtop.youku.haixing.play.snippet.get", "1.0", false, null);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed share-info JSON is logged and dropped, with no retry.
                    e.printStackTrace();
                }
            }else {
                // Retries only while the share info is empty. For example, starting at checkTime
                // 0, failures raise it to 1 and 2, each posting a retry after 1000 ms. A third
                // failure raises it to 3 and posts nothing.
                if (mHandler != null && checkTime < WATCH_SOMEONE_RETRY_TIME) {
                    checkTime++;
                    if (checkTime < WATCH_SOMEONE_RETRY_TIME) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runCheckOnUiThread();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    //重置追星模式
    private void resetWatchSomeoneMode() {
        watchSomeonePlaying = false;
        currentWatchSomeoneInfo = null;
        // Set to null rather than emptied; show() and the list readers test for null.
        watchSomeoneInfoList = null;
        watch_someone_state_data = null;
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/on_refresh_watch_someone_info"));
    }


    //对数据进行解析
    private void parseWatchSomeoneInfo(JSONObject data) {
        boolean snippetsEmpty = true;
        if (data != null) {
            List<WatchSomeoneInfo> watchSomeoneInfoArray = new ArrayList<WatchSomeoneInfo>();
            try {
                JSONArray snippets = data.getJSONArray("snippets");
                if (snippets != null && snippets.length() > 0) {
                    for (int i = 0; i < snippets.length(); i++) {

                        List<WatchSomeonePersonBean> mWatchSomeonePersonBeans = new ArrayList<WatchSomeonePersonBean>();
                        List<WatchSomeoneTimeBean> mWatchSomeoneSectionsBeans = new ArrayList<WatchSomeoneTimeBean>();
                        // Each item is reparsed from its string form, so nested values are read
                        // from a fresh object.
                        JSONObject snippetsobject = new JSONObject(snippets.get(i).toString());
                        if (snippetsobject != null) {
                            if (snippetsobject.has("persons")) {
                                JSONArray personsArray = new JSONArray(snippetsobject.optString("persons"));
                                if (personsArray != null && personsArray.length() > 0) {
                                    WatchSomeonePersonBean personBean = new WatchSomeonePersonBean();
                                    JSONObject personJSONsobject = personsArray.getJSONObject(0);
                                    if (personJSONsobject != null && mWatchSomeonePersonBeans != null) {
                                        personBean.setImg(personJSONsobject.optString("img").replace("\\", ""));
                                        personBean.setPersonId(personJSONsobject.optString("personId"));
                                        personBean.setPersonName(personJSONsobject.optString("personName"));
                                        mWatchSomeonePersonBeans.add(personBean);
                                    }
                                }
                            }

                            if (snippetsobject != null) {
                                if (snippetsobject.has("sections")) {
                                    JSONArray sectionsArray = new JSONArray(snippetsobject.optString("sections"));
                                    for (int j = 0; j < sectionsArray.length(); j++) {
                                        WatchSomeoneTimeBean sectionBean = new WatchSomeoneTimeBean();
                                        JSONObject sectionJSONsobject = new JSONObject(sectionsArray.get(j).toString());
                                        if (sectionJSONsobject != null && mWatchSomeoneSectionsBeans != null) {
                                            // optString returns an empty string for a missing key,
                                            // and parseInt then throws, ending the whole parse in
                                            // the catch below.
                                            sectionBean.setStartTime(Integer.parseInt(sectionJSONsobject.optString("startMilleSec")));
                                            sectionBean.setEndTime(Integer.parseInt(sectionJSONsobject.optString("endMilleSec")));
                                            mWatchSomeoneSectionsBeans.add(sectionBean);
                                        }
                                    }
                                }
                            }

                            if (watchSomeoneInfoArray != null) {
                                WatchSomeoneInfo watchsomeoneinfo = new WatchSomeoneInfo();
                                watchsomeoneinfo.setmWatchSomeonePersonList(mWatchSomeonePersonBeans);
                                watchsomeoneinfo.setmWatchSomeoneTimeList(mWatchSomeoneSectionsBeans);
                                watchSomeoneInfoArray.add(watchsomeoneinfo);
                            }
                        }
                    }
                    snippetsEmpty = false;
                }else if (snippets != null && snippets.length() != 0) {
                    snippetsEmpty = false;
                }

                // Unlike "persons" and "sections", this key is read with getJSONArray, so a
                // response without it throws and nothing is applied.
                JSONArray cpjsonarray = data.getJSONArray("cpSnippets");
                if (cpjsonarray != null && cpjsonarray.length() > 0) {
                    for (int m = 0; m < cpjsonarray.length(); m++) {

                        List<WatchSomeonePersonBean> mWatchSomeonePersonBeans = new ArrayList<WatchSomeonePersonBean>();
                        List<WatchSomeoneTimeBean> mWatchSomeoneSectionsBeans = new ArrayList<WatchSomeoneTimeBean>();

                        JSONObject cpjsonobject = new JSONObject(cpjsonarray.get(m).toString());
                        if (cpjsonobject != null) {
                            if (cpjsonobject.has("persons")) {
                                JSONArray cppersonsArray = new JSONArray(cpjsonobject.optString("persons"));


                                if (cppersonsArray != null && cppersonsArray.length() > 0) {
                                    for (int n = 0; n < cppersonsArray.length(); n++) {
                                        WatchSomeonePersonBean cppersonBean = new WatchSomeonePersonBean();
                                        JSONObject cppersonJSONsobject = new JSONObject(cppersonsArray.get(n).toString());
                                        if (cppersonJSONsobject != null && mWatchSomeonePersonBeans != null) {
                                            cppersonBean.setImg(cppersonJSONsobject.optString("img").replace("\\", ""));
                                            cppersonBean.setPersonId(cppersonJSONsobject.optString("personId"));
                                            cppersonBean.setPersonName(cppersonJSONsobject.optString("personName"));
                                            mWatchSomeonePersonBeans.add(cppersonBean);
                                        }
                                    }
                                }

                            }

                            if (cpjsonobject.has("sections")) {
                                JSONArray cpsectionsArray = new JSONArray(cpjsonobject.optString("sections"));
                                if (cpsectionsArray != null && cpsectionsArray.length() > 0) {
                                    for (int y = 0; y < cpsectionsArray.length(); y++) {
                                        WatchSomeoneTimeBean cpsectionBean = new WatchSomeoneTimeBean();
                                        JSONObject cpsectionJSONsobject = new JSONObject(cpsectionsArray.get(y).toString());
                                        if (cpsectionJSONsobject != null && mWatchSomeoneSectionsBeans != null) {
                                            cpsectionBean.setStartTime(Integer.parseInt(cpsectionJSONsobject.optString("startMilleSec")));
                                            cpsectionBean.setEndTime(Integer.parseInt(cpsectionJSONsobject.optString("endMilleSec")));
                                            mWatchSomeoneSectionsBeans.add(cpsectionBean);
                                        }
                                    }
                                }
                            }

                            if (watchSomeoneInfoArray != null) {
                                WatchSomeoneInfo watchsomeoneinfo = new WatchSomeoneInfo();
                                watchsomeoneinfo.setmWatchSomeonePersonList(mWatchSomeonePersonBeans);
                                watchsomeoneinfo.setmWatchSomeoneTimeList(mWatchSomeoneSectionsBeans);
                                watchSomeoneInfoArray.add(watchsomeoneinfo);
                            }
                        }
                    }
                }else if ((cpjsonarray == null || cpjsonarray.length() == 0) && snippetsEmpty) {
                    return;
                }

                if (watchSomeoneInfoArray != null && watchSomeoneInfoArray.size() > 0) {
                    // Prepending the browsing entry shifts every snippet entry up by one, so
                    // findSavedIndex works on the list with the browsing entry at 0.
                    addDefaultInfo(watchSomeoneInfoArray);
                    watchSomeoneInfoList = watchSomeoneInfoArray;
                    int savedIndex = -1;
                    // The saved value is stored under the show id, so the choice carries across
                    // episodes of the same show; an empty value means browsing.
                    String savedKey = PreferenceManager.getDefaultSharedPreferences(mPlayerContext.getActivity()).getString(mPlayerContext.getPlayer().getVideoInfo().getShowId(), "");
                    savedIndex = WatchSomeoneUtil.findSavedIndex(savedKey, watchSomeoneInfoArray);
                    // The saved entry is restored only if it is a real person entry (index above
                    // 0) with at least one person and one section; otherwise the browsing entry
                    // becomes current and the mode stays off.
                    if (!TextUtils.isEmpty(savedKey) && savedIndex > 0 && watchSomeoneInfoArray.get(savedIndex) != null
                            && watchSomeoneInfoArray.get(savedIndex).getmWatchSomeonePersonList() != null && (watchSomeoneInfoArray.get(savedIndex).getmWatchSomeonePersonList().size() > 0)
                            && watchSomeoneInfoArray.get(savedIndex).getmWatchSomeoneTimeList() != null && watchSomeoneInfoArray.get(savedIndex).getmWatchSomeoneTimeList().size() > 0) {
                        watchSomeoneInfoArray.get(savedIndex).itemSelected = true;
                        watchSomeonePlaying = true;
                        currentWatchSomeoneInfo = watchSomeoneInfoArray.get(savedIndex);
                        // showTip is false, but if a forward seek is needed the tip still appears
                        // after the seek completes, because playWatchSomeone sets
                        // waitingForSeekComplete.
                        playWatchSomeone(savedIndex, false);
                    } else {
                        watchSomeonePlaying = false;
                        currentWatchSomeoneInfo = watchSomeoneInfoArray.get(0);
                    }
                    // With no restored choice, this marks the browsing entry as selected.
                    refreshData();
                    getPlayerContext().getEventBus().post(new Event("kubus://player/request/on_refresh_watch_someone_info"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    //为浏览模式添加info
    private void addDefaultInfo(List<WatchSomeoneInfo> watchSomeoneInfo) {
        WatchSomeoneInfo watchsomeoneInfo = new WatchSomeoneInfo();
        watchsomeoneInfo.setmWatchSomeonePersonList(null);
        watchsomeoneInfo.setmWatchSomeoneTimeList(null);
        watchSomeoneInfo.add(0, watchsomeoneInfo);
    }

    //选中时,进度到起始时间
    public void playWatchSomeone(final int position, boolean showTip) {
        if (mPlayerContext.getPlayer().getVideoInfo() != null) {
            int targetPosition = getWatchSomeonePosition(mPlayerContext.getPlayer().getCurrentPosition(), position);
            if (targetPosition > 0) {
                mPlayerContext.getPlayer().getVideoInfo().setProgress(targetPosition);
                    if (!mPlayerContext.getPlayer().isPlaying()) {
                        mPlayerContext.getPlayer().start();
                }
                waitingForSeekComplete = true;
                mPlayerContext.getPlayer().seekTo(targetPosition);

            } else if (targetPosition == CURRENT_POSITION_IN_SOMEONE_TIME) {
                if (!mPlayerContext.getPlayer().isPlaying()) {
                    mPlayerContext.getPlayer().start();
                }
                if (showTip) {
                    showWatchSomeoneTipDelayed();
                }
            } else if (targetPosition == CURRENT_POSITION_AFTER_SOMEONE_TIME) {
                getPlayerContext().getPlayer().getVideoInfo().setProgress(getPlayerContext().getPlayer().getVideoInfo().getDuration());

                mPlayerContext.getPlayer().release();
                mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_completion"));
            }
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    //根据选项所在位置,返回对应的起始播放时间;
    public int getWatchSomeonePosition(int currentPosition, int position) {
        if (watchSomeoneInfoList != null && watchSomeoneInfoList.size() > 0 && watchSomeoneInfoList.size() > position) {

            if (watchSomeoneInfoList.get(position).getmWatchSomeoneTimeList() == null) {
                return -1;
            }
            List<WatchSomeoneTimeBean> sectionlist = watchSomeoneInfoList.get(position).getmWatchSomeoneTimeList();

            for (int i = 0; i < sectionlist.size(); i++) {
                if (currentPosition < sectionlist.get(i).getStartTime()) {
                    String startDescription = "getWatchSomeonePosition = " + sectionlist.get(i).getStartTime();
                    return sectionlist.get(i).getStartTime();
                } else if (currentPosition >= sectionlist.get(i).getStartTime() && currentPosition <= sectionlist.get(i).getEndTime()) {

                    return CURRENT_POSITION_IN_SOMEONE_TIME;
                }

            }

        }


        return CURRENT_POSITION_AFTER_SOMEONE_TIME;

    }

    /**
     * Acts only while the mode is on and the current entry has sections. For each section, a
     * position within 3000 ms of its end shows the next-session tip and returns, unless
     * DetailUtils.isSameDay("sameDayForWatchsomeone") is true. The 600 ms check below is reached
     * only when that first condition does not return.
     */
    private void handlePositionChange(int position) {
        if (watchSomeonePlaying && currentWatchSomeoneInfo != null && currentWatchSomeoneInfo.getmWatchSomeoneTimeList() != null && currentWatchSomeoneInfo.getmWatchSomeoneTimeList().size() > 0) {
            // The flag is tested on every step, so the loop stops if the mode is turned off part
            // way through.
            for (int i = 0; watchSomeonePlaying && i < currentWatchSomeoneInfo.getmWatchSomeoneTimeList().size(); i++) {
                String endDescription = "watchsomeonetimebean.getEndTime() = " + currentWatchSomeoneInfo.getmWatchSomeoneTimeList().get(i).getEndTime();
                if (Math.abs(currentWatchSomeoneInfo.getmWatchSomeoneTimeList().get(i).getEndTime() - position) <= 3 * 1000 && !DetailUtils.isSameDay("sameDayForWatchsomeone")) {
                    watchSomeoneTipView.showNextSessionTip(WatchSomeoneUtil.buildPersonNames(currentWatchSomeoneInfo.getmWatchSomeonePersonList()));
                    return;
                }
                // Within 600 ms of a section end, e.g. end 20000 and position 19500, playback
                // jumps to the next section's start. After the last section it finishes the video
                // the same way playWatchSomeone does.
                if (Math.abs(position - currentWatchSomeoneInfo.getmWatchSomeoneTimeList().get(i).getEndTime()) <= 600) {
                    if (watchSomeoneTipView.isWatchSomeoneTipShowing()) {
                        watchSomeoneTipView.closeWatchSomeoneTip();
                    }
                    if (i + 1 < currentWatchSomeoneInfo.getmWatchSomeoneTimeList().size()) {
                        getPlayerContext().getPlayer().getVideoInfo().setProgress(currentWatchSomeoneInfo.getmWatchSomeoneTimeList().get(i + 1).getStartTime());
                        if (!getPlayerContext().getPlayer().isPlaying()) {
                            getPlayerContext().getPlayer().start();
                        }
                        getPlayerContext().getPlayer().seekTo(currentWatchSomeoneInfo.getmWatchSomeoneTimeList().get(i + 1).getStartTime());
                    } else {
                        getPlayerContext().getPlayer().getVideoInfo().setProgress(getPlayerContext().getPlayer().getVideoInfo().getDuration());
                        mPlayerContext.getPlayer().release();
                        mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_completion"));
                    }
                }
            }

        }
    }

    /**
     * After 1000 ms on the main thread, asks the seekbar for its thumb point pair through a
     * request/response event and releases that event in finally. A failed request leaves the pair
     * null and the tip is still shown. Nothing is shown if no entry is current by then.
     */
    public void showWatchSomeoneTipDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentWatchSomeoneInfo != null) {
                    ThumbPointPair pointPair = null;
                    Event event = new Event("kubus://player/request/get_seekbar_info");
                    try {
                        Response response = mPlayerContext.getEventBus().request(event);
                        if (response.code == 200 && response != null && response.body != null) {
                            pointPair = (ThumbPointPair) response.body;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mPlayerContext.getEventBus().release(event);
                    }
                    watchSomeoneTipView.showWatchSomeoneTip(WatchSomeoneUtil.buildPersonNames(currentWatchSomeoneInfo.getmWatchSomeonePersonList()), pointPair);
                }
            }
        }, 1000);
    }

    /**
     * Writes under the current show id; the empty string from onItemClick marks browsing, and
     * apply() writes the preferences asynchronously.
     */
    private void saveWatchSomeoneToLocal(String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.edit().putString(mPlayerContext.getPlayer().getVideoInfo().getShowId(), value).apply();
    }

    //曝光
    private void trackExposure(String spm) {
        // Skipped when there is no video info, since vid and show id come from it.
        if (mPlayerContext.getPlayer().getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("spm", spm);
            properties.put("vid", mPlayerContext.getPlayer().getVideoInfo().getVid());
            properties.put("showid", mPlayerContext.getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", properties);
        }
    }

    //点击
    private void trackClick(String spm, String controlName) {
        // Same guard as trackExposure; it sends a control event named by controlName instead of a
        // custom event.
        if (mPlayerContext.getPlayer().getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("spm", spm);
            properties.put("vid", mPlayerContext.getPlayer().getVideoInfo().getVid());
            properties.put("showid", mPlayerContext.getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendControlEventWithMap("page_playpage", controlName, properties);
        }
    }
}
