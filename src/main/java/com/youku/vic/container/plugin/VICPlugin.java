/*
 * Base class for an interactive overlay plugin drawn over a video player. onBindPlugin copies a
 * script stage's settings into fields and calls the subclass's bindPluginView. That view code
 * places its views in mContainerView, with positions given as fractions of the player screen.
 * receiveEvent turns activity and player events into show and hide calls. A show is posted through
 * mHandler 200 ms late, so hide, unload or an unsupported screen mode can cancel it; a hide plays
 * the exit animation and then makes the layer invisible. mInterruptSeekShow, once set by a close
 * click or a removeHint click, stops later automatic re-shows, and mVICLayer must be assigned
 * before show, hide, load or unload run because they dereference it.
 */
package com.youku.vic.container.plugin;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.service.network.AppUtils;
import com.youku.us.baseframework.util.DisplayUtils;
import com.youku.us.baseframework.util.NetUtil;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICPlayerScreenModeProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.layer.VICLayer;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.VICIPlayerEvent;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.vic.container.lifecycle.VICILifeCycle;
import com.youku.vic.container.plugin.model.ScreenModeHelper;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.modules.ui.animations.VICAnimListener;
import com.youku.vic.modules.ui.animations.VICDefaultAnim;
import com.youku.vic.modules.ui.animations.VICIAnim;
import com.youku.vic.modules.ui.views.common.VICGestureThroughView;
import com.youku.vic.modules.ui.views.common.VICPercentLayoutParams;
import com.youku.vic.network.vo.VICActionHandlerVO;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICResourcePositionVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VICPlugin implements VICIPlayerEvent, VICObserver, VICILifeCycle, VICPluginProtocol {

    /**
     * Passed to AppUtils.isClickIntervalElapsed in doPluginClick, so a click that comes too soon
     * after the last one is dropped.
     */
    public static final int CLICK_MIN_TIME = 1000;
    /**
     * Key looked up in the stage's handler map to find the action for a tap on the plugin.
     */
    public static final String PLUGIN_CLICK_KEY = "click";
    public static final int SECOND_NUMBER = 2;
    public static final int THIRD_NUMBER = 3;
    public List<String> mLayers;
    public VICLayer mVICLayer;
    public VICIAnim mVICIAnim;
    public Context context;
    public VICGestureThroughView mContainerView;
    /**
     * enterMode "time" changes how WEEX and H5 plugins react to seeks and close clicks; closeMode
     * "default" turns on the delete icon; moveMode is only stored.
     */
    public String enterMode;
    public String closeMode;
    public String moveMode;
    public String pluginId;
    public String scriptId;
    public String pluginName;
    public VICInteractionScriptStageVO scriptStageVO;
    /**
     * Filled from the stage in doActivateStage and sent as "pluginId" in the LoadPlugin event.
     */
    protected String nextPluginId = "";
    protected String animation_in;
    protected String animation_out;
    /**
     * Stage enter time divided by 1000, as text: 5000 becomes "5.0". It goes to close tracking and
     * to the activate event as "market_time".
     */
    protected String enterTime;
    protected String lastEnterTime;
    /**
     * Set by initScreenSize from the current screen-mode map; they stay 0 until then. getRect
     * refreshes them before addDeleteIconView divides by them.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    /**
     * 0 when the stage gives no sticky value.
     */
    protected int sticky;
    protected boolean removeHint;
    protected TUrlImageView vicDeleteImage;
    /**
     * Set by the close click and by a removeHint click, and cleared only through
     * setInterruptSeekShow. It is checked before every automatic show: loading hide, ad end,
     * screenshot exit, seek end and screen-mode change.
     */
    protected boolean mInterruptSeekShow; //为true时不再显示
    protected boolean mIsShowDeleteIcon;
    /**
     * Stops the delete icon being added twice; playerChangeScreenModel resets it before rebuilding
     * the container so the icon can be added again.
     */
    protected boolean isAddDelIcon;
    /**
     * While true, loading-view events leave the layer's visibility alone.
     */
    protected boolean inScreenshotMode;
    /**
     * Set on player release and cleared on real video start; while set, leaving screenshot mode
     * does not re-show.
     */
    protected boolean isPlayerRelease;


    /**
     * Marker for "ad is playing" in playerChangeScreenModel, compared against 0.
     */
    private final int CURRENT_IN_AD = 2;


    /**
     * Message 0 is a pending show. The no-argument Handler is bound to the looper of the thread
     * that builds the plugin. Only a layer that is not yet visible is made visible and animated
     * in, so a second queued show does nothing once the first has run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVICLayer.layerView != null && mVICLayer.layerView.getVisibility() != View.VISIBLE) {
                showWithVisible();
                // The layer is made visible before the enter animation so the animation is seen;
                // showAnimEnd runs when it finishes.
                mVICIAnim.enterAnimation(mVICLayer.layerView, animation_in, new VICAnimListener() {
                    @Override
                    public void onAnimEnd() {
                        showAnimEnd();
                    }
                });
            }

        }
    };


    /**
     * Records the close, then hides or unloads. Tracking sends vid, showId, played time divided by
     * 1000 (12500 gives "12.5"), enterTime and a resource id. A failure while tracking is caught,
     * so the close still takes effect.
     */
    protected View.OnClickListener doClosePluginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
                String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
                String time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
                String resourceId = "";
                // "WEEX".toLowerCase() is "weex", so pluginName must be exactly "weex" or "h5" to
                // take this branch. In that case the resource id is the template tag, or empty
                // when the stage or template is missing.
                if ("WEEX".toLowerCase().equals(pluginName) || "H5".toLowerCase().equals(pluginName)) {
                    if (scriptStageVO != null && scriptStageVO.getPluginTemplate() != null) {
                        resourceId = scriptStageVO.getPluginTemplate().getTag();
                    }
                } else {
                    resourceId = pluginName;
                }
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--doClosePluginClick-- PV--time: " + time + ", enterTime: " + enterTime + ", name: "
                        + pluginName + ", detail tag: " + resourceId);
                VICTrackUtils.trackVicPluginClose(vid, showId, time, enterTime, resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unloading removes the plugin through the plugin manager; hiding keeps it loaded with
            // its layer invisible.
            if ("WEEX".toLowerCase().equals(pluginName) || "H5".toLowerCase().equals(pluginName)) {
                //按时间出现的hide,按拖动出现的删除
                if (!"time".equals(enterMode)) {
                    VICSdk.getPluginManager().unloadPlugin(VICPlugin.this);
                } else {
                    VICPlugin.this.hide();
                }
            } else {
                VICPlugin.this.hide();
            }
            // Set on every path, so no later player event brings the closed plugin back by itself.
            mInterruptSeekShow = true;
        }
    };

    /**
     * Guards run in this order: click throttle, network (a tip is shown when offline), stage
     * present, handler map present. Only then is the "click" handler used. A map without that key
     * makes the click do nothing.
     */
    protected View.OnClickListener doPluginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!AppUtils.isClickIntervalElapsed(CLICK_MIN_TIME)) {
                //过快
                return;
            }

            if (!NetUtil.hasInternet(context)) {
                AppUtils.showTips(R.string.base_uikit_load_more_net_error_tips);
                return;
            }
            if (scriptStageVO == null) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---click--scriptStageVO is null");
                return;
            }
            if (scriptStageVO.getHandlerMap() == null) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---click--getHandlerMap is null");
                return;
            }

            if (scriptStageVO.getHandlerMap().containsKey(PLUGIN_CLICK_KEY)) {

                VICActionHandlerVO mVICActionHandlerVO = scriptStageVO.getHandlerMap().get(PLUGIN_CLICK_KEY);
                if (mVICActionHandlerVO == null) {
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---click--mVICActionHandlerVO is null");
                    return;
                }

                // With removeHint the plugin hides and is blocked from re-showing before its
                // action runs.
                removeHint = mVICActionHandlerVO.getRemoveHint();
                if (removeHint) {
                    VICPlugin.this.hide();
                    mInterruptSeekShow = true;
                }

                String responseType = mVICActionHandlerVO.getActionResponseType();
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---click--responseType--" + responseType);

                // The response type is trimmed and sent to doActionResponse; an empty or null type
                // runs no action.
                if (!TextUtils.isEmpty(responseType)) {
                    responseType = responseType.trim();
                    doActionResponse(view, responseType);
                    return;
                }

            }


        }
    };

    /**
     * initView runs last, after the animation, container and delete icon exist. Java runs it
     * before any subclass field initializers or constructor body, so subclass fields are still
     * unset inside initView.
     */
    public VICPlugin(Context context) {
        this.context = context;
        mVICIAnim = new VICDefaultAnim();
        mContainerView = new VICGestureThroughView(context);
        vicDeleteImage = new TUrlImageView(context);
        vicDeleteImage.setImageResource(R.drawable.vic_delete_icon);
        vicDeleteImage.setOnClickListener(doClosePluginClick);//关闭
        initView();
    }

    /**
     * Called once from the base constructor, before subclass fields are initialized.
     */
    public abstract void initView();

    /**
     * Only stored; nothing in this class reads lastEnterTime.
     */
    public void setLastEnterTime(String time) {
        this.lastEnterTime = time;
    }


    /**
     * Called from onBindPlugin and again on every accepted screen-mode change after the container
     * has been emptied, so it must rebuild all its views each time.
     */
    public abstract void bindPluginView();

    /**
     * The only way to clear the block set by a close or removeHint click.
     */
    public void setInterruptSeekShow(boolean isInterruptSeekShow) {
        mInterruptSeekShow = isInterruptSeekShow;
    }


    /**
     * A null stage sets scriptStageVO to null and leaves the other fields as they were. Any
     * exception, such as a stage without enter, exit or path data, is caught and printed. Fields
     * set before the failure keep their new values, and bindPluginView is skipped.
     */
    @Override
    public void onBindPlugin(VICInteractionScriptStageVO mVICInteractionScriptStageVO) {
        try {
            scriptStageVO = mVICInteractionScriptStageVO;
            if (scriptStageVO == null) {
                return;
            }
            // mVICLayer is dereferenced here, so a plugin bound before its layer is set stops
            // binding through the catch when gesture interrupt is on.
            if (scriptStageVO.isGestureInterrupt()) {
                mVICLayer.setGestureInterruptListener(doClosePluginClick);
            }
            pluginId = String.valueOf(scriptStageVO.getStageId());
            scriptId = String.valueOf(scriptStageVO.getScriptId());
            closeMode = scriptStageVO.getExit().getCloseMode();
            enterMode = scriptStageVO.getEnter().getMode();
            // The delete icon is allowed only for close mode "default"; any other or null value
            // turns it off.
            if ("default".equals(closeMode)) {
                mIsShowDeleteIcon = true;
            } else {
                mIsShowDeleteIcon = false;
            }

            animation_in = scriptStageVO.getEnter().getAnimation();
            animation_out = scriptStageVO.getExit().getAnimation();
            sticky = (scriptStageVO.getSticky() == null) ? 0 : scriptStageVO.getSticky();
            Float f = scriptStageVO.getEnter().getTime();
            if (f != null) {
                // Example: an enter time of 5000 gives enterTime "5.0"; a null time leaves the
                // earlier value in place.
                float f1 = f.floatValue() / 1000f;
                enterTime = f1 + "";
            }
            moveMode = scriptStageVO.getPath().getMoveMode();
            bindPluginView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the other lifecycle callbacks pass straight to the layer and do nothing while
     * mVICLayer is null.
     */
    @Override
    public void onCreate() {
        if (mVICLayer != null) {
            mVICLayer.onCreate();
        }
    }

    @Override
    public void onStart() {
        if (mVICLayer != null) {
            mVICLayer.onStart();
        }
    }

    @Override
    public void onPause() {
        if (mVICLayer != null) {
            mVICLayer.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mVICLayer != null) {
            mVICLayer.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mVICLayer != null) {
            mVICLayer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mVICLayer != null) {
            mVICLayer.onDestroy();
        }
    }


    /**
     * Maps external event type strings to the matching callback; a null event, an empty type or an
     * unknown type is ignored.
     */
    @Override
    public void receiveEvent(VICEvent event) {
        if (event == null || TextUtils.isEmpty(event.eventType)) {
            return;
        }
        switch (event.eventType) {
            case "VIC.Event.External.ActivityOnCreate":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_CREATE");
                onCreate();
                break;

            case "VIC.Event.External.ActivityOnStart":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_START");
                onStart();
                break;

            case "VIC.Event.External.ActivityOnPause":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_PAUSE");
                onPause();
                break;

            case "VIC.Event.External.ActivityOnResume":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_RESUME");
                onResume();
                break;

            case "VIC.Event.External.ActivityOnStop":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_STOP");
                onStop();
                break;

            case "VIC.Event.External.ActivityOnDestroy":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_ACTIVITY_ON_DESTROY");
                onDestroy();

                break;
            case "VIC.Event.External.PlayerLoadingEnd":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_LOADING_END");
                playerLoadingEnd();
                break;

            case "VIC.Event.External.PlayerPrepared":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_PREPARED");
                playerPrepared();
                break;

            case "VIC.Event.External.PlayerLoadingViewShow":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_LOADING_VIEW_SHOW");
                playerLoadingViewShow();
                break;
            case "VIC.Event.External.PlayerLoadingViewHide":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_LOADING_VIEW_HIDE");
                playerLoadingViewHide();
                break;

            case "VIC.Event.External.PlayerLoadingStart":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_LOADING_START");
                playerLoadingStart();
                break;

            case "VIC.Event.External.PlayerPause":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_PAUSE");
                playerPause();
                break;

            case "VIC.Event.External.PlayerReplay":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_REPLAY");
                playerReplay();
                break;

            case "VIC.Event.External.PlayerResume":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_RESUME");
                playerResume();
                break;

            case "VIC.Event.External.PlayerRealVideoStart":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_REAL_VIDEO_START");
                playerRealStart();
                break;
            case "VIC.Event.External.PlayerRelease":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_RELEASE");
                playerRelease();
                break;
            case "VIC.Event.External.PlayerCompletion":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_COMPLETION");
                playerComplete();
                break;
            case "VIC.Event.External.PlayerError":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_ERROR");
                playerError(event);
                break;
            case "VIC.Event.External.PlayerScreenModeChange":

                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_SCREEN_MODE_CHANGE" + toString());
                this.playerChangeScreenModel(event.params);
                break;
            case "VIC.Event.External.PlayerAdStart":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_AD_START");
                playerAdStart();
                break;
            case "VIC.Event.External.PlayerAdEnd":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_AD_END");
                playerAdEnd();
                break;
            case "VIC.Event.External.PlayerSeekStart":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_SEEK_START");
                playerSeekStart();
                break;
            case "VIC.Event.External.PlayerSeekEnd":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_SEEK_END");
                if (event.params != null) {
                    // The params must hold a Long under "currentTime" for this cast to work.
                    long currentTime = (long) event.params.get("currentTime");
                    playerSeekEnd(currentTime);
                }

                break;
            case "VIC.Event.External.PlayerScreenshotModeChange":
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EXTERNAL_PLAYER_SCREENSHOT_MODE_CHANGE");
                if (event.params != null) {
                    // The params must hold a Boolean under "screenshot".
                    boolean inScreenshotMode = (boolean) event.params.get("screenshot");
                    playerScreenshotModeChange(inScreenshotMode);
                }
                break;
            default:
        }
    }

    /**
     * This and the other empty player hooks are for subclasses to override.
     */
    @Override
    public void playerPrepared() {
    }


    /**
     * Hides at once, with no animation, while the player's loading view is up, unless a screenshot
     * is being taken.
     */
    @Override
    public void playerLoadingViewShow() {

        try {
            if (inScreenshotMode == false) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerLoadingViewShow");
                hideWithInvisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows again only when no ad is playing, the player has no error, the screen mode is in the
     * stage's list, and no close has blocked re-showing.
     */
    @Override
    public void playerLoadingViewHide() {
        try {
            if (inScreenshotMode == false) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerLoadingViewHide" + "---isPlayerRelease--" + isPlayerRelease);
                VICVideoPlayInfoProtocol mVICVideoPlayInfoProtocol = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class);
                if (!mVICVideoPlayInfoProtocol.isPlayingAd() && !mVICVideoPlayInfoProtocol.isPlayerError()) {
                    if (checkScreenMode(VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class).currentScreenMode()) && !mInterruptSeekShow) {
                        show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playerLoadingStart() {
    }

    @Override
    public void playerLoadingEnd() {
    }

    @Override
    public void playerPause() {
    }

    @Override
    public void playerResume() {
    }

    @Override
    public void playerReplay() {
    }

    /**
     * Clears the release flag so a later screenshot exit may show the plugin again.
     */
    @Override
    public void playerRealStart() {
        isPlayerRelease = false;
    }

    /**
     * Only type "playerError" unloads the plugin; "playerInterrupt" and other types do nothing.
     */
    @Override
    public void playerError(VICEvent event) {
        if (event == null || event.params == null) {
            return;
        }
        String type = (String) event.params.get("type");
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerError--type--" + type);
        if ("playerError".equals(type)) {
            VICSdk.getPluginManager().unloadPlugin(VICPlugin.this);
        } else if ("playerInterrupt".equals(type)) {
        }
    }

    @Override
    public void playerRelease() {
        isPlayerRelease = true;
    }

    /**
     * In a mode the stage does not list, the pending show is cancelled and the layer goes
     * invisible at once. Otherwise the container is rebuilt for the new size and shown, or hidden
     * while an ad plays. Example: screenWidth changes from 1000 to 2000, and a view at x = 0.1
     * moves from 100 px to 200 px after the rebuild.
     */
    @Override
    public void playerChangeScreenModel(Map<String, Object> map) {
        if (!checkScreenMode(map)) {
            mHandler.removeMessages(0);
            hideWithInvisible();
            return;
        }
        if (mInterruptSeekShow) {
            return;
        }
        VICVideoPlayInfoProtocol mVICVideoPlayInfoProtocol = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class);
        int adState = mVICVideoPlayInfoProtocol.isPlayingAd() ? CURRENT_IN_AD : 0;
        if (mVICVideoPlayInfoProtocol.isPlayerError()) {
            return;
        }


        try {
            // Reset before the views are removed so bindPluginView can add the delete icon again
            // through transformPosBindView.
            isAddDelIcon = false;
            mContainerView.removeAllViews();// 删除容器内容
            removeChildViews();

            // Drops views that are still animating out, so none of the old views are drawn over
            // the rebuilt ones.
            mContainerView.clearDisappearingChildren();

            bindPluginView();// 重新显示
            if (adState == CURRENT_IN_AD) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--playerChangeScreenModel can not set visible when ad");
                hide();
            } else {
                showWithVisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 子类可覆写以移除自己管理的子视图，默认不做处理。
     */
    protected void removeChildViews() {

    }

    /**
     * Clamps each fraction to [0,1] and adds the view to the container. With pluginLoad the view
     * is a square whose side is the smaller pixel dimension; otherwise it spans the fractions.
     * Example on 1000x600: x 0.1, y 0.2, w 0.5, h 0.3 gives Rect(100,120,600,300), with min 180 as
     * the square side. The non-square params are (0.1,0.2,0.6,0.5). A null view or position
     * returns an empty Rect and adds nothing.
     */
    @Override
    public Rect transformPosBindView(View view, VICResourcePositionVO posVo, boolean pluginLoad) {

        Rect oRect = new Rect();
        if (posVo != null && view != null) {
            float rate = 1.0f;
            float x = Math.max(0, Math.min(posVo.getX(), rate));
            float y = Math.max(0, Math.min(posVo.getY(), rate));
            float w = Math.max(0, Math.min(posVo.getWidth(), rate));
            float h = Math.max(0, Math.min(posVo.getHeight(), rate));
            oRect = getRect(posVo, pluginLoad);
            int min = Math.min(oRect.width(), oRect.height());
            if (pluginLoad) {//按宽高较小值取正方形
                addContainerView(view, new VICPercentLayoutParams(x, y, min));
            } else {
                addContainerView(view, new VICPercentLayoutParams(x, y, x + w, y + h));
            }

            // The delete icon is added only for stages whose exit close mode is "default";
            // addDeleteIconView also checks mIsShowDeleteIcon.
            if (scriptStageVO != null && scriptStageVO.getExit() != null && "default".equals(scriptStageVO.getExit().getCloseMode())) {
                addDeleteIconView(x, y, w, min, pluginLoad);
            }


        }
        return oRect;
    }

    /**
     * Puts a 20 dp icon just past the plugin's right edge and above its top, in screen fractions.
     * Example: on a 1000x600 screen with a 60 px icon, x 0.1, y 0.2 and w 0.5 give realX 0.6 and
     * realY 0.1. With x 0.6 and w 0.4, realX 1.0 is pulled back to 1.0 − 0.06 − 0.04 = 0.9. With y
     * 0.05, realY −0.05 is moved to 0.0667.
     */
    protected void addDeleteIconView(float x, float y, float w, float min, boolean pluginLoad) {
        if (mIsShowDeleteIcon && !isAddDelIcon) {
            isAddDelIcon = true;
            int size = DisplayUtils.dip2px(context, 20);
            // For square plugins the width comes from the square's pixel side: 180 px on a 1000 px
            // screen gives 0.18.
            float addWidth = pluginLoad ? (min * 1.0f / screenWidth) : w;
            float realX = x + addWidth;
            float realW = size * 1.0f / screenWidth;
            float realH = size * 1.0f / screenHeight;
            if (realX >= 1.0f) {//特殊处理，超出屏幕右边的
                realX = realX - realW - realW * 2 / 3;
            }
            float realY = y - realH;
            if (realY <= 0) {//特殊处理
                realY = realH * 2 / 3;
            }
            addContainerView(vicDeleteImage, new VICPercentLayoutParams(realX, realY, size));
        }
    }

    /**
     * Playback end always unloads the plugin.
     */
    @Override
    public void playerComplete() {

        VICSdk.getPluginManager().unloadPlugin(VICPlugin.this);

    }

    @Override
    public void playerAdStart() {


        hide();
    }

    /**
     * Unlike other re-show paths, this one checks only the screen mode and the close block, not
     * player error.
     */
    @Override
    public void playerAdEnd() {

        TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerAdEnd");
        if (checkScreenMode(VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class).currentScreenMode())) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerAdEnd--show--" + mInterruptSeekShow);
            if (!mInterruptSeekShow) {
                show();
            }

        }

    }

    /**
     * Entering screenshot mode hides the plugin. Leaving it re-shows only if the player is not
     * released, no ad is playing, there is no error, the mode is listed and no close has blocked
     * it.
     */
    @Override
    public void playerScreenshotModeChange(boolean ScreenshotMode) {
        inScreenshotMode = ScreenshotMode;
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerScreenshotModeChange" + "---isPlayerRelease--" + isPlayerRelease);
        if (ScreenshotMode) {
            hide();
        } else if (!isPlayerRelease) {
            VICVideoPlayInfoProtocol mVICVideoPlayInfoProtocol = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class);
            if (!mVICVideoPlayInfoProtocol.isPlayingAd() && !mVICVideoPlayInfoProtocol.isPlayerError()) {
                if (checkScreenMode(VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class).currentScreenMode())) {

                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerScreenshotModeChange--show--" + mInterruptSeekShow);
                    if (!mInterruptSeekShow) {
                        show();
                    }

                }
            }
        }

    }

    /**
     * Every plugin hides when a seek starts, except a WEEX or H5 plugin whose enter mode is not
     * "time".
     */
    @Override
    public void playerSeekStart() {

        TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerSeekStart");
        if ("WEEX".toLowerCase().equals(pluginName) || "H5".toLowerCase().equals(pluginName)) {
            //按时间出现的hide,按拖动出现的不管
            if ("time".equals(enterMode)) {
                hide();
            }
        } else {
            hide();
        }


    }

    /**
     * Compares currentTimeMs directly with the stage's raw enter and exit times. Example with
     * enter 5000 and exit 20000: a seek to 3000 is ignored. A seek to 25000 is ignored when the
     * exit mode is "time". A seek to 10000 shows the plugin if the other checks pass. A missing
     * enter or exit time throws, and the catch swallows it, so no show happens.
     */
    @Override
    public void playerSeekEnd(long currentTimeMs) {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerSeekEnd");

        if ("WEEX".toLowerCase().equals(pluginName) || "H5".toLowerCase().equals(pluginName)) {
            if (!"time".equals(enterMode)) {
                return;
            }
        }

        try {
            float enterTime = scriptStageVO.getEnter().getTime();
            float exitTime = scriptStageVO.getExit().getExitTime();
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---playerSeekEnd---currentTimeMs--" + currentTimeMs);
            if (currentTimeMs < enterTime) {
                //SEEK在展示之前，忽略
            } else {
                boolean needExit = "time".equals(scriptStageVO.getExit().getExitMode());
                if (needExit) {//按时间退出的才判断
                    if (currentTimeMs > exitTime) {
                        //SEEK在删除之后，忽略
                        return;
                    }
                }

                VICVideoPlayInfoProtocol mVICVideoPlayInfoProtocol = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class);
                if (mVICVideoPlayInfoProtocol.isPlayingAd() || mVICVideoPlayInfoProtocol.isPlayerError()) {
                    return;
                }
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--EntryPlugin--playerSeekEnd--show--" + mInterruptSeekShow);

                if (checkScreenMode(VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class).currentScreenMode()) && !mInterruptSeekShow) {
                    show();
                }
            }

        } catch (Exception e) {

        }

    }


    /**
     * Delayed by 200 ms; hide, unload, or a change to an unlisted screen mode removes the message
     * before it runs.
     */
    @Override
    public void show() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--Plugin--show");
        mHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Hook called after the enter animation started by a delayed show finishes.
     */
    protected void showAnimEnd() {

    }

    /**
     * The pending show is cancelled first so it cannot undo this hide. The layer stays attached
     * and only becomes invisible after the exit animation.
     */
    @Override
    public void hide() {
        mHandler.removeMessages(0);
        if (mVICLayer.layerView != null) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--Plugin--hide");
            mVICIAnim.exitAnimation(mVICLayer.layerView, animation_out, new VICAnimListener() {
                @Override
                public void onAnimEnd() {
                    hideWithInvisible();
                }
            });
        }
    }


    /**
     * With null layout params the container's default params are used.
     */
    @Override
    public void addContainerView(View view, VICPercentLayoutParams layoutParams) {
        if (mContainerView != null) {
            if (layoutParams != null) {
                mContainerView.addView(view, layoutParams);
            } else {
                mContainerView.addView(view);
            }
        }

    }

    @Override
    public void addContainerView(View view, ViewGroup.LayoutParams layoutParams) {
        if (mContainerView != null) {
            if (layoutParams != null) {
                mContainerView.addView(view, layoutParams);
            } else {
                mContainerView.addView(view);
            }
        }
    }

    /**
     * Attaches the container to the layer and plays the enter animation; enterAnimEnd runs when it
     * ends. Nothing happens while the layer view is null.
     */
    @Override
    public void load() {
        if (mVICLayer.layerView != null) {
            mVICLayer.layerView.addView(mContainerView);
            mVICIAnim.enterAnimation(mVICLayer.layerView, animation_in, new VICAnimListener() {
                @Override
                public void onAnimEnd() {
                    enterAnimEnd();
                }
            });
        }
    }

    /**
     * Cancels any pending show, then plays the exit animation. After it: the caller's listener,
     * then exitAnimEnd, then the container is detached. When the layer view is null, the listener
     * is never called.
     */
    @Override
    public void unload(final VICAnimListener listener) {
        mHandler.removeMessages(0);
        if (mVICLayer.layerView != null) {
            mVICIAnim.exitAnimation(mVICLayer.layerView, animation_out, new VICAnimListener() {
                @Override
                public void onAnimEnd() {
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                    exitAnimEnd();
                    mVICLayer.layerView.removeView(mContainerView);
                }
            });
        }
    }


    public abstract void enterAnimEnd();

    public abstract void exitAnimEnd();


    /**
     * Immediate, with no animation; INVISIBLE keeps the layer's layout space.
     */
    protected void hideWithInvisible() {
        if (this.mVICLayer.layerView != null) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--Plugin--hideWithInvisible");
            this.mVICLayer.layerView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showWithVisible() {

        if (this.mVICLayer.layerView != null) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--Plugin--showWithVisible");
            this.mVICLayer.layerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when a stage is bound and the map has an int "screenMode". The name that
     * ScreenModeHelper gives for that mode must also be in the stage's screen-mode list. A null or
     * empty map or list gives false.
     */
    protected boolean checkScreenMode(Map<String, Object> map) {
        boolean flag = false;
        if (scriptStageVO == null) {
            return flag;
        }
        List<String> screenModes = scriptStageVO.getScreenModeList();
        if (map != null && map.size() > 0) {
            int screenMode = (int) map.get("screenMode");
            if (screenModes != null && screenModes.size() > 0) {
                String modeName = ScreenModeHelper.screenModeName(screenMode);
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---checkScreenMode--" + modeName);
                if (screenModes.contains(modeName)) {//包含本模式才显示
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Asks the SDK to load the stage's next plugin, passing enterTime as "market_time"; a null
     * stage throws into the catch and is only logged.
     */
    @Override
    public void doActivateStage(View view) {
        try {
            nextPluginId = scriptStageVO.getNextPluginId();

            TLog.logd("YoukuVICSDK", "YoukuVICSDK--doActivateStage--nextPluginId--" + nextPluginId);

            VICEvent event = new VICEvent("VIC.Event.Inner.LoadPlugin");

            HashMap<String, Object> map = new HashMap<>();

            map.put("pluginId", nextPluginId);

            map.put("market_time", enterTime);

            event.params = map;

            VICSdk.postEvent(event);
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--doActivateStage--Exception--" + e.toString());
        }
    }

    /**
     * Opens the stage's scheme URL through Nav; any failure is only logged.
     */
    @Override
    public void doJumpToNative(View view) {

        try {
            String nativeUrl = scriptStageVO.getSchemeUrl();
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--doJumpToNative--nativeUrl--" + nativeUrl);
            Nav.from(context).toUri(nativeUrl);
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--doJumpToNative--Exception--" + e.toString());
        }

    }


    /**
     * Acts only when the reported screenMode is 0 and the stage has a non-empty scheme URL, which
     * it posts in a ShowSmallH5 event.
     */
    @Override
    public void openPlayerHalfPage(View view) {

        try {

            VICPlayerScreenModeProtocol screenModeProtocol = VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class);

            Map<String, Object> map = screenModeProtocol.currentScreenMode();

            int screenMode = (int) map.get("screenMode");

            if (screenMode == 0) {

                String h5Url = scriptStageVO.getSchemeUrl();

                TLog.logd("YoukuVICSDK", "YoukuVICSDK--openPlayerHalfPage--url--" + h5Url);

                if (!TextUtils.isEmpty(h5Url)) {
                    VICEvent event = new VICEvent("VIC.Event.Container.ShowSmallH5");
                    HashMap<String, Object> paprams = new HashMap<>();
                    paprams.put("url", h5Url);
                    event.params = paprams;
                    VICSdk.postEvent(event);
                }

            }

        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--openPlayerHalfPage--Exception--" + e.toString());
        }

    }


    /**
     * Empty hook for the "resource" response type.
     */
    @Override
    public void doActionResource(View view) {

    }


    /**
     * "none" and any unknown type do nothing.
     */
    protected void doActionResponse(View view, String responseType) {
        switch (responseType) {
            case "activate_stage":
                doActivateStage(view);
                break;

            case "jump_to_native":
                doJumpToNative(view);
                break;

            case "resource":
                doActionResource(view);
                break;

            case "open_player_half_page":
                openPlayerHalfPage(view);
                break;


            case "none":
                break;

        }
    }


    /**
     * A null or empty screen-mode map keeps the previous width and height, which start at 0.
     */
    protected void initScreenSize() {
        VICPlayerScreenModeProtocol screenModeProtocol = VICSdk.getAdapterManager().getAdapter(VICPlayerScreenModeProtocol.class);
        Map<String, Object> map = screenModeProtocol.currentScreenMode();
        if (map != null && map.size() != 0) {
            screenWidth = (int) map.get("screenWidth");
            screenHeight = (int) map.get("screenHeight");
        }
    }

    /**
     * Returns a pixel Rect in which w and h are sizes added to left and top. Example on 1000x600:
     * x 0.1, y 0.2, w 0.5, h 0.3 gives Rect(100,120,600,300). With pluginLoad it gives the square
     * Rect(100,120,280,300).
     */
    protected Rect getRect(VICResourcePositionVO posVo, boolean pluginLoad) {
        float rate = 1.0f;
        float x = Math.max(0, Math.min(posVo.getX(), rate));
        float y = Math.max(0, Math.min(posVo.getY(), rate));
        float w = Math.max(0, Math.min(posVo.getWidth(), rate));
        float h = Math.max(0, Math.min(posVo.getHeight(), rate));
        // The fill-screen case applies only when all four values are 0 and the plugin name is
        // "weex" or "h5". On 1000x600 it gives Rect(0,0,1000,600).
        if (x == y && y == w && w == h && w == 0 && ("WEEX".toLowerCase().equals(pluginName) || "H5".toLowerCase().equals(pluginName))) {//未给位置时铺满
            w = rate;
            h = rate;
        }
        // Refreshes screenWidth and screenHeight here, so later icon placement in the same
        // transformPosBindView call uses current values.
        initScreenSize();
        int left = (int) (screenWidth * x);
        int top = (int) (screenHeight * y);
        int right = (int) (screenWidth * w);
        int bottom = (int) (screenHeight * h);
        int min = Math.min(right, bottom);
        if (pluginLoad) {//按宽高较小值取正方形
            return new Rect(left, top, left + min, top + min);
        } else {
            return new Rect(left, top, right + left, bottom + top);
        }

    }

}
