/*
 * Inflates the danmaku entry layout into this frame and shows or hides its hot word text and
 * divider together, driven by a remote OrangeConfig flag. Both constructors go through init, which
 * applies the flag once; hideHotView can be called again to reapply it.
 */
package com.youku.player2.plugin.fullscreenplaycontorl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.youku.pad.R;

public class DanmakuEntryView extends FrameLayout {
    TextView mHotWordView;
    View mDivider;
    public DanmakuEntryView(Context context) {
        super(context);
        init(context);
    }

    public DanmakuEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.player_overlay_full_danmaku_entry, this);

        mHotWordView = view.findViewById(R.id.danmaku_hot_word);
        mDivider = view.findViewById(R.id.danmaku_divider);

        hideHotView();
    }

    public void hideHotView() {
        // Reads entryShowHot from the planet_config namespace with a default of "0"; "0" hides
        // both views, and any other value shows them.
        String hideDanmakuHotWord = OrangeConfig.getInstance().getConfig("planet_config", "entryShowHot", "0");

        if ("0".equals(hideDanmakuHotWord)) {
            mHotWordView.setVisibility(GONE);
            mDivider.setVisibility(GONE);
        } else {
            mHotWordView.setVisibility(VISIBLE);
            mDivider.setVisibility(VISIBLE);
        }
    }
}
