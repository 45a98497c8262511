/*
 * Drives a quality-selection panel in the player. It listens on the player event bus for show
 * requests, bitstream-list results, back presses and screen-mode changes, and fills the panel's
 * adapter from the video info's definition list. For cached video on Wi-Fi with at most one
 * definition, it posts one bitstream-list request and shows a refreshing state after a delay,
 * until a success or failure notification arrives. A pick from the view goes through
 * changeQuality, which opens a pay or Dolby flow, hands the quality to the quality-manager
 * service, or, in DLNA mode, posts it as a DLNA event.
 */
package com.youku.player2.plugin.changequality;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.utils.Logger;
import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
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
    private Handler mHandler = new Handler();
    public Player mPlayer;
    public List<String> mDefinitions;
    /**
     * Set when show posts the bitstream-list request and cleared by either result in
     * onGetQualityList, so opening the panel again while a request is pending does not post a
     * second one.
     */
    private boolean isQualityListRequested; // 是否已经请求码率数据

    /**
     * Maps displayed definition labels to the codes used in analytics spm strings. A label missing
     * here gives a null code, which String.format writes as "null".
     */
    private HashMap<String, String> qualityCodeMap = new HashMap();

    public ChangeQualityPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The player is captured once, but later methods read its video info on each call, so the
        // video current at call time decides every result.
        mPlayer = mPlayerContext.getPlayer();

        changeQualityView = new ChangeQualityView(playerContext.getContext(),
                playerContext.getLayerManager(),
                mLayerId,
                R.layout.player2_change_quality_view,
                playerContext.getPluginManager().getViewPlaceholder(mName));
        // Gives the view its presenter, so the view's callbacks reach changeQuality, onHide and
        // onDolbyInfoClick on this instance.
        changeQualityView.attachPresenter(this);

        mAttachToParent = true;

        // Registration comes after changeQualityView is assigned, because every @Subscribe handler
        // below dereferences the view.
        mPlayerContext.getEventBus().register(this);
        initQualityCodes();
    }

    /**
     * Posted with a 500 ms delay from show. A result that arrives first cancels it in
     * onGetQualityList, so the refreshing state never appears. It also does nothing if the panel
     * was hidden meanwhile.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (changeQualityView.isShow()) {
                changeQualityView.setRefreshingState(ChangeQualityView.RefreshingState.REFRESHING);
            }
        }
    };

    @Override
    public void refreshDefinitionData() {
        // Rebuilds mDefinitions from the current video info and drops repeated labels while
        // keeping first-seen order. For example, [高清, 超清, 高清] becomes [高清, 超清].
        List<String> definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
        String definitionsMessage = "refreshDefinitionData() - definitions:" + ((definitions == null) ? "null" : definitions.size());
        // 去除重复的清晰度
        if (definitions != null) {
            mDefinitions = new ArrayList<String>();
            for (int i = 0; i < definitions.size(); i++) {
                String item = definitions.get(i);
                if (!mDefinitions.contains(item)) {
                    mDefinitions.add(item);
                }
            }

            // If nothing is left for cached video on Wi-Fi, the label of the current quality
            // becomes the only entry, so the panel still lists the quality now playing.
            if (mDefinitions.size() == 0 && mPlayer.getVideoInfo().isCached() && Util.isWifi()) {
                String item = DefinitionHelper.getDefinitionText(mPlayer.getVideoInfo().getCurrentQuality());
                mDefinitions.add(item);
            }


            // 处理当前选中值
            changeQualityView.qualityAdapter.setSelection(DefinitionHelper.findDefinitionIndex(mDefinitions, mPlayer.getVideoInfo(), true, false));
        }
        String definitionAdvSwitch;
        // The list embeds the ad entry only when mDefinitions is non-null, the list is too tall
        // for the screen, resetCounter() returns 1 and canShowOppo() is true. Otherwise the plain
        // list is shown, with a separate logo made visible when the last two conditions hold.
        if (mDefinitions == null //接口数据有问题
                || isHeightEnough(mDefinitions.size())//列表高度足够
                || PlayerConfig.getInstance().resetCounter() != 1//开关未开启
                || !canShowOppo()) {
            changeQualityView.qualityAdapter.setData(mDefinitions);
            changeQualityView.qualityAdapter.setOppoAdvInRecyclerView(false);
            definitionAdvSwitch = "getDefinitionAdvSwitch =" + PlayerConfig.getInstance().resetCounter() + " ,canShowOppo = " + Boolean.toString(canShowOppo());
            changeQualityView.setAdvLogoVisible(PlayerConfig.getInstance().resetCounter() == 1 && canShowOppo());
        } else {
            // Appending "0" lengthens the list by one, so the selected index is recomputed over
            // the extended list before setData.
            mDefinitions.add("0");
            changeQualityView.qualityAdapter.setSelection(DefinitionHelper.findDefinitionIndex(mDefinitions, mPlayer.getVideoInfo(), true, false));
            changeQualityView.qualityAdapter.setData(mDefinitions);
            changeQualityView.qualityAdapter.setOppoAdvInRecyclerView(true);
            changeQualityView.setAdvLogoVisible(false);
        }
        // Passes the label of the stream-mode quality, so the adapter can show which real quality
        // the automatic entry resolves to.
        if (mPlayer.getVideoInfo() != null) {
            changeQualityView.qualityAdapter.setAutoRealQuality(DefinitionHelper.getDefinitionText(DefinitionHelper.getStreamModeQuality(mPlayer.getVideoInfo())));
        }

        //local
        if (mDefinitions != null) {
            // One flag per entry: 1 where the label equals the label of the cached download
            // quality, else 0. For [高清, 超清] with a cached 超清, the flags are [0, 1]. The array
            // length follows mDefinitions, including any appended "0".
            int[] mlocal = new int[mDefinitions.size()];
            String item4 = "设置本地清晰度标识 mPlayer.getVideoInfo().mCacheVideoQuality" + mPlayer.getVideoInfo().mCacheVideoQuality;
            for (int i = 0; i < mDefinitions.size(); i++) {
                String item3 = "i" + i + "mDefinitions.get(i)" + mDefinitions.get(i);
                /**
                 * 判断是否本地下载流，设置高亮。
                 */
                if (mDefinitions.get(i).equals(DefinitionHelper.getDefinitionText(mPlayer.getVideoInfo().mCacheVideoQuality))) {
                    mlocal[i] = 1;
                } else {
                    mlocal[i] = 0;
                }
            }
            changeQualityView.qualityAdapter.setLocal(mlocal);
        }
        // A single notify follows the selection, data, ad flag and local flags, so the adapter
        // redraws once with all of them applied.
        changeQualityView.qualityAdapter.notifyDataSetChanged();

        if (mDefinitions != null) {
            // Sends one exposure event per listed entry on every refresh. An appended "0" has no
            // code in qualityCodeMap and is sent with a null code.
            for (String definition : mDefinitions) {
                trackQualityExposure(qualityCodeMap.get(definition));
            }

        }

    }

    /**
     * Adds up item height times the number of items, plus the title height and the logo height,
     * and compares the sum with the screen height in pixels. For example, 5 items of 40 px, a 50
     * px title and a 60 px logo give 310 px, which fits on any screen of at least 310 px. Each
     * dimension is truncated to int.
     */
    private boolean isHeightEnough(int items) {
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        String item2 = "screenHeight" + screenHeight;

        int height = (int) mContext.getResources().getDimension(R.dimen.full_func_view_list_quality_select_item_height);
        int height1 = (int) mContext.getResources().getDimension(R.dimen.full_func_view_title_height);
        int height2 = (int) mContext.getResources().getDimension(R.dimen.player_adv_quality_select_logo_height);

        int totalHeight = height * items + height1 + height2;
        return totalHeight <= screenHeight;
    }

    public boolean canShowOppo() {
        boolean result = false;
        // Synchronous bus request. The result is true only when the response code is 200 and the
        // body is true. Any exception, such as a null or non-Boolean body, is logged and yields
        // false. The finally block releases the event on every path, including the early return.
        Event event = new Event("kubus://advertisement/request/quality_ad_show_able");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return false;
            } else {
                result = (Boolean) response.body;
            }
        } catch (Exception e) {
            Log.e("ChangeQualityPlugin", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }

        return result;
    }

    @Subscribe(eventType = "kubus://function/notification/change_quality_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        // The view is shown before the checks, so refreshRunnable sees isShow() as true when it
        // fires.
        changeQualityView.show();

        List<String> definitions = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(getPlayerContext()));

        if (Logger.DEBUG) {
            String definitionsMessage = "show() - definitions:" + ((definitions == null) ? "null" : definitions.size());
        }

        //展示之前 判断清晰度列表接口是否数据尚未回来，如果没有，下发请求并显示刷新状态，拿到数据之后刷新

        if (mPlayer.getVideoInfo().isCached() && Util.isWifi() && (definitions == null || definitions.size() <= 1)) {
            if (!isQualityListRequested) {
                mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_request_bitstream_list"));
                isQualityListRequested = true;
            }
            // The delayed refresh is scheduled on every open that meets the condition, while the
            // request itself is posted only once until a result clears isQualityListRequested.
            mHandler.postDelayed(refreshRunnable, 500 /*mS*/);
        } else {
            // When the list is already usable, any pending refresh is cancelled and the state goes
            // straight to DONE.
            mHandler.removeCallbacks(refreshRunnable);
            changeQualityView.setRefreshingState(ChangeQualityView.RefreshingState.DONE);
        }
        // refreshDefinitionData writes into the view's adapter, so here it runs only once the view
        // is inflated. Otherwise a later show or a success result fills the list.
        if (changeQualityView.isInflated()) {
            refreshDefinitionData();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_bitstream_list_success", "kubus://player/notification/on_get_bitstream_list_failed"},
            threadMode = ThreadMode.POSTING)
    public void onGetQualityList(Event event) {
        if (Logger.DEBUG) {
            String eventMessage = "onGetQualityList() - event:" + event.type;
        }

        // Both outcomes reset the flag and cancel the delayed refresh even while the panel is
        // hidden, so the next show can request again.
        isQualityListRequested = false;
        mHandler.removeCallbacks(refreshRunnable);
        if (changeQualityView.isShow()) {
            if ("kubus://player/notification/on_get_bitstream_list_success".equals(event.type)) {
                changeQualityView.setRefreshingState(ChangeQualityView.RefreshingState.DONE);
                refreshDefinitionData();
            } else if ("kubus://player/notification/on_get_bitstream_list_failed".equals(event.type)) {
                changeQualityView.setRefreshingState(ChangeQualityView.RefreshingState.FAILED);
            } else {
                Logger.e("ChangeQualityPlugin", "onGetQualityList() - wrong event:" + event.type);
            }
        }
    }


    /**
     * Maps a label to a numeric code for Track. For example, "超清" gives 3. Unknown labels,
     * including null, fall back to 1, the same as 标清.
     */
    public int getTrackQuality(String definition) {
        int q = 1;
        if ("标清".equals(definition)) {
            q = 1;
        } else if ("高清".equals(definition)) {
            q = 2;
        } else if ("超清".equals(definition)) {
            q = 3;
        } else if ("1080p".equals(definition)) {
            q = 4;
        } else if ("省流".equals(definition)) {
            q = 5;
        } else if ("自动".equals(definition)) {
            q = 6;
        } else if ("杜比影音".equals(definition)) {
            q = 7;
        }
        return q;
    }

    @Override
    public void onHide() {
        //显示控制栏
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void changeQuality(int pos) {
        //杜比模式下禁用
        if (!(mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getCurrentQuality() == 99) || canDolbyClick()) {
            // pos indexes mDefinitions in the order the adapter received it, so it must come from
            // the current list.
            String definition = mDefinitions.get(pos);
            // The current label is worked out from a fresh video-info request on the bus, not from
            // mDefinitions. A pick equal to it changes nothing and only hides the panel.
            String currentDefinition = DefinitionHelper.getDefinitionLabel(DefinitionHelper.getDefinitionList((PlayerData) EventDispatcher.requestBody(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"))), mPlayer.getVideoInfo().getCurrentQuality());

            if (!TextUtils.equals(definition, currentDefinition)) {
                //update track , code
                trackQualityClick(qualityCodeMap.get(definition));

                int quality = DefinitionHelper.getQualityFromText(definition);
                //检测是否是开通vip  如果没有开通则跳转充值
                if (quality == 4 && !mPlayer.getVideoInfo().hasBitStreamQuality(quality)) {
                    GoPlayConfig.videoQuality = quality;
                    GoPlayConfig.setUseStreamQuality(false);
                    GoPlayConfig.saveVideoQuality(quality);
                    //发送埋点  统计
                    trackQuality(definition, currentDefinition);
                    //跳转到充值界面
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                } else {
                    // A label that getQualityFromText maps to -1 is neither tracked nor applied.
                    if (quality == -1) {
                    } else {
                        //埋点统计
                        trackQuality(definition, currentDefinition);
                        if (!ModeManager.isDlna(mPlayerContext)) {
                            //如果是杜比影音
                            if (quality == 99) {
                                // Dolby is opened only when the video info reports a Dolby stream
                                // type. Otherwise the preference is saved and the pay screen is
                                // requested.
                                if (mPlayerContext.getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType())) {
                                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/open_dolby"));
                                } else {
                                    GoPlayConfig.videoQuality = quality;
                                    GoPlayConfig.setUseStreamQuality(false);
                                    GoPlayConfig.saveVideoQuality(quality);
                                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                                }
                            } else {
                                // All other qualities outside DLNA go to the quality-manager
                                // service, which getServices is expected to return under this
                                // name.
                                final VideoQualityController controller = (VideoQualityController) mPlayerContext.getServices("video_quality_manager");
                                controller.changeVideoQuality(quality);
                            }
                            //投影模式
                        } else {
                            if (quality == -1) {
                            } else if (quality == 99 && !mPlayer.getVideoInfo().hasBitStreamQuality(quality)) {
                                mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                            } else {
                                // In DLNA mode, quality 3 switches to stream quality. It saves the
                                // stream quality for the current stream mode and adjusts it
                                // against the video info before posting. Any other quality is
                                // saved as the video quality and posted unchanged.
                                if (quality == 3) {
                                    GoPlayConfig.setUseStreamQuality(true);
                                    //获取投影状态下的相应清晰度
                                    int streamQuality = GoPlayConfig.getStreamQuality(mPlayer.getVideoInfo().getStreamMode());
                                    //记录投影下次播放的清晰度
                                    GoPlayConfig.saveStreamQuality(streamQuality);
                                    quality = DefinitionHelper.adjustQuality(mPlayer.getVideoInfo(), streamQuality);
                                } else {
                                    GoPlayConfig.setUseStreamQuality(false);
                                    GoPlayConfig.saveVideoQuality(quality);
                                }
                                Event eventQuality = new Event("kubus://dlna/notification/on_change_dlna_quality");
                                eventQuality.data = quality;
                                mPlayerContext.getEventBus().post(eventQuality);
                            }
                        }
                    }
                }
            }
            // The panel closes after any handled pick, including a pick of the current label.
            changeQualityView.hide();
        } else {
            //杜比模式下禁用清晰度
            changeQualityView.hide();
        }
    }

    /**
     * Defaults to allowing the click. Only a 200 response whose body is false returns false. A
     * non-200 code or an exception, such as unboxing a null body, returns true, and finally
     * releases the event in every case.
     */
    private boolean canDolbyClick() {
        boolean result = true;
        Event event = new Event("kubus://player/request/can_dolby_click");
        try {
            Response temp = mPlayerContext.getEventBus().request(event);
            if (temp.code != 200) {
                return true;
            } else {
                result = (boolean) temp.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return result;
    }


    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Hides and releases the back-press event only when the panel was showing; otherwise the
        // event is left untouched for other subscribers.
        if (changeQualityView.isShow()) {
            changeQualityView.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }


    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Only screen mode 0 matters here. If the panel is open in that mode, it is hidden and
        // onHide posts show_control.
        if ((int) event.data == 0) {
            if (changeQualityView.isShow()) {
                changeQualityView.hide();
                onHide();
            }
        }
    }

    @Override
    public void onDolbyInfoClick(View it) {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_dolby_info"));
        changeQualityView.hide();
    }


    /**
     * Keys must equal the label strings in mDefinitions exactly for the exposure and click lookups
     * to find a code.
     */
    private void initQualityCodes() {
        qualityCodeMap.put("1080p", "1080");
        qualityCodeMap.put("超清", "chaoqing");
        qualityCodeMap.put("高清", "gaoqing");
        qualityCodeMap.put("标清", "biaoqing");
        qualityCodeMap.put("省流", "shengliu");
        qualityCodeMap.put("自动", "zidong");
        qualityCodeMap.put("杜比影音", "dobly");

    }

    private void trackQualityClick(String code) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            // The code is put into the spm as "<code>_qxd", and the same suffix names the control
            // event.
            args.put("spm", String.format("a2h08.8165823.fullplayer.%s_qxd", code));
            args.put("vid", mPlayer.getVideoInfo().getVid());
            args.put("showid", mPlayer.getVideoInfo().getShowId());
            AnalyticsApi.sendControlEvent("page_playpage", String.format("%s_qxd", code), args);
        }
    }

    /**
     * Unlike the click and change trackers, this also null-checks mPlayer before reading the video
     * info.
     */
    private void trackQualityExposure(String code) {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", String.format("a2h08.8165823.fullplayer.%s_qxd", code));
            args.put("vid", mPlayer.getVideoInfo().getVid());
            args.put("showid", mPlayer.getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", args);
        }
    }

    /**
     * Sends the old label's numeric code first and the new one second, both mapped by
     * getTrackQuality.
     */
    private void trackQuality(String definition, String currentDefinition) {
        if (mPlayer.getVideoInfo() != null) {
            Track.trackChangeQuality(mContext, mPlayer.getVideoInfo().getVid(),
                    getTrackQuality(currentDefinition), getTrackQuality(definition));
        }
    }

}
