/*
 * Listens on the player event bus for video-info failures and shows an overlay when a failure
 * passes the prevent-share check. It keeps that result, and the result drives both click handlers:
 * a text click dials a number taken from the error text, and the share button opens a web view
 * with the video id. A new play request hides the overlay and clears the result. Hiding through
 * the presenter asks the player to show its controls again.
 */
package com.youku.player2.plugin.preventshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draralor.utils.Logger;
import com.youku.detail.util.PlayErrorUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.PlayerConstants;
import com.youku.player.util.LoginUtil;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.error.PlayResult;

import java.util.Map;

public class PreventSharePlugin extends AbsPlugin implements PreventShareContract.Presenter {

    private final PreventShareContract.View view;
    private final Activity mActivity;
    /**
     * Failure that opened the overlay; null before one arrives and after each new request.
     */
    private PlayResult playException;
    private boolean visible;

    public PreventSharePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view is built on this plugin's layer and bound back to the plugin, so its clicks
        // reach the handlers below.
        view = new PreventShareView(mContext, playerContext.getLayerManager(), mLayerId);
        view.setPresenter(this);
        mActivity = playerContext.getActivity();
        //事件绑定
        mPlayerContext.getEventBus().register(this);

        mAttachToParent = true;
    }


    @Override
    public void onHide() {
        visible = false;
        view.hide();
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));//隐藏后请求显示控制栏
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        // The failure arrives in the event's data map under the key go_play_exception; other keys
        // are ignored.
        Map<String, Object> maps = (Map<String, Object>) event.data;
        PlayResult playResult = (PlayResult) maps.get("go_play_exception");
        onGetVideoInfoFailed(playResult);
    }

    public void onGetVideoInfoFailed(PlayResult playResult) {
        if (PlayErrorUtils.isPreventShareError(playResult)) {
            playException = playResult;
            // The overlay is shown before its text is set, because the view assigns its widgets
            // only when it inflates.
            view.show();
            showErrorInfo(playResult);
        }
    }

    private void showErrorInfo(PlayResult playResult) {
        view.setErrorMsg(playResult.getErrorInfo());
        // The share button appears only when the failure carries a non-empty video id; otherwise
        // the text itself is the action, as onErrorMsgClick shows.
        if (playResult.getVideoId() != null && !playResult.getVideoId().isEmpty()) {
            view.setPreventShareButtonVisibility(true);
        } else {
            view.setPreventShareButtonVisibility(false);
        }
    }


    /**
     * 文本点击事件，点击则尝试呼出拨号盘
     */
    @Override
    public void onErrorMsgClick() {
        //若可以分享则不需要响应点击事件
        if (playException.getVideoId() == null || playException.getVideoId().isEmpty()) {
            // Dialer failures, such as no activity handling the intent, are logged and swallowed,
            // so the tap does nothing.
            try {
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + LoginUtil.extractPhoneNumber(playException.getErrorInfo())));
                mActivity.startActivity(intent);
            } catch (Exception e) {
                Logger.e(PlayerConstants.TAG_PLAYER, e);
            }
        }
    }

    /**
     * 前往分享web页面
     */
    @Override
    public void onShareButtonClick() {
        Intent intent = new Intent("com.youku.action.YoukuWebview");
        // The video id is passed as the url extra.
        intent.putExtra("url", playException.getVideoId());
        mActivity.startActivityForResult(intent, 203);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        PlayVideoInfo2 playVideoInfo2 = (PlayVideoInfo2) ((Map) event.data).get("play_video_info");
        onNewRequest(playVideoInfo2);
    }

    public void onNewRequest(PlayVideoInfo2 playVideoInfo2) {
        // Each new request drops the prompt and forgets the previous failure.
        view.hide();
        playException = null;
    }
}
