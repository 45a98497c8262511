/*
 * Adapts the pad player's detail screen to the IDetailData interface by reading shared static
 * state in DetailDataStore and the player context held by DetailHolder, keeping no state of its
 * own beyond the activity passed in. Many methods return fixed defaults (false, 0, "" or null) or
 * ignore their arguments. hasCollection() feeds videoType(), and that classification drives the
 * page and module codes that addUtParams produces. Playback gating combines the player's current
 * video id with network state and download status. Subscription broadcasts are registered and
 * unregistered on the local broadcast manager bound to AppContextHolder.mContext.
 */
package com.youku.pad.player.detail;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.config.YoukuSwitch;
import com.youku.detail.api.IDetailData;
import com.youku.detail.data.InteractPointInfo;
import com.youku.kubus.Event;
import com.youku.pad.R;
import com.youku.phone.detail.DetailHelper;
import com.youku.phone.detail.DetailInterface;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.http.DetailHttpManager;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.goplay.Language;
import com.youku.player.module.PayInfo;
import com.youku.player.module.SContent;
import com.youku.player.module.VipPayInfo;
import com.youku.detail.PlayerDataHelper;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.track.EventTracker;
import com.youku.service.download.DownloadManager;
import com.youku.service.launch.ILaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailDataImpl implements IDetailData {

    /**
     * Used by initHomeData as the source of the application context when no shared context has
     * been set.
     */
    private FragmentActivity activity;

    public DetailDataImpl(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasCollection() {
        // A null card list counts as having no collection.
        if (DetailDataStore.cardList != null) {
            for (CardData next : DetailDataStore.cardList) {
                // card type 15 marks a collection card
                if (next.cardType == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPlayPlayList() {
        return false;
    }

    @Override
    public String getId() {
        // Maps a null id from the holder to an empty string, so callers never receive null here.
        return DetailHolder.getInstance().getId() == null ? "" : DetailHolder.getInstance().getId();
    }

    @Override
    public void setId(String str) {
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setTitle(String str) {
    }

    @Override
    public void setPlayListId(String str) {
    }

    /**
     * True only for a non-empty id that differs from the current video id;
     * DetailDataStore.detailVideoInfo must be non-null here.
     */
    @Override
    public boolean canPlay(String vid) {
        return !TextUtils.isEmpty(vid) && (DetailDataStore.detailVideoInfo.getVideoid() == null || !DetailDataStore.detailVideoInfo.getVideoid().equals(vid));
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    public boolean isMyFavourite() {
        return false;
    }

    @Override
    public String getDetailAction() {
        return null;
    }

    @Override
    public void setDetailAction(String str) {
    }

    @Override
    public void setDefaultCollectState(boolean z) {
    }

    @Override
    public int getAlbumcount() {
        return 0;
    }

    @Override
    public void setAlbumcount(int i) {
    }

    @Override
    public void initHomeData() {
        // Starts home-page setup through the launch service before the context and layout checks.
        ServiceLocator.getService(ILaunch.class).initHomePage();
        // Falls back to this activity's application context when the shared context is missing, so
        // later users of AppContextHolder.mContext, such as the subscribe receiver methods, have
        // one.
        if (AppContextHolder.mContext == null) {
            Logger2.e("DetailDataImpl", "initHomeData() - context is not initialized");
            AppContextHolder.mContext = activity.getApplicationContext();
        }
        // The system bar offset is applied only when DetailHelper reports neither a landscape nor
        // a portrait size.
        if (!DetailHelper.hasLandSize() && !DetailHelper.hasPortSize()) {
            DetailHelper.applySystemBarOffset(activity);
        }
    }

    @Override
    public void doRequestShowListInfo(String vid) {
        // Does nothing when no show-list info has been loaded.
        if (DetailDataStore.showListInfo != null) {
            // The component id stays 0 when parentCompId cannot be converted, because any
            // exception from Long.valueOf is swallowed.
            Long componentId = 0L;
            try {
                componentId = Long.valueOf(DetailDataStore.showListInfo.parentCompId);
            } catch (Exception e) {
            }
            // The response goes to the holder's detail handler; nothing is returned to the caller.
            DetailHttpManager.getInstance().requestGeneral(componentId.longValue(), vid, "", DetailHolder.getInstance().getDetailHandler());
        }
    }

    /**
     * Returns the 1-based position of the first card of the given type, or the card count when
     * none matches, or 0 for a null or empty list. Example: types [5, 15, 7] give 2 for
     * cardType=15 and 3 for cardType=9.
     */
    @Override
    public int getCardIndex(int cardType) {
        int index = 0;
        if (!(DetailDataStore.cardList == null || DetailDataStore.cardList.isEmpty())) {
            Iterator<CardData> it = DetailDataStore.cardList.iterator();
            while (true) {
                // counted is the number of cards examined so far, and one is added for each card
                // read, including the matching one, so a match yields its 1-based position.
                int counted = index;
                if (!it.hasNext()) {
                    // Reaching the end without a match leaves index at the full card count.
                    index = counted;
                    break;
                } else if (it.next().cardType == cardType) {
                    index = counted + 1;
                    break;
                } else {
                    index = counted + 1;
                }
            }
        }
        return index;
    }

    @Override
    public SeriesItemClickListener getSeriesItemClickListener() {
        return null;
    }

    @Override
    public AdapterView.OnItemClickListener getSeriesItemExternalClickListener() {
        return null;
    }

    @Override
    public SeriesItemClickListener getCollectionItemClickListener() {
        return null;
    }

    @Override
    public SeriesItemClickListener getSCGIItemClickListener() {
        return null;
    }

    @Override
    public void postActiveInfo(Uri uri) {
        // Forwards the incoming URI to EventTracker's H5 call-up tracking.
        EventTracker.trackH5CallUp(uri, 1);
    }

    @Override
    public boolean isVideoInfoValid() {
        return false;
    }

    @Override
    public String getPay_channel() {
        return "";
    }

    @Override
    public boolean isRequestRelatedPart() {
        return false;
    }

    @Override
    public String getExternalOutStationSiteId() {
        return "";
    }

    @Override
    public int videoType() {
        // Checks run in priority order: a collection card gives 3 even when a show id exists, then
        // a show id gives 2, a bare video id gives 1, and anything else gives 0. Example: no
        // collection card, showId null and videoId "x" gives 1.
        if (hasCollection()) {
            return 3;
        }
        if (DetailDataStore.detailVideoInfo != null && DetailDataStore.detailVideoInfo.showId != null) {
            return 2;
        }
        // Reached only when there is no show id, so a missing info object or a missing video id
        // yields 0.
        if (DetailDataStore.detailVideoInfo == null || DetailDataStore.detailVideoInfo.videoId == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean isShowBingeWatchingBtn(String str, Map<String, Object> map) {
        return DetailHelper.isShowBingeWatchingBtn(str, map);
    }

    @Override
    public boolean isDetailLandLayout() {
        return false;
    }

    @Override
    public boolean isChannelSubscribe() {
        return false;
    }

    @Override
    public String getVVid() {
        // Returns the vv id from the track that getTrack2 finds in the holder's player context, or
        // "" when the context or the track is missing; getTrack2 is called twice, once to test and
        // once to read.
        return DetailHolder.getInstance().getPlayerContext() != null && PlayerDataHelper.getTrack2(DetailHolder.getInstance().getPlayerContext()) != null ? PlayerDataHelper.getTrack2(DetailHolder.getInstance().getPlayerContext()).getVvId() : "";
    }

    @Override
    public long getVVBegin() {
        // Returns 0 unless the context, its player track and the track from getTrack2 are all
        // present.
        return (DetailHolder.getInstance().getPlayerContext() == null || DetailHolder.getInstance().getPlayerContext().getPlayerTrack() == null || PlayerDataHelper.getTrack2(DetailHolder.getInstance().getPlayerContext()) == null) ? 0 : PlayerDataHelper.getTrack2(DetailHolder.getInstance().getPlayerContext()).getVvTime();
    }

    @Override
    public boolean hasWhichCard(int i) {
        return false;
    }

    @Override
    public long getVvBeginTime() {
        return 0;
    }

    @Override
    public boolean checkPlayEnvironment(String vid) {
        // An empty id or a missing player context or player rejects the request at once.
        if (TextUtils.isEmpty(vid) || DetailHolder.getInstance().getPlayerContext() == null || DetailHolder.getInstance().getPlayerContext().getPlayer() == null) {
            return false;
        }
        // Asking for the video already loaded in the player also gives false.
        if (DetailHolder.getInstance().getPlayerContext().getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(vid) && vid.equals(DetailHolder.getInstance().getPlayerContext().getPlayer().getVideoInfo().getVid())) {
            return false;
        }
        // With a connection, play is allowed on Wi-Fi, when YoukuSwitch.is3GAllowPlay() is true,
        // or when the video has finished downloading; otherwise the 3G tip is shown and false is
        // returned.
        if (AppUtils.hasInternet()) {
            if (YoukuSwitch.is3GAllowPlay() || AppUtils.isWifi() || DownloadManager.getInstance().isDownloadFinished(vid)) {
                return true;
            }
            AppUtils.showTips(R.string.detail_3g_tips);
            return false;
        } else if (DownloadManager.getInstance().isDownloadFinished(vid)) {
            return true;
        } else {
            AppUtils.showTips(R.string.tips_no_network);
            return false;
        }
    }

    @Override
    public String getActionTime() {
        return String.valueOf(0);
    }

    @Override
    public void unregisterSubscribeReceiver(BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored; unregistering uses the same application context as
        // registerSubscribeReceiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.mContext).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public YoukuPlayerView getYoukuPlayerView() {
        return null;
    }

    @Override
    public boolean isTaskOwner(Activity activity) {
        boolean owner = false;
        try {
            ActivityManager.RecentTaskInfo recentTaskInfo = null;
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // API 21 and later read the first of this app's own tasks from getAppTasks, and older
            // versions take the most recent task from getRecentTasks with a limit of one.
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                recentTaskInfo = (appTasks == null || appTasks.size() <= 0) ? null : appTasks.get(0).getTaskInfo();
            } else {
                List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(1, 1);
                if (!(recentTasks == null || recentTasks.size() <= 0)) {
                    recentTaskInfo = recentTasks.get(0);
                }
            }
            if (!(recentTaskInfo == null || recentTaskInfo.baseIntent == null)) {
                // The package comes from the base intent's component when that is set, and
                // otherwise from the intent's explicit package.
                String packageName = recentTaskInfo.baseIntent.getComponent() != null ? recentTaskInfo.baseIntent.getComponent().getPackageName() : recentTaskInfo.baseIntent.getPackage();
                // Ownership requires both the task id to equal this activity's task id and the
                // package to equal this app's package name.
                if (recentTaskInfo.id == activity.getTaskId() && TextUtils.equals(packageName, activity.getPackageName())) {
                    owner = true;
                }
                // Once a task with a base intent is found, its result is final; a missing task, a
                // missing base intent or any thrown error falls through to false.
                return owner;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public void registerSubscribeReceiver(BroadcastReceiver broadcastReceiver) {
        // Covers the execute, success and failed actions for both subscribe and unsubscribe;
        // delivery continues until the same receiver is passed to unregisterSubscribeReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.action.SUBSCRIBE_EXECUTE");
        intentFilter.addAction("com.youku.action.SUBSCRIBE_SUCCESS");
        intentFilter.addAction("com.youku.action.SUBSCRIBE_FAILED");
        intentFilter.addAction("com.youku.action.UNSUBSCRIBE_EXECUTE");
        intentFilter.addAction("com.youku.action.UNSUBSCRIBE_SUCCESS");
        intentFilter.addAction("com.youku.action.UNSUBSCRIBE_FAILED");
        LocalBroadcastManager.getInstance(AppContextHolder.mContext).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public HashMap<String, String> addUtParams(String url, boolean performException, boolean includeSearchParams) {
        HashMap<String, String> hashMap = new HashMap<>();
        String query = "";
        // A null or empty URL leaves the query empty.
        if (!TextUtils.isEmpty(url)) {
            // The text after the last '?' becomes the query, and a URL with no '?' is kept whole;
            // a URL ending in '?' keeps the part before it, since split drops trailing empty
            // strings. Example: "a?x=1&y=2" gives query "x=1&y=2" and havana_tracker "x:1&y:2".
            String[] split = url.split("\\?");
            query = split[split.length + -1] == null ? "" : split[split.length - 1];
        }
        String havana_tracker = query.replace('=', ':');
        String pg = "";
        String md = "";
        // The video type picks the page and module codes: type 1 gives pg 1 and md 20, type 2
        // gives 3 and 20, type 3 gives 4 and 1, and type 0 leaves both empty.
        switch (videoType()) {
            case 1:
                pg = "1";
                md = "20";
                break;
            case 2:
                pg = "3";
                md = "20";
                break;
            case 3:
                pg = "4";
                md = "1";
                break;
        }
        // performException replaces any type-based codes with pg 42 and md 10.
        if (performException) {
            pg = "42";
            md = "10";
        }
        // Applied after performException, so includeSearchParams wins when both are true.
        if (includeSearchParams) {
            pg = "3";
            md = "29";
        }
        // The converted query goes out under recClickLogUrl, next to a fixed apptype of 3.
        hashMap.put("recClickLogUrl", havana_tracker);
        hashMap.put("apptype", "3");
        hashMap.put("pg", pg);
        hashMap.put("md", md);
        return hashMap;
    }


    @Override
    public ArrayList<Language> getLanguageList() {
        ArrayList<Language> language = null;
        // Prefers the live player's language list, taken through PlayerManager's player context
        // rather than DetailHolder's.
        if (PlayerManager.getInstance().getPlayerContext() != null) {
            language = PlayerDataHelper.getVideoInfo(PlayerManager.getInstance().getPlayerContext()).getLanguage();
        }
        // Falls back to DetailDataStore.languageList when the player has no list, or when the
        // player offers at most one language while the store offers more. Example: a player list
        // of 1 and a store list of 3 returns the store's 3.
        if (language == null) {
            language = DetailDataStore.languageList;
        } else if (language.size() <= 1 && DetailDataStore.languageList != null && DetailDataStore.languageList.size() > 1) {
            language = DetailDataStore.languageList;
        }
        return language;
    }

    /**
     * Keys parsed from trackInfo are merged after object_vid and object_scgid, so trackInfo can override
     * those two. The fields set to "" afterwards always overwrite any same-named keys from trackInfo.
     */
    @Override
    public HashMap<String, String> getSCGItemTrackInfo(DetailInterface detailInterface, String vid, String scgId, String trackInfo, String title) {
        // Keys are merged in this order so that later puts win: vid and scgId first, then
        // trackInfo, then the blanked fields.
        JSONObject jSONObject = new JSONObject();
        JSONObject parseObject = JSONObject.parseObject(trackInfo);
        try {
            jSONObject.put("object_vid", vid);
            jSONObject.put("object_scgid", scgId);
            jSONObject.putAll(parseObject);
            jSONObject.put("pvv_type", "");
            jSONObject.put("testid", "");
            jSONObject.put("ifabtest", "");
            jSONObject.put("resourcetype", "");
            jSONObject.put("drawer", "");
            jSONObject.put("drawerid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The merged JSON is passed with the holder, vid and title to EventTracker.buildTrackInfo,
        // which produces the returned map.
        return EventTracker.buildTrackInfo(DetailHolder.getInstance(), "98", vid, title, "scg\u89c6\u9891\u5361\u7247", jSONObject);
    }

    @Override
    public void seriesClickStatsNew(String myShow_videoId, int position) {
        // Only looks up the related part for the clicked video id; position is not used.
        DetailUtil.findRelatedPart(myShow_videoId);
    }

    @Override
    public boolean isSkipPlayNext() {
        return false;
    }

    @Override
    public void recommendClickStatsNew(String str, int i) {
    }

    @Override
    public void recommendClickStatsOld(PlayRelatedVideo playRelatedVideo, String str) {
    }

    @Override
    public boolean isLocalPlay() {
        return false;
    }

    @Override
    public boolean getCollectState() {
        return false;
    }

    @Override
    public void setIsSCG(boolean z) {
    }

    @Override
    public boolean IsSCG() {
        return false;
    }

    @Override
    public String getScgName() {
        return "";
    }

    @Override
    public void alibabaPagePVStatics() {
    }

    @Override
    public boolean isCacheOrLiveVideo() {
        // True only when a small plugin is present and DetailUtil reports it as player-ready or as
        // a DRM video; without the plugin the result is false.
        if (DetailHolder.getInstance().getPluginSmall() != null) {
            "====pluginSmall=====".concat(String.valueOf(DetailHolder.getInstance().getPluginSmall()));
            "====isPlayLocalType=====".concat(String.valueOf(DetailUtil.isPlayerReady(DetailHolder.getInstance().getPluginSmall())));
            "====Utils.isPlayLive=====".concat(String.valueOf(DetailUtil.isHlsVideo(DetailHolder.getInstance().getPluginSmall())));
            if (DetailUtil.isPlayerReady(DetailHolder.getInstance().getPluginSmall()) || DetailUtil.isDrmVideo(DetailHolder.getInstance().getPluginSmall())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setNotAutoPlay() {
        // Posts the not-auto-play cover request on the player context's event bus; the holder's
        // player context must be non-null, as it is used without a check.
        DetailHolder.getInstance().getPlayerContext().getEventBus().post(new Event("kubus://cover/request/show_player_cover_view_not_auto_play"));
    }

    @Override
    public SContent getSContent() {
        // Neither SContent variant is provided by this implementation, so both getters return
        // null.
        return null;
    }

    @Override
    public com.youku.upsplayer.module.SContent getSContent2() {
        return null;
    }

    @Override
    public PayInfo getPayInfo() {
        return null;
    }

    @Override
    public com.youku.playerservice.data.PayInfo getPayInfo2() {
        return null;
    }

    @Override
    public VipPayInfo getVipPayInfo() {
        return null;
    }

    @Override
    public com.youku.upsplayer.module.VipPayInfo getVipPayInfo2() {
        return null;
    }

    @Override
    public String getTipSource() {
        return "";
    }

    @Override
    public String getSystemInfo() {
        return "";
    }

    @Override
    public InteractPointInfo getInteractPointInfo() {
        return null;
    }

    @Override
    public void clearPlayListId() {
    }

    @Override
    public String getThirdAppName() {
        return "";
    }

    @Override
    public void clearIsMyFavourite() {
    }

    @Override
    public boolean isFromCache() {
        return false;
    }
}
