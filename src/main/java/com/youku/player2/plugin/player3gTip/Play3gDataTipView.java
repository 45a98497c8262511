/*
 * Lazily inflated toast layout holding one line of text. On first show it is inflated, then the
 * text is set. The layout is shifted down by a dimension resource in full-screen, or back to zero
 * in small screen.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class Play3gDataTipView extends LazyInflatedView implements Play3gDataTipContract.View {
    private Play3gDataTipContract.Presenter tipPresenter;
    private LinearLayout tipLayout;
    private TextView tipText;
    private float tipOffsetY;

    @Override
    public void setPresenter(Play3gDataTipContract.Presenter presenter) {
        setTipPresenter(presenter);
    }

    public Play3gDataTipView(Context context, ILMLayerManager<ViewGroup> layer, String zIndex) {
        super(context, layer, zIndex, R.layout.play_3g_data_tip);
        // The full-screen offset is read once, at construction, from a dimension resource, in
        // pixels.
        tipOffsetY = context.getResources().getDimension(R.dimen.fullscreen_dialog_btn_width);
    }

    public void setTipPresenter(Play3gDataTipContract.Presenter presenter) {
        this.tipPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        tipText = ((TextView) inflatedView.findViewById(R.id.tip_3g_data_text));
        tipLayout = ((LinearLayout) inflatedView.findViewById(R.id.tip_3g_data_layout));
    }

    @Override
    public void show3gDataTip(CharSequence text, boolean isFullScreen) {
        // Inflating here ensures tipLayout and tipText are set by onInflate before they are used
        // below.
        if (!isInflated()) {
            inflate();
        }
        if (isFullScreen) {
            tipLayout.setTranslationY(tipOffsetY);
        } else {
            tipLayout.setTranslationY(0);
        }
        tipText.setText(text);
        show();
    }

    @Override
    public void refreshTransY(boolean isFullScreen) {
        if (isFullScreen) {
            tipLayout.setTranslationY(tipOffsetY);
        } else {
            tipLayout.setTranslationY(0);
        }
    }
}
