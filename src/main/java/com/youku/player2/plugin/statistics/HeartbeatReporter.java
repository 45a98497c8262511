/*
 * Sends a playback heartbeat metric through AppMonitor at most once per reportInterval (60,000
 * ms), triggered by position-change callbacks. Each commit takes its dimensions from the player's
 * current video info, the login and VIP flags, and the network and AASC values pushed in through
 * the setters. The login and VIP flags are loaded on a background AsyncTask started by the
 * constructor, so a heartbeat sent before that task finishes reports them as false. Before the
 * first commit, the dimension set is registered once, guarded by a static flag.
 */
package com.youku.player2.plugin.statistics;

import android.os.AsyncTask;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;
import com.youku.usercenter.passport.api.Passport;

public class HeartbeatReporter {
    boolean isLogin;
    boolean isVip;
    /**
     * Static, so it is shared by every instance and the dimension set is registered only once per
     * loaded class, not once per reporter.
     */
    static boolean heartbeatRegistered;
    long lastReportTime;
    /**
     * 60 * 1000 ms, so at most one heartbeat per minute of wall-clock time.
     */
    long reportInterval = 60 * 1000;

    private int netWorkIncome;
    private String netWorkSpeed;
    // aasc状态
    private int aascEnabled;
    private Player mPlayer;
    private Track track;

    public HeartbeatReporter(Player player, Track track) {
        mPlayer = player;
        this.track = track;
        loadUserStatus();
    }

    void loadUserStatus() {
        new AsyncTask<Void, Void , Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // Any exception is swallowed, so the flags keep their previous values (false for a
                // new reporter).
                try {
                    isVip = LoginUtils.isVipUser();
                    isLogin = Passport.isLogin();
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    void reportHeartbeat() {
        if (!heartbeatRegistered) {
            heartbeatRegistered = true;
            AppMonitor.register("vpm", "playHeartbeat", null,
                    DimensionSet.create(new String[]{"vid", "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format", "videoType","netWorkIncome","netWorkSpeed","AASC_Enabled"}));
        }
        // Used below: if the label comes back as "-1", the raw quality number is reported as the
        // format instead.
        String qualityLabel = Track.getQualityLabel(mPlayer.getVideoInfo().getCurrentQuality());
        // The dimension names set here must match the set registered above for the commit to line
        // up with the registered schema.
        AppMonitor.Stat.commit("vpm", "playHeartbeat",DimensionValueSet.create().setValue("vid", mPlayer.getVideoInfo().getVid())
                        .setValue("playWay", mPlayer.getVideoInfo().isCached() ? "local" : "net")
                        .setValue("isRTMPE", mPlayer.getVideoInfo().isRTMP()+"")
                        .setValue("isP2P", Track.isP2pEnabled() + "")
                        .setValue("memberType", isVip ? "vip" : "n/a")
                        .setValue("isLogin", isLogin + "")
                        .setValue("format", "-1".equals(qualityLabel)?mPlayer.getVideoInfo().getCurrentQuality()+"":qualityLabel)
                        .setValue("videoType", mPlayer.getVideoInfo().getVideoCtype())
                        .setValue("netWorkIncome",netWorkIncome+"")
                        .setValue("AASC_Enabled",aascEnabled+"")
                        .setValue("netWorkSpeed",netWorkSpeed)
                , null);
    }

    public void OnCurrentPositionChangeListener(int curPosition){
        //每一分钟上报一次
        if (System.currentTimeMillis() - lastReportTime >= reportInterval) {
            lastReportTime = System.currentTimeMillis();
            reportHeartbeat();
        }
    }

    public void onNetWorkIncome(int netWorkIncome){
        this.netWorkIncome=netWorkIncome;
    }

    public void onNetWorkSpeed(Object netWorkSpeed){
        // String.valueOf turns a null argument into the text "null", so that text is what gets
        // reported.
        this.netWorkSpeed=String.valueOf(netWorkSpeed);
    }
    public void setAascEnabled(int flag){
        this.aascEnabled=flag;
    }
}
