package com.youku.danmaku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.danmaku.model.HotWordsModel;
import com.youku.danmaku.requesthelper.HowWordsRequestHelper;
import com.youku.pad.R;

import java.util.List;

/**
 * The hot words of the video in the input dialog; a touched word is sent as a danmaku.
 */
public class DanmakuHotWordsLayout extends LinearLayout {

    public interface ISendListener {
        void send(String text);
    }

    private ISendListener mSendListener;
    private String mVideoId;

    public DanmakuHotWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setISendListener(ISendListener listener) {
        mSendListener = listener;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    /** Shows the words already loaded, or loads them first. */
    public void show() {
        List<String> words = HotWordsModel.getInstance().getHotWords();
        if (words != null && !words.isEmpty()) {
            bind(words);
        } else {
            HotWordsModel.getInstance().requestHotWords(new HowWordsRequestHelper.IGetHotWordsListener() {
                @Override
                public void onSuccess(List<String> data) {
                    bind(data);
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }

    private void bind(List<String> words) {
        removeAllViews();
        if (words == null) {
            return;
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (final String word : words) {
            TextView item = new TextView(getContext());
            item.setText(word);
            item.setPadding(pad, pad, pad, pad);
            item.setBackgroundResource(R.drawable.bg_danmaku_edit_default_layout);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSendListener != null) {
                        mSendListener.send(word);
                    }
                }
            });
            addView(item);
        }
    }
}
