/*
 * Drives DLNA projection of the locally playing video to a client device. projectToDevice picks
 * mp4 or stream mode from the device branding, requestVideoUrl fetches fresh video info through
 * DlnaVideoInfoRequest, and upsRequestListener resolves a definition and quality, picks a URL,
 * checks stream DRM against the device's DRM bits, and then starts projection or hands DRM trouble
 * to the presenter. A projection listener registered in the constructor reports start, progress,
 * play state, success and exit to the presenter, and release unregisters it. The projected
 * definition lives in DlnaDefinitionStore, so switchQuality can store a new one and project again.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.kubus.Event;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.DolbyConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.util.PubKeyStore;
import com.youku.upsplayer.module.Stream;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DlnaOpreater {

    private Player mPlayer;
    private PlayerContext playerContext;
    private Context mContext;
    private Intent activityIntent;
    private Activity activity;
    private DlnaContract.Presenter presenter;
    private Track track;
    /**
     * True only while the constructor registers the projection listener, so onProjReqStart ignores
     * a start callback delivered during registration.
     */
    private boolean registering = false;

    private int chinaDrmType = 4;
    private int copyrightDrmType = 2;
    /**
     * When true, stream-mode projection starts at position 0 instead of the local playback
     * progress; mp4 mode always uses the local progress.
     */
    private boolean startFromBeginning = false;

    /**
     * Device of the current projection, taken from the projection request on start or on success;
     * returned by getProjDevice.
     */
    private Client projDevice = null;


    /**
     * Result callbacks for requestVideoUrl; they carry the requested progress, mode and target
     * device through, so the reply can build the projection request.
     */
    public interface UpsRequestListener {
        void onVideoInfoFail(PlayResult playResult, Client projDevice);

        void onVideoUrlInfo(PlayerData playerData, int progress, boolean mp4, Client projDevice);
    }

    /**
     * Default handler that turns the fetched video info into a projection request or a DRM notice
     * to the presenter.
     */
    UpsRequestListener upsRequestListener = new UpsRequestListener() {
        @Override
        public void onVideoUrlInfo(PlayerData playerData, int progress, boolean mp4, final Client projDevice) {
            if (playerData == null || projDevice == null) {
                return;
            }

            // resolveDefinition also records the chosen definition in DlnaDefinitionStore. From
            // its quality code, -1 falls back to the player's current quality and 99 to
            // pickDefaultQuality.
            String definition = resolveDefinition();
            int quality = DefinitionHelper.getQualityFromText(definition);
            if (quality == -1) {
                quality = mPlayer.getVideoInfo().getCurrentQuality();
            } else if (quality == 99) {
                quality = pickDefaultQuality();
            }

            String url = null;
            // In mp4 mode the URL comes from a single-segment mp4 stream that matches the audio
            // language and the mp4 definition name; otherwise it is the stream URL for the quality
            // code.
            if (mp4) {
                String desiredDefinition = definitionForQuality(quality);
                String language = null;
                // The language comes from the cached copy when the local video is cached, and
                // otherwise from the player's current language code; null makes pickStreamUrl use
                // default.
                PlayerData curData = getCurrentVideo();
                if (curData != null && curData.isCached()) {
                    language = curData.getCacheVideoLanguage();
                } else if (mPlayer != null && mPlayer.getVideoInfo() != null) {
                    language = mPlayer.getVideoInfo().getCurrentLanguageCode();
                }
                url = pickStreamUrl(playerData, language, desiredDefinition);

                // When no mp4 URL exists and the local video is cached, request again in stream
                // mode; that request re-enters this method with mp4 false.
                if (!StrUtil.isValidStr(url) && mPlayer != null && mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isCached()) {
                    requestVideoUrl(playerData.getSdkVideoInfo(), playerData.getSdkVideoInfo().getProgress(), false, projDevice, upsRequestListener);
                    return;
                } else if (mPlayer != null && mPlayer.getVideoInfo() != null && !StrUtil.isValidStr(url)) {
                    LogEx.i("DlnaOpreater", "ups get mp4 fail use m3u8");// mp4 not ready use m3u8
                    url = getCurrentVideo().getStreamUrl(quality);
                }

            } else {
                url = playerData.getStreamUrl(quality);
            }

            if (!StrUtil.isValidStr(url)) {
                return;
            }
            if (!url.startsWith("http://")) {
                return;
            }

            int duration = playerData.getSdkVideoInfo().getDuration();
            String vid = playerData.getSdkVideoInfo().getVid();

            DlnaPublic.DlnaProjReq proReq;

            // -1 means the selected stream has no recognized DRM, so the plain request below is
            // built.
            int drmType = getDrmType(playerData.getSdkVideoInfo(), quality);

            if (drmType == -1) {
                proReq = new DlnaPublic.DlnaProjReqBuilder()
                        .setClient(projDevice)
                        .setUrl(url)
                        .setTitle(playerData.getSdkVideoInfo().getTitle())
                        .setProjMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                        .setVid(vid)
                        .setShowId(playerData.getSdkVideoInfo().getShowId())
                        .setDuration(duration)
                        .setStartPos(progress)
                        .setDefinition(definition)
                        .build();
            } else if (projDevice.getExtInfo().drm_type == 0 || (projDevice.getExtInfo().drm_type & drmType) == 0) {
                // Reached when the device reports no DRM bits or lacks the bit for this stream.
                // For example, a device drm_type of 2 with a chinaDRM stream (4) gives 2 & 4 = 0.
                presenter.handleDrm(projDevice);
                return;
            } else {
                proReq = new DlnaPublic.DlnaProjReqBuilder()
                        .setClient(projDevice)
                        .setUrl(url)
                        .setTitle(playerData.getSdkVideoInfo().getTitle())
                        .setProjMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                        .setVid(vid)
                        .setShowId(playerData.getSdkVideoInfo().getShowId())
                        .setDuration(duration)
                        .setStartPos(progress)
                        .setDrmCopyrightKey(getDrmCopyrightKey(playerData.getSdkVideoInfo(), quality))
                        .setDrmType(drmType)
                        .setDefinition(definition)
                        .build();
            }

            // Hands the request to the projection API; later state changes reach the presenter
            // through mDlnaProjListener.
            DlnaApiBu.api().proj().start(proReq);
        }

        @Override
        public void onVideoInfoFail(PlayResult playResult, Client projDevice) {
            // Only two failure codes are handled: -4001 goes to handleDrmNotSupport and -4008 to
            // handleDrm for the device. Other failures produce no call.
            if (playResult.getErrorCode() == -4001) {
                presenter.handleDrmNotSupport();
            } else if (playResult.getErrorCode() == -4008) {
                presenter.handleDrm(projDevice);
            }
        }
    };

    /**
     * Takes the player, context and activity from playerContext. registering is held true around
     * listener registration so that an immediate start callback is skipped.
     */
    public DlnaOpreater(PlayerContext playerContext, DlnaContract.Presenter presenter, Track track) {
        mContext = playerContext.getContext();
        mPlayer = playerContext.getPlayer();
        this.track = track;
        this.playerContext = playerContext;
        activity = playerContext.getActivity();
        this.presenter = presenter;

        registering = true;
        DlnaApiBu.api().proj().registerListener(mDlnaProjListener);
        registering = false;
    }

    public void setActivityIntent(Intent intent) {
        activityIntent = intent;
    }

    /**
     * After this, playerContext is null, so projectToDevice returns early; activity is cleared,
     * which stops hideNowbar from acting.
     */
    public void release() {
        DlnaApiBu.api().proj().unregisterListenerIf(mDlnaProjListener);
        activity = null;
        playerContext = null;
    }

    /**
     * Acts only while a projection is active. It stores the new definition text, then projects
     * again to the current request's device, and resolveDefinition then picks up the stored text.
     */
    public void switchQuality(int quality) {
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaDefinitionStore.setProjDefinition(DefinitionHelper.getDefinitionText(quality));
            Client projDevice = DlnaApiBu.api().proj().req().mDev;
            if (projDevice != null) {
                projectToDevice(projDevice);
            }
        }
    }

    /**
     * Reads the from_nowbar extra from the intent set by setActivityIntent; false when there is no
     * intent or no extras.
     */
    private boolean isFromNowbar() {
        return activityIntent != null && activityIntent.getExtras() != null ? activityIntent.getExtras().getBoolean("from_nowbar", false) : false;
    }

    /**
     * Fetches fresh video info for projection and passes the result to listener with the same
     * progress, mode and device; mp4 mode adds play type tp.
     */
    private void requestVideoUrl(SdkVideoInfo sdkVideoInfo, int progress, boolean mp4, final Client projDevice, final UpsRequestListener listener) {
        PlayVideoInfo2 playVideoInfo2;
        if (mp4) {
            playVideoInfo2 = new PlayVideoInfo2().setVid(sdkVideoInfo.getVid())
                    .setProjection(true)
                    .setPlayType("tp");
        } else {
            playVideoInfo2 = new PlayVideoInfo2().setVid(sdkVideoInfo.getVid())
                    .setProjection(true);
        }

        // Uses the cached copy's language when the local video is cached, and otherwise the
        // language of the passed info.
        PlayerData curData = getCurrentVideo();
        if (curData.getSdkVideoInfo().isCached()) {
            playVideoInfo2.setLanguageCode(curData.getCacheVideoLanguage());
        } else {
            playVideoInfo2.setLanguageCode(sdkVideoInfo.getCurrentLanguageCode());
        }

        // The device DRM bit mask is made odd by setting its lowest bit before the request. For
        // example, 4 becomes 5 and 6 becomes 7, while 5 stays 5.
        int drmType = projDevice.getExtInfo().drm_type;

        if (drmType % 2 == 0) {
            drmType = drmType + 1;
        }

        DlnaVideoInfoRequest dlnaVideoInfoRequest = new DlnaVideoInfoRequest(mContext, playerContext.getPlayerConfig(), track, drmType);

        // The callbacks capture listener, progress, mode and device from this call; onStat results
        // are not used.
        dlnaVideoInfoRequest.request(playVideoInfo2, new VideoInfoRequest.Callback() {
            @Override
            public void onSuccess(SdkVideoInfo sdkVideoInfo) {
                PlayerData playerData = new PlayerData(sdkVideoInfo);
                listener.onVideoUrlInfo(playerData, progress, mp4, projDevice);
            }

            @Override
            public void onFailure(PlayResult playResult) {
                listener.onVideoInfoFail(playResult, projDevice);
            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult playResult) {
            }
        });


    }

    /**
     * Maps a quality code to an mp4 stream_type name for pickStreamUrl. Codes not listed, 3 among
     * them, give mp4hd, the same as code 1.
     */
    public String definitionForQuality(int quality) {

        String definition = "mp4hd";
        if (quality == 4) {
            definition = "mp4hd3";
        } else if (quality == 0) {
            definition = "mp4hd2";
        } else if (quality == 1) {
            definition = "mp4hd";
        } else  if (quality == 2) {
            definition = "flvhd";
        } else if (quality == 5) {
            definition = "3gphd";
        }
        return definition;
    }

    /**
     * Returns the first of codes 4, 0 and 1 that the local video has, in that order, and otherwise
     * 2 without checking it. The order differs from fallbackDefinition.
     */
    private int pickDefaultQuality() {
        if (mPlayer.getVideoInfo().hasBitStreamQuality(4)) {
            return 4;
        } else if (mPlayer.getVideoInfo().hasBitStreamQuality(0)) {
            return 0;
        } else if (mPlayer.getVideoInfo().hasBitStreamQuality(1)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Entry point for projection. It needs a device, a player with video info and a live
     * playerContext; without any of them nothing happens.
     */
    public void projectToDevice(Client projDevice) {
        if (projDevice == null || mPlayer == null || mPlayer.getVideoInfo() == null) {
            return;
        }

        if (playerContext == null) {
            return;
        }

        PlayerData curData = getCurrentVideo();


        // Devices whose branding asks for mp4 always take the local progress; the other devices
        // honour startFromBeginning.
        if (DlnaApiBu.api().branding().shouldUseMp4(projDevice)) {
            requestVideoUrl(curData.getSdkVideoInfo(), curData.getSdkVideoInfo().getProgress(), true, projDevice, upsRequestListener);
        } else {
            int progress;
            if (startFromBeginning) {
                progress = 0;
            } else {
                progress = curData.getSdkVideoInfo().getProgress();
            }
            requestVideoUrl(curData.getSdkVideoInfo(), progress, false, projDevice, upsRequestListener);
        }


    }

    /**
     * Uses the stored definition if the local video has that quality, and otherwise
     * fallbackDefinition. The result is always recorded as the current projection definition.
     */
    private String resolveDefinition() {
        String definition = "";
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            definition = DlnaDefinitionStore.getProjDefinition();
            if (!StrUtil.isValidStr(definition)) {
                definition = fallbackDefinition();
            } else {
                int quality = DefinitionHelper.getQualityFromText(definition);
                if (!mPlayer.getVideoInfo().hasBitStreamQuality(quality)) {
                    definition = fallbackDefinition();
                }
            }
        }

        // Stores the choice only when nothing was stored before. For example, a stored definition
        // the video lacks is replaced for this projection by the fallback, but it stays in the
        // store.
        if (!StrUtil.isValidStr(DlnaDefinitionStore.getProjDefinition()) && StrUtil.isValidStr(definition)) {
            DlnaDefinitionStore.setProjDefinition(definition);
        }

        DlnaDefinitionStore.setProjCurrentDefinition(definition);

        // A cached local video with an empty definition list gets a fixed local label in place of
        // the definition; that label is returned but not stored.
        if (mPlayer != null && mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().isCached() && DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(playerContext)).size() == 0) {
            return "本地";
        }
        return definition;
    }

    /**
     * Returns the text of the first quality the local video has, trying 1, 2, 0 and 4 in that
     * order; empty when none match or there is no video info.
     */
    private String fallbackDefinition() {
        String definition = "";
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {

            if (mPlayer.getVideoInfo().hasBitStreamQuality(1)) {
                definition = DefinitionHelper.getDefinitionText(1);
            } else if (mPlayer.getVideoInfo().hasBitStreamQuality(2)) {
                definition = DefinitionHelper.getDefinitionText(2);
            } else if (mPlayer.getVideoInfo().hasBitStreamQuality(0)) {
                definition = DefinitionHelper.getDefinitionText(0);
            } else if (mPlayer.getVideoInfo().hasBitStreamQuality(4)) {
                definition = DefinitionHelper.getDefinitionText(4);
            }
        }
        return definition;
    }

    /**
     * Asks the player event bus for the local video's PlayerData; the cast depends on the
     * responder returning that type.
     */
    private PlayerData getCurrentVideo() {
        return (PlayerData) EventDispatcher.request(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    private int getDrmType(SdkVideoInfo sdkVideoInfo, int quality) {
        Stream stream = selectStream(sdkVideoInfo, quality);
        if (stream != null) {
            if (stream.drm_type.equals("copyrightDRM")) {
                return copyrightDrmType;
            } else if (stream.drm_type.equals("chinaDRM")) {
                return chinaDrmType;
            }
        }
        return -1;
    }

    private String getDrmCopyrightKey(SdkVideoInfo sdkVideoInfo, int quality) {
        Stream stream = selectStream(sdkVideoInfo, quality);
        if (stream != null && stream.stream_ext != null) {
            StringBuilder copyrightKey = new StringBuilder();
            String server = PubKeyStore.getRandomKey();
            copyrightKey.append(server).append(",").append(stream.encryptR_server).append(",").append(stream.stream_ext.copyright_key);
            return copyrightKey.toString();
        }
        return null;
    }

    /**
     * Returns the first-segment CDN URL of an mp4 stream in the given language, preferring
     * desiredDefinition; empty string when the info has no streams or nothing matches.
     */
    public String pickStreamUrl(PlayerData playerData, String language, String desiredDefinition) {


        if (playerData.getSdkVideoInfo().getVideoInfo() == null || playerData.getSdkVideoInfo().getVideoInfo().getStream() == null || playerData.getSdkVideoInfo().getVideoInfo().getStream().length == 0) {
            return "";
        }

        if (language == null) {
            language = "default";
        }

        ArrayList<Stream> streams = new ArrayList<Stream>();

        for (Stream stream : playerData.getSdkVideoInfo().getVideoInfo().getStream()) {
            // Keeps only streams whose ext type is mp4, in any letter case, and whose one_seg_flag
            // is non-zero.
            if (stream.stream_ext != null && StrUtil.isValidStr(stream.stream_ext.type) && stream.stream_ext.one_seg_flag != 0 && stream.stream_ext.type.toLowerCase().equals("mp4")) {
                streams.add(stream);
            }
        }

        if (streams.size() == 0) {
            return "";
        }

        // Keyed by stream_type, so a later stream with the same type and language replaces an
        // earlier one.
        HashMap<String, Stream> streamMap = new HashMap<String, Stream>();

        for (Stream stream : streams) {
            // The stream language is lower-cased but language is not, so only a lower-case
            // language can match.
            if (StrUtil.isValidStr(stream.audio_lang) && StrUtil.isValidStr(stream.stream_type) && stream.audio_lang.toLowerCase().equals(language)) {
                streamMap.put(stream.stream_type, stream);
            }
        }

        if (streamMap.containsKey(desiredDefinition)) {
            return streamMap.get(desiredDefinition).segs[0].cdn_url;
        } else {
            // Without an exact definition match, returns whichever matching stream the HashMap
            // iterates first, which follows no defined order.
            for (String key : streamMap.keySet()) {
                return streamMap.get(key).segs[0].cdn_url;
            }
        }

        return "";


    }

    /**
     * Force-hides the nowbar for this activity only when an intent with extras was set, the
     * activity is still held and a nowbar instance exists for it.
     */
    private void hideNowbar() {
        if (activityIntent != null && activityIntent.getExtras() != null && activity != null
                && Nowbar.haveInst()) {
            if (Nowbar.getInst().haveNowbar(activity)) {
                Nowbar.getInst().setForceHide(activity, true);
            }
        }
    }

    public Client getProjDevice() {
        return projDevice;
    }

    /**
     * 判断播放切走后的的状态
     */
    private DlnaPublic.IDlnaProjListener mDlnaProjListener = new DlnaPublic.IDlnaProjListener() {
        // Skipped during constructor registration; otherwise hides the nowbar, records the
        // request's device and shows the projection panel.
        @Override
        public void onProjReqStart() {
            if (registering) {
                return;
            }
            hideNowbar();
            projDevice = DlnaApiBu.api().proj().req().mDev;
            presenter.onShowDlnaPanel();
        }

        @Override
        public void onProjReqResult(int result) {

        }

        @Override
        public void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr dlnaPlayerAttr) {
            // PROGRESS forwards the device position with a second argument of 0; STAT maps PLAYING
            // to play and any other state to pause.
            if (dlnaPlayerAttr == DlnaPublic.DlnaPlayerAttr.PROGRESS) {
                int position = DlnaApiBu.api().proj().getPlayerProgress();
                presenter.onCurrentPositionUpdate(position, 0);
            } else if (dlnaPlayerAttr == DlnaPublic.DlnaPlayerAttr.STAT) {
                if (DlnaApiBu.api().proj().getPlayerStat() == DlnaPublic.DlnaPlayerStat.PLAYING) {
                    presenter.onPlayerPlay();
                } else {
                    presenter.onPlayerPause();
                }

            }
        }


        @Override
        public void onProjSucc(DlnaPublic.DlnaProjSuccReason dlnaProjSuccReason, DlnaPublic.DlnaProjSuccMode dlnaProjSuccMode) {
            // Turns danmaku on only when the success mode is STAT_AND_PROG, the presenter wants
            // danmaku and the device advertises DANMAKU. The check runs before projDevice is
            // filled below, so a null device means no danmaku on this call.
            if (presenter.isNeedDanmaku() && projDevice != null && dlnaProjSuccMode == DlnaPublic.DlnaProjSuccMode.STAT_AND_PROG && projDevice.getExtInfo().DANMAKU > 0) {
                toggleDanmaku(true);
            }
            if (projDevice == null) {
                projDevice = DlnaApiBu.api().proj().req().mDev;
            }


        }

        @Override
        public void onProjExit(DlnaPublic.DlnaProjExitReason dlnaProjExitReason) {
            // Hides the panel only on a final exit: no retry pending, not replaced by a new
            // request, not finished playing and not caused by listener removal.
            if (!dlnaProjExitReason.mNeedRetry && dlnaProjExitReason != DlnaPublic.DlnaProjExitReason.NEW_REQ && dlnaProjExitReason != DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE && dlnaProjExitReason != DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER) {
                presenter.onHideDlnaPanel();
            }
            // When playback on the device finishes, the next video is requested instead.
            if (dlnaProjExitReason == DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE) {
                playNext();
            }

        }

    };

    /**
     * Posts a play_next request on the player event bus with value false; nothing is posted
     * without a player.
     */
    private void playNext() {
        if (mPlayer != null) {
            Event event = new Event("kubus://player/request/play_next");

            Map<String, Object> map = new HashMap();
            map.put("value", false);
            event.data = map;

            playerContext.getEventBus().post(event);
        }
    }

    /**
     * Shows the projection panel when the current video is the one already being projected.
     */
    public void syncPanelWithProjection() {

        PlayerData curData = getCurrentVideo();
        // Acts only when the intent came from the nowbar and an active projection's vid equals the
        // local video's vid; it then shows the panel and force-hides the nowbar.
        if (curData != null && isFromNowbar() && curData != null) {
            if (StrUtil.isValidStr(curData.getSdkVideoInfo().getVid()) && DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
                String dlnaVid = DlnaApiBu.api().proj().req().mVid;
                if (StrUtil.isValidStr(dlnaVid) && dlnaVid.equals(curData.getSdkVideoInfo().getVid())) {
                    presenter.onShowDlnaPanel();

                    if (playerContext != null && Nowbar.getInst().haveNowbar(playerContext.getActivity())) {
                        Nowbar.getInst().setForceHide(playerContext.getActivity(), true);
                    }
                }

            }
        }
    }

    /**
     * Seeks the device player to msec; nothing happens when no projection is active.
     */
    public void seekProjection(int msec) {
        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaApiBu.api().proj().seek(msec);
        }
    }

    /**
     * Receives the reply to the danmaku toggle request; neither success nor failure leads to any
     * action.
     */
    private DlnaPublic.IDopListener<DanmakuResultReq> dopListener = new DlnaPublic.IDopListener() {

        @Override
        public void onDopSucc(DlnaPublic.BaseDopReq req, @NonNull DlnaPublic.IBaseDopDataObj dataObj) {
        }

        @Override
        public void onDopFailed(DlnaPublic.BaseDopReq req, DlnaPublic.DopErrCode dopErrCode) {
        }
    };

    /**
     * Sends the toggle request with DanmakuResultReq as the reply type, then commits a
     * danmaku_toggle usage event whose toggle property is "true" or "false".
     */
    public void toggleDanmaku(boolean on) {
        DanmakuToggleReq dataObj = new DanmakuToggleReq();
        dataObj.danmakuEnabled = on;
        DlnaApiBu.api().proj().dop().sendReq(dataObj, DanmakuResultReq.class, dopListener);

        Properties prop = PropUtil.get(new Properties(), "toggle", String.valueOf(on));
        DlnaApiBu.api().proj().dop().commitUtEvt("danmaku_toggle", prop);

    }

    /**
     * Forwards straight to the projection API without checking the projection state; pause does
     * the same.
     */
    public void play() {
        DlnaApiBu.api().proj().play();
    }

    public void pause() {
        DlnaApiBu.api().proj().pause();
    }

    /**
     * Picks the stream in the current audio language whose quality is closest to the requested one.
     */
    public Stream selectStream(SdkVideoInfo sdkVideoInfo, int quality) {
        // Returns null when the info is null or its stream list is missing or empty.
        if(sdkVideoInfo != null && sdkVideoInfo.getVideoInfo().getStream() != null && sdkVideoInfo.getVideoInfo().getStream().length != 0) {
            Stream stream = null;
            // Quality 3 is replaced before matching by the quality that GoPlayConfig derives from
            // the info's stream mode.
            if (quality == 3) {
                quality = GoPlayConfig.getQualityByStreamMode(sdkVideoInfo.getStreamMode());
            }

            // The search starts from SdkVideoInfo.defaultMaxDiff, so only a stream whose weight
            // difference is strictly below it can be picked.
            int diffQuality = SdkVideoInfo.defaultMaxDiff;
            String audioLanguage = sdkVideoInfo.getCurrentLanguageCode();
            Stream[] info = sdkVideoInfo.getVideoInfo().getStream();
            int count = info.length;

            // Scans streams with a known stream type and the current audio language. An exact
            // format match returns at once; otherwise the smallest weight difference wins, with
            // the earliest stream kept on ties. For example, if weights were 10 and 30 against a
            // requested 25, the differences 15 and 5 would pick the second stream.
            for (int q = 0; q < count; ++q) {
                Stream s = info[q];
                DolbyConfig.StreamTypeInfo typeInfo = DolbyConfig.getStreamTypeInfo(s.stream_type);
                if (typeInfo != null && s.audio_lang.equalsIgnoreCase(audioLanguage)) {
                    if (typeInfo.format == quality) {
                        return s;
                    }

                    int diff = Math.abs(SdkVideoInfo.QualityWeight.getByQuality(typeInfo.format).weight - SdkVideoInfo.QualityWeight.getByQuality(quality).weight);
                    if (diff < diffQuality) {
                        stream = s;
                        diffQuality = diff;
                    }
                }
            }

            // Null when no stream qualified, which getDrmType treats as no DRM and
            // getDrmCopyrightKey as no key.
            return stream;
        }else{
            return null;
        }
    }
}
