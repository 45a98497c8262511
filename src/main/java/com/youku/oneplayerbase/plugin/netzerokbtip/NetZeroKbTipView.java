/*
 * A lazily inflated layer view for the zero-speed tip. Inflation binds the tip's text view, and
 * showing delegates to the inherited show(). The presenter passed in is stored for the view.
 */
package com.youku.oneplayerbase.plugin.netzerokbtip;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class NetZeroKbTipView extends LazyInflatedView implements NetZeroKbTipContract.View {

    private NetZeroKbTipContract.Presenter presenter;
    private TextView mTipZeroKbText;
    @Override
    public void setPresenter(NetZeroKbTipContract.Presenter presenter) {
        // Delegates to setTipPresenter; the cast is to the same type.
        setTipPresenter((NetZeroKbTipContract.Presenter)presenter);
    }
    public NetZeroKbTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.oneplayerbase_net_zero_kb_tip);
    }

    public void setTipPresenter(NetZeroKbTipContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        // Runs when the layout is inflated, binding the text view from the tip layout.
        mTipZeroKbText = (TextView) view.findViewById(R.id.zero_kb_text);
    }

    @Override
    public void showZeroKbTip(Handler mHandler) {
        // Only calls show(); the timed hide is scheduled by the plugin.
        show();
    }
}
