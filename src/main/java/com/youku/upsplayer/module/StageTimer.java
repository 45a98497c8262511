/*
 * Times up to four consecutive stages in wall-clock milliseconds: start() sets the mark in time,
 * and each recordPhaseN() stores the time since that mark and then moves the mark to now.
 */
package com.youku.upsplayer.module;

public class StageTimer {

    public long time; // 用来计时
    public long phaseCost1; // 阶段1耗时
    public long phaseCost2; // 阶段2耗时
    public long phaseCost3; // 阶段3耗时
    public long phaseCost4; // 阶段4耗时

    public void start() {
        time = System.currentTimeMillis();
    }

    public void recordPhase1() {
        long currentTime = System.currentTimeMillis();
        // With start at 1000 and this call at 1250, phaseCost1 is 250; if start was never called
        // the mark is 0, so the cost is the whole epoch time.
        phaseCost1 = currentTime - time;
        time = currentTime;
    }

    public void recordPhase2() {
        long currentTime = System.currentTimeMillis();
        phaseCost2 = currentTime - time;
        time = currentTime;
    }

    public void recordPhase3() {
        long currentTime = System.currentTimeMillis();
        phaseCost3 = currentTime - time;
        time = currentTime;
    }

    public void recordPhase4() {
        long currentTime = System.currentTimeMillis();
        phaseCost4 = currentTime - time;
        time = currentTime;
    }

}
