/*
 * Drives the player's quality-selection panel from event-bus notifications. It builds deduplicated
 * definition labels from video info and passes them to the view's adapter, together with the
 * selected index, cached-copy flags and an optional in-list ad row. Showing the panel on a cached
 * video over Wi-Fi with at most one label triggers a single online bitstream request. A tapped row
 * returns through changeQuality, which indexes the same mDefinitions list, reports analytics, and
 * then switches quality, opens Dolby, sends a DLNA quality event or requests the VIP pay page.
 */
package com.youku.pad.player.plugin.changequality;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.Track;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.VideoQualityController;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeQualityPlugin extends AbsPlugin implements ChangeQualityContract.Presenter {
    private ChangeQualityView changeQualityView;
    /**
     * Maps each displayed label to the code embedded in analytics spm values; a label absent from
     * the map, such as the "0" ad placeholder, looks up as null.
     */
    private HashMap<String, String> qualityCodes = new HashMap<>();
    /**
     * Holds the rows exactly as handed to the adapter, including any appended "0" entry, so a
     * tapped position in changeQuality indexes the same label; it stays null until a refresh gets
     * a non-null list.
     */
    public List<String> mDefinitions;
    public Player mPlayer = mPlayerContext.getPlayer();
    private Handler mHandler = new Handler();
    /**
     * Set when the bitstream list is requested and cleared by either result event, so repeated
     * show() calls while waiting post only one request.
     */
    private boolean bitstreamRequested;
    /**
     * Fires 500 ms after a pending request and switches the view to the refreshing state only if
     * the panel is still visible; it is cancelled when a result arrives or the list is already
     * usable.
     */
    private Runnable refreshingRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeQualityView.isShow()) {
                changeQualityView.updateRefreshingState(ChangeQualityView.RefreshingState.REFRESHING);
            }
        }
    };

    public ChangeQualityPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        changeQualityView = new ChangeQualityView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.player2_change_quality_view, playerContext.getPluginManager().getViewPlaceholder(mName));
        changeQualityView.setChangeQualityPresenter(this);
        mAttachToParent = true;

        // Registration lets the @Subscribe methods below receive bus events; initQualityCodes then
        // fills the map used by exposure and click reports.
        mPlayerContext.getEventBus().register(this);

        initQualityCodes();
    }

    @Override
    public void refreshDefinitionData() {
        // A null list skips the rebuild and leaves any earlier mDefinitions in place.
        List<String> definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        new StringBuilder().append("refreshDefinitionData() - definitions:").append(definitions == null ? "null" : definitions.size()).toString();
        if (definitions != null) {
            mDefinitions = new ArrayList<>();
            // Copies the labels while dropping repeats and keeping first-seen order, e.g. [标清, 高清,
            // 标清] becomes [标清, 高清].
            for (int index = 0; index < definitions.size(); index++) {
                String definition = definitions.get(index);
                if (!mDefinitions.contains(definition)) {
                    mDefinitions.add(definition);
                }
            }

            // 服务器返回空，若是已缓存，则取缓存清晰度
            if (mDefinitions.size() == 0 && mPlayer.getVideoInfo().isCached()&&Util.isWifi()) {
                String definition = DefinitionHelper.getDefinitionText(mPlayer.getVideoInfo().getCurrentQuality());
                mDefinitions.add(definition);
            }

            changeQualityView.qualityAdapter.setSelection(DefinitionHelper.findDefinitionIndex(mDefinitions, mPlayer.getVideoInfo(), true, false));

        }
        //add for "0"
        if (mDefinitions == null || isHeightEnough(mDefinitions.size()) || PlayerConfig.getInstance().resetCounter() != 1 || !canShowOppo()) {
            changeQualityView.qualityAdapter.setData(mDefinitions);
            changeQualityView.qualityAdapter.setOppoAdvInRecyclerView(false);
            String text = "getDefinitionAdvSwitch =" + PlayerConfig.getInstance().resetCounter() + " ,canShowOppo = " + canShowOppo();
            changeQualityView.setAdvLogoVisible(PlayerConfig.getInstance().resetCounter() == 1 && canShowOppo());
        } else {
            // Appending changes the row count, so the selection and the adapter data are reset
            // from the extended list.
            mDefinitions.add("0");
            changeQualityView.qualityAdapter.setSelection(DefinitionHelper.findDefinitionIndex(mDefinitions, mPlayer.getVideoInfo(), true, false));
            changeQualityView.qualityAdapter.setData(mDefinitions);
            changeQualityView.qualityAdapter.setOppoAdvInRecyclerView(true);
            changeQualityView.setAdvLogoVisible(false);
        }

        if(mPlayer.getVideoInfo() != null){
            changeQualityView.qualityAdapter.setAutoRealQuality(DefinitionHelper.getDefinitionText(DefinitionHelper.getStreamModeQuality(mPlayer.getVideoInfo())));
        }
        if (mDefinitions != null) {
            // One flag per row: 1 where the label equals the label of mCacheVideoQuality, else 0;
            // e.g. rows [标清, 高清, 超清] with a cached 高清 give [0, 1, 0].
            int[] islocal = new int[mDefinitions.size()];
            String text = "设置本地清晰度标识 mPlayer.getVideoInfo().mCacheVideoQuality" + (mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().mCacheVideoQuality : "null");
            for (int i = 0; i < mDefinitions.size(); i++) {
                String text2 = "i" + i + "mDefinitions.get(i)" + mDefinitions.get(i);
                if (mPlayer.getVideoInfo() != null && mDefinitions.get(i).equals(DefinitionHelper.getDefinitionText(mPlayer.getVideoInfo().mCacheVideoQuality))) {
                    islocal[i] = 1;

                } else {
                    islocal[i] = 0;
                }
            }
            changeQualityView.qualityAdapter.setLocal(islocal);
        }

        changeQualityView.qualityAdapter.notifyDataSetChanged();

        if (mDefinitions != null) {
            // One exposure event is sent per row on every refresh, including the "0" row, whose
            // code looks up as null.
            for (String definition : mDefinitions) {
                reportQualityExposure(qualityCodes.get(definition));
            }
        }
    }

    private boolean isHeightEnough(int oringalSize) {
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        String text = "screenHeight" + screenHeight;
        // Sums one item height per row plus the title and logo heights, each truncated to int, and
        // compares the total with the screen height; e.g. 6 rows of 40 px, a 60 px title and a 50
        // px logo need 350 px, which fits an 800 px screen.
        int needHeight = (int) mContext.getResources().getDimension(R.dimen.full_func_view_list_quality_select_item_height) * oringalSize + (int) mContext.getResources().getDimension(R.dimen.full_func_view_title_height)
                + (int) mContext.getResources().getDimension(R.dimen.player_adv_quality_select_logo_height);
        return needHeight <= screenHeight;
    }

    public boolean canShowOppo() {
        boolean canShow = false;
        Event event = new Event("kubus://advertisement/request/quality_ad_show_able");
        // Synchronous bus request; a non-200 code or any exception yields false, and the finally
        // block releases the event in every case.
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return canShow;
            }
            canShow = (boolean) response.body;
        } catch (Exception e) {
            Log.e("ChangeQualityPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return canShow;
    }

    @Subscribe(eventType = "kubus://function/notification/change_quality_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        changeQualityView.show();

        List<String> definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        if (Logger2.DEBUG) {
            new StringBuilder().append("show() - definitions:").append(definitions == null ? "null" : definitions.size()).toString();
        }
        // Fetching needs a cached video, Wi-Fi and at most one label; delaying the refreshing
        // state by 500 ms keeps a quick reply from showing it, while any other case cancels a
        // pending runnable and marks the view done at once.
        if (mPlayer.getVideoInfo().isCached()&&Util.isWifi()&&(definitions == null || definitions.size() <= 1)) {
            // 清晰度列表为空或者只有一个，这时播放的肯定是缓存app，请求线上清晰度数据
            if (!bitstreamRequested) {
                mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_request_bitstream_list"));
                bitstreamRequested = true;
            }
            mHandler.postDelayed(refreshingRunnable, 500);
        } else {
            // 手动更新刷新状态为完成
            mHandler.removeCallbacks(refreshingRunnable);
            changeQualityView.updateRefreshingState(ChangeQualityView.RefreshingState.DONE);
        }

        if (changeQualityView.isInflated()) {
            refreshDefinitionData();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_bitstream_list_success",
            "kubus://player/notification/on_get_bitstream_list_failed"}, threadMode = ThreadMode.POSTING)
    public void onGetQualityList(Event event) {
        if (Logger2.DEBUG) {
            String text = "onGetQualityList() - event:" + event.type;
        }

        // Either result clears the flag and the pending runnable even when the panel is hidden, so
        // the next show can request again.
        bitstreamRequested = false;

        mHandler.removeCallbacks(refreshingRunnable);

        // The view is updated only while visible; a success reloads the labels, and a failure only
        // sets the failed state.
        if (changeQualityView.isShow()) {
            if ("kubus://player/notification/on_get_bitstream_list_success".equals(event.type)) {
                changeQualityView.updateRefreshingState(ChangeQualityView.RefreshingState.DONE);
                refreshDefinitionData();
            } else if ("kubus://player/notification/on_get_bitstream_list_failed".equals(event.type)) {
                changeQualityView.updateRefreshingState(ChangeQualityView.RefreshingState.FAILED);
            } else {
                Logger2.e("ChangeQualityPlugin", "onGetQualityList() - wrong event:" + event.type);
            }
        }
    }

    public int getTrackQuality(String vq) {
        // Maps a label to tracking code 1 to 7; any other label, including null or "0", falls back
        // to 1, the same as 标清, e.g. "1080p" gives 4.
        return "标清".equals(vq) ? 1 : "高清".equals(vq) ? 2 : "超清".equals(vq) ? 3 : "1080p".equals(vq) ? 4 : "省流".equals(vq) ? 5 : "自动".equals(vq) ? 6 : "杜比影音".equals(vq) ? 7 : 1;
    }

    @Override
    public void onHide() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void changeQuality(int position) {
        // While the current quality is 99 and the Dolby-click request returns false, a tap only
        // closes the panel.
        if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getCurrentQuality() == 99 && !canClickDolby()) {
            changeQualityView.hide();
        } else {
            String targetDefinition = mDefinitions.get(position);

            PlayerData playerData = (PlayerData) EventDispatcher.requestBody(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
            // The current label is looked up in the player data's definition list; tapping the
            // label already playing skips reporting and switching, and only closes the panel.
            String currentDefinition = DefinitionHelper.getDefinitionLabel(DefinitionHelper.getDefinitionList(playerData), mPlayer.getVideoInfo().getCurrentQuality());
            if (!TextUtils.equals(targetDefinition, currentDefinition)) {
                reportQualityClick(qualityCodes.get(targetDefinition));

                // A result of -1 skips tracking and switching, so the tap just closes the panel.
                int quality = DefinitionHelper.getQualityFromText(targetDefinition);

                // Quality 4 that is not among the bitstream qualities is saved as the preferred,
                // non-automatic choice before the pay page is requested.
                if (quality == 4 && !mPlayer.getVideoInfo().hasBitStreamQuality(quality)) {
                    GoPlayConfig.selectedQuality = quality;
                    GoPlayConfig.setAutoQuality(false);
                    GoPlayConfig.savePreferQuality(quality);
                    trackQuality(targetDefinition, currentDefinition);
                    jumpToVipPay();
                } else if (quality != -1) {
                    trackQuality(targetDefinition, currentDefinition);
                    // Outside DLNA mode, quality 99 opens Dolby when the video has a Dolby stream
                    // type; otherwise it saves 99 and requests the pay page. Other values go to
                    // the video_quality_manager service.
                    if (!ModeManager.isDlna(mPlayerContext)) {
                        if (quality == 99) {
                            if (mPlayerContext.getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType())) {
                                Event event = new Event("kubus://player/request/open_dolby");
                                mPlayerContext.getEventBus().post(event);
                            } else {
                                GoPlayConfig.selectedQuality = 99;
                                GoPlayConfig.setAutoQuality(false);
                                GoPlayConfig.savePreferQuality(99);
                                jumpToVipPay();
                            }
                        } else {
                            VideoQualityController videoQualityController = (VideoQualityController) mPlayerContext.getServices("video_quality_manager");
                            videoQualityController.changeVideoQuality(quality);
                        }
                    } else {
                        if (quality != -1) {
                            // In DLNA mode the chosen value is saved and posted with the DLNA
                            // quality event; quality 99 without a matching bitstream goes to the
                            // pay page instead.
                            if (quality == 99 && !mPlayer.getVideoInfo().hasBitStreamQuality(quality)) {
                                jumpToVipPay();
                            } else {
                                /* 如果是自动则取出对应的自动实时清晰度码流ID */
                                if (quality == 3) {
                                    // Value 3 is treated as automatic, and the auto quality taken
                                    // from the stream mode is adjusted against the video info
                                    // before it is posted.
                                    GoPlayConfig.setAutoQuality(true);
                                    int streamQuality = GoPlayConfig.getAutoQuality(mPlayer.getVideoInfo().getStreamMode());
                                    GoPlayConfig.saveAutoQuality(streamQuality);
                                    quality = DefinitionHelper.adjustQuality(mPlayer.getVideoInfo(), streamQuality);
                                } else {
                                    GoPlayConfig.setAutoQuality(false);
                                    GoPlayConfig.savePreferQuality(quality);
                                }
                                Event event = new Event("kubus://dlna/notification/on_change_dlna_quality");
                                event.data = (Object) quality;
                                mPlayerContext.getEventBus().post(event);
                            }
                        }
                    }
                }
            }

            changeQualityView.hide();
        }
    }

    private void jumpToVipPay() {
        // The non-DLNA callers save the chosen quality as preferred before this request; the DLNA
        // path for 99 does not.
        Event jumpEvent = new Event();
        jumpEvent.type = "kubus://player/request/request_jump_vip_pay";
        jumpEvent.data = "https://vip.example/buy";
        mPlayerContext.getEventBus().post(jumpEvent);
    }

    /**
     * A non-200 code or an exception returns true, so only an explicit false from the bus blocks a
     * Dolby tap; the event is released in every case.
     */
    private boolean canClickDolby() {
        Event canDolbyClick = new Event("kubus://player/request/can_dolby_click");
        try {
            Response rsp = mPlayerContext.getEventBus().request(canDolbyClick);
            if (rsp.code != 200) {
                return true;
            }
            return (boolean) rsp.body;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerContext.getEventBus().release(canDolbyClick);
        }
        return true;
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Only a visible panel consumes the back press by hiding and releasing the event;
        // otherwise nothing happens.
        if (changeQualityView.isShow()) {
            changeQualityView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // The payload must be an Integer; mode value 0 closes a visible panel and calls onHide
        // directly, and other values are ignored.
        if (((Integer) event.data).intValue() == 0) {
            if (changeQualityView.isShow()) {
                changeQualityView.hide();
                onHide();
            }
        }
    }

    @Override
    public void onDolbyInfoClick(View view) {
        Event event = new Event("kubus://player/request/show_dolby_info");
        mPlayerContext.getEventBus().post(event);
        changeQualityView.hide();
    }

    /**
     * 初始化清晰度标识
     */
    private void initQualityCodes() {
        qualityCodes.put("1080p", "1080");
        qualityCodes.put("超清", "chaoqing");
        qualityCodes.put("高清", "gaoqing");
        qualityCodes.put("标清", "biaoqing");
        qualityCodes.put("省流", "shengliu");
        qualityCodes.put("自动", "zidong");
        qualityCodes.put("杜比影音", "dobly");
    }

    private void reportQualityClick(String quality) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<>();
            // The spm embeds the quality code, so a null code formats as "null_qxd"; no event is
            // sent without video info.
            properties.put("spm", String.format("a2h08.8165823.fullplayer.%s_qxd", quality));
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            properties.put("showid", mPlayer.getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", String.format("%s_qxd", quality), properties);
        }
    }

    private void reportQualityExposure(String quality) {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", String.format("a2h08.8165823.fullplayer.%s_qxd", quality));
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            properties.put("showid", mPlayer.getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", properties);
        }
    }

    /**
     * 切换清晰度特殊打点
     */
    private void trackQuality(String newVq, String oldVq) {
        if (mPlayer.getVideoInfo() != null) {
            Track.trackChangeQuality(mContext, mPlayer.getVideoInfo().getVid(), getTrackQuality(oldVq), getTrackQuality(newVq));
        }
    }
}
