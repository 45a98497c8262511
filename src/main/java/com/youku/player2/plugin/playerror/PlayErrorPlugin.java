/*
 * Shows the player's error layer and decides its message, image, code label and buttons when video
 * info fails to load or the player reports an error. Errors arrive through event-bus subscribers
 * and pass through updateErrorMessage, which writes the message and code label onto the
 * PlayResult, then through showError, which pushes them into PlayErrorView. The fields
 * errorCounts, retryTimes, what, newQualities, lastError and the share-link flags are written when
 * an error is handled. The retry, suggestion and quality-switch callbacks that the view invokes
 * then read them. As a start-loading interceptor it replaces loading with a code-400 error when
 * there is no network and playback isn't from a download in progress; for code 400 or 29200 a
 * connectivity receiver is registered that retries on Wi-Fi, and it is removed when real playback
 * starts or the player is destroyed.
 */
package com.youku.player2.plugin.playerror;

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
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.YoukuUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.oneplayerbase.plugin.playererror.NetWorkBroadcastReceiver;
import com.youku.player.PlayerConstants;
import com.youku.player.goplay.ApiResult;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.player.util.LogUtil;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player2.util.PlayerSupport;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as presenter for PlayErrorView (the view calls retry, spannableRetry,
 * doClickSuggestionBtn and onBackClick) and as an interceptor on the player's start-loading chain.
 */
public class PlayErrorPlugin extends AbsPlugin implements
    PlayErrorContract.Presenter<PlayErrorView>, Interceptor<Void> {

  private Context mContext;
  private final PlayErrorView errorView;
  /**
   * Counts retries started from doClickErrorRetryBtn; reset to 0 on a new vid or a retryable
   * error, and once it reaches 1 the suggestion button is shown.
   */
  private int retryTimes = 0;
  /**
   * Non-null exactly while registered with mActivity; register and unregister use this to avoid
   * double registration.
   */
  private NetWorkBroadcastReceiver mNetWorkReceiver;
  private Activity mActivity;
  /**
   * When both this link and isPreventShareAndStealLinkError are set, a retry opens the link in a
   * web view instead of replaying.
   */
  private String mPreventShareErrorLink;
  private boolean isPreventShareAndStealLinkError = false;//防盗链错误
  /**
   * Keys are "code" for video-info failures and "what_extra" for player errors, e.g. "1002_13001";
   * entries are never removed here, so any repeat of a key gets the second-level message.
   */
  private Map<String, Integer> errorCounts = new HashMap<String, Integer>();
  private String lastVid;
  /**
   * Read by spannableRetry to compare the last message; cleared on a new request and on preparing.
   */
  private PlayResult lastError;
  /**
   * Raw code of the last shown error, read by the suggestion-button rule, the feedback URL and the
   * refetch decision.
   */
  private int what;//错误码
  /**
   * Set only when updateErrorMessage finds alternative qualities; spannableRetry switches to its
   * first entry.
   */
  private List<Integer> newQualities;
  private Player mPlayer;

  /**
   * The view is built with the layer id from the superclass, and the plugin registers as
   * interceptor and bus subscriber last, so callbacks can arrive only after every field is set.
   */
  public PlayErrorPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext, pluginConfig);
    errorView = new PlayErrorView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
    errorView.setOnInflateListener(this);
    mAttachToParent = true;
    errorView.attachPresenter(this);
    mContext = playerContext.getContext();
    mActivity = playerContext.getActivity();
    mPlayer = playerContext.getPlayer();
    mPlayer.addStartLoadingInterceptor(this);
    mPlayerContext.getEventBus().register(this);
  }

  /**
   * 获取视频信息失败时显示错误提示
   *
   * @param playResult 错误信息
   */
  private void onGetVideoInfoFailed(PlayResult playResult) {
    if (playResult == null) {
      Logger2.e(PlayerConstants.TAG_PLAYER, "onGetVideoInfoFailed with null GoplayException");
      return;
    }
    // Only the first occurrence of a code is recorded; a repeat sets same so the second-level
    // message is chosen.
    boolean same = false;
    int ev = playResult.getErrorCode();
    String format = "%d";
    String errorCode = String.format(format, ev);
    if (!errorCounts.containsKey(errorCode)) {
      errorCounts.put(errorCode, 1);
    } else {
      same = true;
    }
    // Message and code label must be written before showError, which reads getErrorMsg and
    // getPlayUrl from the same PlayResult.
    updateErrorMessage(same, playResult);
    showError(playResult);

    if (playResult.getErrorCode() == -2002) {//提示需要输入密码
      showPasswordDialog();
    } else if (playResult.getErrorCode() == -2003) {//密码错误
      mPlayer.getPlayVideoInfo().password = "";
    } else if (playResult.getErrorCode() == -3001 || playResult.getErrorCode() == -3007) {
      // For -3001 and -3007 the current video info is posted under the key "videoinfo" to request
      // the pay page.
      Event event = new Event("kubus://pay/request:/pay_page_show");
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("videoinfo", mPlayerContext.getPlayer().getVideoInfo());
      event.data = map;
      mPlayerContext.getEventBus().post(event);
    }
  }

  /**
   * A positive click stores the entered password on the current play info and replays it; a
   * negative click does nothing, so the error layer stays visible.
   */
  private void showPasswordDialog() {
    PasswordInputDialog dlg = PasswordInputDialog.newInstance(R.string.player_error_dialog_password_required,
        new PasswordInputDialog.PasswordInputDialogInterface() {
          @Override
          public void onPositiveClick(String inputContent) {
            mPlayer.getPlayVideoInfo().password = inputContent;
            mPlayer.playVideo(mPlayer.getPlayVideoInfo());
          }

          @Override
          public void onNegativeClick() {

          }
        });
    // The cast requires the host activity to be a FragmentActivity; committing with state loss
    // allowed lets the dialog be added even after the activity saved its state.
    FragmentTransaction ft = ((FragmentActivity) mPlayerContext.getActivity()).getSupportFragmentManager()
            .beginTransaction();
    ft.add(dlg, PasswordInputDialog.TAG);
    ft.commitAllowingStateLoss();
  }

  private boolean onError(MediaPlayer mp, int what, int extra) {
    String format = "%d_%d";
    // Combining what and extra means the same what with a different extra counts as a new
    // first-level error, e.g. 1002_13001 then 1002_13002.
    String errorCode = String.format(format, what, extra);
    boolean same = false;
    if (!errorCounts.containsKey(errorCode)) {
      errorCounts.put(errorCode, 1);
    } else {
      same = true;
    }
    PlayResult playResult = new PlayResult(mPlayer.getVideoInfo());
    playResult.setErrorCode(what);
    playResult.setExtra(extra);
    return processError(same, playResult);
  }

  /**
   * Always returns true. For local cached playback that isn't downloading, it shows a toast by
   * code and finishes the activity; otherwise it builds and shows the error layer.
   */
  private boolean processError(boolean same, PlayResult playResult) {
    if (playResult != null) {
      int what = playResult.getErrorCode();
      int extra = playResult.getExtra();
      if ((mPlayer.getVideoInfo().getPlayType()).equals("local") && !(PlayerSupport.getVideoInfoFromBus(getPlayerContext()).getSdkVideoInfo().isDownloading())
              && mPlayer.getVideoInfo().isPlayingCacheQuality()) {
        // Example: what=1002 with extra=13005 gets the first toast, while extra=12000 falls
        // through to the second branch.
        if ((what == 1002 && extra >= 13000 && extra <= 13009)
                || (what == 1006 && extra == 11010)) {
          YoukuUtil.showToast(mContext, "视频文件已损坏，建议重新缓存视频后播放", Toast.LENGTH_LONG);
        } else if (what == 1006 || what == 2004
                || what == 1005
                || what == 1009 || what == 1002) {
          YoukuUtil.showToast(mContext, "本地文件已损坏");
        } else if (what == 1007) {
          YoukuUtil.showToast(mContext, "播放器内部出错");
        } else if (what == 1008) {
          // Code 1008 in local playback returns without a toast and without finishing the
          // activity.
          return true;
        } else if (what == 1) {
          YoukuUtil.showToast(mContext, "您的设备不支持播放该视频");
        }
        // Every other local-playback code, including ones that show no toast, closes the activity.
        mPlayerContext.getActivity().finish();
      } else {
        // For codes that need login, err_desc and err_link from the last API response become the
        // error info and video id; showError later uses that video id as the share-link target.
        if (LoginUtil.needsLogin(String.valueOf(what))) {
          if (ApiResult.getResponseBody() != null) {
            try {
              JSONObject jsonObject = new JSONObject(ApiResult.getResponseBody());
              playResult.setErrorInfo(jsonObject.optString("err_desc"));
              playResult.setVideoId(jsonObject.optString("err_link"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
        updateErrorMessage(same, playResult);
        showError(playResult);
      }
    }
    return true;
  }

  private boolean isNegativeError(int errorCode) {
    return (errorCode < 0);
  }

  /**
   * Negative codes show 20000 minus the code as their label, e.g. -2002 gives 22002. Non-negative
   * codes pick their text by code range and by first or repeated occurrence. A matching suggestion
   * text replaces the message in both cases.
   */
  private synchronized void updateErrorMessage(boolean same, PlayResult playResult) {

    lastError = playResult;

    int errorcode = playResult.getErrorCode();
    String code = PlayerSupport.getErrorCodeText(playResult);
    String msg = "";
    if (!Util.hasInternet()) {
      if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isDownloading()) {
        msg = mContext.getString(R.string.player_error_network_unavailable_downloading);
      } else {
        msg = mContext.getString(R.string.player_error_network_unavailable);
      }
      // With no internet the code label is dropped, so showError shows only the offline message.
      code = null;
    } else if (isNegativeError(errorcode)) {//负数错误
      String gpeMsg = "";
      if (!TextUtils.isEmpty(playResult.getErrorInfo())) {
        gpeMsg = playResult.getErrorInfo();
      }
      code = String.valueOf(20000 - errorcode);
      msg = getErrorText(gpeMsg, errorcode);
      // getErrorSuggestion is called twice here; for network-bad codes each call picks randomly,
      // so the assigned text may differ from the one that passed the null check.
      if (getErrorSuggestion(20000 - errorcode) != null) {
        msg = getErrorSuggestion(20000 - errorcode);
      }
    } else {
      if (errorcode == 1010 || errorcode == 2004) {//本地分辨率错误
        // For quality errors the label shows the extra, and newQualities is kept only when a
        // switch target exists.
        code = String.valueOf(playResult.getExtra());
        String changeQualityStr = mContext.getString(R.string.error_change_video_quality_part1) + "\r\n";
        List<Integer> qualities = this.getAlternativeQualities();
        if (qualities != null && !qualities.isEmpty()) {
          msg = changeQualityStr + mContext.getString(R.string.error_change_video_quality_part2);
          newQualities = qualities;
        } else {
          msg = changeQualityStr + mContext.getString(R.string.err_network_busy_2);
        }
      } else if (errorcode == 1002 || errorcode == 1006 || errorcode == 1007
              || errorcode == 1009 || errorcode == 3001
              || errorcode == 1111 || errorcode == 1023) {
        code = String.valueOf(playResult.getExtra());
        if (!same) {//一级提示
          msg = mContext.getString(R.string.err_player_1);
        } else {//二级提示
          msg = mContext.getString(R.string.err_player_2);
        }
      } else if (errorcode == 408 || errorcode == 504 || errorcode == 101) {//一级提示卡或者二级提示卡
        String timeOutStr = mContext.getString(R.string.err_network_timeout) + "\r\n";
        if (!same) {//一级提示
          msg = timeOutStr + mContext.getString(R.string.err_network_timeout_second);
        } else {//二级提示
          msg = timeOutStr + mContext.getString(R.string.err_network_busy_2);
        }
      } else if (errorcode >= 500 && errorcode < 600) {
        if (!same) {//一级提示
          msg = mContext.getString(R.string.err_server_connect_error_1);
        } else {//二级提示
          msg = mContext.getString(R.string.err_server_connect_error_2);
        }
      } else if (errorcode >= 40000 && errorcode < 50000) {
        if (!same) {//一级提示
          msg = mContext.getString(R.string.err_server_connect_error_1);
        } else {//二级提示
          msg = mContext.getString(R.string.err_server_connect_error_2);
        }
      } else {
        msg = mContext.getString(R.string.error_new_default);
      }

      //优先使用客户端的文案
      if (errorcode < 20000 || errorcode >= 30000) {
        errorcode = playResult.getExtra();
      }

      if (getErrorSuggestion(errorcode) != null) {
        msg = getErrorSuggestion(errorcode);
      }
    }

    playResult.setErrorMsg(msg);

    // The play-URL field holds the displayed code label, the err_code string followed by the code.
    if (code != null && !code.isEmpty()) {
      String tes = mContext.getString(R.string.err_code);
      playResult.setPlayUrl(tes + code);
    }

    // Only codes 400 and 29200 keep the connectivity receiver alive; any other error removes it.
    if (isRetryableError(playResult.getErrorCode())) {
      retryTimes = 0;
      registerNetworkReceiver(playResult);
    } else {
      //其它情况下就关闭
      unregisterNetworkReceiver();
    }
  }

  private void unregisterNetworkReceiver() {
    // Exceptions from unregistering, for example for a receiver the system no longer knows, are
    // logged rather than thrown.
    try {
      if (mNetWorkReceiver != null) {
        mActivity.unregisterReceiver(mNetWorkReceiver);
        mNetWorkReceiver = null;
      }
    } catch (Exception e) {
      Logger2.e("ErrorManager", e);
    }
  }

  private void registerNetworkReceiver(final PlayResult playResult) {
    // The callback captures the PlayResult of the first registration; later retryable errors reuse
    // the existing receiver and its captured result.
    if (mNetWorkReceiver == null) {
      mNetWorkReceiver = new NetWorkBroadcastReceiver();
      mNetWorkReceiver.addCallback(new NetWorkBroadcastReceiver.NetWorkCallBack() {
        @Override
        public void netWorkChange(NetWorkBroadcastReceiver.NetType type) {
          // Retries only on a change to Wi-Fi, and only while the player container is visible.
          if (type == NetWorkBroadcastReceiver.NetType.WIFI && isRetryableError(playResult.getErrorCode()) && mPlayerContext.getPlayerContainerView().isShown()) {
            doClickErrorRetryBtn();
          }
        }
      });
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      mActivity.registerReceiver(mNetWorkReceiver, filter);
    }
  }

  private boolean isRetryableError(int errorCode) {
    boolean flag = false;
    if (errorCode == 400 || errorCode == 29200) {
      flag = true;
    }
    return flag;
  }

  public void showError(final PlayResult playResult) {
    errorView.show();

    // Stored before refreshRetrySuggestionBtn, which decides suggestion visibility from it.
    what = playResult.getErrorCode();//错误码

    // With no message the default texts are used and the share-link and image updates are skipped.
    if (playResult.getErrorMsg() == null || (playResult.getErrorMsg()).isEmpty()) {
      errorView.setErrorText(mContext.getResources().getString(R.string.error_new_default));
      errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
    } else {
      showErrorMessage(playResult);

      // Network-bad extras relabel the retry button for switching the line instead of refreshing.
      if (isNetworkBadCode(playResult.getExtra())) {
        errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_change_chain));
      } else {
        errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh));
      }

      handleShareLinkError(playResult);
      //部分错误显示错误图片
      updateErrorImage(playResult.getErrorCode(), playResult.getExtra());
    }
    StringBuffer stringBuffer = new StringBuffer();
    if (playResult.getPlayUrl() != null) {
      stringBuffer.append(playResult.getPlayUrl());
    }
    if (stringBuffer.length() > 0) {
      errorView.setErrorCode(stringBuffer.toString());
    }
    //网络诊断
    doClickNetworkDetectBtn();
    //刷新反馈按钮
    refreshRetrySuggestionBtn();
  }

  private void handleShareLinkError(final PlayResult playResult) {
    //针对防盗链进行处理
    isPreventShareAndStealLinkError = false;
    mPreventShareErrorLink = "";
    if (isPreventShareError(playResult)) {
      isPreventShareAndStealLinkError = true;
      mPreventShareErrorLink = playResult.getVideoId();
      errorView.setRetryText(mContext.getString(R.string.error_prevent_share_refresh));
    }
  }

  private void doClickNetworkDetectBtn() {
    DetectLogger detectLogger = new DetectLogger(mPlayerContext.getContext(), mPlayer.getRequestFactory());
    detectLogger.startDetect();
  }

  private void showErrorMessage(final PlayResult playResult) {
    if (((newQualities != null && !newQualities.isEmpty())
            || playResult.getErrorMsg().contains("推荐清晰度"))) {
      int index = playResult.getErrorMsg().indexOf("推荐清晰度");
      // The highlight spans from one character before the keyword to its end; at index 0 plain
      // text is used, since the start would be -1.
      if (index > 0) {
        errorView.setSpannableText(playResult.getErrorMsg(), index - 1, index + "推荐清晰度".length());
      } else {
        errorView.setErrorText(playResult.getErrorMsg());
      }
    } else {
      errorView.setErrorText(playResult.getErrorMsg());
    }
  }

  private void updateErrorImage(int errorcode, int extra) {
    // Order sets precedence: retry-later beats network-bad, which beats external codes; 0 clears
    // the image.
    if (isRetryLaterCode(errorcode)) {
      errorView.setErrorImage(R.drawable.player_error_view_img_cry);
    } else if (isNetworkBadCode(extra) || isNetworkBadCode(errorcode) || !Util.hasInternet()) {
      errorView.setErrorImage(R.drawable.player_error_view_img_spiderman);
    } else if (isExternalErrorCode(errorcode)) {
      errorView.setErrorImage(R.drawable.player_error_view_img_sorry);
    } else {
      errorView.setErrorImage(0);
    }
  }

  @Override
  public void spannableRetry() {
    if (!Util.hasInternet()) {
      YoukuUtil.showToast(mContext, R.string.tips_no_network);
    } else {
      // Prefers the first alternative quality; otherwise, if the last message is the
      // change-quality text, it derives a target. Current 2 goes to 5 when available, 5 and 9
      // stay, and any other value goes to 2 when 5 exists, else 1, else 0.
      if (newQualities != null && !(newQualities).isEmpty()) {
        GoPlayConfig.setPreferredQuality(newQualities.get(0));
        GoPlayConfig.setQualityState(newQualities.get(0));
      } else if (lastError.getErrorMsg().equals(mContext.getString(R.string.error_change_video_quality))) {
        int quality = mPlayer.getVideoInfo().getCurrentQuality();
        if (quality == 2) {
          if ((mPlayer.getVideoInfo()).hasBitStreamQuality(5)) {
            quality = 5;
          }
        } else if (quality == 5 || quality == 9) {
        } else {
          if ((mPlayer.getVideoInfo()).hasBitStreamQuality(5)) {
            quality = 2;
          } else if (!(mPlayer.getVideoInfo()).hasBitStreamQuality(5)) {
            if ((mPlayer.getVideoInfo()).hasBitStreamQuality(1)) {
              quality = 1;
            } else if ((mPlayer.getVideoInfo()).hasBitStreamQuality(0)) {
              quality = 0;
            }
          }
        }
        GoPlayConfig.setPreferredQuality(quality);
        GoPlayConfig.setQualityState(quality);
      }
      doClickErrorRetryBtn();
    }
  }

  @Override
  public void retry() {
    // Records a full-screen or small-player click before retrying.
    trackClick(ModeManager.isFullScreen(mPlayerContext) ?
            "a2h08.8165823.fullplayer.refresh" :
            "a2h08.8165823.smallplayer.refresh", "refresh");
    doClickErrorRetryBtn();
  }

  @Override
  public void doClickSuggestionBtn() {
    trackClick(ModeManager.isFullScreen(mPlayerContext) ?
            "a2h08.8165823.fullplayer.complaint" :
            "a2h08.8165823.smallplayer.complaint", "complaint");

    // Uploads the local log, then builds a feedback URL. With no error code it ends in "?" so
    // every appended "&name=value" pair still follows a query start. Each parameter is added only
    // when non-empty.
    LogUtil.uploadTlogFile("用户主动上报");
    String url = "https://h5.m.video.example//ju/ie70uo.html";
    if (what != 0) {
      url = "https://h5.m.video.example//ju/ie70uo.html?errcode=" + what;
    } else {
      url = url + "?";
    }

    //增加应用信息
    if (UrlUtils.appVersion != null && UrlUtils.appVersion.length() != 0) {
      url = url + "&ver=" + UrlUtils.appVersion;
    }
    if (UrlUtils.getUtdid() != null && UrlUtils.getUtdid().length() != 0) {
      url = url + "&utdid=" + UrlUtils.getTextEncoder(UrlUtils.getUtdid());
    }

    if (mPlayer.getVideoInfo().getPsid() != null && mPlayer.getVideoInfo().getPsid().length() != 0) {
      url = url + "&psid=" + mPlayer.getVideoInfo().getPsid();
    }

    if (mPlayer.getVideoInfo().getVid() != null && mPlayer.getVideoInfo().getVid().length() != 0) {
      url = url + "&vid=" + mPlayer.getVideoInfo().getVid();
    }

    if (mPlayer.getVideoInfo().getUid() != null && mPlayer.getVideoInfo().getUid().length() != 0) {
      url = url + "&uid=" + mPlayer.getVideoInfo().getUid();
    }

    if (mPlayer.getVideoInfo().getPlayLanguage() != null && mPlayer.getVideoInfo().getPlayLanguage().length() != 0) {
      url = url + "&severip=" + mPlayer.getVideoInfo().getPlayLanguage();
    }

    // The web view opens only when an ILaunch service is registered.
    if (ServiceLocator.getService(ILaunch.class) != null) {
      ServiceLocator.getService(ILaunch.class).goWebView(mContext, url);
    }
  }

  @Override
  public void onBackClick() {
    Event event = new Event("kubus://player/notification/on_player_back_click");
    getPlayerContext().getEventBus().post(event);
  }

  private void doClickErrorRetryBtn() {
    //没有网络
    if (!Util.hasInternet()) {
      YoukuUtil.showToast(mContext, R.string.tips_no_network);
      return;
    }
    if (!DetailUtils.checkClickEvent()) {
      return;
    }

    if (isPreventShareAndStealLinkError && !TextUtils.isEmpty(mPreventShareErrorLink)) {
      ServiceLocator.getService(ILaunch.class).goWebView(mContext, mPreventShareErrorLink);
      return;
    }

    // Incremented before the refresh so the first retry already shows the suggestion button.
    retryTimes++;
    refreshRetrySuggestionBtn();
    // Playable info resumes with start. If a vid exists, the URL needs no refetch and state isn't
    // 3, it starts, or replays if now playable. Otherwise the play info is replayed.
    if (DetailUtils.isPlayable(mPlayer.getVideoInfo())) {
      mPlayer.start();
    } else if (!TextUtils.isEmpty(mPlayer.getVideoInfo().getVid()) &&
            isNotNeedRefetchUrl() && mPlayer.getCurrentState() != 3) {
      if (DetailUtils.isPlayable(mPlayer.getVideoInfo())) {
        mPlayer.playVideo(mPlayer.getPlayVideoInfo());
      } else {
        mPlayer.start();
      }
    } else {
      mPlayer.playVideo(mPlayer.getPlayVideoInfo());
    }
  }

  private boolean suggestionBtnCanShow() {
    // Codes 21002, 22001–22005, 24001, 24002 and 24006 never show the suggestion button.
    return !(what == 21002
            || (what >= 22001 && what <= 22005)
            || (what == 24001 || what == 24002 || what == 24006));

  }

  public void refreshRetrySuggestionBtn() {
    if (!Util.hasInternet() || !suggestionBtnCanShow()) {
      errorView.setSuggestionVisibility(false);
      updateRetryVisibility(true);
    } else {
      // With one or more retries on this video, the suggestion button and the second-attempt texts
      // are shown.
      int retryTime = 1;
      if (retryTimes >= retryTime) {
        setRetrySuggestionBtn(true);
      } else {
        setRetrySuggestionBtn(false);
      }
    }
  }

  private void setRetrySuggestionBtn(boolean show) {
    // Does nothing until the view is inflated; the shown state replaces the error text, retry
    // label and image, and records exposure of both buttons.
    if (errorView.isInflated()) {
      if (!show) {
        trackExposure(ModeManager.isFullScreen(mPlayerContext) ?
                "a2h08.8165823.fullplayer.refresh" :
                "a2h08.8165823.smallplayer.refresh", "showcontent");
        updateRetryVisibility(true);
        errorView.setSuggestionVisibility(false);
      } else {
        trackExposure(ModeManager.isFullScreen(mPlayerContext) ?
                "a2h08.8165823.fullplayer.refresh" :
                "a2h08.8165823.smallplayer.refresh", "showcontent");
        trackExposure(ModeManager.isFullScreen(mPlayerContext) ?
                "a2h08.8165823.fullplayer.complaint" :
                "a2h08.8165823.smallplayer.complaint", "showcontent");
        updateRetryVisibility(true);
        errorView.setSuggestionVisibility(true);
        errorView.setErrorText(mContext.getResources().getString(R.string.error_cant_play));
        errorView.setRetryText(mContext.getResources().getString(R.string.error_network_bad_refresh_again));
        errorView.setErrorImage(R.drawable.player_error_view_img_sweet);
      }
    }
  }

  private void updateRetryVisibility(boolean isVisible) {
    if (errorView != null) {
      // A share-link error without a link hides the retry button whatever isVisible asks.
      if (isPreventShareAndStealLinkError && TextUtils.isEmpty(mPreventShareErrorLink)) {//防盗链
        errorView.setRetryVisibility(false);
      } else {
        errorView.setRetryVisibility(isVisible);
      }
    }
  }

  private boolean isNotNeedRefetchUrl() {
    // Asks for player data synchronously through the dispatcher. Refetch is needed when the URL
    // isn't OK, for code 1111, or for 1006 with an expired URL.
    PlayerData playerData = (PlayerData) EventDispatcher.dispatchEvent(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
    if (!playerData.isUrlOK()) {
      return false;
    }
    if (what == 1111) {
      return false;
    }
    //如果是播放地址超时需要重新执行
    if (what == 1006 && playerData.isVideoUrlOutOfDate()) {
      return false;
    }
    return true;
  }

  public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
    errorView.hide();
    lastError = null;
    String vid = playVideoInfo.vid;
    // Retry count and suggestion state reset only when the vid changes, so retries on the same
    // video accumulate; vid must be non-null for equals.
    if (!vid.equals(lastVid)) {
      retryTimes = 0;
      setRetrySuggestionBtn(false);
    }
    lastVid = vid;
  }

  public void onPreparing() {
    errorView.hide();
    lastError = null;
  }

  protected String getErrorText(String msg, int errorcode) {
    // Listed negative codes get the common text and -4005 its own; other codes keep the
    // server-supplied error info, or "" when none was given.
    switch (errorcode) {
      case -5001:
      case -6003:
      case -6004:
      case -6001:
      case -4004: {
        msg = mContext.getString(R.string.err_normal);
      }
      break;
      case -4005:
        msg = mContext.getString(R.string.err_4005);
        break;
    }
    return msg;
  }

  private String getErrorSuggestion(int errorcode) {
    String msg = null;
    // 10000-15999，30000，31000-31699，33000-33504
    if (isRetryLaterCode(errorcode)) {//请稍后再试
      msg = mContext.getString(R.string.error_retry_after_awhile);
    } else if (isNetworkBadCode(errorcode)) {//网络故障，随机选择一条文案
      // Picks one of two network texts with equal chance on each call.
      msg = (Math.random() < 0.5) ? mContext.getString(R.string.error_network_bad_radom1) : mContext.getString(R.string.error_network_bad_radom2);
      //外星人视频文案
    } else if (isExternalErrorCode(errorcode)) {
      msg = mContext.getString(R.string.error_network_bad_waixing);
    }

    return msg;
  }

  /**
   * 10000-15999，30000，31000-31699，33000-33504
   * 请稍后再试
   */
  public static boolean isRetryLaterCode(int errorcode) {
    // Bounds are half-open except 33504: 15999 and 33504 match, 16000 and 31700 don't.
    if ((errorcode >= 10000 && errorcode < 16000)
            || (errorcode == 30000)
            || (errorcode >= 31000 && errorcode < 31700)
            || (errorcode >= 33000 && errorcode <= 33504)
            ) {
      return true;
    }
    return false;
  }

  /**
   * 网络故障错误码
   */
  public static boolean isNetworkBadCode(int errorcode) {
    // Matches 30010, 30011, 30020, 30021 and the x910–x917 and x920–x923 blocks for 31, 32 and 33.
    if (errorcode == 30010 || errorcode == 30011
            || (errorcode >= 32910 && errorcode <= 32917)
            || (errorcode >= 33910 && errorcode <= 33917)
            || (errorcode >= 31910 && errorcode <= 31917)
            || (errorcode >= 32920 && errorcode <= 32923)
            || (errorcode >= 33920 && errorcode <= 33923)
            || (errorcode >= 31920 && errorcode <= 31923)
            || errorcode == 30020 || errorcode == 30021
            ) {
      return true;
    }
    return false;
  }

  /**
   * 外星人视频文案
   */
  public static boolean isExternalErrorCode(int errorcode) {
    //外星人视频：29001 - 29914
    return (errorcode >= 29001 && errorcode <= 29914)
            || errorcode == 20101 || errorcode == 20103
            || (errorcode >= 20400 && errorcode < 20600);
  }

  //防盗链错误
  private boolean isPreventShareError(PlayResult playResult) {
    // True only for -3006 with non-empty error info; the link itself comes from the video id.
    boolean ret = false;

    //防盗链提示，根据判断条件是否满足，打开错误链接
    if (String.valueOf(playResult.getErrorCode()).equalsIgnoreCase("-3006")
            && playResult.getErrorInfo() != null && !playResult.getErrorInfo().isEmpty()) {
      ret = true;
    }

    return ret;
  }

  private List<Integer> getAlternativeQualities() {
    // Returns at most one entry, the best quality above the current one from 2, 1, 0; current 5, 2
    // or any value other than 1, 0 or 4 yields an empty list. E.g. current 4 with only 1 and 0
    // available gives [1].
    int currentStream = mPlayer.getVideoInfo().getCurrentQuality();
    SdkVideoInfo svInfo = mPlayer.getVideoInfo();
    List<Integer> qualityList = new ArrayList<Integer>();
    if (currentStream == 5 || currentStream == 2) {
      return qualityList;
    } else if (currentStream == 1) {
      if ((svInfo).hasBitStreamQuality(2)) {
        qualityList.add(2);
      }
    } else if (currentStream == 0) {
      if ((svInfo).hasBitStreamQuality(2)) {
        qualityList.add(2);
      } else if ((svInfo).hasBitStreamQuality(1)) {
        qualityList.add(1);
      }
    } else if (currentStream == 4) {
      if (svInfo.hasBitStreamQuality(2)) {
        qualityList.add(2);
      } else if (svInfo.hasBitStreamQuality(1)) {
        qualityList.add(1);
      } else if (svInfo.hasBitStreamQuality(0)) {
        qualityList.add(0);
      }
    }
    return qualityList;
  }

  @Subscribe(eventType = {"kubus://player/notification/on_get_video_info_failed"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onGetVideoInfoFailed(Event event) {
    onGetVideoInfoFailed((PlayResult) ((Map) event.data).get("go_play_exception"));
  }

  @Subscribe(eventType = {"kubus://player/notification/on_player_error"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onError(Event event) {
    // Unboxing into onError requires both "what" and "extra" to be present in the event map.
    Integer what = (Integer) ((Map) event.data).get("what");
    Integer extra = (Integer) ((Map) event.data).get("extra");
    onError(null, what, extra);
  }

  @Subscribe(eventType = {"kubus://player/notification/on_new_request"},
    priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
  public void onNewRequest(Event event) {
    onNewRequest((PlayVideoInfo2) ((Map) event.data).get("play_video_info"));
  }

  @Subscribe(eventType = {"kubus://player/notification/on_player_preparing"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onPreParing(Event event) {
    onPreparing();
  }

  @Override
  public void onInflate() {
    // Matches the layout to the current screen mode when the view first inflates; later changes
    // come through onScreenModeChange.
    if (ModeManager.isFullScreen(getPlayerContext())) {
      errorView.setFull();
    } else {
      errorView.setSmall();
    }
  }

  @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onScreenModeChange(Event event) {
    Integer screenMode = (Integer) event.data;
    if (screenMode == null) {
      return;
    }
    // Modes 1 and 2 both use the full layout and 0 the small one; an uninflated view is left for
    // onInflate.
    switch (screenMode) {
      case 1: {
        if (errorView.isInflated()) {
          errorView.setFull();
        }
      }
      break;
      case 2: {
        if (errorView.isInflated()) {
          errorView.setFull();
        }
      }
      break;
      case 0: {
        if (errorView.isInflated()) {
          errorView.setSmall();
        }
      }
      break;
    }
  }

  @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 0, threadMode = ThreadMode.POSTING)
  public void onBackPressed(Event event) {
    // Only in full screen is the back press turned into a back-click notification and the event
    // released; in other modes it's ignored here.
    if (ModeManager.isFullScreen(mPlayerContext)) {
      onBackClick();
      mPlayerContext.getEventBus().release(event);
    }
  }

  @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onRealVideoStart(Event event) {
    unregisterNetworkReceiver();
  }

  @Subscribe(eventType = {"kubus://player/notification/on_player_destroy"},
    priority = 1, threadMode = ThreadMode.POSTING)
  public void onActivityDestroy(Event event) {
    unregisterNetworkReceiver();
  }

  @Override
  public void intercept(Chain<Void> chain) {
    // Playback counts as local when the video is cached and not near the download end. Without
    // network or that, loading stops and a network error is raised instead of continuing the
    // chain.
    boolean hasNetwork = Util.hasInternet();
    boolean isInDownload = mPlayer.getVideoInfo().isCached() &&
            !PlayerSupport.isNearDownloadEnd(PlayerSupport.getVideoInfoFromBus(getPlayerContext()), mPlayer.getCurrentPosition());
    if (!hasNetwork && !isInDownload) {
      triggerNetworkError();
    } else {
      chain.proceed();
    }
  }

  //触发网络错误提示
  private void triggerNetworkError() {
    // Reports what=400 and extra=400; isRetryableError accepts 400, so the Wi-Fi receiver can
    // retry later.
    mPlayer.onError(400, 400);
  }

  private void trackClick(String spm, String controlname) {
    // Skips click tracking without video info, while trackExposure still sends with empty vid and
    // showid.
    if (mPlayer.getVideoInfo() == null) return;
    HashMap<String, String> tlog_map = new HashMap<String, String>();
    tlog_map.put("spm", spm);
    tlog_map.put("vid", mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getVid());
    tlog_map.put("showid", mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getShowId());
    AnalyticsApi.sendControlEvent("page_playpage",
            controlname, tlog_map);
  }

  private void trackExposure(String spm, String controlname) {
    HashMap<String, String> tlog_map = new HashMap<String, String>();
    tlog_map.put("spm", spm);
    tlog_map.put("vid", mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getVid());
    tlog_map.put("showid", mPlayer.getVideoInfo() == null ? "" : mPlayer.getVideoInfo().getShowId());
    AnalyticsApi.sendCustomEvent("page_playpage", 2201, controlname, "", "", tlog_map);
  }

}
