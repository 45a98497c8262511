/*
 * Layer view for the zero-speed tip, inflated lazily from its layout through the base class.
 * onInflate caches the text view. showZeroKbTip shows the layer and then plays the tip animation
 * on the inflated root using the caller's Handler.
 */
package com.youku.player2.plugin.netzerokbtip;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class NetZeroKbTipView extends LazyInflatedView implements NetZeroKbTipContract.View {
  private NetZeroKbTipContract.Presenter presenter;
  private TextView mTipZeroKbText;
  public NetZeroKbTipView(Context context, ILMLayerManager<ViewGroup> lmLayerManager, String s) {

    super(context, lmLayerManager, s, R.layout.net_zero_kb_tip);
  }

  @Override
  public void setPresenter(NetZeroKbTipContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void onInflate(View inflatedView) {
    mTipZeroKbText = (TextView) inflatedView.findViewById(R.id.zero_kb_text);
  }

  @Override
  public void showZeroKbTip(Handler handler) {
    // Showing comes before the animation so the layer is visible while it plays.
    show();
    PluginAnimationUtils.playTipAnimation(mInflatedView, handler);
  }
}
