/*
 * Mutable holder that pairs a list of person entries with a list of time entries, plus a selection
 * flag, an enable flag and three star strings. Each constructor fills either the star strings or
 * the two lists. The getters and setters pass the list references straight through.
 */
package com.youku.detail.data;

import java.util.ArrayList;
import java.util.List;

public class WatchSomeoneInfo {

    /**
     * Both lists start empty, so the getters return a non-null list unless a constructor or setter
     * was given null.
     */
    public List<WatchSomeonePersonBean> mWatchSomeonePersonList= new ArrayList<>();
    public List<WatchSomeoneTimeBean> mWatchSomeoneTimeList = new ArrayList<>();
    public  boolean itemSelected = false;
    public boolean enable = true;
    public String mStarImg,mStarText,mStarTime;

    public WatchSomeoneInfo () {

    }

    public  WatchSomeoneInfo (String starImg, String starStr, String starTime,boolean selected) {
        mStarImg = starImg;
        mStarText = starStr;
        mStarTime = starTime;
        itemSelected = selected;
    }

    /**
     * Keeps the caller's own list objects in place of the empty defaults, so the caller's later
     * changes to them show up here.
     */
    public WatchSomeoneInfo (List<WatchSomeonePersonBean> mWatchSomeonePersonList, List<WatchSomeoneTimeBean> mWatchSomeoneTimeList) {
        this.mWatchSomeonePersonList = mWatchSomeonePersonList;
        this.mWatchSomeoneTimeList = mWatchSomeoneTimeList;
    }

    public void setmWatchSomeonePersonList (List<WatchSomeonePersonBean> personList){
        mWatchSomeonePersonList = personList;
    }

    public void setmWatchSomeoneTimeList(List<WatchSomeoneTimeBean> timeList) {
        mWatchSomeoneTimeList = timeList;
    }

    public List<WatchSomeonePersonBean> getmWatchSomeonePersonList () {
        return mWatchSomeonePersonList ;
    }

    public List<WatchSomeoneTimeBean> getmWatchSomeoneTimeList () {
        return mWatchSomeoneTimeList ;
    }
}
