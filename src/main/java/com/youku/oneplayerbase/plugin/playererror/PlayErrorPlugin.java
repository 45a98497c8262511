/*
 * Turns player failures into an error overlay with retry, feedback and quality-switch actions. Bus
 * subscriptions for video-info failures and playback errors each build or receive a PlayResult;
 * updateErrorMessage then picks the text and the code label, and decides whether a network
 * receiver is needed, before showError fills the view with text, retry label, image and button
 * visibility. The presenter callbacks restart playback, open a feedback page or change the
 * preferred quality before retrying. State shared across these paths includes errorCounts, what,
 * retryTimes, qualityList and the prevent-share flag and link. As a start-loading interceptor it
 * also stops loading when there is no network and the video must stream, reporting error 400
 * instead.
 */
package com.youku.oneplayerbase.plugin.playererror;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.pad.R;
import com.youku.player.PlayerConstants;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.LogUtil;
import com.youku.player.util.UrlUtils;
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

/**
 * Serves as the presenter for PlayErrorView and as an Interceptor the player consults before it
 * starts loading.
 */
public class PlayErrorPlugin extends AbsPlugin implements PlayErrorContract.Presenter<PlayErrorView>,Interceptor<Void> {
    private final PlayErrorView errorView;
    private Player mPlayer;
    private Activity mActivity;
    private Context mContext;
    /**
     * Raw error code of the result last passed to showError; 0 until then, and
     * doClickSuggestionBtn omits errcode while it is 0.
     */
    private int what;
    /**
     * Manual retries counted since the last change of vid or the last auto-retry error; at 1 or
     * more, refreshRetrySuggestionBtn switches to the suggestion state.
     */
    private int retryTimes = 0;
    /**
     * Video id taken from a prevent-share result; a retry opens it in a web view instead of
     * replaying.
     */
    private String mPreventShareErrorLink;
    private boolean isPreventShareAndStealLinkError = false;
    /**
     * Vid of the previous request, so onNewRequest can tell a new video from a replay of the same
     * one.
     */
    private String lastVid;
    /**
     * Keys already seen: "code" for video-info failures and "what_extra" for playback errors. A
     * key's presence marks a repeat; the stored value is always 1 and is not read.
     */
    private Map<String, Integer> errorCounts = new HashMap<>();
    /**
     * Last result passed to updateErrorMessage; onNewRequest and onPreparing clear it, and
     * spannableRetry reads its message.
     */
    private PlayResult lastError;
    /**
     * Assigned only when updateErrorMessage finds a non-empty list of alternative qualities; its
     * first entry is what spannableRetry switches to.
     */
    private List<Integer> qualityList;
    /**
     * Non-null exactly while a receiver registered by registerNetworkReceiver has not been
     * unregistered.
     */
    private NetWorkBroadcastReceiver networkReceiver;

    /**
     * super runs first because it supplies mLayerId to the view. Registering as an interceptor and
     * on the event bus makes every subscription below live from construction.
     */
    public PlayErrorPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        errorView = new PlayErrorView(context.getActivity(), context.getLayerManager(), mLayerId);
        errorView.setOnInflateListener(this);
        mAttachToParent = true;
        errorView.bindPresenter(this);
        mContext = context.getContext();
        mActivity = context.getActivity();
        mPlayer = context.getPlayer();
        mPlayer.addStartLoadingInterceptor(this);
        mPlayerContext.getEventBus().register(this);
    }

    /**
     * Records the code, builds and shows the message, then acts on specific codes. -2002 opens the
     * password dialog, -2003 clears the stored password, and -3001 or -3007 posts a pay-page event
     * carrying the current video info. The error view is already showing when those actions run.
     */
    private void onGetVideoInfoFailed(PlayResult result) {
        if (result == null) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "onGetVideoInfoFailed with null GoplayException");
            return;
        }
        int code = result.getErrorCode();
        String statsInfo = "onVideoInfoGetFail code=" + code;
        // A code of -2002 gives the key "-2002", which never clashes with the underscore form used
        // for playback errors.
        String errorCodeKey = String.format("%d", code);
        // hasOccur is false the first time a code arrives and true on every later arrival, which
        // selects the second-time wording.
        boolean hasOccur = errorCounts.containsKey(errorCodeKey);
        if (!hasOccur) {
            errorCounts.put(errorCodeKey, 1);
        }
        updateErrorMessage(hasOccur, result);
        showError(result);

        if (result.getErrorCode() == -2002) {
            showPasswordDialog();
        } else if (result.getErrorCode() == -2003){
            // Clears the password held on the current play request.
            mPlayer.getPlayVideoInfo().password = "";
        }else if(result.getErrorCode() == -3001 || result.getErrorCode() == -3007){
            Event event = new Event("kubus://pay/request:/pay_page_show");
            Map<String,Object> mapEvent=new HashMap<>();
            mapEvent.put("videoinfo", mPlayerContext.getPlayer().getVideoInfo());
            event.data = mapEvent;
            mPlayerContext.getEventBus().post(event);
        }
    }

    /**
     * A confirmed password is stored on the current play request, which is then replayed;
     * cancelling does nothing and leaves the error view as it is.
     */
    private void showPasswordDialog() {
        PasswordInputDialog.PasswordInputDialogInterface dialogListener = new PasswordInputDialog.PasswordInputDialogInterface() {
            @Override
            public void onPositiveClick(String password) {
                mPlayer.getPlayVideoInfo().password = password;
                mPlayer.playVideo(mPlayer.getPlayVideoInfo());
            }

            @Override
            public void onNegativeClick() {
            }
        };

        PasswordInputDialog newFragment = PasswordInputDialog.newInstance(R.string.player_error_dialog_password_required, dialogListener);
        // The cast requires the player's activity to be a FragmentActivity, or it throws
        // ClassCastException.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) mPlayerContext.getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(newFragment, PasswordInputDialog.TAG);
        // Commits even after the activity state has been saved, accepting that the dialog may be
        // lost if state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The MediaPlayer argument is not used; the event handler passes null. For example, what 1002
     * with extra 13001 gives the key "1002_13001".
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        String statsInfo = "onError what=" + what + ", extra=" + extra;
        String errorCodeKey = String.format("%d_%d", what, extra);
        boolean hasOccur = errorCounts.containsKey(errorCodeKey);
        if (!hasOccur) {
            errorCounts.put(errorCodeKey, 1);
        }
        // Wraps the raw pair in a PlayResult built from the current video info, so both error
        // sources share processError.
        PlayResult errorResult = new PlayResult(mPlayer.getVideoInfo());
        errorResult.setErrorCode(what);
        errorResult.setExtra(extra);
        return processError(hasOccur, errorResult);
    }

    /**
     * For a local video that is not downloading, shows a toast chosen by code and finishes the
     * activity, except that 1008 returns without toast or finish. Any other case goes through the
     * normal overlay. Always returns true.
     */
    private boolean processError(boolean isSecondOccur, PlayResult errorResult) {
        if (errorResult != null) {
            int what = errorResult.getErrorCode();
            int extra = errorResult.getExtra();
            PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(),
                    new Event("kubus://player/request/getyouku_video_info"));
            if ((mPlayer.getVideoInfo().getPlayType().equals("local")
                && !playerData.getSdkVideoInfo().isDownloading())) {
                // 1002 with extra in 13000–13009, or 1006 with extra 11010, gets the first toast;
                // 1002 with extra 12000 falls to the next branch instead.
                if ((what == 1002 && extra >= 13000 && extra <= 13009) ||
                        (what == 1006 && extra == 11010)) {
                    Toast.makeText(mContext, "视频文件已损坏，建议重新缓存视频后播放", Toast.LENGTH_LONG).show();
                } else if (what == 1006 || what == 2004 || what == 1005 || what == 1009 || what == 1002) {
                    Toast.makeText(mContext, "本地文件已损坏", Toast.LENGTH_LONG).show();
                } else if (what == 1007) {
                    Toast.makeText(mContext, "播放器内部出错", Toast.LENGTH_LONG).show();
                } else if (what == 1008) {
                    return true;
                } else if (what == 1) {
                    Toast.makeText(mContext, "您的设备不支持播放该视频", Toast.LENGTH_LONG).show();
                }
                // Reached for every local code except 1008, including codes with no toast branch,
                // which finish silently.
                mPlayerContext.getActivity().finish();
            } else {
                updateErrorMessage(isSecondOccur, errorResult);
                showError(errorResult);
            }
        }
        return true;
    }

    private boolean isNegativeCode(int errorCode) {
        if (errorCode < 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text for the code label, or null. A code of 70000 uses its extra; otherwise the
     * code is kept only when it lies in 20001–29999 or 40000–49999. For example, 29200 gives
     * "29200", while 404 and 1002 give null.
     */
    private static String extractErrorCode(PlayResult result) {
        String entryCode = null;
        if (result != null) {
            int realCode = result.getErrorCode();

            if (realCode == 70000) {
                entryCode = String.valueOf(result.getExtra());
            } else if (realCode != 1010 && realCode != 2004
                    && realCode != 1002 && realCode != 1006
                    && realCode != 1007 && realCode != 1009
                    && realCode != 1111 && realCode != 3001 && realCode != 1023
                    && realCode != 30000
                    && ((realCode >= 40000 && realCode < 50000) || (realCode > 20000 && realCode < 30000))) {
                entryCode = String.valueOf(realCode);
            }
        }
        return entryCode;
    }

    /**
     * Decides the message and the code label for a result, stores both on it, and arms or disarms
     * network-triggered auto-retry. The branches are tested in order, so an earlier one wins. For
     * example, 504 matches the timeout branch before the 500–599 branch.
     */
    private synchronized void updateErrorMessage(boolean errorOccurOneMoreTimes, PlayResult result) {
        lastError = result;
        String entryCode = extractErrorCode(result);
        String errorDescription = "";
        int realCode = result.getErrorCode();
        // set for error codes whose text may still be replaced by a suggestion below
        boolean errorMsgOk = false;
        // Without internet, the network text replaces everything else and no code label is shown.
        if (!Util.hasInternet()) {
            if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isDownloading()) {
                errorDescription = mContext.getString(R.string.player_error_network_unavailable_downloading);
            } else {
                errorDescription = mContext.getString(R.string.player_error_network_unavailable);
            }
            entryCode = null;
        } else if (isNegativeCode(realCode)) {
            String msg = "";
            if (!TextUtils.isEmpty(result.getErrorInfo())) {
                msg = result.getErrorInfo();
            }
            entryCode = String.valueOf(20000 - realCode);
            errorDescription = resolveErrorText(msg, realCode);
            if (getErrorSuggestion(20000 - realCode) != null) {
                errorDescription = getErrorSuggestion(20000 - realCode);
            }
        } else if (realCode == 1010 || realCode == 2004) {
            entryCode = String.valueOf(result.getExtra());
            errorDescription = mContext.getString(R.string.error_change_video_quality_part1) + "\r\n";
            List<Integer> qualityList = getAlternativeQualities();

            if (qualityList != null && !qualityList.isEmpty()) {
                errorDescription += mContext.getString(R.string.error_change_video_quality_part2);
                this.qualityList = qualityList;
            } else {
                errorDescription += mContext.getString(R.string.err_network_busy_2);
            }
            errorMsgOk = true;
        } else if (realCode == 1002 || realCode == 1006 || realCode == 1007 || realCode == 1009 || realCode == 3001 || realCode == 1111 || realCode == 1023) {
            entryCode = String.valueOf(result.getExtra());
            if (!errorOccurOneMoreTimes) {
                errorDescription = mContext.getString(R.string.err_player_1);
            } else {
                errorDescription = mContext.getString(R.string.err_player_2);
            }
            errorMsgOk = true;
        } else if (realCode == 408 || realCode == 504 || realCode == 101) {
            errorDescription = mContext.getString(R.string.err_network_timeout) + "\r\n";
            if (!errorOccurOneMoreTimes) {
                errorDescription += mContext.getString(R.string.err_network_timeout_second);
            } else {
                errorDescription += mContext.getString(R.string.err_network_busy_2);
            }
            errorMsgOk = true;
        } else if (realCode >= 500 && realCode < 600) {
            if (!errorOccurOneMoreTimes) {
                errorDescription = mContext.getString(R.string.err_server_connect_error_1);
            } else {
                errorDescription += mContext.getString(R.string.err_server_connect_error_2);
            }
            errorMsgOk = true;
        } else if (realCode >= 40000  && realCode < 50000) {
            if (!errorOccurOneMoreTimes) {
                errorDescription = mContext.getString(R.string.err_server_connect_error_1);
            } else {
                errorDescription += mContext.getString(R.string.err_server_connect_error_2);
            }
            errorMsgOk = true;
        } else {
            errorDescription = mContext.getString(R.string.error_new_default);
            errorMsgOk = true;
        }
        // Only the branches that set errorMsgOk reach this second suggestion lookup. Codes outside
        // 20000–29999 look it up by extra: code 1002 with extra 31005 is a cry code, so the
        // retry-later text wins. Code 29200 is looked up directly and gets the sorry text.
        if (errorMsgOk) {
            if (realCode < 20000 || realCode >= 30000) {
                realCode = result.getExtra();
            }
            if (getErrorSuggestion(realCode) != null) {
                errorDescription = getErrorSuggestion(realCode);
            }
        }
        result.setErrorMsg(errorDescription);
        String statsInfo = "error msg=" + result.getErrorMsg();
        if (entryCode != null && !entryCode.isEmpty()) {
            // The code label travels in the result's play-URL field, which showError reads back.
            // For example, entry code "29200" yields the err_code string followed by 29200.
            result.setPlayUrl(mContext.getString(R.string.err_code) + entryCode);
            statsInfo = "error code=" + result.getPlayUrl();
        }
        // 400, which intercept reports when offline, and 29200 enable auto-retry on Wi-Fi: the
        // retry count restarts and a receiver is registered. Any other code removes the receiver.
        if (shouldAutoRetry(result.getErrorCode())) {
            retryTimes = 0;
            registerNetworkReceiver(result);
        } else {
            unregisterNetworkReceiver();
        }
    }

    /**
     * An exception from unregisterReceiver is logged and the field keeps its value; it is nulled
     * only after a successful unregister.
     */
    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                mActivity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            Logger2.e("ErrorManager", e);
        }

    }


    /**
     * Registers at most one receiver. Its callback keeps the result passed at registration, and
     * later calls made while it is registered do not replace that result. On a Wi-Fi change it
     * retries only if that code still allows auto-retry and the player container is shown.
     */
    private void registerNetworkReceiver(final PlayResult e) {
        if (networkReceiver == null) {
            networkReceiver = new NetWorkBroadcastReceiver();
            networkReceiver.addCallback(new NetWorkBroadcastReceiver.NetWorkCallBack() {

                @Override
                public void netWorkChange(NetWorkBroadcastReceiver.NetType type) {
                    if (type == NetWorkBroadcastReceiver.NetType.WIFI && shouldAutoRetry(e.getErrorCode()) && mPlayerContext.getPlayerContainerView().isShown()) {
                        doClickErrorRetryBtn();
                    }
                }
            });
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mActivity.registerReceiver(networkReceiver, filter);
        }
    }

    private boolean shouldAutoRetry(int errorCode) {
        if (errorCode == 400 || errorCode == 29200) {
            return true;
        }
        return false;
    }

    /**
     * The order of steps sets which value wins. handlePreventShareError runs after the retry label
     * is set, so its label overrides it. refreshRetrySuggestionBtn runs last, so the after-retry
     * state overrides the text and image. Network detection runs each time an error is shown.
     */
    public void showError(PlayResult result) {
        errorView.show();
        // Stored before anything reads it, since refreshRetrySuggestionBtn and later retries test
        // this code.
        what = result.getErrorCode();
        if (result.getErrorMsg() != null && !result.getErrorMsg().isEmpty()) {
            setErrorMessageText(result);
            if (isNetworkBadCode(result.getExtra())) {
                errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_change_chain));
            } else {
                errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
            }
            handlePreventShareError(result);
            updateErrorImage(result.getErrorCode(), result.getExtra());
        } else {
            errorView.setErrorText(mContext.getResources().getString(R.string.error_new_default));
            errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
        }
        // The buffer only holds the label from getPlayUrl; the label is set when it is non-empty.
        StringBuffer sb = new StringBuffer();
        if (result.getPlayUrl() != null) {
            sb.append(result.getPlayUrl());
        }
        if (sb.length() > 0) {
            errorView.setErrorCode(sb.toString());
        }
        doClickNetworkDetectBtn();
        refreshRetrySuggestionBtn();
    }

    /**
     * Resets the flag and link on every call. Only code -3006 with non-empty error info sets them,
     * taking the result's video id as the link and a share-specific retry label.
     */
    private void handlePreventShareError(PlayResult result) {
        isPreventShareAndStealLinkError = false;
        mPreventShareErrorLink = "";
        if (isPreventShareError(result)) {
            isPreventShareAndStealLinkError = true;
            String log = "e.getErrorLink() :===" + result.getVideoId();
            mPreventShareErrorLink = result.getVideoId();
            errorView.setRetryText(mContext.getString(R.string.error_prevent_share_refresh));
        }
    }

    private void doClickNetworkDetectBtn() {
        new DetectLogger(mPlayerContext.getContext(), mPlayer.getRequestFactory()).detect();
    }

    /**
     * Highlights the keyword only when it is found after position 0. At index 0, or when it is
     * absent (index -1), the message is shown as plain text, even if qualityList is non-empty.
     */
    private void setErrorMessageText(PlayResult result) {
        String log = "e.getErrorMsg() = " + result.getErrorMsg();
        String tips = result.getErrorMsg();
        String textBeforeSubString = "推荐清晰度";
        if (qualityList != null && !qualityList.isEmpty() || tips.contains(textBeforeSubString)) {
            int textBeforeSubStringStart = tips.indexOf(textBeforeSubString);
            if (textBeforeSubStringStart > 0) {
                // the highlighted span starts one character before the keyword
                errorView.setSpannableText(result.getErrorMsg(), textBeforeSubStringStart - 1, textBeforeSubStringStart + textBeforeSubString.length());
            } else {
                errorView.setErrorText(result.getErrorMsg());
            }
        } else {
            errorView.setErrorText(result.getErrorMsg());
        }
    }

    /**
     * The second argument is the result's extra. Checks run in order: cry image by code, then
     * network image by extra, by code or when offline, then sorry image by code, and otherwise 0.
     */
    private void updateErrorImage(int errorCode, int needShowPicture) {
        if (isCryCode(errorCode)) {
            errorView.setErrorImage(R.drawable.player_error_view_img_cry);
        } else if (isNetworkBadCode(needShowPicture)
                || isNetworkBadCode(errorCode)
                || !Util.hasInternet()) {
            errorView.setErrorImage(R.drawable.player_error_view_img_spiderman);
        } else if (isSorryCode(errorCode)) {
            errorView.setErrorImage(R.drawable.player_error_view_img_sorry);
        } else {
            errorView.setErrorImage(0);
        }
    }

    /**
     * Switches the preferred quality and then retries. A stored alternative list wins. Otherwise,
     * if the last message equals the change-quality string, a quality is derived: current 2 moves
     * to 5 when stream 5 exists, 5 and 9 stay, and other qualities try 5 (which maps to 2), then
     * 1, then 0. For example, current 1 with stream 5 gives 2. Retrying without a quality change
     * happens when neither case holds.
     */
    @Override
    public void spannableRetry() {
        if (!Util.hasInternet()) {
            Toast.makeText(mContext, R.string.tips_no_network, Toast.LENGTH_LONG).show();
            return;
        }
        // Starting value, kept when the current quality is 2 and stream 5 exists.
        int quality = 5;
        if (qualityList != null && !qualityList.isEmpty()) {
            GoPlayConfig.setPreferQuality(qualityList.get(0));
            GoPlayConfig.setVideoQuality(qualityList.get(0));
        } else if (lastError.getErrorMsg().equals(mContext.getString(R.string.error_change_video_quality))) {
            int currentQuality = mPlayer.getVideoInfo().getCurrentQuality();
            if (currentQuality == 2) {
                if (!mPlayer.getVideoInfo().hasBitStreamQuality(5)) {
                    quality = currentQuality;
                }
            } else if (currentQuality != 5 && currentQuality != 9) {
                if (mPlayer.getVideoInfo().hasBitStreamQuality(5)) {
                    quality = 2;
                } else if (mPlayer.getVideoInfo().hasBitStreamQuality(1)) {
                    quality = 1;
                } else if (mPlayer.getVideoInfo().hasBitStreamQuality(0)) {
                    quality = 0;
                } else {
                    quality = currentQuality;
                }
            } else {
                quality = currentQuality;
            }
            GoPlayConfig.setPreferQuality(quality);
            GoPlayConfig.setVideoQuality(quality);
        }

        doClickErrorRetryBtn();
    }

    @Override
    public void retry() {
        // The tracking id depends on full-screen versus small mode.
        trackClick(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.refresh" : "a2h08.8165823.smallplayer.refresh", "refresh");
        doClickErrorRetryBtn();
    }

    /**
     * Uploads the log, then opens a feedback page whose query carries the error code (when what is
     * non-zero), app version, encoded utdid and the video's psid, vid and uid. The play-language
     * value is sent under the severip key. Empty or null values are left out, and nothing opens if
     * no ILaunch service is registered.
     */
    @Override
    public void doClickSuggestionBtn() {
        trackClick(ModeManager.isFullScreen(mPlayerContext) ? "a2h08.8165823.fullplayer.complaint" : "a2h08.8165823.smallplayer.complaint", "complaint");
        LogUtil.uploadTlogFile("用户主动上报");
        String url = "https://h5.feedback.example//ju/ie70uo.html";
        if (what != 0) {
            url += "?errcode=" + what;
        } else {
            url += "?";
        }
        if (UrlUtils.appVersion != null && UrlUtils.appVersion.length() != 0)
            url += "&ver=" + UrlUtils.appVersion;
        if (UrlUtils.getUtdid() != null && UrlUtils.getUtdid().length() != 0)
            url += "&utdid=" + UrlUtils.getTextEncoder(UrlUtils.getUtdid());
        if (mPlayer.getVideoInfo().getPsid() != null
                && mPlayer.getVideoInfo().getPsid().length() != 0)
            url += "&psid=" + mPlayer.getVideoInfo().getPsid();
        if (mPlayer.getVideoInfo().getVid() != null
                && mPlayer.getVideoInfo().getVid().length() != 0)
            url += "&vid=" + mPlayer.getVideoInfo().getVid();
        if (mPlayer.getVideoInfo().getUid() != null
                && mPlayer.getVideoInfo().getUid().length() != 0)
            url += "&uid=" + mPlayer.getVideoInfo().getUid();
        if (mPlayer.getVideoInfo().getPlayLanguage() != null
                && mPlayer.getVideoInfo().getPlayLanguage().length() != 0)
            url += "&severip=" + mPlayer.getVideoInfo().getPlayLanguage();
        if (ServiceLocator.getService(ILaunch.class) != null) {
            ServiceLocator.getService(ILaunch.class).goWebView(mContext, url);
        }
    }

    @Override
    public void onBackClick() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));
    }

    /**
     * Offline, only a toast is shown. Nothing happens unless CommonUtils.checkClickEvent returns
     * true. A prevent-share error opens its link and skips the retry count. Otherwise the count
     * rises first, so the first manual retry already switches to the suggestion state. Local
     * videos, and remote ones whose URL can be reused while the player state is not 3, are
     * restarted; others are replayed from the full request.
     */
    private void doClickErrorRetryBtn() {
        if (!Util.hasInternet()) {
            Toast.makeText(mContext, R.string.tips_no_network, Toast.LENGTH_LONG).show();
            return;
        }

        if (CommonUtils.checkClickEvent()) {
            if (isPreventShareAndStealLinkError && !TextUtils.isEmpty(mPreventShareErrorLink)) {
                ServiceLocator.getService(ILaunch.class).goWebView(mContext, mPreventShareErrorLink);
                return;
            }
            retryTimes++;
            refreshRetrySuggestionBtn();

            if (CommonUtils.isLocalVideo(mPlayer.getVideoInfo())) {
                mPlayer.start();
            } else if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid()) && isNotNeedRefetchUrl() && mPlayer.getCurrentState() != 3) {
                if (CommonUtils.isLocalVideo(mPlayer.getVideoInfo())) {
                    mPlayer.playVideo(mPlayer.getPlayVideoInfo());
                } else {
                    mPlayer.start();
                }
            } else {
                mPlayer.playVideo(mPlayer.getPlayVideoInfo());
            }
        }
    }

    /**
     * False for 21002, 22001–22005, 24001, 24002 and 24006, compared against the raw code stored
     * in what.
     */
    private boolean suggestionBtnCanShow() {
        boolean playNetError = what == 21002
                || (what >= 22001 && what <= 22005)
                || what == 24001
                || what == 24002
                || what == 24006
                ;
        return !playNetError;
    }

    /**
     * When offline or for those network codes, the suggestion button is hidden and retry is shown.
     * Otherwise one retry or more selects the suggestion state.
     */
    public void refreshRetrySuggestionBtn() {
        if (!Util.hasInternet() || !suggestionBtnCanShow()) {
            errorView.setSuggestionVisibility(false);
            setRetryVisible(true);
            return;
        }
        if (retryTimes >= 1) {
            setRetrySuggestionBtn(true);
        } else {
            setRetrySuggestionBtn(false);
        }
        return;
    }

    /**
     * Does nothing until the view is inflated. The suggestion state also replaces the text, the
     * retry label and the image, overriding what showError set.
     */
    private void setRetrySuggestionBtn(boolean isSuggestionBtnEnable) {
        if (errorView.isInflated()) {
            if (!isSuggestionBtnEnable) {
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
    }

    /**
     * Retry stays hidden while a prevent-share error is flagged without a link, whatever visible
     * asks for.
     */
    private void setRetryVisible(boolean visible) {
        if(errorView!=null) {
            if (isPreventShareAndStealLinkError && TextUtils.isEmpty(mPreventShareErrorLink)) {
                errorView.setRetryVisibility(false);
            } else {
                errorView.setRetryVisibility(visible);
            }
        }
    }

    /**
     * The current URL is reused only when player data reports it valid, the last code is not 1111,
     * and it is not a 1006 error on an expired URL.
     */
    private boolean isNotNeedRefetchUrl() {
        PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
        if (!playerData.isUrlOK()) {
            return false;
        }
        if (what == 1111) {
            return false;
        }
        if (what == 1006 && playerData.isVideoUrlOutOfDate()) {
            return false;
        }
        return true;
    }

    /**
     * Hides the overlay. The retry count and suggestion button reset only when the vid differs
     * from the previous one, which includes the first request, when lastVid is null.
     */
    public void onNewRequest(PlayVideoInfo2 request) {
        errorView.hide();
        lastError = null;
        if (!request.vid.equals(lastVid)) {
            retryTimes = 0;
            setRetrySuggestionBtn(false);
        }
        lastVid = request.vid;
    }

    public void onPreparing() {
        errorView.hide();
        lastError = null;
    }

    /**
     * Maps five codes to the generic text and -4005 to its own text; any other code keeps the
     * server message, which may be empty.
     */
    protected String resolveErrorText(String msg, int code) {
        switch (code) {
            case -6004:
            case -6003:
            case -6001:
            case -5001:
            case -4004:
                msg = mContext.getString(R.string.err_normal);
                break;
            case -4005:
                msg = mContext.getString(R.string.err_4005);
                break;
        }
        return msg;
    }

    /**
     * Returns null when the code is in none of the three categories, which are tested in the order
     * cry, network, sorry. For network codes each call picks one of two texts at random, so the
     * two calls in updateErrorMessage can pick differently; either way the result is one of those
     * two texts.
     */
    private String getErrorSuggestion(int realCode) {
        String suggestion = null;
        if (isCryCode(realCode)) {
            suggestion = mContext.getString(R.string.error_retry_after_awhile);
        } else if (isNetworkBadCode(realCode)) {
            suggestion = (Math.random() < 0.5) ? mContext.getString(R.string.error_network_bad_radom1)
                    : mContext.getString(R.string.error_network_bad_radom2);
        } else if (isSorryCode(realCode)) {
            suggestion = mContext.getString(R.string.error_network_bad_waixing);
        }
        return suggestion;
    }

    /**
     * 显示大哭脸的错误码
     */
    public static boolean isCryCode(int code) {
        // For example, 31699 qualifies and 31700 does not; 33504 is included.
        return (code >= 10000 && code < 16000)
                || (code == 30000)
                || (code >= 31000 && code < 31700)
                || (code >= 33000 && code <= 33504);
    }
    /**
     * 显示网络链接状态醒目的错误码
     */
    public static boolean isNetworkBadCode(int code) {
        // For example, 32917 qualifies and 32918 does not.
        return (code == 30010
                || code == 30011
                || (code >= 32910 && code <= 32917)
                || (code >= 33910 && code <= 33917)
                || (code >= 31910 && code <= 31917)
                || (code >= 32920 && code <= 32923)
                || (code >= 33920 && code <= 33923)
                || (code >= 31920 && code <= 31923)
                || code == 30020
                || (code == 30021));
    }

    /**
     * 显示恶搞外星人错误状态醒目的错误码
     */
    public static boolean isSorryCode(int code) {
        // For example, 20599 qualifies and 20600 does not.
        return (code >= 29001 && code <= 29914)
                || (code == 20101)
                || (code == 20103)
                || (code >= 20400 && code < 20600);
    }

    private boolean isPreventShareError(PlayResult result) {
        // Comparing the decimal text with "-3006" is the same as testing code == -3006, and the
        // error info must also be non-empty.
        return String.valueOf(result.getErrorCode()).equalsIgnoreCase("-3006") && result.getErrorInfo() != null
                && !result.getErrorInfo().isEmpty();
    }

    /**
     * Offers at most one alternative, and always returns a list. From quality 1 it offers 2; from
     * 0 it offers 2, else 1; from 4 it offers the first available of 2, 1 and 0. Any other quality
     * gives an empty list. For example, quality 4 with only streams 1 and 0 gives [1].
     */
    private List<Integer> getAlternativeQualities() {
        int current = mPlayer.getVideoInfo().getCurrentQuality();
        SdkVideoInfo videoUrlInfo = mPlayer.getVideoInfo();
        List<Integer> alternativeQualities = new ArrayList<Integer>();
        switch (current) {
            case 1:
                if (videoUrlInfo.hasBitStreamQuality(2)) {
                    alternativeQualities.add(2);
                }
                break;
            case 0:
                if (videoUrlInfo.hasBitStreamQuality(2)) {
                    alternativeQualities.add(2);
                } else if (videoUrlInfo.hasBitStreamQuality(1)) {
                    alternativeQualities.add(1);
                }
                break;
            case 4:
                if (videoUrlInfo.hasBitStreamQuality(2)) {
                    alternativeQualities.add(2);
                } else if (videoUrlInfo.hasBitStreamQuality(1)) {
                    alternativeQualities.add(1);
                } else if (videoUrlInfo.hasBitStreamQuality(0)) {
                    alternativeQualities.add(0);
                }
                break;
        }
        return alternativeQualities;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        // A null result under go_play_exception is logged and ignored by the overload.
        Map map = (Map) event.data;
        PlayResult result = (PlayResult) map.get("go_play_exception");
        onGetVideoInfoFailed(result);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_error"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map map = (Map) event.data;
        // Both keys must hold Integers, since the casts unbox them.
        int what = (int) map.get("what");
        int extra = (int) map.get("extra");
        onError(null, what, extra);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map map = (Map) event.data;
        PlayVideoInfo2 request = (PlayVideoInfo2) map.get("play_video_info");
        onNewRequest(request);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_preparing"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreParing(Event event) {
        onPreparing();
    }

    /**
     * Matches the layout to the current screen mode as soon as the view is inflated.
     */
    @Override
    public void onInflate() {
        if(ModeManager.isFullScreen(getPlayerContext())){
            errorView.setFull();
        }else{
            errorView.setSmall();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // Mode 0 selects the small layout and modes 1 and 2 the full layout, only once the view is
        // inflated; null and other values are ignored.
        Integer mode = (Integer)event.data;
        if(mode!=null) {
            switch (mode) {
                case 0:
                    if(errorView.isInflated()){
                        errorView.setSmall();
                    }
                    break;
                case 1:
                case 2:
                    if(errorView.isInflated()){
                        errorView.setFull();
                    }
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 0, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event){
        // In full-screen mode only, posts the back-click notification and releases the back-press
        // event through the bus.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            onBackClick();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event){
        // Once real playback starts, Wi-Fi changes no longer trigger retries.
        unregisterNetworkReceiver();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event){
        unregisterNetworkReceiver();
    }

    /**
     * True only when something is downloaded and the position is within 1000 of its end. For
     * example, 60000 downloaded with the position at 59500 gives true.
     */
    private static boolean isNearDownloadEnd(PlayerData playerData, int currentPosition) {
        boolean hasDownloaded = playerData.getDownloadedDuration() > 0;
        return hasDownloaded && currentPosition >= playerData.getDownloadedDuration() - 1000;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        boolean hasInternet = Util.hasInternet();
        boolean isVideoCached = mPlayer.getVideoInfo().isCached();
        PlayerData playerData = (PlayerData) EventDispatcher.request(getPlayerContext(),
                new Event("kubus://player/request/getyouku_video_info"));
        boolean needPlayNetwork = !isVideoCached || isNearDownloadEnd(playerData, mPlayer.getCurrentPosition());
        if(hasInternet || !needPlayNetwork){
            chain.proceed();
        } else {
            handleOfflineError();
        }
    }
    private void handleOfflineError() {
        mPlayer.onError(400, 400);
    }

    /**
     * Sends nothing when there is no video info.
     */
    private void trackClick(String spmNumber, String controlName) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spmNumber);
            properties.put("vid", (mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : ""));
            properties.put("showid", (mPlayer.getVideoInfo() != null?mPlayer.getVideoInfo().getShowId():""));
            AnalyticsApi.sendControlEvent("page_playpage", controlName, properties);
        }

    }

    /**
     * Sends even without video info, using empty vid and showid values.
     */
    private void trackExposure(String spmNumber, String controlName) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("spm", spmNumber);
        properties.put("vid", (mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : ""));
        properties.put("showid", (mPlayer.getVideoInfo() != null?mPlayer.getVideoInfo().getShowId():""));
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, controlName, "", "", properties);
    }
}
