/*
 * Shows the language picker as a lazily inflated overlay. On inflation it sets up a vertical list
 * with dividers and a LanguageAdapter that reports clicks back to this view. It then has the
 * plugin load the languages, because setSelection and setLanguages do nothing before inflation. A
 * clicked row is looked up by position in the player data's language list and the player is asked
 * to switch to it, while touches on the background dismiss the picker. show and hide fade only on
 * a real visibility change.
 */
package com.youku.player2.plugin.language;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.goplay.Language;
import com.youku.player.unicom.UnicomFreeFlowState;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;

import java.util.ArrayList;
import java.util.List;

public class LanguageView extends LazyInflatedView implements BaseView, LanguageAdapter.OnRecyclerViewItemClickListener {

    private LanguageAdapter adapter;
    private LanguagePlugin plugin;
    private RecyclerView mRecycleView;

    /**
     * Used by LanguagePlugin, which supplies the layout and the placeholder from its plugin
     * manager.
     */
    public LanguageView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder placeholder) {
        super(context, layerManager, layerId, layoutId, placeholder);
    }

    public LanguageView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player2_change_language_view);
    }

	@Override
	protected void onInflate(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // A background touch hides the picker and calls plugin.onHide, which requests the player
        // controls; the event is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                plugin.onHide();
                return true;
            }
        });

        adapter = new LanguageAdapter(mContext);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        // 1 is the vertical orientation constant of DividerItemDecoration, matching the vertical
        // LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, 1);
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.player2_func_recyclerview_divider));
        mRecycleView.addItemDecoration(itemDecoration);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Must run after the adapter exists, because loadLanguages calls setSelection and
        // setLanguages, which use it.
        plugin.loadLanguages();
	}

    @Override
    public void setPresenter(BasePresenter presenter) {
        setPlugin((LanguagePlugin) presenter);
    }

    public void setPlugin(LanguagePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes the player data's language list directly; this works because
        // loadLanguages built the names from that same list in order.
        PlayerData data = PlayerSupport.getVideoInfoFromBus(this.plugin.getPlayerContext());
        ArrayList<Language> list = data.getLanguage();
        if (list != null) {
            if (position < list.size()) {
                Language item = list.get(position);
                // Choosing a null entry or the language already playing returns without hiding, so
                // the picker stays open.
                if (item == null || data.isSameLanguage(item)) {
                    return;
                }
                // The static flag is set process-wide before changeLanguage is called.
                UnicomFreeFlowState.skipFreeFlowGate = true;
                plugin.mPlayer.changeLanguage(item.langCode, item.lang);
            }
            // An out-of-range position still closes the picker; this hide does not call
            // plugin.onHide, so no show_control request is posted.
            hide();
        }
    }

    public void setSelection(int position) {
        // Ignored before inflation; onInflate later calls loadLanguages, which supplies the value
        // again.
        if (isInflated()) {
            adapter.setSelection(position);
        }
    }

    public void setLanguages(List<String> list) {
        // Ignored before inflation for the same reason; notifyDataSetChanged redraws all rows,
        // including the new selection.
        if (isInflated()) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        // Visibility is read before super.show, so the fade runs only when the picker was hidden.
        boolean isShowState = isShow();
        super.show();
        if (!isShowState) {
            PluginAnimationUtils.fadeIn(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Before inflation hide does nothing; visibility is read before super.hide so the fade
        // runs only when the picker was visible.
        if (isInflated) {
            boolean isShowState = mInflatedView.getVisibility() == View.VISIBLE;

            super.hide();
            if (isShowState) {
                PluginAnimationUtils.fadeOut(mInflatedView, null);
            }
        }
    }

}
