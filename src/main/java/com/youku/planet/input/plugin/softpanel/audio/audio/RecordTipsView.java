/*
 * Shows an overlay with a recording animation and a remaining-time label over a parent view group,
 * either the activity's content frame or a supplied group. The layout is inflated and attached on
 * the first show, then only toggled between visible and invisible. updateRecordTime writes into
 * the label once it exists.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

public class RecordTipsView {

    View mRootView;
    private ViewGroup parentView = null;
    TUrlImageView gifView;
    TextView timeText;

    public RecordTipsView(Activity activity) {
        // The content view is cast to FrameLayout.
        FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
        parentView = decorView != null ? decorView :(FrameLayout) activity.findViewById(android.R.id.content);
    }

    public RecordTipsView(ViewGroup topView){
        this.parentView = topView;
    }

    public void show() {
        if (mRootView == null) {
            // Inflating with a null root ignores the layout's own root params, so addView applies
            // the parent's defaults.
            mRootView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.pi_audio_record_tips_layout, null);
            gifView = (TUrlImageView) mRootView.findViewById(R.id.gif_audio_record);
            timeText = (TextView) mRootView.findViewById(R.id.tv_audio_record_time);
            parentView.addView(mRootView);
            gifView.setSkipAutoSize(true);
            gifView.setImageUrl(wrapAsset("post_audio_recording.gif"));
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    public static String wrapAsset(String url) {
        return "asset://"+url;
    }

    public void hide() {
        if (mRootView != null) {
            // INVISIBLE keeps the inflated view attached, so the next show reuses it.
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateRecordTime(long seconds) {
        if (timeText != null) {
            // Seconds are zero-padded under 10, so 7 shows "0:07" and 15 shows "0:15". No minutes
            // are computed.
            timeText.setText("0:" + (seconds < 10 ? ("0" + seconds) : "" + seconds));
        }
    }
}
