package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The casting tip under the casting button: it tells that TV devices were found (or that the
 * video is being cast), and goes when tapped or hidden.
 */
public class DlnaDevTipsView {

    private final Context mContext;
    private final boolean mHasDevice;
    private PopupWindow mPopup;

    public DlnaDevTipsView(Context context, boolean hasDevice) {
        mContext = context;
        mHasDevice = hasDevice;
    }

    /**
     * Shows the tip below anchor; parent must be attached to a window.
     */
    public void show(View parent, View anchor) {
        if (parent == null || anchor == null || parent.getWindowToken() == null) {
            return;
        }
        hideTips();
        TextView text = new TextView(mContext);
        text.setText(mHasDevice ? R.string.dlna_dev_tips_found : R.string.dlna_dev_tips_none);
        text.setBackgroundResource(R.color.dlna_dev_tips_bg);
        text.setTextColor(0xFFFFFFFF);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
            }
        });
        mPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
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
