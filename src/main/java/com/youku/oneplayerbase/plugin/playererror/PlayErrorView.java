/*
 * Lazily inflated error layer: onInflate looks up the text, code, icon, retry and suggestion
 * widgets and routes their clicks and the back button to the presenter. The setters write straight
 * into those widgets, so they need inflation first; before onInflate the fields are still null.
 * setFull and setSmall swap the text margin, icon height and text sizes between two dimension sets
 * and show or hide the back bar. setPresenter must come before any click, since every listener
 * reads the presenter when clicked.
 */
package com.youku.oneplayerbase.plugin.playererror;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;

public class PlayErrorView extends LazyInflatedView implements PlayErrorContract.View {

    private TextView plugin_loading_error_txt = null;
    private TextView txt_error_code = null;
    private TextView retryButton;
    private ImageView plugin_loading_error_img_icon;
    private View retryLayout;
    private Button small_loading_view_suggestion_btn;
    private BackView mBackView;
    private View backLayout;
    private PlayErrorContract.Presenter presenter;

    public PlayErrorView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.oneplayerbase_playererror);
    }

    @Override
    public void setPresenter(PlayErrorContract.Presenter presenter) {
        // Listeners read the presenter field at click time, so binding another presenter redirects
        // all later clicks.
        bindPresenter((PlayErrorContract.Presenter) presenter);
    }

    public void bindPresenter(PlayErrorContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSpannableText(String txtError, int start, int end) {
        // Makes characters start (inclusive) to end (exclusive) of txtError a link calling
        // presenter.spannableRetry. For "Load failed, retry", start 13 and end 18 cover "retry";
        // bounds outside the string make setSpan throw.
        new SpannableTextHelper().setClickableSpan(plugin_loading_error_txt, txtError, start, end, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.spannableRetry();
            }
        });
    }

    @Override
    public void setErrorText(String txtError) {
        plugin_loading_error_txt.setText(txtError);
    }

    @Override
    public void setErrorCode(String txtErrorCode) {
        // A null or empty code leaves the previous text; otherwise the string is parsed as HTML,
        // so markup in it is rendered.
        if (!TextUtils.isEmpty(txtErrorCode)) {
            txt_error_code.setText(Html.fromHtml(txtErrorCode));
        }
    }

    @Override
    public void setRetryText(String txtRetry) {
        retryButton.setText(txtRetry);
    }

    @Override
    public void setErrorImage(int resId) {
        // A resource id of 0 means no icon: the image view is hidden rather than cleared.
        if (resId != 0) {
            plugin_loading_error_img_icon.setVisibility(android.view.View.VISIBLE);
            plugin_loading_error_img_icon.setImageResource(resId);
        } else {
            plugin_loading_error_img_icon.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void setSuggestionVisibility(boolean isShow) {
        small_loading_view_suggestion_btn.setVisibility(isShow ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setRetryVisibility(boolean isShow) {
        retryLayout.setVisibility(isShow ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onInflate(android.view.View inflated) {
        plugin_loading_error_txt = inflated.findViewById(R.id.plugin_loading_error_txt);
        txt_error_code = inflated.findViewById(R.id.txt_error_code);
        retryButton = inflated.findViewById(R.id.plugin_loading_error_retry_btn);
        plugin_loading_error_img_icon = inflated.findViewById(R.id.plugin_loading_error_img_icon);
        retryLayout = inflated.findViewById(R.id.plugin_loading_error_retry_layout);
        small_loading_view_suggestion_btn = inflated.findViewById(R.id.small_loading_view_suggestion_btn);

        // The retry click listener sits on the layout, not on retryButton; the button only
        // receives its label through setRetryText.
        retryLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.retry();
            }
        });

        small_loading_view_suggestion_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.doClickSuggestionBtn();
            }
        });

        // backLayout is the bar shown by setFull and hidden by setSmall; mBackView forwards back
        // taps to the presenter.
        backLayout = inflated.findViewById(R.id.ctrl_bar);
        mBackView = inflated.findViewById(R.id.player_back);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                presenter.onBackClick();
            }
        });
        
        //拦截点击
        inflated.setClickable(true);
    }

    @Override
    public void setFull() {
        // Full screen applies the full dimension set to the text's top margin, icon height and
        // both text sizes; sizes are given in pixels because getDimensionPixelSize already
        // converted them.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) plugin_loading_error_txt.getLayoutParams();
        lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_loading_error_img_icon_m_b);
        plugin_loading_error_img_icon.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_loading_error_img_icon_height);
        plugin_loading_error_txt.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_3g_text_size));
        txt_error_code.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_3g_bottom_new_text_size));

        backLayout.setVisibility(android.view.View.VISIBLE);
        // Only setFull switches the back view's layout; setSmall just hides the bar and leaves the
        // back view as it was.
        mBackView.setFullLayout();
    }

    @Override
    public void setSmall() {
        // Same fields as setFull, taken from the small-screen dimension set; the cast expects the
        // text view's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) plugin_loading_error_txt.getLayoutParams();
        lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_img_icon_m_b);
        plugin_loading_error_img_icon.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_img_icon_height);
        plugin_loading_error_txt.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_retry_btn_text_size));
        txt_error_code.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_err_code_text_size));

        backLayout.setVisibility(android.view.View.GONE);
    }
}
