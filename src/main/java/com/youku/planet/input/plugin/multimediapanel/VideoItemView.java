package com.youku.planet.input.plugin.multimediapanel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The picked video shown above the input: its cover frame, its length and a delete button whose
 * clicks go to the listener set by the plugin.
 */
public class VideoItemView {
    private ImageView mCoverView;
    private TextView mDurationView;
    private View mDeleteView;

    public View initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams((int) (120 * density), (int) (90 * density)));
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverView.setBackgroundColor(Color.DKGRAY);
        root.addView(mCoverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mDurationView = new TextView(context);
        mDurationView.setTextColor(Color.WHITE);
        root.addView(mDurationView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        TextView delete = new TextView(context);
        delete.setId(R.id.publish_iv_delete_icon);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        delete.setGravity(Gravity.CENTER);
        int size = (int) (20 * density);
        root.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        mDeleteView = delete;
        return root;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }

    /** The cover is the frame file that the video selector wrote. */
    public void bindData(VideoVo videoVo, int position) {
        mCoverView.setImageBitmap(videoVo.videoPicUrl == null ? null : BitmapFactory.decodeFile(videoVo.videoPicUrl));
        long seconds = videoVo.duration / 1000;
        mDurationView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
