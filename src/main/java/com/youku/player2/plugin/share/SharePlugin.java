/*
 * Connects the player to the share SDK: it owns the share panel, acts as its presenter, and opens
 * or closes the panel in response to event bus notifications. When the panel inflates it asks for
 * the platform list from the share manager, and building that list also fills the tracking value
 * later sent by the exposure event. A tapped platform turns the CMS share JSON from the user
 * operation service into a ShareInfo for that platform and hands it to the share manager. The
 * plugin subscribes to the event bus in its constructor and unsubscribes on player destroy.
 */
package com.youku.player2.plugin.share;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.data.FuncGridItem;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.playerservice.Player;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.OpenPlatformSpecializingContentReformer;
import com.youku.share.sdk.shareinterface.ShareFactory;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.share.sdk.shareinterface.ShareOpenPlatformInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends AbsPlugin implements ShareContract.Presenter {
    private Player mPlayer;
    private SharePanel sharePanel;
    private IShareManager shareManager;
    /**
     * Semicolon-joined tracking entries, one per listed platform; empty until
     * getShareOpenPlatformList runs, and sent by exposureSharePanel.
     */
    private String sharePanelSpm;

    public SharePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = mPlayerContext.getPlayer();
        // The panel gets this plugin as its presenter right away, before anything can show and
        // inflate it.
        sharePanel = new SharePanel(
                playerContext.getContext(), playerContext
                .getLayerManager(), getLayerId(),
                R.layout.plugin_share_layout,
                playerContext.getPluginManager().getViewPlaceholder(mName));
        sharePanel.setSharePresenter(this);
        // Registration makes the @Subscribe handlers below live; onDestroy undoes it.
        mPlayerContext.getEventBus().register(this);
        shareManager = ShareFactory.createShareManager();
        mAttachToParent = true;
    }

    /**
     * Builds the share payload for one platform from the CMS JSON. Null or empty JSON gives null;
     * JSON without SHARE_CONTENT gives an empty ShareInfo; a parse error returns whatever fields
     * were set before it. A non-empty priorityText becomes the title for every platform and no
     * description is set; otherwise the title comes from the platform's own key (defaultText for
     * any platform not listed), falling back to the video title when empty.
     */
    private ShareInfo getShareInfo(String json, final ShareInfo.SHARE_OPENPLATFORM_ID id) {
        String message = "cms jsonString = " + json;
        if (json != null && !TextUtils.isEmpty(json)) {
            ShareInfo shareInfo = new ShareInfo();
            try {
                JSONObject jObject = new JSONObject(json);
                if (null != jObject && jObject.has("SHARE_CONTENT")) {
                    JSONObject shareContent = jObject.getJSONObject("SHARE_CONTENT");
                    shareInfo.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_PLAYERMORE);
                    shareInfo.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_VIDEO);
                    // The URL is built from the current video id, so mPlayer must have video info
                    // at share time.
                    shareInfo.setUrl(getSharedUrl(mPlayer.getVideoInfo().getVid()));
                    if (!TextUtils.isEmpty(shareContent.optString("priorityText"))) {
                        shareInfo.setTitle(shareContent.optString("priorityText"));
                        OpenPlatformSpecializingContentReformer reformer = new OpenPlatformSpecializingContentReformer();
                        reformer.addSpecializingShareContentData(id, shareInfo);
                    } else {
                        if (id == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
                            shareInfo.setTitle(shareContent.optString("weiboText"));
                        } else if (id == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
                            shareInfo.setTitle(shareContent.optString("wechatText"));
                            shareInfo.setDescription(shareContent.optString("wechatSubText"));
                        } else if (id == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
                            shareInfo.setTitle(shareContent.optString("wechatMomentsText"));
                        } else {
                            shareInfo.setTitle(shareContent.optString("defaultText"));
                        }
                        if (TextUtils.isEmpty(shareInfo.getTitle())) {
                            shareInfo.setTitle(mPlayer.getVideoInfo().getTitle());
                        }
                        // Only WEIXIN carries a description; e.g. with wechatText "Hi" and no
                        // wechatSubText, the title stays "Hi" and the description becomes the
                        // video title.
                        if (id == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN
                                && TextUtils.isEmpty(shareInfo.getDescription())) {
                            shareInfo.setDescription(mPlayer.getVideoInfo().getTitle());
                        }
                        // Both branches pass the filled ShareInfo through the reformer for the
                        // chosen platform before it is returned.
                        OpenPlatformSpecializingContentReformer reformer = new OpenPlatformSpecializingContentReformer();
                        reformer.addSpecializingShareContentData(id, shareInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareInfo;
        }
        return null;
    }

    /**
     * Builds the play-page URL by placing the video id between a fixed prefix and the .html
     * suffix.
     */
    private String getSharedUrl(String id) {
        String url = "https://v.youku.com/v_show/id_" + id + ".html";
        return url;
    }

    @Override
    public void onClickShareItem(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        if (null != shareManager) {
            // An empty callback: the share result is not acted on here.
            IShareCallback mShareCallback = new IShareCallback() {};
            // The CMS content is fetched on each tap, so the payload reflects the current video; a
            // null from getShareInfo is passed to the share manager as is.
            ShareInfo mShareInfo = this.getShareInfo(getShareContent(), openPlatformId);
            shareManager.shareToOpenPlatform(mPlayerContext.getActivity(), mShareInfo, mShareCallback, openPlatformId);
        }
    }

    private String getShareContent() {
        String ugcShareInfo = null;
        // Returns null when the user_operation_manager service is not registered in the player
        // context.
        IUserOperationListener userOperationListener = (IUserOperationListener) mPlayerContext.getServices("user_operation_manager");
        if (userOperationListener != null) {
            ugcShareInfo = userOperationListener.getCmsShareInfo();
        }
        return ugcShareInfo;
    }

    @Override
    public List<FuncGridItem> getShareOpenPlatformList() {
        List<FuncGridItem> dataList = new ArrayList<>();
        List<ShareOpenPlatformInfo> openPlatformList = new ArrayList<>();

        if (null != shareManager) {
            // Only platforms offered for video content are requested.
            openPlatformList = shareManager.getOpenPlatformInfoList(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_VIDEO);
        }
        String spm = "";
        //数据装配
        if (null != openPlatformList && openPlatformList.size() > 0) {
            for (ShareOpenPlatformInfo openPlatformInfo : openPlatformList) {
                FuncGridItem funcGridItem = new FuncGridItem(openPlatformInfo.getOpenPlatformId(), openPlatformInfo.getIconResource(), openPlatformInfo.getName());
                dataList.add(funcGridItem);
                // Each platform adds one entry ending in ';' using its numeric code from
                // transformOpenPlatformId; e.g. WEIBO then WEIXIN give two entries ending in .1;
                // and .2; in that order.
                spm = spm + "a2h0f.8198486.sharepanel." + transformOpenPlatformId(openPlatformInfo.getOpenPlatformId()) + ";";
            }
        }
        // Drops the trailing semicolon; with no platforms the value stays empty.
        sharePanelSpm = !TextUtils.isEmpty(spm) ? spm.substring(0, spm.length() - 1) : "";
        return dataList;
    }

    /**
     * Maps a platform id to its tracking code 1 to 19, or 100 for SHARE_OPENPLATFORM_ID_TEST; any
     * other id, including null, gives 0.
     */
    private int transformOpenPlatformId(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        int result = 0;
        if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO) {
            result = 1;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN) {
            result = 2;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE) {
            result = 3;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_TENCENTWEIBO) {
            result = 4;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ) {
            result = 5;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_YIXIN) {
            result = 6;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_YIXINCIRCLE) {
            result = 7;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_BLUETOOTH) {
            result = 8;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_EMAIL) {
            result = 9;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_360ASSISTANT) {
            result = 10;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_OTHER) {
            result = 11;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE) {
            result = 12;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_ALIPAY) {
            result = 13;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_ALIPAYCIRCLE) {
            result = 14;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING) {
            result = 15;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_MOMO) {
            result = 16;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_MOMOTIMELINE) {
            result = 17;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_PLANET) {
            result = 18;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_COPYLINK) {
            result = 19;
        } else if (openPlatformId == ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_TEST) {
            result = 100;
        }
        return result;
    }

    /**
     * 曝光分享弹出层
     */
    @Override
    public void exposureSharePanel() {
        // Skipped entirely when no video is loaded, because the content id comes from the video
        // info.
        if (null != mPlayer.getVideoInfo()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("spm", sharePanelSpm);
            map.put("content_id", mPlayer.getVideoInfo().getVid());
            // A missing user id or pid is sent as an empty string rather than null.
            map.put("user_id", !TextUtils.isEmpty(UserHelper.getUserID()) ? UserHelper.getUserID() : "");
            map.put("pid", !TextUtils.isEmpty(GoPlayConfig.pid) ? GoPlayConfig.pid : "");
            AnalyticsApi.sendCustomEvent("page_share", 2201, "page_share_sharepanel", "4", "", map);
        }
    }

    @Subscribe(eventType = "request_share_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void onShareShow(Event event){
        // Opens the panel when another component posts request_share_show.
        sharePanel.show();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event){
        // After this the plugin receives no more events; the panel is not hidden here.
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // Only screen mode 0 hides the panel; other modes and a null payload leave it as is.
        Integer screenMode = (Integer)event.data;
        if(screenMode!=null){
            switch (screenMode){
                case 0:
                    sharePanel.hide();
                    break;
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event){
        // A true payload hides the panel; false leaves it unchanged.
        boolean isNotShow = (Boolean) event.data;
        if(isNotShow){
            sharePanel.hide();
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 440, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event){
        // The back press is released on the event bus only when it closed an open panel; otherwise
        // the event is left alone.
        if(sharePanel.isShow()){
            sharePanel.hide();
            mPlayerContext.getEventBus().release(event);
        }
    }
}
