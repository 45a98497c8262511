package com.youku.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.player.apiservice.IFeimuSubscribe;

/**
 * A flying banner on the video: a title and lines of text that take turns while it shows
 * (start/stop), a picture, and a follow button for its show. Style 2 is a card that slides in.
 */
public class FeimuView extends LinearLayout implements ISubscribeView {

    static final long LINE_INTERVAL_MS = 3000;

    public int mStyle = 1;

    private IFeimuSubscribe mSubscribe;
    private String mShowId;
    private boolean mSubscribeShow;
    private int mIsSubscribe;
    private String[] mLines;
    private int mLineIndex;
    private boolean mRunning;
    private final TUrlImageView mImage;
    private final TextView mTitle;
    private final TextView mLine;
    private final Button mSubscribeButton;

    private final Runnable mNextLine = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mLines == null || mLines.length == 0) {
                return;
            }
            mLine.setText(mLines[mLineIndex % mLines.length]);
            mLineIndex++;
            if (mLines.length > 1) {
                postDelayed(this, LINE_INTERVAL_MS);
            }
        }
    };

    public FeimuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xCC000000);
        mImage = new TUrlImageView(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(mImage, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFFFFFFFF);
        mLine = new TextView(context);
        mLine.setTextColor(0xFFFFFFFF);
        texts.addView(mTitle);
        texts.addView(mLine);
        addView(texts);
        mSubscribeButton = new Button(context);
        mSubscribeButton.setText(R.string.feimu_subscribe);
        mSubscribeButton.setVisibility(GONE);
        addView(mSubscribeButton);
        mSubscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscribe != null && mIsSubscribe == 0) {
                    mSubscribe.subscribe(FeimuView.this, mShowId);
                }
            }
        });
    }

    public void setData(IFeimuSubscribe subscribe, int style, String title, String[] contentArray, String image,
                        int jumpType, String showId, boolean subscribeShow, boolean showZhuiJu) {
        mSubscribe = subscribe;
        mStyle = style;
        mShowId = showId;
        mIsSubscribe = 0;
        mSubscribeShow = subscribeShow || showZhuiJu || jumpType == 1;
        mTitle.setText(title);
        mLines = contentArray;
        mLineIndex = 0;
        mLine.setText(contentArray != null && contentArray.length > 0 ? contentArray[0] : "");
        mImage.setImageUrl(image);
        mImage.setVisibility(TextUtils.isEmpty(image) ? GONE : VISIBLE);
    }

    /** The lines take turns from the first. */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLineIndex = 0;
        post(mNextLine);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mNextLine);
    }

    /** Stops and lets go of the picture. */
    public void clear() {
        stop();
        mImage.setImageDrawable(null);
    }

    public void setSubscribe(String title, String showId, int state) {
        if (showId != null && showId.equals(mShowId)) {
            mIsSubscribe = state;
            setShowSubscribe();
        }
    }

    @Override
    public void setShowSubscribe() {
        mSubscribeButton.setVisibility(mSubscribeShow && mIsSubscribe == 0 ? VISIBLE : GONE);
    }
}
