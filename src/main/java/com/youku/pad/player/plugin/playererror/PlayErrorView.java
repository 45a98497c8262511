/*
 * Play-error layer. onInflate looks up the error text, code, image, retry and suggestion controls
 * and the back view, and wires their clicks to the presenter's retry, doClickSuggestionBtn and
 * onBackClick. The presenter fills the layer through the contract setters and switches it between
 * full and small layouts, which swap dimension resources and show the back bar only in full. Every
 * setter dereferences views found in onInflate, so the layer must be inflated first, and clicks
 * need a presenter to have been set.
 */
package com.youku.pad.player.plugin.playererror;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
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
    /**
     * All view fields stay null until onInflate runs.
     */
    private TextView plugin_loading_error_txt = null;
    private TextView txt_error_code = null;
    private View retryLayout;
    private TextView retryButton;

    private PlayErrorContract.Presenter presenter;
    private View backLayout;
    private BackView mBackView;
    private Button small_loading_view_suggestion_btn;
    private ImageView plugin_loading_error_img_icon;

    /**
     * Both setters store the same field. Click handlers read it at click time, so a later call
     * redirects clicks already wired.
     */
    @Override
    public void setPresenter(PlayErrorContract.Presenter presenter) {
        setPresenter2(presenter);
    }

    public PlayErrorView(Context context, ILMLayerManager<ViewGroup> mLayerManager, String mLayerId) {
        super(context, mLayerManager, mLayerId, R.layout.pad_plugin_playererror);
    }

    public void setPresenter2(PlayErrorContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSpannableText(String detailError, int start, int end) {
        new ClickableTextHelper().setClickableText(plugin_loading_error_txt, detailError, start, end, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.spannableRetry();
            }
        });
    }

    @Override
    public void setErrorText(String errorText) {
        plugin_loading_error_txt.setText(errorText);
    }

    @Override
    public void setErrorCode(String errorText) {
        // Null or empty input leaves the previous code text in place; otherwise the text is parsed
        // as HTML, so its markup is rendered.
        if (!TextUtils.isEmpty(errorText)) {
            txt_error_code.setText(Html.fromHtml(errorText));
        }
    }

    @Override
    public void setRetryText(String errorText) {
        retryButton.setText(errorText);
    }

    @Override
    public void setErrorImage(int id) {
        // A resource id of 0 hides the icon with GONE, so it frees its space.
        if (id != 0) {
            plugin_loading_error_img_icon.setVisibility(View.VISIBLE);
            plugin_loading_error_img_icon.setImageResource(id);
        } else {
            plugin_loading_error_img_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSuggestionVisibility(boolean visibility) {
        // Hidden controls use GONE rather than INVISIBLE, so they give up their layout space.
        small_loading_view_suggestion_btn.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRetryVisibility(boolean visibility) {
        retryLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onInflate(View viewStub) {
        plugin_loading_error_txt = (TextView) viewStub.findViewById(R.id.plugin_loading_error_txt);
        txt_error_code = (TextView) viewStub.findViewById(R.id.txt_error_code);
        retryButton = (TextView) viewStub.findViewById(R.id.plugin_loading_error_retry_btn);
        plugin_loading_error_img_icon = (ImageView) viewStub.findViewById(R.id.plugin_loading_error_img_icon);
        retryLayout = viewStub.findViewById(R.id.plugin_loading_error_retry_layout);
        small_loading_view_suggestion_btn = (Button) viewStub.findViewById(R.id.small_loading_view_suggestion_btn);
        // The whole retry layout, not only the button inside it, takes the retry click.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retry();
            }
        });
        small_loading_view_suggestion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.doClickSuggestionBtn();
            }
        });

        backLayout = viewStub.findViewById(R.id.ctrl_bar);
        mBackView = (BackView) viewStub.findViewById(R.id.player_back);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                presenter.onBackClick();
            }
        });

        // Making the inflated root clickable lets it consume touches, so taps on the error layer
        // do not reach views beneath it.
        viewStub.setClickable(true);
    }

    /**
     * Applies the full-screen dimension set and shows the back bar with its full layout. Margins
     * and heights are changed on the existing layout params in place.
     */
    @Override
    public void setFull() {
        ((ViewGroup.MarginLayoutParams) plugin_loading_error_txt.getLayoutParams()).topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_loading_error_img_icon_m_b);
        plugin_loading_error_img_icon.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_loading_error_img_icon_height);
        // Text sizes use COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels.
        plugin_loading_error_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_3g_text_size));
        txt_error_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_full_3g_bottom_new_text_size));
        backLayout.setVisibility(View.VISIBLE);
        mBackView.setFullLayout();
    }

    /**
     * Small-screen counterpart of setFull, with smaller dimensions and the back bar hidden;
     * mBackView's layout is left as setFull set it.
     */
    @Override
    public void setSmall() {
        ((ViewGroup.MarginLayoutParams) plugin_loading_error_txt.getLayoutParams()).topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_img_icon_m_b);
        plugin_loading_error_img_icon.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_img_icon_height);
        plugin_loading_error_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_loading_error_retry_btn_text_size));
        txt_error_code.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.plugin_small_err_code_text_size));
        backLayout.setVisibility(View.GONE);
    }
}
