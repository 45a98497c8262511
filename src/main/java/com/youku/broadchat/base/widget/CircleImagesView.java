package com.youku.broadchat.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/** A row of small member avatars; a null or empty list shows none. */
public class CircleImagesView extends LinearLayout {

    public CircleImagesView(Context context) {
        this(context, null);
    }

    public CircleImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImageList(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            TUrlImageView avatar = new TUrlImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Each avatar overlaps the one before it by a quarter.
            params.leftMargin = i == 0 ? 0 : -size / 4;
            addView(avatar, params);
            avatar.setImageUrl(urls.get(i));
        }
    }
}
