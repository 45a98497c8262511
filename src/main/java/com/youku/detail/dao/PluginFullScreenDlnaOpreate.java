/*
 * Connects the local video player to a DLNA projection service: it decides whether the current
 * video may be projected, builds a projection request with a stream URL picked by definition, and
 * keeps the small and full-screen player plugins in step with the remote player. The player
 * delegate reports video events through playListener, which registers projListener on first use
 * and then routes to handleStartVideo or handleNewVideoInfo. startProjection either builds the
 * request at once from the loaded stream data or fetches fresh URL info through requestVideoUrl,
 * whose callback upsListener then starts the projection. The static dlnaActive flag and the
 * delegate's dlnaProjecting flag are set together to mark a projection in progress, and
 * projListener's callbacks release or restart local playback and switch the DLNA panels. The full
 * constructor must run first because it hands playListener to the delegate; release detaches
 * projListener and clears the static instance.
 */
package com.youku.detail.dao;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralor.utils.AppContextHolder;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.youku.detail.api.IDLNAListener;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.detail.plugin.PluginSmallWithDlna;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.DetailUtils;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.MediaPlayerDelegate.DlnaClientPlayListener;
import com.youku.player.request.NormalVideoInfoLoader;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.stat.PlayResult;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef.DlgBtnId;
import com.yunos.tvhelper.ui.app.popup.PopupDef.PopupStat;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerAttr;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjExitReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjMode;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjReq;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjReqBuilder;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjStat;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjSuccMode;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjSuccReason;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaProjListener;
import com.yunos.youku.multiscreen.MultiScreenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginFullScreenDlnaOpreate {
    /**
     * Set by the full constructor and cleared by release, so it refers only to the most recently
     * constructed object that has not been released.
     */
    public static PluginFullScreenDlnaOpreate instance = null;
    public Handler mHandler = new Handler();
    private YoukuPlayerActivity activity;
    private MediaPlayerDelegate mMediaPlayerDelegate;
    private PluginSmall mPluginSmall;
    private PluginFullScreenPlay fullScreenPlugin;
    /**
     * Built lazily by initDefinitionCodes on the first getStreamUrl call; maps stream type names
     * to the quality codes used by getUrlForQuality and getDefinitionName.
     */
    private HashMap<String, Integer> definitionCodes = null;
    /**
     * Static, so it is shared by every instance; read by the seek-bar handler and by
     * onUpdatePlayerAttr to decide whether remote events apply.
     */
    public static boolean dlnaActive = false;
    /**
     * Guards registerProjListener so projListener is registered at most once per instance.
     */
    private boolean listenerRegistered = false;
    /**
     * True only for the duration of the registerListener call, so any onProjReqStart delivered
     * during that call is ignored.
     */
    private boolean listenerRegistering = false;
    /**
     * Supplies the "from_nowbar" extra read by isFromNowbar; hideNowbar also requires it to carry
     * extras.
     */
    Intent activityIntent;
    /**
     * Stays null after the no-argument constructor, which is why addListener and bindSeekBars
     * check it.
     */
    private ArrayList<IDLNAListener> listeners;
    /**
     * Definition picked for projection; empty means nothing picked yet, and resolveDefinition then
     * fills it with the current local definition.
     */
    private String selectedDefinition = "";

    /**
     * Receives the URL info fetched by requestVideoUrl; v is null when the fetch failed.
     */
    public interface UpsRequestListener {
        public void onVideoUrlInfo(VideoUrlInfo v, boolean tpSource, Client client);

    }

    private DlnaClientPlayListener playListener = new DlnaClientPlayListener() {

        @Override
        public void onPrepareVideo(String vid) {
            if (MultiScreenManager.isInited()) {
                if (DlnaApiBu.api().proj().stat() == DlnaProjStat.IDLE) {
                    showDlnaPanel(false, false);
                } else {
                    if (DlnaApiBu.api().proj().stat() == DlnaProjStat.PLAYING
                            && vid.equals(DlnaApiBu.api().proj().req().mVid)
                            && isFromNowbar()) {
                        if (mMediaPlayerDelegate != null) {
                            mMediaPlayerDelegate.dlnaProjecting = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onStartVideo(VideoUrlInfo info) {
            // Registration comes first so projListener is in place before the start handling may
            // trigger projection events.
            registerProjListener();
            handleStartVideo(info);
        }

        @Override
        public void onNewVideoInfo(VideoUrlInfo info) {
            registerProjListener();
            handleNewVideoInfo(info);
        }
    };

    public PluginFullScreenPlay getFullScreenPlay() {
        return fullScreenPlugin;
    }

    public PluginSmall getPluginSmall() {
        return mPluginSmall;
    }

    /**
     * True only around the startProjection calls made from handleNewVideoInfo, making that
     * projection start at position 0 instead of the local progress.
     */
    private boolean restarting = false;

    UpsRequestListener upsListener = new UpsRequestListener() {
        @Override
        public void onVideoUrlInfo(VideoUrlInfo v, boolean tpSource, Client client) {
            // A null v is what requestVideoUrl passes on failure, so a failed fetch ends here
            // without projecting.
            if (v == null || client == null) {
                return;
            }
            String definition = resolveDefinition();
            int definitionCode = com.youku.player.goplay.DefinitionUtil
                    .getQualityByDefinition(definition);

            String url = null;
            // The tp path asks for an MP4 URL by stream name, e.g. definition code 4 becomes
            // "mp4hd3" through getDefinitionName.
            if (tpSource) {
                url = v.getMp4Url(null, getDefinitionName(definitionCode));
                if (!StrUtil.isValidStr(url)) {
                    // With no MP4 URL and a cached local video, the fetch is repeated with
                    // tpSource false; that second pass takes the M3U8 branch below and never
                    // re-requests, so the retry happens once.
                    if (mMediaPlayerDelegate != null
                            && mMediaPlayerDelegate.videoInfo != null
                            && mMediaPlayerDelegate.videoInfo.isCached()) {
                        requestVideoUrl(v.getVid(), false, client, upsListener);
                        return;
                    } else if (mMediaPlayerDelegate != null
                            && mMediaPlayerDelegate.videoInfo != null
                            && !StrUtil.isValidStr(url)) {
                        // Uncached fallback uses the M3U8 URLs of the locally loaded video info
                        // rather than those of the fetched v.
                        url = getUrlForQuality(mMediaPlayerDelegate.videoInfo,
                                definitionCode);
                    }
                }

            } else {
                url = getUrlForQuality(v, definitionCode);
            }
            if (StrUtil.isValidStr(url) && url.startsWith("http://")) {
                // Start position, duration and vid come from the local player, with 0 or "" when
                // the delegate or its video info is gone; title and show data come from the
                // fetched v.
                int progress = mMediaPlayerDelegate != null
                        && mMediaPlayerDelegate.videoInfo != null ? mMediaPlayerDelegate.videoInfo
                        .getProgress() : 0;
                int duration = mMediaPlayerDelegate != null ? mMediaPlayerDelegate
                        .getDuration() : 0;
                String vid = mMediaPlayerDelegate != null
                        && mMediaPlayerDelegate.videoInfo != null ? mMediaPlayerDelegate.videoInfo
                        .getVid() : "";
                DlnaProjReq req = new DlnaProjReqBuilder().setClient(client)
                        .setUrl(url).setTitle(v.getTitle())
                        .setProjMode(DlnaProjMode.NORMAL).setVid(vid)
                        .setShowId(v.getShowId())
                        .setShowTitle(v.getShowName()).setDuration(duration)
                        .setStartPos(progress).setDefinition(definition).build();
                DlnaApiBu.api().proj().start(req);
            }

        }
    };

    /**
     * Device saved by onProjReqStart; handleNewVideoInfo takes it once to project the next video
     * to the same device, then clears it.
     */
    private Client pendingClient = null;

    /**
     * Leaves activity, delegate and listeners null, so registerProjListener returns early and
     * addListener does nothing.
     */
    public PluginFullScreenDlnaOpreate() {

    }

    /**
     * mediaplayerdelegate must be non-null, as it is dereferenced below; DLNA is enabled here only
     * if MultiScreenManager is already initialised, otherwise registerProjListener initialises it
     * and enables DLNA later.
     */
    public PluginFullScreenDlnaOpreate(YoukuPlayerActivity mActivity,
            MediaPlayerDelegate mediaplayerdelegate,
            PluginSmall pluginSmall,
            PluginFullScreenPlay fullscreenPlayPlugin) {
        this.activity = mActivity;
        mMediaPlayerDelegate = mediaplayerdelegate;
        mPluginSmall = pluginSmall;
        fullScreenPlugin = fullscreenPlayPlugin;
        listeners = new ArrayList<IDLNAListener>();
        instance = this;
        mMediaPlayerDelegate.setDlnaClientPlayListener(playListener);
        if (MultiScreenManager.isInited()) {
            this.mMediaPlayerDelegate.enableDlna(true);
        }

    }

    public void registerProjListener() {
        // Must be called on the main thread; the assertion checks this before anything else.
        AssertEx.logic(ThreadUtil.isMainThread());
        if (activity == null) {
            return;
        }
        if (!MultiScreenManager.isInited()) {
            MultiScreenManager.init(activity);
        }

        if (!listenerRegistered) {
            // The flag is set before registering, so a nested call made during registration does
            // not register a second time.
            listenerRegistered = true;
            this.mMediaPlayerDelegate.enableDlna(true);
            listenerRegistering = true;
            DlnaApiBu.api().proj().registerListener(projListener);
            listenerRegistering = false;
        }

    }

    public void setActivityIntent(Intent intent) {
        this.activityIntent = intent;
    }

    public void addListener(IDLNAListener idlnaListener) {
        if (idlnaListener != null && listeners != null) {
            listeners.add(idlnaListener);
        }
    }

    /**
     * Replaces each listener's seek-bar callback with one that seeks the remote player when the
     * user lifts the thumb; called each time projection becomes active, so earlier callbacks are
     * overwritten.
     */
    private void bindSeekBars() {
        if (listeners != null && !listeners.isEmpty()) {
            for (final IDLNAListener listener : listeners) {
                if (listener.getSeekBar() != null) {
                    listener.getSeekBar().setOnSeekBarChangeListener(
                            new PlayerSeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(
                                        PlayerSeekBar seekBar) {
                                    if (dlnaActive) {
                                        // The seek bar's progress value is passed straight through
                                        // as the remote seek position, so both must use the same
                                        // units.
                                        DlnaApiBu.api().proj()
                                                .seek(listener.getSeekBar().getProgress());
                                    }

                                }

                                @Override
                                public void onStartTrackingTouch(
                                        PlayerSeekBar seekBar) {

                                }

                                @Override
                                public void onProgressChanged(
                                        PlayerSeekBar seekBar, int progress,
                                        boolean fromUser) {

                                }
                            });

                }

            }
        }
    }

    /**
     * False without a loaded video or activity, for live playback, or for DRM video; self-DRM
     * videos pass here and are handled in startProjection.
     */
    public boolean canProject() {
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
            return false;
        }

        if (activity == null || activity.isPlayLive()
                || mMediaPlayerDelegate.videoInfo.isDRMVideo()) {
            return false;
        }
        return true;
    }

    public void release() {
        // Runs while activity is still set, because registerProjListener returns early once
        // activity is null; the matching unregister follows.
        registerProjListener();
        activity = null;
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.dlnaProjecting = false;
        }
        DlnaApiBu.api().proj().unregisterListenerIf(projListener);
        mMediaPlayerDelegate = null;
        instance = null;
        dlnaActive = false;
    }

    public boolean isDlnaActive() {
        return dlnaActive;
    }

    /**
     * Keeps the static flag and the delegate's projecting flag equal; setDlnaActiveState below has
     * the same effect.
     */
    public void setDlnaActive(boolean dlnaActive) {
        PluginFullScreenDlnaOpreate.dlnaActive = dlnaActive;

        if (this.mMediaPlayerDelegate != null) {
            this.mMediaPlayerDelegate.dlnaProjecting = dlnaActive;
        }
    }

    public void setDlnaActiveState(boolean dlnaActive) {
        PluginFullScreenDlnaOpreate.dlnaActive = dlnaActive;

        if (this.mMediaPlayerDelegate != null) {
            this.mMediaPlayerDelegate.dlnaProjecting = dlnaActive;
        }
    }



    /**
     * Returns without change when button, delegate or video info is missing. For panorama videos
     * or when hideDlna is set the button and its container are hidden; otherwise they are shown,
     * enabled only if projection is allowed, not blocked and not a subscription video with
     * subscription info, and selected while dlnaActive.
     */
    public void updateDlnaButton(ImageView dlnaBtn, RelativeLayout ll_dlna) {
        if (dlnaBtn == null || mMediaPlayerDelegate == null) {
            return;
        }
        if (mMediaPlayerDelegate.videoInfo == null) {
            return;
        }
        if (!mMediaPlayerDelegate.videoInfo.isPanorama()
                && !AppContextHolder.hideDlna) {
            if (!canProject() || DetailUtils.isDlnaBlocked(mMediaPlayerDelegate)
                    || (mMediaPlayerDelegate.videoInfo.isZpdSubscribe()
                            && mMediaPlayerDelegate.videoInfo.mZpdSubscribeInfo != null)) {

                dlnaBtn.setEnabled(false);

            } else {
                dlnaBtn.setEnabled(true);
            }
            dlnaBtn.setSelected(dlnaActive);
            dlnaBtn.setVisibility(View.VISIBLE);
            if (ll_dlna != null) {
                ll_dlna.setVisibility(View.VISIBLE);
            }

        } else {
            dlnaBtn.setVisibility(View.GONE);
            if (ll_dlna != null) {
                ll_dlna.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the definition without touching a running projection, unlike changeDefinition.
     */
    public void updateDlnaDefinition(String definition) {
        this.selectedDefinition = definition;
    }

    /**
     * While the service is not idle, restarts projection on the same device so startProjection
     * picks up the new definition through resolveDefinition, then applies it to the local quality
     * and bottom view; when idle the definition is only stored.
     */
    public void changeDefinition(String definition) {
        this.selectedDefinition = definition;
        if (DlnaApiBu.api().proj().stat() != DlnaProjStat.IDLE) {
            Client c = DlnaApiBu.api().proj().req().mDev;
            if (c != null) {
                startProjection(c);
            }
            // 投射清晰度
            int q = com.youku.player.goplay.DefinitionUtil
                    .getQualityByDefinition(definition);
            if (mMediaPlayerDelegate != null
                    && mMediaPlayerDelegate.videoInfo != null) {
                mMediaPlayerDelegate.videoInfo.setCurrentVideoQuality(q);
            }
            if (fullScreenPlugin != null
                    && fullScreenPlugin.getFullScreenBottomView() != null) {
                fullScreenPlugin.getFullScreenBottomView()
                        .updateDlnaDefinition(definition);
            }
        }
    }



    /**
     * Tries M3U8 HD, then SD, then HD2, then HD3, then the plain URL; returns null for a null v.
     */
    public String getDefaultUrl(VideoUrlInfo v) {
        if (v == null) {
            return null;
        }
        String res = null;

        if (v.hasM3u8HD()) {
            res = v.getM3u8HD();
        } else if (v.hasM3u8SD()) {
            res = v.getM3u8SD();

        } else if (v.hasM3u8HD2()) {
            res = v.getM3u8HD2();

        } else if (v.hasM3u8HD3()) {
            res = v.getM3u8HD3();

        } else {
            res = v.getUrl();
        }
        return res;
    }

    /**
     * Codes follow initDefinitionCodes: 4 is HD3, 0 is HD2, 1 is HD, 2 is SD. E.g. q=0 with no HD2
     * stream falls to getDefaultUrl, which returns HD if present; a null v gives "".
     */
    private String getUrlForQuality(VideoUrlInfo v, int q) {
        String res = "";
        if (v == null)
            return res;
        if (q == 4 && v.hasM3u8HD3()) {
            res = v.getM3u8HD3();
        } else if (q == 0 && v.hasM3u8HD2()) {
            res = v.getM3u8HD2();
        } else if (q == 1 && v.hasM3u8HD()) {
            res = v.getM3u8HD();
        } else if (q == 2 && v.hasM3u8SD()) {
            res = v.getM3u8SD();
        }
        if (!StrUtil.isValidStr(res)) {
            res = getDefaultUrl(v);
        }
        return res;
    }

    /**
     * Stream type names to quality codes; getDefinitionName maps these codes back to the same
     * names.
     */
    private void initDefinitionCodes() {
        this.definitionCodes = new HashMap<String, Integer>();
        this.definitionCodes.put("flvhd", 2);
        this.definitionCodes.put("mp4hd", 1);
        this.definitionCodes.put("mp4hd2", 0);
        this.definitionCodes.put("mp4hd3", 4);
    }

    /**
     * Returns null when the video has no streams.
     */
    private String getStreamUrl(VideoUrlInfo v, int q) {
        if (v == null || v.getVideoInfo() == null || v.getVideoInfo().getStream() == null
                || v.getVideoInfo().getStream().length == 0) {
            return null;
        }

        if (q == 3) {// 3: derive the quality from the stream mode
            q = com.youku.player.goplay.StreamModeUtil
                    .toQuality(v.getStreamMode());
        }
        String res = null;
        String sd, hd1, hd2, hd3;
        sd = hd1 = hd2 = hd3 = null;

        String currentLanguage = null;
        if (v.isCached()) {
            currentLanguage = v.mCacheVideoLanguage;
        } else {
            currentLanguage = v.getCurrentLanguageCode();
        }
        // When no language is known, streams of every language are considered.
        boolean noLg = !StrUtil.isValidStr(currentLanguage);

        if (definitionCodes == null) {
            initDefinitionCodes();
        }
        Stream[] list = v.getVideoInfo().getStream();
        // An exact quality match returns at once; otherwise the last URL seen for each known
        // quality is kept, and stream types not in definitionCodes are skipped.
        for (Stream stream : list) {
            if (!noLg && !stream.audio_lang.equalsIgnoreCase(currentLanguage)) {
                continue;
            }
            Integer quality = definitionCodes.get(stream.stream_type);
            if (quality != null) {
                if (q == quality) {
                    return stream.m3u8_url;
                } else {
                    if (quality == 1) {
                        hd1 = stream.m3u8_url;
                    } else if (quality == 2) {
                        sd = stream.m3u8_url;

                    } else if (quality == 0) {
                        hd2 = stream.m3u8_url;
                    } else if (quality == 4) {
                        hd3 = stream.m3u8_url;
                    }
                }
            }
        }
        // Fallback order is HD, SD, HD2, HD3, then the first stream of any language. E.g. q=4 with
        // only mp4hd and flvhd streams returns the mp4hd URL.
        if (res == null) {
            if (hd1 != null) {
                res = hd1;
            } else if (sd != null) {
                res = sd;
            } else if (hd2 != null) {
                res = hd2;
            } else if (hd3 != null) {
                res = hd3;
            } else {
                res = v.getVideoInfo().getStream()[0].m3u8_url;
            }
        }
        return res;
    }

    /**
     * Returns "" without activity, delegate or video, the local label for cached videos, otherwise
     * the auto label unless an index lookup selects a listed definition.
     */
    private String getCurrentDefinition() {
        String definition = "";
        if (activity == null || mMediaPlayerDelegate == null
                || mMediaPlayerDelegate.videoInfo == null) {
            return definition;
        }
        definition = activity.getString(R.string.dlna_definition_auto);
        if (mMediaPlayerDelegate.videoInfo.isCached()) {
            definition = activity.getString(R.string.dlna_definition_local);
        } else {
            List<String> qs = com.youku.player.goplay.DefinitionUtil
                    .getDefinitionList(mMediaPlayerDelegate);
            if (qs != null) {
                List<String> result = new ArrayList<String>();
                // The copy replaces only the first definition_text entry with a localized label
                // and keeps every other entry in place, so an index into result is also valid for
                // qs.
                for (int i = 0; i < qs.size(); ++i) {
                    String e = qs.get(i);
                    if (e
                            .equals(com.youku.player.goplay.DefinitionUtil.definition_text[0])) {
                        e = LegoApp.ctx().getString(
                                R.string.quality_text_hd3_languang);
                    }
                    result.add(e);
                }

                int q = com.youku.player.goplay.DefinitionUtil
                        .getDefinitionIndex(result, mMediaPlayerDelegate, true);
                if (q >= 0 && q < qs.size()) {
                    definition = qs.get(q);
                }
            }
        }
        return definition;
    }

    /**
     * Acts only for Nowbar launches while the service is projecting this same vid: local playback
     * is released, the Nowbar hidden, panels shown, seek bars bound and the definition label
     * synced.
     */
    public void handleStartVideo(VideoUrlInfo info) {
        if (isFromNowbar()) {
            // NowBar part
            if (info != null && StrUtil.isValidStr(info.getVid())) {
                if (DlnaApiBu.api().proj().stat() != DlnaProjStat.IDLE) {
                    // This check also guards the unchecked uses of the delegate's video info
                    // further down.
                    if (mMediaPlayerDelegate == null
                            || mMediaPlayerDelegate.videoInfo == null) {
                        return;
                    }

                    String vid = DlnaApiBu.api().proj().req().mVid;
                    if (StrUtil.isValidStr(vid) && vid.equals(info.getVid())) {

                        if (mMediaPlayerDelegate != null) {
                            mMediaPlayerDelegate.release();
                            mMediaPlayerDelegate.dlnaProjecting = true;
                        }

                        if (activity != null) {
                            if (Nowbar.getInst().haveNowbar(activity)) {
                                Nowbar.getInst().setForceHide(activity, true);
                            }
                        }

                        dlnaActive = true;
                        showDlnaPanel(dlnaActive, true);

                        bindSeekBars();

                        String definition = DlnaApiBu.api().proj().req().mDefinition;

                        if (fullScreenPlugin != null
                                && fullScreenPlugin
                                        .getFullScreenBottomView() != null) {
                            // A projection recorded with the local label no longer fits once the
                            // video is not cached, so the current online definition replaces it.
                            if (StrUtil.isValidStr(definition)
                                    && definition
                                            .equals(LegoApp.ctx()
                                                    .getString(R.string.dlna_definition_local))
                                    && !mMediaPlayerDelegate.videoInfo.isCached()) {

                                definition = getCurrentDefinition();
                            }
                            fullScreenPlugin.getFullScreenBottomView()
                                    .updateDlnaDefinition(definition);
                            int q = com.youku.player.goplay.DefinitionUtil
                                    .getQualityByDefinition(definition);
                            mMediaPlayerDelegate.videoInfo.setCurrentVideoQuality(q);

                        }

                    }
                }
            }

        }
    }

    /**
     * False when there is no intent or it has no extras.
     */
    private boolean isFromNowbar() {
        if (activityIntent != null && activityIntent.getExtras() != null) {
            return activityIntent.getExtras().getBoolean("from_nowbar", false);
        }
        return false;
    }

    /**
     * Three cases: the service is already projecting this vid, so the UI just switches to
     * projection mode; a saved device exists, so the new video is projected to it from position 0;
     * or neither, where a running projection is restarted on its device and local playback resumes
     * if the service is idle.
     */
    private void handleNewVideoInfo(VideoUrlInfo info) {
        if ((DlnaApiBu.api().proj().stat() != DlnaProjStat.IDLE)
                && (info != null && info.getVid().equals(DlnaApiBu.api().proj()
                        .req().mVid))) {
            setDlnaActive(true);

            bindSeekBars();

            showDlnaPanel(true, true);

            hideNowbar();
        } else {

            if (this.pendingClient != null) {
                Client c = this.pendingClient;
                this.pendingClient = null;
                restarting = true;
                startProjection(c);
                restarting = false;
            } else {
                if (DlnaApiBu.api().proj().stat() != DlnaProjStat.IDLE) {
                    Client c = DlnaApiBu.api().proj().req().mDev;
                    restarting = true;
                    startProjection(c);
                    restarting = false;
                }
                // The state is read again after the restart attempt, so local playback resumes
                // only if the service is idle at that point.
                if (DlnaApiBu.api().proj().stat() == DlnaProjStat.IDLE) {
                    dlnaActive = false;
                    showDlnaPanel(false, true);
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.dlnaProjecting = false;
                        mMediaPlayerDelegate.start();
                    }
                }
            }
        }
    }

    /**
     * Returns without calling the listener when delegate, video info or activity is missing; a
     * failed fetch calls the listener with null info.
     */
    public void requestVideoUrl(final String vid, final boolean tpSource, final Client client,
            final UpsRequestListener listener) {
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null
                || activity == null) {
            return;
        }
        PlayVideoInfo.Builder builder = null;
        if (tpSource) {
            // The tp source adds src "tp" to the request; both variants skip ads and carry the
            // local video's language.
            builder = new PlayVideoInfo.Builder(vid).setNoAdv(true).setSrc("tp");
        } else {
            builder = new PlayVideoInfo.Builder(vid).setNoAdv(true);

        }
        if (mMediaPlayerDelegate.videoInfo.isCached()) {
            builder.setLanguageCode(mMediaPlayerDelegate.videoInfo.mCacheVideoLanguage);
        } else {
            builder.setLanguageCode(mMediaPlayerDelegate.videoInfo.getVideoLanguage());
        }

        PlayVideoInfo pvi = builder.build();
        NormalVideoInfoLoader loader = new NormalVideoInfoLoader(
                mMediaPlayerDelegate, activity);
        loader.requestVideoInfo(pvi, new IVideoInfoCallBack() {

            @Override
            public void onSuccess(VideoUrlInfo infos) {
                listener.onVideoUrlInfo(infos, tpSource, client);

            }

            @Override
            public void onStat(PlayResult p) {

            }

            @Override
            public void onFailed(VideoInfoError err) {
                listener.onVideoUrlInfo(null, tpSource, client);

            }
        });

    }

    /**
     * Inverse of initDefinitionCodes plus 5 for "3gphd"; any other code, e.g. 3, yields "mp4hd".
     */
    public String getDefinitionName(int q) {

        String definition = "mp4hd";
        if (q == 4) {
            definition = "mp4hd3";
        } else if (q == 0) {
            definition = "mp4hd2";
        } else if (q == 1) {
            definition = "mp4hd";
        } else if (q == 2) {
            definition = "flvhd";
        } else if (q == 5) {
            definition = "3gphd";
        }
        return definition;
    }



    /**
     * Does nothing without a device or loaded video. Self-DRM videos show a dialog and fall back
     * to local playback; otherwise the branding decides between fetching an MP4 URL, fetching
     * fresh info for cached videos, or building the request at once from getStreamUrl.
     */
    public void startProjection(Client c) {
        if (c == null) {
            return;
        }

        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
            return;
        }

        if (mMediaPlayerDelegate.videoInfo.isSelfDrm() && activity != null) {
            // The dialog is prepared only while idle, so a dialog already showing is not prepared
            // again.
            if (drmDialog != null && drmDialog.getPopupStat() == PopupStat.IDLE) {
                drmDialog.setCaller(activity);
                drmDialog.prepare();
            }
            if (drmDialog != null && drmDialog.canShow()) {
                drmDialog.dlgView().setTitle(activity.getString(R.string.dlna_drm_title))
                        .setMsg(R.string.dlna_drm_content).btns().reset()
                        .setBtn(DlgBtnId.POSITIVE, activity.getString(R.string.dlna_ok), null);
                drmDialog.showAsPopup();
            }
            dlnaActive = false;
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.dlnaProjecting = false;
                mMediaPlayerDelegate.start();
            }
            showDlnaPanel(false, true);
            return;
        }

        VideoUrlInfo videoUrlInfo = mMediaPlayerDelegate.videoInfo;
        if (DlnaApiBu.api().branding().shouldUseMp4(c)) {
            requestVideoUrl(videoUrlInfo.getVid(), true, c, upsListener);
        } else if (videoUrlInfo.isCached()) {
            requestVideoUrl(videoUrlInfo.getVid(), false, c, upsListener);
        } else {
            String definition = resolveDefinition();
            int definitionCode = com.youku.player.goplay.DefinitionUtil
                    .getQualityByDefinition(definition);
            String url = getStreamUrl(videoUrlInfo, definitionCode);
            if (StrUtil.isValidStr(url)) {
                // A restart for a new video begins at 0; otherwise the remote player resumes at
                // the local progress.
                int pos = restarting ? 0
                        : mMediaPlayerDelegate.videoInfo.getProgress();
                DlnaProjReq req = new DlnaProjReqBuilder().setClient(c)
                        .setUrl(url).setTitle(videoUrlInfo.getTitle())
                        .setProjMode(DlnaProjMode.NORMAL)
                        .setVid(videoUrlInfo.getVid())
                        .setDuration(mMediaPlayerDelegate.getDuration())
                        .setStartPos(pos)
                        .setShowId(videoUrlInfo.getShowId())
                        .setShowTitle(videoUrlInfo.getShowName())
                        .setDefinition(definition).build();
                DlnaApiBu.api().proj().start(req);
            }
        }

    }

    /**
     * With nothing picked, adopts the current definition. If the pick differs and is offered for
     * this video, it is applied to the local quality; if not offered, the current definition
     * replaces it. When they differ, fullScreenPlugin and its bottom view must be non-null because
     * the label is updated unchecked.
     */
    private String resolveDefinition() {
        String definition = getCurrentDefinition();
        if (!StrUtil.isValidStr(selectedDefinition)) {
            selectedDefinition = definition;
        } else {
            if (!definition.equals(selectedDefinition)) {
                List<String> qs = com.youku.player.goplay.DefinitionUtil
                        .getDefinitionList(mMediaPlayerDelegate);

                if (qs != null && qs.contains(selectedDefinition)) {
                    int q = com.youku.player.goplay.DefinitionUtil
                            .getQualityByDefinition(selectedDefinition);
                    if (mMediaPlayerDelegate != null
                            && mMediaPlayerDelegate.videoInfo != null) {
                        mMediaPlayerDelegate.videoInfo.setCurrentVideoQuality(q);
                    }
                } else {
                    selectedDefinition = definition;
                }
                getFullScreenPlay().getFullScreenBottomView()
                        .updateDlnaDefinition(selectedDefinition);
            }
        }
        return selectedDefinition;
    }

    /**
     * Hides the Nowbar only when the intent has extras, an activity is set and a Nowbar instance
     * exists.
     */
    private void hideNowbar() {
        if (this.activityIntent != null && this.activityIntent.getExtras() != null) {
            /* NowBar part */
            if (activity != null) {
                if (Nowbar.haveInst()) {
                    if (Nowbar.getInst().haveNowbar(activity)) {
                        Nowbar.getInst().setForceHide(activity,
                                true);
                    }
                }
            }
        }
    }

    /* TP publish part -- beginning */
    private DlnaPublic.IDlnaProjListener projListener = new IDlnaProjListener() {

        @Override
        public void onProjSucc(DlnaProjSuccReason rsn, DlnaProjSuccMode mode) {

        }

        // Terminal exits other than a new request, completion or unregistering return to local
        // playback; retryable exits do the same for a time-limited trial when the user is neither
        // logged in nor VIP; completion is forwarded to the delegate.
        @Override
        public void onProjExit(DlnaProjExitReason rsn) {
            if (!rsn.mNeedRetry
                    && rsn != DlnaProjExitReason.NEW_REQ
                    && rsn != DlnaProjExitReason.PLAYER_COMPLETE && rsn != DlnaProjExitReason.UNREGISTER_LISTENER) {
                dlnaActive = false;
                if (mMediaPlayerDelegate != null) {
                    mMediaPlayerDelegate.dlnaProjecting = false;
                    mMediaPlayerDelegate.start();
                }
                showDlnaPanel(false, true);
            }
            if (rsn.mNeedRetry
                    && mMediaPlayerDelegate != null
                    && mMediaPlayerDelegate.videoInfo != null
                    && mMediaPlayerDelegate.videoInfo.trialByTime()
                    && !com.youku.player.apiservice.UserHelper
                            .isLogin()
                    && !com.youku.player.apiservice.UserHelper
                            .isVip()) {
                dlnaActive = false;
                if (mMediaPlayerDelegate != null) {
                    mMediaPlayerDelegate.dlnaProjecting = false;
                    mMediaPlayerDelegate.start();
                }
                showDlnaPanel(false, true);
            } else if (rsn == DlnaProjExitReason.PLAYER_COMPLETE) {
                notifyPlayerComplete();
            }
        }

        @Override
        public void onProjReqStart() {
            if (!listenerRegistering) {
                dlnaActive = true;

                if (PluginFullScreenDlnaOpreate.this.mMediaPlayerDelegate != null) {
                    /* 使用"全部释放，投播完成后再重新播放当前视频"方案 --Beg */

                    PluginFullScreenDlnaOpreate.this.mMediaPlayerDelegate.release();
                    PluginFullScreenDlnaOpreate.this.mMediaPlayerDelegate.dlnaProjecting = true;
                    /* 使用"全部释放，投播完成后再重新播放当前视频"方案 --End */
                }
                showDlnaPanel(true, true);

                bindSeekBars();

                hideNowbar();

                pendingClient = DlnaApiBu.api().proj().req().mDev;
            }
        }

        @Override
        public void onProjReqResult(int rc) {

            if (mPluginSmall != null && mPluginSmall.getPluginSmallBottomView() != null) {
                mPluginSmall.getPluginSmallBottomView()
                        .show();
            }

            if (fullScreenPlugin != null
                    && fullScreenPlugin.getFullScreenBottomView() != null) {
                fullScreenPlugin.getFullScreenBottomView()
                        .show();
            }
        }

        @Override
        public void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr type) {

            if (dlnaActive) {
                if (type == DlnaPlayerAttr.STAT) {
                    updateDlnaState();
                } else if (type == DlnaPlayerAttr.PROGRESS) {
                    int pos = DlnaApiBu.api().proj().getPlayerProgress();
                    updateDlnaProgress(pos);
                }
            }
        }

    };
    /* TP publish part -- end */

    private AppDlg drmDialog = new AppDlg();

    private void updateDlnaState() {
        if (mPluginSmall != null) {
            mPluginSmall.updatePlayPauseState();
        }
        if (fullScreenPlugin != null) {
            fullScreenPlugin.updatePlayPauseState();
        }
    }

    /**
     * The small plugin gets progress only when it is a PluginSmallWithDlna.
     */
    private void updateDlnaProgress(int current) {
        if (mPluginSmall != null && mPluginSmall instanceof PluginSmallWithDlna) {
            ((PluginSmallWithDlna) mPluginSmall).dlnaUpdateProgress(current);
        }
        if (fullScreenPlugin != null) {
            fullScreenPlugin.dlnaUpdateProgress(current);
        }

    }

    /**
     * isDlnaListener is false only for the call from onPrepareVideo; both plugins receive the same
     * values.
     */
    private void showDlnaPanel(boolean on, boolean isDlnaListener) {
        if (fullScreenPlugin != null) {
            fullScreenPlugin.onShowDlnaPanel(on, isDlnaListener);
        }
        if (mPluginSmall != null && mPluginSmall instanceof PluginSmallWithDlna) {
            ((PluginSmallWithDlna) mPluginSmall).onShowDlnaPanel(on, isDlnaListener);
        }
    }

    /**
     * Lets the delegate run its own completion handling after the remote player finishes.
     */
    private void notifyPlayerComplete() {
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.onComplete();
        }
    }

}
