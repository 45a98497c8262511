/*
 * Lazily inflates the prevent-share overlay, wires its message text and share button to the
 * presenter, and renders the message with its digit run highlighted. Widgets are looked up in
 * onInflate, so the setters need the view to be inflated first. show plays an entrance animation
 * only when the overlay was hidden before the call.
 */
package com.youku.player2.plugin.preventshare;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class PreventShareView extends LazyInflatedView implements PreventShareContract.View {

    /**
     * Null until onInflate runs.
     */
    private TextView mPlugin_small_prevent_share_error_msg = null;
    private Button mPlugin_small_prevent_share_button = null;
    /**
     * Set through setPresenter; both click listeners call it, so it must be bound before the user
     * can tap.
     */
    private PreventShareContract.Presenter presenter;


    @Override
    public void setPresenter(PreventShareContract.Presenter presenter) {
        bindPresenter(presenter);
    }


    public PreventShareView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_prevent_share);
    }

    public void bindPresenter(PreventShareContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onInflate(View inflatedView) {

        mPlugin_small_prevent_share_error_msg = (TextView) inflatedView.findViewById(R.id.plugin_small_prevent_share_error_msg);

        mPlugin_small_prevent_share_button = (Button) inflatedView.findViewById(R.id.plugin_small_prevent_share_button);

        mPlugin_small_prevent_share_error_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.onErrorMsgClick();
            }
        });

        mPlugin_small_prevent_share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.onShareButtonClick();
            }
        });

    }


    @Override
    public void setErrorMsg(String errorMsg) {
        mPlugin_small_prevent_share_error_msg.setText(getStyledText(errorMsg));
    }



    @Override
    public void setPreventShareButtonVisibility(boolean tag) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        mPlugin_small_prevent_share_button.setVisibility(tag ? View.VISIBLE : View.GONE);
    }



    // 将文本中第一个到最后一个数字之间的部分用高亮色显示，其余部分用普通色
    private SpannableStringBuilder getStyledText(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // first and last stay -1 when the string has no ASCII digit, which sends it to the
        // all-white branch; an empty string gets a zero-length span.
        int first = -1;
        int last = -1;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                if (first == -1) {
                    first = i;
                }
                last = i;
            }
        }

        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yp_vip_abnormal_alpha_60_white));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yp_vip_abnormal_text_color_youku));
        // Highlights only when the first digit sits at index 2 or later and there are at least two
        // digits. "Call 12345" gives first 5 and last 9, so white covers 0-5, red covers 5-10 and
        // there is no tail. "Err 7" (one digit) and "12 ab" (first digit at 0) stay all white.
        if (first > 1 && last > first) {
            builder.setSpan(whiteSpan, 0, first, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(redSpan, first, last + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (str.length() > last + 1) {
                // Uses a new span of the same colour, because setting whiteSpan again would move
                // it off the prefix rather than add a second range.
                builder.setSpan(new ForegroundColorSpan(whiteSpan.getForegroundColor()), last + 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            builder.setSpan(whiteSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    @Override
    public void show() {
        // Read before super.show() changes it, so the animation runs only when the overlay goes
        // from hidden to shown, not on repeated show calls.
        boolean hasShown = this.isShow();
        super.show();
        if (!hasShown) {
            PluginAnimationUtils.showWithAnimation(mInflatedView, null);
        }
    }

}
