/*
 * Tracks press-flow ads placed at time points in a stream and reports the start and end of each
 * one to statistics. initAdList shifts each ad's start point by the lengths of ads that start
 * earlier and hands the list to PlayerAdManager. The stream callbacks then match a playback
 * position to the nearest ad, hide or restore the other anchored ad plugins, and send SUS and SUE
 * reports, either online or as offline raw records. release clears the list so later callbacks
 * return early.
 */
package com.lorravio.view;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.PressFlowDot;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.util.AdLog;

import java.util.List;

/**
 * 按压流广告管理
 *
 */
public class PressFlowAdManager {

    private List<AdvInfo> adList;
    private PlayerAdManager mPlayerAdControl;
    private Context context;

    private boolean showing = false;
    /**
     * Indexed by list position; a true entry means SUS (startedFlags) or SUE (endedFlags) was
     * already sent for that ad, so each is sent at most once per loaded list.
     */
    private SparseBooleanArray startedFlags = new SparseBooleanArray();
    private SparseBooleanArray endedFlags = new SparseBooleanArray();
    /**
     * Index of the ad chosen by the last start callback; -1 before any start or when the list was
     * empty.
     */
    private int mIndex = -1;

    public PressFlowAdManager(Context context, PlayerAdManager controller) {
        this.context = context;
        this.mPlayerAdControl = controller;
    }

    /**
     * A null list is ignored, and the previous list, if any, stays in use.
     */
    public void initAdList(List<AdvInfo> adList) {
        if (adList != null) {

            this.adList = adList;
            // 每个广告的起始点加上起始点在其之前的广告的片长
            int len = adList.size();
            int[] starts = new int[len];
            for (int i = 0; i < len; i++) {
                starts[i] = adList.get(i).DOT.STA;
            }
            for (int i = 0; i < len; i++) {
                // Every ad gets the fixed POSITION string "27".
                adList.get(i).POSITION = String
                        .valueOf(27);
                startedFlags.put(i, false);
                endedFlags.put(i, false);
                // Each comparison uses the STA values as given, before any shift, and the ad
                // objects in the caller's list are changed. Example: STA 10 and 50, AL 5 and 8
                // gives 10 and 55.
                for (int j = 0; j < len; j++) {
                    // Ads with equal STA do not shift each other because the comparison is strict.
                    if (starts[i] > starts[j]) {
                        PressFlowDot dot = adList.get(i).DOT;
                        dot.STA = adList.get(i).DOT.STA
                                + adList.get(j).AL;
                    }
                }
            }
            // The controller receives the same list objects, now carrying the shifted STA values.
            mPlayerAdControl.setAdvInfoList(adList);
        }
    }

    /**
     * 根据SDK的回调接口更新是否显示
     */
    public void onStreamItemStart(int stremItemType, int position) {
        AdLog.verbose("PluginPressFlowAd", "onStreamItemStart:stremItemType = " + stremItemType + "; position = " + position);
        // Nothing happens before initAdList or after release, since adList is then null.
        if (adList != null) {
            // stremItemType 1 -》 开始播放 其他 -》结束
            if (1 == stremItemType) {
                // Set even when no ad index is found, so isShowing reports true until a callback
                // with another type arrives.
                showing = true;
                // The position is matched against the shifted STA values from initAdList.
                mIndex = findNearestAdIndex(position);
                AdLog.verbose("PluginPressFlowAd", "START_AD == " + mIndex);
                if (mIndex >= 0 && mIndex < adList.size()) {
                    // 隐藏其他锚点广告
                    mPlayerAdControl.hideSceneAdPlugin();
                    mPlayerAdControl.hideCustomAdPlugin();

                    if (!startedFlags.get(mIndex)) {
                        AdLog.verbose("PluginPressFlowAd",
                                 "onStreamItemStart:disposeSUS = " + adList.get(mIndex).SUS);
                        startedFlags.put(mIndex, true);
                        // Online, SUS goes through disposeSus with the controller's current
                        // trackInfo; offline, it is stored as a raw SUS record.
                        if (YoukuUtil.hasInternet()) {
                            DisposeStatsUtils
                                    .disposeSus(
                                            context,
                                            adList.get(mIndex),
                                            mPlayerAdControl
                                                    .getVideoUrlInfo().trackInfo);
                        } else {
                            DisposeStatsUtils.disposeOfflineRaw(
                                    adList.get(mIndex), "SUS", true);
                        }
                    }
                }
            } else {
                // 关闭当前广告，恢复锚点广告
                AdLog.verbose("PluginPressFlowAd", "onStreamItemStart:COLSE_AD == " + mIndex);

                // Only the scene plugin is restored, and only after a start was seen; the custom
                // ad plugin hidden at start is not restored here.
                if (showing) {
                    mPlayerAdControl.unhideSceneAdPlugin();
                }

                showing = false;
            }
        }
    }

    public void onStreamItemEnd(int streamItemType, int position) {
        AdLog.verbose("PluginPressFlowAd", "onStreamItemEnd:streamItemType= " + streamItemType + ", position=" + position);
        if (adList != null) {
            // The end is tied to mIndex from the last start, not to position, which is only
            // logged; an end with no prior start for that index sends nothing.
            if (1 == streamItemType && mIndex >= 0 && mIndex < adList.size()
                    && startedFlags.get(mIndex) && !endedFlags.get(mIndex)) {

                endedFlags.put(mIndex, true);

                AdLog.verbose("PluginPressFlowAd", "onStreamItemEnd:disposeSUE= " + adList.get(mIndex).SUE);
                if (YoukuUtil.hasInternet()) {
                    DisposeStatsUtils.disposeSue(context,
                            adList.get(mIndex),
                            mPlayerAdControl.getVideoUrlInfo().trackInfo);
                } else {
                    DisposeStatsUtils.disposeOfflineRaw(adList.get(mIndex),
                            "SUE", true);
                }
            }
        }
    }

    private int findNearestAdIndex(int position) {
        int nearestIndex = -1;
        if (adList != null) {
            int size = adList.size();
            if (size > 0) {
                // Seeded with the first ad's start distance, so for a non-empty list item 0 always
                // qualifies and the result is never -1. Example: position 30 with ads STA 10 AL 5
                // and STA 55 AL 8 gives distances 15 and 25, so index 0.
                int nearestDistance = Math.abs(position - adList.get(0).DOT.STA);
                for (int i = 0; i < size; i++) {
                    int leftDistance = Math.abs(position
                            - adList.get(i).DOT.STA);
                    int rightDistance = Math.abs(position
                            - (adList.get(i).DOT.STA + adList.get(i).AL));
                    int minTmp = Math.min(leftDistance, rightDistance);
                    // Using <= lets a later ad win a tie: when two ads are equally near, the
                    // second is chosen.
                    if (minTmp <= nearestDistance) {
                        nearestIndex = i;
                        nearestDistance = minTmp;
                    }
                }
            }
        }
        return nearestIndex;
    }

    public boolean isShowing() {
        AdLog.verbose("PluginPressFlowAd", "duringShow==" + showing);
        return showing;
    }

    /**
     * Nulls the list and both flag arrays; mIndex keeps its last value.
     */
    public void release() {
        AdLog.debug("PluginPressFlowAd", "PluginPressFlowAd ---> release()");
        adList = null;
        startedFlags = null;
        endedFlags = null;
        showing = false;
    }
}
