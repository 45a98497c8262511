/*
 * Holds process-wide static detail data, namely the current player selection, series video info
 * and a star list, which any caller can read or replace.
 */
package com.youku.pad.player.detail;

import com.youku.pad.player.model.PlayerSelection;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.phone.detail.data.StarInfo;

import java.util.ArrayList;

@Deprecated
public class DetailCache {
    public static PlayerSelection playerCache = null;
    public static SeriesVideoDataInfo mSeriesVideoDataInfo = new SeriesVideoDataInfo();
    public static ArrayList<StarInfo> starList=new ArrayList<StarInfo>();

    /**
     * Clears the selection when it is present and the series info, keeping the same objects;
     * starList is not touched.
     */
    public static void clear() {
        if(playerCache!=null){
            playerCache.clear();
        }
        mSeriesVideoDataInfo.clear();
    }
}
