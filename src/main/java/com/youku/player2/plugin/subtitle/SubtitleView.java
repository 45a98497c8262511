/*
 * Renders subtitles in a lazily inflated player layer on three text lines: a single line for one
 * language, and a first and second line for two. Each set call shows the layer, makes its line
 * visible and sets the text. Each dismiss call hides its line, and hides the whole layer once none
 * of the three lines is visible. Before inflation the line fields are null, so set calls only show
 * the layer and dismiss calls do nothing.
 */
package com.youku.player2.plugin.subtitle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player2.view.StrokeTextView;

public class SubtitleView extends LazyInflatedView implements PlayerSubtitleContract.View {

    /**
     * Bound in onInflate; null until the layout is inflated.
     */
    StrokeTextView singleSubtitleView;
    StrokeTextView firstSubtitleView;
    StrokeTextView secondSubtitleView;

    @Override
    public void setPresenter(PlayerSubtitleContract.Presenter presenter) {

    }

    public SubtitleView(Context context, ILMLayerManager<ViewGroup> gdxLayerManager, String layerId, int layoutId, ViewPlaceholder viewPlaceholder) {
        super(context, gdxLayerManager, layerId, layoutId, viewPlaceholder);
    }

    public SubtitleView(Context context, ILMLayerManager<ViewGroup> gdxLayerManager, String layerId) {
        super(context, gdxLayerManager, layerId, R.layout.yp_player2_plugin_subtitle);
    }


    @Override
    protected void onInflate(View view) {
        singleSubtitleView = (StrokeTextView) view.findViewById(R.id.single_subtitle);
        firstSubtitleView = (StrokeTextView) view.findViewById(R.id.subtitle_first);
        secondSubtitleView = (StrokeTextView)view.findViewById(R.id.subtitle_second);
        // A view that is not clickable does not consume touches, so taps reach the views under
        // this layer.
        view.setClickable(false);
    }


    @Override
    public void setFirstSubtitle(String text) {
        // The layer is shown before the null check, so a call made before inflation still shows
        // the layer.
        super.show();
        if(firstSubtitleView!=null) {
            firstSubtitleView.setVisibility(View.GONE);
            firstSubtitleView.setVisibility(View.VISIBLE);
            firstSubtitleView.setText(text);
        }
    }

    @Override
    public void dismissFirstSubtitle() {
        if(isInflated &&firstSubtitleView!=null) {
            // hide() hides the whole layer, which holds all three lines, so it is only called
            // once no line is left visible.
            firstSubtitleView.setVisibility(View.GONE);
            if(!isAnySubtitleVisible()) super.hide();
        }
    }

    @Override
    public void setSecondSubtitle(String text) {
        super.show();
        if(secondSubtitleView!=null) {
            secondSubtitleView.setVisibility(View.GONE);
            secondSubtitleView.setVisibility(View.VISIBLE);
            secondSubtitleView.setText(text);
        }
    }

    @Override
    public void dismissSecondSubtitle() {
        if(isInflated &&secondSubtitleView!=null) {
            secondSubtitleView.setVisibility(View.GONE);
            if(!isAnySubtitleVisible()) super.hide();
        }
    }


    @Override
    public void setSingleSubtitle(String text) {
        super.show();
        if(singleSubtitleView!=null) {
            singleSubtitleView.setVisibility(View.GONE);
            singleSubtitleView.setVisibility(View.VISIBLE);
            singleSubtitleView.setText(text);
        }
    }

    @Override
    public void dismissSingleSubtitle() {
        if(isInflated &&singleSubtitleView!=null) {
            singleSubtitleView.setVisibility(View.GONE);
            if(!isAnySubtitleVisible()) super.hide();
        }
    }

    private boolean isAnySubtitleVisible() {
        return (singleSubtitleView != null && singleSubtitleView.getVisibility() == View.VISIBLE)
                || (firstSubtitleView != null && firstSubtitleView.getVisibility() == View.VISIBLE)
                || (secondSubtitleView != null && secondSubtitleView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onRelease() {
        // Only the text is cleared; the visibility of the lines and the layer is left unchanged.
        if(singleSubtitleView != null) singleSubtitleView.setText(null);
        if(firstSubtitleView != null) firstSubtitleView.setText(null);
        if(secondSubtitleView != null) secondSubtitleView.setText(null);
    }
}
