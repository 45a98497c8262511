package com.youku.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.player.apiservice.IFeimuSubscribe;

/**
 * The corner card of a show on the video: picture, show name, air date and text, a follow
 * ("追剧") button and a close button. Closing one card hides every card until the app restarts.
 */
public class CornerView extends LinearLayout implements ISubscribeView {

    /** Set when the user closes a card. */
    public static boolean sUserClosed = false;

    /** 0 not followed, 1 followed. */
    public int mIsSubscribe = 0;

    private IFeimuSubscribe mSubscribe;
    private String mShowId;
    private boolean mSubscribeShow;
    private final TUrlImageView mImage;
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mSubscribeButton;
    private final Button mCloseButton;

    public CornerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mImage = new TUrlImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(mImage, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mContent = new TextView(context);
        texts.addView(mTitle);
        texts.addView(mContent);
        addView(texts);
        mSubscribeButton = new Button(context);
        mSubscribeButton.setText(R.string.feimu_subscribe);
        addView(mSubscribeButton);
        mCloseButton = new Button(context);
        mCloseButton.setText(R.string.feimu_close);
        addView(mCloseButton);
        mSubscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscribe != null && mIsSubscribe == 0) {
                    mSubscribe.subscribe(CornerView.this, mShowId);
                }
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sUserClosed = true;
                if (mSubscribe != null) {
                    mSubscribe.close(CornerView.this);
                }
            }
        });
    }

    public void setData(IFeimuSubscribe subscribe, String dateDesc, String timeDesc, String showName, String content,
                        String image, String title, int jumpType, String showId, boolean subscribeShow, boolean showZhuiJu,
                        String backgroundColor, String borderColor, String buttonColor, String closeColor, String textColor,
                        boolean closable) {
        mSubscribe = subscribe;
        mShowId = showId;
        mSubscribeShow = subscribeShow || showZhuiJu || jumpType == 1;
        mTitle.setText(TextUtils.isEmpty(showName) ? title : showName);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{dateDesc, timeDesc, content}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        mContent.setText(text);
        mImage.setImageUrl(image);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(backgroundColor, 0xCC000000));
        background.setStroke(1, color(borderColor, Color.TRANSPARENT));
        setBackground(background);
        int textColorValue = color(textColor, Color.WHITE);
        mTitle.setTextColor(textColorValue);
        mContent.setTextColor(textColorValue);
        mSubscribeButton.setTextColor(color(buttonColor, Color.WHITE));
        mCloseButton.setTextColor(color(closeColor, Color.WHITE));
        mCloseButton.setVisibility(closable ? VISIBLE : GONE);
        mSubscribeButton.setVisibility(GONE);
    }

    static int color(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public String getShowId() {
        return mShowId == null ? "" : mShowId;
    }

    /**
     * state 1: the show is followed now; the follow button goes.
     */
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
