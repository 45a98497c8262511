/*
 * Connects player events to subtitle loading and display. A new request clears subtitles. When
 * video info arrives, loadSubtitles either downloads online attachments on a background thread,
 * whose results return through subtitleHandler, or reads cached files; each item goes to a lazily
 * created SubtitleController. Position events then redraw on the UI thread while in full screen.
 * Screen-mode changes show or hide subtitles while playback is stopped, and the tracked ad state
 * blocks that redraw during ads. Listeners added through addSubtitleListener hear each
 * onSubtitlePrepared.
 */
package com.youku.player2.plugin.subtitle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.ad.AdState;
import com.youku.player.subtitle.SubtitleAttachment;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字幕插件
 */

public class SubtitlePlugin extends AbsPlugin implements PlayerSubtitleContract.Presenter{

    /**
     * Created by the first showSubtitle and discarded by clearSubtitle. While it is null, position
     * and screen-mode events draw nothing.
     */
    private SubtitleController controller = null;
    private PlayerSubtitleContract.View view;
    private Activity mActivity;
    private Player mPlayer;
    /**
     * Latest state from the sticky ad event; only isADShowing reads it.
     */
    private AdState adState = AdState.INITIALIZE;
    private ArrayList<PlayerSubtitleListener> subtitleListeners;
    public SubtitleDownloadThread downloadThread;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the plugin, so
     * messages are handled there. The download thread posts what 10001 with a SubtitleItem.
     */
    public Handler subtitleHandler = new Handler() {

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // subtitle download task finished
                case 10001:
                    final SubtitleItem subtitleItem = (SubtitleItem) msg.obj;
                    // Type 0 makes the controller load by language code rather than from a file.
                    showSubtitle(subtitleItem, 0);
                    break;

                default:
                    break;
            }
        }
    };

    public SubtitlePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        view = new SubtitleView(mContext, mPlayerContext.getLayerManager(), mLayerId, R.layout.yp_player2_plugin_subtitle, playerContext.getPluginManager().getViewPlaceholder(mName));
        mActivity = playerContext.getActivity();
        mPlayer = playerContext.getPlayer();
        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    public void showSubtitle(SubtitleItem subtitleItem, int sub_type) {
        if (controller == null)
            controller = new SubtitleController(view, this);
        controller.showSubtitle(subtitleItem, sub_type);
    }

    public void clearSubtitle() {
        // Discarding the controller drops every loaded manager; the next showSubtitle builds a new
        // one.
        SubtitleManager.resetSubtitles();
        if (controller != null){
            controller.clearSubtitle();
            controller = null;
        }
    }

    //下载在线字幕
    public void downloadSubtitles(List<SubtitleAttachment> attachments, String vid) {
        // Each call replaces the field with a new thread; loadSubtitles stops the previous one
        // first.
        downloadThread = new SubtitleDownloadThread(mActivity, subtitleHandler, vid);
        downloadThread.setTask(attachments);
        downloadThread.start();
    }

    //加载本地字幕
    public void loadLocalSubtitles(String vid) {
        // Clears first so only this video's cached tracks remain. Each file found is registered
        // with SubtitleManager and then loaded from its path (type 1), and each successful load
        // fires its own onSubtitlePrepared.
        clearSubtitle();
        IDownload mDownloadManager = ServiceLocator.getService(IDownload.class);
        DownloadInfo mDownloadInfo = mDownloadManager.getDownloadInfo(vid);
        // Without a download record nothing loads and listeners get no prepared callback.
        if (mDownloadInfo != null) {
            for(SubtitleItem each : com.youku.player2.plugin.subtitle.SubtitleController.getSubtitles(mDownloadInfo.savePath , vid)){
                SubtitleManager.addSubtitle(each);
                showSubtitle(each, 1);
            }
        }
    }

    public void onNewRequest(PlayVideoInfo2 playVideoInfo2){
        // Passing null makes the controller skip loading and only notify listeners.
        clearSubtitle();
        showSubtitle(null, -1);
    }

    public void loadSubtitles(PlayerData playerData){
        // Any earlier download is stopped before this video's tracks are chosen.
        stopDownloadThread();

        clearSubtitle();

        List<SubtitleAttachment> mSubtitleAttachmentList = playerData.getAttachments();
        // Online attachments take precedence over cached files. With neither, listeners are
        // notified at once.
        if(mSubtitleAttachmentList != null && mSubtitleAttachmentList.size() > 0){
            String tag = SubtitleManager.TAG;
            downloadSubtitles(mSubtitleAttachmentList, playerData.getSdkVideoInfo().getVid());
        }else if(playerData.getSdkVideoInfo().isCached()){
            loadLocalSubtitles(playerData.getSdkVideoInfo().getVid());
        }else{
            String tag = SubtitleManager.TAG;
            showSubtitle(null, -1);
        }
    }

    public void onCurrentPositionUpdate(final int currentPosition, final int buffer){
        // The drawing work is posted with runOnUiThread. Outside full screen the lines are hidden
        // instead of drawn.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        if (ModeManager.isFullScreen(mPlayerContext)) {
                            controller.updateSubtitle(currentPosition);
                        } else {
                            controller.hideSubtitles();
                        }
                    }
                }
            });
        }
    }

    public void onRelease(){
        if (view.isInflated()) {
            view.onRelease();
        }
    }

    @Override
    public void onSubtitlePrepared() {
        if(subtitleListeners != null){
            for(PlayerSubtitleListener each : subtitleListeners){
                each.onSubtitlePrepared();
            }
        }
    }

    @Override
    public void addSubtitleListener(PlayerSubtitleListener playerSubtitleListener) {
        if(subtitleListeners == null){
            subtitleListeners = new ArrayList<PlayerSubtitleListener>();
        }
        subtitleListeners.add(playerSubtitleListener);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){

        // event.data must be an Integer: 0 hides, 1 and 2 show, and other values are ignored.
        switch ((int) event.data){
            case 0:
                updateSubtitleVisibility(false);
                break;

            case 1:
            case 2:
                updateSubtitleVisibility(true);
                break;
        }
    }


    public void updateSubtitleVisibility(boolean visible){
        // Acts only while not playing and with a controller, since during playback position events
        // redraw. Showing also needs playback to have really started and no ad on screen; it then
        // draws at the saved progress.
        if(mPlayer == null || mPlayer.isPlaying() || controller == null)
            return;
        if(visible){
            if(mPlayer.getVideoInfo() != null && mPlayer.realStarted() && !isADShowing()){
                controller.updateSubtitle(mPlayer.getVideoInfo().getProgress());
            }
        }else{
            controller.hideSubtitles();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, sticky = false, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event){
        stopDownloadThread();
        // Pending 10001 messages are dropped, so no download result is shown after destroy.
        subtitleHandler.removeCallbacksAndMessages(null);
        if(mPlayerContext != null){
            mPlayerContext.getEventBus().unregister(this);
        }
    }

    private void stopDownloadThread() {
        if(downloadThread != null) {
            downloadThread.stopSelf();
            downloadThread = null;
        }
    }

    @Subscribe(eventType = {"kubus://advertisement/notification/ad_state_change"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onAdStateChange(Event event){
        // Because the event is sticky, the last ad state reaches the plugin at registration. A
        // null map leaves adState unchanged.
        Map data = (Map)event.data;
        if(data != null){
            adState = (AdState)(data.get("ad_state"));
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event){
        Map hashMap = (Map)event.data;
        onNewRequest((PlayVideoInfo2)hashMap.get("play_video_info"));
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_youku_video_info_success"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetYoukuVideoInfoSuccess(Event event){
        Map hashTable = (Map)event.data;
        loadSubtitles((PlayerData)hashTable.get("video_url_info"));
    }

    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event){
        Map hashMap = (Map)event.data;
        if(hashMap != null){
            onCurrentPositionUpdate((int)hashMap.get("currentPosition"), (int)hashMap.get("buffer"));
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_release"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRelease(Event event){
        onRelease();
    }

    private boolean isADShowing(){
        // Only MIDAD, FULLAD, PREAD and IMAGEAD count as an ad on screen; INITIALIZE and every
        // other state do not.
        return (adState == AdState.MIDAD) || (adState == AdState.FULLAD) || (adState == AdState.PREAD) || (adState == AdState.IMAGEAD);
    }
}
