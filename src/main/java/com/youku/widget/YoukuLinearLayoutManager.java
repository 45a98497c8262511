package com.youku.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the download setting lists.
 */
public class YoukuLinearLayoutManager extends LinearLayoutManager {

    public YoukuLinearLayoutManager(Context context) {
        super(context);
    }
}
