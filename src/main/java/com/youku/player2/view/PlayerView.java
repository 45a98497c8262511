/*
 * Builds a player and the view it renders into. initialize creates a PlayerImpl and picks a
 * SurfaceView or TextureView for the video. It adds that view at full size and pushes SDK settings
 * into the global config and the given PlayerConfig. A layout listener on the video view reports
 * each new size to the player. The caller keeps the returned Player, while this view keeps only
 * the video view.
 */
package com.youku.player2.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.analytics.core.DeviceParams;
import com.youku.phone.AppEnvironment;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.UrlUtils;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player2.PlayerImpl;
import com.youku.playerservice.GlobalPlayerConfig;
import com.youku.playerservice.IPlayerView;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.DolbyConfig;

/**
 * 用于显示视频的控件，负责播放器初始化;
 */

public class PlayerView extends FrameLayout implements IPlayerView {

    private static final String TAG = "PlayerView";
    /**
     * Set from config.getViewTypeDeprecated(): 1 selects TextureView, and 0 or any other value
     * selects SurfaceView.
     */
    private int mPlayerViewType; //决定使用哪种view来显示视频
    /**
     * Last width and height sent to changeVideoSize. Both start at 0, so a first layout at 0 by 0
     * sends nothing.
     */
    private int mLastWidth;
    private int mLastHeight;
    private View mVideoView;
    private boolean mNeedBlackView = false;

    public PlayerView(@NonNull Context context) {
        super(context);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Player initialize(PlayerConfig config, Context context) {
        // 初始化 view
        setBackgroundColor(0);
        final Player player = new PlayerImpl(context, config);

        // 初始化 playerSdk
        GlobalPlayerConfig.getInstance().setContext(context);
        // Case 1 hands a TextureView to setSurfaceTextureListener. Case 0 and the default both add
        // a surface callback on a SurfaceView, so an unknown type falls back to SurfaceView.
        mPlayerViewType = config.getViewTypeDeprecated();
        switch (mPlayerViewType) {
            case 0:
                SurfaceView surfaceView = new SurfaceView(getContext());
                player.addSurfaceCallback(surfaceView);
                mVideoView = surfaceView;
                break;

            case 1:
                TextureView textureView = new TextureView(getContext());
                player.setSurfaceTextureListener(textureView);
                mVideoView = textureView;
                break;
            default:
                SurfaceView defView = new SurfaceView(getContext());
                player.addSurfaceCallback(defView);
                mVideoView = defView;
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mVideoView, params);

        mVideoView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Size comes from the new bounds. For example, left 0, right 1920, top 0 and
                // bottom 1080 give 1920 by 1080, which calls changeVideoSize(1920, 1080) once;
                // later layouts of the same size are skipped.
                final int w = right - left;
                final int h = bottom - top;
                if (mLastWidth != w || mLastHeight != h) {
                    player.changeVideoSize(w, h);
                    mLastWidth = w;
                    mLastHeight = h;
                }
            }
        });

        // SDK settings are copied first. UrlUtils.init(), the com.youku.player.config.PlayerConfig
        // singleton lookup and GoPlayConfig.init() follow in that order.
        initPlayerSdkConfig(config, context);
        UrlUtils.init();
        com.youku.player.config.PlayerConfig.getInstance();
        GoPlayConfig.init();

        return player;
    }

    /**
     * Copies codec, quality, hardware-decode and UPS endpoint settings into three places: the
     * GlobalPlayerConfig singleton, the per-player config, and DolbyConfig's static codec and
     * quality flags. UrlUtils.initSdkUrls() runs before the UPS url, host and IP are read from
     * UrlUtils.
     */
    private void initPlayerSdkConfig(PlayerConfig config, Context context) {
        // 初始化 playerSdk配置
        UrlUtils.initSdkUrls();
        GlobalPlayerConfig.getInstance().setCacheMode(config.getPlayerType());
        GlobalPlayerConfig.getInstance().setPid(config.getPid());
        GlobalPlayerConfig.getInstance().setUserAgent(config.getUserAgent());
        GlobalPlayerConfig.getInstance().setAppVersion(config.getVersionName());
        GlobalPlayerConfig.getInstance().setUpsUrl(UrlUtils.getUpsUrl());
        GlobalPlayerConfig.getInstance().setUseHardwareDecode(GoPlayConfig.isHardwareDecodeEnabled(context));
        GlobalPlayerConfig.getInstance().setVideoCodec(OnlineConfigManager.getInstance().getOnlineConfiguration().result.videoCodec);
        GlobalPlayerConfig.getInstance().setOsVersion(DeviceParams.os_ver);
        GlobalPlayerConfig.getInstance().setSubtitleEnabled(true);
        // The quality flags are the H.265 switches of com.youku.player.config.PlayerConfig, which
        // is a different class from the playerservice PlayerConfig parameter.
        GlobalPlayerConfig.getInstance().setQualityFlags(com.youku.player.config.PlayerConfig.getInstance().getH265Switches());
        GlobalPlayerConfig.getInstance().setUpsHost(UrlUtils.upsHost);
        GlobalPlayerConfig.getInstance().setUpsIp(UrlUtils.upsIp);

        // H.265 use is switched on for every player, whatever the settings copied above say.
        config.setUseH265(true);
        config.setVideoCodec(OnlineConfigManager.getInstance().getOnlineConfiguration().result.videoCodec);
        config.setQualityFlags(com.youku.player.config.PlayerConfig.getInstance().getH265Switches());
        config.setUseHardwareDecode(GoPlayConfig.isHardwareDecodeEnabled(context));
        config.setUpsHost(UrlUtils.upsHost);
        config.setUpsIp(UrlUtils.upsIp);
        config.setUpsUrl(UrlUtils.getUpsUrl());
        DolbyConfig.setVideoCodec(OnlineConfigManager.getInstance().getOnlineConfiguration().result.videoCodec);
        DolbyConfig.setQualityFlags(com.youku.player.config.PlayerConfig.getInstance().getH265Switches());

        // Only when an mtop instance exists does the player get codec type 3, preloading and the
        // mtop handle. Otherwise those settings are left as they were.
        if (AppEnvironment.mtopInstance != null) {
            config.setCodecType(3);
            GlobalPlayerConfig.getInstance().setPreloadEnabled(true);
            GlobalPlayerConfig.getInstance().setMtop(AppEnvironment.mtopInstance);
        }
    }

    public void release() {

    }

    /**
     * Null until initialize has run; after that it is the SurfaceView or TextureView added there.
     */
    public View getVideoView() {
        return mVideoView;
    }

}
