package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.features.PhenixOptions;

/**
 * The last picture of an atlas card: a poster that shows the playlist's item count
 * (SokuImageView.setPlayListNum) over its lower part, loaded with the card's own options (a blur).
 */
public class BodanImageView extends SokuImageView {

    public BodanImageView(Context context) {
        super(context);
        setPlayListBottom(true);
    }

    public BodanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPlayListBottom(true);
    }

    public void displayVideoImg(String url, PhenixOptions options) {
        setImageUrl(null);
        setImageUrl(url, options);
    }
}
