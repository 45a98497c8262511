/*
 * Shows the presenter's definition names as a vertical list over the player and reports a tapped
 * name back to it. The layout is inflated lazily, and onInflate wires a RecyclerView to an adapter
 * that reads the presenter's list on every count and bind. The row equal to getCurrentDefinition
 * is marked selected. Tapping a row passes its tag to onDefinitionSelected and hides the view,
 * while a touch that reaches the root hides it and calls onHide. show and hide animate only when
 * the visibility actually changes.
 */
package com.youku.player2.plugin.dlnadefinition;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import android.support.v7.widget.DividerItemDecoration;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;

public class DlnaDefinitionView extends LazyInflatedView implements DlnaDefinitionContract.View {
    /**
     * The adapter keeps no list of its own: getItemCount and onBindViewHolder call
     * getDefinitionList each time, so a bind sees whatever the presenter returns at that moment. A
     * presenter must therefore be bound before the list is laid out.
     */
    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(LegoApp.ctx()).inflate(R.layout.dlna_definition_item, parent, false);
            DefinitionViewHolder viewHolder = new DefinitionViewHolder(itemView);
            itemView.setOnClickListener(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String item = presenter.getDefinitionList().get(position);
            DefinitionViewHolder definitionViewHolder = (DefinitionViewHolder) holder;
            // String equality decides the highlight, so if the current definition is null no row
            // is highlighted.
            if (item.equals(presenter.getCurrentDefinition())) {
                definitionViewHolder.mTextView.setSelected(true);
            } else {
                definitionViewHolder.mTextView.setSelected(false);
            }
            definitionViewHolder.mTextView.setText(item);
            // The tag carries the name to DefinitionViewHolder.onClick, which reads it back
            // instead of looking up the position.
            definitionViewHolder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of an exception.
            return presenter.getDefinitionList() == null ? 0 : presenter.getDefinitionList().size();
        }
    };
    private DlnaDefinitionContract.Presenter presenter;
    private FragmentActivity mActivity;

    @Override
    public void setPresenter(DlnaDefinitionContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public DlnaDefinitionView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.plugin_dlna_definition);
        // The context passed in must be a FragmentActivity, or this cast throws.
        mActivity = (FragmentActivity) context;
    }

    @Override
    protected void onInflate(View mInflatedView) {
        setupViews(mInflatedView);
    }

    private void setupViews(View root) {
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.dlna_quality_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Touches that reach the root close the picker. Returning true consumes them so they do
        // not pass on.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                presenter.onHide();
                return true;
            }
        });
    }

    public void bindPresenter(DlnaDefinitionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hide() {
        // Before inflation there is nothing to hide. Visibility is read before super.hide so that
        // the fade-out runs only if the view was visible.
        if (isInflated) {
            int visibility = mInflatedView.getVisibility();
            boolean isShow = visibility == View.VISIBLE;
            super.hide();
            if (isShow) {
                PluginAnimationUtils.fadeOut(mInflatedView, null);
            }
        }
    }

    @Override
    public void show() {
        // The state is read before super.show. The fade-in and list refresh run only when the view
        // was not already showing, so a repeated show does not restart the animation or rebind
        // rows.
        boolean isShowing = this.isShow();
        super.show();
        if (!isShowing) {
            PluginAnimationUtils.fadeIn(mInflatedView, null);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row holder that is also the row's click listener; it forwards the selection and then closes
     * the picker.
     */
    private class DefinitionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;

        DefinitionViewHolder(ViewGroup itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.dlna_definition_text);
        }

        @Override
        public void onClick(View v) {
            String definition = (String) v.getTag();
            presenter.onDefinitionSelected(definition);
            hide();
        }
    }
}
