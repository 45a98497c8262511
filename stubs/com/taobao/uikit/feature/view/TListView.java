// Stand-in for the uikit feature views: a ListView that carries features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TListView extends ListView {
    private final List<AbsFeature<? super ListView>> features = new ArrayList<>();
    private OnScrollListener scrollListener;

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    /** Drops the scroll listener if it is the one given. */
    public void removeOnScrollListener(OnScrollListener l) {
        if (l != null && l == scrollListener) {
            setOnScrollListener(null);
        }
    }

    public boolean addFeature(AbsFeature<? super ListView> feature) {
        if (feature == null) return false;
        feature.setHost(this);
        features.add(feature);
        return true;
    }
}
