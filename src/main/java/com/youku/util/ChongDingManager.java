/*
 * Times local pop-up broadcasts for a list of items by their show start times. mHandler takes the
 * first item still ahead of the corrected clock, and scheduleShow arms a one-shot task on a shared
 * Timer for the remaining delay. When the task fires, it broadcasts the item and posts back to
 * mHandler, which schedules the item after it. The chain so walks itemList in order and stops at
 * the list's end or at an item already due.
 */
package com.youku.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 重定 数据管理器
 */
public class ChongDingManager {

    /**
     * Created on first use; every CheckTask runs on its single thread, off the handler's thread.
     */
    private static Timer timer;
    private static ArrayList<ItemDataDto> itemList = new ArrayList<ItemDataDto>();
    private static ArrayList<String> stringList = new ArrayList<String>();

    /**
     * No looper is passed, so it is bound to the looper of the thread that initializes this class;
     * CheckTask posts here from the timer thread.
     */
    static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgCode.SCHEDULE_SHOW:
                    ItemDataDto itemData = getCurrentItem();
                    if (itemData != null) {
                    	scheduleShow(itemData);
                    }
                    break;
                case MsgCode.SCHEDULE_SHOW_NEXT:
                    ItemDataDto tmpData = (ItemDataDto) msg.obj;
                    if (tmpData != null) {
                        itemData = getNextItem(tmpData.id);
                        if (itemData != null) {
                        	scheduleShow(itemData);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Parses in the device's default time zone; null or malformed text gives -1, which
     * getCurrentItem never treats as upcoming and which gives scheduleShow a negative gap.
     */
    private static long parseTimeToMillis(String timeStr) {
        long time = -1;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取下一个激活的数据
     *
     * @param currentItemID
     * @return
     */
    private static ItemDataDto getNextItem(String currentItemID) {
        // Returns the item after the one with currentItemID. With ids A, B, C, "B" gives C, while
        // "C" or an unknown id gives null, which ends the chain.
        ItemDataDto itemData = null;
        if (itemList == null || itemList.size() == 0 || TextUtils.isEmpty(currentItemID)) {
            return itemData;
        }

        try {
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                // 不是遍历的最后一个数据
                if (currentItemID.equals(itemList.get(i).id) && i < size - 1) {
                    return itemList.get(i + 1);
                }
            }

        } catch (Exception e) {
            YoukuLog.e("ChongDingManager", "checkCurrentInterval exception, " + e.getMessage());
        }

        return null;
    }
    
    /**
     * Returns the first item, in list order, whose show time is later than the SDKUtils corrected
     * clock, or null if none is.
     */
    private static ItemDataDto getCurrentItem() {
        ItemDataDto itemData = null;
        if (itemList == null || itemList.size() == 0) {
            return itemData;
        }

        try {
            int size = itemList.size();

            for (int i = 0; i < size; i++) {
            	itemData = itemList.get(i);
                long showTime = parseTimeToMillis(itemData.showbegintime);
                if (SDKUtils.getCorrectionTimeMillis() < showTime) {
                	return itemData;
                }
            }

        } catch (Exception e) {
            YoukuLog.e("ChongDingManager", "checkCurrentInterval exception, " + e.getMessage());
        }

        return null;
    }

    private static void scheduleShow(ItemDataDto itemData) {
    	if (itemData == null) {
    		return;
    	}
        // Show time 12:00:05 with corrected now 12:00:00 gives a gap of 5000 ms; a gap of zero or
        // less schedules nothing.
        long showTime = parseTimeToMillis(itemData.showbegintime);
        long gap = showTime - SDKUtils.getCorrectionTimeMillis();
        if (gap > 0) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new CheckTask(itemData), gap);
        }
    }

    private static class CheckTask extends TimerTask {

        private ItemDataDto itemData;

        public CheckTask(ItemDataDto itemData) {
            this.itemData = itemData;
        }

        /**
         * Broadcasts before posting SCHEDULE_SHOW_NEXT, so each item is sent before its successor
         * is scheduled.
         */
        @Override
        public void run() {
            sendPopBroadcast(itemData);
            Message msg = mHandler.obtainMessage();
            msg.what = MsgCode.SCHEDULE_SHOW_NEXT;
            msg.obj = itemData;
            mHandler.sendMessage(msg);
        }
    }

    static class MsgCode {
        private static final int SCHEDULE_SHOW = 0x7D0;
        private static final int SCHEDULE_SHOW_NEXT = 0x7D1;
    }

    private static void sendPopBroadcast(Serializable data) {
        Intent intent = new Intent("com.youku.homepage.action.chongding.pop");
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(RuntimeVariables.androidApplication).sendBroadcast(intent);
    }

    /**
     * Serializable so it can be put in an Intent extra; showbegintime must use the "yyyy-MM-dd
     * HH:mm:ss" format that parseTimeToMillis expects.
     */
    public static class ItemDataDto implements Serializable {
        public String id;
        public String text;
        public String pop_duration; // 弹窗停留时长
        public String img;
        public String begintime; // 重定 开始时间
        public String endtime; // 重定 结束时间
        public String showbegintime; // 弹窗显示时间
        public String showendtime; // 弹窗结束时间
        public String jump_schema;
    }
}
