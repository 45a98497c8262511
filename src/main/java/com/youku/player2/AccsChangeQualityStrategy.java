/*
 * Listens for player-command broadcasts and buffer-state strings, and ties them to the player's
 * quality switching. The constructor registers this object on the player event bus and a broadcast
 * receiver on the activity. It also writes the buffer-report switch into the player config extras
 * and sizes the sample array. Each received command is matched against the current quality through
 * qualityMapping, and a match triggers a quality switch. A later success or failure event confirms
 * the outcome back to that same command. When reporting is on, parsed buffer samples fill a fixed
 * array, and the array is reported each time it has been filled.
 */
package com.youku.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.accs.PlaybackStats;
import com.youku.player.accs.PlayerCommand;
import com.youku.player.accs.PlayerConfig;
import com.youku.player.accs.ReportFacade;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.statistics.IBufferStateUpdateListener;

import java.util.HashMap;

public class AccsChangeQualityStrategy implements IBufferStateUpdateListener {
    /**
     * Sets the length of bufferSamples; it is read only in the constructor, so changing it later
     * has no effect.
     */
    private int sampleCount = 6;
    private int sampleIndex = 0;

    private PlayerContext mPlayerContext;
    /**
     * True only between a switch that this class starts and the next success, failure or
     * real-start event, so confirm is sent only for switches triggered by a command.
     */
    private boolean pendingQualityChange;
    private boolean bufferReportEnabled;
    private PlayerCommand playerCommand;
    private PlaybackStats[] bufferSamples;
    private AccsChangeQualityReceiver accsReceiver;

    /**
     * Static and rebuilt by every constructor, so all instances share the last map built.
     */
    public static HashMap<Integer, Integer> qualityMapping;

    public AccsChangeQualityStrategy(PlayerContext context) {
        mPlayerContext = context;
        mPlayerContext.getEventBus().register(this);

        initQualityMapping();

        // 注册accs监听器
        if (accsReceiver == null) {
            accsReceiver = new AccsChangeQualityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.youku.player.accs.action.PLAYER_COMMAND");
            // Registered with a broadcast permission, so only senders holding that permission can
            // deliver the action; onPlayerDestroy must unregister it.
            mPlayerContext.getActivity().registerReceiver(accsReceiver, intentFilter, "com.youku.pad.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // 配置Report开关
        bufferReportEnabled = PlayerConfig.isHeartbeatHit();
        // The flag is read once here; toggling the heartbeat config later does not affect this
        // instance.
        if (bufferReportEnabled) {
            mPlayerContext.getPlayerConfig().getExtras().putString("ENABLE_REPORT_BUFFERSET","1");
        } else {
            mPlayerContext.getPlayerConfig().getExtras().putString("ENABLE_REPORT_BUFFERSET","0");
        }
        bufferSamples = new PlaybackStats[sampleCount];
        sampleIndex = 0;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy",priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerDestroy(Event event){
        // The null check and the reset below keep a second destroy event from unregistering twice,
        // which Android rejects with IllegalArgumentException.
        if(accsReceiver != null) {
            mPlayerContext.getActivity().unregisterReceiver(accsReceiver);
            accsReceiver = null;
        }
        sampleIndex = 0;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success",priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event){
        // playerCommand is the last command received, so a success confirms whichever command most
        // recently started a switch.
        if (pendingQualityChange && playerCommand != null) {
            playerCommand.comfirm(true);
        }
        pendingQualityChange = false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_smooth_change_fail",priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeFail(Event event){
        if (pendingQualityChange && playerCommand != null) {
            playerCommand.comfirm(false);
        }
        pendingQualityChange = false;
    }


    @Subscribe(eventType = "kubus://player/notification/on_real_video_start",priority = 2, threadMode = ThreadMode.POSTING)
    public void onPlayRealVideoStart(Event event){
        pendingQualityChange = false;
        sampleIndex = 0;
        // Clears samples from the previous video so the next report holds only samples from this
        // one.
        for(int i = 0; i < bufferSamples.length; i++) {
            bufferSamples[i] = null;
        }
    }

    @Override
    public void onBufferStateUpdate(String data) {
        if(bufferReportEnabled) {
            // The report fires on the call after the array fills: with 6 slots, the seventh valid
            // update reports samples 1 to 6, then its own sample lands in slot 0.
            if (sampleIndex >= bufferSamples.length) {
                sampleIndex = 0;
                reportBufferSamples();
            }
            PlaybackStats stats = parseBufferSample(data);
            if (stats!=null) {
                // Unparseable input is dropped without advancing the index, so every reported
                // array holds six parsed samples.
                bufferSamples[sampleIndex++] = stats;
            }
        }
    }

    private PlaybackStats parseBufferSample(String data) {
        PlaybackStats stats = null;
        // Requires exactly seven semicolon-separated fields, such as "1;2;3;4;5;6;7";
        // "1;2;3;4;5;6;" splits to six because Java drops trailing empty strings, so it is
        // rejected and null is returned.
        if (!(data == null || data.split(";")==null || data.split(";").length != 7)) {
            String[] args = data.split(";");
            try {
                stats = new PlaybackStats();
                stats.count1 = Integer.parseInt(args[0]);
                stats.count2 = Integer.parseInt(args[1]);
                stats.count3 = Integer.parseInt(args[2]);
                stats.count4 = Integer.parseInt(args[3]);
                stats.count5 = Integer.parseInt(args[4]);
                stats.count6 = Integer.parseInt(args[5]);
                stats.count7 = Integer.parseInt(args[6]);
                // time is set only when all seven numbers parse, so a partial result keeps time at
                // its default.
                stats.time = System.currentTimeMillis();
            } catch (NumberFormatException e) {
                // 解析失败时返回已解析的部分
            }
        }
        return stats;
    }

    private void reportBufferSamples() {
        ReportFacade facade = new ReportFacade();
        facade.report(mPlayerContext.getPlayer().getVideoInfo(), (Track) mPlayerContext.getPlayer().getTrack(), bufferSamples, ReportFacade.TYPE_5);
    }

    private void switchQuality(int quality, int silentFlag, String toastMessage) {
        // Looks up the quality service and casts it; the casts assume the service is registered
        // under this name.
        VideoQualityController qualityController = (VideoQualityController) mPlayerContext.getServices("video_quality_manager");
        qualityController.setQualityWithSource(quality, silentFlag, toastMessage);
        pendingQualityChange = true;
    }

    private void initQualityMapping() {
        qualityMapping = new HashMap<>();
        // Keys are positions in a command's qualityTransfor array and also the values that array
        // holds; keys 0 and 6 are absent, so those positions and values are never matched.
        qualityMapping.put(1, 5);
        qualityMapping.put(2, 2);
        qualityMapping.put(3, 1);
        qualityMapping.put(4, 0);
        qualityMapping.put(5, 4);
        qualityMapping.put(7, 99);
    }

    /**
     * Returns the mapped target quality, or -1 when nothing matches. Example: current quality 2
     * matches position k=2, since map(2)=2; if qualityTransfor[2] is 3, the result is map(3)=1.
     * Entries of -1 are skipped.
     */
    private int findQualityIndex(int[] qualityArray, int currentQuality) {
        int qualityIndex = -1;
        if (qualityArray != null) {
            for (int k = 0, length = qualityArray.length; k < length; k++) {
                if (qualityArray[k] != -1 && qualityMapping.get(k) != null && qualityMapping.get(qualityArray[k]) != null) {
                    if (qualityMapping.get(k).intValue() == currentQuality) {
                        return qualityMapping.get(qualityArray[k]).intValue();
                    }
                }
            }
        }
        return qualityIndex;
    }

    class AccsChangeQualityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive (Context context, Intent intent) {
            // Kept in a field so the later success or failure event can confirm to this command;
            // each broadcast replaces it, even when it carries no command.
            playerCommand = intent.getParcelableExtra("player_command");
            if (playerCommand != null){
                int qualityIndex = findQualityIndex(playerCommand.qualityTransfor, mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality());
                if (qualityIndex != -1) {
                    // Maps istip 1 to flag 1 and any other value to -1 before handing it to the
                    // quality controller.
                    int silenceFlag = playerCommand.istip == 1 ? 1 : -1;
                    switchQuality(qualityIndex, silenceFlag, playerCommand.tipmsg);
                }
            }
        }
    }
}
