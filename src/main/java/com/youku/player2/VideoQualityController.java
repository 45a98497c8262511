/*
 * Switches the player's video quality. changeVideoQuality resolves the target through
 * selectQuality, which records the choice in GoPlayConfig and may move the current bitstream, then
 * runs a chain of the registered interceptors followed by a final step that either switches
 * smoothly through switchDataSource or restarts the player. Each switch is announced by
 * postQualityChange on the event bus and to every added quality listener. setQualityWithSource
 * attaches an extra argument and source string that go with the next announcement only.
 */
package com.youku.player2;

import android.text.TextUtils;

import com.draralor.utils.Logger2;
import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.player.PlayerConstants;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.DefinitionHelper;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.OnChangeVideoQualityListener;
import com.youku.playerservice.Player;
import com.youku.playerservice.RealInterceptorChain;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoQualityController implements IPlayerService {
    private Player mPlayer;
    private PlayerContext mPlayerContext;
    private boolean restartPending;
    private List<Interceptor<Integer>> interceptors = new ArrayList<>();
    private List<OnChangeVideoQualityListener> qualityListeners = new ArrayList<>();
    /**
     * qualityArg and qualitySource are set by setQualityWithSource and reset to 0 and null after
     * each change, so they apply to one notification.
     */
    private int qualityArg = 0;
    private String qualitySource;

    public VideoQualityController(PlayerContext playerContext) {
        mPlayer = playerContext.getPlayer();
        mPlayerContext = playerContext;
    }

    /**
     * Mode 3 turns automatic quality on and derives the target from the stream mode's default,
     * adjusted by DefinitionHelper; any other value except 9 turns automatic quality off and is
     * saved as the preference. Returns the resolved target.
     */
    public int selectQuality(int changeTo) {
        int current = mPlayer.getVideoInfo().getCurrentQuality();
        if (changeTo == 3) {
            GoPlayConfig.setAutoQuality(true);
            changeTo = GoPlayConfig.getDefaultQualityForStream(mPlayer.getVideoInfo().getStreamMode());
            GoPlayConfig.saveCurrentQuality(changeTo);
            changeTo = DefinitionHelper.adjustQuality(mPlayer.getVideoInfo(), changeTo);
        } else {
            if (changeTo != 9) {
                GoPlayConfig.setAutoQuality(false);
                GoPlayConfig.savePreferredQuality(changeTo);
            }
        }
        if (current == changeTo) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "current = changeTo = " + changeTo + " ,return");
        } else {
            List<VideoStream> streams = mPlayer.getVideoInfo().getBitStreams();
            VideoStream current_stream = mPlayer.getVideoInfo().getCurrentBitStream();
            // When the target differs, looks for a stream whose height equals the target and whose
            // HLS URL matches the current stream's, and makes the first match current; with no
            // match the current bitstream stays.
            if (current_stream != null && !CollectionUtils.isEmpty(streams)) {
                for (VideoStream current_stremc_check : streams) {
                    if (current_stremc_check != null && current_stremc_check.getHeight() == changeTo && current_stremc_check.getHlsUrl().equals(current_stream.getHlsUrl())) {
                        mPlayer.getVideoInfo().setCurrentBitStream(current_stremc_check);
                        break;
                    }
                }
            }
        }
        return changeTo;

    }

    public void setQualityWithSource(int qualityMode, int arg1, String arg2) {
        qualityArg = arg1;
        qualitySource = arg2;
        changeVideoQuality(qualityMode);
    }

    public void changeVideoQuality(final int qualityMode) {
        // Captured before selectQuality runs, so the value posted as from_quality is the quality
        // at the time of the call.
        final int cur_quality = mPlayer.getVideoInfo().getCurrentQuality();
        final int targetQuality = selectQuality(qualityMode);
        // Copies the registered interceptors so the final step is appended to this call's list
        // only and the shared list is left unchanged.
        final List<Interceptor<Integer>> interceptorList = new ArrayList<>(interceptors);
        interceptorList.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                // A smooth switch needs the player outside states 2, 4, 9, 10 and 11, a target
                // other than 9 and 99, and a current quality other than 9; any other case
                // restarts. The smooth path posts the change before switching, the restart path
                // posts after it.
                if (mPlayer.getCurrentState() != 2
                        && mPlayer.getCurrentState() != 9
                        && mPlayer.getCurrentState() != 4
                        && mPlayer.getCurrentState() != 10
                        && mPlayer.getCurrentState() != 11
                        && targetQuality != 9
                        && targetQuality != 99
                        && cur_quality != 9) {
                    //smooth
                    postQualityChange(2, cur_quality, targetQuality, qualityArg, qualitySource);
                    switchQualitySmooth(cur_quality, targetQuality);
                } else {
                    //restart
                    restartWithQuality(targetQuality);
                    postQualityChange(1, cur_quality, targetQuality, qualityArg, qualitySource);
                }
                qualityArg = 0;
                qualitySource = null;
            }
        });
        // The chain starts at index 0 with the requested mode, not the resolved target.
        Chain chain = new RealInterceptorChain(interceptorList, 0, qualityMode);
        chain.proceed();
    }

    public void postQualityChange(int quality_mode, int start_quality, int target_quality, int arg1, String arg2) {
        Event event = new Event("kubus://player/notification/on_change_quality");
        HashMap<String, Object> hashMap = new HashMap<>();
        // quality_mode is 2 for a smooth switch and 1 for a restart; arg2 is left out of the map
        // when null.
        hashMap.put("quality_mode", quality_mode);
        hashMap.put("from_quality", start_quality);
        hashMap.put("to_quality", target_quality);
        hashMap.put("arg1", arg1);
        if (arg2 != null) {
            hashMap.put("arg2", arg2);
        }
        event.data = hashMap;
        mPlayerContext.getEventBus().post(event);
        for (OnChangeVideoQualityListener listener : qualityListeners) {
            listener.onChangeVideoQuality(quality_mode, start_quality, target_quality);
        }
    }

    /**
     * Feeds mode stops the player rather than releasing it before start is called again.
     */
    public void restartWithQuality(int quality) {
        String tip = "changeVideoQualityByRestart:" + quality;
        GoPlayConfig.saveCurrentQuality(quality);
        if (mPlayer.isFeedsMode()) {
            mPlayer.stop();
        } else {
            mPlayer.release();
        }
        restartPending = true;
        mPlayer.start();
    }

    public void switchQualitySmooth(int oldQuality, int quality) {
        int currentState = mPlayer.getCurrentState();
        // Called directly, this rejects states 9, 10 and 11 with a log and returns before saving
        // anything.
        if (currentState == 9 || currentState == 10 || currentState == 11) {
            String tip = "changeVideoQualitySmooth in wrong state:" + currentState;
            Logger2.e(PlayerConstants.TAG_PLAYER, tip);
            return;
        }

        String tip = "changeVideoQualitySmooth:" + quality;
        GoPlayConfig.saveCurrentQuality(quality);
        GoPlayConfig.smoothSwitchPending = true;
        // Re-applies a non-empty DRM key to the player as property 11 before switching the data
        // source.
        if (mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getDrmKey() != null) {
            String drmKey = mPlayer.getVideoInfo().getDrmKey();
            if (!TextUtils.isEmpty(drmKey)) {
                mPlayer.setProperty(11, drmKey);
            }
        }
        mPlayer.switchDataSource();
    }

    public void addQualityListener(OnChangeVideoQualityListener onChangeVideoQualityListener) {
        qualityListeners.add(onChangeVideoQualityListener);
    }
}
