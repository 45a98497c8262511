/*
 * Shows a play-error overlay: a message, an optional error code, an icon, a retry area, a
 * suggestion button and a back bar. The layout is inflated lazily. Every widget field stays null
 * until onInflate runs, so every setter depends on inflation having happened first. onInflate also
 * routes the retry, suggestion, back and inline-link clicks to the attached presenter. setFull and
 * setSmall resize the text and icon from dimension resources and show or hide the back bar for the
 * current screen mode.
 */
package com.youku.player2.plugin.playerror;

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
import com.youku.player.util.ResUtil;
import com.youku.oneplayerbase.plugin.playererror.SpannableTextHelper;

public class PlayErrorView extends LazyInflatedView implements PlayErrorContract.View {
    /**
     * Set through setPresenter or attachPresenter. It must be non-null before any wired click
     * fires, because the listeners call it directly.
     */
    private PlayErrorContract.Presenter presenter;

    private TextView plugin_loading_error_txt = null;
    private TextView txt_error_code = null;
    private View retryLayout;
    private TextView retryText;
    private ImageView plugin_loading_error_img_icon;
    private Button small_loading_view_suggestion_btn;
    
    private View backLayout;
    private BackView mBackView;

    @Override
	public void setPresenter(PlayErrorContract.Presenter presenter) {
    	attachPresenter(presenter);
	}

	public PlayErrorView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(context, layerManager, layerId, R.layout.player_overlay_error);
    }

    public void attachPresenter(PlayErrorContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSpannableText(String content, int startIndex, int endIndex) {
        // The helper receives the message widget, the content and the character range from
        // startIndex to endIndex. A click on that range calls spannableRetry rather than retry.
        new SpannableTextHelper().setClickableSpan(plugin_loading_error_txt, content, startIndex, endIndex, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.spannableRetry();
            }
        });
    }

    @Override
    public void setErrorText(String text) {
        plugin_loading_error_txt.setText(text);
    }

    @Override
    public void setErrorCode(String text) {
        // Null or empty text leaves the previous code on screen instead of clearing it. Non-empty
        // text is parsed as HTML, so markup in it is rendered.
        if (!TextUtils.isEmpty(text)) {
            txt_error_code.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void setRetryText(String text) {
        retryText.setText(text);
    }

    @Override
    public void setErrorImage(int resId) {
        // Zero means no icon, so the image is hidden with GONE and frees its space. For example,
        // setErrorImage(0) collapses the icon, and any other id shows it with that drawable.
        if (resId != 0) {
            plugin_loading_error_img_icon.setVisibility(android.view.View.VISIBLE);
            plugin_loading_error_img_icon.setImageResource(resId);
        } else {
            plugin_loading_error_img_icon.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void setSuggestionVisibility(boolean v) {
        small_loading_view_suggestion_btn.setVisibility(v ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setRetryVisibility(boolean v) {
        retryLayout.setVisibility(v ? android.view.View.VISIBLE : android.view.View.GONE);
    }

	@Override
	public void onInflate(android.view.View view) {
		// Every lookup below is held in a field. The setters and the two layout switches all rely
		// on these references.
		plugin_loading_error_txt = (TextView) view.findViewById(R.id.plugin_loading_error_txt);
	    txt_error_code = (TextView) view.findViewById(R.id.txt_error_code);
	    retryText = (TextView) view.findViewById(R.id.plugin_loading_error_retry_btn);
	    plugin_loading_error_img_icon = (ImageView) view.findViewById(R.id.plugin_loading_error_img_icon);
	    retryLayout = view.findViewById(R.id.plugin_loading_error_retry_layout);
	    small_loading_view_suggestion_btn = (Button) view.findViewById(R.id.small_loading_view_suggestion_btn);

	    // The whole retry layout is clickable, not only its text, so a tap anywhere in it triggers
	    // a retry.
	    retryLayout.setOnClickListener(new android.view.View.OnClickListener() {
	        @Override
	        public void onClick(android.view.View view) {
	            presenter.retry();
	        }
	    });
	    small_loading_view_suggestion_btn.setOnClickListener(new android.view.View.OnClickListener() {
	        @Override
	        public void onClick(android.view.View view) {
	            presenter.doClickSuggestionBtn();
	        }
	    });
	    
        // The back bar container is kept so that setFull can show it and setSmall can hide it.
        backLayout = view.findViewById(R.id.ctrl_bar);
	    mBackView = (BackView) view.findViewById(R.id.player_back);
	    mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
		     @Override
		     public void onClick() {
		          presenter.onBackClick();
		     }
		});
	    
	    // 拦截点击事件
	    view.setClickable(true);
	}

	@Override
	public void setFull() {
		// The cast assumes the message's parent uses margin layout params. The margin and height
		// are changed in place on the existing params objects.
		ViewGroup.MarginLayoutParams errorLayoutParams = (ViewGroup.MarginLayoutParams) this.plugin_loading_error_txt.getLayoutParams();
		errorLayoutParams.topMargin = ResUtil.getDimensionPixelSize(getContext(),R.dimen.plugin_full_loading_error_img_icon_m_b);
		ViewGroup.LayoutParams iconLayoutParams = this.plugin_loading_error_img_icon.getLayoutParams();
		iconLayoutParams.height = ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_full_loading_error_img_icon_height);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from the dimension resource is
		// used as is, with no extra scaling.
		this.plugin_loading_error_txt.setTextSize(0, ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_full_3g_text_size));
		this.txt_error_code.setTextSize(0, ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_full_3g_bottom_new_text_size));
		// The back bar appears only in full layout. BackView also gets its own full-screen
		// arrangement.
		backLayout.setVisibility(android.view.View.VISIBLE);
		mBackView.setFullLayout();
	}

	@Override
	public void setSmall() {
		// Mirrors setFull with the small-screen dimensions. The same four properties are
		// rewritten, so switching back and forth keeps them consistent.
		ViewGroup.MarginLayoutParams errorLayoutParams = (ViewGroup.MarginLayoutParams) this.plugin_loading_error_txt.getLayoutParams();
		errorLayoutParams.topMargin = ResUtil.getDimensionPixelSize(getContext(),R.dimen.plugin_small_loading_error_img_icon_m_b);
		ViewGroup.LayoutParams iconLayoutParams = this.plugin_loading_error_img_icon.getLayoutParams();
		iconLayoutParams.height = ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_small_loading_error_img_icon_height);
        this.plugin_loading_error_txt.setTextSize(0, ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_small_loading_error_retry_btn_text_size));
        this.txt_error_code.setTextSize(0, ResUtil.getDimensionPixelSize(getContext(), R.dimen.plugin_small_err_code_text_size));
        // Only the back bar is hidden. setFullLayout on mBackView is not reversed here.
        backLayout.setVisibility(android.view.View.GONE);
	}

}
