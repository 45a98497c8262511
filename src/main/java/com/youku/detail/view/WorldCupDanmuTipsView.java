package com.youku.detail.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The tip under the danmaku button that points out the match's danmaku; it goes when tapped or
 * hidden.
 */
public class WorldCupDanmuTipsView {

    private final Activity mActivity;
    private PopupWindow mPopup;

    public WorldCupDanmuTipsView(Activity activity) {
        mActivity = activity;
    }

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        hideTips();
        TextView text = new TextView(mActivity);
        text.setText(R.string.world_cup_danmu_tips);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundResource(R.color.dlna_dev_tips_bg);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
            }
        });
        mPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(anchor);
    }

    public void hideTips() {
        if (mPopup != null) {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
            mPopup = null;
        }
    }
}
