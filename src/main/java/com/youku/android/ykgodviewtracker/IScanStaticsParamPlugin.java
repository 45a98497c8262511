package com.youku.android.ykgodviewtracker;

import android.view.View;

import java.util.Map;

/**
 * Sees (and may add to) the tracking params of a view before the view is tagged.
 */
public interface IScanStaticsParamPlugin {
    void scanParam(View view, String index, Map<String, String> params);
}
