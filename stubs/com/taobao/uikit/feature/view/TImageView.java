// Stand-in for the uikit feature views: an ImageView that carries features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TImageView extends ImageView {
    private final List<AbsFeature<? super ImageView>> features = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        if (feature == null || findFeature(feature.getClass()) != null) return false;
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    public AbsFeature<? super ImageView> findFeature(Class<?> type) {
        for (AbsFeature<? super ImageView> f : features) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
