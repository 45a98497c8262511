/*
 * Layer whose view is a VICGestureThroughView; initView creates the view, and a given click
 * listener is attached to it.
 */
package com.youku.vic.container.layer;

import android.content.Context;
import android.view.View;

import com.youku.vic.container.layer.model.LayerConfig;
import com.youku.vic.modules.ui.views.common.VICGestureThroughView;

/**
 * 点穿
 */

public class GestureThroughLayer extends VICLayer {

    public GestureThroughLayer(Context context) {
        super(context);
    }

    public GestureThroughLayer(Context context, LayerConfig config) {
        super(context, config);
    }

    @Override
    public void initView() {
        layerView = new VICGestureThroughView(context);
    }

    @Override
    public void bindClickListener(View.OnClickListener clickListener) {
        // A null listener leaves any existing listener in place; layerView must already have been
        // created by initView.
        if (clickListener != null)
            layerView.setOnClickListener(clickListener);
    }
}
