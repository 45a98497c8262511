/*
 * Holds one shared playlist in static fields and finds an item's neighbours by video id. Callers
 * run init for an empty list, fill videoList directly, then call updateSize, because getSize
 * returns nowSize, a cached count that changes only in init, updateSize and destroyData. getIndex,
 * getNext and getBefore scan the live list instead. After destroyData the list is null, so init
 * must run again before the list is refilled.
 */
package com.youku.player;

import com.youku.player.goplay.Profile;
import com.youku.player.tools.F;
import com.youku.player.tools.Logger;

import java.util.ArrayList;

/**
 * @description 频道播单
 */
public class ChannelVideos {

    /** 频道视频列表 */
    public static ArrayList<ItemVideo> videoList;
    /** 默认频道个数是0; 非连播 */
    private static int nowSize = 0;
    private static String url = null;
    private static boolean beContinuous;

    public static void init() {
        videoList = new ArrayList<ItemVideo>();
        nowSize = 0;
    }

    public static void setpath(String url) {
        ChannelVideos.url = url;
    }

    public static String geturl() {
        return ChannelVideos.url;
    }

    public static int getSize() {
        return nowSize;
    }

    /**
     * Copies videoList.size() into nowSize and returns true; with no list it returns false and
     * sets nowSize to 0, so getSize does not report an old count after the list is dropped.
     */
    public static boolean updateSize() {
        boolean result = false;
        try {
            if (videoList != null) {
                nowSize = videoList.size();
                result = true;
            }
        } catch (Exception e) {
            Logger.e(F.TAG_GLOBAL, "ChannelVideos.updateSize(),ERROR updateSize()!!", e);
        }
        if (!result) {
            nowSize = 0;
        }
        return result;
    }

    public static void setContinuous(boolean beContinuous) {
        ChannelVideos.beContinuous = beContinuous;
    }

    /**
     * When Profile.from is 0 this returns true whatever setContinuous stored; other values return
     * the stored flag.
     */
    public static boolean isContinuous() {
        return Profile.from == 0 ? true : beContinuous;
    }

    public static void destroyData() {
        try {
            if (videoList != null) {
                // Each item's destroyData runs before it is taken off the front of the list.
                while(videoList.size() > 0){
                    ItemVideo g = videoList.get(0);
                    g.destroyData();
                    videoList.remove(0);
                }
                videoList = null;   
            }
            url = null;
            nowSize = 0;
        } catch (Exception e) {
            Logger.e(F.TAG_GLOBAL, "ChannelVideos.destroyData()", e);
        }
    }

	public static int getIndex(String id) {
		if (videoList == null || null == id) {
			return -1;
		} else {
			// Returns the position of the first item whose videoId equals id.
			for (int i = 0; i< videoList.size(); i++) {
				ItemVideo g = videoList.get(i);
				if (g.videoId.equals(id)) {
					return i;
				}
			}
		}
		return -1;
	}

    /*
     * 获取当前视频的下一个视频
     */
	public static ItemVideo getNext(String id) {
		try {
			ItemVideo result = null;
			if (videoList == null || videoList.size() == 0) {
				result = null;
			} else {
				for (int i = 0; i< videoList.size(); i++) {
					ItemVideo g = videoList.get(i);
					// For the list [a, b, c], getNext("a") gives b, while getNext("c") gives null
					// because the last item has no successor; an id that is not in the list also
					// gives null.
					if (g.videoId.equals(id)) {
						if (i+1 < videoList.size()) {
							return videoList.get(i+1);
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.getNext()", e);
			return null;
		}
	}

    /*
     * 获取当前视频的前一个视频
     */
	public static ItemVideo getBefore(String id) {
		try {
			ItemVideo result = null;
			if (videoList == null || videoList.size() == 0) {
				result = null;
			} else {
				for (int i = 0; i< videoList.size(); i++) {
					ItemVideo g = videoList.get(i);
					if (g.videoId.equals(id)) {
						// Mirror of getNext: for [a, b, c], getBefore("b") gives a and
						// getBefore("a") gives null.
						if (i>0) {
							return videoList.get(i-1);
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.getBefore()", e);
			return null;
		}
	}

}
