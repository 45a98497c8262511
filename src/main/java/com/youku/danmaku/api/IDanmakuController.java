/*
 * Declares what a danmaku controller offers its callers: updating text properties and the user's
 * mute state, adding batches of danmaku items against a video time, setting activity and room ids,
 * preparing star user data and returning it as a string-keyed map, and building the danmaku dialog
 * for an activity.
 */
package com.youku.danmaku.api;

import android.app.Activity;
import android.content.DialogInterface;

import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.info.DanmakuImageInfo;
import com.youku.danmaku.ui.DanmakuDialog;

import java.util.HashMap;
import java.util.List;

public interface IDanmakuController {

    public void updateTextProps(DanmakuStatus.Properties props);

    public void updateIsUserShutUp(boolean isShutUp);

    public void addDanmaku(List<DanmakuList.DanmakuItem> danmakuItems, int videoTime, boolean isGetFromLocal, int startTime);

    public void setActivityId(int activityId);

    public void setRoomId(int roomId);

    public void prepareStarInfo(List<DanmakuStatus.Star> starList, boolean isStarMission);

    public HashMap<String, DanmakuImageInfo> getStarUserList();

    public void prepareSendInstantDanmaku(Activity activity);

    public void prepareInstantStarInfo(List<ActivityInfo.Members> starList);

    public DanmakuDialog createDanmakuDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener);
}
