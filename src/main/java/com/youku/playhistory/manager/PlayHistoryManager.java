package com.youku.playhistory.manager;

import com.youku.playhistory.data.SQLiteManager;
import com.youku.vo.HistoryVideoInfo;

import java.util.List;

/**
 * Entry to the play history kept on this device.
 */
public class PlayHistoryManager {
    private static final PlayHistoryManager instance = new PlayHistoryManager();

    /** Answer of a history request to the server. */
    public interface RequestCallBack {
        void onSuccess(List list);

        void onFailed(String code, String msg);
    }

    public static PlayHistoryManager getInstance() {
        return instance;
    }

    /** The local record of a video, or null when it was not watched (or is a live replay). */
    public HistoryVideoInfo getVideoInfoUseID(String vid) {
        return SQLiteManager.getVideoInfoUseID(vid);
    }
}
