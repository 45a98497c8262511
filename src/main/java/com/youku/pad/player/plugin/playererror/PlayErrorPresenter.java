/*
 * Turns player failures into the on-screen error panel and drives recovery from it. Video-info
 * lookup failures and player errors arrive as event-bus notifications and are counted in
 * errorCountMap to tell a first occurrence from a repeat. They then pass through showError, which
 * picks the message, the code label and the retry listener, and displayError, which fills the
 * PlayErrorView and locks PlayerStateManager. The view calls back into retry, spannableRetry,
 * doClickSuggestionBtn and onBackClick, while new-request and preparing notifications hide the
 * panel again. The class also sits in the player's start-loading chain and stops loading with a
 * 400 error when there is no network and nothing usable is downloaded.
 */
package com.youku.pad.player.plugin.playererror;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.draralor.utils.Util;
import com.draralor.utils.Logger2;
import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.pad.R;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.widget.ToastUtils;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.PlayerConstants;
import com.youku.player.util.UrlUtils;
import com.youku.player.util.LogUtil;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.data.PlayerData;
import com.youku.player2.detect.DetectLogger;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayErrorPresenter extends AbsPlugin implements PlayErrorContract.Presenter<PlayErrorView>, Interceptor<Void> {

    /**
     * The panel this presenter drives; setRetrySuggestionBtn and the screen-mode handlers leave it
     * alone until isInflated() is true.
     */
    private final PlayErrorView errorView;
    private Context mContext;
    private Activity mActivity;
    private Player mPlayer;
    /**
     * Retries for the current video; reset to 0 when the vid changes and when a retryable error
     * (400 or 29200) is shown. From 1 upward refreshRetrySuggestionBtn switches the panel to the
     * suggestion layout.
     */
    private int retryTimes = 0;
    /**
     * Set by checkPreventShareError for -3006 with error info; while true, a retry opens
     * mPreventShareErrorLink in a web view instead of replaying, and setRetryVisible hides retry
     * if that link is empty.
     */
    private boolean isPreventShareAndStealLinkError = false;
    private String mPreventShareErrorLink;

    /**
     * vid of the previous new request, compared in onNewRequest so that retries of the same video
     * keep their count.
     */
    private String lastVid;
    /**
     * Last error passed to showError, cleared on a new request or on preparing; spannableRetry
     * reads its message.
     */
    private PlayResult currentError;
    /**
     * Alternatives from getQualityList for codes 1010 and 2004, assigned only when non-empty;
     * nothing here clears it, so setErrorMessage and spannableRetry may see a list from an earlier
     * error.
     */
    private List<Integer> qualityList;
    /**
     * Keys are the code alone for lookup failures and "what_extra" for player errors; a key
     * present already marks the error as a repeat. This presenter adds keys and does not remove
     * them.
     */
    private Map<String, Integer> errorCountMap = new HashMap<>();

    /**
     * Raw code of the last displayed error, before any shift, so negative codes stay negative;
     * read by the complaint-button filter, the feedback URL and isNotNeedRefetchUrl.
     */
    private int what;
    private NetWorkBroadcastReceiver networkReceiver;

    public PlayErrorPresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        errorView = new PlayErrorView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        errorView.setOnInflateListener(this);
        mAttachToParent = true;
        errorView.setPresenter2(this);

        mContext = playerContext.getContext();
        mActivity = playerContext.getActivity();
        mPlayer = playerContext.getPlayer();

        mPlayer.addStartLoadingInterceptor(this);

        mPlayerContext.getEventBus().register(this);
    }

    /**
     * Counts the code, shows the panel, then runs code-specific follow-ups after it is already up.
     * Example: the first -2002 stores key "-2002" and passes same=false; a second -2002 passes
     * same=true, which changes nothing for negative codes because showError's negative branch does
     * not read it.
     */
    private void onGetVideoInfoFailed(PlayResult e) {
        boolean same = false;
        if (e == null) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "onGetVideoInfoFailed with null GoplayException");
        } else {

            int code = e.getErrorCode();
            String msg = "onVideoInfoGetFail code=" + code;

            String vv = String.format("%d", code);
            if (!errorCountMap.containsKey(vv)) {
                errorCountMap.put(vv, 1);
            } else {
                same = true;
            }

            showError(same, e);
            displayError(e);

            // pay
            if (e.getErrorCode() == -2002) {
                // Show dialog to request password.
                showPasswordDialog();
            } else if (e.getErrorCode() == -2003) {
                // Clears the password kept on the current PlayVideoInfo, so replaying that object
                // sends an empty password.
                mPlayer.getPlayVideoInfo().password = "";
            } else if (e.getErrorCode() == -3001 || e.getErrorCode() == -3007) {

                // 通知通用付费模块接手
                Event event = new Event("kubus://pay/request:/pay_page_show");
                // The pay event carries the player's current SdkVideoInfo under "videoinfo".
                Map<String, Object> map = new HashMap<>();
                map.put("videoinfo", mPlayerContext.getPlayer().getVideoInfo());
                event.data = map;
                mPlayerContext.getEventBus().post(event);

            }
        }
    }

    /**
     * Adds the dialog as a fragment of the host activity, which must be a FragmentActivity or the
     * cast fails. Confirming stores the text on the current PlayVideoInfo and replays that same
     * request; cancelling leaves the panel as it is. commitAllowingStateLoss lets the add happen
     * even after the activity saved its state.
     */
    private void showPasswordDialog() {
        PasswordInputDialog dialog = PasswordInputDialog.newInstance(R.string.player_error_dialog_password_required,new PasswordInputDialog.PasswordInputDialogInterface() {
            @Override
            public void onPositiveClick(String password) {
                mPlayer.getPlayVideoInfo().password = password;
                mPlayer.playVideo(mPlayer.getPlayVideoInfo());
            }

            @Override
            public void onNegativeClick() {

            }
        });
        FragmentTransaction fragmentTransaction = ((FragmentActivity) mPlayerContext.getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, PasswordInputDialog.TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Wraps a player-level error in a PlayResult so it follows the same path as lookup failures.
     * Because the key joins what and extra, 1002_13001 and 1002_13002 count separately; a second
     * 1006_11010 gives same=true, which makes showError use the second err_player text.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        String msg = "onError what=" + what + ", extra=" + extra;

        boolean same = false;
        String vv = String.format("%d_%d", what, extra);
        if (!errorCountMap.containsKey(vv)) {
            errorCountMap.put(vv, 1);
        } else {
            same = true;
        }

        PlayResult playResult = new PlayResult(mPlayer.getVideoInfo());
        playResult.setErrorCode(what);
        playResult.setExtra(extra);

        return processError(same, playResult);
    }

    /**
     * Local playback that is not still downloading skips the panel: a toast picked by code and
     * extra is shown and the activity finishes, except code 1008, which returns first; unlisted
     * codes finish without a toast. Example: 1002 with extra 13005 matches 13000..13009 and gets
     * the re-cache toast rather than the generic one. Other playback goes to showError then
     * displayError. Every path returns true.
     */
    private boolean processError(boolean same, PlayResult e) {
        String msg = "processError same=" + same;

        if (e != null) {
            int code = e.getErrorCode();
            int extra = e.getExtra();
            // The player data, fetched through the event dispatcher, tells whether the local file
            // is still downloading.
            PlayerData mPlayerData = (PlayerData)EventDispatcher.request(this.getPlayerContext(),new Event("kubus://player/request/getyouku_video_info"));
            if (mPlayer.getVideoInfo().getPlayType().equals("local") && !mPlayerData.getSdkVideoInfo().isDownloading()) {
                if ((code == 1002 && extra >= 13000 && extra <= 13009) || (code == 1006 && extra == 11010)) {
                    ToastUtils.showToast("视频文件已损坏，建议重新缓存视频后播放");
                } else if (code == 1006 || code == 2004 || code == 1005 || code == 1009 || code == 1002) {
                    ToastUtils.showToast("本地文件已损坏");
                } else if (code == 1007) {
                    ToastUtils.showToast("播放器内部出错");
                } else if (code == 1008) {
                    return true;
                } else if (code == 1) {
                    ToastUtils.showToast("您的设备不支持播放该视频");
                }

                mPlayerContext.getActivity().finish();
                return true;
            }

            showError(same, e);
            displayError(e);
        }

        return true;
    }

    private boolean isNegativeCode(int code) {
        if (code < 0) {
            return true;
        }

        return false;
    }

    /**
     * Picks the code label for positive codes: 70000 shows its extra, the listed codes get null
     * here (showError later puts extra in for all of them but 30000), 40000..49999 and
     * 20001..29999 show themselves, anything else null. Example: 25000 gives "25000", while 20000
     * is outside both ranges and gives null.
     */
    private static String extractErrorCode(PlayResult e) {
        String tmp = null;

        if (e != null) {
            int code = e.getErrorCode();
            String msg = "getError code=" + code;

            if (code == 70000) {
                tmp = String.valueOf(e.getExtra());
            } else if (code == 1010 || code == 2004 || code == 1002 || code == 1006 || code == 1007 ||
                    code == 1009 || code == 1111 || code == 3001 || code == 1023 || code == 30000) {
                tmp = null;
            } else if ((code >= 40000 && code < 50000) || (code > 20000 && code < 30000)) {
                tmp = String.valueOf(code);
            }
        }

        return tmp;
    }

    /**
     * Chooses the message and code label and stores them on the PlayResult: the message through
     * setErrorMsg, the label with the err_code prefix through setPlayUrl, which displayError reads
     * back. Being offline wins over every code: the network-unavailable text (a downloading
     * variant when the video is downloading) and no label.
     */
    private synchronized void showError(boolean same, PlayResult e) {
        currentError = e;

        String errorCode = extractErrorCode(e);

        String newErrorMsg = "";
        int code = e.getErrorCode();
        if (!Util.hasInternet()) {
            SdkVideoInfo vInfo = mPlayer.getVideoInfo();
            newErrorMsg = (vInfo != null && vInfo.isDownloading()) ? mContext.getString(R.string.player_error_network_unavailable_downloading)
                    : mContext.getString(R.string.player_error_network_unavailable);
            errorCode = null;
        } else if (isNegativeCode(code)) {
            String error = e.getErrorInfo();
            if (TextUtils.isEmpty(error)) {
                error = "";
            }
            errorCode = String.valueOf(20000 - code);
            newErrorMsg = getErrorMessage(error, code);
            if (getErrorSuggestion(20000 - code) != null) {
                newErrorMsg = getErrorSuggestion(20000 - code);
            }
        } else {
            // Offers a quality change; with no alternative the second line falls back to the
            // busy-network text, otherwise the list is kept for the clickable span.
            if (code == 1010 || code == 2004) {
                errorCode = String.valueOf(e.getExtra());
                newErrorMsg = mContext.getString(R.string.error_change_video_quality_part1) + "\r\n";
                List<Integer> videoQuality = getQualityList();
                if (videoQuality == null || videoQuality.isEmpty()) {
                    newErrorMsg = newErrorMsg + mContext.getString(R.string.err_network_busy_2);
                } else {
                    newErrorMsg = newErrorMsg + mContext.getString(R.string.error_change_video_quality_part2);
                    qualityList = videoQuality;
                }
            } else if (code == 1002 || code == 1006 || code == 1007 || code == 1009
                    || code == 3001 || code == 1111 || code == 1023) {
                errorCode = String.valueOf(e.getExtra());

                if (!same) {
                    newErrorMsg = mContext.getString(R.string.err_player_1);
                } else {
                    newErrorMsg = mContext.getString(R.string.err_player_2);
                }
            } else if (code == 408 || code == 504 || code == 101) {
                newErrorMsg = mContext.getString(R.string.err_network_timeout) + "\r\n";
                if (!same) {
                    newErrorMsg = newErrorMsg + mContext.getString(R.string.err_network_timeout_second);
                } else {
                    newErrorMsg = newErrorMsg + mContext.getString(R.string.err_network_busy_2);
                }
            } else if (code >= 500 && code < 600) {
                if (!same) {
                    newErrorMsg = mContext.getString(R.string.err_server_connect_error_1);
                } else {
                    // newErrorMsg is still empty here, so += yields just the second server text.
                    newErrorMsg += mContext.getString(R.string.err_server_connect_error_2);
                }
            } else if (code >= 40000 && code < 50000) {
                if (!same) {
                    newErrorMsg = mContext.getString(R.string.err_server_connect_error_1);
                } else {
                    newErrorMsg += mContext.getString(R.string.err_server_connect_error_2);
                }
            } else {
                newErrorMsg = mContext.getString(R.string.error_new_default);
            }

            // Outside 20000..29999 the suggestion is looked up by extra. Example: code 1002 with
            // extra 11000 gets label 11000, and isCryErrorCode(11000) swaps in the retry-later
            // text; code 29200 keeps its own code and gets the sorry text.
            if (code < 20000 || code >= 30000) {
                code = e.getExtra();
            }
            if (getErrorSuggestion(code) != null) {
                newErrorMsg = getErrorSuggestion(code);
            }
        }

        e.setErrorMsg(newErrorMsg);
        String msgLog = "error msg=" + e.getErrorMsg();

        // A null or empty label leaves playUrl untouched.
        if (errorCode != null && !errorCode.isEmpty()) {
            String url = mContext.getString(R.string.err_code) + errorCode;
            e.setPlayUrl(url);
            String codeLog = "error code=" + e.getPlayUrl();
        }

        // Retryable codes reset the count, so the panel shows plain retry, and arm the Wi-Fi
        // listener; any other code removes the listener, ending auto-retry for an earlier error.
        if (isRetryableCode(e.getErrorCode())) {
            retryTimes = 0;
            registerNetworkReceiver(e);
        } else {
            unregisterNetworkReceiver();
        }
    }

    /**
     * Does nothing when no receiver is held. Exceptions from unregisterReceiver, for instance for
     * a receiver not registered, are logged, and the field then keeps its value.
     */
    private void unregisterNetworkReceiver() {
        try {// 反注册网络广播
            String logMsg = "unregisterNetworkReceiver ---> mNetWorkReceiver is null:" + (null==networkReceiver);
            if (networkReceiver != null) {
                mActivity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }

        } catch (Exception e) {
            Logger2.e("ErrorManager", e);
        }
    }

    /**
     * Holds at most one receiver; while one exists further calls change nothing, so the callback
     * keeps testing the PlayResult from when it was created. On Wi-Fi it retries only if that code
     * is retryable and the player container is shown. The receiver goes away on a non-retryable
     * error, on real video start and on player destroy.
     */
    private void registerNetworkReceiver(final PlayResult e) {

        String logMsg = "registerNetworkReceiver ---> e.getErrorCode() :" + e.getErrorCode();

        /** 注册网络广播，当重连wifi时如果有错误提示重新播放*/
        if (networkReceiver == null) {
            networkReceiver = new NetWorkBroadcastReceiver();
            networkReceiver.addNetWorkCallBack(new NetWorkBroadcastReceiver.NetWorkCallBack() {
                @Override
                public void netWorkChange(NetWorkBroadcastReceiver.NetType type) {
                    String logMsg = "netWorkChange ---> type:" + type + " / e.getErrorCode() :"
                            + e.getErrorCode();

                    if(type == NetWorkBroadcastReceiver.NetType.WIFI
                            && isRetryableCode(e.getErrorCode())
                            && mPlayerContext.getPlayerContainerView().isShown()){
                        doClickErrorRetryBtn();
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on mActivity, which unregisterNetworkReceiver also uses.
            mActivity.registerReceiver(networkReceiver, intentFilter);
        }
    }

    private boolean isRetryableCode(int code) {
        if (code == 400 || code == 29200) {
            return true;
        }

        return false;
    }

    /**
     * 错误显示 根据错误码显示不同的内容
     */
    public void displayError(PlayResult e) {
        // Unlocked again by onNewRequest and onPreparing.
        PlayerStateManager.getInstance().setLocked(true);

        errorView.show();

        // Keeps the raw code, not showError's 20000-minus label.
        what = e.getErrorCode();
        if (e.getErrorMsg() != null && !e.getErrorMsg().isEmpty()) {
            setErrorMessage(e);
            // A bad-network extra switches the retry label to the change-chain text;
            // checkPreventShareError may overwrite it again for -3006.
            if (isBadNetworkCode(e.getExtra())) {
                errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_change_chain));
            } else {
                errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
            }

            checkPreventShareError(e);

            updateErrorImage(e.getErrorCode(), e.getExtra());
        } else {
            // Reached when showError left an empty message, e.g. -1234 with no error info:
            // getErrorMessage returns "" and the shifted 21234 has no suggestion.
            errorView.setErrorText(mContext.getResources().getString(R.string.error_new_default));
            errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
        }
        // When no label is stored, setErrorCode is not called and the view keeps its previous code
        // text.
        StringBuffer errorCodeText = new StringBuffer();
        if (e.getPlayUrl() != null) {
            errorCodeText.append(e.getPlayUrl());
        }

        if (errorCodeText.length() > 0) {
            errorView.setErrorCode(errorCodeText.toString());
        }

        // A network detection run starts each time an error is displayed.
        doClickNetworkDetectBtn();

        // Runs last so that after a retry the suggestion layout replaces the text, label and image
        // set above.
        refreshRetrySuggestionBtn();
    }

    /*
     * 防盗链错误时，点击重试按钮后跳转到H5页面。
     */
    private void checkPreventShareError(PlayResult e) {
        // The prevent-share state is reset for every error, then set again only for -3006 with
        // error info, using the error's video id as the link to open.
        isPreventShareAndStealLinkError = false;
        mPreventShareErrorLink = "";
        if (isPreventShareError(e)) {
            isPreventShareAndStealLinkError = true;
            String logMsg = "e.getVideoId() :===" + e.getVideoId();
            mPreventShareErrorLink = e.getVideoId();
            errorView.setRetryText(mContext.getString(R.string.error_prevent_share_refresh));
        }
    }

    private void doClickNetworkDetectBtn() {
        new DetectLogger(mPlayerContext.getContext(), mPlayer.getRequestFactory()).startDetect();
    }

    private void setErrorMessage(PlayResult e) {
        String logMsg = "e.getErrorMsg() = " + e.getErrorMsg();
        // Highlights the five-character phrase 推荐清晰度 from one character before it to its end:
        // index 10 marks 9..15. At index 0, or when the phrase is absent but qualityList is
        // non-empty, the text is set plainly.
        if ((qualityList != null && !qualityList.isEmpty()) || e.getErrorMsg().contains("推荐清晰度")) {
            int index = e.getErrorMsg().indexOf("推荐清晰度");
            if (index > 0) {
                errorView.setSpannableText(e.getErrorMsg(), index - 1, index + 5);
            } else {
                errorView.setErrorText(e.getErrorMsg());
            }
        } else {
            errorView.setErrorText(e.getErrorMsg());
        }
    }

    /**
     * Priority: cry code, then bad network by extra or code or when offline, then sorry code, else
     * 0 to clear the image. Example: code 1002 with extra 30010 is no cry code, so extra 30010
     * picks the bad-network image.
     */
    private void updateErrorImage(int code, int extra) {
        if (isCryErrorCode(code)) {
            errorView.setErrorImage(R.drawable.player_error_view_img_cry);
        } else if (isBadNetworkCode(extra) || isBadNetworkCode(code) || !Util.hasInternet()) {
            errorView.setErrorImage(R.drawable.player_error_view_img_spiderman);
        } else if (isSorryErrorCode(code)) {
            errorView.setErrorImage(R.drawable.player_error_view_img_sorry);
        } else {
            errorView.setErrorImage(0);
        }
    }

    /**
     * Sets both preferred and current quality in GoPlayConfig, then retries. With alternatives it
     * takes the first; otherwise, only when the message equals the change-quality string, 2 moves
     * to 5 if that stream exists, 5 and 9 stay, and any other quality becomes 2 when stream 5
     * exists, else 1, else 0, else stays. Example: current 4 without stream 5 but with stream 1
     * becomes 1.
     */
    @Override
    public void spannableRetry() {
        if (!Util.hasInternet()) {
            ToastUtils.showToast(mContext.getResources().getString(R.string.tips_no_network));
            return;
        }

        if (qualityList != null && !qualityList.isEmpty()) {
            String logMsg = "SpannableString onClick mNewVideoQuality.get(0) = "
                    + String.valueOf(qualityList.get(0)) + ", mNewVideoQuality.size() = "
                    + qualityList.size();

            GoPlayConfig.setPreferQuality(qualityList.get(0).intValue());
            GoPlayConfig.setVideoQuality(qualityList.get(0).intValue());

        } else {
            if (currentError.getErrorMsg().equals(mContext.getString(R.string.error_change_video_quality))) {
                int quality = mPlayer.getVideoInfo().getCurrentQuality();

                if (quality == 2) {
                    if (mPlayer.getVideoInfo().hasBitStreamQuality(5)) {
                        quality = 5;
                    }
                } else if (quality == 5 || quality == 9) {
                    // nochange
                } else {
                    if (mPlayer.getVideoInfo().hasBitStreamQuality(5)) {
                        quality = 2;
                    } else if (!mPlayer.getVideoInfo().hasBitStreamQuality(5)) {
                        if (mPlayer.getVideoInfo().hasBitStreamQuality(1)) {
                            quality = 1;
                        } else if (mPlayer.getVideoInfo().hasBitStreamQuality(0)) {
                            quality = 0;
                        }
                    }
                }

                String logMsg = "-----------quality = " + quality;

                GoPlayConfig.setPreferQuality(quality);
                GoPlayConfig.setVideoQuality(quality);
            }
        }

        doClickErrorRetryBtn();
    }

    @Override
    public void retry() {
        // Logs the refresh click with the full- or small-screen tracking id.
        trackClick(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.refresh" : "a2h08.8165823.smallplayer.refresh", "refresh");
        doClickErrorRetryBtn();
    }

    // 用户主动上报
    @Override
    public void doClickSuggestionBtn() {
        // Logs the complaint click and uploads the local log file before opening the feedback
        // page.
        trackClick(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.complaint" : "a2h08.8165823.smallplayer.complaint", "complaint");
        LogUtil.uploadTlogFile("用户主动上报");

        // The query starts with "?", then errcode when known; later ones use "&". utdid is
        // encoded, and the other values are appended as they are.
        String url = "https://feedback.example//ju/ie70uo.html";
        if (what != 0) {
            url += "?errcode=" + what;
        } else {
            url += "?";
        }

        if (UrlUtils.versionName != null && UrlUtils.versionName.length() != 0) {
            url += "&ver=" + UrlUtils.versionName;
        }

        if (UrlUtils.getUtdid() != null && UrlUtils.getUtdid().length() != 0) {
            url += "&utdid=" + UrlUtils.getTextEncoder(UrlUtils.getUtdid());
        }

        if (mPlayer.getVideoInfo().getPsid() != null && mPlayer.getVideoInfo().getPsid().length() != 0) {
            url += "&psid=" + mPlayer.getVideoInfo().getPsid();
        }

        if (mPlayer.getVideoInfo().getVid() != null && mPlayer.getVideoInfo().getVid().length() != 0) {
            url += "&vid=" + mPlayer.getVideoInfo().getVid();
        }

        if (mPlayer.getVideoInfo().getUid() != null && mPlayer.getVideoInfo().getUid().length() != 0) {
            url += "&uid=" + mPlayer.getVideoInfo().getUid();
        }

        if (mPlayer.getVideoInfo().getPlayLanguage() != null && mPlayer.getVideoInfo().getPlayLanguage().length() != 0) {
            url += "&severip=" + mPlayer.getVideoInfo().getPlayLanguage();
        }

        String logMsg = "url = " + url;

        // The assembled URL is encoded as a whole and passed as the url parameter of the app's web
        // route, which Nav opens.
        String targetUrl = "youkuhd://web/open?url=" + Uri.encode(url);

        Nav.from(mContext).toUri(targetUrl);
    }

    @Override
    public void onBackClick() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

    /**
     * Shared by the retry button, the quality span and the Wi-Fi listener. Offline it only toasts;
     * otherwise it proceeds only when CommonUtils.checkClickEvent() allows. The prevent-share case
     * opens the stored link and counts no retry. Otherwise the retry is counted and the buttons
     * refreshed first, then local videos and online videos with a vid, a reusable URL and a state
     * other than 3 resume with start(); everything else replays the whole request.
     */
    private void doClickErrorRetryBtn() {
        if (!Util.hasInternet()) {
            ToastUtils.showToast(mContext.getResources().getString(R.string.tips_no_network));
            return;
        }

        if (CommonUtils.checkClickEvent()) {
            if (isPreventShareAndStealLinkError && !TextUtils.isEmpty(mPreventShareErrorLink)) {
                ILaunch iLaunch = ServiceLocator.getService(ILaunch.class);
                iLaunch.goWebView(mContext, mPreventShareErrorLink);
            } else {
                retryTimes++;

                String logMsg = "-----> doClickRetry : " + retryTimes;
                refreshRetrySuggestionBtn();

                if(CommonUtils.isLocalVideo(mPlayer.getVideoInfo())){
                    mPlayer.start();
                }else if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid()) && isNotNeedRefetchUrl() && mPlayer.getCurrentState() != 3) {
                    if(CommonUtils.isLocalVideo(mPlayer.getVideoInfo())){
                        mPlayer.playVideo(mPlayer.getPlayVideoInfo());
                    }else{
                        mPlayer.start();
                    }
                } else {
                    mPlayer.playVideo(mPlayer.getPlayVideoInfo());
                }

            }

        }
    }

    private boolean suggestionBtnCanShow() {
        // Hides the complaint button for what values 21002, 22001..22005, 24001, 24002 and 24006.
        return (what != 21002 && (what < 22001 || what > 22005) && what != 24001 && what != 24002 && what != 24006);
    }

    public void refreshRetrySuggestionBtn() {
        // Offline or for a suppressed code only retry shows; otherwise the layout depends on
        // whether this video has been retried.
        if (!Util.hasInternet() || !suggestionBtnCanShow()) {
            errorView.setSuggestionVisibility(false);
            setRetryVisible(true);
        } else {
            if (retryTimes >= 1) {
                setRetrySuggestionBtn(true);
            } else {
                setRetrySuggestionBtn(false);
            }
        }
    }

    /**
     * Before inflation this does nothing. false logs a refresh exposure and shows retry alone;
     * true logs refresh and complaint exposures, shows both buttons and overwrites displayError's
     * text, retry label and image with the can't-play set.
     */
    private void setRetrySuggestionBtn(boolean show) {
        if (!errorView.isInflated()) {
            return;
        }
        if (!show) {

            trackExposure(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.refresh" : "a2h08.8165823.smallplayer.refresh", "showcontent");

            setRetryVisible(true);
            errorView.setSuggestionVisibility(false);
        } else {

            trackExposure(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.refresh" : "a2h08.8165823.smallplayer.refresh", "showcontent");
            trackExposure(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.complaint" : "a2h08.8165823.smallplayer.complaint", "showcontent");

            setRetryVisible(true);
            errorView.setSuggestionVisibility(true);
            errorView.setErrorText(mContext.getResources().getString(R.string.error_cant_play));
            errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh_again));
            errorView.setErrorImage(R.drawable.player_error_view_img_sweet);
        }
    }

    private void setRetryVisible(boolean visible) {
        if (errorView != null) {
            // A prevent-share error without a link hides retry whatever is requested.
            if (isPreventShareAndStealLinkError && TextUtils.isEmpty(mPreventShareErrorLink)) {
                errorView.setRetryVisibility(false);
            } else {
                errorView.setRetryVisibility(visible);
            }
        }
    }

    /**
     * No when the player data reports the URL not OK, when the last code was 1111, or when it was
     * 1006 and the URL is out of date; yes otherwise. Example: what=1006 with a fresh URL returns
     * true, so retry resumes instead of refetching.
     */
    private boolean isNotNeedRefetchUrl() {
        PlayerData mPlayerData = (PlayerData)EventDispatcher.request(this.getPlayerContext(),new Event("kubus://player/request/getyouku_video_info"));
        if (!mPlayerData.isUrlOK()) {
            return false;
        }

        if (what == 1111) {
            return false;
        }

        if (what == 1006 && mPlayerData.isVideoUrlOutOfDate()) {
            return false;
        }

        return true;
    }

    public void onNewRequest(PlayVideoInfo2 request) {
        PlayerStateManager.getInstance().setLocked(false);

        errorView.hide();
        currentError = null;


        // The first request resets the count because lastVid starts null and equals(null) is
        // false; a null vid in the request would throw here.
        if (!request.vid.equals(lastVid)) {
            retryTimes = 0;
            setRetrySuggestionBtn(false);
        }
        lastVid = request.vid;
    }

    /**
     * Hides and unlocks like a new request but keeps the retry count.
     */
    public void onPreparing() {
        PlayerStateManager.getInstance().setLocked(false);

        errorView.hide();
        currentError = null;
    }

    /**
     * Unlisted codes return the given info unchanged, which is "" when showError found none.
     */
    protected String getErrorMessage(String error, int code) {
        switch (code) {
            case -4005:
                error = mContext.getString(R.string.err_4005);
                break;
            case -6004:
            case -6003:
            case -6001:
            case -5001:
            case -4004:
                error = mContext.getString(R.string.err_normal);
                break;
            default:
                break;
        }

        return error;
    }

    /**
     * Same priority as updateErrorImage; null when no group matches. Bad-network codes pick one of
     * two texts with equal odds, and because showError calls this twice the text used may be the
     * other one.
     */
    private String getErrorSuggestion(int code) {
        String suggestion = null;
        if (isCryErrorCode(code)) {
            suggestion = mContext.getString(R.string.error_retry_after_awhile);
        } else if (isBadNetworkCode(code)) {
            if (Math.random() < 0.5) {
                suggestion = mContext.getString(R.string.error_network_bad_radom1);
            } else {
                suggestion = mContext.getString(R.string.error_network_bad_radom2);
            }
        } else if (isSorryErrorCode(code)) {
            suggestion = mContext.getString(R.string.error_network_bad_waixing);
        }

        return suggestion;
    }

    public static boolean isCryErrorCode(int code) {
        // Bounds: 10000..15999, 30000, 31000..31699 and 33000..33504.
        return (code >= 10000 && code < 16000) || code == 30000 ||
                (code >= 31000 && code < 31700) ||
                (code >= 33000 && code <= 33504);
    }

    public static boolean isBadNetworkCode(int code) {
        // Example: 32915 and 31921 match; 32918 and 32919 fall between ranges and do not.
        return code == 30010 || code == 30011 ||
                (code >= 32910 && code <= 32917) ||
                (code >= 33910 && code <= 33917) ||
                (code >= 31910 && code <= 31917) ||
                (code >= 32920 && code <= 32923) ||
                (code >= 33920 && code <= 33923) ||
                (code >= 31920 && code <= 31923) ||
                code == 30020 || code == 30021;
    }

    public static boolean isSorryErrorCode(int code) {
        // Example: 29200 and 20599 match; 20600 does not.
        return (code >= 29001 && code <= 29914) ||
                code == 20101 || code == 20103 ||
                (code >= 20400 && code < 20600);
    }

    private boolean isPreventShareError(PlayResult e) {
        // The string compare matches exactly code -3006.
        return String.valueOf(e.getErrorCode()).equalsIgnoreCase("-3006") && e.getErrorInfo() != null && !e.getErrorInfo().isEmpty();
    }

    /**
     * At most one suggestion: 1 offers 2; 0 offers 2, else 1; 4 offers 2, else 1, else 0; 5, 2 and
     * other values offer none. Only streams reported by hasBitStreamQuality are added, so the list
     * may be empty.
     */
    private List<Integer> getQualityList() {
        int quality = mPlayer.getVideoInfo().getCurrentQuality();
        SdkVideoInfo sdkVideoInfo = mPlayer.getVideoInfo();
        List<Integer> videoQuality = new ArrayList<>();// 可供选择的清晰度

        if (quality == 5 || quality == 2) {

        } else if (quality == 1) {
            if (sdkVideoInfo.hasBitStreamQuality(2)) {
                videoQuality.add(2);
            }
        } else if (quality == 0) {
            if (sdkVideoInfo.hasBitStreamQuality(2)) {
                videoQuality.add(2);
            } else if (sdkVideoInfo.hasBitStreamQuality(1)) {
                videoQuality.add(1);
            }
        } else if (quality == 4) {
            if (sdkVideoInfo.hasBitStreamQuality(2)) {
                videoQuality.add(2);
            } else if (sdkVideoInfo.hasBitStreamQuality(1)) {
                videoQuality.add(1);
            } else if (sdkVideoInfo.hasBitStreamQuality(0)) {
                videoQuality.add(0);
            }
        }
        return videoQuality;
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed",priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event){
        Map<String,Object> map = (Map<String,Object>)event.data;
        // A missing "go_play_exception" entry passes null, which the private overload only logs.
        PlayResult e= (PlayResult)map.get("go_play_exception");

        this.onGetVideoInfoFailed(e);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error",priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event){
        Map<String,Object> map = (Map<String,Object>)event.data;

        // Both values are unboxed, so a missing "what" or "extra" entry throws.
        int what = (Integer)map.get("what");
        int extra = (Integer)map.get("extra");

        this.onError(null, what, extra);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request",priority = 1,sticky = true, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event){
        Map<String,Object> map = (Map<String,Object>)event.data;

        PlayVideoInfo2 request = (PlayVideoInfo2)map.get("play_video_info");

        this.onNewRequest(request);
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_preparing",priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event){
        this.onPreparing();
    }

    @Override
    public void onInflate() {
        // Picks the layout for the newly inflated view: full for playStateSecondary, small
        // otherwise.
        if(PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            errorView.setFull();
        }else{
            errorView.setSmall();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",priority = 1,
            threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Mode 0 selects small, 1 and 2 full; other values, a null payload and an uninflated view
        // change nothing.
        Integer mode = (Integer) event.data;
        if(mode != null){
            switch (mode){
                case 0:
                    if (errorView.isInflated()) {
                        errorView.setSmall();
                    }
                    break;
                case 1:
                case 2:
                    if (errorView.isInflated()) {
                        errorView.setFull();
                    }
                    break;
            }
        }
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change",priority = 1,
            threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event){
        // Reads the play state from PlayerStateManager rather than the payload: small for
        // playStateDefault, full otherwise.
        if(PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            if (errorView.isInflated()) {
                errorView.setSmall();
            }
        }else{
            if (errorView.isInflated()) {
                errorView.setFull();
            }
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press",priority = 0,
            threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Outside fullscreen the back press is left untouched.
        if(ModeManager.isFullScreen(mPlayerContext) ){
            this.onBackClick();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start",priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event){
        // Real playback has started, so the Wi-Fi retry listener is dropped.
        this.unregisterNetworkReceiver();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy",priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event){
        this.unregisterNetworkReceiver();
    }

    private static boolean isNearDownloadEnd(PlayerData playerData,int position) {
        // Example: downloaded 60000 and position 59500 gives true; downloaded 0 always gives
        // false.
        if (playerData.getDownloadedDuration() > 0 && position >= playerData.getDownloadedDuration() - 1000) {
            return true;
        }
        return false;
    }
    /**
     * Loading stops when offline and the video is either not cached or about to play past its
     * downloaded part. Example: offline, cached, downloaded 60000, position 10000 proceeds;
     * position 59500 stops. Skipping chain.proceed() is what halts loading.
     */
    @Override
    public void intercept(Chain<Void> chain) {

        boolean networkEnable = Util.hasInternet();
        boolean cached = mPlayer.getVideoInfo().isCached();
        PlayerData mPlayerData = (PlayerData)EventDispatcher.request(this.getPlayerContext(),new Event("kubus://player/request/getyouku_video_info"));
        boolean noDownload = !cached || isNearDownloadEnd(mPlayerData, mPlayer.getCurrentPosition());
        boolean invalidNetwork = !networkEnable && noDownload;//没有网络而且没有下载过该视频
        if (invalidNetwork) {
            handleNoNetwork();
        } else {
            chain.proceed();
        }

    }

    private void handleNoNetwork() {
        // 400 is one of the two codes isRetryableCode accepts.
        mPlayer.onError(400,400);
    }

    private void trackClick(String spm,String controlName){
        // Click events are sent only when video info exists.
        if(mPlayer.getVideoInfo() != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("spm",spm);
            map.put("vid",mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            map.put("showid",mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendControlEvent("page_playpage",controlName,map);
        }
    }

    private void trackExposure(String spm, String controlName) {
        // Exposure events are sent even without video info, with empty vid and showid.
        HashMap<String,String> map = new HashMap<>();
        map.put("spm",spm);
        map.put("vid",mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
        map.put("showid",mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
        AnalyticsApi.sendCustomEvent("page_playpage",2201,controlName, "", "",map);
    }
}
