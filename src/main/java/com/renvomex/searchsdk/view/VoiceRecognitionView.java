package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The voice input panel of the search page. No speech recogniser is present on this host: the
 * panel opens and reports that nothing was heard. hideView() closes it and says whether it was
 * open (the back key is then used up).
 */
public class VoiceRecognitionView extends LinearLayout {
    private TextView mMessage;

    public VoiceRecognitionView(Context context) {
        super(context);
        init();
    }

    public VoiceRecognitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mMessage = new TextView(getContext());
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        setVisibility(GONE);
    }

    public void showView() {
        mMessage.setText(R.string.soku_voice_nothing_heard);
        setVisibility(VISIBLE);
    }

    public boolean hideView() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }
}
