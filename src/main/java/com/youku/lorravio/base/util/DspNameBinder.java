/*
 * Shows the ad's DSPNAME in the given TextView. When the name is null or empty, the view is set to
 * GONE so it takes no layout space; otherwise it is set to VISIBLE.
 */
package com.youku.lorravio.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorravio.base.model.ad.AdvInfo;

public class DspNameBinder {
    /**
     * 处理DSPNAME.
     *
     * @param textView 显示DspName的控件.
     * @param advInfo  广告对象.
     */
    public static void bindDspName(@NonNull TextView textView, @NonNull AdvInfo advInfo) {
        if (TextUtils.isEmpty(advInfo.DSPNAME)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(advInfo.DSPNAME);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
