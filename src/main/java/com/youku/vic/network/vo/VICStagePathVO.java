/*
 * Holds one stage path's positions, move and fetch modes, start time and timed points, and thins
 * the points when they are read. Setters store values as given. getPointList returns a thinned
 * copy of the points, and getHasResponsePosition reads an unset flag as false.
 */
package com.youku.vic.network.vo;

import com.taobao.tao.log.TLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ARKey: 舞台路径
 */
public class VICStagePathVO implements Serializable{
    private Boolean hasResponsePosition;
    private VICResourcePositionVO responsePosition;
    private VICResourcePositionVO initialPosition;
    private String moveMode;
    private String pathFileFetchMode;
    private List<VICResourcePathPointVO> pointList;
    private Long pathStartTime;

    /**
     * A point is kept only if its time exceeds the last kept point's time by more than this gap,
     * in the units getTime uses.
     */
    private static final int MIN_DIS_TIME = 100;;

    public Boolean getHasResponsePosition() {
        // A flag that is unset or set to null reads as false, so this getter never returns null.
        return hasResponsePosition==null?false:hasResponsePosition;
    }

    public void setHasResponsePosition(Boolean hasResponsePosition) {
        this.hasResponsePosition = hasResponsePosition;
    }

    public VICResourcePositionVO getResponsePosition() {
        return responsePosition;
    }

    public void setResponsePosition(VICResourcePositionVO responsePosition) {
        this.responsePosition = responsePosition;
    }

    public VICResourcePositionVO getInitialPosition() {
        return initialPosition;
    }

    public void setInitialPosition(VICResourcePositionVO initialPosition) {
        this.initialPosition = initialPosition;
    }

    public String getMoveMode() {
        return moveMode;
    }

    public void setMoveMode(String moveMode) {
        this.moveMode = moveMode;
    }

    public String getPathFileFetchMode() {
        return pathFileFetchMode;
    }

    public void setPathFileFetchMode(String pathFileFetchMode) {
        this.pathFileFetchMode = pathFileFetchMode;
    }

    public List<VICResourcePathPointVO> getPointList() {
        List<VICResourcePathPointVO> optimizationList = pointList;
        // A null or empty list is returned exactly as stored, with no filtering and no log.
        if(optimizationList!=null&&optimizationList.size()>0){
            TLog.logd("YoukuVICSDK","YoukuVICSDK--pointList: "+optimizationList.size());
            // Each call builds a fresh list. The stored list is never changed and the result is
            // not cached, so every read filters again.
            optimizationList = new ArrayList<>();
            // Starting at 0 means the first kept point needs a time above 100. For times 0, 50,
            // 150, 200, 260, only 150 and 260 are kept (260-150=110), and a gap of exactly 100 is
            // dropped.
            long currentTime = 0;
            for(VICResourcePathPointVO pointVO:pointList) {
                long desTime = pointVO.getTime();
                if(desTime-currentTime>MIN_DIS_TIME){
                    optimizationList.add(pointVO);
                    currentTime = desTime;
                }
            }
            TLog.logd("YoukuVICSDK","YoukuVICSDK--optimizationList: "+optimizationList.size());
        }
        return optimizationList;
    }

    public void setPointList(List<VICResourcePathPointVO> pointList) {
        this.pointList = pointList;
    }

    public Long getPathStartTime() {
        return pathStartTime;
    }

    public void setPathStartTime(Long pathStartTime) {
        this.pathStartTime = pathStartTime;
    }
}
