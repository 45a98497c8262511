/*
 * Exposes the view layer of the detail screen: switching to the no-network, empty or loading
 * state, inflating the body, and handing out the parts of an interaction panel (title button,
 * text, line, layout, container, holder and a WebViewWrapper), plus the external-video view.
 */
package com.youku.detail.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.interaction.views.WebViewWrapper;

public interface IDetailView {

	public void setNoNetView();

	public void setEmptyView();

	public void showLoading();

	public void dismissLoading();

	public void inflateBody();

	public ImageView getInteractionTitleButton();

	public TextView getInteractionTitleText();

	public LinearLayout getInteractionView();

	public View getInteractionTitleLine();

	public View getInteractionContainer();

	public View getInteractionTitleLayout();

	public WebViewWrapper getInteractionWeb();

	public View getInteractionHolder();

	public void destroyInteractionWeb();

	public void resizeInteractionSize();

	public void hideExternalVideoView();

	public View getExternalVideoView();
}
