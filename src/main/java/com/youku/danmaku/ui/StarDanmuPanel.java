package com.youku.danmaku.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.danmaku.adapter.StarDanmaListAdapter;
import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.dao.StarDanmaItem;
import com.youku.danmaku.model.ActivityDanmaModel;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel of a live star activity: the activity's name and the stars' danmaku; picking one
 * opens the input to answer the stars.
 */
public class StarDanmuPanel extends LinearLayout {

    /** Hands the panel a fresh activity, whose star danmaku it then loads. */
    public interface IStarDanmakaInitSource {
        void onStarDanmakuInit(ActivityInfo activityInfo);
    }

    private static final int MSG_LIST = 10001;

    private final Activity mActivity;
    private final IDanmakuController mDanmakuController;
    private final TextView mTitle;
    private final StarDanmaListAdapter mAdapter;
    private String mActivityId;
    private List<ActivityInfo.Members> mMembers;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LIST) {
                mAdapter.setData((List<StarDanmaItem>) msg.obj);
            }
        }
    };

    private final IStarDanmakaInitSource mInitSource = new IStarDanmakaInitSource() {
        @Override
        public void onStarDanmakuInit(ActivityInfo activityInfo) {
            mActivityId = activityInfo.mData.mId;
            mMembers = activityInfo.mData.mMembers;
            mTitle.setText(activityInfo.mData.mName);
            updateSourceData();
        }
    };

    public StarDanmuPanel(Activity activity, String activityId, List<ActivityInfo.Members> members, int state,
            String name, String videoId, IPlayerController playerController, IDanmakuController danmakuController,
            String config, String sharedPageUrl, String picUrl) {
        super(activity);
        mActivity = activity;
        mDanmakuController = danmakuController;
        mActivityId = activityId;
        mMembers = members;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.star_danmu_panel_bg);
        mTitle = new TextView(activity);
        mTitle.setText(name);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        addView(mTitle);
        ListView list = new ListView(activity);
        mAdapter = new StarDanmaListAdapter(activity, new ArrayList<StarDanmaItem>(), new StarDanmaListAdapter.IStarDanmakuItemClick() {
            @Override
            public void onItemClick(int position) {
                if (mDanmakuController != null) {
                    mDanmakuController.prepareSendInstantDanmaku(mActivity);
                }
            }
        });
        list.setAdapter(mAdapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        updateSourceData();
    }

    public IStarDanmakaInitSource getIStarDanmakaInitSource() {
        return mInitSource;
    }

    /** Loads the stars' danmaku of the activity again. */
    public void updateSourceData() {
        new ActivityDanmaModel(mHandler).requestActivityDanma(mActivityId, mMembers);
    }

    public void onViewDetach() {
        mHandler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
